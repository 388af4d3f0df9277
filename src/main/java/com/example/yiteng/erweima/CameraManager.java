/*
 * Keeps one Camera for the whole app in a single shared instance. openDriver opens and sets it up
 * once, startPreview needs it open, and closeDriver releases it and clears the field so the next
 * openDriver opens it again.
 */
package com.example.yiteng.erweima;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera the scanner previews and reads frames from; LightControl reaches it through
 * get().getCamera() to switch the torch.
 */
public class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();
	private Camera camera;

	public static CameraManager get() {
		return cameraManager;
	}

	/** The open camera, or null while the scanner is not showing. */
	public Camera getCamera() {
		return camera;
	}

	/** Opens the back camera for a portrait preview, unless it is open already. */
	public Camera openDriver() {
		if (camera == null) {
			// Camera.open throws when the camera is held elsewhere; CaptureActivity catches that
			// and closes.
			camera = Camera.open();
			// Rotates the preview 90 degrees for a portrait screen.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		}
		return camera;
	}

	/** Shows the preview of the open camera on holder. */
	public void startPreview(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public void closeDriver() {
		if (camera != null) {
			// Clears the frame callback before release so no more frames arrive.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
