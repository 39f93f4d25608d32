/*
 * Edits one extended output through a single "Output" text field. reload() writes the output
 * number into the field and binds the field to the output field of m_output. It runs on
 * construction and on each selection of the tab, and then calls grants(). grants() makes the field
 * editable only while the inherited editable flag is set.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_OutputExtended;

import java.awt.BorderLayout;

/**
 * An extended output of the controller: the output it drives.
 */
public class PanelConfigurationControllerOutputExtended extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_OutputExtended m_output = null;
	private FlatTableInput table = null;

	public PanelConfigurationControllerOutputExtended(M_ControllerConfiguration m_controllerConfiguration, M_OutputExtended m_output) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_output = m_output;
		initialise();
		reload();
	}

	public M_OutputExtended getOutputExtended() {
		// Returns the object given to the constructor, which is the one the field is bound to in
		// reload().
		return m_output;
	}

	@Override
	public void editable(boolean value) {
		super.editable(value);
		grants();
	}

	@Override
	public void selection() {
		reload();
	}

	@Override
	public void grants() {
		try {
			table.setEditable(isEditable());
		} catch (Exception exception) {
		}
	}

	public void reload() {
		try {
			table.setValue(Shared.getMessage("Output"), "" + m_output.output);
			// The display is set before the binding, and both happen on every reload. A later
			// reload therefore overwrites any text that was not stored in the field.
			table.setField(Shared.getMessage("Output"), m_output, "output");
		} catch (Exception exception) {
		}
		grants();
	}

	private void initialise() {
		table = new FlatTableInput(250);
		table.addTextField(Shared.getMessage("Output"), 22);
		table.revalidate();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
	}
}
