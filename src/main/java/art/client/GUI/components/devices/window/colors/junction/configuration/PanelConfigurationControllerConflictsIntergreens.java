/*
 * Shows the intergreens conflicts diagram for the shared configuration, below a table used only as
 * a titled header. The diagram is handed the configuration when it is built, again by the reload
 * in the constructor, and again each time the tab is selected.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramConflictsIntergreens;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * <p>
 * A panel showing the intergreens conflicts diagram.
 * </p>
 */

public class PanelConfigurationControllerConflictsIntergreens extends PanelConfigurationGeneric {

	private M_ControllerConfiguration m_controllerConfiguration = null;

	// components
	private FlatTableInput table1 = null;
	private DiagramConflictsIntergreens diagram = null; // matrix diagram

	public PanelConfigurationControllerConflictsIntergreens(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
		reload();
	}

	/**
	 * Only the header table takes the flag; the diagram is not changed here.
	 */
	@Override
	public void editable(boolean flag) {
		table1.setEditable(flag);
		grants();
	}
	
	@Override
	public void selection() {
		// Passes the configuration to the diagram again each time the tab is shown, so it is
		// redrawn from the current shared object.
		reload();
	}

	@Override
	public void deselection() {

	}

	@Override
	public void grants() {

	}
	
	public void reload() {

		this.diagram.setConfiguration(m_controllerConfiguration);

		grants();

	}

	private void initialise() {

		this.diagram = new DiagramConflictsIntergreens(this.m_controllerConfiguration);

		PanelConfigurationGeneric panel1 = new PanelConfigurationGeneric();
		this.table1 = new FlatTableInput(300);
		this.table1.addTitle(Shared.getMessage("Matrix"), 26);
		this.table1.revalidate();
		panel1.setLayout(new BorderLayout());
		panel1.add(this.table1.getScrollPane(), BorderLayout.CENTER);
		// The height follows the table's own height, and BorderLayout.NORTH stretches the width,
		// so 0 is enough for it.
		panel1.setPreferredSize(new Dimension(0, this.table1.getDimensionHeight() + 1));

		setLayout(new BorderLayout());
		add(panel1, BorderLayout.NORTH);
		add(this.diagram, BorderLayout.CENTER);

	}

}
