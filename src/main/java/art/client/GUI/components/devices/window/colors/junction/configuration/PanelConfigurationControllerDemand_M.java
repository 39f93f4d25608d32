/*
 * Edits the mask lists of one demand: a combo box sets how many masks it has, and a DiagramDemand
 * shows the C and M values. Changing the count grows or shrinks m_demand.C and m_demand.M
 * together, then hands the demand back to the diagram. The count row is shown only while the panel
 * is editable.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramDemand;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ScrollPaneConstants;

public class PanelConfigurationControllerDemand_M extends PanelConfigurationControllerDemand
{
	private DiagramDemand diagram = null;

	private FlatTableInput table = null;
	private FlatPanel panelTable = null;

	public PanelConfigurationControllerDemand_M(M_ControllerConfiguration m_controllerConfiguration, M_Demand m_demand)
	{
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_demand = m_demand;
		initialise();
		reload();
	}

	@Override
	public M_Demand getDemand()
	{
		return m_demand;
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
		reload();
	}

	@Override
	public void deselection()
	{
	}

	@Override
	public void grants()
	{
		try
		{
			diagram.editable(isEditable());
			table.setEditable(isEditable());
			// Outside edit mode the whole count row is hidden, so the number of masks cannot be
			// changed.
			panelTable.setVisible(isEditable());
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Nothing to refresh here: the combo box and diagram are filled in initialise from the shared
	 * m_demand.
	 */
	private void reload()
	{
	}

	private void initialise()
	{
		try
		{
			diagram = new DiagramDemand(m_demand);

			// number of masks
			panelTable = new FlatPanel();
			table = new FlatTableInput(250);
			// The entries are the strings 0 to 64, so each entry's index equals its mask count.
			String values[] = new String[65];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = "" + i;
			}
			table.addComboBox(Shared.getMessage("Number of masks"), values, 22);
			table.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			table.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			table.setEditable(isEditable());
			panelTable.setLayout(new BorderLayout());
			panelTable.add(table.getScrollPane(), BorderLayout.NORTH);
			panelTable.setSize(new Dimension(0, table.getDimensionHeight() + 1));
			panelTable.setRaisedBorder(0, 0, 1, 0);
			// The index is set before the listener is added, so showing the current count does not
			// resize the lists.
			table.setValueIndex(Shared.getMessage("Number of masks"), m_demand.C.size());
			FlatComboBox flatCombobox = (FlatComboBox) table.getComponentValue(Shared.getMessage("Number of masks"));
			flatCombobox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					int value = Integer.parseInt((String) table.getValue(Shared.getMessage("Number of masks")));
					// Both lists shrink or grow from the end in lockstep, which relies on C and M
					// having equal sizes. For example, going from 3 to 5 appends two zeros to each
					// list.
					while (value < m_demand.C.size())
					{
						m_demand.C.remove(m_demand.C.size() - 1);
						m_demand.M.remove(m_demand.M.size() - 1);
					}
					while (value > m_demand.C.size())
					{
						m_demand.C.add(new Integer(0));
						m_demand.M.add(new Integer(0));
					}
					// The diagram is given the demand again so it redraws with the new number of
					// masks.
					diagram.setDemand(m_demand);
				}
			});

			setLayout(new BorderLayout());
			add(panelTable, BorderLayout.NORTH);
			add(diagram, BorderLayout.CENTER);
		}
		catch (Exception exception)
		{
		}
		grants();
		this.revalidate();
		this.repaint();
	}
}
