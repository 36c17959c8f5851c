/*
 * Turns an alarm sound file name into a raw resource id by mapping each known name to its
 * lowercase resource name without the .mp3 extension. getIdentifier resolves that name at runtime
 * and returns 0 if the app has no such resource.
 */
package com.obvetix.radiolikemee.commons.alarm;

import android.content.Context;

/**
 * Maps the alarm sound file names to resource ids in the app's
 * {@code res/raw/}. Unknown or missing file names fall back to the
 * notification/fallback sound.
 */
public class SoundResolver {

    public static int getSoundResourceId(Context context, String soundFileName) {
        String resourceName;
        // Null becomes "", so the switch on a String does not throw.
        switch (soundFileName == null ? "" : soundFileName) {
            case "berliner_morgen.mp3":
                resourceName = "berliner_morgen";
                break;
            case "festival.mp3":
                resourceName = "festival";
                break;
            // Matching is case-sensitive: only the capital-I spelling matches, and it maps to the
            // lowercase name that Android resource names require.
            case "Ibiza_sonnenaufgang.mp3":
                resourceName = "ibiza_sonnenaufgang";
                break;
            case "relax_we.mp3":
                resourceName = "relax_we";
                break;
            case "retro_wecker.mp3":
                resourceName = "retro_wecker";
                break;
            case "notification_and_fallback.mp3":
            default:
                resourceName = "notification_and_fallback";
                break;
        }
        return context.getResources().getIdentifier(
                resourceName, "raw", context.getPackageName());
    }

    /**
     * Same lookup as the default branch, for callers that need the fallback sound directly.
     */
    public static int getFallbackSoundResourceId(Context context) {
        return context.getResources().getIdentifier(
                "notification_and_fallback", "raw", context.getPackageName());
    }
}
