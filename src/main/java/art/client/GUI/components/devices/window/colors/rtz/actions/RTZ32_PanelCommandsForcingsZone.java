/*
 * Builds the zone-level forcings command panel for an RTZ32 controller. It offers five forcing
 * buttons and five matching liberate buttons, and each button is locked against its counterpart.
 * Pressing a button runs actionPerformed, which edits the shared RTZ32_ControllerCommands object
 * in place. That method creates or clears the matching part of commands.forcings according to the
 * current selection. The five forcing buttons also open a linked sub-panel for entering detail
 * values, and commandsMatch lets a loaded command set mark which buttons were in use.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.client.utils.virtualdevice.VirtualZone;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Centralized;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Computer;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Forcings;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Plan;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * The panel works on a VirtualZone, but its generic device type is Device, so the buttons and
 * linked panels receive a plain Device.
 */
public class RTZ32_PanelCommandsForcingsZone extends AbstractPanelDeviceCommands<Device, RTZ32_ControllerCommands> {

	/**
	 * Every constructor calls withNoActionsTitle only after super, so the parent is fully set up
	 * before the title setting is applied.
	 */
	public RTZ32_PanelCommandsForcingsZone(VirtualZone device) {
		super(device);
		withNoActionsTitle();
	}

	public RTZ32_PanelCommandsForcingsZone(VirtualZone device, RTZ32_ControllerCommands commands) {
		super(device, commands);
		withNoActionsTitle();
	}

	public RTZ32_PanelCommandsForcingsZone(VirtualZone device, RTZ32_ControllerCommands commands,
			FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
		withNoActionsTitle();
	}

