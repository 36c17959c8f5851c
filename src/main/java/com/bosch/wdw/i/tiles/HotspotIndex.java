/*
 * Wraps a TileNode tree of HotspotAreas created once with fixed arguments, and keeps three pieces
 * of state between calls: the first loaded area as a seed, the last nearest match and the last
 * area found to contain a point. matchPoint and findArea start from that state, so repeated
 * queries for nearby points reuse the previous answer. setFilter removes areas from the tree and
 * clears any state that pointed at a removed area.
 */
package com.bosch.wdw.i.tiles;

import java.util.LinkedList;
import java.util.List;

public final class HotspotIndex {

    private HotspotArea firstArea = null;

    private HotspotArea currentArea;

    private final TileNode index =
            new TileNode(new GeoPoint(35.0, -10.0), new GeoPoint(66.0, 30.0), 11, 12);

    private HotspotMatch currentMatch;

    public final void loadAreas(final List<HotspotArea> areas) {
        for (final HotspotArea area : areas) {
            index.insert(area, 0);
        }
        if (!areas.isEmpty()) {
            firstArea = areas.get(0);
        }
    }

    /**
     * Returns null until areas with a first element have been loaded. The match's distance is
     * refreshed for the new point before findNearest, so findNearest receives the previous
     * hotspot's distance to this point rather than to an earlier one.
     */
    public final HotspotMatch matchPoint(final GeoPoint geoPoint) {
        if (currentMatch == null && firstArea != null) {
            currentMatch = new HotspotMatch(firstArea, firstArea.distanceToPoint(geoPoint));
        }
        if (currentMatch != null) {
            currentMatch.setDistance(currentMatch.getHotspot().distanceToPoint(geoPoint));
            currentMatch = index.findNearest(currentMatch, geoPoint);
        }
        return currentMatch;
    }

    /**
     * If the point is still inside the last found area the tree is skipped; otherwise the tree
     * result, possibly null, replaces the cached area.
     */
    public final HotspotArea findArea(final GeoPoint geoPoint) {
        if (currentArea != null && currentArea.containsPoint(geoPoint)) {
            return currentArea;
        } else {
            currentArea = index.findItemAt(geoPoint);
            return currentArea;
        }
    }

    /**
     * Builds a new list on every call, so callers can change it without touching the index.
     */
    public final List<HotspotArea> getAreas() {
        final LinkedList<HotspotArea> areas = new LinkedList<>();
        index.collectAll(areas);
        return areas;
    }

    /**
     * An area for which filter.accept returns true is treated as removed; the seed then falls back
     * to the first remaining area, or to null if none remain.
     */
    public final void setFilter(final Filter<HotspotArea> filter) {
        index.removeMatching(filter);
        // Removed areas leave the seed, the last match and the last found area too.
        if (firstArea != null && filter.accept(firstArea)) {
            final List<HotspotArea> areas = getAreas();
            firstArea = areas.isEmpty() ? null : areas.get(0);
        }
        if (currentMatch != null && filter.accept(currentMatch.getHotspot())) {
            currentMatch = null;
        }
        if (currentArea != null && filter.accept(currentArea)) {
            currentArea = null;
        }
    }
}
