/*
 * Retrofit API for fetching editor resources: effect, ending, audio and background group lists,
 * live sticker configuration and its version string, plus streamed file downloads. Every endpoint
 * takes its full address through @Url, so each call supplies its own URL. The base URL from the
 * config is used only when a given URL is relative. createService builds the client and the
 * converters that turn response bodies into these return types.
 */
package com.fenvaro.video.editor.data.tasks.api

import com.fenvaro.video.editor.data.bean.remote.AudioGroupList
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroupList
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroupList
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupList
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigureTypeAdapter
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerConfigure
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

import video.sticker.ConfigureType
import config.EditorConfig

interface CoService {
    @GET
    @Headers("Content-Type: application/json")
    suspend fun searchCoVideoEffect(@Url url: String): CoEffectGroupList

    @GET
    @Headers("Content-Type: application/json")
    suspend fun searchCoBaseVideoEnding(@Url url: String): CoBaseVideoEndingGroupList

    @GET
    @Headers("Content-Type: application/json")
    suspend fun searchAudios(@Url url: String): AudioGroupList

    @GET
    @Streaming
	fun download(@Url url: String): Call<ResponseBody>

    @GET
    @Headers("Content-Type: application/json")
    suspend fun searchCoVideoBackground(
        @Url url: String,
    ): CoBackgroundGroupList

    @Headers("Content-Type: application/json")
    @GET
    suspend fun getLiveStickerConfigure(
        @Url url: String,
    ): LiveStickerConfigure

    /**
     * The plain String result is produced by the scalars converter, which is registered before
     * Gson and so claims String bodies first.
     */
    @Headers("Content-Type: application/octet-stream")
    @GET
    suspend fun getLiveStickerConfigureVersion(
        @Url url: String,
    ): String

	companion object {
        fun createService(config: EditorConfig): CoService {
            // With Level.NONE the interceptor sits in the chain but logs nothing.
            val httpLoggingInterceptor = HttpLoggingInterceptor().setLevel(
                HttpLoggingInterceptor.Level.NONE)
            val okHttpClient = OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor)
				.build()

            // The custom adapter handles ConfigureType values when Gson parses
            // LiveStickerConfigure responses.
            val gson = GsonBuilder()
				.registerTypeAdapter(ConfigureType::class.java,
                    LiveStickerConfigureTypeAdapter()).create()

			// Retrofit picks the first converter factory that accepts a type, so String goes to
			// scalars and every other type to Gson. Retrofit rejects a base URL whose path does
			// not end with a slash.
			return Retrofit.Builder().baseUrl(
                config.toBaseUrl())
				.client(okHttpClient)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(
                    GsonConverterFactory.create(gson)).build().create(CoService::class.java)
        }
    }
}
