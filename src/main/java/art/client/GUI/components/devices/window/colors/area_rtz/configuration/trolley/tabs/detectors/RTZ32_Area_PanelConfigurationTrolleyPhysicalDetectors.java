/*
 * Edits the trolley configuration's physical detector list. The left side is a read-only table of
 * the detectors, and the right side shows an input form for the first selected row. The base class
 * supplies the main table, the configuration manager, the editing state and the add/remove hooks.
 * This class supplies the columns, the backing list, the icons and the names. Adding appends a
 * detector with a clock-based identifier to both the list and the table. Removing first shows a
 * warning for each line direction whose logical detectors point at the detector, then drops every
 * selected row from the list and the table.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.detectors;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_AbstractTrolleyTabPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Physical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ListSelectionModel;

public class RTZ32_Area_PanelConfigurationTrolleyPhysicalDetectors extends RTZ32_Area_AbstractTrolleyTabPanel<RTZ32_AreaConfiguration_Physical_Detector> {

    private ArticFlatPanel panelRigt;
    private ArticFlatPanel panelLeft;

    /**
     * The selection listener set in initialiseTable uses panelRigt, which is assigned only in
     * initialise(). initialise() runs after super returns.
     */
    public RTZ32_Area_PanelConfigurationTrolleyPhysicalDetectors(AreaRTZConfigurationManager configurationManager) {
        super(configurationManager);
        initialise();
    }

    @Override
    protected void initialiseTable() {
        // Each column reads the detector field named by its second argument. The four columns each
        // take 0.15 of the width.
        getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "number", 0.15f, false, true, 2));
        getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Location"), "location", 0.15f, false, true, 2));
        getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Installation date"), "installationDate", 0.15f, false, true, 2));
        getMainTable().tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Distance"), "detectorDistance", 0.15f, false, true, 2));
        getMainTable().initialise();
        // The sort column is given by its localised title, so it must match the title passed for
        // the Number column above.
        getMainTable().tableData.properties.sortNameColumn = Shared.getMessage("Number");
        getMainTable().tableData.properties.sortAscendent = true;
        // Multiple selection lets removeObject delete several rows at once. The details form shows
        // only the first selected row.
        getMainTable().table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getMainTable().setMinimumSize(new Dimension(0, 0));

        // The table itself cannot be edited, and changes are made only through the form on the
        // right.
        getMainTable().setEditable(false);
        getMainTable().allowEditing(false);

        // On each selection change, the right panel is emptied and rebuilt. An empty selection
        // leaves it blank.
        getMainTable().addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            panelRigt.removeAll();
            if (objects.length > 0) {
                panelRigt.add(ArticSwingUtils.getPanelWithTitle(getPanelSelected((RTZ32_AreaConfiguration_Physical_Detector) objects[0]), Shared.getMessage("Selected physical detector")), BorderLayout.CENTER);
            }
            panelRigt.revalidate();
            panelRigt.repaint();
        }));
    }

    private void initialise() {
        // ===================
        // LEFT PANEL - TABLE
        // ===================
        panelLeft = ArticFlatPanel.getPanelWith(getMainTable());
        // ====================
        // RIGT PANEL - DETAILS
        // ====================
        panelRigt = new ArticFlatPanel();
        panelRigt.setLayout(new BorderLayout());
        // =================
        // PUT EVERYTHING TOGETHER
        // =================
        FlatSplitPane mainSplit = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(panelLeft, panelRigt);
        mainSplit.setDividerLocation(0.5);
        this.setLayout(new BorderLayout());
        this.add(mainSplit, BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }

    /**
     * Builds a new form on each call, wired to the given detector object, so changes made in it
     * act on that same instance held in the list.
     */
    private ArticFlatPanel getPanelSelected(RTZ32_AreaConfiguration_Physical_Detector detector) {
        ArticFlatPanel panel = new ArticFlatPanel();
        // Installation date picker
        FlatDatePicker datePickerInstallation = new FlatDatePicker((byte) 0, 2, true, false);
        datePickerInstallation.addListener(datePickerInstallation.new DatePickerListener() {
            @Override
            public void time(long timestamp) {
            }

            @Override
            public void search(long timestamp) {
            }

            // Only timeChanged writes back to the detector. The time and search callbacks do
            // nothing.
            @Override
            public void timeChanged(long timestamp) {
                // The long timestamp is boxed into installationDate, which can be null, as the
                // check further down shows.
                detector.installationDate = timestamp;
            }
        });
        FlatTableInput tableInput = new FlatTableInput(200);
        tableInput.addNumericTextField(Shared.getMessage("Number"), 0.0, 0.0, 24);
        tableInput.addTextField(Shared.getMessage("Location"), 24);
        tableInput.addComponent(Shared.getMessage("Installation date"), datePickerInstallation, 24);
        tableInput.addNumericTextField(Shared.getMessage("Distance"), 0.0, 0.0, 24);

        // Status values
        tableInput.setValue(Shared.getMessage("Number"), detector.number);
        tableInput.setValue(Shared.getMessage("Location"), detector.location);
        tableInput.setValue(Shared.getMessage("Distance"), detector.detectorDistance);

        // With no stored date, the picker is left at its initial state.
        if (detector.installationDate != null) {
            datePickerInstallation.setTimestamp(detector.installationDate);
        }

        // Status fields
        tableInput.setField(Shared.getMessage("Number"), detector, "number");
        tableInput.setField(Shared.getMessage("Location"), detector, "location");
        tableInput.setField(Shared.getMessage("Distance"), detector, "detectorDistance");

        // Editing is enabled from the base class's editing state as it stands when this form is
        // built.
        tableInput.setEditable(getEditingState());
        tableInput.revalidate();

        panel.setCenterComponent(tableInput.getScrollPane());
        return panel;
    }

    @Override
    protected Object addObject(ActionEvent evt) {
        RTZ32_AreaConfiguration_Physical_Detector detector = new RTZ32_AreaConfiguration_Physical_Detector();
        // The identifier comes from the clock in milliseconds. containsDetector matches logical
        // detectors' physicalDetector against this value.
        detector.identifier = System.currentTimeMillis();
        // Every new detector starts with number 1.
        detector.number = 1;

        // The configuration list and the table data are separate, so both must be updated for them
        // to stay in step.
        getListElements().add(detector);
        getMainTable().tableData.addData(detector);

        getMainTable().repaint();

        return detector;
    }

    @Override
    protected void removeObject(ActionEvent evt) {

        // For each selected detector, both directions of every line in the working configuration
        // are checked. One warning is shown for each direction that refers to the detector.
        for (Object selected : getMainTable().getSelectedData()) {
            RTZ32_AreaConfiguration_Physical_Detector detector = (RTZ32_AreaConfiguration_Physical_Detector) selected;

            configurationManager.getWorkingConfiguration().trolley.lines.stream().forEach(line -> {
                if (containsDetector(detector, line.direction1)) {
                    FlatDialog.showDialog(null, Shared.getMessage("Warning"), Shared.getMessage("Detector") + " " + detector.number + " " + Shared.getMessage("will be removed from line") + " " + line.name + " " + Shared.getMessage("direction") + " " + line.direction1.name, true, (byte) 0);
                }
                if (containsDetector(detector, line.direction2)) {
                    FlatDialog.showDialog(null, Shared.getMessage("Warning"), Shared.getMessage("Detector") + " " + detector.number + " " + Shared.getMessage("will be removed from line") + " " + line.name + " " + Shared.getMessage("direction") + " " + line.direction2.name, true, (byte) 0);
                }

            });

        }

        // Runs only after all warnings have been shown. It removes the selected objects from the
        // configuration list with List.remove(Object), which matches by equals.
        Stream.of(getMainTable().getSelectedData()).forEach(object -> {
            getListElements().remove(object);
        });

        // getSelectedData is read again here, so it relies on the selection being unchanged since
        // the loop above.
        Stream.of(getMainTable().getSelectedData()).forEach(object -> {
            getMainTable().tableData.removeData(object);
        });

        getMainTable().repaint();
    }

    /**
     * True when any logical detector of any controller in this direction has a physicalDetector
     * equal to the detector's identifier. Logical detectors with no physicalDetector are skipped.
     * Any other exception, such as a null list, gives false, and no warning is shown.
     */
    private boolean containsDetector(RTZ32_AreaConfiguration_Physical_Detector detector, RTZ32_AreaConfiguration_Trolley_Line_Direction direction) {
        try {
            return direction.controllers.stream().anyMatch(controller -> {
                // Comparing longValue() compares the boxed Long identifiers by value rather than
                // by reference.
                return controller.logicalDetectors.stream().anyMatch(det -> det.physicalDetector != null && det.physicalDetector.longValue() == detector.identifier.longValue());
            });
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String getObjectName() {
        return "detector";
    }

    @Override
    protected Optional<String> getIconAdd() {
        return Optional.of("data/art.client/icons/24x24/parking_add.png");
    }

    @Override
    protected Optional<String> getIconRemove() {
        return Optional.of("data/art.client/icons/24x24/parking_remove.png");
    }

    @Override
    protected List<RTZ32_AreaConfiguration_Physical_Detector> getListElements() {
        // Returns the configuration's own list object, so adding and removing here change the
        // trolley configuration directly.
        return getConfigurationTrolley().physicalDetectors;
    }

    @Override
    public String getTabName() {
        return Shared.getMessage("Physical detectors");
    }

}
