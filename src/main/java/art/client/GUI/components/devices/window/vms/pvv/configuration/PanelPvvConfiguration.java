/*
 * Shows and edits the brightness mode of a speed sign's configuration. Mode 2 maps to combo index
 * 1 (Manual), and any other value maps to index 0 (Automatic). During editing, the combo listener
 * writes index + 1 straight into the PvvConfiguration object, with no separate save step.
 */
package art.client.GUI.components.devices.window.vms.pvv.configuration;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.vms.pvv.PvvConfiguration;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/**
 * Configuration of a speed sign: its brightness mode (1 automatic, 2 manual), edited in place.
 */
public class PanelPvvConfiguration extends ArticPanel {

	private PvvConfiguration configuration;
	private final FlatTableInput table;
	private boolean editing = false;

	public PanelPvvConfiguration(PvvConfiguration configuration) {
		table = new FlatTableInput(200);
		table.addTitle(Shared.getMessage("Configuration"));
		table.addComboBox(Shared.getMessage("Brightness mode"), new Object[] {Shared.getMessage("Automatic"), Shared.getMessage("Manual")});
		table.setEditable(false);
		// The combo's index 0/1 is the mode 1/2; a choice made while editing goes into the configuration.
		JComboBox<?> combo = table.getComponentValue(Shared.getMessage("Brightness mode"));
		combo.addActionListener(e -> {
			// Outside editing, selection changes such as those made by reload leave the
			// configuration untouched; a negative index means no selection and is ignored.
			if (editing && this.configuration != null && combo.getSelectedIndex() >= 0) {
				this.configuration.brightnessMode = combo.getSelectedIndex() + 1;
			}
		});
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
		reload(configuration);
	}

	public void reload(PvvConfiguration configuration) {
		// A null configuration keeps the previous object and the shown value.
		if (configuration == null) {
			return;
		}
		this.configuration = configuration;
		// Any mode other than 2, such as 0 or 1, shows as Automatic.
		table.setValueIndex(Shared.getMessage("Brightness mode"), configuration.brightnessMode == 2 ? 1 : 0);
	}

	@Override
	public void reload() {
		reload(configuration);
	}

	@Override
	public void grants() {
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
		editing = value;
		table.setEditable(value);
	}

	@Override
	public void selection() {
	}

	@Override
	public void deselection() {
	}
}
