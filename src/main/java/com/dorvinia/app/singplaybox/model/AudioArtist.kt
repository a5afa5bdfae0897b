/*
 * Carries an artist's key and name as a Parcelable, written and read back in key-then-name order.
 */
package com.dorvinia.app.singplaybox.model

import android.os.Parcel
import android.os.Parcelable

class AudioArtist(
    val key: String,     // 아티스트 key
    val name: String?    // 아티스트 이름
) : Parcelable {

    protected constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AudioArtist> = object : Parcelable.Creator<AudioArtist> {
            override fun createFromParcel(source: Parcel): AudioArtist {
                return AudioArtist(source)
            }

            override fun newArray(size: Int): Array<AudioArtist?> {
                return arrayOfNulls(size)
            }
        }
    }
}
