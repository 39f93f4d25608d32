/*
 * A linked panel for forcing a strategy. It shows a combo box listing the strategy numbers from
 * the area's current configuration. It preselects the strategy already forced, if there is one,
 * and binds the combo box to the forceStrategy field of the general commands.
 */
package art.client.GUI.components.devices.window.colors.area.actions;

import art.client.models.Shared;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaCommands;
import art.library.model.devices.colors.area.commands.AreaCommandsGeneral;

public class PanelAreaForceStrategy extends PanelButtonCommands<Area, AreaCommands> {



	@Override
	public void initialise(Area device, AreaCommands commands) {
		
		// The general block must exist before setField binds to it.
		if (commands.general == null)
			commands.general = new AreaCommandsGeneral();
		FlatTableInput tableInput = new FlatTableInput(200);
		tableInput.addComboBox(
				Shared.getMessage("Strategy"),
				getAvailableStrategies(device),
				24);
		if (commands.general.forceStrategy != null) {
			FlatComboBox comboValues = (FlatComboBox) tableInput.getComponentValue(Shared.getMessage("Strategy"));
			// Items are compared by int value rather than by identity. For example, with
			// configured strategies 1, 2 and 5 and a forceStrategy of 5, the item 5 is selected.
			for (Object obj: comboValues.listItems)
				if (((Integer) obj).intValue() == commands.general.forceStrategy.intValue())
					comboValues.setSelectedItem(obj);
		}
		tableInput.setField(Shared.getMessage("Strategy"), commands.general, "forceStrategy");
		tableInput.setEditable(true);

		setCenterComponent(ArticFlatPanel.getPanelWith(tableInput.getScrollPane()).getPanelWithTitle(Shared.getMessage("Select strategy")));
	}
	
	private static Object[] getAvailableStrategies(Area device) {
		// Each configured strategy is mapped to its number, in list order. Duplicate numbers stay
		// in the list.
		return 	device.getDeviceConfiguration().currentConfiguration.lstrategy.stream().map(strategy -> strategy.number).toArray();
		
	}
	
	
}
