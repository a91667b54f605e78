/*
 * Runs the app's start under Robolectric against the local data served for the config, playlist
 * and lyric URLs. The first test launches the activity the package names for launch, waits until
 * it starts another, then checks that App holds every playlist row in file order, that the saved
 * favourite ids were loaded, and that MainActivity built from that intent shows every song with
 * favourites marked. The second test goes through three failing starts, each finishing the splash
 * with a message and starting nothing. loopUntil is also used by PlayMusicActivityTest.
 */
package org.minonia.jangyunjeongtrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, against stubs/StubServer.java: the README's start command runs this test and it
 * prints the song list that MainActivity ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    // Runs the main looper while the app's background tasks go on, until done holds.
    static void loopUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds, before the final assert fails; the sleep
        // gives background threads time between looper runs.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startLoadsEveryPageOfThePlaylistAndOpensMainActivity() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // These ids are the 2nd and 44th rows of the playlist file, the positions 1 and 43 checked
        // below.
        app.SaveListArrayToPreference(Arrays.asList("trotvid0002", "trotvid0044"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch activity is looked up from the package, so the test follows whatever the
        // manifest makes the entry point.
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        loopUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        List<String> ids = new ArrayList<>();
        for (SongModel song : app.songModels)
            ids.add(song.getyoutube_id() + "\t" + song.getSubject() + "\t" + song.getDescreption());
        // Each song's id, subject and description joined by tabs must equal the data file line for
        // line, which checks the order and that no page of the playlist was skipped.
        assertEquals(Files.readAllLines(Paths.get("stubs/data/playlist-PLtrot0001.tsv"), StandardCharsets.UTF_8), ids);
        assertTrue(app.BACK_PLAY_FLAG);
        assertEquals(Arrays.asList("trotvid0002", "trotvid0044"), app.zzimYoutubeIds);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.ListView);
        // 45 is the number of rows in the playlist file, every one of them in the list.
        assertEquals(45, list.getAdapter().getCount());
        assertTrue(app.songModels.get(1).isFavorite() && app.songModels.get(43).isFavorite());
        assertFalse(app.songModels.get(0).isFavorite());

        System.out.println("MainActivity shows " + list.getAdapter().getCount() + " songs:");
        for (SongModel song : app.songModels)
            System.out.println(song.getSubject() + (song.isFavorite() ? " ★" : ""));
    }

    @Test
    public void aFailedLoadEndsTheStartWithAMessage() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 every request fails to connect; the finally block restores
        // the old value so later tests reach the server again.
        System.setProperty("http.proxyPort", "1"); // nothing answers: the device is offline
        try {
            SplashScreen offline = Robolectric.buildActivity(SplashScreen.class).setup().get();
            loopUntil(offline::isFinishing);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(app.getString(R.string.LoadFailed), ShadowToast.getTextOfLatestToast());

        SplashScreen config = Robolectric.buildActivity(SplashScreen.class).get();
        config.StrUrl = "http://appconfig.example/mydata/singerbest/jangyunjeongtrot.php?setresult=tojson";
        // A config reply holding only PLAYLIST_ID, handed straight to onPostExecute, must also
        // finish the splash.
        config.new MyAsyncTask().onPostExecute("{\"PLAYLIST_ID\":\"PLtrot0001\"}");
        assertTrue(config.isFinishing());

        SplashScreen playlist = Robolectric.buildActivity(SplashScreen.class).get();
        // A YouTube API error body in place of a playlist page finishes the splash as well.
        playlist.AddSongList("{\"error\":{\"code\":403,\"message\":\"quotaExceeded\"}}", "");
        assertTrue(playlist.isFinishing());
        // Three toasts across the three failing starts, and none of them started another activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }
}
