/*
 * Top-level payload that ObservationEncoder.encode takes as its only input. It bundles the
 * metadata, the device and the ordered observations.
 */
package com.bosch.wdw.encode.data;

import java.util.List;

/**
 * The data that is to be sent to the server (containing metadata and observations)
 */
public final class ObservedData {
    private final MetaData meta;
    private final Device device;
    private final List<Observation> observations;

    /**
     * None of the arguments is checked. The encoder dereferences all three, so each must be
     * non-null before encode is called.
     */
    public ObservedData(MetaData meta, Device device, List<Observation> observations) {
        this.meta = meta;
        this.device = device;
        this.observations = observations;
    }

    public MetaData getMeta() {
        return meta;
    }

    public Device getDevice() {
        return device;
    }

    public List<Observation> getObservations() {
        return observations;
    }

    @Override
    public String toString() {
        return "ObservedData{" +
                "meta=" + meta +
                ", device=" + device +
                ", observations=" + observations +
                '}';
    }
}
