/*
 * Room entity, Parcelable and value type of one material: id, group id, name, cover, path, md5,
 * size in pixels and length. The Parcel constructor and writeToParcel move the nine fields in one
 * fixed order. equals and hashCode use all nine fields, and getDisplayTime turns the length into
 * minutes-and-seconds text.
 */
package com.fenvaro.video.materials.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Locale;
import java.util.Objects;

/**
 * One downloadable material (a PAG animation with sound) from material_release.json; stored in the
 * MaterialModel table of "material-db". path is relative to the materials root, both on the server
 * and under the app's "material" folder; cover is relative to the covers CDN.
 */
@Entity
public class MaterialModel implements Parcelable {
    @PrimaryKey
    private long id;
    @NonNull
    private String name = "";
    @NonNull
    private String cover = "";
    @NonNull
    private String path = "";
    @NonNull
    private String md5 = "";
    /**
     * Links to MaterialGroup's id by value only; no foreign key is declared.
     */
    private long groupId;
    private int width;
    private int height;
    /** Length in milliseconds. */
    private long duration;

    public MaterialModel() {
    }

    public MaterialModel(long id, @NonNull String name, @NonNull String cover, @NonNull String path, @NonNull String md5,
                         long groupId, int width, int height, long duration) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.path = path;
        this.md5 = md5;
        this.groupId = groupId;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    protected MaterialModel(Parcel in) {
        id = in.readLong();
        name = Objects.requireNonNull(in.readString());
        cover = Objects.requireNonNull(in.readString());
        path = Objects.requireNonNull(in.readString());
        md5 = Objects.requireNonNull(in.readString());
        groupId = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    @NonNull public String getName() { return name; }
    public void setName(@NonNull String name) { this.name = name; }
    @NonNull public String getCover() { return cover; }
    public void setCover(@NonNull String cover) { this.cover = cover; }
    @NonNull public String getPath() { return path; }
    public void setPath(@NonNull String path) { this.path = path; }
    @NonNull public String getMd5() { return md5; }
    public void setMd5(@NonNull String md5) { this.md5 = md5; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    /** The length as shown on the cover, "mm:ss". */
    @NonNull
    public String getDisplayTime() {
        // Negative lengths count as 0. For example, 125500 ms gives 125 s, shown as 02:05, and
        // 6000000 ms gives 100:00, because minutes are not capped at two digits.
        long seconds = Math.max(0, duration) / 1000;
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaterialModel)) return false;
        MaterialModel that = (MaterialModel) o;
        // All nine fields take part, so a model fetched again with any field changed does not
        // equal the stored one.
        return id == that.id && groupId == that.groupId && width == that.width && height == that.height
                && duration == that.duration && name.equals(that.name) && cover.equals(that.cover)
                && path.equals(that.path) && md5.equals(that.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, cover, path, md5, groupId, width, height, duration);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out cover, md5, width, height and duration.
        return "MaterialModel(id=" + id + ", name=" + name + ", path=" + path + ", groupId=" + groupId + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back; a new field
        // has to go at the same place on both sides.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(path);
        dest.writeString(md5);
        dest.writeLong(groupId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    /**
     * Parcelable entry point; createFromParcel defers to the Parcel constructor.
     */
    public static final Creator<MaterialModel> CREATOR = new Creator<MaterialModel>() {
        @Override
        public MaterialModel createFromParcel(Parcel in) {
            return new MaterialModel(in);
        }

        @Override
        public MaterialModel[] newArray(int size) {
            return new MaterialModel[size];
        }
    };
}
