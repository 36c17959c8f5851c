/*
 * Holds three fixed integer ids under URL key names.
 */
package io.norrozo;

public final class UrlResourceIds {

    public static final int km_base_url = 2130903045;
    public static final int km_dashboard_url = 2130903046;
    public static final int km_helpcenter_url = 2130903047;

}
