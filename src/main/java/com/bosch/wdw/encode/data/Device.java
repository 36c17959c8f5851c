/*
 * Holds the device model, OS version and maker that ObservationEncoder writes into the "device"
 * object.
 */
package com.bosch.wdw.encode.data;

import android.os.Build;

public final class Device {

    /**
     * Built once when the class loads, using Build.BRAND as the maker. The constructor is private,
     * so this is the only instance there is.
     */
    public static final Device current = new Device(Build.MODEL, Build.VERSION.RELEASE, Build.BRAND);

    private final String model;
    private final String osVersion;
    private final String maker;

    private Device(String model, String osVersion, String maker) {
        this.model = model;
        this.osVersion = osVersion;
        this.maker = maker;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getModel() {
        return model;
    }

    public String getMaker() {
        return maker;
    }

    @Override
    public String toString() {
        return "Device{" +
                "osVersion='" + osVersion + '\'' +
                ", model='" + model + '\'' +
                ", maker='" + maker + '\'' +
                '}';
    }
}
