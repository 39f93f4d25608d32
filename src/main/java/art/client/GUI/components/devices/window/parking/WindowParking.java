/*
 * Builds the car park window's tabs itself rather than through the common device window. The
 * constructor sets the icon and title, starts buildContentAsync and runs selection when that
 * completes; the panels themselves are created in getPanelContent. reload, timer and edit each
 * forward to whichever panels exist. Each call is guarded by a null check, because the panels stay
 * null until getPanelContent has run, and some stay null if it fails.
 */
package art.client.GUI.components.devices.window.parking;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.GUI.components.devices.window.parking.actions.PanelParkingCommands;
import art.client.GUI.components.devices.window.parking.actions.PanelParkingInfoparkCommands;
import art.client.GUI.components.devices.window.parking.information.PanelParkingInformationEquinsa;
import art.client.GUI.components.devices.window.parking.status.PanelParkingStatus;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingCommands;
import art.library.model.devices.parking.ParkingInformation;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Device window of a car park: information (with the Equinsa settings for an Equinsa one), status,
 * history and actions.
 */
public class WindowParking extends DeviceWindow {

	/**
	 * Null until getPanelContent creates it. The Equinsa panel stays null for any other car park
	 * type.
	 */
	private PanelDeviceInformationGeneral panelInformation = null;
	private PanelParkingInformationEquinsa panelInformationEquinsa = null;
	private PanelParkingStatus panelStatus = null;
	private PanelDeviceHistory panelHistory = null;
	private PanelDeviceCommands panelCommands = null;

	public WindowParking(Parking device) {
		super(device);
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/parking.png"));
		// The number is zero-padded to four digits: 7 gives "0007", and 12345 stays "12345".
		setTitle(String.format("%1$04d", ((DeviceInformation) device.getDeviceInformation()).number) + " "
				+ Shared.getMessage(device.getClassName()) + " " + device.getDeviceInformation().getName());
		// selection waits until the content build has completed.
		buildContentAsync().thenRun(this::selection);
	}

	@Override
	public Component getPanelContent() {
		try {
			Parking parking = (Parking) getDevice();
			panelInformation = new PanelDeviceInformationGeneral(parking);
			panelStatus = new PanelParkingStatus(parking);
			panelHistory = new PanelDeviceHistory(parking);
			ParkingCommands commands = parking.getDeviceCommandsEmpty();
			// The type picks the commands panel: an Infopark car park gets
			// PanelParkingInfoparkCommands and every other type gets PanelParkingCommands. Both
			// receive the same empty commands object.
			boolean infopark = parking.getDeviceInformation().type == ParkingInformation.TYPE_INFOPARK;
			panelCommands = infopark ? new PanelParkingInfoparkCommands(parking, commands, null, null) : new PanelParkingCommands(parking, commands, null, null);

			flatTabbedPane.addTab(Shared.getMessage("Information"), panelInformation);
			// The Equinsa tab sits between Information and Status only for TYPE_EQUINSA, so with
			// that type every tab after Information moves one place later.
			if (parking.getDeviceInformation().type == ParkingInformation.TYPE_EQUINSA) {
				panelInformationEquinsa = new PanelParkingInformationEquinsa(parking);
				flatTabbedPane.addTab(Shared.getMessage("Equinsa"), panelInformationEquinsa);
			}
			flatTabbedPane.addTab(Shared.getMessage("Status"), panelStatus);
			flatTabbedPane.addTab(Shared.getMessage("History"), panelHistory);
			flatTabbedPane.addTab(Shared.getMessage("Actions"), panelCommands);
			flatTabbedPane.allowTitleChange(false);
			// Registered after all tabs are added, so adding them calls no selection.
			flatTabbedPane.addChangeListener(e -> selection());

			FlatPanel panel = new FlatPanel();
			panel.setLayout(new BorderLayout());
			panel.add(flatTabbedPane, BorderLayout.CENTER);
			return panel;
		} catch (Exception e) {
			// Any failure shows an error panel instead of the tabs. Panels created before the
			// failure stay in their fields and still receive reload and timer calls.
			return new ArticExceptionPanel(Shared.getMessage("Device cannot be loaded"), e);
		}
	}

	@Override
	public void reload() {
		// The commands panel is not reloaded here; it gets only timer calls.
		if (panelInformation != null) {
			panelInformation.reload();
		}
		if (panelInformationEquinsa != null) {
			panelInformationEquinsa.reload(((Parking) device).getDeviceInformation());
		}
		if (panelStatus != null) {
			panelStatus.reload();
		}
		if (panelHistory != null) {
			panelHistory.reload();
		}
	}

	@Override
	public void timer() {
		// The base timer runs first, then the status panel, then the commands panel.
		super.timer();
		if (panelStatus != null) {
			panelStatus.timer();
		}
		if (panelCommands != null) {
			panelCommands.timer();
		}
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		if (panelInformation != null) {
			// Reloaded before edit, so editing starts and ends on the device's current information
			// object.
			panelInformation.reload();
			panelInformation.edit(value);
		}
		if (panelInformationEquinsa != null) {
			panelInformationEquinsa.reload(((Parking) device).getDeviceInformation());
			panelInformationEquinsa.edit(value);
		}
	}
}
