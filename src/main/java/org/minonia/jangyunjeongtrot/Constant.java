package org.minonia.jangyunjeongtrot;

public class Constant {

    // The YouTube Data API key of the app: the owner puts the key here.
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    // Set at start from the config server.
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_MAINADS_ID = "";
    public static String ADMOB_BANNER_ID = "";

    public static String getVideos(String playlistId, int maxResults, String pageToken) {
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + playlistId
                + "&maxResults=" + maxResults + "&key=" + YOUTUBE_API_KEY;
        if (pageToken != null) {
            url += "&pageToken=" + pageToken;
        }
        return url;
    }
}
