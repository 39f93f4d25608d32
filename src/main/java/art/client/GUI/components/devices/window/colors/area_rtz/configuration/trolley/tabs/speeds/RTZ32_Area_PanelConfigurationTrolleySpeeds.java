/*
 * Builds a Swing tab that queries trolley speed statistics for one itinerary over a time window
 * and shows the results. A query strip supplies two timestamps and an itinerary. Choosing an
 * itinerary fills the controllers table with the controllers on that itinerary's line direction.
 * The Get data button sends the window, the itinerary number and those controllers to
 * InvokesAreaRTZ.getTrolleySpeedsData. The reply fills four read-only summary fields through
 * stored consumers and expands into one speeds-table row per controller detector. The panel
 * builders create the fields that the listeners use, so construction must finish before either
 * listener fires.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.invokes.InvokesAreaRTZ;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsControllerData;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsControllerDetectorData;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsData;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerInformation;
import art.library.model.transactions.environmentVariables.EnvironmentVariables;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;

/**
 * Every widget is built once in the constructor; selection only refreshes the itinerary list
 * afterwards.
 */
public class RTZ32_Area_PanelConfigurationTrolleySpeeds extends ArticFlatPanel {

    private final AreaRTZConfigurationManager manager;
    /**
     * Result table for the speed query, with one row per controller and detector pair returned by
     * the server.
     */
    private FlatTableVerticalFilter table;
    /**
     * Each of these four consumers is bound to one read-only summary field in
     * getPanelSpeedCalculation; getData first resets them to zero and then writes the server's
     * values through them.
     */
    private Consumer<Double> consumerDistance;
    private Consumer<Double> consumerTimeTrip;
    private Consumer<Double> consumerSpeedKmH;
    private Consumer<Double> consumerSpeedMs;
    /**
     * Lists the controllers of the chosen itinerary; getData sends every row of this table as the
     * request's controller list.
     */
    private FlatTableVerticalFilter tableControllers;
    /**
     * Set by the combo listener before it calls getControllers, which filters on this field rather
     * than on its own itinerary.
     */
    private MyItinerary selectedItinerary = null;
    private FlatComboBox comboItineraries;

    /**
     * The manager must be ready before initialise runs, because the combo is filled from
     * manager.getArea() while the panel is being built.
     */
    public RTZ32_Area_PanelConfigurationTrolleySpeeds(AreaRTZConfigurationManager manager) {
        this.manager = manager;
        initialise();
    }

    /**
     * Reloads the itinerary list from the area's device configuration each time the tab is
     * selected, so that itineraries added since construction appear in it.
     */
    @Override
    public void selection() {
        comboItineraries.setItems(manager.getArea().getDeviceConfiguration().trolley.itineraries.stream().map(itinerary -> new MyItinerary(itinerary)).toArray());
    }

