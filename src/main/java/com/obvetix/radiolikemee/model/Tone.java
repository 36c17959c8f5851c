/*
 * The two strings have two encodings: Gson fills them from the backend keys title and
 * relativePath, and the Parcel form writes them by position, name first.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An alarm tone from the backend's alarm sound list: its title, and the file name that
 * SoundResolver maps to a raw resource.
 */
public class Tone implements Parcelable {

    @SerializedName("title")
    private String name;
    @SerializedName("relativePath")
    private String soundName;

    /**
     * Either value may be null; both are stored as given.
     */
    public Tone(String name, String soundName) {
        this.name = name;
        this.soundName = soundName;
    }

    public String getName() {
        return name;
    }

    public String getSoundName() {
        return soundName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(soundName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tone> CREATOR = new Creator<Tone>() {
        @Override
        public Tone createFromParcel(Parcel source) {
            // Arguments are read left to right, matching the write order of name then soundName;
            // swapping either side swaps the values.
            return new Tone(source.readString(), source.readString());
        }

        @Override
        public Tone[] newArray(int size) {
            return new Tone[size];
        }
    };
}
