/*
 * The list holds macro summaries read by reload(). Selecting one makes loadMacro() fetch the full
 * macro into the macro field. editCommands(), saveMacro() and deleteMacro() all act on that field,
 * and markDevices() draws from it. A macro made with New lives only in the list and in memory
 * until Save, so a reload before then drops it. The CommandWindow is handed the macro itself, and
 * its save callback only re-marks the map.
 */
package art.client.GUI.components.window.map;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.macroCommands.CommandWindow;
import art.client.GUI.components.window.map.macroCommands.CommandWindowListener;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceMacro;
import art.library.osm.OSM;
import art.library.osm.geom.RectangleGEO;
import art.library.utils.resources.Resources;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Macros map: the saved macros (commands for several devices) beside a map. The devices of the
 * chosen macro are marked on the map; a double-click on a device opens its CommandWindow, whose
 * commands go into the macro; Save stores the macro on the transactions server.
 */
public class WindowMacrosMap extends ArticWindow {

	/**
	 * Filled folder by folder, in the order the server returns the folders.
	 */
	private final DefaultListModel<DeviceMacro> listModel = new DefaultListModel<DeviceMacro>();
	private final JList<DeviceMacro> listMacros = new JList<DeviceMacro>(listModel);
	private final MapTileGeneral map;
	/**
	 * Null when nothing is chosen, after a failed load and after a delete.
	 */
	private DeviceMacro macro = null;

	public WindowMacrosMap() {
		super();
		setTitle(Shared.getMessage("Macros map"));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map-edit.png"));

		addButton("&New", "data/art.client/icons/24x24/add.png").addActionListener(evt -> newMacro());
		addButton("&Save", "data/art.client/icons/24x24/disk3.png").addActionListener(evt -> saveMacro());
		addButton("&Delete", "data/art.client/icons/24x24/delete.png").addActionListener(evt -> deleteMacro());

		map = new MapTileGeneral(this, new OSM()) {
			@Override
			protected void doubleClick(MouseEvent e) {
				// The rectangle spans the visible screen, from its top-left to its bottom-right
				// corner.
				RectangleGEO R = new RectangleGEO(data.screenToGEOM(0, 0), data.screenToGEOM(getWidth(), getHeight()));
				// expandMerge is true, so a double-click on a merged group gives its devices; the
				// first Device found is edited and the rest are ignored.
				for (Object object : data.getSelectedDevices(R, e.getX(), e.getY(), true)) {
					if (object instanceof Device) {
						editCommands((Device) object);
						return;
					}
				}
			}
		};

		listMacros.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listMacros.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				DeviceMacro deviceMacro = (DeviceMacro) value;
				// For folder "North" and name "Peak" the row reads "North / Peak"; a null or empty
				// folder gives just "Peak".
				String text = (deviceMacro.folder != null && !deviceMacro.folder.isEmpty() ? deviceMacro.folder + " / " : "") + deviceMacro.name;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		listMacros.addListSelectionListener(evt -> {
			// Intermediate events while the selection is still changing are skipped, so the server
			// is asked once per choice.
			if (!evt.getValueIsAdjusting()) {
				loadMacro(listMacros.getSelectedValue());
			}
		});

		FlatSplitPane split = new FlatSplitPane();
		split.setLeftComponent(new JScrollPane(listMacros));
		split.setRightComponent(map);
		split.setDividerLocation(250);
		setContent(split);
		reload();
		timer();
	}

	/**
	 * Puts the translated button in the window's button menu and returns it so the caller can
	 * attach its action.
	 */
	private FlatButton addButton(String text, String icon) {
		FlatButton button = new FlatButton(Shared.getMessage(text));
		button.setIcon(Resources.getResourceURL(icon));
		addButtonMenu(button);
		return button;
	}

	/** Reads the list of macros (every folder) from the transactions server. */
	@Override
	public void reload() {
		// Cleared first; if a folder fails to read, the macros of the folders read before it stay
		// listed and later folders are skipped.
		listModel.clear();
		try {
			for (String folder : InvokesTransactions.getMacroFolders()) {
				for (DeviceMacro deviceMacro : InvokesTransactions.getMacrosSummary(folder)) {
					listModel.addElement(deviceMacro);
				}
			}
		} catch (Exception e) {
			FlatToast.showToast(this, Shared.getMessage("Macros not read") + ": " + e.getMessage(), (byte) 2);
		}
	}

