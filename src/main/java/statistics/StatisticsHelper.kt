/*
 * Context extensions that read statistics settings from the app's Application and report a user
 * record to a statistics endpoint. getAppKey and isDebugEnabled both go through getApplication and
 * expect a StatisticsApplication. reportUser loads or creates the stored User and waits until the
 * local midnight after the last upload. On an accepted response it records the upload time in
 * StatisticsDatabase.
 */
package statistics

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import promotion.api.ApiServiceProvider
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.exception.StatisticsConfigException
import config.StatisticsApplication
import app.statistics.model.User
import java.util.Calendar
import java.util.UUID

/**
 * Returns null when the application context is not an Application. Throws
 * StatisticsConfigException when it is not a StatisticsApplication or when its appKey is empty.
 */
fun Context.getAppKey(): String? {
    val application = getApplication()
    var result: String? = null
    if (application != null) {
        if (application is StatisticsApplication) {
            val app = application as StatisticsApplication
            result = if (!TextUtils.isEmpty(app.appKey))
                app.appKey
            else
                throw StatisticsConfigException()
        } else {
            throw StatisticsConfigException()
        }
    }
    return result
}


/**
 * Falls back to "1.0.0" when the package lookup fails.
 */
fun Context.getAppVersion(): String {
    return try {
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "1.0.0"
    }
}

fun Context.getApplication(): Application? {
    return if (applicationContext is Application)
        applicationContext as Application
    else
        null
}

fun Context.isDebugEnabled(): Boolean {
    val application = getApplication()
    return if (application == null) {
        false
    } else {
        if (application is StatisticsApplication) {
            val app = application as StatisticsApplication
            return app.isDebugEnabled
        } else {
            false
        }
    }
}

fun Context.reportUser(
    statisticsDatabase: StatisticsDatabase,
    optinalParam: String?
): Boolean {
    var isFirst: String? = null
    var user: User? = null
    // Only the first stored user is used. An empty table marks a first report, with a new random
    // id that is saved only after the server accepts it.
    val list = statisticsDatabase.userDao().all
    if (list.isEmpty()) {
        user = User(UUID.randomUUID().toString())
        isFirst = "1"
    } else {
        isFirst = "0"
        user = list[0]
    }
    // A null or empty parameter returns false before any request or database write.
    if (optinalParam == null || TextUtils.isEmpty(optinalParam)) {
        return false
    }
    user.nickname = optinalParam
    user.note = getAppVersion()
    // Example: a last upload at 15:30 on day D gives nextDay = 00:00 on D+1 in the device time
    // zone. Any call before then returns true without sending.
    if (isFirst == "0") {
        val upload = user.uploadTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = upload
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val nextDay = calendar.timeInMillis
        if (System.currentTimeMillis() < nextDay) {
            return true
        }
    }
    return try {
        val headers = hashMapOf<String?, String?>(
            "Content-Type" to "application/x-www-form-urlencoded",
            "Accept" to "application/json"
        )
        val bodys = hashMapOf(
            "uu" to user.userId,
            "aa" to isFirst,
            "ii" to user.nickname,
            "app_ver" to user.note,
            "rr" to System.currentTimeMillis().toString()
        )

        // execute() is synchronous, so the calling thread is blocked for the whole request.
        val response = ApiServiceProvider.getApiService(applicationContext)
            .statisticsUser(headers, bodys).execute()

        if (response.isSuccessful) {
            val result = response.body()
            // Both an HTTP success and a body status code of 200 are required. A new user is
            // inserted, while an existing user only gets its upload time updated.
            if (result != null && result.status.code == 200) {
                if (isFirst == "1") {
                    user.uploadTime = System.currentTimeMillis()
                    statisticsDatabase.userDao().insert(user)
                } else {
                    statisticsDatabase.userDao()
                        .updateUploadTime(user.userId, System.currentTimeMillis())
                }
                return true
            }
        }
        return false
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        false
    }
}
