/*
 * Shows traffic counter results for one measurement point of an Etd, either a section or a single
 * lane, as a set of read-only tabbed tables, and lets the user export any of them as reports.
 * getPanelContent sends one query through ControllerTrafficCounter, built from the constructor's
 * range, comparison period, years and day type. It then builds the counting, hourly and daily
 * tabs, and adds the yearly and period comparison tabs only when the response carries that data.
 * Each table builder also registers a report action in mapPrintPanels, which print later offers as
 * a checkable popup menu. A shared cell renderer shades hourly values from green to red against
 * the point's maximum hourly intensity, which getMaximumIntensity computes.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.reports.ArticCustomReport;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersDailyCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersHourlyCountingData;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersYearsComparationData;
import art.library.utils.resources.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Implements IAsyncInit. Each constructor stores the query parameters and then calls
 * buildContentAsync, and the getPanelContent override supplies the actual content.
 */
public class PanelRtzTrafficCounterQuery extends ArticFlatPanel implements IAsyncInit {

    private final Etd etd;
    /**
     * Each constructor fills one of section and lane and sets the other to null, so at most one is
     * set. Every method below tests section first and falls back to lane.
     */
    private final EtdInformationSection section;
    private final EtdInformationLane lane;
    /**
     * Copied unchanged into timestamp1, timestamp2, timestampCompare1 and timestampCompare2 of the
     * request in getPanelContent, and not read anywhere else.
     */
    private final long from, to, periodStart, periodEnd;
    /**
     * Passed through to the request unchanged together with dayType; the panel itself does not
     * read either value again.
     */
    private final List<Integer> yearsCompare;
    private final int dayType;

    /**
     * Maps a translated report title to the action that generates that report. The LinkedHashMap
     * keeps insertion order, so the print menu lists reports in the order their tables were built.
     * Entries exist only for tables already built, so before getPanelContent runs the menu has no
     * report items, and a skipped comparison tab adds no entry.
     */
    private Map<String, Runnable> mapPrintPanels = new LinkedHashMap();

    /**
     * Each table is assigned when its tab is built and is read later by the report lambdas and by
     * MyFlatCellRender.getColumn, which recognises the hourly and period tables by reference. A
     * comparison table stays null when its tab is skipped.
     */
    private FlatTableVerticalFilter tableCountingData,
            tableHourly,
            tableDaily,
            tableComparison,
            tableComparisonPeriod;

    /**
     * Section variant. buildContentAsync is called last, so every field the content build may read
     * is already assigned.
     */
    public PanelRtzTrafficCounterQuery(Etd etd, long from, long to, EtdInformationSection section, List<Integer> yearsCompare, long periodStart, long periodEnd, int dayType) {
        this.etd = etd;
        this.from = from;
        this.to = to;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.section = section;
        this.lane = null;
        this.yearsCompare = yearsCompare;
        this.dayType = dayType;

        buildContentAsync();
    }

    /**
     * Lane variant: identical to the section constructor except that the request later carries the
     * lane number as countersData.detector instead of a section number.
     */
    public PanelRtzTrafficCounterQuery(Etd etd, long from, long to, EtdInformationLane lane, List<Integer> yearsCompare, long periodStart, long periodEnd, int dayType) {
        this.etd = etd;
        this.from = from;
        this.to = to;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.section = null;
        this.lane = lane;
        this.yearsCompare = yearsCompare;
        this.dayType = dayType;

        buildContentAsync();
    }

    /**
     * Builds a fresh popup on every call, with one check item per registered report followed by a
     * download item. Nothing is generated until the user ticks at least one report and clicks
     * download.
     */
    public void print(Component buttonPrint) {
        FlatPopupMenu popupMenu = new FlatPopupMenu();
        List<FlatMenuItemCheck> lChecks = new ArrayList();
        for (String title : this.mapPrintPanels.keySet()) {
            FlatMenuItemCheck item = new FlatMenuItemCheck();
            item.setStayOpen(true);
            item.setText(title);
            popupMenu.add(item);
            lChecks.add(item);
        }

        popupMenu.addSeparator();
        // The download item starts disabled. Its disabled background is set to its normal
        // background, so that state looks no different from the enabled one.
        FlatMenuItem buttonGetReports = new FlatMenuItem(Shared.getMessage("&Descargar"));
        buttonGetReports.getLook().colorBackgroundDisabled = buttonGetReports.getLook().colorBackground;
        buttonGetReports.revalidate();
        buttonGetReports.setEnabled(false);
        buttonGetReports.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/download_report.png"));

        // Runs the selected reports one after another in menu order. The lookup depends on each
        // check's text being exactly its key in mapPrintPanels.
        buttonGetReports.addActionListener((ActionEvent evt) -> {
            for (FlatMenuItemCheck check : lChecks) {
                if (!check.isSelected()) {
                    continue;
                }
                mapPrintPanels.get(check.getText()).run();
            }
        });

        // Every check toggle recomputes the download item's state, so it stays enabled only while
        // at least one report is ticked.
        lChecks.forEach(check -> check.addActionListener(evt -> buttonGetReports.setEnabled(lChecks.stream().anyMatch(ch -> ch.isSelected()))));

        popupMenu.add(buttonGetReports);

        // Places the popup in the parent window, using the button's location in its own parent.
        // For a button at y = 10 with height 30, the menu opens at y = 10 + 90 − 4 = 96.
        popupMenu.show((Component) getParentWindow().get(), buttonPrint.getLocation().x, buttonPrint.getLocation().y + buttonPrint.getHeight() * 3 - 4);
    }

