/*
 * Root of the server's audio group response, filled by Gson from "version" and "audio_effect". Its
 * equality covers both fields, and groups compare through AudioGroup.equals, so nested audios are
 * ignored.
 */
package com.fenvaro.video.editor.data.bean.remote

import com.google.gson.annotations.SerializedName

/**
 * 远程音频组列表
 * @param version 远程音频组列表版本
 * @param audioGroup 音频列表
 * */
class AudioGroupList {
    @SerializedName("version")
    private var version: Int = 0

    /**
     * Only Gson sets this, through the private setter's backing field. equals, hashCode and
     * toString throw UninitializedPropertyAccessException if the JSON had no "audio_effect" key.
     */
    @SerializedName("audio_effect")
    lateinit var audioGroup: List<AudioGroup>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioGroupList) return false
        if (version != other.version) return false
        if (audioGroup != other.audioGroup) return false
        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + audioGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "AudioGroupList(version=$version, audioGroup=$audioGroup)"
    }


}
