/*
 * Defines the command buttons for an area and the command rules behind them. Each constant of
 * ButtonsPosition is a toggle. When it is pressed, actionPerformed edits the shared AreaCommands
 * so that its general block matches the toggle. commandsMatch checks the reverse: given loaded
 * commands, it reports whether the button should appear active. Force_strategy also opens
 * PanelAreaForceStrategy as a linked panel, where the strategy number itself is picked.
 */
package art.client.GUI.components.devices.window.colors.area.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.AbstractPanelDeviceCommands;
import art.client.GUI.components.devices.window.Abstract.Actions.ICommandsButton;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaCommands;
import art.library.model.devices.colors.area.commands.AreaCommandsGeneral;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class PanelAreaCommands extends AbstractPanelDeviceCommands {

	public PanelAreaCommands(Area device) {
		super(device);
	}

	public PanelAreaCommands(Area device, AreaCommands commands) {
		super(device, commands);
	}

	public PanelAreaCommands(Area device, AreaCommands commands, FlatTableVerticalFilter tableResults, FlatTabbedPane flatTabbedPane) {
		super(device, commands, tableResults, flatTabbedPane);
	}
	
	
	/**
	 * The two constants exclude each other, and each one supplies its own linked panel, action and
	 * match rule.
	 */
	enum ButtonsPosition implements ICommandsButton<Area, AreaCommands> {
		
		Force_strategy {

			@Override
			public Optional<PanelButtonCommands> getLinkedPanel() {
				return Optional.of(new PanelAreaForceStrategy());
			}
		},
		Liberate_strategy;

		@Override
		public void actionPerformed(AreaCommands commands, Supplier<AreaCommands> emptyCommands, Function<ICommandsButton, Boolean> buttonSelected, Area device) {
			
			// The callback reports whether this button is now selected. The general block is
			// created on demand, so that an empty command set can keep general null.
			if (buttonSelected.apply(this)) {
				switch(this) {
				case Force_strategy:
					
					// Only the block is created here. The linked panel binds its Strategy field to
					// forceStrategy.
					if (commands.general == null)
						commands.general = new AreaCommandsGeneral();
					
					break;
				case Liberate_strategy:
					if (commands.general == null)
						commands.general = new AreaCommandsGeneral();
					// This branch runs only when the callback returned true, so liberateStrategy
					// becomes true.
					commands.general.liberateStrategy = (Boolean) buttonSelected.apply(this);
					break;
				default:
					break;
				}
			} else {
				switch(this) {
				case Force_strategy:
					if (commands.general != null)
						commands.general.forceStrategy = null;
				case Liberate_strategy:
					if (commands.general != null)
						commands.general.liberateStrategy = null;
					break;
				default:
					break;
				}
				// Once both fields are null, general is dropped again. Clearing the last active
				// option therefore leaves no empty general block behind.
				if (commands.general != null &&
						commands.general.forceStrategy == null &&
						commands.general.liberateStrategy == null)
					commands.general = null;
			}
			
		}

		@Override
		public ICommandsButton[] notSelectionableWith() {
			// Returning every constant means neither button can stay selected together with the
			// other.
			return ButtonsPosition.values();
		}

		@Override
		public boolean commandsMatch(AreaCommands loadCommands) {
			switch(this) {
			case Force_strategy:
				// Any non-null forced strategy counts as a match. Liberate_strategy matches only
				// when the flag is exactly true, so a stored false does not light that button.
				return loadCommands.general != null && loadCommands.general.forceStrategy != null;
			case Liberate_strategy:
				return loadCommands.general != null && loadCommands.general.liberateStrategy != null && loadCommands.general.liberateStrategy.equals(true);
			default:
				return false;
			}
		}

	}
	
	
}
