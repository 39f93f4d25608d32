/*
 * Builds the online command panel for a route on an RTZ32 controller. Each button press runs
 * actionPerformed, which edits the shared commands.online block in place. That method creates
 * payload objects, sets one-shot flags or clears fields to match the current selection, and drops
 * the whole block once nothing is selected. Five buttons open linked sub-panels for detail values,
 * while the three clear and read buttons act as plain flags. commandsMatch marks a button as in
 * use when its field is present in a loaded command set.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.utils.virtualdevice.VirtualRoute;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Centralized;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Computer;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Plan;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsOnlineRoute extends AbstractPanelDeviceCommands<VirtualRoute, RTZ32_ControllerCommands> {

	public RTZ32_PanelCommandsOnlineRoute(VirtualRoute device) {
		super(device);
	}

	public RTZ32_PanelCommandsOnlineRoute(VirtualRoute device, RTZ32_ControllerCommands commands) {
		super(device, commands);
	}

	public RTZ32_PanelCommandsOnlineRoute(VirtualRoute device, RTZ32_ControllerCommands commands,
			FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
	}

	/**
	 * No constant overrides notSelectionableWith here, so any mix of online buttons may be
	 * selected together.
	 */
	enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands> {
		Control,
		Colors_mode,
		Manual_connection,
		Operating_mode,
		Distribution,
		Clear_alarms,
		Clear_pendings,
		Read_firmware_version;

		/**
		 * The clear and read buttons have no sub-panel and return empty. Each call builds a new
		 * panel instance.
		 */
		@Override
		public java.util.Optional<PanelButtonCommands> getLinkedPanel() {
			switch (this) {
			case Control:
				return Optional.of(new RTZ32_PanelCommandsControlOnline());
			case Colors_mode:
				return Optional.of(new RTZ32_PanelCommandsModeOnline());
			case Operating_mode:
				return Optional.of(new RTZ32_PanelCommandsComputerModeOnline());
			case Distribution:
				return Optional.of(new RTZ32_PanelCommandsPlanOnline());
			case Manual_connection:
				return Optional.of(new RTZ32_PanelCommandsCentralizedOnline());
			default:
				return Optional.empty();
			}
		}

		/**
		 * With no online block, nothing matches. Otherwise a button matches when its own field is
		 * non-null, for example readFirmware for Read_firmware_version.
		 */
		@Override
		public boolean commandsMatch(RTZ32_ControllerCommands loadedCommands) {
			if (loadedCommands.online == null)
				return false;
			switch (this) {
			case Control:
				return loadedCommands.online.control != null;
			case Colors_mode:
				return loadedCommands.online.colorsMode != null;
			case Operating_mode:
				return loadedCommands.online.computerMode != null;
			case Distribution:
				return loadedCommands.online.plan != null;
			case Manual_connection:
				return loadedCommands.online.centralized != null;
			case Clear_alarms:
				return loadedCommands.online.clearAlarms != null;
			case Clear_pendings:
				return loadedCommands.online.clearPendings != null;
			case Read_firmware_version:
				return loadedCommands.online.readFirmware != null;
			default:
				throw new AssertionError();
			}
		}

		@Override
		public void actionPerformed(RTZ32_ControllerCommands commands,
				Supplier<RTZ32_ControllerCommands> getEmptyCommands,
				Function<ICommandsButton, Boolean> isButtonSelected, Device device) {
			// Ensures the online block exists before any field is written.
			if (commands.online == null)
				commands.online = new RTZ32_Commands_Online();

			switch (this) {
			case Operating_mode:
				if (isButtonSelected.apply(Operating_mode) && commands.online.computerMode == null)
					commands.online.computerMode = new RTZ32_Commands_Computer();
				else if (!isButtonSelected.apply(Operating_mode) && commands.online != null) {
					commands.online.computerMode = null;
				}
				break;
			case Distribution:
				// A newly created plan starts with number 1, while an existing plan is left
				// untouched. Pressing Distribution again while it is still selected therefore
				// keeps any number already entered in the linked panel.
				if (isButtonSelected.apply(Distribution) && commands.online.plan == null) {
					commands.online.plan = new RTZ32_Commands_Plan();
					commands.online.plan.number = 1;
				} else if (!isButtonSelected.apply(Distribution)) {
					commands.online.plan = null;
				}
				break;
			case Manual_connection:
				if (isButtonSelected.apply(Manual_connection) && commands.online.centralized == null)
					commands.online.centralized = new RTZ32_Commands_Centralized();
				else if (!isButtonSelected.apply(Manual_connection)) {
					commands.online.centralized = null;
				}
				break;

			// These three are pure flags: selected gives true and deselected gives null, so they
			// are never sent as false.
			case Clear_alarms:
				commands.online.clearAlarms = isButtonSelected.apply(Clear_alarms) ? true : null;
				break;
			case Clear_pendings:
				commands.online.clearPendings = isButtonSelected.apply(Clear_pendings) ? true : null;
				break;
			case Read_firmware_version:
				commands.online.readFirmware = isButtonSelected.apply(Read_firmware_version) ? true : null;
				break;
			default:
				break;
			}

			// Control and Colors_mode payloads are filled only by their linked panels, so here
			// they are only removed when their button is turned off.
			if (!isButtonSelected.apply(this)) {
				switch (this) {
				case Control:
					commands.online.control = null;
					break;
				case Colors_mode:
					commands.online.colorsMode = null;
					break;
				default:
					break;
				}
			}
			// If no button is selected, online is set to null, so an empty online block is never
			// kept.
			if (!Stream.of(BUTTONS.values()).anyMatch(isButtonSelected::apply)) {
				commands.online = null;
			}

		};
	};

}
