package com.dorvinia.app.singplaybox.template

/**
 * A time value measured in seconds or as a ratio, counted from the beginning or the end; the
 * defaults are 0, ratio and begin.
 */
class TimeObject(
    var value: Float = 0f,
    var unit: TIME_UNIT = TIME_UNIT.RATIO,
    var base: TIME_BASE = TIME_BASE.BEGIN
) : Object(OBJECT_TYPE.TIME_OBJECT) {
    enum class TIME_BASE(val value: String) {
        BEGIN("begin"),
        END("end")
    }

    enum class TIME_UNIT(val value: String) {
        SEC("sec"),
        RATIO("ratio")
    }

    override fun cloneObject(): Object {
        return TimeObject(value, unit, base)
    }
}