    @Override
    public Component getPanelContent() {
        ArticFlatPanel panel = new ArticFlatPanel();
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.allowTitleChange(false);

        // The request carries the time range, comparison period, years and day type, and the
        // device identifier identifies the Etd to the server.
        TrafficCountersData countersData = new TrafficCountersData();
        countersData.timestamp1 = this.from;
        countersData.timestamp2 = this.to;
        countersData.timestampCompare1 = this.periodStart;
        countersData.timestampCompare2 = this.periodEnd;
        countersData.device = this.etd.getIdentifier();
        countersData.yearsCompare = this.yearsCompare;
        countersData.dayType = this.dayType;

        // Only one of section or detector is set on the request. If both fields of the panel are
        // null, neither is set.
        if (this.section != null) {
            countersData.section = this.section.number;
        } else if (this.lane != null) {
            countersData.detector = this.lane.number;
        }

        try {
            Optional<TrafficCountersData> countersDataOpt = ControllerTrafficCounter.getTrafficCounterData(this.etd, countersData);

            // An empty result becomes an exception, so it follows the same path as any other
            // failure below.
            if (countersDataOpt.isPresent() == false) {
                throw new Exception("No response from server");
            }

            // From here on the server's response replaces the request object, and every tab is
            // built from it.
            countersData = countersDataOpt.get();

            // These three tabs are always added, in this order. Each builder also registers its
            // report in mapPrintPanels as a side effect.
            tabbedPane.addTab(Shared.getMessage("Counting data"), this.getTableCountingData(countersData));
            tabbedPane.addTab(Shared.getMessage("Hourly counting data"), this.getTableHourlyCountingData(countersData));
            tabbedPane.addTab(Shared.getMessage("Daily counting data"), this.getTableDailyCountingData(countersData));

            // A comparison tab is added only when its list is non-null and has at least one entry.
            // Otherwise its table field stays null and it offers no report.
            if (countersData.yearsComparationData != null && countersData.yearsComparationData.size() > 0) {
                tabbedPane.addTab(Shared.getMessage("Yearly data comparison"), this.getTableComparison(countersData));
            }

            if (countersData.periodComparationData != null && countersData.periodComparationData.size() > 0) {
                tabbedPane.addTab(Shared.getMessage("Period data comparison"), this.getTableComparisonPeriod(countersData));
            }

        } catch (Exception ex) {
            // Any exception, whether from the query or from building a table, replaces the whole
            // content with an error panel showing its message. Tabs built before the failure are
            // dropped, but report actions they already registered in mapPrintPanels remain.
            return new ArticExceptionPanel(ex.getMessage(), null);
        }

        panel.setCenterComponent(tabbedPane);
        return panel;
    }

