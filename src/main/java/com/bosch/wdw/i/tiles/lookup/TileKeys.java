/*
 * Maps a location to the names of the 1° latitude by 2° longitude tiles it lies in or near, and
 * owns the HotspotIndex that TileManager uses as its store.
 */
package com.bosch.wdw.i.tiles.lookup;

import android.location.Location;

import com.bosch.wdw.i.tiles.HotspotIndex;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Computes the keys of the tiles around a location and holds the hotspot store.
 */
public final class TileKeys {

    /*
     * Dynamic fields
     */

	/**
	 * storage of hotspot tiles
	 */
    private final HotspotIndex store = new HotspotIndex();

    /**
     * Formats a tile by lat lon
     */
    private static String formatTileKey(final double lat, final double lon) {
        double floorLatitude = Math.floor(lat);
        double floorLongitude = Math.floor(lon);

        floorLatitude -= Math.abs(floorLatitude) % 1;
        // Rounds longitude down to an even degree, which makes tiles 2° wide: 9.7 floors to 9 and
        // becomes 8, and -8.3 floors to -9 and becomes -10.
        floorLongitude -= Math.abs(floorLongitude) % 2;

        // The sign is tested after rounding, so 0 counts as N or E, while a latitude of -0.5
        // floors to -1 and yields S01.
        final boolean isLatPositive = floorLatitude >= 0;
        final String latitudeLetter = isLatPositive ? "N" : "S";

        final boolean isLonPositive = floorLongitude >= 0;
        final String longitudeLetter = isLonPositive ? "E" : "W";

        final String longitudeDigits = String.format(Locale.US, "%03d", (int) Math.abs(floorLongitude));
        final String latitudeDigits = String.format(Locale.US, "%02d", (int) Math.abs(floorLatitude));

        // For example, lat 48.2 and lon 9.7 give E008_N48.
        return longitudeLetter + longitudeDigits + "_" + latitudeLetter + latitudeDigits;
    }

    /**
     * returns format of surrounding tiles
     */
    public static Set<String> getNearbyTileKeys(final Location loc) {
        final Set<String> tileNames = new HashSet<>(9);
        // An empty set for a null location makes TileManager.updateTiles drop every loaded tile.
        if (loc == null) {
            return tileNames;
        }

        // Offset of around 30 km, so nearby tiles should be included
        final double d = 0.25;

        String key = loc == null ? "" : formatTileKey(loc.getLatitude(), loc.getLongitude());
        // The set absorbs duplicates: the 0.25° steps are smaller than a tile, so the nine keys
        // collapse to between one and four, e.g. lat 48.9, lon 9.1 gives E008_N48 and E008_N49.
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude(), loc.getLongitude() + d);
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude(), loc.getLongitude() - d);
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() + d, loc.getLongitude());
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() + d, loc.getLongitude() + d);
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() + d, loc.getLongitude() - d);
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() - d, loc.getLongitude());
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() - d, loc.getLongitude() + d);
        tileNames.add(key);

        key = formatTileKey(loc.getLatitude() - d, loc.getLongitude() - d);
        tileNames.add(key);

        return tileNames;
    }

    // getter

    public final HotspotIndex getStore() {
        return store;
    }

}
