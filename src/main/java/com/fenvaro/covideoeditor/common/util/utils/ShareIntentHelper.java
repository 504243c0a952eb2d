/*
 * Builds an ACTION_SEND intent that carries a content URI and launches it through a system
 * chooser. The intent can be limited to one receiving app picked by a ShareTarget. shareImage asks
 * componentFor for that target's component and keeps only its package, so the chooser lists only
 * that app's matching activities. Targets with no mapping leave the intent open to every app that
 * accepts it.
 */
package com.fenvaro.covideoeditor.common.util.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareIntentHelper {
    public static void shareImage(Context context, Uri imagePath, String title, ShareTarget shareTarget, String shareDialogTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Read permission on the stream URI passes to whichever activity receives the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, imagePath);
        intent.setType(title);
        // The result is null for email and def, so those targets get no package restriction.
        ComponentName componentName = componentFor(shareTarget);
        if (componentName != null) {
            intent.setPackage(componentName.getPackageName());
        }

        Intent shareIntent = Intent.createChooser(intent, shareDialogTitle);
        // This check resolves the inner send intent, not the chooser. When no installed activity
        // handles it, the method returns without starting anything and without reporting it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    /**
     * The mapping goes by the constants' declaration order, so reordering or inserting ShareTarget
     * constants changes which package each target gets. email (6) and def (7) fall to the default
     * case and yield null.
     */
    public static ComponentName componentFor(ShareTarget shareTarget) {
        switch(shareTarget.ordinal()) {
            case 0:
                return new ComponentName("com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler");
            case 1:
                return new ComponentName("com.google.android.youtube", "com.google.android.youtube.UploadIntentHandlingActivity");
            case 2:
                return new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            case 3:
                return new ComponentName("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
            case 4:
                return new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
            case 5:
                return new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            default:
                return null;
        }
    }

    public enum ShareTarget {
        messenger(-1, -1),
        youtube(-1, -1),
        facebook(-1, -1),
        instagram(-1, -1),
        whatsapp(-1, -1),
        line(-1, -1),
        email(-1, -1),
        def(-1, -1);

        /**
         * Every constant passes -1 for both icon and str.
         */
        int icon;
        int str;

        ShareTarget(int icon, int str) {
            this.icon = icon;
            this.str = str;
        }

        /**
         * Lists the constants in declaration order, the same order that values() returns.
         */
        public static ShareTarget[] allTargets() {
            return new ShareTarget[]{messenger, youtube, facebook, instagram, whatsapp, line, email, def};
        }

        public int getIcon() {
            return icon;
        }

        public int getStr() {
            return str;
        }
    }
}
