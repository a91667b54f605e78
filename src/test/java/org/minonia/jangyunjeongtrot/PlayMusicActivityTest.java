/*
 * Starts PlayMusicActivity with four songs, ids trotvid0001 to trotvid0004, given both in App and
 * in the intent, then fires the player page's events by calling the Bridge that PlayerView
 * registered, as the page would. Each event is posted to the main thread, so every act is followed
 * by idle before asserting. playing() checks two things together: exactly one song is highlighted,
 * and the last JavaScript sent to the player loads that song from 0.
 */
package org.minonia.jangyunjeongtrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.minonia.jangyunjeongtrot.player.PlayerView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The player started as the list pages start it, with the page's events sent through the bridge as
 * the page would send them; the lyrics come from stubs/StubServer.java.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {

    App app;
    PlayMusicActivity activity;
    ShadowWebView player;
    PlayerView.Bridge page;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        ArrayList<SongModel> songs = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // The same songs go into App as into the intent because the lyric test reads fetched
            // lyrics back from App's copies.
            app.songModels.add(new SongModel(false, false, "song " + i, "", "trotvid000" + i, "", "", ""));
            songs.add(new SongModel(false, false, "song " + i, "", "trotvid000" + i, "", "", ""));
        }
        Intent intent = new Intent(app, PlayMusicActivity.class).putParcelableArrayListExtra("songModelsForPutData", songs);
        activity = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
        player = shadowOf((PlayerView) activity.findViewById(R.id.Wv_Player));
        page = (PlayerView.Bridge) player.getJavascriptInterface("Bridge");
        // The ready event loads the first song, so every test begins with song 0 playing.
        page.onReady();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void end() {
        page.onStateChange(0);
        idle();
    }

    // The song that plays: the one loaded last, which must be the one highlighted, alone.
    int playing() {
        int playing = -1;
        for (int i = 0; i < activity.SongModels.size(); i++) {
            if (activity.SongModels.get(i).isSelected()) {
                // A second highlighted song fails here, since playing is no longer -1.
                assertEquals(-1, playing);
                playing = i;
            }
        }
        // Index i maps to id trotvid000 followed by i + 1; with nothing highlighted, playing stays
        // -1 and the expected id becomes trotvid0000, which fails.
        assertEquals("player.loadVideoById('trotvid000" + (playing + 1) + "',0.0)", player.getLastEvaluatedJavascript());
        return playing;
    }

    String lylic() {
        return ((TextView) activity.findViewById(R.id.tv_lylic)).getText().toString();
    }

    @Test
    public void whenThePlayerIsReadyTheFirstSongPlays() {
        assertEquals(0, playing());
    }

    @Test
    public void tappingASongPlaysIt() {
        ((ListView) activity.findViewById(R.id.list_play)).performItemClick(null, 2, 2);
        assertEquals(2, playing());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // From song 0, previous wraps to the last song, 3, and next from 3 wraps back to 0.
        click(R.id.Btn_previous_song);
        assertEquals(3, playing());
        click(R.id.Btn_next_song);
        assertEquals(0, playing());
        click(R.id.Btn_next_song);
        assertEquals(1, playing());
    }

    @Test
    public void atAVideosEndTheNextSameOrARandomSongPlays() {
        // State 1 is not the end state 0, so the song does not change.
        page.onStateChange(1);
        idle();
        assertEquals(0, playing());
        click(R.id.Btn_previous_song);
        // After previous moves to song 3, an end goes on to the next song, wrapping to 0, and the
        // next end to 1.
        end();
        assertEquals(0, playing());
        end();
        assertEquals(1, playing());

        // With repeat-one set an end reloads the same song; the second click turns it off again.
        click(R.id.chkb_repeat_one_song);
        end();
        assertEquals(1, playing());
        click(R.id.chkb_repeat_one_song);

        click(R.id.chkb_randomplay);
        Set<Integer> played = new HashSet<>();
        // Random play is checked only as 20 ends landing on more than one song, which still allows
        // repeats.
        for (int i = 0; i < 20; i++) {
            end();
            played.add(playing());
        }
        assertTrue(played.size() > 1);
    }

    @Test
    public void aVideoThatFailsIsSkipped() {
        click(R.id.Btn_previous_song);
        // An error event, 150 here, moves past the failed song as an end would: from song 3 on to
        // 0.
        page.onError(150);
        idle();
        assertEquals(0, playing());
    }

    @Test
    public void theLyricBoxShowsTheLyricFetchedForTheCurrentSongOnly() throws Exception {
        click(R.id.chkb_display_lylic);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Rl_lylic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_play).getVisibility());
        // The lyric request runs in the background, so the looper runs until the box shows the
        // first song's lyric, which is also stored on App's song 0.
        SplashScreenTest.loopUntil(() -> lylic().equals("첫 번째 노래의 가사\n둘째 줄"));
        assertEquals("첫 번째 노래의 가사\n둘째 줄", app.songModels.get(0).getLylic());

        // A reply for another song, handed straight to onPostExecute, is stored on that song in
        // App but leaves the box showing the current song's lyric.
        activity.new GetLylic_AsyncTask().onPostExecute("[{\"youtubeId\":\"trotvid0002\",\"lylic\":\"late\"}]");
        assertEquals("첫 번째 노래의 가사\n둘째 줄", lylic());
        assertEquals("late", app.songModels.get(1).getLylic());

        click(R.id.chkb_display_lylic);
        assertEquals(View.GONE, activity.findViewById(R.id.Rl_lylic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_play).getVisibility());
    }

    @Test
    public void theScreenTurningOffPausesUnlessBackPlayIsSet() {
        app.BACK_PLAY_FLAG = true;
        // With BACK_PLAY_FLAG set, screen-off sends nothing, so the last command is still the load
        // of song 0; with it cleared, pauseVideo is sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(0, playing());
        app.BACK_PLAY_FLAG = false;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("player.pauseVideo()", player.getLastEvaluatedJavascript());
    }
}
