/*
 * Mutable bean that ServerMessageParser fills from the response's "meta" object. Fields that were
 * never set stay null and print as null.
 */
package com.bosch.wdw.monitor;

/**
 * Metadata received from the server
 */
public final  class Meta {
    /**
     * The parser sets the two heading fields with optInt, so a missing key gives 0 and not null.
     */
    private Integer headingDirection;
    /**
     * The parser uses getInt for radius and lifetime, so a response without them is rejected with
     * a JSONException.
     */
    private Integer radius;
    private Integer lifetime;
    private Integer headingRelevance;

    public void setHeadingDirection(Integer headingDirection) {
        this.headingDirection = headingDirection;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setLifetime(Integer lifetime) {
        this.lifetime = lifetime;
    }

    public void setHeadingRelevance(Integer headingRelevance) {
        this.headingRelevance = headingRelevance;
    }

    @Override
    public String toString() {
        return "Meta{" +
                "headingDirection=" + headingDirection +
                ", radius=" + radius +
                ", lifetime=" + lifetime +
                ", headingRelevance=" + headingRelevance +
                '}';
    }

    public Integer getRadius() {
        return radius;
    }

    public Integer getLifetime() {
        return lifetime;
    }

    public Integer getHeadingRelevance() {
        return headingRelevance;
    }
}
