/*
 * Exercises the SPI window and the SPI report and reconstruction calls against the test
 * environment's servers. It checks the configuration tables and tab titles, and that the window
 * refuses to open without the SPI report server. It creates, downloads and deletes a week-long
 * counting report from the Management tab, and checks how report parameters shape the CSV, XLSX
 * and PDF outputs. It makes a reconstruction and reverts it from the Reconstruction tab, and
 * checks the revert tab's default date range. Private form fields are reached by reflection
 * through field().
 */
package art.client.SPI;

import art.client.GUI.components.devices.window.colors.rtz_trafficcounters.ControllerTrafficCounter;
import art.client.GUI.components.window.GuiManager;
import art.client.SPI.configuration.SPIConfigurationPanel;
import art.client.SPI.invokes.InvokesSPIReconstruction;
import art.client.SPI.invokes.InvokesSPIReports;
import art.client.SPI.invokes.InvokesSPIReports.FORMAT;
import art.client.SPI.invokes.InvokesSPIReports.PERIOD;
import art.client.SPI.invokes.InvokesSPIReports.REPORT_TYPE;
import art.client.SPI.management.reports.SPIManagementReportsPanel;
import art.client.SPI.management.reports.SPIManagementReportsPanelReport;
import art.client.SPI.reconstruction.SPIRevertReconstructionPanel;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatDateTimePicker;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.rtz.traffiCounters.TrafficCountersData;
import art.library.model.report.ReportStatus;
import art.library.model.transactions.gmao.spi.reconstruction.EtdDestination;
import art.library.model.transactions.gmao.spi.reconstruction.ReconstructionData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;

import static org.junit.jupiter.api.Assertions.*;

class SpiTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowSPI.class);
    }

    private static WindowSPI openWindow() throws Exception {
        GuiManager.newWindowSPI();
        return SwingSupport.frame(WindowSPI.class);
    }

    /** The text of every entry of a zip (an xlsx). */
    static String unzip(byte[] bytes) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            // Concatenates the UTF-8 text of every entry in order, so callers can search the whole
            // workbook, sheets and shared strings alike, with contains().
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                text.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not search
     * superclasses, so the field must be declared there.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    void windowShowsTheSegmentsAndCustomersAndNeedsBothSpiServers() throws Exception {
        WindowSPI window = openWindow();
        SPIConfigurationPanel configuration = SwingSupport.find(window, SPIConfigurationPanel.class);
        // Sorting the row counts makes the check independent of which table is found first. The
        // two tables must hold 2 and 4 rows, with the 4-row one being the segments, as the report
        // form also expects.
        assertTrue(TestEnvironment.waitFor(() -> SwingSupport.findAll(configuration, FlatTableVerticalFilter.class).stream()
                .map(t -> t.getData().length).sorted().collect(Collectors.toList()).equals(List.of(2, 4)), 10000), "segments and customers");
        FlatTabbedPane tabs = SwingSupport.find(window, FlatTabbedPane.class);
        assertEquals(List.of("Configuration", "Management", "Reconstruction"), SwingSupport.onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2))));
        SwingSupport.dispose(WindowSPI.class);

        // without the SPI report server: a dialog, no window
        ControllerServer report = Shared.model.getControllerByServerServiceName("server-spi-report");
        // Removing the report server's controller from the shared model is what makes newWindowSPI
        // fail. The finally block puts it back even if the assertions fail.
        Shared.model.lcontroller.remove(report);
        try {
            GuiManager.newWindowSPI();
            assertEquals("Gost management server not found", SwingSupport.answerDialog());
            assertFalse(Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f instanceof WindowSPI && f.isShowing()));
        } finally {
            Shared.model.lcontroller.add(report);
            // a discovery pass of the transactions controller that ran meanwhile started a second
            // controller for that server: it goes, so the shared client keeps one a server
            Thread.sleep(1000);
            for (ControllerServer other : Shared.model.lcontroller) {
                // Any other controller at the same address and port is treated as a duplicate. It
                // is removed from the list and interrupted.
                if (other != report && other.isThis(report.getConfiguration().address, report.getConfiguration().port)) {
                    Shared.model.lcontroller.remove(other);
                    other.interrupt();
                }
            }
        }
    }

    @Test
    void aWeekCountingReportOfTwoSegmentsIsCreatedDownloadedAndDeleted() throws Exception {
        WindowSPI window = openWindow();
        FlatTabbedPane tabs = SwingSupport.find(window, FlatTabbedPane.class);
        SwingSupport.onEdt(() -> {
            // Index 1 is the Management tab, by the titles checked in the first test.
            tabs.setSelectedIndex(1);
            return null;
        });
        SPIManagementReportsPanelReport form = SwingSupport.find(window, SPIManagementReportsPanelReport.class);
        FlatTableVerticalFilter segments = (FlatTableVerticalFilter) field(form, "tableSegments");
        assertTrue(TestEnvironment.waitFor(() -> segments.getData().length == 4, 10000));
        String name = "Week of segments " + System.nanoTime();
        Calendar monday = Calendar.getInstance();
        // The report starts 14 days back and ends 6 × DAY later. That covers 7 days of hourly
        // rows, all in the past.
        monday.add(Calendar.DAY_OF_YEAR, -14);
        SwingSupport.onEdt(() -> {
            ((FlatComboBox) field(form, "comboReportType")).setSelectedIndex(1);
            // Rows 0 and 1 are selected, which the downloaded sheet must show as Segment 1 and
            // Segment 2.
            segments.table.setRowSelectionInterval(0, 1);
            ((FlatDateTimePicker) field(form, "datePickerFrom")).setTimestamp(monday.getTimeInMillis());
            ((FlatDateTimePicker) field(form, "datePickerTo")).setTimestamp(monday.getTimeInMillis() + 6 * DAY);
            ((FlatComboBox) field(form, "comboPeriod")).setSelectedItem(PERIOD.ONE_HOUR);
            ((FlatComboBox) field(form, "comboFormat")).setSelectedIndex(0);
            ((FlatTextField) field(form, "tFieldName")).setText(name);
            return null;
        });
        // A direct doClick is enough here because no modal dialog is expected from Create report.
        SwingSupport.button(form, "Create report").doClick();

        // the list of the management tab shows it (the window's timer reloads it)
        SPIManagementReportsPanel list = SwingSupport.find(window, SPIManagementReportsPanel.class);
        FlatTableVerticalFilter reports = (FlatTableVerticalFilter) field(list, "tableReports");
        assertTrue(TestEnvironment.waitFor(() -> Stream.of(reports.getData()).anyMatch(r -> name.equals(((ReportStatus) r).name)), 15000), "report not listed");
        SwingSupport.onEdt(() -> {
            for (int row = 0; row < reports.table.getRowCount(); row++) {
                // View rows are mapped to model rows because the table may be sorted or filtered,
                // so view row n need not be model row n.
                if (name.equals(((ReportStatus) reports.tableData.getData(reports.table.convertRowIndexToModel(row))).name)) {
                    reports.table.setRowSelectionInterval(row, row);
                }
            }
            return null;
        });
        assertEquals(name, ((ReportStatus) reports.getSelectedData()[0]).name);
        // the list is refilled every second with new rows: the selection and Download stay
        Object selected = reports.getSelectedData()[0];
        AbstractButton download = SwingSupport.button(window, "Download report");
        // Waits until no row is the very object that was selected, which proves the table has been
        // refilled at least once. The next check then proves the selection and the Download button
        // survived that refill.
        assertTrue(TestEnvironment.waitFor(() -> Stream.of(reports.getData()).noneMatch(r -> r == selected), 10000));
        assertTrue(TestEnvironment.waitFor(() -> reports.getSelectedData().length == 1 && name.equals(((ReportStatus) reports.getSelectedData()[0]).name)
                && download.isEnabled(), 5000));

        File file = Files.createTempDirectory("spi").resolve("week.xlsx").toFile();
        // The download opens a modal file chooser, so the click is queued and the chooser is
        // answered from the test thread.
        SwingSupport.clickLater(SwingSupport.button(window, "Download report"));
        SwingSupport.chooseFile(file);
        assertTrue(TestEnvironment.waitFor(file::exists, 10000));
        String sheet = unzip(Files.readAllBytes(file.toPath()));
        assertTrue(sheet.contains("Segment 1") && sheet.contains("Segment 2"));
        // a week of hours (7 days from the first day's start), plus title and header
        assertEquals(7 * 24 + 2, sheet.split("<row ").length - 1);

        SwingSupport.button(window, "Delete report").doClick();
        // Deletion is checked at once, without waiting, both in the table and in the server's
        // list.
        assertFalse(Stream.of(reports.getData()).anyMatch(r -> name.equals(((ReportStatus) r).name)));
        assertFalse(Stream.of(InvokesSPIReports.listReports().get()).anyMatch(r -> name.equals(r.name)));
    }

    /** The rows of the CSV of a report made with these parameters (title line first). */
    private static List<String> csv(REPORT_TYPE type, Integer[] segments, long from, long to, String period) throws Exception {
        // Only the type, format, segments, range and period vary between calls. The report is
        // deleted on the server right after download, so these calls leave nothing behind.
        ReportStatus status = InvokesSPIReports.getReport(type, FORMAT.CSV, segments, from, to, period, 1, false, "").get();
        byte[] bytes = (byte[]) InvokesSPIReports.downloadReport(status.identifier).get().getResponse();
        InvokesSPIReports.deleteReport(status.identifier);
        // Lines are split on CRLF. Index 0 is the title and index 1 the header, so size() - 2 is
        // the number of data rows.
        return Arrays.asList(new String(bytes, StandardCharsets.UTF_8).split("\r\n"));
    }

    @Test
    void reportParametersFollowTheReportType() throws Exception {
        openWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -3);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // ten is 10:00:00.000 three days ago, local time.
        long ten = day.getTimeInMillis();
        // day reports send whole days (yyyyMMdd): 10:00-12:00 asks for the full day
        List<String> lanes = csv(REPORT_TYPE.COUNTING_LANES, new Integer[]{1, 2}, ten, ten + 2 * 3600000L, String.valueOf(PERIOD.ONE_HOUR.seconds));
        assertEquals("\"Period\";\"Segment 1\";\"Segment 2\"", lanes.get(1));
        assertEquals(24, lanes.size() - 2);
        // transits send the time too (yyyyMMddHHmmss): the same range is two hours
        assertEquals(2, csv(REPORT_TYPE.BILLING_COUNTING_TRANSITS, new Integer[]{1}, ten, ten + 2 * 3600000L, String.valueOf(PERIOD.ONE_HOUR.seconds)).size() - 2);
        // periods are sent in seconds
        assertEquals(96, csv(REPORT_TYPE.COUTING_DIRECTIONS, new Integer[]{3}, ten, ten, String.valueOf(PERIOD.FIFTEEN_MINUTES.seconds)).size() - 2);
        assertEquals(1, csv(REPORT_TYPE.COUTING_DIRECTIONS, new Integer[]{3}, ten, ten, String.valueOf(PERIOD.ONE_DAY.seconds)).size() - 2);
        assertEquals(List.of(60, 900, 3600, 43200, 86400), Stream.of(PERIOD.values()).map(p -> p.seconds).collect(Collectors.toList()));
        // the daily billing report names its one segment "segment"
        assertTrue(csv(REPORT_TYPE.BILLING_COUNTING_DAILY, new Integer[]{4}, ten, ten, "86400").get(1).contains("Segment 4"));
        // formats
        ReportStatus xlsx = InvokesSPIReports.getReport(REPORT_TYPE.LEVEL_OF_SERVICE, FORMAT.XLSX, new Integer[]{1}, ten, ten, "Hour", 1, true, "los").get();
        assertTrue(unzip(xlsx.data).contains("Segment 1"));
        ReportStatus pdf = InvokesSPIReports.getReport(REPORT_TYPE.LEVEL_OF_SERVICE, FORMAT.PDF, new Integer[]{1}, ten, ten, "Hour", 1, true, "los").get();
        assertEquals("%PDF", new String(pdf.data, 0, 4, StandardCharsets.US_ASCII));
        InvokesSPIReports.deleteReport(xlsx.identifier);
        InvokesSPIReports.deleteReport(pdf.identifier);
    }

    @Test
    void aReconstructionIsMadeListedAndReverted() throws Exception {
        WindowSPI window = openWindow();
        List<Etd> etds = Shared.model.modelDevices.getDevices(Etd.class.getName()).stream().map(Etd.class::cast).collect(Collectors.toList());
        // The last ETD is the origin and the first the destination. With a single ETD they are the
        // same device.
        Etd origin = etds.get(etds.size() - 1);
        Etd destination = etds.get(0);
        long now = System.currentTimeMillis();
        ReconstructionData data = new ReconstructionData();
        data.etdSource = origin.getIdentifier();
        EtdDestination lane = new EtdDestination();
        lane.identifier = destination.getIdentifier();
        lane.ldetectors = new java.util.ArrayList<>(List.of(1));
        data.lEtdDestination.add(lane);
        data.reconstructStarttime = now - 3 * DAY;
        data.reconstructEndtime = now - 2 * DAY;
        // The source traffic is taken from 9.5 days ago, earlier than the reconstructed window of
        // 3 to 2 days ago.
        data.sourceReconstructionDatetime = now - 10 * DAY + DAY / 2;
        // Baseline lane-1 count over the window, which the reconstruction must change and the
        // revert must restore.
        long before = counts(destination, data);
        assertEquals(Optional.of(true), InvokesSPIReconstruction.getReconstructionData(origin, data));
        // the destination lane now counts the origin's traffic of the source time
        assertNotEquals(before, counts(destination, data));

        // the revert tab lists it (range of the pickers: this month and the last) and reverts it in edit mode
        FlatTabbedPane tabs = SwingSupport.find(window, FlatTabbedPane.class);
        SwingSupport.onEdt(() -> {
            tabs.setSelectedIndex(2);
            return null;
        });
        SPIRevertReconstructionPanel revert = SwingSupport.find(window, SPIRevertReconstructionPanel.class);
        // The revert panel sits in an inner tabbed pane, which must be selected as well before its
        // buttons are used.
        FlatTabbedPane inner = (FlatTabbedPane) revert.getParent();
        SwingSupport.onEdt(() -> {
            inner.setSelectedComponent(revert);
            return null;
        });
        SwingSupport.button(revert, "Get data").doClick();
        FlatTableVerticalFilter table = (FlatTableVerticalFilter) field(revert, "table");
        // Selects each row in turn and stops at the first whose start time and source ETD match.
        // That row stays selected for the following check and for Edit and Revert. -1 means no
        // match.
        int row = SwingSupport.onEdt(() -> {
            for (int r = 0; r < table.table.getRowCount(); r++) {
                table.table.setRowSelectionInterval(r, r);
                ReconstructionData listed = (ReconstructionData) table.getSelectedData()[0];
                if (listed.reconstructStarttime == data.reconstructStarttime && origin.getIdentifier().equals(listed.etdSource)) {
                    return r;
                }
            }
            return -1;
        });
        assertTrue(row >= 0, "reconstruction not listed");
        assertEquals(destination.getIdentifier(), ((ReconstructionData) table.getSelectedData()[0]).lEtdDestination.get(0).identifier);
        SwingSupport.button(window, "Edit").doClick();
        SwingSupport.clickLater(SwingSupport.button(window, "Revert data"));
        String message = SwingSupport.answerDialog();
        // Answers up to three more dialogs with their first option until the success message
        // appears, so at most four dialogs are read.
        for (int i = 0; i < 3 && !message.equals("Data succesfully reverted"); i++) {
            message = SwingSupport.answerDialog();
        }
        assertEquals("Data succesfully reverted", message);
        assertTrue(TestEnvironment.waitFor(() -> Stream.of(table.getData()).noneMatch(r -> ((ReconstructionData) r).reconstructStarttime == data.reconstructStarttime), 5000));
        // The listed range, from 4 days ago to now, covers the reconstruction's start 3 days ago,
        // so a surviving entry would be found.
        assertFalse(Stream.of(InvokesSPIReconstruction.listReconstructionData(origin, now - 4 * DAY, now).get()).anyMatch(r -> r.reconstructStarttime == data.reconstructStarttime));
        assertEquals(before, counts(destination, data));
    }

    @Test
    void theRevertTabAsksForWholeDays() throws Exception {
        SPIRevertReconstructionPanel revert = SwingSupport.find(openWindow(), SPIRevertReconstructionPanel.class);
        // from the first of last month at 00:00:00.000 to today 23:59:59.999
        Calendar to = Calendar.getInstance();
        // Adding 1 ms to the "to" picker must land exactly on midnight, so "to" is 23:59:59.999.
        to.setTimeInMillis(((FlatDatePicker) field(revert, "datePickerTo")).getTimestamp() + 1);
        assertEquals(List.of(0, 0, 0, 0), List.of(to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE), to.get(Calendar.SECOND), to.get(Calendar.MILLISECOND)));
        // The "from" timestamp must fall on a whole minute.
        assertEquals(0, ((FlatDatePicker) field(revert, "datePickerFrom")).getTimestamp() % 60000);
    }

    /** The vehicles the traffic-counter query gives for lane 1 of the ETD over the reconstructed days. */
    private static long counts(Etd etd, ReconstructionData reconstruction) throws Exception {
        TrafficCountersData query = new TrafficCountersData();
        query.device = etd.getIdentifier();
        query.detector = 1;
        query.timestamp1 = reconstruction.reconstructStarttime;
        query.timestamp2 = reconstruction.reconstructEndtime;
        return ControllerTrafficCounter.getTrafficCounterData(etd, query).orElseThrow().dailyCountingData.stream()
                .flatMap(day -> day.hourlyCountingData.stream()).mapToLong(hour -> hour.maximum).sum();
    }
}
