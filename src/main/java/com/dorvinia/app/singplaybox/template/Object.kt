/*
 * Root template type storing its OBJECT_TYPE; the default clone keeps only that type, and copy
 * does nothing.
 */
package com.dorvinia.app.singplaybox.template

open class Object(private val objectType: OBJECT_TYPE) {
  open fun cloneObject(): Object {
    return Object(objectType)
  }

  open fun copy(newObject: Object) {
  }
}
