/*
 * Read-only summary of a controller configuration: its version and the sizes of its subcontroller,
 * group, detector and demand lists, each in a labelled text field. initialise() creates the
 * fields, and reload() fills them by the same localized labels, so the label text in both methods
 * must match. The constructor loads the values once, and each selection of the tab refreshes them.
 * The class does not override editable() or grants(), so the fields stay read-only.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

/**
 * General tab of the controller configuration: what the controller holds (read-only).
 */
public class PanelConfigurationControllerGeneral1 extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private FlatTableInput table = null;

	public PanelConfigurationControllerGeneral1(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
		reload();
	}

	@Override
	public void selection() {
		reload();
	}

	public void reload() {
		// The calls share one try block. If one list is null, the calls after it are skipped, and
		// those fields keep their earlier text.
		try {
			table.setValue(Shared.getMessage("Version"), "" + m_controllerConfiguration.version);
			table.setValue(Shared.getMessage("Subcontrollers"), "" + m_controllerConfiguration.lsubcontroller.size());
			table.setValue(Shared.getMessage("Traffic groups"), "" + m_controllerConfiguration.ltrafficGroup.size());
			table.setValue(Shared.getMessage("Direct groups"), "" + m_controllerConfiguration.ldirectGroup.size());
			table.setValue(Shared.getMessage("Logical detectors"), "" + m_controllerConfiguration.llogicalDetector.size());
			// Physical detectors are the strategical and tactical lists together; for example, 6
			// strategical and 2 tactical detectors show as 8.
			table.setValue(Shared.getMessage("Physical detectors"), "" + (m_controllerConfiguration.lstrategicalDetector.size() + m_controllerConfiguration.ltacticalDetector.size()));
			table.setValue(Shared.getMessage("Demands"), "" + m_controllerConfiguration.ldemand.size());
		} catch (Exception exception) {
		}
	}

	private void initialise() {
		table = new FlatTableInput(300);
		table.addTitle(Shared.getMessage("General"), 26);
		table.addTextField(Shared.getMessage("Version"), 22);
		table.addTextField(Shared.getMessage("Subcontrollers"), 22);
		table.addTextField(Shared.getMessage("Traffic groups"), 22);
		table.addTextField(Shared.getMessage("Direct groups"), 22);
		table.addTextField(Shared.getMessage("Logical detectors"), 22);
		table.addTextField(Shared.getMessage("Physical detectors"), 22);
		table.addTextField(Shared.getMessage("Demands"), 22);
		// Set read-only once here. Nothing in this class changes it afterwards.
		table.setEditable(false);
		table.revalidate();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
	}
}
