/*
 * Drives the on-screen countdown before recording and starts recording when the timer runs out,
 * sharing its count and tick counters with the caller through Ref.IntRef boxes.
 */
package com.dorvinia.app.singplaybox.ui.main

import android.os.CountDownTimer
import android.view.View
import kotlin.jvm.internal.Ref
import timber.log.Timber

class RecordStartCountdownTimer(private val fragment: RecordFragment, private val count: Ref.IntRef, private val tick: Ref.IntRef, millis: Long, interval: Long) : CountDownTimer(millis, interval)
{
    override fun onTick(time: Long)
    {
        // The shown count only changes on every second tick
        if(tick.element % 2 == 0)
        {
            fragment.binding.txtRecordCountdown.text = "${count.element}"
            // The decrement sits inside the log message, which is built before Timber.d runs, so
            // removing this line stops the count falling; count 3 shows 3 on tick 0, then 2 on
            // tick 2.
            Timber.d("[recordStartCountdown] ${count.element--}, time:$time")
        }
        tick.element++
    }


    override fun onFinish()
    {
        Timber.d("[recordStartCountdown] finish ${count.element}")
        fragment.binding.recordCountdown.visibility = View.GONE
        fragment.viewModel.startStopRecord(false)
    }
}
