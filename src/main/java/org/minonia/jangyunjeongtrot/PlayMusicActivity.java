/*
 * Plays a list of YouTube songs passed in by the launching intent, one at a time, beside a
 * selectable list and an optional lyric panel. The position lives in CurSelectedIndex and the
 * playing id in the static VIDEO_ID. Each path that changes song (player error, end of video, list
 * tap, previous and next buttons) unmarks the old row, moves the index, marks the new row, loads
 * the video, then shows or fetches its lyrics. Repeat, shuffle and background-play switches are
 * flags on the application object. Missing lyrics come over HTTP through GetLylic_AsyncTask.
 */
package org.minonia.jangyunjeongtrot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.minonia.jangyunjeongtrot.player.PlayerView;
import org.minonia.jangyunjeongtrot.player.YouTubeListener;

public class PlayMusicActivity extends Activity {

    public static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Static, so it is shared by every instance of this activity; the ready callback and the lyric
     * task both compare against or load whatever id it holds at that moment.
     */
    public static String VIDEO_ID = "";

    /**
     * Filled by proceIntent before any other use; every index in this activity is a position in
     * this list.
     */
    ArrayList<SongModel> SongModels;
    CustomAdapter adapter;
    /**
     * Always kept between 0 and SongModels.size()-1 by the wrap-around steps below.
     */
    int CurSelectedIndex = 0;

    boolean isYoutubeFullScreenMode = false;

    PlayerView mPlayerView;
    YouTubePlayerFragment mYouTubePlayerFragment;
    YouTubePlayer mYouTubePlayer;

    private BroadcastReceiver scrOnReceiver;
    private BroadcastReceiver scrOffReceiver;
    private IntentFilter scrOnFilter;
    private IntentFilter scrOffFilter;

    TextView mTv_lylic;

