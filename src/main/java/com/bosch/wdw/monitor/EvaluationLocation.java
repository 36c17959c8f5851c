/*
 * Wraps the TargetPosition that the parser builds from the response's "location.gps" object.
 */
package com.bosch.wdw.monitor;

public final class EvaluationLocation {
    private final TargetPosition gps;

    public EvaluationLocation(TargetPosition gps) {
        this.gps = gps;
    }

    public TargetPosition getGps() {
        return gps;
    }

    @Override
    public String toString() {
        return "EvaluationLocation{" +
                "gps=" + gps +
                '}';
    }
}
