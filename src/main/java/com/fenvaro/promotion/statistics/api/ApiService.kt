package com.fenvaro.promotion.statistics.api

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The statistics server's API (promotion.api.ApiServiceProvider builds it). */
interface ApiService {
    /** Reports this device (form fields uu, aa, ii, app_ver, rr); the reply's status code is 200 on success. */
    @FormUrlEncoded
    @POST("statistics/user")
    fun statisticsUser(@HeaderMap headers: Map<String?, String?>, @FieldMap body: Map<String, String?>): Call<ApiResult>
}

/** A reply of the statistics server: {"status":{"code":200}}. */
class ApiResult(val status: ApiStatus)

class ApiStatus(val code: Int, val message: String? = null)
