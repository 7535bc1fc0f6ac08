/*
 * Maps a JSON array of app settings onto a list of ConfigurationItem records through Gson's
 * @SerializedName keys, and lets each item and its nested records go through an Android Parcel.
 * Configuration itself is only an ArrayList; the ConfigurationItem entries inside it, not the
 * list, are Parcelable. Each record's writeToParcel writes values in one fixed order and its
 * Parcel constructor reads them back in that same order, with no field names on the wire. Nested
 * records are written inline inside their parent's stream, so adding, removing or reordering a
 * property means changing both the writer and the reader together.
 */
package com.tormerio.songkangfakevideocall.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Extending ArrayList lets a top-level JSON array map straight onto this type, with each array
 * element becoming one ConfigurationItem.
 */
class Configuration : ArrayList<Configuration.ConfigurationItem>(){
    /**
     * Every property is nullable, so a key missing from the JSON ends up as null here rather than
     * a default. The Parcel form keeps that null-or-value distinction for every field.
     */
    data class ConfigurationItem(
            @SerializedName("admobs") val admobs: List<Admob?>?,
            @SerializedName("inMobis") val inMobis: List<InMobi?>?,
            @SerializedName("facebookAudienceNetworks") val facebookAudienceNetworks: List<FacebookAudienceNetwork?>?,
            @SerializedName("artist") val artist: Artist?,
            @SerializedName("chatDuration") val chatDuration: Int?,
            @SerializedName("chatTrialAttemptThreshold") val chatTrialAttemptThreshold: Int?,
            @SerializedName("hasNews") val hasNews: Boolean?,
            @SerializedName("id") val id: Int?,
            @SerializedName("splashScreenDuration") val splashScreenDuration: Int?,
            @SerializedName("introDialogContent") val introDialogContent: String?,
            @SerializedName("imageAllUrl") val imageAllUrl: String?,
            @SerializedName("imageLogoUrl") val imageLogoUrl: String?,
            @SerializedName("introDialogTitle") val introDialogTitle: String?,
            @SerializedName("introDialogUrl") val introDialogUrl: String?,
            @SerializedName("adsNetwork") val adsNetwork: AdsNetwork?,
            @SerializedName("admob_app_id") val admob_app_id: String?,
            @SerializedName("play_console_subs_id") val play_console_subs_id: String?,
            @SerializedName("isHasIntroDialog") val isHasIntroDialog: Boolean?,
            @SerializedName("isShowRewardedAdsBeforeArtist") val isShowRewardedAdsBeforeArtist: Boolean?,
            @SerializedName("isShowRewardedAdsBeforeChat") val isShowRewardedAdsBeforeChat: Boolean?,
            @SerializedName("isUsingCleverBotApi") val isUsingCleverBotApi: Boolean?,
            @SerializedName("videoUrl") val videoUrl: String?,
            @SerializedName("videos") val videos: List<Video?>?
    ) : Parcelable {
        // Nullable values are preceded by a 0/1 presence flag; list elements carry their own flag.
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // Each list field is read as a presence flag, then the size, then one
                    // flag-prefixed element per slot. For example, admobs = [A, null] is read from
                    // 1, 2, 1, A's own fields, 0. The MutableList lambda consumes the stream in
                    // slot order, so the element count must match the size that was written.
                    if (parcel.readInt() == 0) null else Admob.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // Same list layout as admobs, but the elements are rebuilt by InMobi's
                    // creator.
                    if (parcel.readInt() == 0) null else InMobi.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // Same list layout again, with the elements rebuilt by
                    // FacebookAudienceNetwork's creator.
                    if (parcel.readInt() == 0) null else FacebookAudienceNetwork.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else Artist.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AdsNetwork.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // Videos are the last values in the stream, matching the end of writeToParcel.
                    // Anything added after them in one method must be added at the same spot in
                    // the other.
                    if (parcel.readInt() == 0) null else Video.createFromParcel(parcel)
                })

        // Writes fields in exactly the order the Parcel constructor reads them. A Parcel has no
        // field markers, so one out-of-place write shifts every later read. Nullable Ints and
        // Booleans are written as a flag plus a value, while Strings are written directly.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null list writes only the single 0, with no size. An empty list writes 1 then 0,
            // so null and empty survive the round trip as different values.
            if (admobs == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(admobs.size)
                for (admob in admobs) {
                    // Null elements inside a list keep their position: a 0 flag takes the slot
                    // instead of the element's fields.
                    if (admob == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        admob.writeToParcel(parcel, flags)
                    }
                }
            }
            if (inMobis == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(inMobis.size)
                for (inMobi in inMobis) {
                    if (inMobi == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        inMobi.writeToParcel(parcel, flags)
                    }
                }
            }
            if (facebookAudienceNetworks == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(facebookAudienceNetworks.size)
                for (network in facebookAudienceNetworks) {
                    if (network == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        network.writeToParcel(parcel, flags)
                    }
                }
            }
            // Artist is written inline after its flag. The reader must then call Artist's creator
            // at this same point in the stream.
            if (artist == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                artist.writeToParcel(parcel, flags)
            }
            // A nullable Int takes two ints when present and one when null. For example,
            // chatDuration = 30 writes 1, 30, while null writes just 0.
            if (chatDuration == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(chatDuration)
            }
            if (chatTrialAttemptThreshold == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(chatTrialAttemptThreshold)
            }
            // A Boolean becomes a flag plus 1 or 0, and the reader turns it back with != 0. So
            // hasNews = false writes 1, 0, while null writes only 0.
            if (hasNews == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (hasNews) 1 else 0)
            }
            if (id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(id)
            }
            if (splashScreenDuration == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(splashScreenDuration)
            }
            // These strings need no flag, because Parcel.writeString accepts null and readString
            // returns it.
            parcel.writeString(introDialogContent)
            parcel.writeString(imageAllUrl)
            parcel.writeString(imageLogoUrl)
            parcel.writeString(introDialogTitle)
            parcel.writeString(introDialogUrl)
            // The enum is stored by its constant name and rebuilt with valueOf. A name that does
            // not match a constant of AdsNetwork at read time makes valueOf throw
            // IllegalArgumentException.
            if (adsNetwork == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(adsNetwork.name)
            }
            // Plain strings again, read back by the two readString calls that follow the
            // AdsNetwork value.
            parcel.writeString(admob_app_id)
            parcel.writeString(play_console_subs_id)
            // The four flag-prefixed Booleans are written in this order, and that order must match
            // the four Boolean reads in the constructor.
            if (isHasIntroDialog == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isHasIntroDialog) 1 else 0)
            }
            if (isShowRewardedAdsBeforeArtist == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isShowRewardedAdsBeforeArtist) 1 else 0)
            }
            if (isShowRewardedAdsBeforeChat == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isShowRewardedAdsBeforeChat) 1 else 0)
            }
            if (isUsingCleverBotApi == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isUsingCleverBotApi) 1 else 0)
            }
            // videoUrl is written before the videos list, which matches the readString that comes
            // just before the list in the constructor.
            parcel.writeString(videoUrl)
            if (videos == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(videos.size)
                for (video in videos) {
                    if (video == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        video.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        // Returns 0 because none of the written fields is a file descriptor.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion object CREATOR is what gives the class the static CREATOR field
        // that Android's Parcelable machinery looks up.
        companion object CREATOR : Parcelable.Creator<ConfigurationItem> {
            override fun createFromParcel(parcel: Parcel): ConfigurationItem {
                return ConfigurationItem(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, which the framework fills
             * in later.
             */
            override fun newArray(size: Int): Array<ConfigurationItem?> {
                return arrayOfNulls(size)
            }
        }

        // Parcel layout is a flag, then id if present, then metrics as a nullable string. InMobi
        // and FacebookAudienceNetwork use the same layout, but each is rebuilt only by its own
        // creator at its own position.
        data class Admob(
                @SerializedName("id") val id: Int?,
                @SerializedName("metrics") val metrics: String?
        ) : Parcelable {
            /**
             * Reads id through its presence flag and then metrics, in the same order as
             * writeToParcel below.
             */
            constructor(parcel: Parcel) : this(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString())

            /**
             * For example, id = 5 with metrics = null writes 1, 5 and then a null string, while id
             * = null writes only 0 before metrics.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
                parcel.writeString(metrics)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Admob> {
                override fun createFromParcel(parcel: Parcel): Admob {
                    return Admob(parcel)
                }

                override fun newArray(size: Int): Array<Admob?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Same two-field layout as Admob, but InMobi is a separate type with its own creator.
        data class InMobi(
                @SerializedName("id") val id: Int?,
                @SerializedName("metrics") val metrics: String?
        ) : Parcelable {
            /**
             * Reads the id flag, then id if present, then metrics, matching the writer below.
             */
            constructor(parcel: Parcel) : this(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString())

            /**
             * Writes the id as a flag plus value, then metrics as a nullable string.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
                parcel.writeString(metrics)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<InMobi> {
                override fun createFromParcel(parcel: Parcel): InMobi {
                    return InMobi(parcel)
                }

                override fun newArray(size: Int): Array<InMobi?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Same flagged-id-plus-string layout as Admob and InMobi.
        data class FacebookAudienceNetwork(
                @SerializedName("id") val id: Int?,
                @SerializedName("metrics") val metrics: String?
        ) : Parcelable {
            /**
             * Reads the id flag, then id if present, then metrics, in writer order.
             */
            constructor(parcel: Parcel) : this(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString())

            /**
             * Writes the id through its presence flag, then metrics.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
                parcel.writeString(metrics)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<FacebookAudienceNetwork> {
                override fun createFromParcel(parcel: Parcel): FacebookAudienceNetwork {
                    return FacebookAudienceNetwork(parcel)
                }

                override fun newArray(size: Int): Array<FacebookAudienceNetwork?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Layout is a flagged id followed by name. This is read inline within the
        // ConfigurationItem stream right after its own presence flag.
        data class Artist(
                @SerializedName("id") val id: Int?,
                @SerializedName("name") val name: String?
        ) : Parcelable {
            /**
             * Reads the id through its flag, then name, matching writeToParcel.
             */
            constructor(parcel: Parcel) : this(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString())

            /**
             * Writes the id as a flag plus value, then name as a nullable string.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
                parcel.writeString(name)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Artist> {
                override fun createFromParcel(parcel: Parcel): Artist {
                    return Artist(parcel)
                }

                override fun newArray(size: Int): Array<Artist?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Unlike the other nested records, Video starts with a string. Its order is artistName,
        // then the id flag and id, then imageUrl and videoUrl.
        data class Video(
                @SerializedName("artistName") val artistName: String?,
                @SerializedName("id") val id: Int?,
                @SerializedName("imageUrl") val imageUrl: String?,
                @SerializedName("videoUrl") val videoUrl: String?
        ) : Parcelable {
            /**
             * For example, a stream of "X", 1, 7, "i", "v" becomes artistName X, id 7, imageUrl i
             * and videoUrl v. A 0 in place of 1, 7 gives id null, and the next value read is then
             * imageUrl.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString())

            /**
             * The write order here must stay in step with the four reads in the constructor above.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(artistName)
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
                parcel.writeString(imageUrl)
                parcel.writeString(videoUrl)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Video> {
                override fun createFromParcel(parcel: Parcel): Video {
                    return Video(parcel)
                }

                override fun newArray(size: Int): Array<Video?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
