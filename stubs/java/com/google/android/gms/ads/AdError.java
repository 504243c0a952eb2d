/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here. Same names
 * and signatures as the SDK for what the app calls; ads never fill: every load reports
 * "No fill." (error code 3) to its callback on the main thread, nothing is ever shown.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
    }
}
