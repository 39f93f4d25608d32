/*
 * An editor for per-subarea cycle commands. A combo box lists the configured subareas that have no
 * command yet. "Add subarea" builds an AreaCommandsSubarea from the cycle panel, stamps it with
 * the chosen subarea, appends it to commands.subarea and the table, and removes that subarea from
 * the combo box. The delete button removes rows from both the list and the table, then rebuilds
 * the combo box. The shared commands field must be set before getAvailableSubareas runs, because
 * that method reads it.
 */
package art.client.GUI.components.devices.window.colors.area.actions;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.PanelButtonCommands;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaCommands;
import art.library.model.devices.colors.area.commands.AreaCommandsSubarea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class PanelSubAreaCommands extends PanelButtonCommands<Area, AreaCommands> {

	private AreaCommands commands  = null;
	private FlatTableVerticalFilter table = null;
	private FlatComboBox comboSubarea;
	private FlatButton buttonDeleteSelected;
	
	@Override
	public void initialise(Area device, AreaCommands commands) {
				
		// This assignment has to come before the first call to getAvailableSubareas. The null list
		// is replaced with an empty one so that the stream and add calls work.
		this.commands = commands;
		if (commands.subarea == null)
			commands.subarea = new ArrayList<>();
		
		ArticFlatPanel mainPanel = new ArticFlatPanel();
			ArticFlatPanel panel_north = new ArticFlatPanel();
				MyCycleConfigurationPanel panelConfigureCommands = new MyCycleConfigurationPanel();
				ArticFlatPanel panelSubareaSelection = new ArticFlatPanel();
					
					comboSubarea = new FlatComboBox();
					comboSubarea.setItems(getAvailableSubareas(device));
					// The combo box holds AreaConfigurationSubarea objects but shows their
					// identifier, or an empty string for null.
					comboSubarea.setRenderer(new ListCellRenderer() {
						@Override
						public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
							if (value == null)
								return comboSubarea.flatComboBoxItemRenderer.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
							else {
								AreaConfigurationSubarea subarea = AreaConfigurationSubarea.class.cast(value);
			        			return comboSubarea.flatComboBoxItemRenderer.getListCellRendererComponent(
										list,
										subarea.identifier,
										index, isSelected, cellHasFocus);
			        		}
						}
					});
					FlatButton buttonAdd = new FlatButton("Add subarea");
					buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
					buttonAdd.getLook().horizontalAlignment = SwingConstants.CENTER;
					buttonAdd.addActionListener(evt -> {
						// With no free subarea left, nothing is added.
						if (comboSubarea.getItemCount() < 1)
							return;
						AreaCommandsSubarea areaCommandsSubarea = panelConfigureCommands.getCommands();
						// Removing the item keeps each subarea to a single command. The new entry
						// goes into both the command list and the table, so the two stay in step.
						areaCommandsSubarea.subarea = AreaConfigurationSubarea.class.cast(comboSubarea.getSelectedItem()).identifier;
						comboSubarea.removeItem(comboSubarea.getSelectedItem());
						commands.subarea.add(areaCommandsSubarea);
						table.tableData.addData(areaCommandsSubarea);
						table.clearSelection();
						table.repaint();
					});
					
					panelSubareaSelection.setCenterComponent(comboSubarea);
					panelSubareaSelection.setEastComponent(buttonAdd);
					panelSubareaSelection.setPreferredSize(new java.awt.Dimension(0, 30));
				panel_north.setNorthComponent(panelSubareaSelection.withBottomBorder());
				
				
				
				
				
				panel_north.setCenterComponent(panelConfigureCommands.withTopBorder());
					
			ArticFlatPanel panelTableSubarea = new ArticFlatPanel();
				table = new FlatTableVerticalFilter();
				// The columns read the subarea, forceCycle and liberateCycle fields of each
				// AreaCommandsSubarea. Rows are sorted ascending by subarea, and the table is
				// read-only.
				table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Subarea"), "subarea", .5f, false, true, SwingConstants.LEFT));
				table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Force cycle"), "forceCycle", .5f, false, true, SwingConstants.LEFT));
				table.tableData.addTableColumn(TableDataColumn.newTableDataColumnBoolean(Shared.getMessage("Liberate cycle"), "liberateCycle", .5f, false, true, SwingConstants.LEFT));
				table.initialise();
				table.tableData.properties.sortAscendent = true;
				table.tableData.properties.sortNameColumn = Shared.getMessage("Subarea");
				table.setPreferredSize(new java.awt.Dimension(0, 0));
				table.allowEditing(false);
				
				if (commands.subarea != null) {
					table.tableData.setData(commands.subarea.toArray());
					table.repaint();
				}
			
				// The lambda runs only on a later selection event, after buttonDeleteSelected has
				// been assigned below. The button is enabled only while the selection is
				// non-empty.
				table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(obj -> buttonDeleteSelected.setEnabled(obj.length > 0)));
				
				buttonDeleteSelected = new FlatButton();
				buttonDeleteSelected.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
				buttonDeleteSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
				buttonDeleteSelected.setEnabled(false);
				buttonDeleteSelected.setFocusPainted(false);
				buttonDeleteSelected.setPreferredSize(new java.awt.Dimension(0, 35));
				buttonDeleteSelected.addActionListener(evt -> {
					// Each object that table.getData() returns is removed from both the command
					// list and the table. Rebuilding the combo box afterwards makes the freed
					// subareas available again.
					for (Object obj: table.getData()) {
						commands.subarea.remove(obj);
						table.tableData.removeData(obj);
					}
					comboSubarea.setItems(getAvailableSubareas(device));
					table.repaint();
				});
				
				panelTableSubarea.setCenterComponent(table);
				panelTableSubarea.setSouthComponent(ArticFlatPanel.getPanelWith(buttonDeleteSelected).withTopBorder());
		mainPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The table height is the window height minus 260 fixed pixels and the height of
				// the north panel. For example, an 800-pixel window with a 200-pixel north panel
				// leaves 800 - 260 - 200 = 340.
				panelTableSubarea.setPreferredSize(new java.awt.Dimension(0, ((Window) getParentWindow().get()).getHeight() - (90 + 145 + 25 ) - panel_north.getHeight()));
			}
		});
		mainPanel.setNorthComponent(panel_north.getPanelWithTitle("Subarea commands").withBottomBorder());
		mainPanel.setCenterComponent(panelTableSubarea.getPanelWithTitle("Current commands").withTopBorder());
		
		setCenterComponent(mainPanel);
	}
	
	public Object[] getAvailableSubareas(Area device) {
		Set<String> currentSubareaCommands = commands.subarea.stream().map(subarea -> subarea.subarea).collect(Collectors.toSet()); 
		// Only configured subareas whose identifier has no command yet are returned. For example,
		// with A, B and C configured and a command for B, the result is A and C.
		return 	device.getDeviceConfiguration().currentConfiguration.lsubarea.stream().filter(subarea -> currentSubareaCommands.contains(subarea.identifier) == false).toArray();
	}	
	
	

	/**
	 * A pair of check boxes in a ButtonGroup, so that at most one option is active, plus a seconds
	 * field that is enabled only for the force option.
	 */
	private class MyCycleConfigurationPanel extends ArticFlatPanel{
		private FlatCheckBox cboxForce;
		private FlatTextField textFieldSeconds;
		private FlatCheckBox cboxLiberate;
		
		public MyCycleConfigurationPanel () {
			initialise();
		}
		
		public AreaCommandsSubarea getCommands() {
			AreaCommandsSubarea acs = new AreaCommandsSubarea();
			// Liberate takes priority. Force with text parses it as an integer, and force with an
			// empty field gives 0. If neither is selected, both fields are left unset.
			if (cboxLiberate.isSelected())
				acs.liberateCycle = true;
			else if (cboxForce.isSelected() && ! textFieldSeconds.getText().isEmpty())
				acs.forceCycle = Integer.valueOf(textFieldSeconds.getText());
			else if (cboxForce.isSelected())
				acs.forceCycle = 0;
			return acs;
		}
		
		private void initialise () {
			
			ButtonGroup group = new ButtonGroup();
			{
				ArticFlatPanel panelLeft = new ArticFlatPanel();
					cboxLiberate = new FlatCheckBox(Shared.getMessage("Liberate cycle"));
					group.add(cboxLiberate);
					// The panel starts on liberate, with the seconds field disabled and empty.
					cboxLiberate.setSelected(true);
					// The lambda reads textFieldSeconds and cboxForce only when clicked, after
					// both exist. Choosing liberate disables the field and clears any typed
					// seconds.
					cboxLiberate.addActionListener(evt -> {
						textFieldSeconds.setEnabled(cboxForce.isSelected());
						textFieldSeconds.setText("");
					});
					panelLeft.setCenterComponent(cboxLiberate);
					
				ArticFlatPanel panelRight = new ArticFlatPanel();
					cboxForce = new FlatCheckBox("Force cycle");
					group.add(cboxForce);
					cboxForce.addActionListener(evt -> textFieldSeconds.setEnabled(cboxForce.isSelected()));
					
					
					
					textFieldSeconds = new FlatTextField();
					// The field accepts only numbers between 0 and 999.
					textFieldSeconds.setNumeric(true, 0.0, 999.0);
					textFieldSeconds.setEnabled(false);
					FlatLabel labelSeconds = new FlatLabel(Shared.getMessage("seconds"));
					
					
					panelRight.setLayout(new GridBagLayout());
					GridBagConstraints c = new GridBagConstraints();
					c.gridx = 0;
					c.gridy = 0;
					c.gridheight = 1;
					c.gridwidth = 1;
					c.fill = GridBagConstraints.BOTH;
					c.weightx = 1;
					c.weighty = 1;
					
					panelRight.add(cboxForce, c);
					c.gridx ++;
					panelRight.add(textFieldSeconds, c);
					c.gridx ++;
					panelRight.add(labelSeconds, c);
	
					
					
					
				setLayout(new GridLayout(1, 2));
				add(panelLeft.withRightBorder());
				add(panelRight.withLeftBorder());
			}
			
		}
	}

}
