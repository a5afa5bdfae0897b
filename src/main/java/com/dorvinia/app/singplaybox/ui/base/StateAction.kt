package com.dorvinia.app.singplaybox.ui.base

/**
 *      Interface defining common state actions, each returning true by default.
 */
interface StateAction {
    /**
     * Implementers override only the states they react to; the rest report true.
     */
    fun ready(id: String):Boolean = true
    fun play():Boolean = true
    fun resume(): Boolean = true
    fun paused():Boolean = true
    fun stopped(): Boolean = true
    fun background(): Boolean = true
    fun changed(id: String): Boolean = true
}
