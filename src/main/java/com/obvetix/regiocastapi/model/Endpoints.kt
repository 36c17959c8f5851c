/*
 * Endpoints holds a set of endpoint strings that Gson fills from JSON keys through
 * @SerializedName, and it can be passed between Android components as a Parcelable. writeToParcel
 * writes the 26 strings in declaration order. CREATOR rebuilds an instance through the private
 * Parcel constructor, which reads them back in that same order. A Parcel carries no field names,
 * so the write list and the read list must stay aligned. Adding, removing or reordering a property
 * means changing both, or every later value lands in the wrong property.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Properties whose JSON key uses underscores, such as podcast_library, get camelCase names here;
 * chat is the only property typed nullable.
 */
data class Endpoints(
    @SerializedName("advanceWarning")
    val advanceWarning: String,
    @SerializedName("alarm")
    val alarm: String,
    @SerializedName("alarmContentTypes")
    val alarmContentTypes: String,
    @SerializedName("alarmSounds")
    val alarmSounds: String,
    @SerializedName("chat")
    val chat: String?,
    @SerializedName("config")
    val config: String,
    @SerializedName("contactForm")
    val contactForm: String,
    @SerializedName("deleteSequence")
    val deleteSequence: String,
    @SerializedName("displayAds")
    val displayAds: String,
    @SerializedName("epg")
    val epg: String,
    @SerializedName("epgTypes")
    val epgTypes: String,
    @SerializedName("errors")
    val errors: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("narrators")
    val narrators: String,
    @SerializedName("newsletter")
    val newsletter: String,
    @SerializedName("pingback")
    val pingback: String,
    @SerializedName("sleepAids")
    val sleepAids: String,
    @SerializedName("startpage")
    val startpage: String,
    @SerializedName("podcast_library")
    val podcastLibrary: String,
    @SerializedName("podcast_home")
    val podcastHome: String,
    @SerializedName("podcast_feed")
    val podcastFeed: String,
    @SerializedName("texts")
    val texts: String,
    @SerializedName("onboarding_welcome")
    val onboardingWelcome: String,
    @SerializedName("onboarding_push")
    val onboardingPush: String,
    @SerializedName("onboarding_location")
    val onboardingLocation: String,
    @SerializedName("onboarding_privacy")
    val onboardingPrivacy: String
) : Parcelable {
    // Returns 0 because the object holds only strings and no file descriptors.
    override fun describeContents() = 0

    // Writes every property as a string, chat included; writeString accepts null, so a missing
    // chat value comes back as null.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(advanceWarning)
        dest.writeString(alarm)
        dest.writeString(alarmContentTypes)
        dest.writeString(alarmSounds)
        dest.writeString(chat)
        dest.writeString(config)
        dest.writeString(contactForm)
        dest.writeString(deleteSequence)
        dest.writeString(displayAds)
        dest.writeString(epg)
        dest.writeString(epgTypes)
        dest.writeString(errors)
        dest.writeString(name)
        dest.writeString(narrators)
        dest.writeString(newsletter)
        dest.writeString(pingback)
        dest.writeString(sleepAids)
        dest.writeString(startpage)
        dest.writeString(podcastLibrary)
        dest.writeString(podcastHome)
        dest.writeString(podcastFeed)
        dest.writeString(texts)
        dest.writeString(onboardingWelcome)
        dest.writeString(onboardingPush)
        dest.writeString(onboardingLocation)
        dest.writeString(onboardingPrivacy)
    }
    // CREATOR is the static field Android looks up by name to unparcel Endpoints; @JvmField
    // exposes it as a plain Java field instead of a getter.
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Endpoints> {
            override fun createFromParcel(source: Parcel) = Endpoints(source)
            override fun newArray(size: Int) = arrayOfNulls<Endpoints>(size)
        }
    }

    // Kotlin evaluates constructor arguments left to right, so the 26 readString calls consume the
    // Parcel in exactly the order writeToParcel wrote it, from advanceWarning to
    // onboardingPrivacy.
    private constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString())
}
