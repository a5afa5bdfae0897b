/*
 * Holds one album's id, name, artist and artwork path so it can be passed between Android
 * components as a Parcelable. writeToParcel writes the four fields, and CREATOR rebuilds an album
 * through the Parcel constructor.
 */
package com.dorvinia.app.singplaybox.model

import android.os.Parcel
import android.os.Parcelable

class AudioAlbum(
    val albumId: Int,                  // 앨범Id
    val name: String?,                 // 앨범 이름
    var artist: String?,               // 앨범 아티스트 이름
    var thumbnailPath: String?         // 앨범 그림 URI
) : Parcelable {

    /**
     * Reads an int, then three strings, in the same order writeToParcel writes them; changing the
     * order in only one of the two places shifts every later field.
     */
    protected constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(albumId)
        dest.writeString(name)
        dest.writeString(artist)
        dest.writeString(thumbnailPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AudioAlbum> = object : Parcelable.Creator<AudioAlbum> {
            override fun createFromParcel(source: Parcel): AudioAlbum {
                return AudioAlbum(source)
            }

            override fun newArray(size: Int): Array<AudioAlbum?> {
                return arrayOfNulls(size)
            }
        }
    }
}
