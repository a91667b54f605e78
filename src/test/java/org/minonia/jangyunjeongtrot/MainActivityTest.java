/*
 * Drives MainActivity under Robolectric with songs put into App by hand and checks how the pages
 * answer taps and buttons: selection shown by row colour, select-all toggling its label, play
 * starting PlayMusicActivity with the selected songs, and favourites added, saved, reloaded and
 * deleted. open loads the saved favourite ids into App before the activity is built, so ids saved
 * earlier in a test are in place when the pages start. click and showPage run the main looper
 * after acting so posted work finishes before the asserts; row asks the adapter for a fresh row to
 * read its current colour and mark.
 */
package org.minonia.jangyunjeongtrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The song list, favourite and second pages, as MainActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    App app;
    MainActivity activity;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // msongModels is reached through the class, so it outlives each activity and would carry
        // one test's favourites into the next unless cleared here.
        fragment_favorite.msongModels.clear();
    }

    // Opens MainActivity on songs id0.. as SplashScreen leaves them, the favourite ids loaded.
    void open(int songs) {
        for (int i = 0; i < songs; i++)
            app.songModels.add(new SongModel(false, false, "song " + i, "", "id" + i, "", "", ""));
        // Ids saved with SaveListArrayToPreference before open are read back here, the same way
        // the start loads them.
        app.zzimYoutubeIds = app.LoadListArrayFromPreference();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    View view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    void click(Fragment page, int id) {
        view(page, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(Fragment page, int list, int position) {
        ((ListView) view(page, list)).performItemClick(null, position, position);
    }

    void showPage(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> idsOf(List<SongModel> songs) {
        List<String> ids = new ArrayList<>();
        for (SongModel song : songs)
            ids.add(song.getyoutube_id());
        return ids;
    }

    List<String> playedIds() {
        // Takes the next started activity from the application's queue, so each call uses up one
        // start; it must name PlayMusicActivity and carry the songs under songModelsForPutData.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), intent.getComponent().getClassName());
        return idsOf(intent.<SongModel>getParcelableArrayListExtra("songModelsForPutData"));
    }

    View row(Fragment page, int list, int position) {
        ListView listView = (ListView) view(page, list);
        // A row made with no convertView shows what the adapter would draw now, whichever rows the
        // ListView has laid out.
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void tappingASongTogglesItsSelectionShownByItsRow() {
        open(3);
        tap(activity.mFragmentMain, R.id.ListView, 1);
        assertTrue(app.songModels.get(1).isSelected());
        assertEquals(activity.getColor(R.color.song_selected),
                ((ColorDrawable) row(activity.mFragmentMain, R.id.ListView, 1).getBackground()).getColor());
        // A second tap on the same row clears the flag and the row goes back to the normal colour.
        tap(activity.mFragmentMain, R.id.ListView, 1);
        assertFalse(app.songModels.get(1).isSelected());
        assertEquals(activity.getColor(R.color.song_normal),
                ((ColorDrawable) row(activity.mFragmentMain, R.id.ListView, 1).getBackground()).getColor());
    }

    @Test
    public void selectAllSelectsEverySongThenClearsThem() {
        open(3);
        Button selectAll = (Button) view(activity.mFragmentMain, R.id.btn_SelectAll);
        click(activity.mFragmentMain, R.id.btn_SelectAll);
        for (SongModel song : app.songModels)
            assertTrue(song.isSelected());
        assertEquals(activity.getString(R.string.btn_SelectAllOff), selectAll.getText().toString());
        click(activity.mFragmentMain, R.id.btn_SelectAll);
        for (SongModel song : app.songModels)
            assertFalse(song.isSelected());
        assertEquals(activity.getString(R.string.btn_SelectAll), selectAll.getText().toString());
    }

    @Test
    public void playOpensThePlayerWithTheSelectedSongsOrSaysToSelect() {
        open(3);
        // With nothing selected, play only shows the SelectPlaySong toast and starts no activity.
        click(activity.mFragmentMain, R.id.btn_SelectAndPlay);
        assertEquals(activity.getString(R.string.SelectPlaySong), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        tap(activity.mFragmentMain, R.id.ListView, 0);
        tap(activity.mFragmentMain, R.id.ListView, 2);
        click(activity.mFragmentMain, R.id.btn_SelectAndPlay);
        assertEquals(Arrays.asList("id0", "id2"), playedIds());
    }

    @Test
    public void addToFavouritesMarksTheSelectedAndSavesEveryFavourite() {
        open(25);
        click(activity.mFragmentMain, R.id.btn_AddZzimList);
        assertEquals(activity.getString(R.string.SelectSongAddZzimList), ShadowToast.getTextOfLatestToast());

        // Twenty-one selected songs are refused with zzim_CountOver: no song is marked and the
        // saved list stays empty.
        for (int i = 0; i < 21; i++)
            tap(activity.mFragmentMain, R.id.ListView, i);
        click(activity.mFragmentMain, R.id.btn_AddZzimList);
        assertEquals(activity.getString(R.string.zzim_CountOver), ShadowToast.getTextOfLatestToast());
        assertFalse(app.songModels.get(0).isFavorite());
        assertEquals(new ArrayList<String>(), app.LoadListArrayFromPreference());

        // Two select-all clicks select and then clear every song, undoing the 21 taps before the
        // next try.
        click(activity.mFragmentMain, R.id.btn_SelectAll);
        click(activity.mFragmentMain, R.id.btn_SelectAll);
        // Song 9 is marked only on its flag, yet the saved list comes out as id1, id4, id9: in
        // list order and holding every favourite, not just the newly added ones.
        app.songModels.get(9).setFavorite(true);
        tap(activity.mFragmentMain, R.id.ListView, 1);
        tap(activity.mFragmentMain, R.id.ListView, 4);
        click(activity.mFragmentMain, R.id.btn_AddZzimList);
        assertTrue(app.songModels.get(1).isFavorite() && app.songModels.get(4).isFavorite());
        assertEquals(Arrays.asList("id1", "id4", "id9"), app.LoadListArrayFromPreference());
        assertEquals(View.VISIBLE, row(activity.mFragmentMain, R.id.ListView, 4).findViewById(R.id.tv_zzim).getVisibility());
    }

    @Test
    public void favouritesSavedBeforeAreMarkedAtTheNextStart() {
        app.SaveListArrayToPreference(Arrays.asList("id2", "id0"));
        open(3);
        // Both ids are marked though saved out of list order, and id1, not saved, stays unmarked.
        assertTrue(app.songModels.get(0).isFavorite() && app.songModels.get(2).isFavorite());
        assertFalse(app.songModels.get(1).isFavorite());
        assertEquals(View.INVISIBLE, row(activity.mFragmentMain, R.id.ListView, 1).findViewById(R.id.tv_zzim).getVisibility());
        assertEquals(View.VISIBLE, row(activity.mFragmentMain, R.id.ListView, 2).findViewById(R.id.tv_zzim).getVisibility());
    }

    @Test
    public void favouritePageListsSelectsPlaysAndDeletesTheFavourites() {
        app.SaveListArrayToPreference(Arrays.asList("id1", "id2", "id3"));
        open(5);
        // Page 2 is the favourites; selecting it runs UpdateChangeRecord, which fills msongModels
        // with the three saved favourites.
        showPage(2);
        fragment_favorite page = activity.mFragmentFavorite;
        assertEquals(Arrays.asList("id1", "id2", "id3"), idsOf(fragment_favorite.msongModels));

        click(page, R.id.btn_SelectAndPlay);
        assertEquals(activity.getString(R.string.SelectPlaySong), ShadowToast.getTextOfLatestToast());
        click(page, R.id.btn_SelectAll);
        assertEquals(activity.getString(R.string.btn_SelectAllOff), ((Button) view(page, R.id.btn_SelectAll)).getText().toString());
        click(page, R.id.btn_SelectAndPlay);
        assertEquals(Arrays.asList("id1", "id2", "id3"), playedIds());
        click(page, R.id.btn_SelectAll);
        for (SongModel song : fragment_favorite.msongModels)
            assertFalse(song.isSelected());

        tap(page, R.id.listview, 0);
        tap(page, R.id.listview, 2);
        // Deleting rows 0 and 2, ids id1 and id3, leaves only id2 in the page list, its adapter,
        // the song flags and the saved preference.
        click(page, R.id.btn_DelZzimList);
        assertEquals(Arrays.asList("id2"), idsOf(fragment_favorite.msongModels));
        assertEquals(1, ((ListView) view(page, R.id.listview)).getAdapter().getCount());
        assertFalse(app.songModels.get(1).isFavorite() || app.songModels.get(3).isFavorite());
        assertTrue(app.songModels.get(2).isFavorite());
        assertEquals(Arrays.asList("id2"), app.LoadListArrayFromPreference());

        showPage(0);
        // Selecting the first page refreshes it, so song 1 loses its mark after the delete on the
        // favourites page.
        assertEquals(View.INVISIBLE, row(activity.mFragmentMain, R.id.ListView, 1).findViewById(R.id.tv_zzim).getVisibility());
        showPage(1); // the favourite page's view is made again beside it
        assertEquals(Arrays.asList("id2"), idsOf(fragment_favorite.msongModels));
    }

    @Test
    public void secondPageOpens() {
        // The middle page gets no refresh on selection; only that its view exists and is visible
        // is checked.
        open(1);
        showPage(1);
        assertNotNull(activity.mFragmentSecond.getView());
        assertTrue(activity.mFragmentSecond.isVisible());
    }
}
