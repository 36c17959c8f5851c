package com.bosch.wdw.monitor;

/**
 * computes the difference between two angles in whole degrees
 */
public final class AngleUtils {

    /**
     * returns the absolute difference of the two angles, between 0 and 180 degree
     *
     * @param angle1
     * @param angle2
     * @return difference in degree
     */
    public static int angleDifference(final double angle1, final double angle2) {
        // Truncates before the modulo: 350 and 10 give 340, folded to 20; 10.9 degrees count as
        // 10.
        final int result = (int) Math.abs(angle2 - angle1) % 360;
        return result > 180 ? 360 - result : result;
    }
}
