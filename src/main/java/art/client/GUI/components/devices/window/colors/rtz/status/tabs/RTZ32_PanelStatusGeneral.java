/*
 * Binds each row label to a getter of a status bean built around the controller. The LinkedHashMap
 * keeps insertion order, so rows appear in the order they are put. The same keys are translated
 * both to create the fields and to set their values. reload reads every getter, and timer calls
 * reload.
 */
package art.client.GUI.components.devices.window.colors.rtz.status.tabs;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The detailed state of an RTZ32 controller (state, plan, cycle, control, synchronism, pendings
 * and forcings), read from its status bean on every reload and timer tick.
 */
public class RTZ32_PanelStatusGeneral extends ArticFlatPanel {

	private final RTZ32_Status_Bean bean;
	private final FlatTableInput table = new FlatTableInput(200);
	/**
	 * Each key is the row's message key and also the name its value is set under, so a key must
	 * not repeat; a repeated key would replace the earlier getter.
	 */
	private final Map<String, Supplier<Object>> mapValues = new LinkedHashMap<>();

	public RTZ32_PanelStatusGeneral(RTZ32_Controller controller) {
		this.bean = new RTZ32_Status_Bean(controller);
		mapValues.put("State", bean::getState);
		mapValues.put("Plan", bean::getPlan);
		mapValues.put("Cycle", bean::getCycle);
		mapValues.put("Offset", bean::getOffset);
		mapValues.put("Plan status", bean::getPlanStatus);
		mapValues.put("Plan mode", bean::getPlanMode);
		mapValues.put("Control type", bean::getControlMode);
		mapValues.put("Manual connection", bean::getCentralizedStatus);
		mapValues.put("Sync type", bean::getSynchroType);
		mapValues.put("Sync state", bean::getSynchroState);
		mapValues.put("Sync mode", bean::getSynchroMode);
		mapValues.put("Flashing", bean::getFlashing);
		mapValues.put("Trolley", bean::getTrolleyState);
		mapValues.put("Recording", bean::getRecordingState);
		mapValues.put("Pending control", bean::getPendingControl);
		mapValues.put("Pending plan", bean::getPendingPlanNumber);
		mapValues.put("Forced control", bean::getForcingControl);
		mapValues.put("Last distribution", bean::getLastDistributionTimestampFormatted);
		mapValues.put("Updated", bean::getTimestampUpdatedFormatted);

		// Fields are created before the first reload because setValue looks each one up by the
		// same translated label.
		table.addTitle(Shared.getMessage("Detailed state"), 26);
		for (String name : mapValues.keySet()) {
			table.addTextField(Shared.getMessage(name), 24);
		}
		table.setEditable(false);
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
		reload();
	}

	@Override
	public void reload() {
		for (Map.Entry<String, Supplier<Object>> entry : mapValues.entrySet()) {
			Object value;
			// A getter that throws blanks only its own row and the rest still update; a null value
			// also shows as empty.
			try {
				value = entry.getValue().get();
			} catch (Exception e) {
				value = "";
			}
			table.setValue(Shared.getMessage(entry.getKey()), value != null ? value : "");
		}
	}

	@Override
	public void timer() {
		reload();
	}
}
