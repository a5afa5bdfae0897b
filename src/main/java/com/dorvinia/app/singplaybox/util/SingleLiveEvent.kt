package com.dorvinia.app.singplaybox.util

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This LiveData only calls the observers if there's an
 * explicit call to setValue() or call().
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by setValue and cleared by the first dispatch, so a value reaches the observers once and
     * is not replayed on re-subscribe.
     */
    private val mPending = AtomicBoolean(false)
    private val observerOwners = mutableMapOf<Observer<in T>, LifecycleOwner>()
    /**
     * One LiveData observer fans each value out to every observer in the map.
     */
    private val internalObserver = Observer<T> { t ->
        if (mPending.compareAndSet(true, false)) {
            observerOwners.keys.forEach {
                it.onChanged(t)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observerOwners[observer] = owner
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observerOwners.remove(observer)
            }
        })
        // The internal observer is registered only once, tied to the first owner's lifecycle.
        // Observers added under later owners are delivered while that owner is active.
        if (!hasObservers()) {
            super.observe(owner, internalObserver)
        }
    }

    override fun removeObservers(owner: LifecycleOwner) {
        observerOwners.values.removeAll { it == owner }
        super.removeObservers(owner)
        if (!hasObservers()) {
            observerOwners.values.firstOrNull()?.let { super.observe(it, internalObserver) }
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        observerOwners.remove(observer)
        super.removeObserver(observer)
    }

    @MainThread
    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }
}