    App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);

        // Cast to the app's own Application subclass, which carries the shared play flags, the
        // lyric URL base and the cached song list.
        mApp = (App)getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        proceIntent(getIntent());

        mPlayerView = findViewById(R.id.Wv_Player);

        ListView mListView = findViewById(R.id.list_play);
        final CheckBox mChk_lylic = findViewById(R.id.chkb_display_lylic);
        final CheckBox mChk_OneSong = findViewById(R.id.chkb_repeat_one_song);
        final CheckBox mChk_RandomPlay = findViewById(R.id.chkb_randomplay);
        mTv_lylic = findViewById(R.id.tv_lylic);
        final RelativeLayout mRl_lylic = findViewById(R.id.Rl_lylic);
        Button Btn_Previous = findViewById(R.id.Btn_previous_song);
        Button Btn_Next = findViewById(R.id.Btn_next_song);

        mPlayerView.initialize(new YouTubeListener() {
            @Override
            public void onReady() {
                super.onReady();
                mPlayerView.loadVideo(VIDEO_ID, 0.0f);
                // Shows whatever lyric text the current song already carries; an empty one is not
                // fetched here.
                mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
            }

            @Override
            public void onError(int error) {
                super.onError(error);

                // On a player error the bad song is skipped like a plain next: with 5 songs, index
                // 4 wraps to 0.
                UnSelectItem(SongModels, adapter, CurSelectedIndex);

                if(CurSelectedIndex < SongModels.size()-1)
                    CurSelectedIndex += 1;
                else
                    CurSelectedIndex = 0;

                SelectItem(SongModels, adapter, CurSelectedIndex);
                VIDEO_ID = SongModels.get(CurSelectedIndex).getyoutube_id();
                mPlayerView.loadVideo(VIDEO_ID, 0.0f);

                // A lyric shorter than 2 characters (empty or one character) counts as not yet
                // loaded and triggers a fetch; the id goes into the URL wrapped in single quotes.
                if(SongModels.get(CurSelectedIndex).getLylic().length() < 2)
                {
                    new GetLylic_AsyncTask().execute(mApp.GET_LYLIC_BASE_URL + "'" + VIDEO_ID + "'");
                }
                else
                {
                    mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
                }
            }

            @Override
            public void onStateChange(int state) {

                // 0 = the current video has ended
                if(state == 0) {

                    // Repeat wins over shuffle: the index stays put and the same id is reloaded
                    // below.
                    if (mApp.REPEAT_ONE_SONG_PLAY)
                    {
                        // keep the same song selected and play it again
                    }
                    else
                    {
                        if(mApp.RANDOM_PLAY)
                        {
                            UnSelectItem(SongModels, adapter, CurSelectedIndex);
                            // Picks any index from 0 to size-1, so the song that just ended can be
                            // chosen again.
                            CurSelectedIndex = new Random().nextInt(SongModels.size());
                        }
                        else
                        {
                            UnSelectItem(SongModels, adapter, CurSelectedIndex);

                            if(CurSelectedIndex < SongModels.size()-1)
                                CurSelectedIndex += 1;
                            else
                                CurSelectedIndex = 0;
                        }
                    }

                    // Reached for all three modes, so the load and lyric steps below run once per
                    // ended video.
                    SelectItem(SongModels, adapter, CurSelectedIndex);
                    VIDEO_ID = SongModels.get(CurSelectedIndex).getyoutube_id();
                    mPlayerView.loadVideo(VIDEO_ID, 0.0f);

                    if(SongModels.get(CurSelectedIndex).getLylic().length() < 2)
                    {
                        new GetLylic_AsyncTask().execute(mApp.GET_LYLIC_BASE_URL + "'" + VIDEO_ID + "'");
                    }
                    else
                    {
                        mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
                    }
                }
             }
        });

        // Built on the same list object that SelectItem and UnSelectItem later pass back through
        // updateRecords.
        adapter = new CustomAdapter(SongModels);
        mListView.setAdapter(adapter);

        // Sets the first song's id before the player reports ready, so onReady loads it.
        VIDEO_ID = SongModels.get(CurSelectedIndex).getyoutube_id();
        SelectItem(SongModels, adapter, CurSelectedIndex);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row already playing does nothing, so it does not restart. Unlike the
                // buttons, this path shows the stored lyric without fetching a missing one.
                if(CurSelectedIndex != position)
                {
                    UnSelectItem(SongModels, adapter, CurSelectedIndex);
                    SelectItem(SongModels, adapter, position);
                    CurSelectedIndex = position;

                    VIDEO_ID = SongModels.get(position).getyoutube_id();
                    try
                    {
                        mPlayerView.loadVideo(VIDEO_ID, 0.0f);
                        mTv_lylic.setText(SongModels.get(position).getLylic());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        Btn_Previous.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UnSelectItem(SongModels, adapter, CurSelectedIndex);

                // Steps back with wrap-around: index 0 moves to the last song, e.g. 0 becomes 4
                // with 5 songs.
                if(CurSelectedIndex > 0)
                    CurSelectedIndex -= 1;
                else
                    CurSelectedIndex = SongModels.size()-1;

                SelectItem(SongModels, adapter, CurSelectedIndex);
                VIDEO_ID = SongModels.get(CurSelectedIndex).getyoutube_id();
                mPlayerView.loadVideo(VIDEO_ID, 0.0f);

                if(SongModels.get(CurSelectedIndex).getLylic().length() < 2)
                {
                    new GetLylic_AsyncTask().execute(mApp.GET_LYLIC_BASE_URL + "'" + VIDEO_ID + "'");
                }
                else
                {
                    mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
                }
            }
        });

        Btn_Next.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UnSelectItem(SongModels, adapter, CurSelectedIndex);

                // Steps forward with wrap-around: the last index returns to 0.
                if(CurSelectedIndex < SongModels.size()-1)
                    CurSelectedIndex += 1;
                else
                    CurSelectedIndex = 0;

                SelectItem(SongModels, adapter, CurSelectedIndex);
                VIDEO_ID = SongModels.get(CurSelectedIndex).getyoutube_id();
                mPlayerView.loadVideo(VIDEO_ID, 0.0f);

                if(SongModels.get(CurSelectedIndex).getLylic().length() < 2)
                {
                    new GetLylic_AsyncTask().execute(mApp.GET_LYLIC_BASE_URL + "'" + VIDEO_ID + "'");
                }
                else
                {
                    mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
                }
            }
        });

        // These three checkboxes only write the app-wide flags; onStateChange reads them when a
        // video ends.
        mChk_OneSong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mApp.REPEAT_ONE_SONG_PLAY = true;
                }
                else
                {
                    mApp.REPEAT_ONE_SONG_PLAY = false;
                }
            }
        });

        mChk_RandomPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mApp.RANDOM_PLAY = true;
                }
                else
                {
                    mApp.RANDOM_PLAY = false;
                }
            }
        });

        mChk_lylic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Showing lyrics hides the song list and the reverse, so the two panels swap
                // places.
                if(isChecked) {

                    mTv_lylic.setVisibility(View.VISIBLE);
                    mRl_lylic.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);

                    if(SongModels.get(CurSelectedIndex).getLylic().length() < 2)
                    {
                        new GetLylic_AsyncTask().execute(mApp.GET_LYLIC_BASE_URL + "'" + VIDEO_ID + "'");
                    }
                    else
                    {
                        mTv_lylic.setText(SongModels.get(CurSelectedIndex).getLylic());
                    }
                }
                else
                {
                    mTv_lylic.setVisibility(View.GONE);
                    mRl_lylic.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });

        scrOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("D", "SCREEN ON");
            }
        };
        scrOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        scrOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("D", "SCREEN OFF");

                // The video is paused when the screen goes off unless the background-play flag is
                // set.
                if(mApp.BACK_PLAY_FLAG == false)
                {
                    mPlayerView.pause();
                }
            }
        };
        scrOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws.
        registerReceiver(scrOnReceiver, scrOnFilter);
        registerReceiver(scrOffReceiver, scrOffFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(scrOnReceiver);
        unregisterReceiver(scrOffReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Marks the row, writes the same item back at its position, then hands the whole list to the
     * adapter so it can redraw.
     */
    public void SelectItem(List<SongModel> list,CustomAdapter adapter, int position)
    {
        SongModel item = list.get(position);

        if(item.isSelected() == false)
        {
            item.setSelected(true);
        }

        list.set(position, item);
        adapter.updateRecords(list);
    }
    /**
     * Mirror of SelectItem; every song change calls it on the old index before SelectItem on the
     * new one.
     */
    public void UnSelectItem(List<SongModel> list, CustomAdapter adapter, int position)
    {
        SongModel item = list.get(position);

        if(item.isSelected() == true)
        {
                item.setSelected(false);
        }

        list.set(position, item);

        adapter.updateRecords(list);
    }

    private void proceIntent(Intent intent)
    {
        if(intent != null)
        {
            // Reads the song list stored under this key by the launching screen; null if the key
            // is absent.
            SongModels = intent.getParcelableArrayListExtra("songModelsForPutData");
        }
    }

    /**
     * Fetches one song's lyric over HTTP off the main thread and applies it on the main thread in
     * onPostExecute.
     */
    public class GetLylic_AsyncTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // The one parameter is the full URL built by the caller; HttpUrl.parse returns null
            // for a malformed string, which would throw here.
            HttpUrl url = HttpUrl.parse(params[0]).newBuilder().build();

            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is read as text whatever the status code; only an IOException leads to
                // the null return below.
                return response.body().string();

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
                return;
            }
            try {

                // Expects a JSON array whose first object holds the keys youtubeId and lylic; a
                // missing key or empty array lands in the JSONException catch.
                JSONArray mArr = new JSONArray(s);
                JSONObject mJson = mArr.getJSONObject(0);

                String youtube_id = mJson.getString("youtubeId");
                String lylic = mJson.getString("lylic");

                // cache the lyrics on the matching song
                for(int i = 0; i < mApp.songModels.size(); i++)
                {
                    if(mApp.songModels.get(i).getyoutube_id().equals(youtube_id))
                    {
                        mApp.songModels.get(i).setLylic(lylic);
                        break;
                    }
                }

                // The reply may arrive after the user has moved on; the text is set only if this
                // song is still the one playing.
                if(youtube_id.equals(VIDEO_ID))
                {
                    mTv_lylic.setText(lylic);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
