package org.minonia.jangyunjeongtrot.player;

/**
 * The events of the player page, which PlayerView hands on on the main thread. Each does nothing
 * until overridden.
 */
public class YouTubeListener {

    public void onReady() {
    }

    public void onError(int error) {
    }

    // state as the YouTube IFrame Player API gives it: 0 is ended
    public void onStateChange(int state) {
    }
}
