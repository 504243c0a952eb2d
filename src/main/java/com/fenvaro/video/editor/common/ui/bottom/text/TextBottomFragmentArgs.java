/*
 * Holds two navigation arguments, a non-null text_params_key string and an int current_item, read
 * from a Bundle into a map keyed by those names. fromBundle fills the map, and the getters,
 * equals, hashCode and toString all read from it.
 */
package com.fenvaro.video.editor.common.ui.bottom.text;

import android.os.Bundle;

import java.util.HashMap;

public class TextBottomFragmentArgs implements androidx.navigation.NavArgs {
    /**
     * Raw map from argument name to value; current_item is stored as a boxed Integer.
     */
    public final HashMap arguments = new HashMap();

    public static TextBottomFragmentArgs fromBundle(Bundle bundle) {
        TextBottomFragmentArgs __result = new TextBottomFragmentArgs();
        // Sets the class loader the bundle uses when it unparcels stored values, before any value
        // is read.
        bundle.setClassLoader(TextBottomFragmentArgs.class.getClassLoader());
        // Both keys are required: a missing key, or a null text_params_key, throws
        // IllegalArgumentException instead of returning partly filled args.
        if (bundle.containsKey("text_params_key")) {
            String textParamsKey;
            textParamsKey = bundle.getString("text_params_key");
            if (textParamsKey == null) {
                throw new IllegalArgumentException("Argument \"text_params_key\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("text_params_key", textParamsKey);
        } else {
            throw new IllegalArgumentException("Required argument \"text_params_key\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("current_item")) {
            int currentItem;
            currentItem = bundle.getInt("current_item");
            __result.arguments.put("current_item", currentItem);
        } else {
            throw new IllegalArgumentException("Required argument \"current_item\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getCurrentItem() {
        // Unboxes the stored Integer, so the current_item key must be present in the map.
        return (int) arguments.get("current_item");
    }

    @SuppressWarnings("unchecked")
    public String getTextParamsKey() {
        return (String) arguments.get("text_params_key");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TextBottomFragmentArgs that = (TextBottomFragmentArgs) object;
        // For each key, presence is compared first and then the value; the string comparison is
        // null-safe.
        if (arguments.containsKey("text_params_key") != that.arguments.containsKey("text_params_key")) {
            return false;
        }
        if (getTextParamsKey() != null ? !getTextParamsKey().equals(that.getTextParamsKey()) : that.getTextParamsKey() != null) {
            return false;
        }
        if (arguments.containsKey("current_item") != that.arguments.containsKey("current_item")) {
            return false;
        }
        if (getCurrentItem() != that.getCurrentItem()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash: with a null key and current_item 2, result goes from 1 to 31
        // to 31*31+2 = 963.
        int result = 1;
        result = 31 * result + (getTextParamsKey() != null ? getTextParamsKey().hashCode() : 0);
        result = 31 * result + getCurrentItem();
        return result;
    }

    @Override
    public String toString() {
        return "TextBottomFragmentArgs{"
                + "textParamsKey=" + getTextParamsKey()
                + ", currentItem=" + getCurrentItem()
                + "}";
    }
}
