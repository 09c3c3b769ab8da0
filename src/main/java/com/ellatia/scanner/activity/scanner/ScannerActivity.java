/*
 * Runs the document-scanning camera screen. CameraX preview and capture are bound first, then a
 * separate frame-analysis use case. Its analyzer converts each frame to a bitmap, finds a document
 * outline with OpenCV, draws it on the overlay and shows hints. In auto mode a well-sized,
 * in-bounds outline arms a timer that takes a photo; the shutter button takes one directly, and a
 * gallery pick copies an image into the same scans folder. Each saved image becomes a page of the
 * in-memory scan document through addScannedPage, and the mini editor can return a changed
 * document or a page to edit. The saving flag is set at each capture or import and cleared when a
 * page is added or the save fails; it gates mode switches, the shutter and gallery buttons, editor
 * opening and leaving the screen.
 */
package com.ellatia.scanner.activity.scanner;

import shared.base.util.helper.ToastHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageAnalysisAbstractAnalyzer;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraRepository;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;
import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.lifecycle.ViewModelProvider.KeyedFactory;
import androidx.lifecycle.ViewModelStore;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;
import com.ellatia.scanner.activity.settings.AppLockActivity;
import com.ellatia.scanner.util.ocr.GraphicOverlayView;
import com.google.common.util.concurrent.ListenableFuture;

import app.model.ScanDocument;
import app.model.ScanPage;
import app.scan.core.model.settings.BrightnessSetting;
import app.scan.core.model.settings.ColorModeSetting;
import app.scan.core.model.settings.ContrastSetting;
import app.scan.core.model.settings.CropSetting;
import app.scan.core.model.settings.FilterSetting;
import app.ui.billing.CameraProviderViewModel;
import app.scan.core.vision.document.AnalysisExecutor;
import app.scan.core.vision.document.detection.DetectedDocument;
import app.scan.core.vision.document.detection.DocumentContour;
import app.scan.core.vision.document.detection.ScannerProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Used for capturing new scan document pages.
 * Provides visual guidance for users to highlight documents.
 * Supports focus, automatic / manual / gallery image capturing.
 */
public class ScannerActivity extends AppCompatActivity {
	/**
	 * Request codes separate the permission prompt, gallery picker and mini editor results that
	 * come back through onRequestPermissionsResult and onActivityResult.
	 */
	private static final int REQUEST_CODE_PERMISSIONS = 160;
	private static final int REQUEST_CODE_PICK_PHOTO = 11;
	private static final int REQUEST_CODE_MINI_EDITOR = 10;

