/*
 * An image bean that also carries a featuredYear string through parcels and through the gallery's
 * table rows. Each override runs ImageItem's version first and then handles featuredYear, so the
 * year always comes after every inherited field. Reading must follow that same order, or the
 * parcel is read out of step.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A image picked for the "featured" (memories) section, with the year it stands for. */
public class FeaturedImageItem extends ImageItem {
    private String featuredYear;

    public FeaturedImageItem() {
    }

    protected FeaturedImageItem(Parcel in) {
        super(in);
        // Read after all inherited fields, matching writeToParcel, which writes the year last.
        featuredYear = in.readString();
    }

    /**
     * Lets a parcel of this class read back as FeaturedImageItem, including the year.
     */
    public static final Parcelable.Creator<FeaturedImageItem> CREATOR = new Parcelable.Creator<FeaturedImageItem>() {
        @Override
        public FeaturedImageItem createFromParcel(Parcel in) {
            return new FeaturedImageItem(in);
        }

        @Override
        public FeaturedImageItem[] newArray(int size) {
            return new FeaturedImageItem[size];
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
        // A cursor without a featuredYear column leaves the year null.
        featuredYear = i < 0 ? null : c.getString(i);
    }
}
