/*
 * Polygon region with an id, a country code, a settable label and a bounding box computed once
 * from its vertices. containsPoint runs an even-odd crossing test over the stored vertices, and
 * distanceToPoint uses it to return 0 for inside points, otherwise the smallest distance in meters
 * to any edge, measured with Android's Location.distanceBetween. isWithinBox uses the cached
 * bounds to check whether the whole area fits in a box.
 */
package com.bosch.wdw.i.tiles;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.location.Location;

import java.util.List;

public final class HotspotArea {

    /**
     * Vertices in order; edges are formed only between consecutive entries, so the ring is closed
     * only if the last vertex repeats the first, as GeoJSON rings do.
     */
    private final List<GeoPoint> points;

    /**
     * Fixed at construction; with an empty point list they stay at the infinities, which makes
     * isWithinBox true for every box.
     */
    private final double minLat;

    private final double minLon;

    private final double maxLat;

    private final double maxLon;

    private final String id;

    /**
     * The only mutable field; null until setLabel is called.
     */
    private String label;

    private final String country;

    /**
     * The list is stored as given, so later changes to it alter the shape used by containsPoint
     * and distanceToPoint but not the bounds computed here.
     */
    public HotspotArea(final List<GeoPoint> points, final String id, final String country) {
        this.points = points;
        this.id = id;
        this.country = country;
        double latMin = Double.POSITIVE_INFINITY;
        double lonMin = Double.POSITIVE_INFINITY;
        double latMax = Double.NEGATIVE_INFINITY;
        double lonMax = Double.NEGATIVE_INFINITY;
        for (final GeoPoint geoPoint : points) {
            latMin = min(latMin, geoPoint.getLat());
            lonMin = min(lonMin, geoPoint.getLon());
            latMax = max(latMax, geoPoint.getLat());
            lonMax = max(lonMax, geoPoint.getLon());
        }
        minLat = latMin;
        minLon = lonMin;
        maxLat = latMax;
        maxLon = lonMax;
    }

    /**
     * Even-odd rule: counts crossings of a ray from the point toward increasing latitude. Example
     * with the closed square (0,0),(0,1),(1,1),(1,0),(0,0) as (lat,lon) and point (0.5,0.5): the
     * edge at lat 0 lies below the point, the constant-longitude edges are skipped, and the edge
     * at lat 1 lies above and toggles once, giving inside.
     */
    final boolean containsPoint(final GeoPoint geoPoint) {
        int result = 0;
        for (int i = 1; i < points.size(); i++) {
            final double ilat1 = points.get(i).getLat();
            final double ilon1 = points.get(i).getLon();
            final double ilat2 = points.get(i - 1).getLat();
            final double ilon2 = points.get(i - 1).getLon();
            // A half-open longitude range counts a vertex shared by two edges once and skips edges
            // of constant longitude, which also keeps the division below from dividing by zero.
            if ((ilon1 <= geoPoint.getLon() && geoPoint.getLon() < ilon2)
                    || (ilon2 <= geoPoint.getLon() && geoPoint.getLon() < ilon1)) {
                // Linear interpolation gives the edge's latitude at the point's longitude; a
                // crossing counts when the point lies south of it.
                if (geoPoint.getLat()
                        < (ilat2 - ilat1) * (geoPoint.getLon() - ilon1) / (ilon2 - ilon1) + ilat1) {
                    result = 1 - result;
                }
            }
        }
        return result == 1;
    }

    /**
     * Returns 0 inside, otherwise the minimum over all edges of the point-to-segment distance in
     * meters; with fewer than two points it returns positive infinity.
     */
    final double distanceToPoint(final GeoPoint geoPoint) {
        if (containsPoint(geoPoint)) {
            return 0;
        }
        double returnValue = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size() - 1; i++) {
            final GeoPoint first = points.get(i);
            final GeoPoint second = points.get(i + 1);
            final double distanceGeoPointFirst = distanceMeters(first, geoPoint);
            final double distanceGeoPointSecond = distanceMeters(second, geoPoint);
            final double distanceSecondFirst = distanceMeters(second, first);

            // a is the distance from p to second and b the distance from p to first; each is
            // checked against the edge length to find a vertex angle that may be obtuse.
            final double a = distanceMeters(second, geoPoint);
            final double b = distanceMeters(first, geoPoint);
            final boolean swapped;

            boolean obtuse = false;
            // focal is the longest side; if it is longer than both other sides, the angle opposite
            // it may be obtuse, which the law of cosines check below confirms.
            if (a > distanceSecondFirst && a > b) {
                obtuse = true;
                swapped = false;
            } else if (b > distanceSecondFirst && b > a) {
                obtuse = true;
                swapped = true;
            } else {
                swapped = false;
            }
            final double focal;
            final double extra;
            if (swapped) {
                focal = b;
                extra = a;
            } else {
                focal = a;
                extra = b;
            }

            // focal squared above the sum of the other two squares means the angle at the far
            // endpoint is obtuse, so the perpendicular foot falls outside the segment and the
            // nearer endpoint is closest. Example: first (0,0), second (0,1), p (0,3): b=3 > c=1
            // and a=2, 9 > 4+1, so the result is the endpoint distance 2.
            if (obtuse && (focal * focal > extra * extra + distanceSecondFirst * distanceSecondFirst)) {
                returnValue = min(returnValue, min(distanceGeoPointFirst, distanceGeoPointSecond));
            } else {
                // Projects p onto the infinite line through first and second, treating latitude
                // and longitude as flat planar coordinates; num is the cross product of the edge
                // direction with the first-to-p vector, and den is the squared edge length.
                final double num =
                        (second.getLat() - first.getLat()) * (geoPoint.getLon() - first.getLon())
                                - (second.getLon() - first.getLon())
                                        * (geoPoint.getLat() - first.getLat());
                final double den =
                        (second.getLat() - first.getLat()) * (second.getLat() - first.getLat())
                                + (second.getLon() - first.getLon())
                                        * (second.getLon() - first.getLon());
                final double dist = num / den;
                // Example: first (0,0), second (0,2), p (1,1): num = 0*1 - 2*1 = -2, den = 4, dist
                // = -0.5, so orthoPoint = (1 + 2*-0.5, 1 - 0) = (0,1), the foot on the edge.
                final GeoPoint orthoPoint =
                        new GeoPoint(
                                geoPoint.getLat() + (second.getLon() - first.getLon()) * dist,
                                geoPoint.getLon() - (second.getLat() - first.getLat()) * dist);
                final double distance = distanceMeters(geoPoint, orthoPoint);
                if (distance < returnValue) {
                    returnValue = distance;
                }
            }
        }
        return returnValue;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Uses the cached bounds, so the whole area must lie inside the box, edges inclusive; partial
     * overlap returns false.
     */
    final boolean isWithinBox(final GeoPoint minCoordinates, final GeoPoint maxCoordinates) {
        return (minLat >= minCoordinates.getLat()
                && maxLat <= maxCoordinates.getLat()
                && minLon >= minCoordinates.getLon()
                && maxLon <= maxCoordinates.getLon());
    }

    public final String getId() {
        return id;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0] as a float, which is
     * widened to double here.
     */
    private static double distanceMeters(final GeoPoint p1, final GeoPoint p2) {
        float[] results = new float[1];
        Location.distanceBetween(p1.getLat(), p1.getLon(), p2.getLat(), p2.getLon(), results);
        return results[0];
    }

    public final String getCountry() {
        return country;
    }
}
