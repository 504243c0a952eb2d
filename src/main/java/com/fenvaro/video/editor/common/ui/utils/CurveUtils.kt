/*
 * Fits a half-sine ease between each pair of neighbouring screen-space points and turns those
 * points into normalized CurvePoint segments for a speed curve. insertCurvePoint and
 * getCurvePointAt share one interpolation formula: the first adds the sampled point to the list
 * and the second only returns it. buildCurveSegments maps x to a fraction of the width inside the
 * horizontal margins, and maps heights above the centre line toward maxSpeed and below it toward
 * minSpeed. It splits any segment that crosses the centre line in two. fractionToX undoes the x
 * mapping.
 */
package com.fenvaro.video.editor.common.ui.utils

import android.graphics.PointF
import app.layer.CurveConfig
import app.layer.CurvePoint
import app.video.key.HistoryKey
import kotlin.math.asin
import kotlin.math.sin

object CurveUtils {

    /**
     * Finds the first neighbour pair whose x values strictly enclose x and inserts a point on y =
     * yHalf * sin((x - midX) * π / xRange) + midY, which passes through y0 at x0 and y1 at x1. For
     * example, neighbours (0,0) and (100,100) with x = 25 give sin(-π/4) ≈ -0.707, so y ≈ 50 -
     * 35.36 = 14.64. If x equals an existing point's x or lies outside the list's range, nothing
     * is added.
     */
    fun insertCurvePoint(points: MutableList<PointF>, x: Float) {
        points.forEachIndexed { index, pointF ->
            val i = index + 1
            if (index < points.size - 1) {
                val pointF1 = points[i]
                val x0 = pointF.x
                val x1 = pointF1.x
                val y0 = pointF.y
                val y1 = pointF1.y
                val yHalf: Float = (y1 - y0) / 2
                val xRange = x1 - x0
                val offset = -(x1 - x0) / 2
                if (x > x0 && x < x1) {
                    //计算点
                    val yPoint =
                        (yHalf * sin((x - x0 + offset) * Math.PI / xRange)
                                + (y0 + y1) / 2).toFloat()
                    val p = PointF()
                    p.x = x
                    p.y = yPoint
                    points.add(i, p)
                    return
                }
            }
        }
    }

    /**
     * True if any point's y is not exactly half the curve height; an empty list gives false.
     */
    fun hasPointsOffCenter(curveConfig: CurveConfig, points: List<PointF>): Boolean {
        val height = curveConfig.height
        return points.any { it.y != height / 2f }
    }

    /**
     * Uses the same half-sine sampling as insertCurvePoint but leaves the list unchanged. Returns
     * null when x is not strictly inside a neighbour pair, including when x sits exactly on a
     * point or there are fewer than two points.
     */
    fun getCurvePointAt(points: List<PointF>, x: Float): PointF? {
        points.forEachIndexed { index, pointF ->
            val i = index + 1
            if (index < points.size - 1) {
                val pointF1 = points[i]
                val x0 = pointF.x
                val x1 = pointF1.x
                val y0 = pointF.y
                val y1 = pointF1.y
                val yHalf: Float = (y1 - y0) / 2
                val xRange = x1 - x0
                val offset = -(x1 - x0) / 2
                if (x > x0 && x < x1) {
                    //计算点
                    val yPoint =
                        (yHalf * sin((x - x0 + offset) * Math.PI / xRange)
                                + (y0 + y1) / 2).toFloat()
                    val p = PointF()
                    p.x = x
                    p.y = yPoint
                    return p
                }
            }
        }
        return null
    }

