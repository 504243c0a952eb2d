package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java glue (org.fmod.FMOD), which the native fmod library needs on Android.
 * The stand-in voice changer library (stubs/native/fmod-voice-changer) needs no Java glue, so this
 * only remembers whether it is initialised.
 */
public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void close() {
        context = null;
    }

    public static boolean checkInit() {
        return context != null;
    }
}
