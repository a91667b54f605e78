/*
 * Writes a SongModel with every field set into a Parcel, rewinds it and reads it back through
 * CREATOR, checking both flags and all six strings. The two flags are given different values, so a
 * swap between selected and favourite would fail the test.
 */
package org.minonia.jangyunjeongtrot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parcel that carries the songs to the player. */
@RunWith(RobolectricTestRunner.class)
public class SongModelTest {

    @Test
    public void aParcelGivesBackEveryField() {
        Parcel parcel = Parcel.obtain();
        new SongModel(true, false, "subject", "genre", "id", "3:10", "descreption", "lylic").writeToParcel(parcel, 0);
        // Reading has to start at 0, where writing began, or createFromParcel would read past the
        // data.
        parcel.setDataPosition(0);
        SongModel song = (SongModel) SongModel.CREATOR.createFromParcel(parcel);
        assertTrue(song.isSelected());
        assertFalse(song.isFavorite());
        assertEquals("subject genre id 3:10 descreption lylic", song.getSubject() + " " + song.getGenreCode() + " "
                + song.getyoutube_id() + " " + song.getDuration() + " " + song.getDescreption() + " " + song.getLylic());
    }
}
