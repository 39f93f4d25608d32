package art.client.GUI.components.devices.window.colors.rtz.actions;

import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;

/**
 * A column of check boxes, each writing one value into the commands: ticking an option writes its
 * value at its field path (e.g. "forcings.control"), unticking writes its deselection value. With
 * the multi option disabled, ticking one option unticks the others.
 */
public class RTZ32_MultiCheckBoxComponent extends FlatPanel {

	public static class CheckBoxOption {
		public final String name;
		public final Object value;
		public final Object deselectionValue;
		public final String field;

		public CheckBoxOption(String name, Object value, Object deselectionValue, String field) {
			this.name = name;
			this.value = value;
			this.deselectionValue = deselectionValue;
			this.field = field;
		}
	}

	private final RTZ32_ControllerCommands commands;
	private final List<FlatCheckBox> lcheck = new ArrayList<>();
	private boolean multiOption = true;

	public RTZ32_MultiCheckBoxComponent(RTZ32_ControllerCommands commands) {
		this.commands = commands;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void disableMultiOption() {
		multiOption = false;
	}

	public void setOptions(CheckBoxOption[] options) {
		removeAll();
		lcheck.clear();
		for (CheckBoxOption option : options) {
			FlatCheckBox check = new FlatCheckBox(option.name);
			// Starts ticked when the commands already hold the option's value
			Object current = getValue(option.field);
			check.setSelected(current != null && current.equals(option.value));
			check.addActionListener(evt -> {
				if (check.isSelected()) {
					if (!multiOption) {
						for (FlatCheckBox other : lcheck) {
							if (other != check) {
								other.setSelected(false);
							}
						}
					}
					setValue(option.field, option.value);
				} else {
					setValue(option.field, option.deselectionValue);
				}
			});
			lcheck.add(check);
			add(check);
		}
		revalidate();
		repaint();
	}

	/** The value at a dotted field path of the commands, or null when a step is missing. */
	private Object getValue(String path) {
		try {
			Object target = commands;
			for (String name : path.split("\\.")) {
				if (target == null) {
					return null;
				}
				target = target.getClass().getField(name).get(target);
			}
			return target;
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes a value at a dotted field path, creating the missing objects on the way. */
	private void setValue(String path, Object value) {
		try {
			String[] names = path.split("\\.");
			Object target = commands;
			for (int i = 0; i < names.length - 1; i++) {
				Field field = target.getClass().getField(names[i]);
				Object next = field.get(target);
				if (next == null) {
					next = field.getType().getDeclaredConstructor().newInstance();
					field.set(target, next);
				}
				target = next;
			}
			target.getClass().getField(names[names.length - 1]).set(target, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
