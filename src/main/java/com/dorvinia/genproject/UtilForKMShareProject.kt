package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto

/**
 * Proto values shared by the timeline items of a shared project.
 */
object UtilForKMShareProject {
    /**
     * The identity 3x3 matrix, row by row: no move, scale or rotation.
     */
    fun asProtoForMatrix(): KMProto.KMProject.Matrix {
        return KMProto.KMProject.Matrix.Builder()
            .values(listOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
            .build()
    }

    /**
     * One key/value entry per map entry, in the map's iteration order.
     */
    fun makeStringHashMap(map: HashMap<String, String>): List<KMProto.KMProject.StringHashMapEntry> {
        return map.map { (key, value) ->
            KMProto.KMProject.StringHashMapEntry.Builder().key(key).value(value).build()
        }
    }
}
