package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;

/**
 * Stand-in for androidx.security:security-crypto (not served by the registries this build uses).
 * There is no Android keystore here, so getOrCreate fails as it does on a device whose keystore is
 * unavailable; callers fall back to plain preferences.
 */
public final class MasterKeys {
    public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder(
            "_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();

    private MasterKeys() {
    }

    public static String getOrCreate(KeyGenParameterSpec spec) throws GeneralSecurityException {
        throw new GeneralSecurityException("Android keystore is not available");
    }
}
