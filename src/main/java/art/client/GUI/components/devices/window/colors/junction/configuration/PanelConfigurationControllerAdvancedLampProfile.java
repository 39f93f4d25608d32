/*
 * Shows one lamp profile as a single-row input table holding its number. The constructor builds
 * the table before reload fills it. reload writes the number as text, then passes the profile and
 * its "number" field to that row. Each reload and each editable() call finishes with grants, so
 * the row is editable only while isEditable() is true.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_LampProfile;

import java.awt.BorderLayout;

/**
 * A lamp profile of the controller.
 */
public class PanelConfigurationControllerAdvancedLampProfile extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_LampProfile m_lampProfile = null;
	private FlatTableInput table = null;

	public PanelConfigurationControllerAdvancedLampProfile(M_ControllerConfiguration m_controllerConfiguration, M_LampProfile m_lampProfile) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_lampProfile = m_lampProfile;
		initialise();
		reload();
	}

	/**
	 * Gives access to the profile object this panel was built for.
	 */
	public M_LampProfile getLampProfile() {
		return m_lampProfile;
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
			table.setValue(Shared.getMessage("Lamp profile"), "" + m_lampProfile.number);
			// Follows setValue; passes the profile with the name of the field the row stands for.
			table.setField(Shared.getMessage("Lamp profile"), m_lampProfile, "number");
		} catch (Exception exception) {
		}
		// Runs whether or not filling the row threw.
		grants();
	}

	private void initialise() {
		table = new FlatTableInput(250);
		table.addTextField(Shared.getMessage("Lamp profile"), 22);
		table.revalidate();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
	}
}
