/*
 * Lists an Etd device's lanes in a filterable table. When a lane is picked, it fetches that lane's
 * base-year detector data and shows it in two tabs, counting and occupancy, each with one row per
 * day and one column per hour. getPanelSelected rebuilds the right-hand panel on every lane
 * selection. It also stores the lane, the fetched data, the two tables and the tab pane in fields
 * that print later reads. The print button stays hidden until a lane is chosen. selection adds it
 * to the parent window's menu and deselection removes it.
 */
package art.client.GUI.components.devices.window.etdrtz.status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.devices.window.etdrtz.baseyear.InvokesBaseYear;
import art.client.GUI.components.devices.window.etdrtz.baseyear.WindowEtdRTZBaseYear;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.EtdInformation;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearData;
import art.library.utils.resources.Resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.ListSelectionModel;

/**
 * Panel to show the ETD device RTZ Base year such information.
 *
 */
public class PanelEtdZaragozaStatusBaseYear extends ArticFlatPanel {

    /**
     * Device
     */
    private final Etd etd;
    /**
     * Table to show the device lanes.
     **/
    private FlatTableVerticalFilter table;
    /**
     * Panel that will contain the other panel.
     */
    private final ArticFlatPanel panelSelected;
    /**
     * Table related to the devices.
     */
    private FlatTable tableOccupancy, tableCounting;
    /**
     * Button to print.
     */
    private FlatSyncButton buttonPrint;
    /**
     * Lane selected.
     */
    private EtdInformationLane selectedLane;
    /**
     * Base year data selected.
     */
    private DetectorBaseYearData baseYearData;

    /**
     * Replaced on every lane selection; print reads its selected index to decide which table to
     * report.
     */
    private FlatTabbedPane tabbedPane;


    /**
     * Instantiates a new base year status panel.
     *
     * @param etd the device
     */
    public PanelEtdZaragozaStatusBaseYear(Etd etd) {
        this.etd = etd;
        // panelSelected must exist before initialise, which places it in the split pane and whose
        // listener fills it.
        panelSelected = new ArticFlatPanel();
        initialise();
        reload();
    }

    @Override
    public void selection() {
        // When the panel is not yet inside an ArticWindow, the button is simply not added.
        Optional<ArticWindow> windowOpt = getParentWindow();
        if (windowOpt.isPresent()) {
            windowOpt.get().addButtonMenu(buttonPrint);
        }
    }

    @Override
    public void deselection() {
        Optional<ArticWindow> windowOpt = getParentWindow();
        if (windowOpt.isPresent()) {
            windowOpt.get().removeComponentMenu(buttonPrint);
        }
    }

    @Override
    public void reload() {
        // Resets the lane rows from the device information on every call.
        table.tableData.setData(etd.getDeviceInformation().lLane.toArray());
    }

    @Override
    public void print() {
        // Nothing is printed until a lane is selected and its base-year data was found.
        // baseYearData stays null when the fetch returned empty.
        if (selectedLane != null && baseYearData != null) {

            // Index 0 is the Counting tab, because getPanelSelected adds Counting before
            // Occupancy.
            if (tabbedPane.getSelectedIndex() == 0) {
                // The title joins translated words with the device number, the lane number and the
                // base year, ending in the translated word for counting or occupancy.
                ArticCustomReport customReport = new ArticCustomReport(
                        Shared.getMessage("Etd") + " " + ((EtdInformation) etd.getDeviceInformation()).number + " "
                                + Shared.getMessage("lane") + " " + selectedLane.number + " "
                                + Shared.getMessage("year") + " " + baseYearData.baseYear + " "
                                + Shared.getMessage("counting"),
                        tableCounting);
                customReport.generateReport(this, "custom-report");
            } else {
                ArticCustomReport customReport = new ArticCustomReport(
                        Shared.getMessage("Etd") + " " + ((EtdInformation) etd.getDeviceInformation()).number + " "
                                + Shared.getMessage("lane") + " " + selectedLane.number + " "
                                + Shared.getMessage("year") + " " + baseYearData.baseYear + " "
                                + Shared.getMessage("occupancy"),
                        tableOccupancy);
                customReport.generateReport(this, "custom-report");
            }

        }
    }

