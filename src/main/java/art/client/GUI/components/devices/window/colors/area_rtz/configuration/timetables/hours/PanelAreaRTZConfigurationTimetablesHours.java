/*
 * Shows one list of hour ranges (start and end hour and minute) in a table and lets the user add
 * or remove entries while editing is on. The list comes from a supplier on every use, and add and
 * remove change both the list and the table data, so the two stay in step without a reload. On
 * selection the add and remove buttons are placed on the enclosing window's button menu and the
 * edit state is pulled from an ancestor by reflection. Deselection takes the buttons off again.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.hours;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Hours;
import art.library.utils.resources.Resources;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class PanelAreaRTZConfigurationTimetablesHours extends ArticFlatPanel {

    /**
     * Called on each access rather than cached, so the panel always works on the list its owner
     * currently holds.
     */
    private final Supplier<List<RTZ32_AreaInformation_Hours>> lHours;

    private FlatButton buttonAddHour;
    private FlatButton buttonRemoveHour;
    private FlatTableVerticalFilter tableHours;

    public PanelAreaRTZConfigurationTimetablesHours(Supplier<List<RTZ32_AreaInformation_Hours>> lHours) {
        this.lHours = lHours;
        initialise();
        // Runs after initialise because reload needs the table to exist.
        reload();
    }

    @Override
    public void edit(boolean value) {
        tableHours.setEditable(value);
        // Buttons start hidden and are shown only while editing.
        buttonAddHour.setVisible(value);
        buttonRemoveHour.setVisible(value);
    }

    @Override
    public void reload() {
        // Replaces the table rows with a snapshot array of the list; later changes to the list
        // show up only through addHour, removeHour or another reload.
        tableHours.tableData.setData(lHours.get().toArray());
        tableHours.repaint();
    }

    @Override
    public void timer() {

    }

    @Override
    public void selection() {
        var window = (ArticWindow) SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.addButtonSeparator();
            window.addButtonMenu(buttonAddHour);
            window.addButtonMenu(buttonRemoveHour);
        }
        // If the ancestor lookup or the cast fails, the exception is swallowed and reload and edit
        // are skipped, leaving the table as it was.
        try {
            // Editing state is read from the enclosing timetable panel
            var isEditing = (boolean) ArticSwingUtils.Reflection.getValueOpt("isEditing", getParent().getParent()).get();
            reload();
            edit(isEditing);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void deselection() {
        var window = (ArticWindow) SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.removeComponentMenu(buttonAddHour);
            window.removeComponentMenu(buttonRemoveHour);
        }
    }

    private void initialise() {

        this.buttonAddHour = new FlatButton(Shared.getMessage("&Add hour"));
        this.buttonAddHour.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add_hour.png"));
        this.buttonAddHour.getLook().horizontalAlignment = SwingUtilities.CENTER;
        this.buttonAddHour.addActionListener(this::addHour);
        this.buttonAddHour.setVisible(false);

        this.buttonRemoveHour = new FlatButton(Shared.getMessage("&Remove hour"));
        this.buttonRemoveHour.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/remove_hour.png"));
        this.buttonRemoveHour.getLook().horizontalAlignment = SwingUtilities.CENTER;
        this.buttonRemoveHour.addActionListener(this::removeHour);
        this.buttonRemoveHour.setVisible(false);

        this.tableHours = new FlatTableVerticalFilter();
        tableHours.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Start hour"), "startHour", 0.5f, true, true, JLabel.LEFT));
        tableHours.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Start minute"), "startMinute", 0.5f, true, true, JLabel.LEFT));
        tableHours.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("End hour"), "endHour", 0.5f, true, true, JLabel.LEFT));
        tableHours.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("End minute"), "endMinute", 0.5f, true, true, JLabel.LEFT));
        tableHours.initialise();

        // Sorting refers to the column by its localized title, so it must match the title given to
        // the start hour column above.
        tableHours.tableData.properties.sortNameColumn = Shared.getMessage("Start hour");
        tableHours.tableData.properties.sortAscendent = true;
        tableHours.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableHours.setEditable(false);
        tableHours.allowEditing(false);

        setCenterComponent(this.tableHours);
    }

    private void addHour(ActionEvent evt) {
        var hours = new RTZ32_AreaInformation_Hours();
        lHours.get().add(hours);
        tableHours.tableData.addData(hours);
        tableHours.repaint();
    }

    private void removeHour(ActionEvent evt) {
        // Each selected row is removed from both the table and the list, matched by equality; with
        // nothing selected only the repaint runs.
        for (var obj : tableHours.getSelectedData()) {
            tableHours.tableData.removeData(obj);
            lHours.get().remove(obj);
        }
        tableHours.repaint();
    }

}
