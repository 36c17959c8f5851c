package com.bosch.wdw.i.tiles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of a hierarchical tile structure that is used to efficiently organize the
 * geofences. Each tile is a rectangle between a minimum and a maximum corner and is
 * split at its center into four sub-tiles. An item is stored in the deepest tile it
 * fits into; items that fit into no sub-tile stay in this tile. Empty child tiles
 * are not kept.
 */
public final class TileNode {

    /*
     * Constants
     */

    private final int maxItems;
    /**
     * Tile corners in latitude/longitude; insert accepts only items whose box check passes for
     * these bounds.
     */
    private final GeoPoint minCorner;
    private final GeoPoint maxCorner;
    private final int maxDepth;
    
    /**
     * Midpoint of the latitude and longitude ranges, used as the split point for all four
     * children. Example: min (0,0) and max (2,4) give center (1,2).
     */
    private final double centerX;
    private final double centerY;

    /**
     * Quadrant slots in the order insertIntoChildren creates them: 0 lower-left, 1 upper-left, 2
     * upper-right, 3 lower-right. A null slot means no child exists there.
     */
    private final TileNode[] children = {
    		null, /*0*/
    		null, /*1*/
    		null, /*2*/
    		null, /*3*/
    };

    /*
     * Dynamic variables
     */

    private final List<HotspotArea> items = new LinkedList<>();
    
    /**
     * Outline of this tile. findNearest uses its distance to skip whole subtrees.
     */
    private final HotspotArea representation;

    /*
     * Constructors
     */

    TileNode(final GeoPoint min, final GeoPoint max, int maxDepth, int maxItems) {
        this.minCorner = min;
        this.maxCorner = max;
        this.maxDepth = maxDepth;
        this.centerX = (min.getLat() + max.getLat()) / 2;
        this.centerY = (min.getLon() + max.getLon()) / 2;
        this.maxItems = maxItems;
        
        // Closed ring of the four corners. The first point is repeated at the end to close the
        // polygon.
        final GeoPoint p1 = new GeoPoint(min.getLat(),min.getLon());//|  1---2
        final GeoPoint p2 = new GeoPoint(min.getLat(),max.getLon());//|  |   |
        final GeoPoint p3 = new GeoPoint(max.getLat(),max.getLon());//|  0---3
        final GeoPoint p4 = new GeoPoint(max.getLat(),min.getLon());//---------
        final GeoPoint p5 = new GeoPoint(min.getLat(),min.getLon());
        
        List<GeoPoint> poly = new ArrayList<>(5);
        poly.add(p1);
        poly.add(p2);
        poly.add(p3);
        poly.add(p4);
        poly.add(p5); //repeat first point since it's a polygon
        
        representation = new HotspotArea(poly, "nodeRepresentation", "NodeRepresentationCountry");
        
    }

