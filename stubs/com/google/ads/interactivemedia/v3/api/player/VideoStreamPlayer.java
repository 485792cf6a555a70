// Stand-in for the Google IMA ads SDK's VideoStreamPlayer: the player of a DAI stream, and the
// callback for the timed text it finds in the stream. Only the members this SDK calls through
// these types.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoStreamPlayer {
    VideoProgressUpdate getContentProgress();

    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }
}
