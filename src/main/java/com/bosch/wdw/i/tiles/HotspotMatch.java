/*
 * Mutable pairing of a HotspotArea with its distance in meters to a query point; HotspotIndex
 * creates it and updates it in place between queries.
 */
package com.bosch.wdw.i.tiles;

public final class HotspotMatch {

    private HotspotArea hotspot;

    private double distance;

    HotspotMatch(final HotspotArea hotspot, final double distance) {
        this.hotspot = hotspot;
        this.distance = distance;
    }

    public final HotspotArea getHotspot() {
        return hotspot;
    }

    public final double getDistance() {
        return distance;
    }

    public final void setHotspot(final HotspotArea hotspot) {
        this.hotspot = hotspot;
    }

    public final void setDistance(final double distance) {
        this.distance = distance;
    }
}
