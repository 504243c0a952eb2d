/*
 * Builds the navigation action with id EditorUiIds.action_music_to_volume, carrying the current
 * clip key and two origin flags. The constructor stores all three values in a map under their
 * Bundle keys. getArguments copies them into a Bundle, and the getters read the map back. equals
 * and hashCode use those values plus the action id, so two actions with equal arguments compare
 * equal.
 */
package com.fenvaro.video.editor.common.ui.bottom.music;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.fenvaro.video.editor.common.ui.EditorUiIds;

import java.util.HashMap;

public abstract class MusicBottomFragmentDirections {

    /**
     * Forwards to the constructor, so a null clip key fails here too.
     */
    public static ActionMusicToVolume actionMusicToVolume(String currentClipKey, boolean isFromMusic, boolean isFromPip) {
        return new ActionMusicToVolume(currentClipKey, isFromMusic, isFromPip);
    }

    public static class ActionMusicToVolume implements NavDirections {
        /**
         * A raw map keyed by the Bundle names, with the boolean flags stored boxed.
         */
        public final HashMap arguments = new HashMap();

        public ActionMusicToVolume(String currentClipKey, boolean isFromMusic, boolean isFromPip) {
            // A null key throws IllegalArgumentException before any argument is stored.
            if (currentClipKey == null) {
                throw new IllegalArgumentException("Argument \"current_clip_key\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("current_clip_key", currentClipKey);
                this.arguments.put("is_from_music", isFromMusic);
                this.arguments.put("is_from_pip", isFromPip);
            }
        }

        @Override
        public int getActionId() {
            // NavDirections reports this id as the action to navigate with.
            return EditorUiIds.action_music_to_volume;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor stores all three keys, so every branch runs and the Bundle ends with
            // three entries.
            if (this.arguments.containsKey("current_clip_key")) {
                String current_clip_key = (String) this.arguments.get("current_clip_key");
                __result.putString("current_clip_key", current_clip_key);
            }
            if (this.arguments.containsKey("is_from_music")) {
                boolean is_from_music = (Boolean) this.arguments.get("is_from_music");
                __result.putBoolean("is_from_music", is_from_music);
            }
            if (this.arguments.containsKey("is_from_pip")) {
                boolean is_from_pip = (Boolean) this.arguments.get("is_from_pip");
                __result.putBoolean("is_from_pip", is_from_pip);
            }
            return __result;
        }

        public String getCurrentClipKey() {
            return (String) this.arguments.get("current_clip_key");
        }

        public boolean isFromMusic() {
            // Unboxing finds a value because the constructor always stores this key.
            return (Boolean) this.arguments.get("is_from_music");
        }

        public boolean isFromPip() {
            return (Boolean) this.arguments.get("is_from_pip");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                ActionMusicToVolume that = (ActionMusicToVolume) object;
                // Compares the presence of each key, then its value, then the action id; the
                // clip-key comparison handles null on either side.
                if (this.arguments.containsKey("current_clip_key") != that.arguments.containsKey("current_clip_key")) {
                    return false;
                } else if (this.getCurrentClipKey() != null ? !this.getCurrentClipKey().equals(that.getCurrentClipKey()) : that.getCurrentClipKey() != null) {
                    return false;
                } else if (this.arguments.containsKey("is_from_music") != that.arguments.containsKey("is_from_music")) {
                    return false;
                } else if (this.isFromMusic() != that.isFromMusic()) {
                    return false;
                } else if (this.arguments.containsKey("is_from_pip") != that.arguments.containsKey("is_from_pip")) {
                    return false;
                } else if (this.isFromPip() != that.isFromPip()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Worked form: with key hash h, and music flag m and pip flag p as 0 or 1, the result
            // is 29791*(31+h) + 961*m + 31*p + actionId, wrapping on int overflow.
            result = 31 * result + (this.getCurrentClipKey() != null ? this.getCurrentClipKey().hashCode() : 0);
            result = 31 * result + (this.isFromMusic() ? 1 : 0);
            result = 31 * result + (this.isFromPip() ? 1 : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMusicToVolume(actionId=" + this.getActionId() + "){currentClipKey=" + this.getCurrentClipKey() + ", isFromMusic=" + this.isFromMusic() + ", isFromPip=" + this.isFromPip() + "}";
        }
    }

}
