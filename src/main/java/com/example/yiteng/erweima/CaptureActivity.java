/*
 * Runs the scan loop between onResume and onPause. The camera opens once permission is granted,
 * and the preview starts once both the camera and the surface exist. A one-shot callback hands
 * over a single frame, which is decoded and either ends the scan or re-arms the callback. onPause
 * turns the torch off and releases the camera, so each return reopens it.
 */
package com.example.yiteng.erweima;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.yiteng.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * The code scanner: shows the camera preview in preview_view and decodes preview frames (NV21, of
 * the camera's preview size) one at a time until one holds a code. Its text goes to
 * BarCodeActivity as the extra "result", and the scanner closes. btn_light_control switches the
 * torch.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder holder;
	private boolean hasSurface;
	private View lightbt;
	private final LightControl light = new LightControl();
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_diy);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		lightbt = findViewById(R.id.btn_light_control);
		lightbt.setBackgroundResource(R.drawable.torch_off);
		lightbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (light.getIsOn()) {
					light.turnOff();
				} else {
					light.turnOn();
				}
				// The image follows getIsOn after the switch, so it shows the torch's actual
				// state.
				lightbt.setBackgroundResource(light.getIsOn() ? R.drawable.torch_on : R.drawable.torch_off);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 23 the camera permission is asked at run time; opening waits for
		// onRequestPermissionsResult, and a refusal closes the scanner.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		openCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The torch goes off with the camera, and the button image is reset to match.
		if (light.getIsOn()) {
			light.turnOff();
			lightbt.setBackgroundResource(R.drawable.torch_off);
		}
		CameraManager.get().closeDriver();
		super.onPause();
	}

	private void openCamera() {
		try {
			Camera camera = CameraManager.get().openDriver();
			// The surface may not exist yet; surfaceCreated then starts the preview, so either
			// order ends with one running.
			if (hasSurface) {
				CameraManager.get().startPreview(holder);
			}
			// A one-shot callback delivers a single frame, so decoding never overlaps;
			// onPreviewFrame arms it again after each miss.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No camera, or another app holds it
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			Intent intent = new Intent(this, BarCodeActivity.class);
			intent.putExtra("result", result.getText());
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			// No code in this frame: read the next one
			camera.setOneShotPreviewCallback(this);
		} finally {
			// Clears the state decodeWithState left in the reader before the next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		try {
			if (CameraManager.get().getCamera() != null) {
				CameraManager.get().startPreview(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