	/**
	 * hasCameraPermissions requires every entry here, so the gallery import is refused with a
	 * storage error unless camera access is granted too.
	 */
	public final String[] requiredPermissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };

	public PreviewView viewFinder;
	public GraphicOverlayView overlayView;
	public Animation focusAnimation;

	public ImageButton scanMethodButton;

	public TextView autoModeText, manualModeText;
	public View autoModeSelector, manualModeSelector;

	public ProgressBar savingProgress;
	public ImageButton closeButton, captureButton, pickPhotoButton, torchButton;

	public TextView scanHintText;
	public CardView scanHintCard, pagesCountCard;

	public View cameraFrame1, cameraFrame2, cameraFrame3, cameraFrame4, focusView;
	public TextView pagesCountText;
	public View emptyRotatedSheet, emptySheet;

	/**
	 * Hides the focus indicator; each touch replaces it, so only the latest tap's timeout runs.
	 */
	public Timer focusTimer;
	public TimerTask focusTimerTask;
	/**
	 * scanTimer delays an auto-capture and is null when none is armed; hintTimer pauses frame
	 * analysis for a moment after an auto-mode capture.
	 */
	public CountDownTimer scanTimer, hintTimer;
	public ProcessCameraProvider cameraProvider;
	public Toast toast;
	public ImageAnalysis imageAnalysis;
	public ImageCapture imageCapture;
	public Preview preview;
	public CameraSelector cameraSelector;
	public Camera camera;
	public OrientationEventListener orientListener;
	/**
	 * Executor of the current analysis binding; it is shut down when bindAnalysis replaces it and
	 * in onDestroy.
	 */
	public AnalysisExecutor analysisExecutor;
	/**
	 * Single thread on which captures write their file and ImageSavedCallback runs; created once
	 * per screen and shut down in onDestroy.
	 */
	public final ExecutorService captureExecutor = Executors.newSingleThreadExecutor();

	// scan document to which new pages will be appended
	public ScanDocument scanNode;

	// index of an existing node to which pages are added, -1 if none
	public int addIndex;

	// index of the node where the document is saved, -1 if none
	public int saveIndex;
	/**
	 * Corners of the last outline that passed every check in analyzeFrame, in view-finder pixels;
	 * bindAnalysis resets them to null.
	 */
	public Point topLeft, topRight, bottomLeft, bottomRight;
	/**
	 * Measurements of the latest detected outline, written on the analysis thread even while a
	 * save is in progress.
	 */
	public DetectedDocument detectionResult;

	/**
	 * True from the start of a capture or gallery import until a page is added or the save fails.
	 */
	public boolean saving = false;
	/**
	 * Starts true, so the first onStart after creation skips the app-lock check the same way a
	 * return from the gallery picker does; onStart clears it.
	 */
	public boolean returningFromPicker = true;
	/**
	 * Set after an auto-mode capture until the hint timer finishes; analyzeFrame then closes
	 * frames unread.
	 */
	public boolean ignoreFrames = false;
	public boolean torchOn = false;
	// 1 = auto, 2 = manual
	public byte scanMode = 1;
	// 1 = grid hidden, 2 = grid shown
	public byte captureState = 1;
	/**
	 * True while an auto-capture is armed. analyzeFrame sets it when arming and clears it when the
	 * outline is lost, too large or too small; cancelScanTimer clears it as well.
	 */
	public boolean autoCapturePending = false;
	/**
	 * displayRotation holds degrees set in onCreate; imageRotation is one of 0, 90, -90, 180 or
	 * -180, set by the orientation listener.
	 */
	public int displayRotation = 0, imageRotation = 0;

	/**
	 * Disarms auto-capture by clearing the pending flag and cancelling and dropping the timer, so
	 * the next qualifying frame can arm a new one. When no timer exists, only the flag is cleared.
	 */
	public static void cancelScanTimer(ScannerActivity activity) {
		activity.autoCapturePending = false;

		if (activity.scanTimer != null) {
			activity.scanTimer.cancel();
			activity.scanTimer = null;
		}
	}

	/**
	 * Rebinds the frame analysis use case to the lifecycle.
	 */
	public final void bindAnalysis() {
		final Config.OptionPriority priority = Config.OptionPriority.OPTIONAL;

		// reset detection results
		topLeft = topRight = bottomLeft = bottomRight = null;
		// Stale corners from the previous binding must not feed a capture made with the new
		// analysis.
		overlayView.clear();

		// unbind previous use case, if possible
		if (cameraProvider != null && imageAnalysis != null) {
			// Only the analysis is detached here. Preview and capture stay bound to the lifecycle.
			UseCase[] useCases = { imageAnalysis };
			ToastHelper.checkMainThread();
			LifecycleCameraRepository repository = cameraProvider.lifecycleCameraRepository;
			List useCaseList = Arrays.asList(useCases);

			// Walks every lifecycle camera under the repository lock. retainAll cuts the list down
			// to the use cases this camera actually holds, so removeUseCases gets only its own. A
			// camera that had use cases before and has none afterwards is marked inactive.
			synchronized (repository.camerasLock) {
				for (LifecycleCameraRepository.Key key : repository.cameraMap.keySet()) {
					LifecycleCamera lifecycleCamera = repository.cameraMap.get(key);
					// Read before removal, so the inactive check below only fires when this pass
					// emptied the camera.
					boolean hadUseCases = !lifecycleCamera.getUseCases().isEmpty();

					synchronized (lifecycleCamera.useCasesLock) {
						ArrayList retained = new ArrayList<>(useCaseList);
						retained.retainAll(lifecycleCamera.useCaseAdapter.getUseCases());
						lifecycleCamera.useCaseAdapter.removeUseCases(retained);
					}

					if (hadUseCases && lifecycleCamera.getUseCases().isEmpty()) {
						repository.setInactive(lifecycleCamera.getLifecycleOwner());
					}
				}
			}

			// Detaches the old analysis before a new one replaces it, so two analyses never compete
			// for the same camera.
			imageAnalysis.clearAnalyzer();
			imageAnalysis = null;
		}

		ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder(MutableOptionsBundle.create());
		// The target resolution is the view finder's measured size, so this must run after layout;
		// setupCamera is started from a global layout listener in onCreate.
		Size resolution = new Size(viewFinder.getWidth(), viewFinder.getHeight());

		analysisBuilder.mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, priority, resolution);
		analysisBuilder.mutableConfig.insertOption(ImageAnalysisConfig.OPTION_BACKPRESSURE_STRATEGY, priority, 0);

		// set display rotation as current screen rotation
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		analysisBuilder.mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ROTATION, priority, rotation);

		// Resolution and aspect ratio exclude each other in the config, so having both present
		// throws.
		if (analysisBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, null) != null && analysisBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) != null) {
			throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
		}

		ImageAnalysis useCase = new ImageAnalysis(analysisBuilder.getUseCaseConfig());
		imageAnalysis = useCase;
		// Each rebind creates its own single-thread executor, so frames reach analyzeFrame one at
		// a time and in order. The previous binding's executor is shut down.
		if (analysisExecutor != null) {
			// shutdown lets tasks already queued on the old thread finish while it accepts no new
			// ones.
			analysisExecutor.service.shutdown();
		}
		AnalysisExecutor executor = new AnalysisExecutor(Executors.newSingleThreadExecutor());
		analysisExecutor = executor;
		ImageAnalysis.Analyzer analyzer = this::analyzeFrame;

		// Installs the analyzer under the use case's locks. The abstract analyzer is opened and
		// given a wrapper that passes each image, together with the real analyzer, to deliverFrame
		// on the new executor. The use case is notified active only if it had no analyzer before,
		// and then records this one.
		synchronized (useCase.analysisLock) {
			useCase.abstractAnalyzer.open();
			ImageAnalysisAbstractAnalyzer abstractAnalyzer = useCase.abstractAnalyzer;
			ImageAnalysis.Analyzer wrappedAnalyzer = image -> useCase.deliverFrame(analyzer, image);

			synchronized (abstractAnalyzer.analyzerLock) {
				abstractAnalyzer.subscribedAnalyzer = wrappedAnalyzer;
				abstractAnalyzer.userExecutor = executor;
			}

			if (useCase.subscribedAnalyzer == null) {
				useCase.notifyActive();
			}
			useCase.subscribedAnalyzer = analyzer;
		}

		// Binds the new analysis next to the use cases already bound by bindUseCases.
		cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis);
	}

	/**
	 * Initializes use cases for scanner camera.
	 */
	public final void bindUseCases() {
		final Config.OptionPriority priority = Config.OptionPriority.OPTIONAL;

		// Nothing can be bound before the provider arrives through onCameraProvided.
		if (cameraProvider == null) {
			return;
		}

		// unbind all previous use cases, if possible
		if (preview != null) {
			ToastHelper.checkMainThread();
			LifecycleCameraRepository repository = cameraProvider.lifecycleCameraRepository;

			// Unlike bindAnalysis, this removes every use case from every lifecycle camera, the
			// analysis included, and marks each camera inactive; it runs only when a preview was
			// bound before.
			synchronized (repository.camerasLock) {
				for (LifecycleCameraRepository.Key key : repository.cameraMap.keySet()) {
					LifecycleCamera lifecycleCamera = repository.cameraMap.get(key);

					synchronized (lifecycleCamera.useCasesLock) {
						lifecycleCamera.useCaseAdapter.removeUseCases(lifecycleCamera.useCaseAdapter.getUseCases());
					}

					repository.setInactive(lifecycleCamera.getLifecycleOwner());
				}
			}
		}

		Preview.Builder previewBuilder = new Preview.Builder(MutableOptionsBundle.create());
		// Preview, and capture below, target the view finder's measured size, the same size
		// bindAnalysis requests for frames.
		Size targetSize = new Size(viewFinder.getWidth(), viewFinder.getHeight());
		previewBuilder.mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, priority, targetSize);

		if (previewBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, null) != null && previewBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) != null) {
			throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
		}

		// input format depends on whether the option is set on the config
		if (previewBuilder.mutableConfig.retrieveOption(PreviewConfig.OPTION_PREVIEW_CAPTURE_PROCESSOR, null) != null) {
			previewBuilder.mutableConfig.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, priority, ImageFormat.YUV_420_888);
		} else {
			previewBuilder.mutableConfig.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, priority, ImageFormat.PRIVATE);
		}

		Preview previewUseCase = new Preview(previewBuilder.getUseCaseConfig());
		preview = previewUseCase;
		Preview.SurfaceProvider surfaceProvider = viewFinder.getSurfaceProvider();
		Executor surfaceExecutor = Preview.DEFAULT_SURFACE_PROVIDER_EXECUTOR;
		ToastHelper.checkMainThread();
		// Sets provider and executor on the preview directly and notifies it active. A surface
		// request that arrived earlier is then sent now; otherwise, if a resolution is already
		// attached, the session pipeline is rebuilt and reset.
		previewUseCase.surfaceProvider = surfaceProvider;
		previewUseCase.surfaceProviderExecutor = surfaceExecutor;
		previewUseCase.notifyActive();

		SurfaceRequest pendingRequest = previewUseCase.pendingSurfaceRequest;
		if (pendingRequest != null) {
			previewUseCase.sendSurfaceRequest(pendingRequest);
			previewUseCase.pendingSurfaceRequest = null;
		} else if (previewUseCase.attachedResolution != null) {
			previewUseCase.attachedSessionConfig = previewUseCase.createPipeline(previewUseCase.getCameraId(), (PreviewConfig) previewUseCase.currentConfig, previewUseCase.attachedResolution).build();
			previewUseCase.notifyReset();
		}

		ImageCapture.Builder captureBuilder = new ImageCapture.Builder(MutableOptionsBundle.create());

		// Options for the capture use case follow the same target size and the current display
		// rotation as the analysis.
		captureBuilder.mutableConfig.insertOption(ImageCaptureConfig.OPTION_IMAGE_CAPTURE_MODE, priority, 1);
		captureBuilder.mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, priority, targetSize);

		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		captureBuilder.mutableConfig.insertOption(ImageOutputConfig.OPTION_TARGET_ROTATION, priority, rotation);

		if (captureBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, null) != null && captureBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null) != null) {
			throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
		}

		// A buffer format, when set, becomes the input format and must not be combined with a
		// capture processor. Without one, input is YUV when a processor exists and JPEG when none
		// does.
		Integer bufferFormat = captureBuilder.mutableConfig.retrieveOption(ImageCaptureConfig.OPTION_BUFFER_FORMAT, null);
		if (bufferFormat != null) {
			ToastHelper.checkArgument(captureBuilder.mutableConfig.retrieveOption(ImageCaptureConfig.OPTION_CAPTURE_PROCESSOR, null) == null, "Cannot set buffer format with CaptureProcessor defined.");
			captureBuilder.mutableConfig.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, priority, bufferFormat);
		} else {
			captureBuilder.mutableConfig.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, priority, captureBuilder.mutableConfig.retrieveOption(ImageCaptureConfig.OPTION_CAPTURE_PROCESSOR, null) != null ? ImageFormat.YUV_420_888 : ImageFormat.JPEG);
		}

		ImageCapture captureUseCase = new ImageCapture(captureBuilder.getUseCaseConfig());
		Size targetResolution = captureBuilder.mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, null);

		// The crop ratio follows the target size; for example, a 1080×1440 view finder gives a
		// 1080 to 1440 ratio, so captures keep the preview's shape.
		if (targetResolution != null) {
			captureUseCase.cropAspectRatio = new Rational(targetResolution.getWidth(), targetResolution.getHeight());
		}
		imageCapture = captureUseCase;

		// track device orientation to know the rotation for the controls, with one listener
		if (orientListener != null) {
			orientListener.disable();
		}
		orientListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Adds the display rotation to the sensor angle, so the angle is relative to how
				// the screen is shown. For example, sensor 280 with display 90 gives 10, which
				// falls in the 0 band. Angles in the gaps between bands, and the unknown reading
				// of -1, leave imageRotation unchanged.
				final int angle = (orientation + displayRotation) % 360;

				// rotate through available 4 states
				if (angle >= 65 && angle < 115) {
					imageRotation = -90;
				} else if (angle >= 155 && angle < 205) {
					// The sign follows the scan-method button's current rotation: zero or positive
					// gives 180, negative gives -180.
					if (scanMethodButton.getRotation() >= 0f) {
						imageRotation = 180;
					} else {
						imageRotation = -180;
					}
				} else if (angle >= 245 && angle < 295) {
					imageRotation = 90;
				} else if ((angle >= 0 && angle < 25) || angle >= 335) {
					imageRotation = 0;
				}
			}
		};

		orientListener.enable();
		// Binds preview and capture together; the returned camera is used by focus, torch and the
		// camera check in analyzeFrame.
		camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
	}

	/**
	 * Runs on the analysis executor for each frame. It converts the frame to NV21, then to a
	 * JPEG-decoded rotated bitmap, then back to NV21 and into an OpenCV BGR matrix for
	 * ScannerProcessor. The outline found there is scaled to view-finder pixels, checked for size
	 * and position, drawn, and turned into a hint or an auto-capture. Each early return closes the
	 * frame first.
	 */
	public void analyzeFrame(ImageProxy frame) {
		// Frames after an auto-mode capture are dropped here until the hint timer clears the flag.
		if (ignoreFrames) {
			frame.close();
			return;
		}

		// no document detection while the grid is shown
		if (captureState == 2) {
			overlayView.clear();
			runOnUiThread(() -> overlayView.invalidate());
		} else {
			int width = frame.getWidth(), height = frame.getHeight(), rotation = frame.getImageInfo().getRotationDegrees();
			Image.Plane[] planes = frame.getImage().getPlanes();
			// frameSize is the luma byte count, and NV21 adds half as many chroma bytes; for
			// example, 640×480 gives 307200 + 153600.
			int frameSize = (width * height);
			byte[] nv21Data = new byte[frameSize + (frameSize / 4 * 2)];

			ByteBuffer uBuffer = planes[1].getBuffer();
			ByteBuffer vBuffer = planes[2].getBuffer();

			// Narrows V by its first byte and U by its last byte. If those views are equal and V
			// then has frameSize/2 - 2 bytes left, the two planes overlap in one interleaved
			// buffer and can be copied as a block.
			int vPos = vBuffer.position();
			int uLim = uBuffer.limit();

			vBuffer.position(vPos + 1);
			uBuffer.limit(uLim - 1);

			// the chroma planes are already interleaved as NV21 if V shifted by one byte equals U
			boolean validV = vBuffer.remaining() == (frameSize * 2 / 4) - 2 && vBuffer.compareTo(uBuffer) == 0;

			// Restores position and limit so the copies below read the full planes.
			vBuffer.position(vPos);
			uBuffer.limit(uLim);

			if (validV) {
				// Fast path: Y is copied whole, then the first V byte, then the U buffer, which in
				// the overlapping layout already holds the rest of the VU pairs; together that is
				// frameSize/2 chroma bytes.
				planes[0].getBuffer().get(nv21Data, 0, frameSize);

				uBuffer = planes[1].getBuffer();
				vBuffer.get(nv21Data, frameSize, 1);
				uBuffer.get(nv21Data, frameSize + 1, (frameSize * 2 / 4) - 1);
			} else {
				// Slow path copies each plane on its own, with step 1 for luma and step 2 for the
				// chroma planes; U starts one byte after V, so V comes first as NV21 requires.
				ToastHelper.copyPlane(planes[0], width, height, nv21Data, 0, 1);
				ToastHelper.copyPlane(planes[1], width, height, nv21Data, frameSize + 1, 2);
				ToastHelper.copyPlane(planes[2], width, height, nv21Data, frameSize, 2);
			}

			ByteBuffer dataBuffer = ByteBuffer.wrap(nv21Data);
			dataBuffer.rewind();
			byte[] data = new byte[dataBuffer.limit()];
			dataBuffer.get(data, 0, data.length);

			Bitmap converted;

			try {
				final YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// The JPEG at quality 80 only produces a decodable bitmap for detection and is
				// never saved.
				yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, output);

				byte[] bytes = output.toByteArray();
				final Bitmap original = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				output.close();

				// rotate captured image as per camera sensor rotation
				final Matrix matrix = new Matrix();
				// Rotates by the frame's rotation degrees, so a 90 or 270 frame swaps width and
				// height; the scale of 1 leaves the size unchanged.
				matrix.postRotate(rotation);
				matrix.postScale(1f, 1f);

				converted = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

				// With rotation 0 the matrix is identity and createBitmap can return the immutable
				// decoded bitmap itself, so recycling it would destroy the result.
				if (converted != original) {
					original.recycle();
				}
			} catch (Exception e) {
				Log.e("VisionProcessorBase", "Error: " + e.getMessage());
				converted = null;
			}

			if (converted == null) {
				frame.close();
				return;
			}

			// scale factors that map bitmap coordinates to the overlay
			final float scaleX, scaleY;

			// Equal sizes give 1. Otherwise, for example, a 480×640 bitmap in a 1080×1440 view
			// finder gives 2.25 on both axes.
			if ((converted.getWidth() == viewFinder.getWidth()) && (converted.getHeight() == viewFinder.getHeight())) {
				scaleX = 1f;
				scaleY = 1f;
			} else {
				scaleX = (float) viewFinder.getWidth() / converted.getWidth();
				scaleY = (float) viewFinder.getHeight() / converted.getHeight();
			}

			int aWidth = converted.getWidth();
			int aHeight = converted.getHeight();

			int pSize = (aWidth * aHeight);
			int[] rgbValues = new int[pSize];
			converted.getPixels(rgbValues, 0, aWidth, 0, 0, aWidth, aHeight);

			int yPlaneSize = pSize;
			// Rounds both dimensions up to even; for example, 481×641 gives 642 × 241 = 154722
			// chroma bytes, matching the pairs written on even rows at even indices.
			int uvPlaneSize = ((int) Math.ceil(aHeight / 2.0) * 2) * (int) Math.ceil(aWidth / 2.0);
			byte[] nv21 = new byte[yPlaneSize + uvPlaneSize];

			int uvPos = yPlaneSize; // position of the first interleaved chroma byte
			int rgbIndex = 0;
			int lumy, cr, cb, b, g, r;

			for (int j = 0; j < aHeight; j++) {
				for (int i = 0; i < aWidth; i++) {
					// convert RGB pixels to NV21 format
					r = (rgbValues[rgbIndex] & 0xff0000) >> 16;
					g = (rgbValues[rgbIndex] & 0xff00) >> 8;
					b = (rgbValues[rgbIndex] & 0xff) >> 0;

					lumy = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
					cb = (((112 * b) - (38 * r) - (74 * g) + 128) >> 8) + 128;
					cr = (((112 * r) - (94 * g) - (18 * b) + 128) >> 8) + 128;

					nv21[rgbIndex] = (byte) ((lumy < 0) ? 0 : ((lumy > 255) ? 255 : lumy));

					// chroma is sampled on even rows at even pixel indices
					if (j % 2 == 0 && rgbIndex % 2 == 0) {
						// Cr is written before Cb, the V-then-U order COLOR_YUV2BGR_NV21 reads.
						nv21[uvPos++] = (byte) ((cr < 0) ? 0 : ((cr > 255) ? 255 : cr));
						nv21[uvPos++] = (byte) ((cb < 0) ? 0 : ((cb > 255) ? 255 : cb));
					}

					rgbIndex++;
				}
			}

			// Until bindUseCases has bound a camera, no detection runs and the bitmap is only
			// recycled.
			if (camera != null) {
				try {
					Size bitmapSize = new Size(converted.getWidth(), converted.getHeight());

					// NV21 is held as a single-channel matrix with height × 1.5 rows and converted
					// to four-channel BGR for the detector.
					final Mat nv21Mat = new Mat(new org.opencv.core.Size(bitmapSize.getWidth(), bitmapSize.getHeight() * 1.5d), CvType.CV_8UC1);
					nv21Mat.put(0, 0, nv21);

					Mat rgbMat = new Mat(new org.opencv.core.Size(bitmapSize.getWidth(), bitmapSize.getHeight()), CvType.CV_8UC4);

					Imgproc.cvtColor(nv21Mat, rgbMat, Imgproc.COLOR_YUV2BGR_NV21, 4);
					nv21Mat.release();

					DocumentContour coords = ScannerProcessor.processFrame(rgbMat);

					rgbMat.release();

					// The preview area and the document area are later compared as fractions; both
					// are in view pixels.
					final int previewArea = (viewFinder.getWidth() * viewFinder.getHeight());
					// Contour area in bitmap pixels, scaled by both factors to view-finder pixels;
					// no outline counts as zero area.
					final double docArea = (coords == null) ? 0d : (Math.abs(Imgproc.contourArea(coords.contour)) * scaleX * scaleY);

					rgbMat.release();

					// result holds this frame's UI change and is posted once at the end; branches
					// that return early post their own updates.
					Runnable result = null;

					if (coords != null) {
						org.opencv.core.Point[] points = coords.points;

						// map corners from bitmap to overlay coordinates
						for (int m = 0; m < points.length; m++) {
							points[m].x *= scaleX;
							points[m].y *= scaleY;
						}

						Path documentPath = new Path();

						documentPath.moveTo((float) points[0].x, (float) points[0].y);
						documentPath.lineTo((float) points[1].x, (float) points[1].y);
						documentPath.lineTo((float) points[2].x, (float) points[2].y);
						documentPath.lineTo((float) points[3].x, (float) points[3].y);
						documentPath.close();

						// take the bigger of the opposite edges as frame dimensions
						double h1 = Math.abs(points[0].y - points[3].y);
						double h2 = Math.abs(points[1].y - points[2].y);

						final double frameHeight = (h2 > h1) ? h2 : h1;

						double w1 = Math.abs(points[0].x - points[1].x);
						double w2 = Math.abs(points[2].x - points[3].x);

						final double frameWidth = (w2 > w1) ? w2 : w1;

						detectionResult = new DetectedDocument(viewFinder.getWidth(), viewFinder.getHeight(), frameWidth, frameHeight, previewArea, docArea, points[0], points[1], points[2], points[3]);

						// While a save runs, the outline is still measured but nothing is drawn or
						// armed.
						if (saving) {
							overlayView.clear();
							runOnUiThread(() -> overlayView.invalidate());
							converted.recycle();
							frame.close();
							return;
						}

						// document covers almost the whole preview or only a tiny part of it
						if ((detectionResult.documentArea > 0.95d * detectionResult.previewArea) || (detectionResult.documentArea < (detectionResult.previewArea * 0.1d))) {
							autoCapturePending = false;

							runOnUiThread(() -> scanHintCard.setVisibility(View.INVISIBLE));

							overlayView.clear();
							runOnUiThread(() -> overlayView.invalidate());
							converted.recycle();
							frame.close();
							return;
						}

						runOnUiThread(() -> {
							overlayView.drawDocument(documentPath);
							overlayView.invalidate();
						});

						// Between 10% and 15% asks to move closer, or away when out of bounds;
						// only the closer hint disarms auto-capture.
						if (detectionResult.documentArea < detectionResult.previewArea * 0.15d) {
							result = (detectionResult.isOutOfBounds()) ? () -> {
								scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
								scanHintText.setText(R.string.camera_move_away);
								scanHintCard.setVisibility(View.VISIBLE);
							} : () -> {
								autoCapturePending = false;
								scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
								scanHintText.setText(R.string.camera_move_closer);
								scanHintCard.setVisibility(View.VISIBLE);
							};
						} else if ((detectionResult.frameHeight / detectionResult.previewHeight) > 0.9d) {
							result = () -> {
								scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
								scanHintText.setText(R.string.camera_move_back);
								scanHintCard.setVisibility(View.VISIBLE);
							};
						} else if ((detectionResult.frameWidth / detectionResult.previewWidth) > 0.9d || (detectionResult.documentArea > detectionResult.previewArea * 0.9d)) {
							result = () -> {
								scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
								scanHintText.setText(R.string.camera_frame_document);
								scanHintCard.setVisibility(View.VISIBLE);
							};
						} else {
							// An outline that passes every size check but is out of bounds shows
							// the camera_too_bright hint.
							if (detectionResult.isOutOfBounds()) {
								result = () -> {
									scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
									scanHintText.setText(R.string.camera_too_bright);
									scanHintCard.setVisibility(View.VISIBLE);
								};
							} else {
								// Only a fully accepted outline updates the stored corners.
								if (!ignoreFrames) {
									topLeft = new Point((int) points[0].x, (int) points[0].y);
									topRight = new Point((int) points[1].x, (int) points[1].y);
									bottomRight = new Point((int) points[2].x, (int) points[2].y);
									bottomLeft = new Point((int) points[3].x, (int) points[3].y);

									// In manual mode, or with a capture already armed, the corners
									// are kept but nothing on screen changes.
									if (autoCapturePending || scanMode == 2) {
										converted.recycle();
										frame.close();
										return;
									} else {
										// The flag is set on the analysis thread, but the timer is
										// created on the UI thread inside result. That runnable
										// rechecks flag and mode, since either may change before
										// it runs.
										autoCapturePending = true;

										result = () -> {
											if (autoCapturePending && scanMode == 1) {
												if (scanTimer == null) {
													// The tick captures only if auto-capture is still
													// armed and a capture use case exists, then disarms
													// through cancelScanTimer. While scanTimer is
													// non-null no second timer is made.
													scanTimer = new CountDownTimer(750, 750) {
														public void onTick(long millisUntilFinished) {
															if (autoCapturePending && imageCapture != null) {
																takePhoto(imageCapture);
															}
															cancelScanTimer(ScannerActivity.this);
														}

														public void onFinish() {
															scanTimer = null;
														}
													};

													scanTimer.start();
												}
											} else {
												cancelScanTimer(ScannerActivity.this);
											}
										};
									}
								} else {
									converted.recycle();
									frame.close();
									return;
								}
							}
						}
					} else {
						autoCapturePending = false;
						overlayView.clear();

						result = () -> {
							scanHintText.setTextColor(getResources().getColor(R.color.color_toolbar_tab_inactive));
							scanHintText.setText(R.string.camera_awaiting_document);
							scanHintCard.setVisibility(View.VISIBLE);
						};
					}

					// Posted to the UI thread because the hint views belong to it.
					if (result != null) {
						runOnUiThread(result);
					}
				} catch (Exception ignored) {
				}
			}

			// Also reached after a detection exception is swallowed, so the bitmap and frame are
			// released either way.
			converted.recycle();
		}

		frame.close();
	}

	public void onCameraProvided(ProcessCameraProvider provider) {
		// Observer of the provider live data: builds a selector with a single lens-facing filter,
		// then binds.
		cameraProvider = provider;

		LinkedHashSet<CameraFilter> filters = new LinkedHashSet<>();
		filters.add(new LensFacingCameraFilter(1));
		cameraSelector = new CameraSelector(filters);

		// The preview and capture use cases must be bound first; bindAnalysis then only swaps the
		// analysis.
		bindUseCases();
		bindAnalysis();
	}

	public void toggleGridOverlay(Animation anim, View view) {
		view.startAnimation(anim);
		// Flips between 1 and 2, except during a save. Leaving the no-grid auto state cancels a
		// pending timed capture.
		if (!saving) {
			captureState = (byte) ((captureState == 2) ? 1 : 2);
		}
		// scrap outstanding timer task
		if (scanMode != 1 || captureState != 1) {
			cancelScanTimer(this);
		}
		// During a save only a toast is shown and the frame views are not updated.
		if (saving) {
			if (toast != null) {
				toast.cancel();
			}

			toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_in_progress_error, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			int visibility;

			// State 1 shows the no-grid icon and hides the four frame views. State 2 shows the
			// grid icon and frames, and analyzeFrame then skips detection.
			if (captureState == 1) {
				scanMethodButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_no_grid));
				visibility = View.INVISIBLE;
			} else {
				scanMethodButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera_grid));
				visibility = View.VISIBLE;
			}

			cameraFrame1.setVisibility(visibility);
			cameraFrame2.setVisibility(visibility);
			cameraFrame3.setVisibility(visibility);
			cameraFrame4.setVisibility(visibility);

			// Clears any outline drawn under the previous state.
			overlayView.clear();
			overlayView.invalidate();
		}
	}

	public void openMiniEditor(Animation anim, View view) {
		if (saving) {
			return;
		}

		pagesCountCard.startAnimation(anim);

		// Passes the document, plus the add and save indices only when they are set; the editor's
		// answer returns through onActivityResult as a page to edit or a changed document.
		Intent editorIntent = new Intent(ScannerActivity.this, ScanMiniEditorActivity.class);

		if (addIndex != -1) {
			editorIntent.putExtra("node_for_add", addIndex);
		}

		if (saveIndex != -1) {
			editorIntent.putExtra("node_save_dst", saveIndex);
		}

		editorIntent.putExtra("node", scanNode);
		startActivityForResult(editorIntent, REQUEST_CODE_MINI_EDITOR);
	}

	public boolean onPreviewTouch(View view, MotionEvent event) {
		if (preview == null || camera == null) {
			return false;
		}

		// Only a touch-down starts focusing; later events of the same gesture return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Point pointOfFocus = new Point((int) event.getX(), (int) event.getY());
			// Centres the indicator on the touch point.
			focusView.setX(pointOfFocus.x - (focusView.getWidth() / 2));
			focusView.setY(pointOfFocus.y - (focusView.getHeight() / 2));
			focusView.setVisibility(View.VISIBLE);
			focusView.startAnimation(focusAnimation);

			// Cancelling and purging the previous timer keeps an older tap from hiding the new
			// indicator early.
			try {
				if (focusTimer != null) {
					focusTimer.cancel();
					focusTimer.purge();
				}
			} catch (Exception ignored) { }

			// hide the focus indicator after a while
			focusTimerTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(() -> focusView.setVisibility(View.INVISIBLE));
				}
			};

			focusTimer = new Timer();
			focusTimer.schedule(focusTimerTask, 5000L);

			// Metering takes coordinates normalised to 0–1; for example, a tap at (540, 720) in a
			// 1080×1440 view gives (0.5, 0.5). The same point is added for two flags and
			// auto-cancels after 5000 ms.
			PointF normalized = new PointF(event.getX() / viewFinder.getWidth(), event.getY() / viewFinder.getHeight());
			MeteringPoint meteringPoint = new MeteringPoint(normalized.x, normalized.y, 0.15f, null);

			FocusMeteringAction.Builder actionBuilder = new FocusMeteringAction.Builder(meteringPoint, 1);
			actionBuilder.addPoint(meteringPoint, 2);
			actionBuilder.autoCancelDuration = TimeUnit.MILLISECONDS.toMillis(5000L);
			FocusMeteringAction meteringAction = new FocusMeteringAction(actionBuilder);
			camera.getCameraControl().startFocusAndMetering(meteringAction);
			return true;
		}
		return false;
	}

	/**
	 * Camera can not be initialized if required permissions are not granted.
	 */
	public final void setupCamera() {
		// prevent multiple instances from spawning
		if (camera != null) {
			return;
		}

		if (hasCameraPermissions()) {
			// Gets or creates the provider view model by hand, the way ViewModelProvider.get does:
			// the key is the default prefix plus the canonical class name, and any other model
			// under that key is replaced and cleared.
			Application application = getApplication();
			if (AndroidViewModelFactory.instance == null) {
				AndroidViewModelFactory.instance = new AndroidViewModelFactory(application);
			}
			Factory factory = AndroidViewModelFactory.instance;
			ViewModelStore store = getViewModelStore();
			String canonicalName = CameraProviderViewModel.class.getCanonicalName();
			if (canonicalName == null) {
				throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
			}
			String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
			ViewModel storedModel = store.map.get(key);
			if (!CameraProviderViewModel.class.isInstance(storedModel)) {
				storedModel = factory instanceof KeyedFactory ? ((KeyedFactory) factory).create(key, CameraProviderViewModel.class) : factory.create(CameraProviderViewModel.class);
				ViewModel previousModel = store.map.put(key, storedModel);
				if (previousModel != null) {
					previousModel.clear();
				}
			}
			CameraProviderViewModel viewModel = (CameraProviderViewModel) storedModel;
			// The provider future is requested once per view model, so a recreated screen reuses
			// the same live data; each call still adds an observer tied to this screen.
			if (viewModel.providerData == null) {
				viewModel.providerData = new MutableLiveData<>();
				ListenableFuture providerFuture = ProcessCameraProvider.getInstance(viewModel.getApplication());
				providerFuture.addListener(() -> viewModel.setProvider(providerFuture), ContextCompat.getMainExecutor(viewModel.getApplication()));
			}
			viewModel.providerData.observe(this, this::onCameraProvided);
		} else {
			// onRequestPermissionsResult calls this method again once both permissions are
			// granted.
			ActivityCompat.requestPermissions(ScannerActivity.this, requiredPermissions, REQUEST_CODE_PERMISSIONS);
		}
	}

	public void takePhoto(ImageCapture imageCapture) {
		// Starts a capture on the given use case: sets saving and shows progress and hint, and in
		// auto mode pauses analysis for 2.5 s. The file is written on captureExecutor and
		// ImageSavedCallback finishes the save.
		saving = true;
		scanHintCard.setVisibility(View.VISIBLE);

		if (scanMode == 1) {
			// skip frame analysis for a moment after capturing
			ignoreFrames = true;

			// Replaces a running hint timer, so only the newest capture's pause applies.
			if (hintTimer != null) {
				hintTimer.cancel();
				hintTimer = null;
			}

			hintTimer = new CountDownTimer(2500L, 2500L) {
				public void onFinish() {
					ignoreFrames = false;

					// Resumes analysis; the hint card is hidden only if the user switched to
					// manual mode in the meantime.
					if (scanMode == 2) {
						runOnUiThread(() -> scanHintCard.setVisibility(View.INVISIBLE));
					}

					if (hintTimer != null) {
						hintTimer.cancel();
						hintTimer = null;
					}
				}

				public void onTick(long millisUntilFinished) {
				}
			};

			hintTimer.start();
		}

		savingProgress.setVisibility(View.VISIBLE);
		scanHintText.setText(R.string.camera_saving_scan);

		// create timestamped file for output photo
		String name = System.currentTimeMillis() + ".jpg";
		// ImageSavedCallback passes only the bare name on to addScannedPage.
		final File file = new File(getFilesDir(), "/scans/" + name);
		ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions(file, null, null, null, null, null);
		// Captures write on the screen's capture thread. The callback receives the file and its bare
		// name.
		imageCapture.takePicture( outputFileOptions, captureExecutor, new ImageSavedCallback( ScannerActivity.this,   file, name ));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Gallery import runs on the main thread: the picked image is copied into the scans
		// folder, re-encoded as JPEG at quality 100, rotated by its stored orientation, then added
		// as a page.
		if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK) {
			// Both permissions are required, the same check made when the picker was opened.
			if (!hasCameraPermissions()) {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = ToastHelper.makeToast(ScannerActivity.this, R.string.app_storage_access_error, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				try {
					saving = true;
					scanHintText.setText(R.string.camera_saving_scan);
					savingProgress.setVisibility(View.VISIBLE);

					Uri photoUri = intent.getData();
					// A result without data ends the import with no page.
					if (photoUri == null) {
						saving = false;
						savingProgress.setVisibility(View.INVISIBLE);
						return;
					}

					if (getContentResolver() != null) {
						ParcelFileDescriptor parcelFileDescriptor =
								getContentResolver().openFileDescriptor(photoUri, "r");
						// A null descriptor shows an error and returns; the finally block clears
						// saving.
						if (parcelFileDescriptor == null) {
							if (toast != null) {
								toast.cancel();
								toast = null;
							}
							toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_error, Toast.LENGTH_SHORT);
							toast.show();
							return;
						}

						int imageOrientation = 0;
						String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};

						// Reads the orientation column; it stays 0 when the cursor is null or
						// empty.
						Cursor cursor = getContentResolver().query(photoUri, orientationColumn, null, null, null);

						if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0) {
							imageOrientation = cursor.getInt(cursor.getColumnIndex(orientationColumn[0]));
						}
						if (cursor != null) {
							cursor.close();
						}

						String name = System.currentTimeMillis() + ".jpg";
						File file = new File(getFilesDir(), "/scans/" + name);

						// Removes a leftover file of the same name before the copy.
						if (file.exists()) {
							file.delete();
						}

						// The descriptor and both streams close at the end of the block; the copy
						// transfers the whole source channel from position 0.
						try (parcelFileDescriptor;
								FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
								FileOutputStream outputStream = new FileOutputStream(file)) {
							outputStream.getChannel().transferFrom(inputStream.getChannel(), 0, inputStream.getChannel().size());

							// Decoding doubles as the check that the copy is a picture; a null
							// bitmap throws and adds no page.
							Bitmap scannedBitmap = ToastHelper.decodeBitmap(file.getAbsolutePath());
							outputStream.close();
							inputStream.close();

							if (scannedBitmap != null) {
								FileOutputStream fileOutputStream = new FileOutputStream(file);
								scannedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

								// Rotation uses the orientation read from the content resolver
								// above, applied after the bitmap has been written back over the
								// file.
								ToastHelper.rotateImageFile(file, imageOrientation, true);

								fileOutputStream.close();
								scannedBitmap.recycle();
							} else {
								throw new IOException("Not a picture: " + photoUri);
							}
						} catch (Exception e) {
							// A copy or decode that failed adds no page.
							new ImageSavedCallback(ScannerActivity.this, file, name).onError(e);
							return;
						}

						// Reached only after a successful copy and re-encode; addScannedPage
						// clears saving, as does finally.
						addScannedPage(name);
					} else {
						if (toast != null) {
							toast.cancel();
							toast = null;
						}
						toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_error, Toast.LENGTH_SHORT);
						toast.show();
					}

				} catch (FileNotFoundException e) {
					// An unopenable URI only hides progress here; finally clears saving either
					// way.
					savingProgress.setVisibility(View.INVISIBLE);
				} finally {
					// The import runs here on the main thread, so every path ends the save.
					saving = false;
					savingProgress.setVisibility(View.INVISIBLE);
				}

			}
		}
		// The editor returns either a page index to edit, which is handed to this screen's caller
		// before finishing, or the document as changed in the editor, which replaces scanNode.
		if (requestCode == REQUEST_CODE_MINI_EDITOR && resultCode == RESULT_OK) {
			int editIndex = intent.getIntExtra("node_for_edit", -1);

			// user chose to edit a page, pass the result on
			if (editIndex >= 0) {
				setResult(RESULT_OK, intent);
				ScannerActivity.this.finish();
			} else {
				scanNode = intent.getParcelableExtra("node");
				refreshPageCount();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// prevent user from leaving this activity while it saves the output image
		if (saving) {
			if (toast != null) {
				toast.cancel();
			}

			toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_in_progress_error, Toast.LENGTH_SHORT);
			toast.show();
		} else if (scanNode.getPageCount() > 0) {
			// Unsaved pages need confirmation: delete removes the document through the application
			// and closes the screen, while cancel keeps the user here.
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
			confirmBuilder.setTitle(R.string.camera_not_saved_scan_dialog_title);
			confirmBuilder.setMessage(R.string.camera_not_saved_scan_dialog_message);
			confirmBuilder.setPositiveButton(R.string.general_delete, (dialog, which) -> {
				scanNode.delete((ScanApp) getApplication());
				finish();
			});

			confirmBuilder.setNegativeButton(R.string.general_cancel, null);
			confirmBuilder.setCancelable(true);

			confirmBuilder.create().show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_camera);

		// -1 means no existing node to add to or save into; openMiniEditor forwards each only when
		// set.
		addIndex = getIntent().getIntExtra("node_for_add", -1);
		saveIndex = getIntent().getIntExtra("node_save_dst", -1);

		// A new instance has no document yet, so each screen starts a fresh one named with the
		// new-scan title.
		if (scanNode == null) {
			scanNode = new ScanDocument();
			scanNode.name = getString(R.string.new_scan_title);
		}

		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		// Maps the Surface constant to degrees for the orientation listener; for example,
		// ROTATION_90 becomes 90.
		switch (rotation) {
			case Surface.ROTATION_0:
				displayRotation = 0;
				break;
			case Surface.ROTATION_90:
				displayRotation = 90;
				break;
			case Surface.ROTATION_180:
				displayRotation = 180;
				break;
			case Surface.ROTATION_270:
				displayRotation = 270;
				break;
		}

		Animation clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_blink);

		scanMethodButton = findViewById(R.id.btn_change_scan_method);
		scanMethodButton.setOnClickListener(view -> toggleGridOverlay(clickAnimation, view));

		findViewById(R.id.layout_auto_mode).setOnClickListener(view -> {
			// The mode stays while a scan is saved; updateModeTabs then shows why.
			if (!saving) {
				scanMode = 1;
			}
			view.startAnimation(clickAnimation);
			updateModeTabs();
		});

		autoModeText = findViewById(R.id.textView_auto_mode);
		autoModeSelector = findViewById(R.id.view_auto_mode_selector);

		findViewById(R.id.layout_manual_mode).setOnClickListener(view -> {
			// The mode stays while a scan is saved; updateModeTabs then shows why.
			if (!saving) {
				scanMode = 2;
			}
			view.startAnimation(clickAnimation);
			updateModeTabs();
		});

		manualModeText = findViewById(R.id.textView_manual_mode);
		manualModeSelector = findViewById(R.id.view_manual_mode_selector);
		// Auto mode is the default, so only the manual selector starts hidden.
		manualModeSelector.setVisibility(View.INVISIBLE);

		torchButton = findViewById(R.id.btn_torch_state);
		torchButton.setOnClickListener(view -> {
			if (camera != null) {
				torchButton.startAnimation(clickAnimation);
				torchOn = (!torchOn);
				setTorch(camera);
			}
		});

		// Without a flash the button is made unclickable, after the listener that would make it
		// clickable again. The listener still checks for the camera.
		if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			torchButton.setClickable(false);
		}

		scanHintCard = findViewById(R.id.cardView_scan_hint);

		// The two global layout listeners only unregister themselves on the first layout.
		scanHintCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scanHintCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		scanHintText = findViewById(R.id.textView_scan_hint);

		cameraFrame1 = findViewById(R.id.view_camera_frame1);
		cameraFrame2 = findViewById(R.id.view_camera_frame2);
		cameraFrame3 = findViewById(R.id.view_camera_frame3);
		cameraFrame4 = findViewById(R.id.view_camera_frame4);

		emptyRotatedSheet = findViewById(R.id.view_empty_rotated_sheet);
		// The 10-degree offset is kept when the controls are rotated below, which add 10 to
		// imageRotation for this sheet.
		emptyRotatedSheet.setRotation(10f);

		View.OnClickListener miniEditorClickListener = view -> openMiniEditor(clickAnimation, view);

		emptyRotatedSheet.setOnClickListener(miniEditorClickListener);
		emptySheet = findViewById(R.id.view_empty_sheet);
		emptySheet.setOnClickListener(miniEditorClickListener);

		pagesCountText = findViewById(R.id.textView_pages_count);
		pagesCountCard = findViewById(R.id.cardView_pages_count);

		pagesCountCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				pagesCountCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		pagesCountCard.setVisibility(View.INVISIBLE);
		pagesCountCard.setOnClickListener(miniEditorClickListener);
		pagesCountText.setOnClickListener(miniEditorClickListener);

		closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(view -> onBackPressed());

		captureButton = findViewById(R.id.btn_make_photo);
		// The shutter is refused with a toast while saving, and does nothing until bindUseCases
		// has created imageCapture.
		captureButton.setOnClickListener(view -> {
			view.startAnimation(clickAnimation);

			if (saving) {
				if (toast != null) {
					toast.cancel();
				}

				toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_in_progress_error, Toast.LENGTH_SHORT);
				toast.show();
			} else if (imageCapture != null) {
				takePhoto(imageCapture);
			}
		});

		savingProgress = findViewById(R.id.progressBar_scan_saving);
		savingProgress.setVisibility(View.INVISIBLE);

		pickPhotoButton = findViewById(R.id.btn_pick_photo);
		pickPhotoButton.setOnClickListener(view -> {
			view.startAnimation(clickAnimation);

			if (saving) {
				if (toast != null) {
					toast.cancel();
				}

				toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_in_progress_error, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				if (!hasCameraPermissions()) {
					if (toast != null) {
						toast.cancel();
						toast = null;
					}
					toast = ToastHelper.makeToast(ScannerActivity.this, R.string.app_storage_access_error, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType("image/*");
					// skip the app lock check when coming back from the picker
					returningFromPicker = true;
					startActivityForResult(galleryIntent, REQUEST_CODE_PICK_PHOTO);
				}
			}
		});

		overlayView = findViewById(R.id.view_scan_overlay);

		viewFinder = findViewById(R.id.view_finder);

		viewFinder.setOnTouchListener(this::onPreviewTouch);

		focusView = findViewById(R.id.view_camera_focus);
		focusView.setVisibility(View.INVISIBLE);
		focusAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.focus_scale);

		// Applies imageRotation to the controls once at creation; the orientation listener only
		// updates the field afterwards.
		if (imageRotation != scanMethodButton.getRotation()) {
			scanMethodButton.setRotation(imageRotation);

			torchButton.setRotation(imageRotation);
			closeButton.setRotation(imageRotation);
			pickPhotoButton.setRotation(imageRotation);
			scanHintCard.setRotation(imageRotation);

			emptyRotatedSheet.setRotation(imageRotation + 10);
			emptySheet.setRotation(imageRotation);
			pagesCountCard.setRotation(imageRotation);
		}

		refreshPageCount();

		// Camera setup waits for the first layout because the use cases target the view finder's
		// size; the overlay is sized to match first so outline coordinates line up.
		viewFinder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewFinder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				overlayView.getLayoutParams().width = viewFinder.getWidth();
				overlayView.getLayoutParams().height = viewFinder.getHeight();

				setupCamera();
			}
		});
	}

	/**
	 * Adds the saved image files/scans/name as a page, for a gallery import and a capture alike.
	 */
	public final void addScannedPage(String name) {
		// Every new page gets the same default filter, brightness, contrast, colour mode and an
		// empty crop before prepare.
		ScanPage page = new ScanPage(this, name);
		page.filter = new FilterSetting(1);
		page.brightnessSettings = new BrightnessSetting((byte) 50);
		page.contrastSettings = new ContrastSetting((byte) 50);
		page.colorMode = new ColorModeSetting(1);
		page.crop = new CropSetting();
		page.prepare(true);

		// add page to the scan document
		scanNode.addPage(page);
		savingProgress.setVisibility(View.INVISIBLE);
		refreshPageCount();
		// Clearing saving last ends the save begun by takePhoto or the import; this runs on the UI
		// thread, since ImageSavedCallback posts it there.
		saving = false;
	}

	public final boolean hasCameraPermissions() {
		// Returns false at the first permission not granted.
		for (String permission : requiredPermissions) {
			int permissionCheck = ContextCompat.checkSelfPermission(ScannerActivity.this, permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public final void refreshPageCount() {
		pagesCountText.setText(String.valueOf(scanNode.getPageCount()));
		// The counter and both sheets appear only once the document has at least one page.
		boolean visible = scanNode.getPageCount() > 0;

		emptyRotatedSheet.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		emptySheet.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		pagesCountCard.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// block switching modes while a scan image is being saved
	public final void updateModeTabs() {
		// During a save the mode is kept and only a toast is shown.
		if (saving) {
			if (toast != null) {
				toast.cancel();
			}

			toast = ToastHelper.makeToast(ScannerActivity.this, R.string.camera_save_img_in_progress_error, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// Auto mode shows the awaiting hint at once; manual mode hides the card, though
		// analyzeFrame may post hints again on later frames.
		if (scanMode == 1) {
			autoModeText.setTextColor(Color.WHITE);
			manualModeText.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.color_toolbar_tab_inactive));
			autoModeSelector.setVisibility(View.VISIBLE);
			manualModeSelector.setVisibility(View.INVISIBLE);

			scanHintText.setText(R.string.camera_awaiting_document);
			scanHintCard.setVisibility(View.VISIBLE);
		} else {
			manualModeText.setTextColor(Color.WHITE);
			autoModeText.setTextColor(ContextCompat.getColor(ScannerActivity.this, R.color.color_toolbar_tab_inactive));
			autoModeSelector.setVisibility(View.INVISIBLE);
			manualModeSelector.setVisibility(View.VISIBLE);

			scanHintText.setText(R.string.camera_awaiting_document);

			scanHintCard.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns the flash on or off according to the current torch state.
	 *
	 * @param camera bound camera instance
	 */
	public final void setTorch(Camera camera) {
		if (torchOn) {
			torchButton.setImageDrawable(getDrawable(R.drawable.ic_torch_on));
			camera.getCameraControl().enableTorch(true);
		} else {
			torchButton.setImageDrawable(getDrawable(R.drawable.ic_torch_off));
			camera.getCameraControl().enableTorch(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty permissions array, which an interrupted request can deliver, is ignored.
		if (permissions.length == 0) {
			return;
		}

		if (requestCode == REQUEST_CODE_PERMISSIONS) {
			if (hasCameraPermissions()) {
				setupCamera();
			} else {
				// On denial the shutter is disabled; the gallery button still checks permissions
				// on each tap.
				captureButton.setEnabled(false);
				if (toast != null) {
					toast.cancel();
				}

				toast = ToastHelper.makeTextToast(getApplicationContext(), getString(R.string.camera_no_access_error), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start after creation and each return from the picker skip the lock check once.
		if (returningFromPicker) {
			returningFromPicker = false;
			return;
		}
		ScanApp app = (ScanApp) getApplication();
		// The lock screen opens only when both application checks are true.
		if (app.isInBackground() && app.shouldShowAppLock) {
			Intent intentLock = new Intent(this, AppLockActivity.class);
			intentLock.putExtra(Intent.EXTRA_KEY_EVENT, 0);
			intentLock.putExtra(Intent.EXTRA_INITIAL_INTENTS, 1);
			startActivity(intentLock);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping the screen turns the torch off and resets its icon, so a return starts with it
		// off.
		if (camera != null) {
			torchOn = false;
			setTorch(camera);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the orientation sensor and the worker threads with the screen; a pending
		// auto-capture is dropped with them.
		cancelScanTimer(this);
		if (orientListener != null) {
			orientListener.disable();
		}
		if (analysisExecutor != null) {
			analysisExecutor.service.shutdown();
		}
		// shutdown lets a capture already submitted to this thread finish while accepting no new
		// ones.
		captureExecutor.shutdown();
	}
}
