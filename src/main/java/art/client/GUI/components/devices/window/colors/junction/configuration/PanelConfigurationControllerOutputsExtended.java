/*
 * Lists a controller configuration's extended outputs as numbered tabs, one
 * PanelConfigurationControllerOutputExtended per entry of louputsExtended. The Add and Remove
 * buttons change that list and then rebuild every tab through reload, so the tabs follow the list
 * in order. While this panel is selected, the buttons sit in the enclosing FlatWindow's menu;
 * deselection removes them again. A single change listener passes selection and deselection on to
 * the tab that is showing.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_OutputExtended;
import art.library.utils.resources.Resources;

import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

public class PanelConfigurationControllerOutputsExtended extends PanelConfigurationGeneric
{
	private int version=2;
	private M_ControllerConfiguration m_controllerConfiguration=null;
	private FlatTabbedPane flatTabbedPane=null;
	private FlatButton buttonAdd=null;
	private FlatButton buttonRemove=null;
	private PanelConfigurationGeneric panelSelected=null;
	private javax.swing.event.ChangeListener myChangeListener=null;

	public PanelConfigurationControllerOutputsExtended(M_ControllerConfiguration m_controllerConfiguration)
	{
		super();
		version=m_controllerConfiguration.version;
		this.m_controllerConfiguration=m_controllerConfiguration;
		// Guarantees a list to iterate and add to, so reload and addOutput need no null checks.
		if (m_controllerConfiguration.louputsExtended==null) m_controllerConfiguration.louputsExtended=new ArrayList<M_OutputExtended>();
		initialise();
		reload();
	}

	public void editable(boolean value)
	{
		super.editable(value);
		grants();
		// The rebuild recreates each tab's panel so it picks up the new editable state.
		reload();
	}

	public void selection()
	{
		// The root is cast to FlatWindow; if the panel is not inside one, the cast or call fails
		// and is ignored, and no buttons appear. reload then runs before the showing tab is
		// notified, so that tab is a freshly built panel.
		try { FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this); window.addButtonSeparator(); window.addButtonMenu(buttonAdd); window.addButtonMenu(buttonRemove); } catch (Exception exception) { }
		reload();
		if (panelSelected!=null) panelSelected.selection();
	}

	public void deselection()
	{
		// Reverses selection by removing the two buttons it added; failures are ignored in the
		// same way.
		try { FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this); window.removeComponentMenu(buttonAdd); window.removeComponentMenu(buttonRemove); } catch (Exception exception) { }
		if (panelSelected!=null) panelSelected.deselection();
	}

	public void grants()
	{
		buttonAdd.setEnabled(isEditable());
		buttonRemove.setEnabled(isEditable());
	}

	private void reload()
	{
		try
		{
			// The listener is detached while tabs are removed and re-added, so changes made during
			// the rebuild do not reach it. It is attached again after panelSelected has been set.
			flatTabbedPane.removeChangeListener(myChangeListener);
			flatTabbedPane.removeAll();
			for(int i=0;i<m_controllerConfiguration.louputsExtended.size();i++)
			{
				M_OutputExtended m_output=m_controllerConfiguration.louputsExtended.get(i);
				PanelConfigurationControllerOutputExtended panelConfigurationControllerOutputExtended=new PanelConfigurationControllerOutputExtended(m_controllerConfiguration,m_output);
				panelConfigurationControllerOutputExtended.editable(isEditable());
				// Titles count from 1, e.g. the third entry shows " 3 ".
				flatTabbedPane.addTab(" "+(i+1)+" ", panelConfigurationControllerOutputExtended);
			}
		}
		catch(Exception ex)
		{
		}
		grants();
		// Read after the rebuild, so it refers to one of the new panels rather than a removed one.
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
		// New outputs go to the end of the list, so after the rebuild they get the last tab.
		m_controllerConfiguration.louputsExtended.add(new M_OutputExtended());
		reload();
	}

	public void removeOutput()
	{
		try
		{
			// Tab positions equal list positions because reload adds one tab per entry in order,
			// so the selected tab index names the entry to remove. If the removal throws, the list
			// is unchanged and the tabs are not rebuilt.
			m_controllerConfiguration.louputsExtended.remove(flatTabbedPane.getSelectedIndex());
			reload();
		}
		catch(Exception e)
		{
		}
	}
}
