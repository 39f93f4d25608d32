package art.client.GUI.listener;

import art.library.model.devices.cctv.camera.Camera;

/**
 * Told by the live video render when its video starts, stops or fails. Every hook does nothing
 * by default, so a listener overrides only what it needs.
 */
public class CameraVideoRenderListenerClient {

	public void playing(Camera camera, String mrl) {
	}

	public void stopped(Camera camera) {
	}

	public void error(Camera camera, String message) {
	}
}
