/*
 * Describes one media entry with its URIs, type, timing, title, artist and album id. It implements
 * Parcelable so it can be passed in Bundles and Intents: writeToParcel flattens the fields, and
 * the Parcel constructor rebuilds them through CREATOR.
 */
package com.dorvinia.app.singplaybox.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
        val uri: Uri,
        val mediaType: Int,
        val thumbnailUri: Uri,
        val dateAdded: Int,
        val duration: Int,
        val title: String?,
        val artist: String?,
        val albumId: Int
): Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only shifts every later read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Uri::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readParcelable(Uri::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(mediaType)
        parcel.writeParcelable(thumbnailUri, flags)
        parcel.writeInt(dateAdded)
        parcel.writeInt(duration)
        parcel.writeString(title)
        parcel.writeString(artist)
        parcel.writeInt(albumId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR, because the Parcelable contract looks up that static field to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