    /**
     * Order matters: getPanelQuery creates the combo and its listener, and the split pane builds
     * tableControllers. Only after both exist can the listener be fired by hand to show the first
     * itinerary's controllers.
     */
    private void initialise() {
        ArticFlatPanel main_panel = new ArticFlatPanel();
        main_panel.setNorthComponent(getPanelQuery().withBottomBorder());

        ArticFlatPanel panel_data = new ArticFlatPanel();
        // The speeds table is on the left and the controllers list on the right, with the divider
        // at 70 percent.
        FlatSplitPane splitPane = (FlatSplitPane) ArticSwingUtils.getHorizontalSplitPane(getPanelTableSpeeds(), getPanelControllers());
        splitPane.setDividerLocation(0.70f);
        panel_data.setNorthComponent(getPanelSpeedCalculation().withBottomBorder());
        panel_data.setCenterComponent(ArticFlatPanel.getPanelWith(splitPane).withTopBorder());

        main_panel.setCenterComponent(panel_data.withTopBorder());

        // Fires the combo's first item listener with the current selection as a synthetic SELECTED
        // event, because filling the combo earlier happened before the listener was added and the
        // controllers table needs its first content.
        ArticSwingUtils.doTry(false, () -> comboItineraries.getItemListeners()[0].itemStateChanged(new ItemEvent(comboItineraries, 0, comboItineraries.getSelectedItem(), ItemEvent.SELECTED)));

        setLayout(new BorderLayout());
        add(main_panel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public String getTabName() {
        return Shared.getMessage("Speeds");
    }

    /**
     * Lays out a one-row grid with three cells: the From picker, the To picker, and a cell that
     * splits into the itinerary combo and the Get data button.
     */
    private ArticFlatPanel getPanelQuery() {
        ArticFlatPanel panel = new ArticFlatPanel();

        FlatDatePicker datePickerFrom = new FlatDatePicker((byte) 0, 2, true, false);
        FlatDatePicker datePickerTo = new FlatDatePicker((byte) 0, 2, true, false);

        // Hours, minutes, seconds and milliseconds are cleared. At 15:42:10 this gives From as
        // today at 00:00:00 and To as tomorrow at 00:00:00, a 24-hour window.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        datePickerTo.setTimestamp(cal.getTimeInMillis());

        cal.add(Calendar.DAY_OF_YEAR, -1);
        datePickerFrom.setTimestamp(cal.getTimeInMillis());

        comboItineraries = new FlatComboBox();
        ArticSwingUtils.doTry(false, () -> comboItineraries.setItems(manager.getArea().getDeviceConfiguration().trolley.itineraries.stream().map(itinerary -> new MyItinerary(itinerary)).toArray()));

        // Only SELECTED events are handled, because a combo change also delivers a DESELECTED
        // event for the previous item, which must not clear the table.
        comboItineraries.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // selectedItinerary must be assigned before getControllers runs, because that
                    // method reads it.
                    selectedItinerary = MyItinerary.class.cast(e.getItem());
                    tableControllers.tableData.clearData();
                    tableControllers.tableData.setData(selectedItinerary.getControllers());
                    tableControllers.repaint();
                }
            }
        });

        FlatSyncButton buttonGetData = new FlatSyncButton(Shared.getMessage("Get data"));
        buttonGetData.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonGetData.getLook().horizontalAlignment = 0;
        buttonGetData.revalidate();
        // The timestamps and the itinerary are read when the button is clicked, not when the panel
        // is built, so later picker and combo edits take effect.
        buttonGetData.addActionListener(evt -> getData(datePickerFrom.getTimestamp(), datePickerTo.getTimestamp(), (MyItinerary) comboItineraries.getSelectedItem()));

        panel.setLayout(new GridLayout(1, 3));
        panel.add(ArticSwingUtils.getPanelWithBorders(datePickerFrom, ArticSwingUtils.Border.RIGHT));
        panel.add(ArticSwingUtils.getPanelWithBorders(datePickerTo, ArticSwingUtils.Border.LEF_RIGHT));

        ArticFlatPanel panelButtons = new ArticFlatPanel();
        panelButtons.setLayout(new GridLayout(1, 2));
        panelButtons.add(ArticFlatPanel.getPanelWith(comboItineraries).withRightBorder());
        panelButtons.add(ArticFlatPanel.getPanelWith(buttonGetData).withLeftBorder());
        panel.add(panelButtons);
        return panel;
    }

    /**
     * The method-name strings in these column definitions match the getters of
     * MyControllerSpeedsData, so renaming a getter means renaming its column string too.
     */
    private ArticFlatPanel getPanelTableSpeeds() {
        ArticFlatPanel panel = new ArticFlatPanel();

        table = new FlatTableVerticalFilter();
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Controller number"), "getControllerNumber", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Controller name"), "getControllerName", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Detector number"), "getDetectorNumber", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector name"), "getDetectorName", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Detector type"), "getDetectorType", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Approaching time"), "getAvgApproachingTime", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Approaching time section"), "getAvgApproachingTimeSection", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Samples number"), "getSamplesNumber", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Timeout"), "getTimeout", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Physical detector distance"), "getPhysicalDetectorDistance", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Section distance"), "getSectionDistance", 0.3f, false, true, 2));
        table.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Section speed"), "getSectionSpeed", 0.3f, false, true, 2));
        table.initialise();
        table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setMinimumSize(new Dimension(0, 0));
        table.setEditable(false);
        table.allowEditing(false);

        panel.setCenterComponent(table);
        // Single selection and no editing keep the result table display-only.
        return panel.getPanelWithTitle(Shared.getMessage("Speeds"));
    }

    /**
     * Four read-only single-field inputs side by side; setValue looks each field up by the same
     * message string used in addTextField, so the label in the consumer and the field must stay
     * identical.
     */
    private ArticFlatPanel getPanelSpeedCalculation() {
        ArticFlatPanel panel = new ArticFlatPanel();

        FlatTableInput table1 = new FlatTableInput(125);
        table1.addTextField(Shared.getMessage("Distance (m)"), 24);
        consumerDistance = (val) -> table1.setValue(Shared.getMessage("Distance (m)"), val);

        FlatTableInput table2 = new FlatTableInput(125);
        table2.addTextField(Shared.getMessage("Time trip"), 24);
        consumerTimeTrip = (val) -> table2.setValue(Shared.getMessage("Time trip"), val);

        FlatTableInput table3 = new FlatTableInput(125);
        table3.addTextField(Shared.getMessage("Speed (km/h)"), 24);
        consumerSpeedKmH = (val) -> table3.setValue(Shared.getMessage("Speed (km/h)"), val);

        FlatTableInput table4 = new FlatTableInput(125);
        table4.addTextField(Shared.getMessage("Speed (m/s)"), 24);
        consumerSpeedMs = (val) -> table4.setValue(Shared.getMessage("Speed (m/s)"), val);

        table1.setEditable(false);
        table2.setEditable(false);
        table3.setEditable(false);
        table4.setEditable(false);

        panel.setLayout(new GridLayout(1, 4));

        panel.add(ArticFlatPanel.getPanelWith(table1.getScrollPane()).withRightBorder());
        panel.add(ArticFlatPanel.getPanelWith(table2.getScrollPane()).withLeftAndRightBorders());
        panel.add(ArticFlatPanel.getPanelWith(table3.getScrollPane()).withLeftAndRightBorders());
        panel.add(ArticFlatPanel.getPanelWith(table4.getScrollPane()).withLeftBorder());
        return panel;
    }

    /**
     * Columns read the controller's information.number and toString; tableControllers is created
     * here, so the combo listener must not fire before this method has run.
     */
    private ArticFlatPanel getPanelControllers() {
        ArticFlatPanel panel = new ArticFlatPanel();

        tableControllers = new FlatTableVerticalFilter();
        tableControllers.tableData.addTableColumn(TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Number"), "information.number", 0.3f, false, true, 2));
        tableControllers.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Name"), "toString", 0.7f, false, true, 2));
        tableControllers.initialise();
        Stream.of(tableControllers.table.getTableHeader().getMouseListeners()).forEach(tableControllers.table.getTableHeader()::removeMouseListener); // removes all mouse handling from the header
        // With its listeners removed and the header disabled, the header only shows the column
        // titles.
        tableControllers.table.getTableHeader().setEnabled(false);
        tableControllers.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableControllers.setMinimumSize(new Dimension(0, 0));
        tableControllers.setEditable(false);
        tableControllers.allowEditing(false);

        panel.setCenterComponent(tableControllers);
        return panel.getPanelWithTitle(Shared.getMessage("Controllers"));
    }

    /**
     * Clears the previous result first, so a failed or empty query leaves an empty table and zeros
     * in the four summary fields.
     */
    private void getData(long from, long to, MyItinerary myItinerary) {
        table.tableData.clearData();
        consumerDistance.accept(0.0);
        consumerTimeTrip.accept(0.0);
        consumerSpeedKmH.accept(0.0);
        consumerSpeedMs.accept(0.0);

        TrolleySpeedsData tData = new TrolleySpeedsData();
        tData.timestamp1 = from;
        tData.timestamp2 = to;
        try {
            // A selected itinerary is required. This line and the controller conversion below run
            // inside the try block, so a failure is shown as an error dialog.
            tData.itinerary = myItinerary.itinerary.number;
            // Every row returned by tableControllers.getData() is cast to RTZ32_Controller and
            // sent by identifier, so the list matches what the combo listener last loaded.
            tData.lcontrollers.addAll(Stream.of(tableControllers.getData()).map(RTZ32_Controller.class::cast).map(Device::getIdentifier).collect(Collectors.toList()));

            EnvironmentVariables eVar = InvokesTransactions.getEnvironmentVariables();
            // The request's td is replaced only when the environment variables and their td are
            // both present; otherwise it keeps its default from TrolleySpeedsData.
            if (eVar != null && eVar.td != null)
                tData.td = eVar.td;
            // An empty Optional leaves the zeroed fields and the empty table in place. Only a
            // present result writes the four values and the detector rows.
            InvokesAreaRTZ.getTrolleySpeedsData(manager.getArea(), tData).ifPresent(speedData -> {
                consumerDistance.accept(speedData.resultsData.distance);
                consumerTimeTrip.accept(speedData.resultsData.timeTrip);
                consumerSpeedKmH.accept(speedData.resultsData.speed);
                consumerSpeedMs.accept(kmhToMs(speedData.resultsData.speed));
                table.tableData.setData(getSpeedsData(speedData.controllersData).toArray());
            });
        } catch (Exception ex) {
            // getParentWindow() must hold a value, because get() is called on it to find the
            // dialog's owner frame.
            FlatDialog.showDialog((JFrame) getParentWindow().get(), Shared.getMessage("Error"), ex.getMessage(), true, (byte) 3);
        }
        // Runs after both the success and the error path, so the cleared or refilled table is
        // always redrawn.
        table.repaint();
    }

    /**
     * Flattens the reply into one row per detector, repeating its controller. For example, a
     * controller with three detectors and another with two give five rows; a controller whose
     * detectorsData is empty gives none.
     */
    private List<MyControllerSpeedsData> getSpeedsData(List<TrolleySpeedsControllerData> data) {
        return data.stream()
                .flatMap(val -> val.detectorsData.stream()
                        .map(det -> new MyControllerSpeedsData(val.controller, det))
                ).collect(Collectors.toList());
    }

    /**
     * Row adapter that pairs a controller with one detector result and exposes the getters that
     * the speeds table columns name.
     */
    private class MyControllerSpeedsData {

        private final RTZ32_Controller controller;
        private final TrolleySpeedsControllerDetectorData detectorData;

        public MyControllerSpeedsData(String controller, TrolleySpeedsControllerDetectorData detectorData) {
            // Looks the controller up in the shared device model by its identifier string and
            // casts it, so it must be an RTZ32_Controller.
            this.controller = (RTZ32_Controller) Shared.model.modelDevices.getDevice(controller);
            this.detectorData = detectorData;
        }

        public int getControllerNumber() {
            return ((RTZ32_ControllerInformation) controller.getDeviceInformation()).number;
        }

        public String getControllerName() {
            return controller.toString();
        }

        public int getDetectorNumber() {
            return detectorData.detector;
        }

        public String getDetectorName() {
            // Looks in the working configuration for a physical detector whose number equals this
            // row's detector; Optional.get throws NoSuchElementException if none matches.
            return manager.getWorkingConfiguration().trolley.physicalDetectors.stream().filter(val -> val.number.intValue() == this.getDetectorNumber()).findAny().get().location;
        }

        public String getDetectorType() {
            // Codes 0 to 9 map to fixed message keys; any other code is shown as Unknown.
            switch (detectorData.detectorType) {
                case 0:
                    return Shared.getMessage("DA");
                case 1:
                    return Shared.getMessage("DP1");
                case 2:
                    return Shared.getMessage("DP2");
                case 3:
                    return Shared.getMessage("DP3");
                case 4:
                    return Shared.getMessage("DP4");
                case 5:
                    return Shared.getMessage("DS");
                case 6:
                    return Shared.getMessage("DC");
                case 7:
                    return Shared.getMessage("DE");
                case 8:
                    return Shared.getMessage("DEC");
                case 9:
                    return Shared.getMessage("DF");
                default:
                    return Shared.getMessage("Unknown");
            }
        }

        /**
         * Returned as text because its column is declared alphanumeric, as is the section variant
         * below.
         */
        public String getAvgApproachingTime() {
            return String.valueOf(detectorData.avgApproachingTime);
        }

        public String getAvgApproachingTimeSection() {
            return String.valueOf(detectorData.avgApproachingTimeSection);
        }

        public int getSamplesNumber() {
            return detectorData.samplesNumber;
        }

        public int getTimeout() {
            return detectorData.timeout;
        }

        public double getPhysicalDetectorDistance() {
            return detectorData.physicalDetectorDistance;
        }

        public double getSectionDistance() {
            return detectorData.sectionDistance;
        }

        public double getSectionSpeed() {
            return detectorData.sectionSpeed;
        }
    }

    /**
     * Wraps an itinerary so the combo shows its name through toString and so it can find that
     * itinerary's controllers.
     */
    private class MyItinerary {

        public final RTZ32_AreaConfiguration_Trolley_Itinerary itinerary;
        public int selectedControllers = 0;

        public MyItinerary(RTZ32_AreaConfiguration_Trolley_Itinerary itinerary) {
            this.itinerary = itinerary;
        }

        @Override
        public String toString() {
            return itinerary.name;
        }

        /**
         * Finds the line whose number equals the itinerary's line, then the direction whose name
         * equals the itinerary's direction. direction1 is tested first, so it wins if both names
         * match.
         */
        public RTZ32_Controller[] getControllers() {
            Optional<RTZ32_AreaConfiguration_Trolley_Line> lineOpt = manager.getWorkingConfiguration().trolley.lines.stream().filter(l -> l.number.intValue() == this.itinerary.line.intValue()).findAny();
            if (lineOpt.isPresent()) {
                RTZ32_AreaConfiguration_Trolley_Line_Direction selectedDirection = null;
                if (lineOpt.get().direction1.name.equals(itinerary.direction)) {
                    selectedDirection = lineOpt.get().direction1;
                } else if (lineOpt.get().direction2.name.equals(itinerary.direction)) {
                    selectedDirection = lineOpt.get().direction2;
                }
                if (selectedDirection != null) {
                    // Keeps only controllers that have at least one logical detector containing
                    // the selected itinerary's number, then resolves each through the shared
                    // device model.
                    return selectedDirection.controllers.stream()
                            .filter(ctr -> ctr.logicalDetectors.stream().anyMatch(val -> val.containsItinerary(selectedItinerary.itinerary.number)))
                            .map(ctr -> (RTZ32_Controller) Shared.model.modelDevices.getDevice(ctr.controller))
                            .toArray(RTZ32_Controller[]::new);
                }
            }
            // Also returned when no line or direction matches, which leaves the controllers table
            // empty.
            return new RTZ32_Controller[0];
        }
    }

    /**
     * Multiplies by 1000 metres per kilometre and divides by 3600 seconds per hour; for example,
     * 36 km/h gives 36000 / 3600 = 10 m/s.
     */
    private static double kmhToMs(double kmh) {
        double ms = kmh * 1000 / 3600;
        return ms;
    }
}
