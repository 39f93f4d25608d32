/*
 * Adapts the zone forcing buttons to a single controller's command panel. Each constant of the
 * local enum looks up the zone constant of the same name and forwards every query and action to
 * it. Button references that cross between the two enums are translated by name in both
 * directions. So every constant name here must also exist in the zone enum, or valueOf throws
 * IllegalArgumentException on first use. The constructors pass the device and the optional
 * commands, results table and tabbed pane to the base, then switch off its actions title.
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
import java.util.stream.Stream;

/**
 * Forcings of one RTZ32 controller. The buttons are those of the zone forcings
 * (RTZ32_PanelCommandsForcingsZone), which fill commands.forcings the same way for one controller.
 */
public class RTZ32_PanelCommandsForcings extends AbstractPanelDeviceCommands<Device, RTZ32_ControllerCommands> {

	@SuppressWarnings("rawtypes")
	enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands> {
		/**
		 * Names must match RTZ32_PanelCommandsForcingsZone.BUTTONS exactly, since zone() looks
		 * them up with valueOf.
		 */
		Control, Colors_mode, Manual_connection, Operating_mode, Distribution, Liberate_Control, Liberate_Colors, Liberate_Centralized,
		Liberate_Operating_Mode, Liberate_Force_Distribution;

		/**
		 * Resolved by name on each call rather than stored.
		 */
		private RTZ32_PanelCommandsForcingsZone.BUTTONS zone() {
			return RTZ32_PanelCommandsForcingsZone.BUTTONS.valueOf(name());
		}

		/**
		 * Casts any button to Enum and looks its name up here, so a button that is not an enum
		 * fails the cast, and an unknown name makes valueOf throw.
		 */
		private static BUTTONS of(ICommandsButton button) {
			return valueOf(((Enum<?>) button).name());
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
		public ICommandsButton[] notSelectionableWith() {
			// The zone answers with zone constants; mapping them by name means the base compares
			// them against this panel's own buttons, which it actually holds.
			return Stream.of(zone().notSelectionableWith()).map(BUTTONS::of).toArray(ICommandsButton[]::new);
		}

		@Override
		public Optional<String> hasTitle() {
			return zone().hasTitle();
		}

		@Override
		public String getButtonName() {
			return zone().getButtonName();
		}

		@Override
		public void actionPerformed(RTZ32_ControllerCommands commands, Supplier<RTZ32_ControllerCommands> emptyCommands,
				Function<ICommandsButton, Boolean> isButtonSelected, Device device) {
			// The zone button asks about zone buttons: they are answered by the buttons of the same name
			zone().actionPerformed(commands, emptyCommands, button -> isButtonSelected.apply(of(button)), device);
		}
	}

	public RTZ32_PanelCommandsForcings(RTZ32_Controller device) {
		super(device);
		// Each constructor turns the actions title off after super; this is the only difference
		// from the online panel's constructors.
		withNoActionsTitle();
	}

	public RTZ32_PanelCommandsForcings(RTZ32_Controller device, RTZ32_ControllerCommands commands) {
		super(device, commands);
		withNoActionsTitle();
	}

	public RTZ32_PanelCommandsForcings(RTZ32_Controller device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults,
			FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		withNoActionsTitle();
	}

	@Override
	public String getWorkspaceComponentIdentifier() {
		// Appending "(Forcings)" keeps this panel's identifier apart from the plain base
		// identifier of the same device.
		return super.getWorkspaceComponentIdentifier() + "(Forcings)";
	}
}
