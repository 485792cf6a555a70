// Stand-in for ExoPlayer 2's ParserException: only the members this SDK calls.
package com.google.android.exoplayer2;

public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}
