/*
 * A video bean with an extra featuredYear string, kept in parcels and in the gallery's table rows.
 * Every override calls VideoItem's version first and then adds featuredYear, so the year is the
 * last value written and read. The parcel constructor must keep that order to stay in step.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A video picked for the "featured" (memories) section, with the year it stands for. */
public class FeaturedVideoItem extends VideoItem {
    private String featuredYear;

    public FeaturedVideoItem() {
    }

    protected FeaturedVideoItem(Parcel in) {
        super(in);
        // Comes after the inherited fields, as writeToParcel writes it after super.
        featuredYear = in.readString();
    }

    /**
     * Restores a parcel as FeaturedVideoItem with its year, not as a plain VideoItem.
     */
    public static final Parcelable.Creator<FeaturedVideoItem> CREATOR = new Parcelable.Creator<FeaturedVideoItem>() {
        @Override
        public FeaturedVideoItem createFromParcel(Parcel in) {
            return new FeaturedVideoItem(in);
        }

        @Override
        public FeaturedVideoItem[] newArray(int size) {
            return new FeaturedVideoItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(featuredYear);
    }

    public String getFeaturedYear() { return featuredYear; }
    public void setFeaturedYear(String featuredYear) { this.featuredYear = featuredYear; }

    @Override
    public android.content.ContentValues toContentValues() {
        android.content.ContentValues v = super.toContentValues();
        v.put("featuredYear", featuredYear);
        return v;
    }

    @Override
    public void readRow(android.database.Cursor c) {
        super.readRow(c);
        int i = c.getColumnIndex("featuredYear");
        // If the row has no featuredYear column, the year stays null.
        featuredYear = i < 0 ? null : c.getString(i);
    }
}
