/*
 * Edits three integer codes of the computer-mode forcing (synchronism, trolley demands and bus
 * demands) through three combo boxes. Each enum pairs a code with a label that is translated on
 * display and offers a lookup from code to constant. The combos start at the constants matching
 * the current codes in the commands object. Their listeners write the chosen code back into that
 * object.
 */
package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.stream.Stream;

public class RTZ32_PanelCommandsComputerModeForcings extends PanelButtonCommands<Device, RTZ32_ControllerCommands> {

	// ENUMERATORS
	private enum SYNCHRO_VALUES implements COMBO_ITEM {
		/**
		 * The codes run from 0 to 3 in declaration order. toString returns the localised text, and
		 * the combo box shows that text.
		 */
		SYNCHRONISM_NONE(0, "Unsynchronizable"), SYNCHRONISM_1(1, "Synchronism 1"), SYNCHRONISM_2(2,
				"Synchronism 2"), SYNCHRONISM_3(3, "Synchronism 3");

		private final int value;
		private final String text;

		private SYNCHRO_VALUES(int value, String text) {
			this.value = value;
			this.text = text;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Shared.getMessage(text);
		}

		/**
		 * Any code without a constant falls back to SYNCHRONISM_NONE, so getSynchro(7) returns the
		 * code-0 entry.
		 */
		public static SYNCHRO_VALUES getSynchro(int value) {
			return Stream.of(SYNCHRO_VALUES.values()).filter(val -> val.getValue() == value).findAny()
					.orElse(SYNCHRONISM_NONE);
		}

	}

	private enum TROLLEY_VALUES implements COMBO_ITEM {
		TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION(0, "No demands inhibition"), TROLLEY_DEMANDS_DPS_EMERGENCY_CANCELATION(1,
				"DPS emergency cancelation"), TROLLEY_DEMANDS_EMERGENCY_CANCELATION(2,
						"Emergency cancelation"), TROLLEY_DEMANDS_DEMANDS_NOT_ALLOWED(3, "Demands not allowed");

		private final int value;
		private final String text;

		private TROLLEY_VALUES(int value, String text) {
			this.value = value;
			this.text = text;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Shared.getMessage(text);
		}

		/**
		 * An unknown code falls back to the code-0 entry, TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION.
		 */
		public static TROLLEY_VALUES getTrolley(int value) {
			return Stream.of(TROLLEY_VALUES.values()).filter(val -> val.getValue() == value).findAny()
					.orElse(TROLLEY_DEMANDS_NO_DEMANDS_INHIBITION);
		}

	}

	private enum BUS_VALUES implements COMBO_ITEM {
		/**
		 * Only codes 0 and 1 exist here, and getBus maps every other code to
		 * BUS_PRIORITY_INHIBITION.
		 */
		BUS_PRIORITY_INHIBITION(0, "Bus priority inhibition"), BUS_PRIORITY_ACTIVE(1, "Active bus priority");

		private final int value;
		private final String text;

		private BUS_VALUES(int value, String text) {
			this.value = value;
			this.text = text;
		}

		@Override
		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Shared.getMessage(text);
		}

		public static BUS_VALUES getBus(int value) {
			return Stream.of(BUS_VALUES.values()).filter(val -> val.getValue() == value).findAny()
					.orElse(BUS_PRIORITY_INHIBITION);
		}

	}

	/**
	 * This shared interface lets each listener read the code from whatever item was chosen with a
	 * single cast, whichever enum the combo holds.
	 */
	private interface COMBO_ITEM {
		public int getValue();

		public String toString();
	}

	// METHODS 

	@Override
	public void initialise(Device device, final RTZ32_ControllerCommands commands) {
		FlatTableInput table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Operating mode"));

		// COMBO BOXES
		table.addComboBox(Shared.getMessage("Synchronism"), SYNCHRO_VALUES.values(), 24);
		table.addComboBox(Shared.getMessage("Trolley demands"), TROLLEY_VALUES.values(), 24);
		table.addComboBox(Shared.getMessage("Bus demands"), BUS_VALUES.values(), 24);

		// VALUE SET TO THE COMBO BOX
		table.setValue(Shared.getMessage("Synchronism"), SYNCHRO_VALUES.getSynchro(commands.forcings.computerMode.synchronism));
		table.setValue(Shared.getMessage("Trolley demands"), TROLLEY_VALUES.getTrolley(commands.forcings.computerMode.trolleyDemands));
		table.setValue(Shared.getMessage("Bus demands"), BUS_VALUES.getBus(commands.forcings.computerMode.busDemands));

		// LISTENERS
		((FlatComboBox) FlatComboBox.class.cast(table.getComponentValue(Shared.getMessage("Synchronism")))).addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change of selection also fires a DESELECTED event for the previous item.
				// Filtering on SELECTED writes the code only once, for the new choice.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					commands.forcings.computerMode.synchronism = ((COMBO_ITEM) COMBO_ITEM.class.cast(e.getItem())).getValue();
				}
			}
		});

		((FlatComboBox) FlatComboBox.class.cast(table.getComponentValue(Shared.getMessage("Trolley demands")))).addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					commands.forcings.computerMode.trolleyDemands = ((COMBO_ITEM) COMBO_ITEM.class.cast(e.getItem())).getValue();
				}
			}
		});

		((FlatComboBox) FlatComboBox.class.cast(table.getComponentValue(Shared.getMessage("Bus demands")))).addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					commands.forcings.computerMode.busDemands = ((COMBO_ITEM) COMBO_ITEM.class.cast(e.getItem())).getValue();
				}
			}
		});

		// The table becomes editable only after the values and listeners are in place.
		table.setEditable(true);

		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
		revalidate();
		repaint();

		// The preferred height comes from the table's content height. A width of 0 leaves the
		// width to the parent layout.
		setPreferredSize(
				new Dimension(0, table.getDimensionHeight()));
	}

}
