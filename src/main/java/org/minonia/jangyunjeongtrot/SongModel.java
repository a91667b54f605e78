/*
 * Holds one song's fields and its selection and favorite marks, and flattens them into a Parcel so
 * lists of songs can travel between screens in an intent. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: two booleans as ints, then six strings. CREATOR is
 * the hook Android uses to rebuild instances and arrays from a Parcel. Adding or reordering a
 * field must change both methods in step.
 */
package org.minonia.jangyunjeongtrot;

import android.os.Parcel;
import android.os.Parcelable;

public class SongModel implements Parcelable {

    /**
     * Set and cleared by the player screen to mark the row now playing.
     */
    boolean isSelected;
    boolean isFavorite;
    String subject;
    String genrecode;
    String youtube_id;
    String duration;
    String descreption;
    /**
     * Treated by the player screen as not yet loaded when shorter than 2 characters.
     */
    String lylic;

    public SongModel(boolean isSelected, boolean isFavorite, String subject, String genrecode, String youtube_id, String duration, String descreption, String lylic)
    {
        this.isSelected = isSelected;
        this.isFavorite = isFavorite;
        this.subject = subject;
        this.genrecode = genrecode;
        this.youtube_id = youtube_id;
        this.duration = duration;
        this.descreption = descreption;
        this.lylic = lylic;

    }

    public SongModel(Parcel src)
    {
        // Any nonzero int reads as true; writeToParcel writes 1 or 0.
        this.isSelected = src.readInt() != 0;
        this.isFavorite = src.readInt() != 0;
        this.subject = src.readString();
        this.genrecode = src.readString();
        this.youtube_id = src.readString();
        this.duration = src.readString();
        this.descreption = src.readString();
        this.lylic = src.readString();
    }

    /**
     * Android looks up this static field by name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SongModel createFromParcel(Parcel src) {
            return new SongModel(src);
        }

        @Override
        public SongModel[] newArray(int size) {
            return new SongModel[size];
        }
    };

    public String getLylic()
    {
        return lylic;
    }

    public void setLylic(String lylic)
    {
        this.lylic = lylic;
    }

    public String getDescreption()
    {
        return descreption;
    }

    public void setDescreption(String descreption)
    {
        this.descreption = descreption;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGenreCode() {
        return genrecode;
    }

    public void setGenreCode(String genreCode) {
        this.genrecode = genreCode;
    }

    public String getyoutube_id() {
        return youtube_id;
    }

    public void setyoutube_id(String youtube_id) {
        this.youtube_id = youtube_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor field for field, or values shift into the
        // wrong fields.
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeString(this.subject);
        dest.writeString(this.genrecode);
        dest.writeString(this.youtube_id);
        dest.writeString(this.duration);
        dest.writeString(this.descreption);
        dest.writeString(this.lylic);
    }

}
