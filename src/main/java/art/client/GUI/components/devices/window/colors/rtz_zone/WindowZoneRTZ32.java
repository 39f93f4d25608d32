/*
 * Lists the junctions of one zone of an RTZ32 area in a read-only table, beside a zone command
 * panel that fills a shared commands object. Only junctions whose identifier maps to an RTZ32
 * controller in the device model are listed or commanded. Send clones the commands for each of
 * these controllers, sets the clone's device identifier and sends it off the event thread. The
 * reply count is then shown as a toast on the event thread. timer rebuilds the table rows from the
 * model on each tick.
 */
package art.client.GUI.components.devices.window.colors.rtz_zone;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_Zone_PanelMacroCommands;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.virtualdevice.VirtualZone;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

/**
 * The zone manager: the state of the junctions of one zone of an RTZ32 area, and the zone's
 * online actions and forcings. Send applies the one command set to every junction of the zone.
 */
public class WindowZoneRTZ32 extends ArticWindow {

	private final RTZ32_AreaInformation_Zone zone;
	/**
	 * Given to the zone command panel, which fills it, and read by send; it is only ever sent as
	 * per-junction clones.
	 */
	private final RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
	private FlatTableVerticalFilter table = null;
	private FlatButton buttonSend = null;

	public WindowZoneRTZ32(RTZ32_AreaInformation_Zone zone) {
		this.zone = zone;
		setTitle(Shared.getMessage("Zone") + " " + String.format("%1$04d", zone.number) + " " + (zone.name != null ? zone.name : ""));
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/semaphore.png"));
		buildContentAsync().thenRun(() -> addButtonMenu(buttonSend));
	}

	@Override
	public Component getPanelContent() {
		buttonSend = new FlatButton(Shared.getMessage("&Send"));
		buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		buttonSend.addActionListener(evt -> send());

		table = new FlatTableVerticalFilter();
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Number"), "getNumber", 0.15F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller"), "getName", 0.35F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("State"), "getState", 0.2F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Plan"), "getPlan", 0.15F, false, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Control type"), "getControlMode", 0.15F, false, true, 2));
		table.initialise();
		table.setEditable(false);
		table.allowEditing(false);
		// The rows are status beans made from the controllers in the model when the content is
		// built.
		table.tableData.setData(getControllers().stream().map(RTZ32_Status_Bean::new).toArray());

		// The panel gets this window's commands object, which send later clones.
		RTZ32_Zone_PanelMacroCommands panelCommands = new RTZ32_Zone_PanelMacroCommands(new VirtualZone(zone), commands, null, null);
		// The zone panel sends nothing itself: Send of this window does it for every junction
		panelCommands.isMacroCommands(true);

		ArticFlatPanel panel = new ArticFlatPanel();
		panel.setCenterComponent(ArticSwingUtils.getHorizontalSplitPane(ArticSwingUtils.getPanelWithTitle(table, Shared.getMessage("Junctions")), panelCommands));
		return panel;
	}

	private List<RTZ32_Controller> getControllers() {
		List<RTZ32_Controller> result = new ArrayList<>();
		for (RTZ32_AreaInformation_Junction junction : zone.junctions) {
			// Junctions with no device in the model, or whose device is not an RTZ32 controller,
			// are skipped.
			Device device = Shared.model.modelDevices.getDevice(junction.identifier);
			if (device instanceof RTZ32_Controller) {
				result.add((RTZ32_Controller) device);
			}
		}
		return result;
	}

	/** Sends a copy of the commands to each junction; a toast tells how many accepted them. */
	private void send() {
		// With no commands, a toast says so and no request is made.
		if (commands.isEmpty()) {
			FlatToast.showToast(this, Shared.getMessage("There are no commands to send"), (byte) 1);
			return;
		}
		// The list is taken once before the worker starts, so the toast's total counts exactly the
		// junctions that were tried.
		List<RTZ32_Controller> lcontroller = getControllers();
		// Re-enabled only when the result is shown, so a second Send cannot start while one is
		// running.
		buttonSend.setEnabled(false);
		CompletableFuture.supplyAsync(() -> {
			int sent = 0;
			for (RTZ32_Controller controller : lcontroller) {
				// Each junction gets its own clone, so setting deviceIdentifier changes neither
				// the shared commands nor the other junctions' copies.
				RTZ32_ControllerCommands junctionCommands = Serialization.clone(commands);
				junctionCommands.deviceIdentifier = controller.getIdentifier();
				try {
					// Only a present true reply counts; a false or absent reply, or an exception,
					// leaves the count unchanged and the loop moves to the next junction.
					if (InvokesColorsRTZ32.sendCommandsResponse(controller, junctionCommands).orElse(false)) {
						sent++;
					}
				} catch (Exception e) {
				}
			}
			return sent;
		}).thenAccept(sent -> SwingUtilities.invokeLater(() -> {
			buttonSend.setEnabled(true);
			// E.g. 3 of 4 accepted shows "Commands sent: 3 / 4" with level 2; all accepted uses
			// level 0.
			FlatToast.showToast(this, Shared.getMessage("Commands sent") + ": " + sent + " / " + lcontroller.size(),
					sent == lcontroller.size() ? (byte) 0 : (byte) 2);
		}));
	}

	@Override
	public void timer() {
		if (table != null) {
			// rows of the model's current controllers: a polled update brings new device objects
			table.tableData.setData(getControllers().stream().map(RTZ32_Status_Bean::new).toArray());
		}
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void help() {
	}
}
