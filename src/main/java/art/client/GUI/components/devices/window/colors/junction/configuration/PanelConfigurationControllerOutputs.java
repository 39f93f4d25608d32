/*
 * Hosts a controller's output configuration pages as tabs. Only configurations with version 4 get
 * pages: an Extended list and a Timer list, both editing lists in the same
 * M_ControllerConfiguration. For any other version the tabbed pane stays empty. Selection and
 * deselection are forwarded to the page that is showing, and the editable state goes to both
 * pages.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.BorderLayout;

public class PanelConfigurationControllerOutputs extends PanelConfigurationGeneric
{
	private int version=2;
	private M_ControllerConfiguration m_controllerConfiguration=null;
	private PanelConfigurationControllerOutputsExtended panelConfigurationControllerOutputsExtended=null;
	private PanelConfigurationControllerOutputsTimer panelConfigurationControllerOutputsTimer=null;
	private FlatTabbedPane flatTabbedPane=null;
	private PanelConfigurationGeneric selectedPanel=null;

	public PanelConfigurationControllerOutputs(M_ControllerConfiguration m_controllerConfiguration)
	{
		super();
		version=m_controllerConfiguration.version;
		this.m_controllerConfiguration=m_controllerConfiguration;
		initialise();
		reload();
	}

	public void editable(boolean value)
	{
		super.editable(value);
		// The null checks cover versions other than 4, where neither page exists.
		if (panelConfigurationControllerOutputsExtended!=null) this.panelConfigurationControllerOutputsExtended.editable(value);
		if (panelConfigurationControllerOutputsTimer!=null) this.panelConfigurationControllerOutputsTimer.editable(value);
	}

	public void selection()
	{
		// Reads the showing tab on each call, so the page remembered here is the one that
		// deselection later notifies. When no page is showing, nothing is forwarded.
		selectedPanel=(PanelConfigurationGeneric)flatTabbedPane.getSelectedComponent();
		if (selectedPanel!=null) selectedPanel.selection();
	}

	public void deselection()
	{
		if (selectedPanel!=null) selectedPanel.deselection();
	}

	public void grants()
	{
	}

	public void reload()
	{
		selection();
	}

	private void initialise()
	{
		flatTabbedPane=new FlatTabbedPane();
		if (version==4)
		{
			panelConfigurationControllerOutputsExtended=new PanelConfigurationControllerOutputsExtended(m_controllerConfiguration);
			flatTabbedPane.addTab(Shared.getMessage("Extended"),panelConfigurationControllerOutputsExtended);
			panelConfigurationControllerOutputsTimer=new PanelConfigurationControllerOutputsTimer(m_controllerConfiguration);
			flatTabbedPane.addTab(Shared.getMessage("Timer"),panelConfigurationControllerOutputsTimer);
			flatTabbedPane.allowTitleChange(false);
			flatTabbedPane.addChangeListener
			(
				new javax.swing.event.ChangeListener()
				{
					public void stateChanged(javax.swing.event.ChangeEvent changeEvent)
					{
						// Deselection runs before selection, so the old page removes its menu
						// buttons before the new page adds its own.
						deselection();
						selection();
					}
				}
			);
		}
		setLayout(new BorderLayout());
		add(flatTabbedPane,BorderLayout.CENTER);
		// This is a starting value only; reload in the constructor replaces it through selection
		// with the tab that is showing.
		selectedPanel=panelConfigurationControllerOutputsExtended;
	}
}
