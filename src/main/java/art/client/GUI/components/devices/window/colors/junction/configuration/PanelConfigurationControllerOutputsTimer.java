/*
 * Lists a controller configuration's timer outputs as numbered tabs, one
 * PanelConfigurationControllerOutputTimer per entry of louputsTimer, each editing its
 * M_OutputTimer in place. Add and Remove change the list and rebuild all tabs through reload,
 * which keeps tab order equal to list order. Selecting this panel puts both buttons in the
 * enclosing FlatWindow's menu, deselecting takes them out, and a change listener passes selection
 * on to the showing tab. Unlike the extended list, grants hides the buttons instead of disabling
 * them and pushes the editable state into each tab.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_OutputTimer;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

public class PanelConfigurationControllerOutputsTimer extends PanelConfigurationGeneric
{
	private int version=2;
	private M_ControllerConfiguration m_controllerConfiguration=null;
	private FlatTabbedPane flatTabbedPane=null;
	private FlatButton buttonAdd=null;
	private FlatButton buttonRemove=null;
	private PanelConfigurationGeneric panelSelected=null;
	private javax.swing.event.ChangeListener myChangeListener=null;

	public PanelConfigurationControllerOutputsTimer(M_ControllerConfiguration m_controllerConfiguration)
	{
		super();
		version=m_controllerConfiguration.version;
		this.m_controllerConfiguration=m_controllerConfiguration;
		// Gives reload and addOutput a list to work on even when the configuration arrives without
		// one.
		if (m_controllerConfiguration.louputsTimer==null) m_controllerConfiguration.louputsTimer=new ArrayList<M_OutputTimer>();
		initialise();
		reload();
	}

	public void editable(boolean value)
	{
		super.editable(value);
		grants();
		// grants first updates the existing tabs; reload then builds fresh ones with the new state
		// and calls grants again.
		reload();
	}

	public void selection()
	{
		try
		{
			// If the root is not a FlatWindow the cast throws. The catch leaves the menu unchanged
			// but still lets reload and the tab's selection run.
			FlatWindow window=(FlatWindow)javax.swing.SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(buttonAdd);
			window.addButtonMenu(buttonRemove);
		}
		catch(Exception e)
		{
		}
		reload();
		if (panelSelected!=null) panelSelected.selection();
	}

	public void deselection()
	{
		try
		{
			FlatWindow window=(FlatWindow)javax.swing.SwingUtilities.getRoot(this);
			window.removeComponentMenu(buttonAdd);
			window.removeComponentMenu(buttonRemove);
		}
		catch(Exception e)
		{
		}
		if (panelSelected!=null) panelSelected.deselection();
	}

	public void grants()
	{
		try
		{
			buttonAdd.setVisible(isEditable());
			// Remove is only shown when at least one timer exists, e.g. an empty list with editing
			// on shows Add alone.
			buttonRemove.setVisible((m_controllerConfiguration.louputsTimer.size()>0) && isEditable());

			// Each tab is a PanelConfigurationControllerOutputTimer, whose editable call sets its
			// table's editable state.
			for(int i=0;i<flatTabbedPane.getTabCount();i++)
			{
				((PanelConfigurationGeneric)flatTabbedPane.getComponentAt(i)).editable(isEditable());
			}

		}
		catch(Exception e)
		{
		}
	}

	private void reload()
	{
		try
		{
			// Detached during the rebuild so that discarded panels receive no deselection or
			// selection calls. It is reattached once panelSelected has been refreshed.
			flatTabbedPane.removeChangeListener(myChangeListener);
			flatTabbedPane.removeAll();
			for(int i=0;i<m_controllerConfiguration.louputsTimer.size();i++)
			{
				M_OutputTimer m_output=m_controllerConfiguration.louputsTimer.get(i);
				PanelConfigurationControllerOutputTimer panelConfigurationControllerOutputTimer=new PanelConfigurationControllerOutputTimer(m_controllerConfiguration,m_output);
				panelConfigurationControllerOutputTimer.editable(isEditable());
				// Titles count from 1, so entry index 0 shows " 1 ".
				flatTabbedPane.addTab(" "+(i+1)+" ", panelConfigurationControllerOutputTimer);
			}
		}
		catch(Exception ex)
		{
		}
		grants();
		// Refers to a panel created by this rebuild, not one removed above.
		panelSelected=(PanelConfigurationGeneric)flatTabbedPane.getSelectedComponent();
		flatTabbedPane.addChangeListener(myChangeListener);
		revalidate();
		repaint();
	}	

	private void initialise()
	{

		buttonAdd=new FlatButton(Shared.getMessage("&Add output"));
		buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(),0));
		buttonAdd.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					addOutput();
				}
			}
		);

		buttonRemove=new FlatButton(Shared.getMessage("&Remove output"));
		buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(),0));
		buttonRemove.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					removeOutput();
				}
			}
		);

		flatTabbedPane=new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		flatTabbedPane.addChangeListener(myChangeListener=new javax.swing.event.ChangeListener()
		{
			public void stateChanged(javax.swing.event.ChangeEvent changeEvent)
			{
				// Notifies the old tab first, then records and notifies the new one, so only one
				// tab is treated as selected at a time.
				if (panelSelected!=null) panelSelected.deselection();
				panelSelected=(PanelConfigurationGeneric)flatTabbedPane.getSelectedComponent();
				if (panelSelected!=null) panelSelected.selection();
			}
		});
		setLayout(new BorderLayout());
		add(flatTabbedPane,BorderLayout.CENTER);
	}

	private void addOutput()
	{
		// The new timer is appended with its default values, and after reload it is the last tab.
		m_controllerConfiguration.louputsTimer.add(new M_OutputTimer());
		reload();
	}

	public void removeOutput()
	{
		try
		{
			// This works because tab i was built from entry i. A removal that throws leaves both
			// the list and the tabs as they were.
			m_controllerConfiguration.louputsTimer.remove(flatTabbedPane.getSelectedIndex());
			reload();
		}
		catch(Exception e)
		{
		}
	}
}
