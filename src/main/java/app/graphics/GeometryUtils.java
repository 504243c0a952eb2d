package app.graphics;

import android.graphics.RectF;

public abstract class GeometryUtils {

    public static final RectF UNIT_RECT = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    
    public static float angleBetweenLines(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Vertical lines have no finite slope; compare directions instead, folded into (-90, 90].
        if (x1 == x0 || x2 == x0) {
            float diff = (float) Math.toDegrees(Math.atan2(y2 - y0, x2 - x0) - Math.atan2(y1 - y0, x1 - x0)) % 180.0f;
            // Java's % keeps the dividend's sign, so diff lies in (-180, 180); e.g. 135 folds to
            // -45.
            return diff > 90.0f ? diff - 180.0f : (diff <= -90.0f ? diff + 180.0f : diff);
        }
        float slopeBase = (y1 - y0) / (x1 - x0);
        float slopeCompare = (y2 - y0) / (x2 - x0);
        double tangentDenominator = 1.0 + (slopeCompare * slopeBase);
        // Uses tan(angle) = (m2 - m1) / (1 + m1 * m2); a zero denominator means the lines are
        // perpendicular.
        return tangentDenominator == 0.0 ? 90.0f : (float) Math.toDegrees(Math.atan((slopeCompare - slopeBase) / tangentDenominator));
    }

    public static float angleDifference(float x0, float y0, float x1, float y1, float x2, float y2) {
        float angle1 = (float) Math.toDegrees(Math.atan2(y0 - y2, x0 - x2));
        float angle2 = (float) Math.toDegrees(Math.atan2(y0 - y1, x0 - x1));
        // Not normalized, so the result can go beyond plus or minus 180.
        return angle1 - angle2;
    }

    public static float distanceRatio(float x0, float y0, float x1, float y1, float x2, float y2) {
        float baseDistance = (float) Math.sqrt(Math.pow(x0 - x1, 2.0d) + Math.pow(y0 - y1, 2.0d));
        // Result is |0-2| / |0-1|; if points 0 and 1 coincide, the float division gives Infinity
        // or NaN.
        return ((float) Math.sqrt(Math.pow(x0 - x2, 2.0d) + Math.pow(y0 - y2, 2.0d))) / baseDistance;
    }

}
