/*
 * Applies the forcings panel's forwarding scheme to online actions. Each local constant delegates
 * getLinkedPanel, commandsMatch and actionPerformed to the zone constant of the same name. Unlike
 * the forcings enum, it overrides neither the exclusion list, the title nor the button name, so
 * those fall back to whatever ICommandsButton provides.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Online actions of one RTZ32 controller. The buttons are those of the zone online actions
 * (RTZ32_PanelCommandsOnlineZone), which fill commands.online the same way for one controller.
 */
public class RTZ32_PanelCommandsOnline extends AbstractPanelDeviceCommands<Device, RTZ32_ControllerCommands> {

	@SuppressWarnings("rawtypes")
	enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands> {
		/**
		 * Each name must exist in RTZ32_PanelCommandsOnlineZone.BUTTONS; otherwise valueOf in
		 * zone() throws at the first call.
		 */
		Control, Colors_mode, Manual_connection, Operating_mode, Distribution, Clear_alarms, Clear_pendings, Read_firmware_version;

		private RTZ32_PanelCommandsOnlineZone.BUTTONS zone() {
			return RTZ32_PanelCommandsOnlineZone.BUTTONS.valueOf(name());
		}

		@Override
		public Optional<PanelButtonCommands> getLinkedPanel() {
			return zone().getLinkedPanel();
		}

		@Override
		public boolean commandsMatch(RTZ32_ControllerCommands loadCommands) {
			return zone().commandsMatch(loadCommands);
		}

		@Override
		public void actionPerformed(RTZ32_ControllerCommands commands, Supplier<RTZ32_ControllerCommands> emptyCommands,
				Function<ICommandsButton, Boolean> isButtonSelected, Device device) {
			// The zone button asks about zone buttons: they are answered by the buttons of the same name
			zone().actionPerformed(commands, emptyCommands, button -> isButtonSelected.apply(valueOf(((Enum<?>) button).name())), device);
		}
	}

	public RTZ32_PanelCommandsOnline(RTZ32_Controller device) {
		// Unlike the forcings panel, these constructors keep the base's actions title.
		super(device);
	}

	public RTZ32_PanelCommandsOnline(RTZ32_Controller device, RTZ32_ControllerCommands commands) {
		super(device, commands);
	}

	public RTZ32_PanelCommandsOnline(RTZ32_Controller device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults,
			FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
	}
}
