/*
 * Lists the area's traffic meters in a table that follows the editing flag. While the panel is
 * both selected and editing, it puts Add and Remove traffic meter buttons in the window menu.
 * reload refills the table from the configuration and runs selection again, so a change of editing
 * flag also updates the menu. Adding and removing change the configuration's list of measurement
 * points in place and then reload.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationMeasurementPoint;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The traffic meters (measurement points) of the area. While editing, their names and descriptions
 * can be changed, and meters added and removed.
 */
public class PanelAreaConfigurationTrafficMeters extends FlatPanel {

	private AreaConfigurationArea areaConfiguration = null;
	private FlatTableVerticalFilter table = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;
	private boolean editing = false;
	private boolean selected = false;

	public PanelAreaConfigurationTrafficMeters(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		initialise();
		reload(areaConfiguration, editing);
	}

	public void selection(boolean selected) {
		this.selected = selected;
		try {
			// Until this panel sits inside a FlatWindow, the lookup or cast throws and the menu is
			// left untouched.
			FlatWindow w = (FlatWindow) SwingUtilities.getRoot(this);
			// The buttons are removed before they are added again, so repeated calls never add
			// them twice.
			w.removeComponentMenu(buttonAdd);
			w.removeComponentMenu(buttonRemove);
			if (selected && editing) {
				w.addButtonSeparator();
				w.addButtonMenu(buttonAdd);
				w.addButtonMenu(buttonRemove);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	public void reload(AreaConfigurationArea areaConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.editing = editing;
		try {
			table.table.clearSelection();
			table.tableData.setData(areaConfiguration.lmeasurementPoint.toArray());
			// The table's editability follows the editing flag on every reload.
			table.setEditable(editing);
		} catch (Exception ex) {
		}
		// Applies the current selected state again, so the menu buttons match the new editing
		// flag.
		selection(selected);
		repaint();
	}

	private void addMeter() {
		AreaConfigurationMeasurementPoint point = new AreaConfigurationMeasurementPoint();
		// Identifiers are numeric strings. n starts at the list size plus one and goes up until no
		// meter has it. Example: with meters 1, 2 and 4, n starts at 4, which exists, so the new
		// meter is 5, named Traffic meter 5.
		int n = areaConfiguration.lmeasurementPoint.size() + 1;
		boolean exists = true;
		while (exists) {
			exists = false;
			for (AreaConfigurationMeasurementPoint p : areaConfiguration.lmeasurementPoint) {
				if (("" + n).equals(p.identifier)) exists = true;
			}
			if (exists) n++;
		}
		point.identifier = "" + n;
		point.name = Shared.getMessage("Traffic meter") + " " + n;
		areaConfiguration.lmeasurementPoint.add(point);
		reload(areaConfiguration, editing);
	}

	private void removeMeters() {
		try {
			// Selected rows are removed from the list by equality. The reload then clears the
			// table selection.
			for (Object o : table.getSelectedData()) areaConfiguration.lmeasurementPoint.remove(o);
		} catch (Exception ex) {
		}
		reload(areaConfiguration, editing);
	}

	private void initialise() {
		buttonAdd = new FlatButton(Shared.getMessage("&Add traffic meter"));
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-music.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		buttonAdd.addActionListener(e -> addMeter());
		buttonRemove = new FlatButton(Shared.getMessage("&Remove traffic meter"));
		buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		buttonRemove.addActionListener(e -> removeMeters());

		table = new FlatTableVerticalFilter("Table traffic meters");
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Traffic meter"), "identifier", .2f, false, true, 0));
		// Name and Description differ from the identifier column in the fourth argument, which
		// matches the class comment that these two can be changed.
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "name", .4f, true, true, 2));
		table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Description"), "description", .4f, true, true, 2));
		table.initialise();
		table.tableData.properties.sortNameColumn = Shared.getMessage("Traffic meter");
		table.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.allowEditing(true);
		setLayout(new BorderLayout());
		add(table, BorderLayout.CENTER);
	}
}
