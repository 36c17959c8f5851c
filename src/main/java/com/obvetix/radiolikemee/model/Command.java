/*
 * Carries an open-this-link request as a Parcel of three values, written and read in the same
 * order: the type ordinal, the link, and autoStart as 0 or 1.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screen the app is asked to open when started from outside (the alarm clock entry opens the
 * alarm overview by smart link).
 */
public class Command implements Parcelable {

    public enum CommandType {
        SMART_LINK
    }

    private final CommandType type;
    private final String link;
    private final boolean autoStart;

    public Command(CommandType type, String link, boolean autoStart) {
        this.type = type;
        this.link = link;
        this.autoStart = autoStart;
    }

    public String getLink() {
        return link;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal ties the parcel to the enum's order: reordering constants changes what a
        // parcel decodes to, and an out-of-range value throws on read.
        dest.writeInt(type.ordinal());
        dest.writeString(link);
        dest.writeInt(autoStart ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads follow the write order.
            return new Command(CommandType.values()[source.readInt()], source.readString(), source.readInt() != 0);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };
}
