package art.client.GUI.components.devices.window.Abstract.Actions;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * One toggle button of a commands panel (AbstractPanelDeviceCommands), declared as a constant of
 * an enum nested in the panel. Pressing it calls actionPerformed, which sets or clears its part of
 * the commands; its linked panel, if any, edits the details.
 */
public interface ICommandsButton<T0 extends Device, T1 extends DeviceCommands> {

	/** The panel that edits this button's part of the commands while it is selected. */
	default Optional<PanelButtonCommands> getLinkedPanel() {
		return Optional.empty();
	}

	/**
	 * Called when the button is pressed (selected or not: buttonSelected tells); emptyCommands
	 * gives new commands that change nothing.
	 */
	void actionPerformed(T1 commands, Supplier<T1> emptyCommands, Function<ICommandsButton, Boolean> buttonSelected, T0 device);

	/** The buttons that are unselected when this one is selected. */
	default ICommandsButton[] notSelectionableWith() {
		return new ICommandsButton[0];
	}

	/** True when the given commands hold this button's part (the button starts selected). */
	default boolean commandsMatch(T1 loadCommands) {
		return false;
	}

	/** A title shown above this button, starting a group. */
	default Optional<String> hasTitle() {
		return Optional.empty();
	}

	/** The button's text; null for the constant's name. */
	default String getButtonName() {
		return null;
	}
}
