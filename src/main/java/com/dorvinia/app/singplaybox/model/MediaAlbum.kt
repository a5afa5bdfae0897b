package com.dorvinia.app.singplaybox.model

/**
 * A video bucket of the device gallery, or the "all" album (bucket id 0) that lists every video.
 * thumbnailPath is the content uri of its newest video and counter the number of its videos; both
 * are filled in while MediaRetriever walks the videos.
 */
class MediaAlbum(
    val bucketId: Long,                // MediaStore bucket id, 0 for the "all" album
    val bucketName: String,            // bucket name shown in the album list
    var thumbnailPath: String?,        // content uri of the album's newest video
    var counter: Int,                  // number of videos in the album
    val isBucket: Boolean              // true for a real bucket, false for the "all" album
)
