/*
 * Takes one photo with CameraX and returns a square, compressed JPEG path to the caller. Once
 * camera permission is granted, setup waits for the preview view to attach. It then fetches the
 * camera provider, picks a lens with front preferred, and binds the preview and capture use cases
 * to this activity's lifecycle. A shutter tap saves the frame to a fixed cache file on a
 * single-thread executor. A background thread then rotates it by EXIF, center-crops it to 720x720,
 * and finishes with a photo_path extra when the output has bytes.
 */
package com.lorrelix.social.arab.ui.real

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseActivity
import com.lorrelix.social.arab.base.BaseApp
import com.lorrelix.social.arab.utils.AppUtils
import com.lorrelix.social.arab.utils.AppUtils2
import com.lorrelix.social.arab.utils.StatusBarUtils
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import account.EventReporter
import app.arab.widget.LoadingDialogHelper
import app.arab.widget.PermissionHelper
import org.json.JSONObject

/**
 * The optional extra_example_url shows a sample image beside the camera. The result intent carries
 * photo_path only when the compressed file is non-empty.
 */
class TakePhotoActivity : BaseActivity() {
    private var displayId: Int = -1

    private lateinit var container: ConstraintLayout
    private lateinit var viewFinder: PreviewView
    private lateinit var take: ImageView
    private lateinit var direction: ImageView

    /**
     * Starts on the front lens and is overwritten once the provider reports which cameras exist.
     * The compression step also reads it to tell rotateByExif whether the shot came from the front
     * lens.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var camera: Camera? = null
    private var preview: Preview? = null
    /**
     * Stays null until bindCamera runs; the shutter listener ignores taps while it is null.
     */
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * This single thread receives CameraX's saved-image callback, and onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    // True from a tap until the capture fails; a saved capture leads to finish().
    @Volatile
    private var capturing = false

    /**
     * The file is created when the activity object is built. Any leftover file from an earlier run
     * is deleted and an empty one created, so each capture writes to the same path in the app
     * cache.
     */
    @SuppressLint("SimpleDateFormat")
    private val outputFile: File =
        File(BaseApp.instance.cacheDir, "gesture_verify_temp.jpg").apply {
            if (exists()) delete()
            createNewFile()
        }

    /**
     * Views and the executor must exist before the permission request, because init() posts to
     * viewFinder and the shutter hands its callback to cameraExecutor.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_take_photo)
        StatusBarUtils.setStatusBarColor2(this, 0xff000000.toInt())
        StatusBarUtils.setStatusBarDarkMode(this, false)
        container = findViewById(R.id.camera_container)
        viewFinder = container.findViewById(R.id.view_finder)
        take = container.findViewById(R.id.take_photo)
        direction = container.findViewById(R.id.direction)
        val exampleView = container.findViewById<ImageView>(R.id.verify_photo_example)
        // The example image is optional; without the extra, the example view is left as laid out.
        val example = intent.getStringExtra("extra_example_url")
        example?.apply {
            // l is the corner radius that AppUtils.dp2px gives for 20 dp, applied to all four
            // corners of the example image.
            val l = AppUtils.dp2px(this@TakePhotoActivity, 20f).toFloat() * 1f
            Glide.with(this@TakePhotoActivity)
                .load(this)
                .transform(
                    GranularRoundedCorners(
                        l, l, l, l
                    )
                )
                .into(exampleView)
        }
        container.findViewById<View>(R.id.back)
            .setOnClickListener { onBackClick(this@TakePhotoActivity, it) }
        cameraExecutor = Executors.newSingleThreadExecutor()
        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        val currentCameraPermissions = cameraPermissions
        if (
            PermissionHelper.hasPermissions(
                this,
                currentCameraPermissions,
            )
        ) {
            init()
        } else {
            PermissionHelper.requestPermissions(
                this,
                currentCameraPermissions,
            ) {
                // The callback checks the permission again itself. If it is still missing, the
                // denial is reported and the activity closes without a result.
                if (PermissionHelper.hasPermissions(
                        this,
                        cameraPermissions,
                    )
                ) {
                    init()
                } else {
                    EventReporter.getInstance().track("take_photo_permission_failed", null)
                    finish()
                }
            }
        }
    }

    /**
     * Posting to viewFinder delays setup until the view is attached, so onViewFinderReady can read
     * viewFinder.display.
     */
    private fun init() {
        viewFinder.post(
            onViewFinderReady(this)
        )
    }

