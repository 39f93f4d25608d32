/*
 * Builds the online-actions panel for a virtual zone. Each BUTTONS constant stands for one part of
 * the online block in the shared RTZ32_ControllerCommands. A constant can name a linked sub-panel
 * that edits its part, and it reports whether loaded commands already carry that part. When a
 * button is toggled, the constant creates or clears its part. If no button is left selected, the
 * whole online block is removed.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.utils.virtualdevice.VirtualZone;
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

public class RTZ32_PanelCommandsOnlineZone extends AbstractPanelDeviceCommands<VirtualZone, RTZ32_ControllerCommands>
{
	/**
	 * The constants are the selectable buttons. Any constant added here also needs a case in
	 * commandsMatch, or that method throws an AssertionError for it.
	 */
	enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands>
	{
		Control, Colors_mode, Manual_connection, Operating_mode, Distribution, Clear_alarms, Clear_pendings, Read_firmware_version;

		@Override
		public Optional<PanelButtonCommands> getLinkedPanel()
		{
			// Five constants open a sub-panel, and a new panel instance is built on every call.
			// Clear_alarms, Clear_pendings and Read_firmware_version have no case, so they reach
			// the empty Optional below as plain on/off flags.
			switch (this)
			{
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
			}
			return Optional.empty();
		}

		@Override
		public boolean commandsMatch(RTZ32_ControllerCommands loadCommands)
		{
			// Without an online block, no button can match the loaded commands.
			if (loadCommands.online == null)
				return false;

			// Each constant matches when its own field of the online block is non-null. A field
			// holding any value, even an empty block, counts as a match.
			switch (this)
			{
				case Control:
					return loadCommands.online.control != null;
				case Colors_mode:
					return loadCommands.online.colorsMode != null;
				case Operating_mode:
					return loadCommands.online.computerMode != null;
				case Distribution:
					return loadCommands.online.plan != null;
				case Manual_connection:
					return loadCommands.online.centralized != null;
				case Clear_alarms:
					return loadCommands.online.clearAlarms != null;
				case Clear_pendings:
					return loadCommands.online.clearPendings != null;
				case Read_firmware_version:
					return loadCommands.online.readFirmware != null;
				default:
					throw new AssertionError();
			}
		}

		@Override
		public void actionPerformed(RTZ32_ControllerCommands commands, Supplier<RTZ32_ControllerCommands> emptyCommands, Function<ICommandsButton, Boolean> isButtonSelected, Device device)
		{
			// The online block is created first so that every case below can write into it. The
			// final check removes it again if nothing is selected.
			if (commands.online == null)
				commands.online = new RTZ32_Commands_Online();
			switch (this)
			{
				// An empty computer-mode block is created only when none exists, so reselecting
				// keeps values already entered in the linked panel. Deselecting clears the block.
				case Operating_mode:
					if (isButtonSelected.apply(this) && commands.online.computerMode == null)
						commands.online.computerMode = new RTZ32_Commands_Computer();
					else if (!isButtonSelected.apply(this) && commands.online != null)
						commands.online.computerMode = null;
					break;
				// A new plan starts at number 1. An existing plan keeps its number, which
				// RTZ32_PanelCommandsPlanOnline may have changed.
				case Distribution:
					if (isButtonSelected.apply(this) && commands.online.plan == null)
					{
						commands.online.plan = new RTZ32_Commands_Plan();
						commands.online.plan.number = 1;
					}
					else if (!isButtonSelected.apply(this))
						commands.online.plan = null;
					break;
				case Manual_connection:
					if (isButtonSelected.apply(this) && commands.online.centralized == null)
						commands.online.centralized = new RTZ32_Commands_Centralized();
					else if (!isButtonSelected.apply(this))
						commands.online.centralized = null;
					break;
				// Flags hold true when selected and null otherwise, never false. An unselected
				// flag is therefore absent from the commands and fails commandsMatch.
				case Clear_alarms:
					commands.online.clearAlarms = isButtonSelected.apply(this) ? true : null;
					break;
				case Clear_pendings:
					commands.online.clearPendings = isButtonSelected.apply(this) ? true : null;
					break;
				case Read_firmware_version:
					commands.online.readFirmware = isButtonSelected.apply(this) ? true : null;
					break;
				default:
					break;
			}
			// Control and Colors_mode have no case in the switch above, so nothing is created for
			// them here. Deselecting them only clears their block.
			if (!isButtonSelected.apply(this))
			{
				switch (this)
				{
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

			// If no button is selected, the online block is set to null. For example, deselecting
			// the only selected flag removes the block that was created at the top.
			if (!Stream.of(RTZ32_PanelCommandsOnlineZone.BUTTONS.values()).anyMatch(isButtonSelected::apply))
				commands.online = null;
		}
	}

	public RTZ32_PanelCommandsOnlineZone(VirtualZone device)
	{
		super(device);
	}

	public RTZ32_PanelCommandsOnlineZone(VirtualZone device, RTZ32_ControllerCommands commands)
	{
		super(device, commands);
	}

	/**
	 * The results table and tabbed pane go unchanged to the base class.
	 */
	public RTZ32_PanelCommandsOnlineZone(VirtualZone device, RTZ32_ControllerCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane)
	{
		super(device, commands, tableResults, flatTabbedPane);
	}
}
