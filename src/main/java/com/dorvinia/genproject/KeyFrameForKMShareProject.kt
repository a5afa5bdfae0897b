package com.dorvinia.genproject

import com.lanlaza.dorvinia.wire.KMProto

/**
 * One keyframe of a layer: where it sits, how it is scaled and turned at a time in seconds.
 * Values never set stay 0 (scale 1).
 */
class KeyFrameForKMShareProject {
    private var time = 0f
    private var x = 0f
    private var y = 0f
    private var scalex = 1f
    private var scaley = 1f
    private var angle = 0f

    fun setTime(time: Float) {
        this.time = time
    }

    fun setX(x: Int) {
        this.x = x.toFloat()
    }

    fun setY(y: Int) {
        this.y = y.toFloat()
    }

    fun setScalex(scalex: Float) {
        this.scalex = scalex
    }

    fun setScaley(scaley: Float) {
        this.scaley = scaley
    }

    fun setAngle(angle: Int) {
        this.angle = angle.toFloat()
    }

    fun asProto(): KMProto.KMProject.KeyFrame {
        return KMProto.KMProject.KeyFrame.Builder()
            .time(time)
            .x(x)
            .y(y)
            .scalex(scalex)
            .scaley(scaley)
            .angle(angle)
            .build()
    }
}
