/*
 * Wraps a WebView around a small HTML page that loads the YouTube IFrame API and builds a
 * full-size player. initialize must come before loadVideo or pause: it stores the listener,
 * enables JavaScript, registers the Bridge object under the name the page calls, and loads the
 * page with a youtube.com base URL. Commands go the other way as JavaScript strings aimed at the
 * page's player variable, which is set only once the API is ready, so commands sent before onReady
 * find it undefined.
 */
package org.minonia.jangyunjeongtrot.player;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Plays YouTube videos in the YouTube IFrame Player API page. The page's ready, state-change and
 * error events call the JavaScript bridge, which hands them to the listener on the main thread.
 */
public class PlayerView extends WebView {

    static final String PAGE = "<html><body style=\"margin:0\"><div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>var player;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',events:{"
            + "onReady:function(){Bridge.onReady()},"
            + "onStateChange:function(e){Bridge.onStateChange(e.data)},"
            + "onError:function(e){Bridge.onError(e.data)}}})}</script></body></html>";

    YouTubeListener mListener;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(YouTubeListener listener) {
        mListener = listener;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The name "Bridge" must match the calls written in PAGE; renaming either side silences
        // every event.
        addJavascriptInterface(new Bridge(), "Bridge");
        loadDataWithBaseURL("https://www.youtube.com", PAGE, "text/html", "utf-8", null);
    }

    public void loadVideo(String videoId, float startSeconds) {
        // startSeconds prints as a float, so a start of 0 sends, for example,
        // player.loadVideoById('trotvid0001',0.0).
        evaluateJavascript("player.loadVideoById('" + videoId + "'," + startSeconds + ")", null);
    }

    public void pause() {
        evaluateJavascript("player.pauseVideo()", null);
    }

    public class Bridge {

        @JavascriptInterface
        public void onReady() {
            // JavaScript interface methods are called off the main thread, so each event is posted
            // to the view's thread before the listener sees it.
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onReady();
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            post(new Runnable() {
                @Override
                public void run() {
                    // state is the IFrame API's number, such as 0 when a video ends, passed on
                    // unchanged.
                    mListener.onStateChange(state);
                }
            });
        }

        @JavascriptInterface
        public void onError(final int error) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(error);
                }
            });
        }
    }
}
