/*
 * Loads remote app settings and the full song playlist before the main screen opens. onCreate
 * resets the shared song list on App and starts MyAsyncTask on the settings URL. Its onPostExecute
 * checks StrUrl to tell which response arrived, stores the settings, then points StrUrl at a
 * playlist URL and chains more tasks. AddSongList appends each page of songs and keeps requesting
 * pages while a nextPageToken is returned. After the last page, showAdMob opens MainActivity once
 * the interstitial closes or fails to load, and any network or parse failure shows a toast and
 * finishes the activity.
 */
package org.minonia.jangyunjeongtrot;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    private InterstitialAd mInterstitialAd;
    App mApp;
    /**
     * StrUrl also records how far the load has got: it holds the settings URL until that response
     * is parsed and the playlist URL afterwards. StrNextPageToken holds the token of the page last
     * requested, and is empty when there is none.
     */
    String StrPlayListId, StrUrl, StrChannelId, StrNextPageToken = "";
    Integer IntSongtotalResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        StrUrl = "http://appconfig.example/mydata/singerbest/jangyunjeongtrot.php?setresult=tojson";
        StrChannelId = getString(R.string.strs_channelId);

        mApp = ((App) getApplication());
        // The list is replaced before any request, so songs from an earlier launch are dropped and
        // each page appends to an empty list.
        mApp.songModels = new ArrayList<SongModel>();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Saved favorite ids are read here so the main list can mark favorites once the songs have
        // arrived.
        mApp.zzimYoutubeIds = mApp.LoadListArrayFromPreference();
        new MyAsyncTask().execute(StrUrl);
    }

    /**
     * Each instance runs once, so a new one is created for every request in the chain.
     * doInBackground does a blocking GET off the main thread, and onPostExecute runs on the main
     * thread, where it changes App and the activity.
     */
    public class MyAsyncTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // HttpUrl.parse yields null for text it cannot read as an http or https URL, so the
            // argument must be a full URL.
            String url = HttpUrl.parse(params[0]).newBuilder().build().toString();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            try {
                // Returns the whole response body as text whatever the HTTP status; only an
                // IOException leads to null.
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // the request failed
            if (s == null) {
                endWithLoadFailed();
                return;
            }
            // The branch is chosen by StrUrl, not by the response: the first response arrives
            // while StrUrl is still the settings URL.
            if (StrUrl.contains("appconfig.example")) {
                try {
                    JSONObject ReceivedData = new JSONObject(s);
                    StrPlayListId = ReceivedData.getString("PLAYLIST_ID");
                    // Any flag value that contains the character 0 turns the feature off; for
                    // example "0" and "10" give false, while "1" gives true.
                    if (ReceivedData.getString("BACK_PLAY_FLAG").contains("0")) {
                        mApp.BACK_PLAY_FLAG = false;
                    } else {
                        mApp.BACK_PLAY_FLAG = true;
                    }

                    if (ReceivedData.getString("DISPLAY_ADS_FLAG").contains("0")) {
                        mApp.DISPLAY_ADS_FLAG = false;
                    } else {
                        mApp.DISPLAY_ADS_FLAG = true;
                    }
                    Constant.ADMOB_APP_ID = ReceivedData.getString("ADMOB_APP_ID");
                    Constant.ADMOB_MAINADS_ID = ReceivedData.getString("ADMOB_MAINADS_ID");
                    Constant.ADMOB_BANNER_ID = ReceivedData.getString("ADMOB_BANNER_ID");
                    // From here StrUrl holds the playlist URL, so the next response takes the
                    // playlistItems branch, as long as the URL built by Constant.getVideos
                    // contains that endpoint.
                    StrUrl = Constant.getVideos(StrPlayListId, 40, null);
                    new MyAsyncTask().execute(StrUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    endWithLoadFailed();
                }
            } else if (StrUrl.contains("https://www.googleapis.com/youtube/v3/playlistItems")) {
                AddSongList(s, StrNextPageToken);
            }
        }
    }

    /**
     * Parses one playlistItems page. Each item becomes a SongModel built from its title, video id
     * and description, with both booleans false and empty strings for the other fields.
     */
    public void AddSongList(String ReceivedData, String nextPageToken) {

        try {
            JSONObject jsonObject = new JSONObject(ReceivedData);
            JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
            IntSongtotalResults = Integer.parseInt(pageInfo.get("totalResults").toString());
            JSONArray items = jsonObject.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                String full_title = snippet.get("title").toString();
                String description = snippet.get("description").toString();
                JSONObject resourceId = snippet.getJSONObject("resourceId");
                String videoId = resourceId.get("videoId").toString();
                mApp.songModels.add(new SongModel(false, false, full_title, "", videoId, "", description, ""));
            }
            // isNull is true both when the key is absent and when it holds JSON null, so either
            // one ends the paging.
            if (jsonObject.isNull("nextPageToken")) { //상단의 체크는 list의 끝이 아닐경우 다음 페이지를 가져온다.
                StrNextPageToken = "";
                showAdMob();
            } else {
                StrNextPageToken = jsonObject.get("nextPageToken").toString();
                // The token is added only to the URL passed to the task while StrUrl stays
                // unchanged, so each page is requested as the base URL plus one pageToken and
                // still matches the playlistItems branch.
                new MyAsyncTask().execute(StrUrl + "&pageToken=" + StrNextPageToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            endWithLoadFailed();
        }

    }

    private void starMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // finish removes the splash, so Back from MainActivity does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void endWithLoadFailed() {
        Toast.makeText(getApplicationContext(), R.string.LoadFailed, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * In this class MainActivity is opened only from this listener: when the ad closes or fails to
     * load. The ad is shown as soon as it has loaded.
     */
    public void showAdMob() {
        MobileAds.initialize(this, Constant.ADMOB_APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADMOB_MAINADS_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                starMainActivity();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                starMainActivity();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
        });
    }
}
