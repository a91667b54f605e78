// Stand-in for the YouTube Android Player API, which no registry here serves. The app plays through
// its own PlayerView; only the type of a field is needed.
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
