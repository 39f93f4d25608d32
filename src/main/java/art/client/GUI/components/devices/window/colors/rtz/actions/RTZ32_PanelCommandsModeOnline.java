/*
 * Builds the sub-panel for choosing the colour mode of an online command. A multi-checkbox
 * component is bound to the shared commands object and offered the MODE options. Each option names
 * the field "online.colorsMode", the value written when it is chosen, and null on deselection.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsModeOnline extends PanelButtonCommands<Device,RTZ32_ControllerCommands> {

	/**
	 * COLORS writes 2 and FLASHING writes 3 into the one online.colorsMode field, so the two
	 * options are alternatives.
	 */
	enum MODE {
		COLORS(Shared.getMessage("Colors"), 2, null, "online.colorsMode"),
		FLASHING(Shared.getMessage("Flashing"), 3, null, "online.colorsMode");

		private final String name;
		private final Object value;
		private final Object deselectionValue;
		private final String field;

		private MODE(String name, Object value, Object deselectionValue, String field) {
			this.name = name;
			this.value = value;
			this.deselectionValue = deselectionValue;
			this.field = field;
		}

		public RTZ32_MultiCheckBoxComponent.CheckBoxOption getCheckBoxOption() {
			return new RTZ32_MultiCheckBoxComponent.CheckBoxOption(this.name, this.value, this.deselectionValue, this.field);
		}
	}

	@Override
	public void initialise(Device device, RTZ32_ControllerCommands commands) {
		FlatPanel panel = new FlatPanel();
		RTZ32_MultiCheckBoxComponent multiCheckBoxComponent = new RTZ32_MultiCheckBoxComponent(commands);
		// Multi-option mode is disabled before the options are added, because the options share a
		// single target field.
		multiCheckBoxComponent.disableMultiOption();
		multiCheckBoxComponent.setOptions(
				Stream.of(MODE.values()).map(MODE::getCheckBoxOption).toArray(RTZ32_MultiCheckBoxComponent.CheckBoxOption[]::new));
		FlatTableInput tableInput = new FlatTableInput(200);

		// The height is measured after setOptions, so the row fits all the generated checkboxes.
		tableInput.addComponent(Shared.getMessage("Mode"), multiCheckBoxComponent,
				multiCheckBoxComponent.getPreferredSize().height);

		tableInput.revalidate();
		tableInput.repaint();
		panel.setLayout(new BorderLayout());
		panel.add(tableInput.getScrollPane(), BorderLayout.CENTER);
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
		revalidate();
		repaint();

	}

}
