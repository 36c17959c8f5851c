/*
 * Immutable latitude and longitude pair in degrees, with package-level accessors and a
 * bounding-box test.
 */
package com.bosch.wdw.i.tiles;

public final class GeoPoint {

    private final double lat;

    private final double lon;

    public GeoPoint(final double lat, final double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    final double getLat() {
        return this.lat;
    }

    final double getLon() {
        return this.lon;
    }

    /**
     * Inclusive on every edge, so a point lying exactly on the border counts as inside;
     * minCoordinates must hold the smaller latitude and longitude.
     */
    final boolean isInBox(final GeoPoint minCoordinates, final GeoPoint maxCoordinates) {
        return (this.lat >= minCoordinates.lat
                && this.lat <= maxCoordinates.lat
                && this.lon >= minCoordinates.lon
                && this.lon <= maxCoordinates.lon);
    }
}
