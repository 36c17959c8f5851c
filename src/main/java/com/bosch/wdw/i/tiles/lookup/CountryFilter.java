/*
 * Filters hotspot areas by country tag. The constructor stores the allowed names, and
 * filterByCountries returns a new list of the areas whose getCountry value matches one of them.
 * Matching goes through the nested CaseInsensitiveList, whose contains compares with
 * equalsIgnoreCase instead of equals, so "us" and "US" count as the same name.
 */
package com.bosch.wdw.i.tiles.lookup;

import com.bosch.wdw.i.tiles.HotspotArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CountryFilter {

    /*
     * Constants
     */
    private final CaseInsensitiveList names = new CaseInsensitiveList();

    /**
     * Used as a control structure for keeping only items with names like DE, US, ...
     * @param namesToKeep
     */
    CountryFilter(final String[] namesToKeep) {
        // The given names are copied into a case-insensitive list. An empty array keeps nothing.
        this.names.addAll(Arrays.asList(namesToKeep));
    }

    /**
     * Keeps only geofences which are tagged with one of the given names,
     * compared case-insensitively.
     *
     * @param input All input geofences.
     * @return geofences which are tagged with one of the given names
     */
    final List<HotspotArea> filterByCountries(final List<HotspotArea> input) {
        // A new LinkedList, so the input stays unchanged and input order is kept; empty input or
        // no match gives an empty list.
        final List<HotspotArea> filtered = new LinkedList<>();
        for (final HotspotArea item : input) {
            // Matches the country tag ignoring case, so "de" keeps items tagged "DE".
            if (names.contains(item.getCountry())) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    public static final class CaseInsensitiveList extends ArrayList<String> {

        @Override
        public final boolean contains(Object another) {
        	// Only Strings are expected. A null argument throws NullPointerException, and another
        	// type throws ClassCastException.
        	final String s = (String) another;
            final Iterator<String> it = iterator();
            while (it.hasNext()) {
                // Linear scan with s as the receiver: one comparison per stored name, and a null
                // stored name is simply no match.
                if (s.equalsIgnoreCase(it.next()))
                    return true;
            }
            return false;
        }
    }
}
