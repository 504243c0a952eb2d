package app.layer

/**
 * 曲线速度数据类
 */
data class CurveConfig(
    /**视频宽**/
    var width: Int = 0,
    /**视频高**/
    var height: Int = 0,
    /**横坐标边距**/
    var viewMarginHorizontal: Float = 0f,
    /**纵坐标边距**/
    var viewMarginVertical: Float = 0f,
    /**点最大速度**/
    var maxSpeed: Float = 10f,
    /**点最小速度**/
    var minSpeed: Float = 0.1f,
    /**点半径**/
    var pointRadius: Float = 0f
)
