package org.minonia.jangyunjeongtrot;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the screens share: the song list, the favourite ids read at start and the play mode
 * flags. The favourite ids are kept in SharedPreferences as one JSON array.
 */
public class App extends Application {

    public static final String GET_LYLIC_BASE_URL = "http://appconfig.example/mydata/singerbest/jangyunjeongtrot_lylic.php?youtube_id=";

    public ArrayList<SongModel> songModels = new ArrayList<SongModel>();
    public List<String> zzimYoutubeIds = new ArrayList<String>();

    public boolean REPEAT_ONE_SONG_PLAY = false;
    public boolean RANDOM_PLAY = false;
    public boolean BACK_PLAY_FLAG = false;
    public boolean DISPLAY_ADS_FLAG = false;

    public List<String> LoadListArrayFromPreference() {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray ids = new JSONArray(getSharedPreferences("zzim", MODE_PRIVATE).getString("zzimYoutubeIds", "[]"));
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void SaveListArrayToPreference(List<String> list) {
        getSharedPreferences("zzim", MODE_PRIVATE).edit()
                .putString("zzimYoutubeIds", new JSONArray(list).toString()).apply();
    }
}
