package promotion.api

import android.content.Context
import com.fenvaro.promotion.statistics.api.ApiService
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import statistics.StatisticsHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import json.ApiAdapter

/**
 * 统一管理 API Service 的单例提供类。
 * <p>
 * 通过配置好的 OkHttpClient、Moshi、Retrofit.Builder 构造 API 接口实例。
 */
object ApiServiceProvider {

    /**
     * 配置 OkHttpClient，设置超时时间。
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .build()

    /**
     * 配置 Moshi 序列化库，并注册适配器。
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(ApiAdapter())
        .build()

    /**
     * 使用 Moshi 作为解析器的 Retrofit 基础构建器。
     */
    private val retrofitBuilder = Retrofit.Builder()
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))

    /**
     * API Service 的延迟初始化单例。
     */
    @Volatile
    private var apiService: ApiService? = null

    /**
     * 获取 ApiService，单例。
     * <p>
     * 根据是否为调试环境切换基础域名，同时允许强制指定国内域名。
     *
     * @param context 上下文，用于判断构建版本是否为调试包。
     * @param inChinaMainland 是否强制使用国内域名。
     * @return 构建完成的 ApiService 实例。
     */
    fun getApiService(context: Context, inChinaMainland: Boolean = false): ApiService {
        // 已初始化则直接复用。
        apiService?.let { return it }
        // The first call fixes the base URL; later calls return the same instance and ignore their
        // context and inChinaMainland. Building stays inside the lock because baseUrl mutates the
        // shared builder.
        return synchronized(this) {
            // 双重检查，确保多线程情况下仅初始化一次。
            apiService ?: retrofitBuilder
                .apply {
                    // This check wins over inChinaMainland, which then has no effect.
                    if (StatisticsHelper.isDebugEnabled(context)) {
                        baseUrl("https://files.vendor.example/")
                    } else {
                        // Retrofit requires each base URL to end with '/'.
                        baseUrl(if (inChinaMainland) "https://appcommon.vendor.example/" else "https://pro.vendor.example/")
                    }
                }
                .build()
                .create(ApiService::class.java)
                .also { apiService = it }
        }
    }

}
