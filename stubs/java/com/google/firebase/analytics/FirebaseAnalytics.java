// Stand-in for Firebase Analytics (not served here): the real names; events are written to the log
// only, nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
