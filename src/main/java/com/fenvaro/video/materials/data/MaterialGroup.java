/*
 * Room entity and plain value type for a group with an id and a non-null name.
 */
package com.fenvaro.video.materials.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/** A tab of materials (material_release.json "groups"); stored in the MaterialGroup table. */
@Entity
public class MaterialGroup {
    @PrimaryKey
    private long id;
    @NonNull
    private String name = "";

    /**
     * Leaves the id at 0 and the name empty until the setters run.
     */
    public MaterialGroup() {
    }

    public MaterialGroup(long id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    @NonNull public String getName() { return name; }
    public void setName(@NonNull String name) { this.name = name; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaterialGroup)) return false;
        MaterialGroup that = (MaterialGroup) o;
        // Two groups are equal only if both id and name match; hashCode hashes the same two
        // fields, so equal groups get equal hashes.
        return id == that.id && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @NonNull
    @Override
    public String toString() {
        return "MaterialGroup(id=" + id + ", name=" + name + ")";
    }
}
