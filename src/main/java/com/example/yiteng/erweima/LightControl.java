/*
 * Switches the torch on the camera held by CameraManager and remembers the state in m_isOn. The
 * flag changes only after setParameters succeeds; any failure is swallowed and leaves it as it
 * was.
 */
package com.example.yiteng.erweima;

import android.hardware.Camera;

public class LightControl {
	Camera m_Camera;
	boolean m_isOn = false;

	// 判断闪光灯是否打开
	public boolean getIsOn() {
		return m_isOn;
	}

	public void turnOn() {
		try {
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			m_Camera.setParameters(mParameters);
			m_isOn = true;
		} catch (Exception ex) {
		}
	}

	public void turnOff() {
		try {
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_Camera.setParameters(mParameters);
			m_isOn = false;
		} catch (Exception ex) {

		}
	}// end turnOff()
}
