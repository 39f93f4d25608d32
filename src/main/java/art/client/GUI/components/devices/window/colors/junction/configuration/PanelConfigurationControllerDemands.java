/*
 * Lists every demand of a controller configuration and lets the user add and remove them, with a
 * layout chosen by the configuration's version. Versions 2 and 3 show one tab per demand, each
 * holding a PanelConfigurationControllerDemand_M. Version 4 shows a table of number, name and
 * description, next to a PanelConfigurationControllerDemand_K for the first selected row. For any
 * other version neither view is built. initialise builds the chosen layout once, and reload
 * rebuilds its contents from ldemand after every add or remove. selection and deselection put the
 * Add and Remove buttons into the enclosing FlatWindow's menu and pass the event on to the active
 * demand panel.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;
import art.library.model.devices.colors.controller.M.configuration.M_Demand_K;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelConfigurationControllerDemands extends PanelConfigurationGeneric
{
	/**
	 * Replaced in the constructor by the configuration's version; it chooses the layout in
	 * initialise and the branch taken in reload.
	 */
	private int version = 2;
	private M_ControllerConfiguration m_controllerConfiguration = null;

	private FlatTabbedPane flatTabbedPane = null;

	private FlatTableVerticalFilter table = null;

	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;

	/**
	 * Tab view only: the demand panel in the selected tab, kept so it can be deselected when
	 * another tab is chosen.
	 */
	private PanelConfigurationGeneric panelSelected = null;
	/**
	 * Kept so that reload can detach the tab listener while it rebuilds the tabs.
	 */
	private ChangeListener myChangeListener = null;

	/**
	 * Table view only: holds the K panel of the selected demand, or nothing when no row is
	 * selected.
	 */
	private FlatPanel panelDemand = null;

	public PanelConfigurationControllerDemands(M_ControllerConfiguration m_controllerConfiguration)
	{
		// The version must be set before initialise, which reads it to choose a layout.
		version = m_controllerConfiguration.version;
		this.m_controllerConfiguration = m_controllerConfiguration;
		initialise();
		reload();
	}

	@Override
	public void editable(boolean value)
	{
		super.editable(value);
		grants();
	}

	@Override
	public void selection()
	{
		try
		{
			// The buttons go into the menu of the root FlatWindow. If the root is another kind of
			// window, the cast fails and the menu is left unchanged.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(buttonAdd);
			window.addButtonMenu(buttonRemove);
		}
		catch (Exception exception)
		{
		}
		if (panelSelected != null)
			panelSelected.selection();
	}

	@Override
	public void deselection()
	{
		try
		{
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(buttonAdd);
			window.removeComponentMenu(buttonRemove);
		}
		catch (Exception exception)
		{
		}
		if (panelSelected != null)
			panelSelected.deselection();
	}

	@Override
	public void grants()
	{
		try
		{
			// Adding is offered only below 127 demands; once there are 127, the Add button is
			// hidden.
			buttonAdd.setVisible(m_controllerConfiguration.ldemand.size() < 127 && isEditable());
			if (flatTabbedPane != null)
			{
				// In the tab view Remove acts on the selected tab, so it only needs at least one
				// demand to exist. The table view instead needs a selected row.
				buttonRemove.setVisible(m_controllerConfiguration.ldemand.size() > 0 && isEditable());
				for (int i = 0; i < flatTabbedPane.getTabCount(); i++)
					((PanelConfigurationGeneric) flatTabbedPane.getComponentAt(i)).editable(isEditable());
			}
			else if (table != null)
			{
				table.setEditable(isEditable());
				table.setEnabled(isEditable());
				if (table.table.getSelectedRow() >= 0)
					buttonRemove.setVisible(isEditable());
				else
					buttonRemove.setVisible(false);
				// The detail panel of the table view follows the same editable state.
				PanelConfigurationControllerDemand_K panelConfigurationDemand = (PanelConfigurationControllerDemand_K) panelDemand.getComponents()[0];
				panelConfigurationDemand.editable(isEditable());
			}
		}
		catch (Exception exception)
		{
		}
	}

	private void reload()
	{
		try
		{
			if (version == 2 || version == 3)
			{
				// The listener is detached while tabs are removed and added, so rebuilding does
				// not call selection or deselection on panels being discarded. It is attached
				// again after panelSelected is reset.
				flatTabbedPane.removeChangeListener(myChangeListener);
				flatTabbedPane.removeAll();
				for (M_Demand m_demand : m_controllerConfiguration.ldemand)
				{
					// Each tab gets a new panel bound to the demand object held in ldemand, and
					// the tab is titled with the demand's number.
					PanelConfigurationControllerDemand_M panelConfigurationDemand = new PanelConfigurationControllerDemand_M(m_controllerConfiguration, m_demand);
					panelConfigurationDemand.editable(isEditable());
					flatTabbedPane.addTab(" " + m_demand.number + " ", panelConfigurationDemand);
				}
			}
			else if (version == 4)
			{
				table.clearSelection();
				table.tableData.clearData();
				panelDemand.removeAll();
				panelDemand.revalidate();
				for (M_Demand m_demand : m_controllerConfiguration.ldemand)
				{
					// Every demand gets a K before it enters the table, so the k.name and
					// k.description columns have an object to read.
					if (m_demand.k == null)
						m_demand.k = new M_Demand_K();
					table.tableData.addData(m_demand);
				}
			}
		}
		catch (Exception exception)
		{
		}
		grants();
		if (flatTabbedPane != null)
		{
			// The panel in the newly selected tab becomes panelSelected without a selection call,
			// because the listener is still detached at this point.
			panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
			flatTabbedPane.addChangeListener(myChangeListener);
		}
		this.revalidate();
		this.repaint();
	}

	private void initialise()
	{
		// menu
		buttonAdd = new FlatButton(Shared.getMessage("&Add demand"));
		buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		buttonAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				addDemand();
			}
		});
		buttonRemove = new FlatButton(Shared.getMessage("&Remove demand"));
		buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		buttonRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				removeDemands();
			}
		});

		// window
		if (version == 2 || version == 3)
		{
			flatTabbedPane = new FlatTabbedPane();
			flatTabbedPane.allowTitleChange(false);
			flatTabbedPane.addChangeListener(myChangeListener = new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					if (panelSelected != null)
						panelSelected.deselection();
					panelSelected = (PanelConfigurationGeneric) flatTabbedPane.getSelectedComponent();
					if (panelSelected != null)
						panelSelected.selection();
				}
			});

			setLayout(new BorderLayout());
			add(flatTabbedPane, BorderLayout.CENTER);
		}
		else if (version == 4)
		{
			FlatSplitPane splitPane = new FlatSplitPane();
			FlatPanel panelTable = new FlatPanel();
			table = new FlatTableVerticalFilter("table.detectors");
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Number"), "number", 0.1f, false, true, 0));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "k.name", 0.3f, true, true, 2));
			table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "k.description", 0.61f, true, true, 2));
			table.initialise();
			table.allowEditing(false);
			table.setEditable(false);
			table.setEnabled(false);
			// Rows are sorted by the Name column in ascending order.
			table.tableData.properties.sortNameColumn = Shared.getMessage("Name");
			table.tableData.properties.sortAscendent = true;
			// Several rows can be selected for removal at once, although only the first is shown
			// in panelDemand.
			table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.addFlatTableListener(new MyFlatTableListener());
			panelTable.setLayout(new BorderLayout());
			panelTable.add(table, BorderLayout.CENTER);
			panelTable.setPreferredSize(new Dimension(0, 0));
			panelTable.setMinimumSize(new Dimension(0, 0));

			panelDemand = new FlatPanel();
			panelDemand.setLayout(new BorderLayout());
			panelDemand.setMinimumSize(new Dimension(0, 0));
			panelDemand.setPreferredSize(new Dimension(0, 0));

			// split
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setOneTouchExpandable();
			splitPane.changeDividerSize(16);
			splitPane.setLeftComponent(panelTable);
			splitPane.setRightComponent(panelDemand);
			splitPane.setDividerLocation(0.5D);

			setLayout(new BorderLayout());
			add(new FlatTitle(Shared.getMessage("Demands"), 28), BorderLayout.NORTH);
			add(splitPane, BorderLayout.CENTER);
		}
	}

	private void addDemand()
	{
		try
		{
			// The configuration creates the demand; reload then rebuilds the view from ldemand.
			m_controllerConfiguration.addDemand();
			reload();
		}
		catch (Exception exception)
		{
		}
		// In the tab view the last tab, built from the last entry of ldemand, is selected. This
		// fires the change listener, which selects that panel.
		if (flatTabbedPane != null)
			flatTabbedPane.setSelectedIndex(flatTabbedPane.getTabCount() - 1);
	}

	public void removeDemands()
	{
		try
		{
			if (flatTabbedPane != null)
			{
				// panelSelected is cast to the demand panel type to read its demand, which is the
				// demand shown in the selected tab.
				m_controllerConfiguration.removeDemand(((PanelConfigurationControllerDemand) panelSelected).getDemand());
			}
			else if (isEditable())
			{
				// In the table view, removal happens only while editable, and every selected row
				// is removed.
				Object[] selecteds = table.getSelectedData();
				for (Object selected : selecteds)
				{
					M_Demand demand = (M_Demand) selected;
					m_controllerConfiguration.removeDemand(demand);
				}
			}
		}
		catch (Exception exception)
		{
		}
		// reload runs even when nothing was removed, refreshing both the view and the button
		// states.
		reload();
	}

	/**
	 * Connects the table to the detail panel and to removal; all other table events are ignored.
	 */
	private class MyFlatTableListener extends FlatTableListener
	{
		@Override
		public void doubleClick(Object[] objects)
		{
		}

		@Override
		public void selection(Object objects[])
		{
			buttonRemove.setVisible(objects.length > 0 && isEditable());
			// The detail panel is replaced on every selection change. A new K panel is built for
			// the first selected demand, so its widgets show that demand's current data.
			panelDemand.removeAll();
			if (objects.length > 0)
			{
				PanelConfigurationControllerDemand_K panelConfigurationDemand = new PanelConfigurationControllerDemand_K(m_controllerConfiguration, (M_Demand) objects[0]);
				panelConfigurationDemand.editable(isEditable());
				panelDemand.add(panelConfigurationDemand, BorderLayout.CENTER);
			}
			panelDemand.revalidate();
		}

		@Override
		public void modified(Object object)
		{
		}

		@Override
		public void add(int position)
		{
		}

		@Override
		public void delete(Object[] objects, KeyEvent evt)
		{
			// Deleting rows from the table follows the same path as the Remove button.
			removeDemands();
		}

		@Override
		public void button(Object source, Object[] objects)
		{
		}
	}
}
