// Stand-in for the device cameras behind CameraX's ProcessCameraProvider: the host has no camera,
// so the real provider finds none and bindToLifecycle fails. Here there is a front and a back
// camera; binding one hands the view port's ratio to the group's Recorder (CameraRecorderShadow),
// which records at that ratio. The real getInstance and CameraX start-up still run.
// src/test/resources/robolectric.properties registers it (shadows=, instrumentedPackages=).
package com.dorvinia.app.singplaybox.shadows

import android.util.Rational
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraConfig
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.internal.ImmutableZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(ProcessCameraProvider::class)
class CameraProviderShadow {
    private val bound = ArrayList<Recorder>()

    @Implementation
    fun hasCamera(selector: CameraSelector): Boolean = selector.lensFacing in MAX_ZOOM

    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, group: UseCaseGroup): Camera {
        val maxZoom = MAX_ZOOM[selector.lensFacing] ?: throw IllegalArgumentException("No available camera can be found")
        for (useCase in group.useCases) {
            val recorder = (useCase as? VideoCapture<*>)?.output as? Recorder ?: continue
            // Without a view port CameraX records at its default 16:9.
            Shadow.extract<CameraRecorderShadow>(recorder).ratio = group.viewPort?.aspectRatio ?: Rational(16, 9)
            bound += recorder
        }
        return StandInCamera(maxZoom)
    }

    @Implementation
    fun unbindAll() {
        bound.forEach { Shadow.extract<CameraRecorderShadow>(it).ratio = null }
        bound.clear()
    }

    companion object {
        /** The two lenses and how far each zooms from 1x. */
        private val MAX_ZOOM = mapOf(CameraSelector.LENS_FACING_FRONT to 4f, CameraSelector.LENS_FACING_BACK to 8f)
    }
}

/** One lens; of its controls the app uses the zoom ratio, 1x up to [maxZoom]. */
private class StandInCamera(private val maxZoom: Float) : Camera, CameraInfo, CameraControl {
    private val zoom = MutableLiveData(state(1f))

    private fun state(ratio: Float): ZoomState =
        ImmutableZoomState.create(ratio, maxZoom, 1f, (1 - 1 / ratio) / (1 - 1 / maxZoom))

    override fun getCameraInfo(): CameraInfo = this
    override fun getCameraControl(): CameraControl = this
    override fun getZoomState(): LiveData<ZoomState> = zoom

    override fun setZoomRatio(ratio: Float): ListenableFuture<Void> {
        if (ratio !in 1f..maxZoom) return Futures.immediateFailedFuture(IllegalArgumentException("Zoom ratio $ratio is out of range"))
        zoom.postValue(state(ratio))
        return Futures.immediateFuture(null)
    }

    // Not called by the app.
    private fun unused(): Nothing = throw UnsupportedOperationException()
    override fun getExtendedConfig(): CameraConfig = unused()
    override fun getSensorRotationDegrees(): Int = unused()
    override fun getSensorRotationDegrees(relativeRotation: Int): Int = unused()
    override fun hasFlashUnit(): Boolean = unused()
    override fun getTorchState(): LiveData<Int> = unused()
    override fun getExposureState(): ExposureState = unused()
    override fun getCameraState(): LiveData<CameraState> = unused()
    override fun getImplementationType(): String = unused()
    override fun getCameraSelector(): CameraSelector = unused()
    override fun enableTorch(torch: Boolean): ListenableFuture<Void> = unused()
    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> = unused()
    override fun cancelFocusAndMetering(): ListenableFuture<Void> = unused()
    override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> = unused()
    override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = unused()
}