    /**
     * The provider future completes asynchronously. Its listener runs on the main executor, so
     * bindCamera can touch views there.
     */
    private fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            onCameraProviderReady(this, cameraProviderFuture),
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun setupClickListeners() {
        // 拍照
        take.setOnClickListener {
            // Taps are ignored before bindCamera has created imageCapture, and while an earlier
            // capture is still in flight.
            val imageCapture = imageCapture ?: return@setOnClickListener
            if (capturing) return@setOnClickListener
            capturing = true
            // Both reversal flags are off, so the saved file is not mirrored; the lens direction
            // is passed to rotateByExif later instead.
            val metadata = ImageCapture.Metadata().apply {
                setReversedHorizontal(false)
                setReversedVertical(false)
            }
            // Build output file holder
            val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).setMetadata(metadata).build()
            // The save callback runs on cameraExecutor, not the main thread, which is why
            // onImageSaved hops back to the UI thread.
            imageCapture.takePicture(outputOptions, cameraExecutor,
                takePhotoCallback(
                    this
                )
            )

            // Flash the screen as a shutter effect
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The flash starts 100 ms after the tap and clears 50 ms later. View.setForeground
                // needs API 23, hence the version check.
                container.postDelayed(shutterEffect(this), 100)
            }
        }

        // The switch button stays disabled until updateDirectionButton confirms that both lenses
        // exist.
        direction.isEnabled = false
        direction.setOnClickListener(
            onSwitchCameraClick(this)
        )
    }

    /**
     * Switching is offered only when both a front and a back camera exist; if camera info is
     * unavailable, the button stays disabled.
     */
    private fun updateDirectionButton() {
        try {
            direction.isEnabled =
                hasBackCamera() && hasFrontCamera()
        } catch (e: CameraInfoUnavailableException) {
            direction.isEnabled = false
        }
    }

    /*
    * =========================================
    * Camera manager
    * =========================================
    */

    @Throws(CameraInfoUnavailableException::class)
    private fun hasBackCamera(): Boolean {
        // Returns false before the provider has been fetched, for this method and for
        // hasFrontCamera.
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    @Throws(CameraInfoUnavailableException::class)
    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /** Declare and bind preview and capture use cases */
    private fun bindCamera() {
        // Reads the display rotation, so this must run after the view is attached. It throws if
        // called before onCameraProviderReady has set cameraProvider.
        val rotation = viewFinder.display.rotation

        // CameraProvider
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        // CameraSelector
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(0)
            // Set initial target rotation
            .setTargetRotation(rotation)
            .build()
        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(1)
            .setTargetAspectRatio(0)
            .setTargetRotation(rotation)
            .build()

        // Unbind the use cases before rebinding them
        cameraProvider.unbindAll()

        // A failed bind is only reported. camera keeps its previous value and imageCapture holds
        // an unbound use case.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo

            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (ex: Exception) {
            EventReporter.getInstance().track("take_photo_bind_failed", JSONObject().apply {
                try {
                    put("reason", ex.message)
                } catch (_: Exception) {
                }
            })
        }
    }

    /*
    * ===========================
    * Lifecycle
    * ===========================
    */

    override fun onDestroy() {
        // Shutdown stops the executor from taking new work; a save already handed to it may still
        // call back.
        super.onDestroy()
        // Shut down our background executor
        cameraExecutor.shutdown()
    }

    /*
    * ============================
    * Utils Method
    * ============================
    */

    private fun processCapturedPhoto() {
        // The saved-image callback can arrive after the screen closed, so processing stops when
        // isAlive() reports false.
        if (!isAlive()) {
            return
        }
        // The loading dialog stays up while a plain thread decodes and compresses off the main
        // thread; photoCompressCallback dismisses it.
        LoadingDialogHelper.show(this)
        Thread(
            photoCompressRunnable(this)
        ).apply { start() }
    }

    companion object CameraPermissions {
        /**
         * Only CAMERA is requested, since the photo is written under cacheDir.
         */
        val cameraPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
    }

    private fun onViewFinderReady(takePhotoActivity: TakePhotoActivity): Runnable = Runnable {
        // The click listeners are installed before the provider is requested. The direction button
        // starts disabled, and the shutter does nothing until binding sets imageCapture.
        takePhotoActivity.displayId = viewFinder.display.displayId
        setupClickListeners()
        initCameraProvider()
    }

    private fun onBackClick(takePhotoActivity: TakePhotoActivity, view: View) {
        takePhotoActivity.finish()
    }

    private fun onCameraProviderReady(
        takePhotoActivity: TakePhotoActivity,
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    ): Runnable = Runnable {
        // get() does not block here, because this listener runs only after the future has
        // completed.
        cameraProvider = cameraProviderFuture.get()
        // The front lens wins when present. With no camera at all, the screen closes without a
        // result.
        when {
            hasFrontCamera() -> {
                lensFacing = CameraSelector.LENS_FACING_FRONT
            }
            hasBackCamera() -> {
                lensFacing = CameraSelector.LENS_FACING_BACK
            }
            else -> {
                takePhotoActivity.finish()
                EventReporter.getInstance().track("take_photo_no_camera", null)
                return@Runnable
            }
        }
        // The switch button is updated first, then the camera is bound with the lensFacing chosen
        // above.
        updateDirectionButton()
        bindCamera()
    }

    private fun onSwitchCameraClick(takePhotoActivity: TakePhotoActivity): View.OnClickListener? =
        View.OnClickListener {
            // Toggles between the front and back lens and rebinds the camera. This is reachable
            // only when the button was enabled, which requires both lenses.
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.LENS_FACING_BACK
            } else {
                CameraSelector.LENS_FACING_FRONT
            }
            bindCamera()
        }

    private fun takePhotoCallback(
        takePhotoActivity: TakePhotoActivity
    ): ImageCapture.OnImageSavedCallback = object : ImageCapture.OnImageSavedCallback {
        override fun onError(exception: ImageCaptureException) {
            // Clearing the flag lets the user tap again after a failed save, and the failure
            // message is reported.
            takePhotoActivity.capturing = false
            EventReporter.getInstance().track("take_photo_take_failed", JSONObject().apply {
                try {
                    put("reason", exception.message)
                } catch (_: Exception) {
                }
            })
        }

        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            takePhotoActivity.runOnUiThread(
                onPhotoSaved(takePhotoActivity)
            )
        }
    }

    /**
     * The saved-image callback runs on cameraExecutor, and this wrapper moves processing onto the
     * main thread where the loading dialog can show.
     */
    private fun onPhotoSaved(takePhotoActivity: TakePhotoActivity): Runnable = Runnable {
        takePhotoActivity.processCapturedPhoto()
    }

    private fun shutterEffect(takePhotoActivity: TakePhotoActivity): Runnable = Runnable {
        // The white foreground hides the preview briefly to mimic a shutter.
        takePhotoActivity.container.foreground = ColorDrawable(Color.WHITE)
        takePhotoActivity.container.postDelayed(
            hideShutterEffect(takePhotoActivity), 50
        )

    }

    private fun hideShutterEffect(takePhotoActivity: TakePhotoActivity): Runnable =
        Runnable {
            takePhotoActivity.container.foreground = null
        }

    private fun photoCompressRunnable(takePhotoActivity: TakePhotoActivity): Runnable = Runnable {
        // The result file is separate from the capture file. It is recreated on each run so that
        // no stale result survives.
        val outputFile = File(takePhotoActivity.cacheDir, "gesture_out_put.jpg")
        var fStream: FileOutputStream? = null
        var photo: Bitmap? = null
        var rotatePhoto: Bitmap? = null
        var result: Bitmap? = null
        try {
            if (outputFile.exists()) {
                outputFile.delete()
            }
            outputFile.createNewFile()
            fStream = FileOutputStream(outputFile)
            photo = BitmapFactory.decodeFile(takePhotoActivity.outputFile.absolutePath)
            val frontLens = takePhotoActivity.lensFacing == CameraSelector.LENS_FACING_FRONT
            // The capture file's own EXIF and the lens flag decide the rotation applied to the
            // decoded bitmap.
            rotatePhoto = AppUtils2.rotateByExif(
                photo,
                frontLens,
                takePhotoActivity.outputFile.absolutePath
            )
            val pWidth = rotatePhoto.width
            val pHeight = rotatePhoto.height
            val sRect: Rect
            // Center-crops to a square on the shorter side. A 1080x1920 portrait photo gives
            // margin (1920-1080)/2 = 420 and source rect (0,420,1080,1500). A 1920x1080 landscape
            // photo gives (420,0,1500,1080).
            sRect = if (pWidth > pHeight) {
                val margin = ((pWidth - pHeight) / 2f).toInt()
                Rect(margin, 0, margin + pHeight, pHeight)
            } else if (pWidth < pHeight) {
                val margin = ((pHeight - pWidth) / 2f).toInt()
                Rect(0, margin, pWidth, margin + pWidth)
            } else {
                Rect(0, 0, pWidth, pHeight)
            }
            // The square is scaled into a 720x720 RGB_565 bitmap, which has no alpha, and written
            // as a quality-50 JPEG.
            val dRect = Rect(0, 0, 720, 720)
            result = Bitmap.createBitmap(dRect.width(), dRect.height(), Bitmap.Config.RGB_565)
            val canvas = Canvas(result)
            canvas.drawBitmap(rotatePhoto, sRect, dRect, Paint())
            result.compress(Bitmap.CompressFormat.JPEG, 50, fStream)

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            // Any failure is only reported; the callback below still runs and decides from the
            // file's size.
            EventReporter.getInstance()
                .track("take_photo_compress_failed", JSONObject().apply {
                    try {
                        put("reason", ex.message)
                    } catch (_: Exception) {
                    }
                })
        } finally {
            // The capture file is deleted and the bitmaps recycled whether or not compression
            // succeeded. Errors during this cleanup are ignored.
            try {
                fStream?.close()
                takePhotoActivity.outputFile.delete()
                rotatePhoto?.recycle()
                photo?.recycle()
                result?.recycle()
            } catch (e: java.lang.Exception) {
            }
        }
        // Runs after the cleanup and posts the final step to the UI thread.
        takePhotoActivity.runOnUiThread(
            photoCompressCallback(outputFile, takePhotoActivity)
        )
    }

    private fun photoCompressCallback(outputFile: File, takePhotoActivity: TakePhotoActivity): Runnable = Runnable {
        LoadingDialogHelper.dismiss(takePhotoActivity)
        // An empty or missing file still finishes the activity with no result set, so the caller
        // receives the default canceled result.
        if (outputFile.exists() && outputFile.length() > 0) {
            val data = Intent()
            data.putExtra("photo_path", outputFile.absolutePath)
            takePhotoActivity.setResult(RESULT_OK, data)
        }
        takePhotoActivity.finish()
    }
}
