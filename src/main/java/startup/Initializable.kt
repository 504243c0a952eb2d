/*
 * Contract for startup components that receive the application context; the default init only logs
 * the component's name.
 */
package startup

import android.content.Context
import com.fenvaro.covideoeditor.common.util.utils.LogUtils

/**
 * 初始化接口
 */
interface Initializable {

    /**
     * 初始化方法
     */
    fun init(applicationContext: Context) {
        LogUtils.error(getName(), "init ${getName()}")
    }

    fun getName(): String
}
