package fenvaro.iab.lib.core.utils

import java.util.Locale

object MicrosFormatter {

    /**
     * 将 Micros 格式化为保留两位小数的价格字符串，例如价格 3.50 在 Micros 中表示为 3500000。
     * 结果中的 ".00" 会被去掉。
     */
    fun format2(micros: Long): String {
        // 3_500_000 gives "3.50", while 3_000_000 gives "3.00", which becomes "3".
        val pos = micros / 1_000_000f
        return String.format(Locale.US, "%.2f", pos).replace(".00", "")
    }

}
