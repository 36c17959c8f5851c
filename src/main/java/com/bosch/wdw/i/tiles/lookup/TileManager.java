package com.bosch.wdw.i.tiles.lookup;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.bosch.wdw.log.Logger;
import com.bosch.wdw.i.tiles.Filter;
import com.bosch.wdw.i.tiles.GeofenceLoader;
import com.bosch.wdw.i.tiles.HotspotArea;
import com.bosch.wdw.i.tiles.HotspotIndex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class TileManager {

    private static final Logger log = Logger.getInstance();

    private static final String tag = TileManager.class.getSimpleName();

    /**
     * loads Hotspots by given tile FileName Format
     */
    private final GeofenceLoader tileLoader;

    private final Context context;

    /**
     * assigns Hotspot tiles to vehicle positions
     */
    private final TileKeys keyGenerator;

    /**
     * loaded tiles
     */
    private final Set<String> loadedTiles;

    /**
     * stores all relevant hotspots based on vehicle position
     */
    private final HotspotIndex tiles;

    /**
     * filters hotspots by their country
     */
    private final CountryFilter filter;


    /**
     * countries selects the country tags kept from each loaded tile.
     */
    public TileManager(final Context context, final String[] countries) {
    	this.keyGenerator = new TileKeys();
    	this.tileLoader = new GeofenceLoader();
        this.loadedTiles = new HashSet<>();
        this.tiles = keyGenerator.getStore();
        this.context = context;
        this.filter = new CountryFilter(countries);
    }

    /**
     * Compares all basic tiles with the current position
     * @return filtered tiles of hotspots
     */
    public final synchronized HotspotIndex updateTiles(final Location vehiclePosition) {
        final Set<String> nearbyTiles = TileKeys.getNearbyTileKeys(vehiclePosition);
        // Set differences. Example: loaded {A,B} and nearby {B,C} load C and remove A.
        final Set<String> tilesToLoad = new HashSet<>(nearbyTiles);
        tilesToLoad.removeAll(loadedTiles);
        final Set<String> tileToRemove = new HashSet<>(loadedTiles);
        tileToRemove.removeAll(nearbyTiles);
        // The level check avoids building the log string when INFO is off.
        if (log.getLevel() <= Log.INFO) {
            log.info(tag, nearbyTiles + " = " + loadedTiles + " + " + tilesToLoad + " - " + tileToRemove);
        }

        // Keys are marked loaded before reading. A tile whose read fails is not retried while it
        // stays nearby.
        loadedTiles.addAll(tilesToLoad);
        loadedTiles.removeAll(tileToRemove);
        // No change in the key set returns the index untouched.
        final boolean shouldReload = !tilesToLoad.isEmpty() || !tileToRemove.isEmpty();

        if (!shouldReload) {
            return tiles;
        }

        final long startTime = System.currentTimeMillis();

        /* Add all currently needed tiles */
        for (final String uniqueTileKey : tilesToLoad) {
            try {
            	List<HotspotArea> loadedAreas = tileLoader.loadFromAssets(String.format("tiles/%s.json", uniqueTileKey),this.context);	
            	loadedAreas = filter.filterByCountries(loadedAreas);
            	// Labels each area with its tile key, so NameFilter can later find the areas of
            	// that tile.
            	for (HotspotArea h : loadedAreas)
            		h.setLabel(uniqueTileKey);
                tiles.loadAreas(loadedAreas);
            } catch (final IOException ex) {
                // A missing or unreadable asset counts as a tile without hotspots.
                log.info(tag, "Tried to load empty file " + uniqueTileKey);
            } catch (final JSONException ex) {
                log.errorWithCause(tag, "Failed to read file " + uniqueTileKey, ex);
            }
        }
        /* Remove all old tiles */
        for (final String item : tileToRemove) {
            // The add and remove sets are disjoint, so areas loaded above never carry a removed
            // key.
            tiles.setFilter(new NameFilter(item));
        }
        
        final int itemCount = tiles.getAreas().size();
        if (itemCount == 0) {
            log.warn(tag, "No elements loaded!");
        }

        if (log.getLevel() <= Log.INFO) {
            log.info(tag, "Elements in memory: " + itemCount);
            log.info(tag, "Update took " + (System.currentTimeMillis() - startTime) + " ms");
        }
        return tiles;
    }

    private static final class NameFilter extends Filter<HotspotArea> {

        private final String name;

        /**
         * Filters hotspots based on their names.
         *
         * @param name The tile name that is currently contained in the HotspotIndex and should be removed.
         */
        public NameFilter(final String name) {
            this.name = name;
        }

        @Override
        public final boolean accept(final HotspotArea input) {
            // Matches on the label set at load time. A null label never matches.
            return name.equals(input.getLabel());
        }
    }
}