    /**
     * Initialise the panel structures.
     */
    private void initialise() {
        buttonPrint = new FlatSyncButton(Shared.getMessage("&Print"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        // Hidden until getPanelSelected receives a lane.
        buttonPrint.setVisible(false);
        buttonPrint.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        ArticFlatPanel mainPanel = new ArticFlatPanel();

        table = new FlatTableVerticalFilter();

        // Each column reads the lane property named in its second argument. The base-year column
        // uses the path "rtz.baseYear".
        table.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(
                        Shared.getMessage("Number"), "number", 0.3f, false, true,
                        0));
        table.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(
                        Shared.getMessage("Description"), "description", 0.3f,
                        false, true, 2));
        table.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(
                        Shared.getMessage("Direction"), "direction", 0.4f, false,
                        true, 2));
        table.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(
                        Shared.getMessage("Base year"), "rtz.baseYear", 0.4f, false,
                        true, 2));

        table.initialise();
        // Sorting is set after initialise, by the translated Number column, ascending.
        table.tableData.properties.sortNameColumn = Shared.getMessage("Number");
        table.tableData.properties.sortAscendent = true;
        // A contiguous range of rows can be selected, but the listener only uses the first
        // selected lane.
        table.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setMinimumSize(new Dimension(0, 0));
        table.setEditable(false);
        table.allowEditing(false);

        // Runs on each selection change. It empties the right panel, then shows the first selected
        // lane's view. With an empty selection, getPanelSelected(null) still clears selectedLane
        // and hides the print button, and the right panel stays empty.
        table.addFlatTableListener(ArticSwingUtils.getFlatTableListenerSelection(objects -> {
            panelSelected.removeAll();
            if (objects.length > 0) {
                EtdInformationLane lane = (EtdInformationLane) objects[0];
                panelSelected.setCenterComponent(getPanelSelected(lane));
            } else {
                getPanelSelected(null);
            }
            panelSelected.revalidate();
            panelSelected.repaint();
        }));

        // The lane table goes on the left and the selected lane's detail on the right.
        mainPanel.setCenterComponent(ArticSwingUtils.getHorizontalSplitPane(table, panelSelected));

        setCenterComponent(mainPanel);

    }

    /**
     * Resets selectedLane and baseYearData first, so print never mixes data from an earlier lane.
     * It then returns null for no lane, or a tab pane holding fresh counting and occupancy tables.
     * Each call creates new tables through getTableCounting and getTableOccupancy, which also
     * overwrite the fields print uses.
     */
    private Component getPanelSelected(EtdInformationLane lane) {
        selectedLane = lane;
        baseYearData = null;
        buttonPrint.setVisible(selectedLane != null);

        if (selectedLane == null) {
            return null;
        }

        // When no data is returned, both tables are still shown empty, baseYearData stays null and
        // print does nothing.
        Optional<DetectorBaseYearData> baseYearOpt = InvokesBaseYear.getBaseYearDataNoException(etd, lane.number);

        ArticFlatPanel panelMain = new ArticFlatPanel();

        ArticFlatPanel panelCounting = new ArticFlatPanel();
        FlatTable tableCounting = getTableCounting();
        if (baseYearOpt.isPresent()) {
            baseYearData = baseYearOpt.get();
            // Each entry of ldays becomes one row, built from its timestamp and its list of hourly
            // values.
            WindowEtdRTZBaseYear.MyYearData[] data = baseYearData.ldays.stream().map(val -> {
                return WindowEtdRTZBaseYear.MyYearData.getDataCounting(val.timestamp, val.lhours);
            }).toArray(WindowEtdRTZBaseYear.MyYearData[]::new);
            tableCounting.tableData.setData(data);
        }

        panelCounting.setCenterComponent(tableCounting);

        ArticFlatPanel panelOccupancy = new ArticFlatPanel();
        FlatTable tableOccupancy = getTableOccupancy();
        if (baseYearOpt.isPresent()) {
            WindowEtdRTZBaseYear.MyYearData[] data = baseYearData.ldays.stream().map(val -> {
                return WindowEtdRTZBaseYear.MyYearData.getDataOccupancy(val.timestamp, val.lhours);
            }).toArray(WindowEtdRTZBaseYear.MyYearData[]::new);
            tableOccupancy.tableData.setData(data);
        }

        panelOccupancy.setCenterComponent(tableOccupancy);

        // A new tab pane replaces the field each time, so print always checks the pane currently
        // on screen.
        tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);

        tabbedPane.addTab(Shared.getMessage("Counting"), panelCounting);
        tabbedPane.addTab(Shared.getMessage("Occupancy"), panelOccupancy);

        panelMain.setCenterComponent(tabbedPane);

        return panelMain;
    }

    /**
     * Builds an empty table with a timestamp column and 24 hourly columns, and stores it in the
     * tableCounting field before returning it.
     */
    private FlatTable getTableCounting() {
        tableCounting = new FlatTable();

        tableCounting.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "timestamp", 0.2f,
                        false, true, 2));

        // Adds 24 columns titled 0 to 23. For example, the column "7" reads the property
        // "values@7".
        for (int i = 0; i < 24; i++) {
            final int hour = i;

            String strHour = String.valueOf(i);
            tableCounting.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(strHour,
                    "values@" + hour, 0.1f, true, true, 2));
        }

        // Columns must be added before initialise, and sorting is set after it.
        tableCounting.initialise();

        tableCounting.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
        tableCounting.tableData.properties.sortAscendent = true;
        tableCounting.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableCounting.setEditable(false);
        tableCounting.allowEditing(false);

        return tableCounting;
    }

    /**
     * Has the same layout as the counting table, stored in tableOccupancy for the occupancy data.
     */
    private FlatTable getTableOccupancy() {
        tableOccupancy = new FlatTable();

        tableOccupancy.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "timestamp", 0.2f,
                        false, true, 2));

        for (int i = 0; i < 24; i++) {
            final int hour = i;

            String strHour = String.valueOf(i);
            tableOccupancy.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(strHour,
                    "values@" + hour, 0.1f, true, true, 2));
        }

        tableOccupancy.initialise();

        tableOccupancy.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
        tableOccupancy.tableData.properties.sortAscendent = true;
        tableOccupancy.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableOccupancy.setEditable(false);
        tableOccupancy.allowEditing(false);

        return tableOccupancy;
    }

}