    /**
     * Inserts an item into the first child node that accepts it. Child nodes are created
     * on demand and dropped again if they do not accept the item.
     * @return true if the item could be inserted into a child
     */
    private boolean insertIntoChildren(final HotspotArea item, final int currentDepth) {
        // First fit in slot order. An item that crosses the center fits no quadrant and yields
        // false.
        for(int qu = 0; qu < children.length; qu++){
            if (children[qu] == null) {
            	// create the tile, quadrant needs to be differentiated
                switch(qu){
                case 0: children[qu] = this.createLowerLeftChild(); break;
                case 1: children[qu] = this.createUpperLeftChild(); break;
                case 2: children[qu] = this.createUpperRightChild(); break;
                case 3: children[qu] = this.createLowerRightChild(); break;
                }
                if (children[qu].insert(item, currentDepth + 1)) {
                    return true;
                }
                // Drop the child created for this attempt again, so no empty tiles are kept.
                children[qu] = null;
            } else {
                if (children[qu].insert(item, currentDepth + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private TileNode createUpperRightChild() {
        return new TileNode(new GeoPoint(centerX, centerY),
                new GeoPoint(maxCorner.getLat(), maxCorner.getLon()), this.maxDepth, this.maxItems);
    }

    private TileNode createUpperLeftChild() {
        return new TileNode(new GeoPoint(minCorner.getLat(), centerY),
                new GeoPoint(centerX, maxCorner.getLon()), this.maxDepth, this.maxItems);
    }

    private TileNode createLowerLeftChild() {
        return new TileNode(new GeoPoint(minCorner.getLat(), minCorner.getLon()),
                new GeoPoint(centerX, centerY), this.maxDepth, this.maxItems);
    }

    private TileNode createLowerRightChild() {
        return new TileNode(new GeoPoint(centerX, minCorner.getLon()),
                new GeoPoint(maxCorner.getLat(), centerY), this.maxDepth, this.maxItems);
    }
    
    // public API


    /**
     * Inserts an item into the tile structure.
     *
     * @param item         The item to add to the tile structure.
     * @param currentDepth Depth of this tile within the tile hierarchy.
     * @return Whether the item could be added anywhere within this node's tile structure.
     */
    final boolean insert(final HotspotArea item, final int currentDepth) {
        // don't add hotspot if it does't fit into the tile
        if (!item.isWithinBox(minCorner, maxCorner)) {
            return false;
        }

        // At maxDepth the tile never splits, so items pile up here without regard to maxItems.
        final boolean reachedMaxDepth = currentDepth >= maxDepth;
        if (reachedMaxDepth) {
            // This is the deepest level, just add item here
            items.add(item);
            return true;
        }

        // Only a tile without children fills up to maxItems. Once any child exists, new items go
        // straight to the quadrants.
        boolean allSectionsEmpty = true;
        for (TileNode ch : children)
			if (ch != null){
				allSectionsEmpty = false;
				break;
			}

        if (allSectionsEmpty) {
            // If there are not already enough items in this node, just add the new one
            final boolean enoughItems = items.size() >= maxItems;
            if (!enoughItems) {
                items.add(item);
                return true;
            } else {
                // Not enough space in this tile anymore,
                // so forward items to child elements now,
                // if they fit in one single sub-tile region.
                // Otherwise, they stay in this node
                for (final Iterator<HotspotArea> it = items.iterator(); it.hasNext(); ) {
                    // Runs once, when a leaf first overflows. Items that fit a quadrant move down.
                    // Straddling items stay here, removed through the iterator so the list is not
                    // modified mid-loop.
                    final HotspotArea currentItem = it.next();
                    if (insertIntoChildren(currentItem, currentDepth)) {
                        it.remove();
                    }
                }
            }
        }
        //try to insert the current hotspot into one of the quadrants
        if(insertIntoChildren(item, currentDepth)){
        	return true;
        }

        // The item fits into no child, so it stays in this node
        items.add(item);
        return true;
    }


    /**
     * Returns the first item containing the point, checking own items before children in slot
     * order, or null if the point is outside this tile. With overlapping areas, that order decides
     * the result.
     */
    final HotspotArea findItemAt(final GeoPoint point) {
        if (!point.isInBox(minCorner, maxCorner)) {
            return null;
        }
        for (final HotspotArea item : items) {
            if (item.containsPoint(point)) {
                return item;
            }
        }
        HotspotArea result;
        for (final TileNode child : children) {
        	if (child != null) {
	            result = child.findItemAt(point);
	            if (result != null) {
	                return result;
	            }
        	}
        }
        return null;
    }


    /**
     * Finds the nearest item to a given point in the entire tile
     * hierarchy.
     *
     * @param nearestMatch  This is the match to start the search with. Its item is only
     *                      kept if nothing closer can be found.
     * @param point         The point to which the nearest item should be found
     * @return The nearest match, may return <code>nearestMatch</code> if no between child elements closer one can be found
     */
    final HotspotMatch findNearest(HotspotMatch nearestMatch, final GeoPoint point) {
        // First check ourselves
        for (HotspotArea item : items) {
            // nearestMatch must be non-null, and its starting distance bounds the search. Only
            // strictly closer items replace it.
            final double currentDistance = item.distanceToPoint(point);
            if (currentDistance < nearestMatch.getDistance()) {
                nearestMatch.setHotspot(item);
                nearestMatch.setDistance(currentDistance);
            }
        }

        // Now all child elements
        for (TileNode child : children) {
        	// The boundary distance is a lower bound for every item in the child, because items
        	// enter a tile only inside its box. With '<=', children at an equal distance are still
        	// searched.
        	if (child != null) {
	            // Only search in child if the boundary is actually closer to improve performance
	            final boolean couldBeCloser = child.representation.distanceToPoint(point) <= nearestMatch.getDistance();
	            if (couldBeCloser) {
	                nearestMatch = child.findNearest(nearestMatch, point);
	            }
        	}
        }

        return nearestMatch;
    }

    /**
     * Collects all elements in the tile hierarchy.
     *
     * @param collectInto The collection to collect all elements into
     */
    public final void collectAll(final List<HotspotArea> collectInto) {
        // Appends to the given list without clearing it. Items of this tile come before those of
        // its children.
        collectInto.addAll(items);
        for (final TileNode child : children) {
        	if (child != null) {
        		child.collectAll(collectInto);
        	}
        }
    }

    /**
     * Post-order removal. Children are filtered first, then pruned only if they have neither items
     * nor children, which keeps the no-empty-child rule.
     */
    public final void removeMatching(final Filter<HotspotArea> filter) {
        for (final Iterator<HotspotArea> it = items.iterator(); it.hasNext(); ) {
            final HotspotArea item = it.next();
            if (filter.accept(item)) {
                it.remove();
            }
        }

        // now the child elements
        for(int i = 0; i < children.length; i++){
        	if (children[i] == null) {
        		continue;
        	}
        	//process children first, then check if the result is an empty child
        	children[i].removeMatching(filter);
            // Read after the recursive call, so emptiness reflects the already filtered subtree.
            final TileNode child = children[i];

            // If the child is now empty, remove it
            boolean shouldRemove = child.items.isEmpty();
            if (shouldRemove) {
                for (TileNode newChild : child.children)
                	if (newChild != null) {
                		shouldRemove = false;
                		break;
                	}
            }
            if (shouldRemove) {
                children[i] = null;
            }
        }

    }
}
