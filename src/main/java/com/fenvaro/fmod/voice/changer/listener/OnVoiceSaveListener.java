package com.fenvaro.fmod.voice.changer.listener;

/**
 * Save callbacks of the voice changer. onSaving gets the percentage done; onSaveCompleted gets
 * null on success, else an error message.
 */
public interface OnVoiceSaveListener {
    void onSaveCompleted(String msg);

    void onSaving(int progress);
}
