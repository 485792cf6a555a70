// Stand-in for ExoPlayer 2's WebvttCssStyle: this SDK only names the type, so it has no members.
package com.google.android.exoplayer2.text.webvtt;

public final class WebvttCssStyle {
}