    /**
     * Emits one CurvePoint per neighbour pair, or two when the pair straddles the centre line.
     * startX and startY take the start and end x fractions, controlX and controlY repeat the whole
     * pair's fractions, endX holds the scaled amplitude and endY the speed level.
     */
    fun buildCurveSegments(curveConfig: CurveConfig, points: List<PointF>): List<CurvePoint> {
        val curveSegments = mutableListOf<CurvePoint>()
        val width = curveConfig.width
        val height = curveConfig.height
        val viewMarginHorizontal = curveConfig.viewMarginHorizontal
        val viewMarginVertical = curveConfig.viewMarginVertical
        val maxSpeed = curveConfig.maxSpeed
        val minSpeed = curveConfig.minSpeed

        points.forEachIndexed { index, pointF ->
            if (index < points.size - 1) {
                val nextPoint = points[index + 1]
                val x0 = pointF.x
                val y0 = pointF.y
                val x1 = nextPoint.x
                val y1 = nextPoint.y

                // 振幅
                val yHalf: Float = (y1 - y0) / 2

                //半宽
                val xHalf = (x1 - x0) / 2

                //中心点
                val pivot = (y0 + y1) / 2

                //特殊处理
                val centreY = height.toFloat() / 2

                //起点和终点都处于中心点 上方
                val centerSame = y0 <= centreY && y1 <= centreY

                //起点和终点都处于中心点 下方
                val centerSameBottom = y0 >= centreY && y1 >= centreY

                val speedChange = 1 - minSpeed

                val speedChangeDouble = speedChange * 2

                val acc = maxSpeed - 1

                val accDouble = acc * 2

                val change = pivot / height

                // A pair with both ends exactly on the centre line passes both tests; centerSame
                // wins, so the upper-half scaling applies.
                if (centerSame || centerSameBottom) {
                    val x0Fix = (x0 - viewMarginHorizontal) / (width - (viewMarginHorizontal * 2))
                    val x1Fix = (x1 - viewMarginHorizontal) / (width - (viewMarginHorizontal * 2))
                    val demoninat = height - (viewMarginVertical * 2)

                    val range = if (centerSame) {
                        yHalf / demoninat * accDouble
                    } else {
                        yHalf / demoninat * speedChangeDouble
                    }
                    val yRange = if (centerSame) {
                        // With height 200, zero vertical margin and maxSpeed 3, accDouble is 4, so
                        // a pivot at y 0 gives 3, at 50 gives 2 and at the centre 100 gives 1.
                        // Below the centre with minSpeed 0.5, speedChangeDouble is 1, and a pivot
                        // at 200 gives 1 - 100/200 = 0.5.
                        maxSpeed - (pivot - viewMarginVertical) / demoninat * accDouble
                    } else {
                        1 - (pivot - centreY) / demoninat * speedChangeDouble
                    }

                    val point = CurvePoint(
                        key = HistoryKey(),
                        startX = x0Fix,
                        startY = x1Fix,
                        controlX = x0Fix,
                        controlY = x1Fix,
                        endX = range,
                        endY = yRange
                    )
                    curveSegments.add(point)
                } else {
                    // 曲线穿过中心线，在交点处拆分为两段
                    val arcOffset = asin(((centreY - pivot) / yHalf).toDouble()).toFloat() * (x1 - x0) / Math.PI
                    val xDemoninat = width - (viewMarginHorizontal * 2)
                    val xa = (x0 - viewMarginHorizontal) / xDemoninat
                    val xb = ((arcOffset + x0 + xHalf - viewMarginHorizontal) / xDemoninat).toFloat()
                    val xc = (x1 - viewMarginHorizontal) / xDemoninat
                    val demoninat = height - (viewMarginVertical * 2)
                    val range1 = yHalf / demoninat

                    // y0 > y1 means the pair starts below the centre, since larger y is lower on
                    // screen. The first part therefore uses the minSpeed scaling and the second
                    // the maxSpeed scaling; the else branch swaps them.
                    if (y0 > y1) {
                        val start =
                            CurvePoint(
                                key = HistoryKey(),
                                startX = xa,
                                startY = xb,
                                controlX = xa,
                                controlY = xc,
                                endX = range1 * speedChangeDouble,
                                endY = minSpeed + speedChangeDouble * change,
                            )
                        val end =
                            CurvePoint(
                                key = HistoryKey(),
                                startX = xb,
                                startY = xc,
                                controlX = xa,
                                controlY = xc,
                                endX = range1 * accDouble,
                                endY = maxSpeed - change * accDouble,
                            )
                        curveSegments.add(start)
                        curveSegments.add(end)
                    } else {
                        val start =
                            CurvePoint(
                                key = HistoryKey(),
                                startX = xa,
                                startY = xb,
                                controlX = xa,
                                controlY = xc,
                                endX = range1 * accDouble,
                                endY = maxSpeed - accDouble * change,
                            )
                        val end =
                            CurvePoint(
                                key = HistoryKey(),
                                startX = xb,
                                startY = xc,
                                controlX = xa,
                                controlY = xc,
                                endX = range1 * speedChangeDouble,
                                endY = minSpeed + change * speedChangeDouble,
                            )
                        curveSegments.add(start)
                        curveSegments.add(end)
                    }
                }
            }
        }
        return curveSegments
    }

    /**
     * Inverse of the x normalization in buildCurveSegments: with width 1000 and margin 50,
     * fraction 0.5 gives 50 + 900 * 0.5 = 500.
     */
    fun fractionToX(curveConfig: CurveConfig, fraction: Float): Float {
        return curveConfig.viewMarginHorizontal +
                (curveConfig.width - curveConfig.viewMarginHorizontal * 2) * fraction
    }
}