    /**
     * Returns the maximum hourly intensity used to scale the heat colours and passed to the
     * heatmap reports. For a section, it sums maximumHourIntensity over the device lanes whose
     * number appears in section.llane and skips lanes with no rtz data. For example, llane [1, 3]
     * with lane 1 at 400 and lane 3 having no rtz gives 400.
     */
    private int getMaximumIntensity() {
        try {
            if (this.section != null) {
                return this.etd.getDeviceInformation().lLane.stream()
                        .filter(lane -> this.section.llane.stream().anyMatch(val -> val.intValue() == lane.number))
                        .filter(lane -> lane.rtz != null)
                        .mapToInt(val -> val.rtz.maximumHourIntensity)
                        .sum();
            }

            // Reached only when neither a section nor a lane was given, so no point is selected
            // and the scale is 0.
            if (this.lane == null) {
                return 0;
            }

            // If the lane has no rtz data, this throws and the catch below returns 0. Any failure
            // in the section sum also yields 0.
            return this.lane.rtz.maximumHourIntensity;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Builds the single-row table of twelve counting figures. Each column passes this panel and
     * the name of one of the private int accessors further down, which read the matching field of
     * the row object.
     */
    private ArticFlatPanel getTableCountingData(TrafficCountersData countersData) {
        ArticFlatPanel panel = new ArticFlatPanel();

        this.tableCountingData = new FlatTableVerticalFilter();
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ILTH"), this, "ilth", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ISTH"), this, "isth", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("IFTH"), this, "ifth", 0.1f, false, true, 2)
        );

        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ILHP"), this, "ilhp", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ISHP"), this, "ishp", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("IFHP"), this, "ifhp", 0.1f, false, true, 2)
        );

        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ILHD"), this, "ilhd", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ISHD"), this, "ishd", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("IFHD"), this, "ifhd", 0.1f, false, true, 2)
        );

        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ILHN"), this, "ilhn", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("ISHN"), this, "ishn", 0.1f, false, true, 2)
        );
        this.tableCountingData.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("IFHN"), this, "ifhn", 0.1f, false, true, 2)
        );

        // All columns are added before initialise, as in every builder here. The heat renderer is
        // then installed on the whole table.
        this.tableCountingData.initialise();
        this.tableCountingData.setFlatCellRender(new MyFlatCellRender(this.tableCountingData)); //setEnanche colors!!
        // Exactly one row: the response's countingData object, which the accessor methods receive
        // as their argument.
        this.tableCountingData.tableData.setData(new Object[]{countersData.countingData});

        this.tableCountingData.tableData.properties.sortNameColumn = Shared.getMessage("ILTH");
        this.tableCountingData.tableData.properties.sortAscendent = true;
        this.tableCountingData.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tableCountingData.setEditable(false);
        this.tableCountingData.allowEditing(false);

        // The report title is the measurement point label followed by the tab name, and it is
        // generated from the table as currently shown.
        this.mapPrintPanels.put(Shared.getMessage("Counting data"), () -> {
            ArticCustomReport customReport = new ArticCustomReport(this.getMeasurementPoint() + " " + Shared.getMessage("Counting data"), this.tableCountingData);
            customReport.generateReport(PanelRtzTrafficCounterQuery.this);
        });

        panel.setCenterComponent(this.tableCountingData);
        return panel;
    }

    /**
     * Builds the hourly table. The column layout is Value at index 0, hours 0–23 at indexes 1–24,
     * then Total, Maximum, Minimum and Average at 25–28. MyFlatCellRender.getColumn returns 27 for
     * this table, so shading covers the hours plus Total, Maximum and Minimum, but not Average.
     */
    private ArticFlatPanel getTableHourlyCountingData(TrafficCountersData countersData) {
        ArticFlatPanel panel = new ArticFlatPanel();

        this.tableHourly = new FlatTableVerticalFilter();
        this.tableHourly.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"), "header", 0.1f, false, true, 2)
        );
        // Hour column i is titled with the bare number i and bound to element i of the row's
        // intValues.
        for (int i = 0; i < 24; i++) {
            this.tableHourly.tableData.addTableColumn(
                    TableDataColumn.newTableDataColumnNumeric(i + "", "intValues@" + i, 0.1f, false, true, 2)
            );
        }
        // These four summary columns call getTotal, getMaximum, getMinimum and getAverage on this
        // panel, which work only for TrafficCounterHourlyWrapper rows.
        this.tableHourly.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Total"), this, "getTotal", 0.1f, false, true, 2)
        );
        this.tableHourly.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Maximum"), this, "getMaximum", 0.1f, false, true, 2)
        );
        this.tableHourly.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Minimum"), this, "getMinimum", 0.1f, false, true, 2)
        );
        this.tableHourly.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Average"), this, "getAverage", 0.1f, false, true, 2)
        );

        this.tableHourly.initialise();
        this.tableHourly.setFlatCellRender(new MyFlatCellRender(this.tableHourly)); //setEnanche colors!!
        // Each TrafficCountersHourlyCountingData in the response is turned into one or more
        // wrapper rows by TrafficCounterHourlyWrapper.DATA_FIELD.
        this.tableHourly.tableData.setData(TrafficCounterHourlyWrapper.DATA_FIELD.getDataRows(countersData.hourlyCountingData.toArray(new TrafficCountersHourlyCountingData[]{})));
        this.tableHourly.tableData.properties.sortNameColumn = Shared.getMessage("Value");
        this.tableHourly.tableData.properties.sortAscendent = true;
        this.tableHourly.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tableHourly.setEditable(false);
        this.tableHourly.allowEditing(false);

        // Registered under the title "Counting hourly data", which differs from the tab title. It
        // uses the heatmap template and passes the same maximum intensity that the on-screen
        // shading uses.
        this.mapPrintPanels.put(Shared.getMessage("Counting hourly data"), () -> {
            ArticCustomReport customReport = new ArticCustomReport(this.getMeasurementPoint() + " " + Shared.getMessage("Counting hourly data"), this.tableHourly);
            customReport.addValue("maximumIntensity", getMaximumIntensity());
            customReport.generateReport(PanelRtzTrafficCounterQuery.this, "custom-report-heatmap");
        });

        panel.setCenterComponent(this.tableHourly);
        return panel;
    }

    /**
     * Builds the daily table, with Day at index 0, Timestamp at 1, hours at 2–25, and Total to
     * Average at 26–29. getColumn's default of 28 shades through Minimum.
     */
    private Component getTableDailyCountingData(TrafficCountersData countersData) {
        ArticFlatPanel panel = new ArticFlatPanel();

        this.tableDaily = new FlatTableVerticalFilter();
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Day"), "header", 0.1f, false, true, 2)
        );
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp"), "timestamp", 0.1f, false, true, 2)
        );
        for (int i = 0; i < 24; i++) {
            this.tableDaily.tableData.addTableColumn(
                    TableDataColumn.newTableDataColumnNumeric(i + "", "intValues@" + i, 0.1f, false, true, 2)
            );
        }
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Total"), this, "getTotal", 0.1f, false, true, 2)
        );
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Maximum"), this, "getMaximum", 0.1f, false, true, 2)
        );
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Minimum"), this, "getMinimum", 0.1f, false, true, 2)
        );
        this.tableDaily.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Average"), this, "getAverage", 0.1f, false, true, 2)
        );

        this.tableDaily.initialise();
        this.tableDaily.setFlatCellRender(new MyFlatCellRender(this.tableDaily)); //setEnanche colors!!
        // Rows come from the daily overload of getDataRows. The Timestamp column then gets
        // MyCellRenderDataIgnore in place of the heat renderer, so configured ignore days are
        // highlighted there.
        this.tableDaily.tableData.setData(TrafficCounterHourlyWrapper.DATA_FIELD.getDataRows(countersData.dailyCountingData.toArray(new TrafficCountersDailyCountingData[]{})));
        this.tableDaily.setFlatCellRender(Shared.getMessage(Shared.getMessage("Timestamp")), new MyCellRenderDataIgnore(this.tableDaily));
        // Sorted ascending by Timestamp, so rows appear in chronological order.
        this.tableDaily.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp");
        this.tableDaily.tableData.properties.sortAscendent = true;
        this.tableDaily.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tableDaily.setEditable(false);
        this.tableDaily.allowEditing(false);

        this.mapPrintPanels.put(Shared.getMessage("Counting daily data"), () -> {
            ArticCustomReport customReport = new ArticCustomReport(this.getMeasurementPoint() + " " + Shared.getMessage("Counting daily data"), this.tableDaily);
            customReport.addValue("maximumIntensity", getMaximumIntensity());
            customReport.generateReport(PanelRtzTrafficCounterQuery.this, "custom-report-heatmap");
        });

        panel.setCenterComponent(this.tableDaily);
        return panel;
    }

    /**
     * Builds the yearly comparison table, with Year at index 0, Value at 1, hours at 2–25, and
     * Total to Average at 26–29. The default getColumn value of 28 shades through Minimum.
     */
    private ArticFlatPanel getTableComparison(TrafficCountersData countersData) {
        ArticFlatPanel panel = new ArticFlatPanel();

        this.tableComparison = new FlatTableVerticalFilter();
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Year"), "year", 0.1f, false, true, 2)
        );
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"), "header", 0.1f, false, true, 2)
        );
        for (int i = 0; i < 24; i++) {
            this.tableComparison.tableData.addTableColumn(
                    TableDataColumn.newTableDataColumnNumeric(i + "", "intValues@" + i, 0.1f, false, true, 2)
            );
        }
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Total"), this, "getTotal", 0.1f, false, true, 2)
        );
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Maximum"), this, "getMaximum", 0.1f, false, true, 2)
        );
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Minimum"), this, "getMinimum", 0.1f, false, true, 2)
        );
        this.tableComparison.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Average"), this, "getAverage", 0.1f, false, true, 2)
        );

        this.tableComparison.initialise();
        this.tableComparison.setFlatCellRender(new MyFlatCellRender(this.tableComparison)); //setEnanche colors!!
        // Each compared year adds its own batch of rows, tagged with that year so the Year column
        // and the ascending sort on it can group them.
        for (TrafficCountersYearsComparationData yearData : countersData.yearsComparationData) {
            this.tableComparison.tableData.addData(TrafficCounterHourlyWrapper.DATA_FIELD.getDataRows(yearData.hourlyCountingData.toArray(new TrafficCountersHourlyCountingData[]{}), yearData.year));
        }
        this.tableComparison.tableData.properties.sortNameColumn = Shared.getMessage("Year");
        this.tableComparison.tableData.properties.sortAscendent = true;
        this.tableComparison.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tableComparison.setEditable(false);
        this.tableComparison.allowEditing(false);

        this.mapPrintPanels.put(Shared.getMessage("Counting data compare"), () -> {
            ArticCustomReport customReport = new ArticCustomReport(this.getMeasurementPoint() + " " + Shared.getMessage("Counting data compare"), this.tableComparison);
            customReport.addValue("maximumIntensity", getMaximumIntensity());
            // The isYear flag tells the shared heatmap template that rows are grouped by year.
            customReport.addValue("isYear", true);
            customReport.generateReport(PanelRtzTrafficCounterQuery.this, "custom-report-heatmap");
        });

        panel.setCenterComponent(this.tableComparison);
        return panel;
    }

    /**
     * Builds the period comparison table, with the start and end timestamps at 0 and 1, Value at
     * 2, hours at 3–26, and Total to Average at 27–30. getColumn returns 29 for it, so shading
     * again stops after Minimum.
     */
    private ArticFlatPanel getTableComparisonPeriod(TrafficCountersData countersData) {
        ArticFlatPanel panel = new ArticFlatPanel();

        this.tableComparisonPeriod = new FlatTableVerticalFilter();
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp start"), "timestampStart", 0.1f, false, true, 2)
        );
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnDateTime(Shared.getMessage("Timestamp end"), "timestampEnd", 0.1f, false, true, 2)
        );
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Value"), "header", 0.1f, false, true, 2)
        );
        for (int i = 0; i < 24; i++) {
            this.tableComparisonPeriod.tableData.addTableColumn(
                    TableDataColumn.newTableDataColumnNumeric(i + "", "intValues@" + i, 0.1f, false, true, 2)
            );
        }
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Total"), this, "getTotal", 0.1f, false, true, 2)
        );
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Maximum"), this, "getMaximum", 0.1f, false, true, 2)
        );
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Minimum"), this, "getMinimum", 0.1f, false, true, 2)
        );
        this.tableComparisonPeriod.tableData.addTableColumn(
                TableDataColumn.newTableDataColumnNumeric(Shared.getMessage("Average"), this, "getAverage", 0.1f, false, true, 2)
        );

        this.tableComparisonPeriod.initialise();
        this.tableComparisonPeriod.setFlatCellRender(new MyFlatCellRender(this.tableComparisonPeriod)); //setEnanche colors!!
        // Period entries share the year-comparison type. Each adds rows tagged with its year and
        // its start and end timestamps, which fill the two timestamp columns.
        for (TrafficCountersYearsComparationData yearData : countersData.periodComparationData) {
            this.tableComparisonPeriod.tableData.addData(TrafficCounterHourlyWrapper.DATA_FIELD.getDataRows(yearData.hourlyCountingData.toArray(new TrafficCountersHourlyCountingData[]{}), yearData.year, yearData.timestampStart, yearData.timestampEnd));
        }
        this.tableComparisonPeriod.tableData.properties.sortNameColumn = Shared.getMessage("Timestamp start");
        this.tableComparisonPeriod.tableData.properties.sortAscendent = true;
        this.tableComparisonPeriod.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tableComparisonPeriod.setEditable(false);
        this.tableComparisonPeriod.allowEditing(false);

        this.mapPrintPanels.put(Shared.getMessage("Period data compare"), () -> {
            ArticCustomReport customReport = new ArticCustomReport(this.getMeasurementPoint() + " " + Shared.getMessage("Period data compare"), this.tableComparisonPeriod);
            customReport.addValue("maximumIntensity", getMaximumIntensity());
            // isPeriod marks period rows for the heatmap template, in the same way isYear does for
            // the yearly report.
            customReport.addValue("isPeriod", true);
            customReport.generateReport(PanelRtzTrafficCounterQuery.this, "custom-report-heatmap");
        });

        panel.setCenterComponent(this.tableComparisonPeriod);
        return panel;
    }

    /**
     * Shared two-decimal pattern used only by getAverage.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Column getter for the hourly-style tables. It casts the row to TrafficCounterHourlyWrapper,
     * so a row of any other type throws ClassCastException; the next three getters work the same
     * way.
     */
    private int getTotal(Object obj) {
        return TrafficCounterHourlyWrapper.class.cast(obj).getTotal();
    }

    private int getMaximum(Object obj) {
        return TrafficCounterHourlyWrapper.class.cast(obj).getMaximum();
    }

    private int getMinimum(Object obj) {
        return TrafficCounterHourlyWrapper.class.cast(obj).getMinimum();
    }

    /**
     * Rounds the average to two decimals through text and parses it back. The comma replacement
     * covers locales that format with a decimal comma. For example, 7.456 becomes "7.46" or
     * "7,46", and either way the method returns 7.46.
     */
    private double getAverage(Object obj) {
        return Double.valueOf(df.format(TrafficCounterHourlyWrapper.class.cast(obj).getAverage()).replace(",", "."));
    }

    /**
     * One of twelve getters for the counting table, each reading one field of
     * TrafficCountersCountingData. intValue truncates toward zero, so 12.9 is shown as 12.
     */
    private int ilth(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ilth).intValue();
    }

    private int isth(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.isth).intValue();
    }

    private int ifth(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ifth).intValue();
    }

    private int ilhp(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ilhp).intValue();
    }

    private int ishp(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ishp).intValue();
    }

    private int ifhp(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ifhp).intValue();
    }

    private int ilhd(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ilhd).intValue();
    }

    private int ishd(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ishd).intValue();
    }

    private int ifhd(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ifhd).intValue();
    }

    private int ilhn(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ilhn).intValue();
    }

    private int ishn(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ishn).intValue();
    }

    private int ifhn(Object obj) {
        TrafficCountersCountingData data = TrafficCountersCountingData.class.cast(obj);
        return Double.class.cast(data.ifhn).intValue();
    }

    /**
     * Prefix for report titles: "MP" plus the section description, otherwise "DET" plus the lane
     * description. With neither set, the lane branch dereferences null.
     */
    private String getMeasurementPoint() {
        return this.section != null ? Shared.getMessage("MP") + " " + this.section.description : Shared.getMessage("DET") + " " + this.lane.description;
    }

    /**
     * Renderer shared by every table in this panel. It keeps one label for normal cells and one
     * for selected cells, and returns a new label only when a cell needs its own colours.
     */
    private class MyFlatCellRender extends FlatCellRender {

        private FlatLabel flatLabel = new FlatLabel();
        private FlatLabel flatLabelSelected = new FlatLabel();
        /**
         * Kept so getColumn can compare the table by reference with tableHourly and
         * tableComparisonPeriod.
         */
        private FlatTable fTable;

        /**
         * Constructor.
         *
         * @param flatTable parent table
         */
        public MyFlatCellRender(FlatTable flatTable) {
            super(flatTable);

            this.fTable = flatTable;

            flatLabel.getLook().font = flatTable.getLook().cellFont;
            flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
            flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
            flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
            // Alignment 2 is SwingConstants.LEFT for both the normal and the selected label.
            flatLabel.getLook().horizontalAlignment = 2;

            flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
            flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
            flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
            flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
            flatLabelSelected.getLook().horizontalAlignment = 2;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The cached labels are reused for every cell, so any colour change on them would
            // carry over to later cells. The branches below build a fresh label instead whenever a
            // cell gets special colours.
            FlatLabel label = isSelected ? flatLabelSelected : flatLabel;

            // Wrapper rows get heat shading, date formatting and weekend highlighting. Other rows,
            // such as the counting table's single row, take the plain path further down.
            if (FlatTable.class.cast(flatTable).tableData.getData(row) instanceof TrafficCounterHourlyWrapper) {
                // Empty cells render as blank text.
                if (value == null) {
                    label.setText("");
                } else if ((value instanceof Double || value instanceof Integer) && (column <= this.getColumn(this.fTable))) {
                    // Numeric cells up to the last shaded column land here. The maximum is
                    // recomputed on every such cell.
                    double max = getMaximumIntensity();

                    // Doubles are truncated to int before display and shading, so 41.8 shows as
                    // 41.
                    Integer val = 0;
                    if (value instanceof Double) {
                        val = Double.class.cast(value).intValue();
                    } else if (value instanceof Integer) {
                        val = Integer.class.cast(value);
                    }

                    // Negative values render as blank and are never shaded.
                    if (val >= 0) {
                        label.setText(String.valueOf(val));
                        // Only unselected cells are shaded. Selected cells keep the shared
                        // selected label, so the selection colours win.
                        if (label == flatLabel) {
                            FlatLabel labelColor = new FlatLabel();
                            labelColor.getLook().font = flatTable.getLook().cellFont;
                            labelColor.getLook().colorForeground = flatTable.getLook().cellColorForeground;
                            labelColor.getLook().horizontalAlignment = 2;

                            // Percent is val × 100 ÷ max, capped at 99. For example, 150 against
                            // 600 gives 25, which becomes (128, 255, 0), and 700 against 600 caps
                            // at 99, which becomes (255, 5, 0). With max 0, any positive value
                            // divides to infinity and caps at 99, while 0 gives NaN, which casts
                            // to 0.
                            labelColor.getLook().colorBackground = getColor(Math.min((int) ((((int) val) * 100) / max), 99));
                            labelColor.getLook().opaque = true;
                            labelColor.setText(String.valueOf(val));
                            return labelColor;
                        }
                    } else {
                        label.setText("");
                    }

                } else if (value instanceof Long) {
                    // Long cells, such as the period start and end timestamps, are shown as short
                    // dates.
                    label.setText(ArticSwingUtils.DataMapping.getShortDateString(Long.valueOf(value.toString())));
                } else {
                    label.setText(String.valueOf(value));

                    // Any remaining unselected cell whose text equals the translated Saturday or
                    // Sunday is drawn dark red on pink in a new label.
                    if (label == flatLabel && (label.getText().equals(Shared.getMessage("Saturday")) || label.getText().equals(Shared.getMessage("Sunday")))) {
                        FlatLabel labelColor = new FlatLabel();
                        labelColor.getLook().font = flatTable.getLook().cellFont;
                        labelColor.getLook().colorForeground = flatTable.getLook().cellColorForeground;
                        labelColor.getLook().horizontalAlignment = 2;

                        labelColor.getLook().colorBackground = new Color(255, 199, 206);
                        labelColor.getLook().colorForeground = new Color(192, 0, 0);
                        labelColor.getLook().opaque = true;
                        labelColor.setText(String.valueOf(value));
                        return labelColor;
                    }
                }
                return label;
            }

            // Non-wrapper rows: negative integers are blanked and anything else is shown through
            // toString, which throws on null.
            if (value instanceof Integer) {
                Integer v = (Integer) value;
                if (v >= 0) {
                    label.setText(String.valueOf(v));
                } else {
                    label.setText("");
                }
            } else {
                label.setText(value.toString());
            }

            return label;
        }

        /**
         * Returns the model index of the last shaded column for each table's layout, which is
         * always the Minimum column. It is 27 for hourly, 29 for period comparison, and 28 for the
         * daily and yearly tables.
         */
        private int getColumn(FlatTable table) {
            if (table == tableHourly) {
                return 27;
            } else if (table == tableComparisonPeriod) {
                return 29;
            }
            return 28;
        }

        /**
         * Maps 0–100 linearly from green through yellow to red: 0 gives (0, 255, 0), 50 gives
         * (255, 255, 0), and 75 gives (255, 128, 0). Callers cap the input at 99, so pure red is
         * never produced.
         */
        public Color getColor(int percentage) {

            int r, g, b;

            if (percentage <= 50) {
                r = Math.round(255 * (float) (percentage) / 50);
                g = 255;
                b = 0;
            } else {
                r = 255;
                g = Math.round(255 * (float) (100 - percentage) / 50);
                b = 0;
            }

            return new Color(r, g, b);
        }

        /**
         * Alternative hue-based scale, running from hue 210/510 ≈ 0.41 at 0 percent down to hue 0
         * at 100 percent. At 50 percent the hue is about 0.21.
         */
        public Color getHSBColor(double percentage) {
            // convert percent to float value
            float value = (float) percentage / 100;
            // rescale value to hue values (use the "green" to "red" part of the hue circle
            float minHue = 210 / 510f;
            float maxHue = 0;
            float hue = value * maxHue + (1 - value) * minHue;
            // create new color from hue, saturation = 1.0 and brightness = 1.0
            Color c = new Color(Color.HSBtoRGB(hue, 1.0f, 1.0f));
            return c;
        }
    }

    /**
     * Fills the twelve counting fields with random integers from 0 to 499.
     */
    private void mockData(TrafficCountersData countersData) {
        Random rnd = new Random();

        countersData.countingData = new TrafficCountersCountingData();

        countersData.countingData.ifhd = rnd.nextInt(500);
        countersData.countingData.ifhn = rnd.nextInt(500);
        countersData.countingData.ifhp = rnd.nextInt(500);
        countersData.countingData.ifth = rnd.nextInt(500);
        countersData.countingData.ilhd = rnd.nextInt(500);
        countersData.countingData.ilhn = rnd.nextInt(500);
        countersData.countingData.ilhp = rnd.nextInt(500);
        countersData.countingData.ilth = rnd.nextInt(500);
        countersData.countingData.ishd = rnd.nextInt(500);
        countersData.countingData.ishn = rnd.nextInt(500);
        countersData.countingData.ishp = rnd.nextInt(500);
        countersData.countingData.isth = rnd.nextInt(500);
    }

    /**
     * Replaces the hourly list with 24 entries whose hour is 0–23 and whose four values are random
     * integers below 500.
     */
    private void mockHourlyData(TrafficCountersData countersData) {

        countersData.hourlyCountingData = new ArrayList();
        Random rnd = new Random();

        for (int i = 0; i < 24; i++) {
            TrafficCountersHourlyCountingData data = new TrafficCountersHourlyCountingData();
            data.avgHolidays = rnd.nextInt(500);
            data.avgNoHolidays = rnd.nextInt(500);
            data.hour = i;
            data.maximum = rnd.nextInt(500);
            data.minimum = rnd.nextInt(500);
            countersData.hourlyCountingData.add(data);
        }
    }

    /**
     * Builds three descending years of comparison data, each holding 24 random hourly entries.
     */
    private void mockComparisonData(TrafficCountersData countersData) {
        countersData.yearsComparationData = new ArrayList();
        Random rnd = new Random();

        for (int year = 2023; year > 2020; year--) {
            TrafficCountersYearsComparationData yearsData = new TrafficCountersYearsComparationData();
            yearsData.year = year;
            yearsData.hourlyCountingData = new ArrayList();
            countersData.yearsComparationData.add(yearsData);
            for (int i = 0; i < 24; i++) {
                TrafficCountersHourlyCountingData data = new TrafficCountersHourlyCountingData();
                data.avgHolidays = rnd.nextInt(500);
                data.avgNoHolidays = rnd.nextInt(500);
                data.hour = i;
                data.maximum = rnd.nextInt(500);
                data.minimum = rnd.nextInt(500);
                yearsData.hourlyCountingData.add(data);
            }
        }
    }

    /**
     * Builds two period entries, each stamped with the current time as both start and end and
     * filled with 24 hourly entries of random values below 2000.
     */
    private void mockPeriodComparisonData(TrafficCountersData countersData) {
        countersData.periodComparationData = new ArrayList();
        Random rnd = new Random();

        for (int period = 0; period < 2; period++) {
            TrafficCountersYearsComparationData yearsData = new TrafficCountersYearsComparationData();
            yearsData.timestampStart = System.currentTimeMillis();
            yearsData.timestampEnd = System.currentTimeMillis();
            yearsData.year = 2023;
            yearsData.hourlyCountingData = new ArrayList();
            countersData.periodComparationData.add(yearsData);
            for (int i = 0; i < 24; i++) {
                TrafficCountersHourlyCountingData data = new TrafficCountersHourlyCountingData();
                data.avgHolidays = rnd.nextInt(2000);
                data.avgNoHolidays = rnd.nextInt(2000);
                data.hour = i;
                data.maximum = rnd.nextInt(2000);
                data.minimum = rnd.nextInt(2000);
                yearsData.hourlyCountingData.add(data);
            }
        }
    }

    /**
     * Builds 365 consecutive daily entries, starting at the first day of a fixed year at hour zero
     * with the current minutes and seconds kept. Each day's timestamp is taken before the calendar
     * advances by one day. The hourly list of each day must already exist, because entries are
     * added to it directly.
     */
    private void mockDailyData(TrafficCountersData countersData) {

        countersData.dailyCountingData = new ArrayList();
        Random rnd = new Random();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, 2022);
        startCalendar.set(Calendar.DAY_OF_YEAR, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);

        for (int i = 0; i < 365; i++) {
            TrafficCountersDailyCountingData daily = new TrafficCountersDailyCountingData();
            daily.timestamp = startCalendar.getTimeInMillis();
            countersData.dailyCountingData.add(daily);

            for (int j = 0; j < 24; j++) {
                TrafficCountersHourlyCountingData data = new TrafficCountersHourlyCountingData();
                data.avgHolidays = rnd.nextInt(500);
                data.avgNoHolidays = rnd.nextInt(500);
                data.hour = i;
                data.maximum = rnd.nextInt(500);
                data.minimum = rnd.nextInt(500);
                daily.hourlyCountingData.add(data);
            }
            startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Renderer for the daily table's Timestamp column. It shows the value as a short date and
     * highlights unselected cells whose value matches an ignored day in the area configuration.
     */
    private class MyCellRenderDataIgnore extends FlatCellRender {

        private FlatLabel flatLabel = new FlatLabel();
        private FlatLabel flatLabelSelected = new FlatLabel();

        public MyCellRenderDataIgnore(FlatTable flatTable) {
            super(flatTable);

            flatLabel.getLook().font = flatTable.getLook().cellFont;
            flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
            flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
            flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
            // Alignment 0 is SwingConstants.CENTER, unlike the left-aligned heat renderer.
            flatLabel.getLook().horizontalAlignment = 0;

            flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
            flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
            flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
            flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
            flatLabelSelected.getLook().horizontalAlignment = 0;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            FlatLabel currentLabel = isSelected ? flatLabelSelected : flatLabel;

            try {
                // The configuration is looked up again for every unselected cell. The first
                // RTZ32_Area device in the shared model supplies the list of ignored days, each
                // converted to text.
                if (currentLabel != flatLabelSelected) {
                    RTZ32_Area area = (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
                    List<String> lIgnoreDays = area.getDeviceConfiguration().trafficDataIgnore.lday.stream().map(String::valueOf).collect(Collectors.toList());

                    // Highlight days that are configured to be ignored in the traffic data
                    if (lIgnoreDays.contains(value.toString())) {
                        currentLabel.getLook().opaque = true;
                        currentLabel.getLook().colorBackground = Color.YELLOW;
                        currentLabel.getLook().colorForeground = Color.BLACK;
                    } else {
                        // The shared label is reset to the table defaults for every non-matching
                        // cell; without this, a yellow highlight would carry over to later cells.
                        currentLabel.getLook().opaque = flatTable.getLook().cellOpaque;
                        currentLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
                        currentLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
                    }
                }
            } catch (Exception ex) {
            }
            // If the lookup above throws, for example when there is no area device, the label
            // keeps whatever look it last had. The value must be a Long, or the cast to long
            // throws.
            currentLabel.setText(ArticSwingUtils.DataMapping.getShortDateString((long) value));
            return currentLabel;
        }
    }

}
