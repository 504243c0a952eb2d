package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;

/**
 * Stand-in for androidx.security:security-crypto (not served here). Without a keystore master key
 * no encrypted store can be opened, so create fails and callers fall back to plain preferences.
 */
public final class EncryptedSharedPreferences {
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
                                           PrefKeyEncryptionScheme keyScheme,
                                           PrefValueEncryptionScheme valueScheme) throws GeneralSecurityException {
        throw new GeneralSecurityException("Android keystore is not available");
    }
}
