/*
 * Device window for a recorder with four panels. Information and status tabs are registered by
 * class and panel type, while a display panel and an actions panel for exports are built directly
 * on the device. The window icon is a fixed 24x24 image path, and the status SVG is disabled after
 * the panels are added.
 */
package art.client.GUI.components.devices.window.recorder;

import art.client.GUI.components.devices.window.Abstract.AbstractDeviceWindow;
import art.client.GUI.components.devices.window.recorder.Display.PanelRecorderDisplay;
import art.client.GUI.components.devices.window.recorder.information.PanelRecorderInformation;
import art.client.GUI.components.devices.window.recorder.status.PanelExportation;
import art.client.GUI.components.devices.window.recorder.status.PanelRecorderStatus;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.recording.Recorder;

public class WindowRecorder extends AbstractDeviceWindow {

	/********************
	 * CONSTRUCTOR
	 ********************/
	public WindowRecorder(Device device) {
		super(device);
	}

	@Override
	protected String getWindowIcon() {
		return "data/art.client/icons/24x24/record_enabled.png";
	}

	@Override
	protected void initialise() {
		this.addTab(PanelRecorderInformation.class, PANEL_TYPE.INFORMATION);
		this.addTab(PanelRecorderStatus.class, PANEL_TYPE.STATUS);
		// Both casts need the constructor's device to be a Recorder; any other Device type throws
		// ClassCastException here.
		this.setPanelComponent(new PanelRecorderDisplay((Recorder) this.device), Shared.getMessage("Display"), null);
		// The actions panel is PanelExportation, titled with the translated "Actions" message.
		this.setPanelComponent(new PanelExportation((Recorder) this.device), Shared.getMessage("Actions"), null);
		super.disableStatusSvg();
	}

}
