/*
 * Provides the detail window for a general variable-message-sign device. The constructor sets the
 * icon and title, then builds the content asynchronously and runs selection once it is built.
 * getPanelContent creates the Information, Status and Actions panels as tabs; reload, grants,
 * timer and edit then forward to every panel that has been created. Tab changes and showing the
 * window both go through selection, which moves the active state from the old tab to the new one.
 * A private helper turns rows from a semicolon-separated file into device-information JSON on the
 * clipboard.
 */
package art.client.GUI.components.devices.window.vms.general;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.camera.WindowCamera;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralActions;
import art.client.GUI.components.devices.window.vms.general.information.PanelVmsGeneralInformation;
import art.client.GUI.components.devices.window.vms.general.status.PanelVmsGeneralStatus;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.interfaces.IFlatAsyncInit;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowVmsGeneral extends DeviceWindow implements IFlatAsyncInit {

	private PanelVmsGeneralStatus panelStatus = null;

	private PanelVmsGeneralInformation panelInformation = null;

	private PanelVmsGeneralActions panelActions = null;

	private PanelDeviceHistory panelDeviceHistory = null;

	/**
	 * Command set handed to the Actions panel; it is cast to VmsGeneralCommands there, so it must
	 * be that type or content building falls into its catch.
	 */
	private DeviceCommands commands = null;

	public WindowVmsGeneral(Device device) {
		this(device, new VmsGeneralCommands());
	}

	public WindowVmsGeneral(Device device, DeviceCommands commands) {
		super(device);
		this.commands = commands;
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/maps-and-flags.png"));
		// The number is zero-padded to at least four digits, so 7 becomes "0007", while 12345
		// stays "12345".
		setTitle(String.format("%1$04d", ((DeviceInformation) device.getDeviceInformation()).number) + " "
				+ Shared.getMessage(device.getClassName()) + " " + device.getDeviceInformation().getName());
		// Selection waits for the content, so the starting tab is activated only after the tab
		// pane has been filled.
		buildContentAsync().thenRun(this::selection);
	}

	@Override
	public void reload() {
		// Each panel is null-checked because these calls can arrive before the asynchronous build
		// has assigned the panels.
		if (panelInformation != null)
			panelInformation.reload();
		if (panelStatus != null)
			panelStatus.reload();
		if (panelDeviceHistory != null)
			panelDeviceHistory.reload();
		if (panelActions != null)
			panelActions.reload();
	}

	@Override
	public void grants() {
		super.grants();
		if (panelInformation != null)
			panelInformation.grants();
		if (panelStatus != null)
			panelStatus.grants();
		if (panelDeviceHistory != null)
			panelDeviceHistory.grants();
		if (panelActions != null)
			panelActions.grants();
	}

	@Override
	public void timer() {
		super.timer();
		if (panelInformation != null)
			panelInformation.timer();
		if (panelStatus != null)
			panelStatus.timer();
		if (panelDeviceHistory != null)
			panelDeviceHistory.timer();
		if (panelActions != null)
			panelActions.timer();
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		if (panelInformation != null)
			panelInformation.edit(value);
		if (panelStatus != null)
			panelStatus.edit(value);
		if (panelDeviceHistory != null)
			panelDeviceHistory.edit(value);
		if (panelActions != null)
			panelActions.edit(value);
	}

	@Override
	protected void selection() {
		// The previous tab is deselected before the new one is selected. A selected component that
		// is not an ArticPanel fails the cast and is only printed. With no tab selected,
		// panelSelected becomes null and nothing is selected.
		try {
			if (panelSelected != null)
				panelSelected.deselection();
			panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
			if (panelSelected != null)
				panelSelected.selection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void help() {

	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public Component getPanelContent() {
		try {
			VmsGeneral vmsGeneral = ((VmsGeneral) getDevice());
			FlatPanel panel = new FlatPanel();
			panelInformation = new PanelVmsGeneralInformation(vmsGeneral);
			panelStatus = new PanelVmsGeneralStatus(vmsGeneral);
			panelActions = new PanelVmsGeneralActions(vmsGeneral, (VmsGeneralCommands) commands);
			flatTabbedPane.addTab(Shared.getMessage("Information"), panelInformation);
			flatTabbedPane.addTab(Shared.getMessage("Status"), panelStatus);
			flatTabbedPane.addTab(Shared.getMessage("Actions"), panelActions);
			// The tab count minus one is the last tab added, so the window opens on Actions at
			// index 2.
			flatTabbedPane.setSelectedIndex(flatTabbedPane.getTabCount() - 1);
			flatTabbedPane.allowTitleChange(false);
			// Each tab change activates the new tab and deactivates the one that was left.
			flatTabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					selection();
				}
			});
			panel.setLayout(new BorderLayout());
			panel.add(flatTabbedPane);
			// Showing the window again re-runs selection so the current tab is activated anew.
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(final ComponentEvent event) {
					selection();
				}
			});
			return panel;
		} catch (Exception e) {
			// On any failure while building, an error panel takes the place of the tabs, so the
			// window still opens.
			return new ArticExceptionPanel(Shared.getMessage("Device cannot be loaded"), e);
		}
	}

	// Builds device information entries from a CSV export and copies them as JSON to the clipboard
	private void fillJson() {
		try {
			// The device loaded here is the template; each row starts as a copy of its
			// information.
			VmsGeneral vms = (VmsGeneral) Shared.model.modelDevices.getDevice("vms-zaragoza-10");
			List<String> lines = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\excel datos\\paneles.csv")
					.toPath(), StandardCharsets.ISO_8859_1);
			// Drops the header row; an empty file makes this throw and ends in the outer catch.
			lines.remove(0);
			List<VmsGeneralInformation> lVmsGeneralInformation = new ArrayList<>();
			for (String line : lines) {
				try {
					// Columns follow the file's order: number, name, location, TCP address, port,
					// latitude, longitude, logical address, width, height.
					String[] columns = line.split(";");
					// Cloning keeps the rows from sharing or altering the template's information.
					VmsGeneralInformation vmsInformation = ((VmsGeneralInformation) Serialization.clone(vms
							.getDeviceInformation()));
					ArticSwingUtils.doTry(false, () -> vmsInformation.number = Integer.valueOf(columns[0]));
					ArticSwingUtils.doTry(false, () -> vmsInformation.name = columns[1]);
					ArticSwingUtils.doTry(false, () -> vmsInformation.location = columns[2]);
					ArticSwingUtils.doTry(false, () -> vmsInformation.connectionTcp.address = columns[3]);
					ArticSwingUtils.doTry(false, () -> vmsInformation.connectionTcp.port = Integer.valueOf(columns[4]));
					ArticSwingUtils.doTry(false,
							() -> vmsInformation.latitude = Double.valueOf(columns[5].replace(",", ".")));
					ArticSwingUtils.doTry(false,
							() -> vmsInformation.longitude = Double.valueOf(columns[6].replace(",", ".")));
					ArticSwingUtils.doTry(false,
							() -> vmsInformation.connectionTcp.logicalAddress = Integer.valueOf(columns[7]));
					ArticSwingUtils.doTry(false, () -> vmsInformation.width = Integer.valueOf(columns[8]));
					ArticSwingUtils.doTry(false, () -> vmsInformation.height = Integer.valueOf(columns[9]));
					ArticSwingUtils.doTry(false, () -> vmsInformation.longitudeOffset = 0D);
					ArticSwingUtils.doTry(false, () -> vmsInformation.latitudeOffset = 0D);
					ArticSwingUtils.doTry(false,
							() -> vmsInformation.dgt.lpictogram.forEach(picto -> picto.insets.h = vmsInformation.height));
					// Only a height of exactly 64 selects the larger layout, 212 by 68; any other
					// height gives 178 by 36. Either way the dgt block is taken from a different
					// reference device, replacing the template's.
					if (vmsInformation.height == 64) {
						vmsInformation.width = 212;
						vmsInformation.height = 68;
						vmsInformation.dgt = ((VmsGeneral) Shared.model.modelDevices.getDevice("vms-zaragoza-14"))
								.getDeviceInformation().dgt;
					} else {
						vmsInformation.width = 178;
						vmsInformation.height = 36;
						vmsInformation.dgt = ((VmsGeneral) Shared.model.modelDevices.getDevice("vms-zaragoza-50"))
								.getDeviceInformation().dgt;
					}
					// The identifier is written by reflection and built from the number, so number
					// 37 gives the same prefix ending in "-37".
					ArticSwingUtils.Reflection.setValue("identifier", vmsInformation,
							"vms-zaragoza-" + vmsInformation.number);
					lVmsGeneralInformation.add(vmsInformation);
				} catch (Exception e) {
					// A failing row is logged with its text and skipped, so the remaining rows are
					// still exported.
					Logger.getLogger(WindowVmsGeneral.class.getName()).log(Level.WARNING, "CSV row skipped: " + line, e);
				}
			}
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			for (VmsGeneralInformation cmr : lVmsGeneralInformation) {
				// A length above 1 means an entry already follows the opening bracket, so commas
				// go only between entries; with no entries the result is "[]".
				if (builder.length() > 1)
					builder.append(",");
				builder.append(Serialization.toPrettyString(cmr));
			}
			builder.append("]");
			StringSelection stringSelection = new StringSelection(builder.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// No clipboard owner is registered, so nothing is told when the contents are replaced.
			clipboard.setContents(stringSelection, null);
		} catch (Exception ex) {
			Logger.getLogger(WindowCamera.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
