/*
 * Carries a song's selection and favorite marks, title, genre and YouTube id through a Parcel. The
 * Parcel constructor reads two int-encoded booleans and three strings in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances and arrays. Both methods must change
 * together.
 */
package org.minonia.jangyunjeongtrot;

import android.os.Parcel;
import android.os.Parcelable;

public class SongdataForPutExtra implements Parcelable {

    boolean isSelected;
    boolean isFavorite;
    String title;
    String genre;
    String youtube_id;

    public SongdataForPutExtra(boolean isSelected, boolean isFavorite, String title, String genre, String youtube_id)
    {
        this.isSelected = isSelected;
        this.isFavorite = isFavorite;
        this.title = title;
        this.genre = genre;
        this.youtube_id = youtube_id;
    }

    public SongdataForPutExtra(Parcel src)
    {
        // Nonzero means true, matching the 1 or 0 written below.
        this.isSelected = src.readInt() != 0;
        this.isFavorite = src.readInt() != 0;
        this.title = src.readString();
        this.genre = src.readString();
        this.youtube_id = src.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SongdataForPutExtra createFromParcel(Parcel src) {
            return new SongdataForPutExtra(src);
        }

        @Override
        public SongdataForPutExtra[] newArray(int size) {
            return new SongdataForPutExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor exactly.
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeString(this.title);
        dest.writeString(this.genre);
        dest.writeString(this.youtube_id);
    }
}
