/*
 * Opens a video transcoder in the common device window with only the inherited tabs, changing
 * nothing but the icon, which is the security camera one.
 */
package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

/**
 * Device window of a video transcoder: the common tabs.
 */
public class WindowTranscoder extends AbstractDeviceWindow {

	public WindowTranscoder(VideoTranscoder device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/security-camera.png";
	}
}
