// Stand-in for ExoPlayer 2's AnalyticsListener: this SDK only passes it along, so it has no members.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