	/**
	 * The enum holds two mirrored groups. Each forcing button's notSelectionableWith names its
	 * liberate counterpart, and that counterpart names it back, so a forcing and its release are
	 * never selected together.
	 */
	enum BUTTONS implements ICommandsButton<Device, RTZ32_ControllerCommands> {
		@SuppressWarnings("rawtypes")
		Control() {
			// Only Control and Liberate_Control override hasTitle, giving the localized "Forcings"
			// and "Liberate forcings" texts, while every other constant keeps the interface's own
			// hasTitle.
			@Override
			public java.util.Optional<String> hasTitle() {
				return Optional.of(Shared.getMessage("Forcings"));
			}

			@SuppressWarnings("unchecked")
			@Override
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Liberate_Control };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Colors_mode {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Liberate_Colors };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Manual_connection {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Liberate_Centralized };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Operating_mode {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Liberate_Operating_Mode };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Distribution {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Liberate_Force_Distribution };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Liberate_Control {
			public java.util.Optional<String> hasTitle() {
				return java.util.Optional.of(Shared.getMessage("Liberate forcings"));
			}

			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Control };
			}
		},

		@SuppressWarnings({ "unchecked", "rawtypes" })
		Liberate_Colors {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Colors_mode };
			}
		},
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Liberate_Centralized {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Manual_connection };
			}
		},

		@SuppressWarnings({ "unchecked", "rawtypes" })
		Liberate_Operating_Mode {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Operating_mode };
			}
		},

		@SuppressWarnings({ "unchecked", "rawtypes" })
		Liberate_Force_Distribution {
			public ICommandsButton[] notSelectionableWith() {
				return new ICommandsButton[] { BUTTONS.Distribution };
			}
		};

		/**
		 * Only the five liberate buttons get a localized label with a trailing space, and the
		 * forcing buttons return null here.
		 */
		public String getButtonName() {
			switch (this) {
			case Liberate_Centralized:
				return Shared.getMessage("Manual connection") + " ";
			case Liberate_Colors:
				return Shared.getMessage("Colors") + " ";
			case Liberate_Control:
				return Shared.getMessage("Control") + " ";
			case Liberate_Force_Distribution:
				return Shared.getMessage("Distribution") + " ";
			case Liberate_Operating_Mode:
				return Shared.getMessage("Operation mode") + " ";
			default:
				return null;

			}
		};

		/**
		 * Only the forcing buttons open a sub-panel. A new panel instance is built on every call,
		 * and the liberate buttons return empty because they carry no further values.
		 */
		@Override
		public java.util.Optional<PanelButtonCommands> getLinkedPanel() {
			switch (this) {
			case Control:
				return Optional.of(new RTZ32_PanelCommandsControlForcings());
			case Colors_mode:
				return Optional.of(new RTZ32_PanelCommandsModeForcings());
			case Operating_mode:
				return Optional.of(new RTZ32_PanelCommandsComputerModeForcings());
			case Distribution:
				return Optional.of(new RTZ32_PanelCommandsPlanForcings());
			case Manual_connection:
				return Optional.of(new RTZ32_PanelCommandsCentralizedForcings());
			default:
				return Optional.empty();
			}
		}

		/**
		 * Reports a match when the loaded commands contain the forcings field tied to this button.
		 * For example, a loaded set whose forcings.plan is present matches Distribution but not
		 * Liberate_Force_Distribution.
		 */
		@Override
		public boolean commandsMatch(RTZ32_ControllerCommands loadedCommands) {
			// With no forcings block at all, no button matches.
			if (loadedCommands.forcings == null)
				return false;
			switch (this) {
			case Liberate_Centralized:
				return loadedCommands.forcings.liberate_centralized != null;
			case Liberate_Colors:
				return loadedCommands.forcings.liberate_colors != null;
			case Liberate_Control:
				return loadedCommands.forcings.liberate_control != null;
			case Liberate_Force_Distribution:
				return loadedCommands.forcings.liberate_plan != null;
			case Liberate_Operating_Mode:
				return loadedCommands.forcings.liberate_computer_mode != null;
			case Control:
				return loadedCommands.forcings.control != null;
			case Colors_mode:
				return loadedCommands.forcings.colorsMode != null;
			case Operating_mode:
				return loadedCommands.forcings.computerMode != null;
			case Distribution:
				return loadedCommands.forcings.plan != null;
			case Manual_connection:
				return loadedCommands.forcings.centralized != null;
			default:
				throw new AssertionError();
			}
		}

		@Override
		public void actionPerformed(RTZ32_ControllerCommands commands,
				Supplier<RTZ32_ControllerCommands> getEmptyCommands,
				Function<ICommandsButton, Boolean> isButtonSelected, Device device) {
			// Creates the forcings block on first use so the field writes below never hit a null
			// container.
			if (commands.forcings == null) {
				commands.forcings = new RTZ32_Commands_Forcings();
			}
			// Each liberate flag is set to true unconditionally here, and the deselection step
			// below turns it back to null. Deselecting Liberate_Colors therefore goes from true to
			// null, leaving no flag.
			switch (this) {
			case Liberate_Centralized:
				commands.forcings.liberate_centralized = true;
				break;
			case Liberate_Colors:
				commands.forcings.liberate_colors = true;
				break;
			case Liberate_Control:
				commands.forcings.liberate_control = true;
				break;
			case Liberate_Force_Distribution:
				commands.forcings.liberate_plan = true;
				break;
			case Liberate_Operating_Mode:
				commands.forcings.liberate_computer_mode = true;
				break;

			default:
				break;
			}
			// Only these three forcings get an empty payload object, and only when they are
			// selected and still absent, so values already entered in a linked panel survive a
			// repeated press. Deselecting drops the payload.
			switch (this) {
			case Operating_mode:
				if (isButtonSelected.apply(Operating_mode) && commands.forcings.computerMode == null)
					commands.forcings.computerMode = new RTZ32_Commands_Computer();
				else if (!isButtonSelected.apply(Operating_mode)) {
					commands.forcings.computerMode = null;
				}
				break;
			case Distribution:
				if (isButtonSelected.apply(Distribution) && commands.forcings.plan == null)
					commands.forcings.plan = new RTZ32_Commands_Plan();
				else if (!isButtonSelected.apply(Distribution)) {
					commands.forcings.plan = null;
				}
				break;
			case Manual_connection:
				if (isButtonSelected.apply(Manual_connection) && commands.forcings.centralized == null)
					commands.forcings.centralized = new RTZ32_Commands_Centralized();
				else if (!isButtonSelected.apply(Manual_connection)) {
					commands.forcings.centralized = null;
				}
				break;
			default:
				break;
			}

			// Clears what the earlier steps left in place for a button that is now off. This
			// covers the liberate flags set to true above, plus the Control and Colors_mode
			// payloads, which this method never creates but must still remove.
			if (!isButtonSelected.apply(this)) {
				switch (this) {
				case Liberate_Centralized:
					commands.forcings.liberate_centralized = null;
					break;
				case Liberate_Colors:
					commands.forcings.liberate_colors = null;
					break;
				case Liberate_Control:
					commands.forcings.liberate_control = null;
					break;
				case Liberate_Force_Distribution:
					commands.forcings.liberate_plan = null;
					break;
				case Liberate_Operating_Mode:
					commands.forcings.liberate_computer_mode = null;
					break;
				case Control:
					commands.forcings.control = null;
					break;
				case Colors_mode:
					commands.forcings.colorsMode = null;
					break;
				default:
					break;
				}
			}
			// When no button in the enum is selected, the whole forcings block is discarded rather
			// than sent as an empty object.
			if (!Stream.of(BUTTONS.values()).anyMatch(isButtonSelected::apply)) {
				commands.forcings = null;
			}

		};
	};

	/**
	 * Appends "(Forcings)" so this panel's workspace identifier differs from the identifier the
	 * parent class would give it alone.
	 */
	@Override
	public String getWorkspaceComponentIdentifier() {
		return super.getWorkspaceComponentIdentifier() + "(Forcings)";
	}

}