	private void loadMacro(DeviceMacro summary) {
		// A cleared selection, for example during reload(), keeps the current macro and its marks.
		if (summary == null) {
			return;
		}
		try {
			DeviceMacro loaded = InvokesTransactions.getMacro(summary.name, summary.folder);
			// When the server returns null, the summary itself becomes the macro being edited.
			macro = loaded != null ? loaded : summary;
		} catch (Exception e) {
			// Cleared so later edits or saves cannot reach the previously chosen macro.
			macro = null;
			FlatToast.showToast(this, summary.name + " " + Shared.getMessage("Macros not read") + ": " + e.getMessage(), (byte) 2);
		}
		markDevices();
	}

	/** Marks on the map the devices the macro commands. */
	private void markDevices() {
		map.data.listMarkedDevices.clear();
		if (macro != null && macro.lcommand != null) {
			for (DeviceCommands commands : macro.lcommand) {
				// Commands whose device the model does not hold are skipped, as are null entries.
				Device device = commands != null ? Shared.model.modelDevices.getDevice(commands.deviceIdentifier) : null;
				// A device appears once, even with several command entries.
				if (device != null && !map.data.listMarkedDevices.contains(device)) {
					map.data.listMarkedDevices.add(device);
				}
			}
		}
		map.repaint();
	}

	private void editCommands(Device device) {
		if (macro == null) {
			FlatToast.showToast(this, Shared.getMessage("Choose or create a macro first"), (byte) 1);
			return;
		}
		if (!CommandWindow.canReceiveCommands(device)) {
			FlatToast.showToast(this, device + ": " + Shared.getMessage("no commands for this device"), (byte) 1);
			return;
		}
		// Existing commands for this device are edited; otherwise the device's empty commands are
		// the starting point.
		DeviceCommands commands = macro.getDeviceCommand(device.getIdentifier());
		CommandWindow window = new CommandWindow(device, commands != null ? commands : device.getDeviceCommandsEmpty(), macro, true);
		window.setListener(new CommandWindowListener() {
			@Override
			public void save(Device device, DeviceCommands commands) {
				// Re-marks the map so a device given its first commands appears marked.
				markDevices();
			}
		});
		window.setSize(1024, 771);
		window.setLocationRelativeTo(this);
		window.setVisible(true);
	}

	private void newMacro() {
		String name = FlatDialog.showDialogInput(this, Shared.getMessage("New macro"), Shared.getMessage("Name"), true, (byte) 1);
		// A cancelled or blank name stops here; a cancelled folder becomes an empty folder.
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		String folder = FlatDialog.showDialogInput(this, Shared.getMessage("New macro"), Shared.getMessage("Folder"), true, (byte) 1);
		DeviceMacro deviceMacro = new DeviceMacro();
		deviceMacro.name = name.trim();
		deviceMacro.folder = folder != null ? folder.trim() : "";
		listModel.addElement(deviceMacro);
		// Selecting fires loadMacro(), which asks the server for this unsaved macro; the next line
		// sets macro to the new object whatever that load did.
		listMacros.setSelectedValue(deviceMacro, true);
		macro = deviceMacro;
		markDevices();
	}

	private void saveMacro() {
		if (macro == null) {
			return;
		}
		try {
			// A false result and an exception both report the macro as not saved.
			boolean saved = InvokesTransactions.addMacro(macro);
			FlatToast.showToast(this, macro.name + " " + Shared.getMessage(saved ? "saved" : "not saved"), saved ? (byte) 0 : (byte) 2);
		} catch (Exception e) {
			FlatToast.showToast(this, macro.name + " " + Shared.getMessage("not saved") + ": " + e.getMessage(), (byte) 2);
		}
	}

	private void deleteMacro() {
		if (macro == null) {
			return;
		}
		// Any answer other than 0 leaves the macro untouched.
		if (FlatDialog.showDialog(this, Shared.getMessage("Delete"), Shared.getMessage("Delete the macro") + " " + macro.name + "?", true, (byte) 1) != 0) {
			return;
		}
		try {
			InvokesTransactions.removeMacro(new DeviceMacro[] { macro });
		} catch (Exception e) {
			FlatToast.showToast(this, macro.name + " " + Shared.getMessage("not deleted") + ": " + e.getMessage(), (byte) 2);
		}
		// Runs even when the removal failed; the reload then shows whatever the server still
		// holds.
		macro = null;
		reload();
		markDevices();
	}

	@Override
	public void timer() {
		// Every device in the model is allowed, refreshed on each call.
		map.setDevicesAllowed(Shared.model.modelDevices.getAllDevices());
		map.timer();
	}

	@Override
	public void help() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void dispose() {
		map.dispose();
		super.dispose();
	}
}
