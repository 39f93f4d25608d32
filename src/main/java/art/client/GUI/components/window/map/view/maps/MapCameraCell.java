/*
 * Builds a fixed panel for one camera: its toString as a title, a two-column grid of labelled
 * fields read from its DeviceInformation, and two buttons that hand the camera to the shared video
 * viewer model or to GuiManager's device window. All of it is built once in the constructor, so
 * later changes to the camera are not shown.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.camera.Camera;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

/**
 * Overview of a camera shown over the map when it is clicked: its identity and place, and buttons
 * to watch it in the video viewer or open its window.
 */
public class MapCameraCell extends FlatPanel {

	/**
	 * Indexed directly by the camera's status value, so the order of these entries must follow the
	 * status codes; each entry goes through Shared.getMessage only when shown.
	 */
	private static final String[] STATUS = { "Unknown", "Correct", "Warning", "Alarm", "Maintenance", "Disabled", "Simulation", "Offline", "Out of service" };

	private final Camera camera;

	/** Any argument that is not a Camera throws ClassCastException. */
	public MapCameraCell(Object camera) {
		this.camera = (Camera) camera;
		// Must run after the field is set, because every row and both buttons read the camera.
		initialise();
	}

	private void initialise() {
		setLayout(new BorderLayout());
		DeviceInformation information = camera.getDeviceInformation();

		FlatPanel panelData = new FlatPanel();
		// Zero rows with two columns lets the grid grow by one row for each label/value pair that
		// addRow adds; 8 and 4 are the horizontal and vertical gaps.
		panelData.setLayout(new GridLayout(0, 2, 8, 4));
		addRow(panelData, "Number", String.valueOf(information.number));
		addRow(panelData, "Name", information.name);
		addRow(panelData, "Group", information.group);
		addRow(panelData, "Location", information.location);
		addRow(panelData, "Road", information.road);
		addRow(panelData, "Kilometric point", information.kilometricPoint);
		// The status is clamped into the table's range: a status of -1 shows entry 0, and a status
		// of 12 becomes min(12, 8) = 8, the last entry.
		addRow(panelData, "Status", Shared.getMessage(STATUS[Math.max(0, Math.min(camera.getStatus(), STATUS.length - 1))]));

		FlatPanel panelButtons = new FlatPanel();
		panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		FlatButton buttonMonitor = new FlatButton(Shared.getMessage("Monitor"));
		buttonMonitor.addActionListener(e -> Shared.model.modelVideoViewer.playCamera(camera));
		FlatButton buttonOpen = new FlatButton(Shared.getMessage("Configure"));
		buttonOpen.addActionListener(e -> GuiManager.openDeviceWindowProperties(camera));
		panelButtons.add(buttonMonitor);
		panelButtons.add(buttonOpen);

		add(new FlatLabel(camera.toString()), BorderLayout.NORTH);
		add(panelData, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.SOUTH);
	}

	private static void addRow(FlatPanel panel, String label, String value) {
		panel.add(new FlatLabel(Shared.getMessage(label)));
		// Only the label goes through Shared.getMessage; the value is shown as it is, with null
		// shown as an empty label.
		panel.add(new FlatLabel(value != null ? value : ""));
	}
}
