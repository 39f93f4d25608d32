/*
 * Exercises the RTZ traffic station window against the test server: the live status tabs, history
 * queries whose summed Intensity column is checked against counts read straight from the server's
 * Traffic class, the row limit of a query, adding and saving a lane, the base-year editor and the
 * historical menu windows. Helpers open a station's window through GuiManager, tick nodes in a
 * history panel's filter tree, and run a query over yesterday's whole day. Tests leave their
 * windows open, and the AfterEach disposes every window type they can reach, so each test starts
 * with none of them open.
 */
package art.client.GUI.components.devices.window.etdrtz;

import art.client.GUI.components.devices.window.etd.WindowEtd;
import art.client.GUI.components.devices.window.PanelDeviceHistory;
import art.client.GUI.components.devices.window.etdrtz.baseyear.InvokesBaseYear;
import art.client.GUI.components.devices.window.etdrtz.baseyear.WindowEtdRTZBaseYear;
import art.client.GUI.components.devices.window.etd.status.PanelEtdStatusTrafficDetailRTZ;
import art.client.GUI.components.devices.window.etdrtz.information.PanelEtdRTZInformationLane;
import art.client.GUI.components.devices.window.etdrtz.status.PanelEtdZaragozaStatusGeneralDetail;
import art.client.GUI.components.devices.window.etdrtz.status.PanelEtdZaragozaStatusTraffic;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.etd.historical.PanelEtdHistoricalRTZ;
import art.client.GUI.components.window.etd.historical.WindowEtdsHistorical;
import art.client.GUI.components.window.meteo.historical.WindowMeteosHistorical;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTable;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.status.EtdStatusAggregation;
import art.library.model.devices.etd.status.EtdStatusAggregationLane;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.etd.rtz.baseYear.DetectorBaseYearData;
import art.stubs.server.StandInServer;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowEtdRTZTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // The list includes the base-year and historical windows, which tests open from buttons
        // and menus rather than directly.
        for (Class<?> type : new Class<?>[]{WindowEtdRTZ.class, WindowEtd.class, WindowEtdRTZBaseYear.class, WindowEtdsHistorical.class, WindowMeteosHistorical.class}) {
            dispose(type);
        }
    }

    private static Etd etd(String identifier) {
        return (Etd) Shared.model.modelDevices.getDevice(identifier);
    }

    /**
     * Opens the station's properties window through GuiManager and returns the WindowEtdRTZ frame
     * that frame(...) finds.
     */
    private static WindowEtdRTZ open(String identifier) throws Exception {
        GuiManager.openDeviceWindowProperties(etd(identifier));
        return frame(WindowEtdRTZ.class);
    }

    /**
     * Returns local midnight daysAgo days before today. The time fields are cleared before the day
     * is subtracted, so midnight(1) is yesterday 00:00 and midnight(0) is today 00:00. A negative
     * argument moves forward, so midnight(-1) is the coming midnight that ends today.
     */
    private static long midnight(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /** The stand-in's stored count of a lane over [t, t + seconds). */
    private static int stored(String device, int lane, long t, long seconds) throws Exception {
        // Traffic.count is looked up by reflection with the signature (String device, int lane,
        // long start, long seconds). setAccessible lets the call go through whatever its access
        // level is, and the null receiver works because the method is static.
        Method count = Class.forName("art.stubs.server.Traffic").getDeclaredMethod("count", String.class, int.class, long.class, long.class);
        count.setAccessible(true);
        return (int) count.invoke(null, device, lane, t, seconds);
    }

    /** Ticks the tree items that match. */
    private static void check(PanelEtdHistoricalRTZ history, Predicate<Object> which) {
        // The walk starts from the root of the model behind the panel's filter tree.
        walk((TreeNode) history.panelTreeEtds.treeFilter.tree.getModel().getRoot(), which);
    }

    /**
     * This is a depth-first walk over every node. A node is ticked only if it is a check node and
     * its user object passes the predicate. The walk only ever sets checked to true, so nodes that
     * were already ticked stay ticked.
     */
    private static void walk(TreeNode node, Predicate<Object> which) {
        if (node instanceof FlatTree.DefaultMutableTreeCheckNode && which.test(((FlatTree.DefaultMutableTreeCheckNode) node).getUserObject())) {
            ((FlatTree.DefaultMutableTreeCheckNode) node).checked = true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            walk(node.getChildAt(i), which);
        }
    }

    /** Runs the query of the history panel from yesterday 00:00 to today 00:00 and sums the Intensity column of its result. */
    private static int queryYesterday(PanelEtdHistoricalRTZ history, String interval, int rows) throws Exception {
        // Picker 0 is given the start, yesterday 00:00, and picker 1 the end, today 00:00. The
        // interval button is clicked before the query runs, so the query uses that aggregation.
        onEdt(() -> {
            java.util.List<FlatDatePicker> pickers = findAll(history, FlatDatePicker.class);
            pickers.get(0).setTimestamp(midnight(1));
            pickers.get(1).setTimestamp(midnight(0));
            button(history, interval).doClick();
            return null;
        });
        // later: a refused query shows a modal dialog
        SwingUtilities.invokeLater(history::getData);
        // A results tab is recognised by a last tab whose title starts with "Query". That last tab
        // is taken as the newest query.
        Predicate<FlatTabbedPane> queries = t -> t.getTabCount() > 0 && t.getTitleAt(t.getTabCount() - 1).startsWith("Query");
        assertTrue(TestEnvironment.waitFor(() -> findAll(history, FlatTabbedPane.class).stream().anyMatch(queries), 10000));
        FlatTabbedPane results = findAll(history, FlatTabbedPane.class).stream().filter(queries).findFirst().get();
        Component query = results.getComponentAt(results.getTabCount() - 1);
        // The table fills after its tab appears, so this waits up to 20 s for a table with the
        // expected row count. For example, two lanes at 1 h over one day give 2 × 24 = 48 rows.
        assertTrue(TestEnvironment.waitFor(() -> findAll((java.awt.Container) query, FlatTable.class).stream().anyMatch(t -> t.table.getRowCount() == rows), 20000));
        FlatTable table = findAll((java.awt.Container) query, FlatTable.class).stream().filter(t -> t.table.getRowCount() == rows).findFirst().get();
        int column = table.table.getColumnModel().getColumnIndex("Intensity");
        int total = 0;
        for (int row = 0; row < rows; row++) {
            // Each Intensity cell is turned into text and trimmed before parsing. A cell that does
            // not parse fails the test with NumberFormatException.
            total += Integer.parseInt(String.valueOf(table.table.getValueAt(row, column)).trim());
        }
        // Besides the table, the query tab must also hold a chart.
        assertFalse(findAll((java.awt.Container) query, ChartPanel.class).isEmpty());
        return total;
    }

    @Test
    void statusShowsTheTrafficTabsWithFiguresThatChange() throws Exception {
        // the tabs are built from the status the station has when its window opens
        assertTrue(TestEnvironment.waitFor(() -> etd("etd-001").getDeviceStatus().total != null, 15000));
        WindowEtdRTZ window = open("etd-001");
        PanelEtdZaragozaStatusTraffic traffic = find(window, PanelEtdZaragozaStatusTraffic.class);
        FlatTabbedPane tabs = find(traffic, FlatTabbedPane.class);
        for (String title : new String[]{"Total", "Lanes", "Measurement points"}) {
            assertTrue(tabs.indexOfTab(Shared.getMessage(title)) >= 0, title);
        }
        FlatTableInput detail = find(window, PanelEtdZaragozaStatusGeneralDetail.class).getTable();
        // Intensity and occupancy are read together on the EDT as one string, so a change in
        // either one counts as a change.
        Callable<String> shown = () -> onEdt(() -> detail.getValue(Shared.getMessage("Intensity")) + " " + detail.getValue(Shared.getMessage("Occupancy")));
        String first = shown.call();
        // The test passes once the shown figures differ from the first reading within 30 s, and an
        // exception counts as no change yet. The first reading is also the failure message.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return !shown.call().equals(first);
            } catch (Exception e) {
                return false;
            }
        }, 30000), first);
    }

    @Test
    void historyQueryOverTwoLanesForADayAtOneHourMatchesTheStoredCounts() throws Exception {
        WindowEtdRTZ window = open("etd-001");
        PanelEtdHistoricalRTZ history = find(window, PanelEtdHistoricalRTZ.class);
        // Only lanes 1 and 2 of etd-001 are ticked.
        check(history, o -> o instanceof EtdInformationLane && ((EtdInformationLane) o).number <= 2);
        // Two lanes times 24 hourly rows gives the 48 rows expected for yesterday.
        int total = queryYesterday(history, "1 h", 48);
        // a selected row shows its detail
        FlatTable table = findAll(history, FlatTable.class).stream().filter(t -> t.table.getRowCount() == 48).findFirst().get();
        onEdt(() -> {
            table.table.setRowSelectionInterval(0, 0);
            return null;
        });
        // The detail panel is looked up after a row is selected, and the test relies on it being
        // found.
        find(history, PanelEtdStatusTrafficDetailRTZ.class);
        int expected = 0;
        for (int lane = 1; lane <= 2; lane++) {
            for (int hour = 0; hour < 24; hour++) {
                // The expected total is the server's count for each of the 2 lanes over 24
                // one-hour windows from yesterday 00:00. For example, hour 5 starts at midnight(1)
                // + 5 × 3 600 000 = midnight(1) + 18 000 000 ms and lasts 3600 s.
                expected += stored("etd-001", lane, midnight(1) + hour * 3600000L, 3600);
            }
        }
        assertEquals(expected, total);
    }

    @Test
    void aCheckedSectionIsQueriedAsTheSumOfItsLanes() throws Exception {
        GuiManager.newEtdsHistoricalWindow();
        FlatTabbedPane tabs = find(frame(WindowEtdsHistorical.class), FlatTabbedPane.class);
        PanelEtdHistoricalRTZ history = onEdt(() -> {
            // The historical window holds one tab per station, titled with the station's toString.
            // The tab for etd-003 is selected and its panel returned, all in one EDT task.
            tabs.setSelectedIndex(tabs.indexOfTab(etd("etd-003").toString()));
            return (PanelEtdHistoricalRTZ) tabs.getSelectedComponent();
        });
        EtdInformationSection section = etd("etd-003").getDeviceInformation().lSection.get(0);
        // Only the section node whose station, looked up in mSectionEtd, is etd-003 and whose
        // number matches that station's first section is ticked. Sections with the same number on
        // other stations stay unticked.
        check(history, o -> o instanceof EtdInformationSection && history.panelTreeEtds.mSectionEtd.get(o) != null
                && history.panelTreeEtds.mSectionEtd.get(o).getIdentifier().equals("etd-003") && ((EtdInformationSection) o).number == section.number);
        // A "1 day" interval over one day yields a single row, which holds the section's lanes
        // summed.
        int total = queryYesterday(history, "1 day", 1);
        int expected = 0;
        // Each day window starts at the previous multiple of 86 400 000 ms since the epoch. For
        // example, in a zone two hours ahead of UTC, local midnight is 22:00 UTC, so floorMod
        // gives 22 h and the window starts 22 hours earlier, at 00:00 UTC.
        for (int lane : section.llane) {
            // the stand-in's periods start at multiples of the period since the epoch
            expected += stored("etd-003", lane, midnight(1) - Math.floorMod(midnight(1), 86400000L), 86400);
        }
        assertEquals(expected, total);
    }

    @Test
    void aQueryOfTooManyRowsIsRefusedAndLastHourFollowsTheDevicePeriod() throws Exception {
        WindowEtdRTZ window = open("etd-001");
        PanelEtdHistoricalRTZ history = find(window, PanelEtdHistoricalRTZ.class);
        // Every lane of etd-001 is ticked; etd-001 has the 4 lanes the row count below uses.
        check(history, o -> o instanceof EtdInformationLane);
        // 4 lanes, 1' over 60 days: 4 * 86400 = 345600 rows, over the 16384 limit
        SwingUtilities.invokeLater(() -> {
            java.util.List<FlatDatePicker> pickers = findAll(history, FlatDatePicker.class);
            pickers.get(0).setTimestamp(midnight(60));
            pickers.get(1).setTimestamp(midnight(0));
            history.getData();
        });
        assertTrue(answerDialog().startsWith("The query is going to generate more results than possible."));
        // After the refusal, no tabbed pane may have a first tab titled as a query.
        assertTrue(findAll(history, FlatTabbedPane.class).stream().noneMatch(t -> t.getTabCount() > 0 && t.getTitleAt(0).startsWith("Query")));

        // "Last hour" with no interval chosen by hand: etd-001's period of 300 s selects 5'
        WindowEtdRTZ second = onEdt(() -> new WindowEtdRTZ(etd("etd-001")));
        PanelEtdHistoricalRTZ fresh = find(second, PanelEtdHistoricalRTZ.class);
        check(fresh, o -> o instanceof EtdInformationLane && ((EtdInformationLane) o).number == 1);
        onEdt(() -> {
            fresh.getData();
            return null;
        });
        assertTrue(((AbstractButton) button(fresh, "5'")).isSelected());
        // asked up to the end of the day, its 5' rows stop at now
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("service", "etd");
        parameters.addParameter("operation", "getAggregationData");
        parameters.addParameter("lane", "1");
        parameters.addParameter("from", String.valueOf(System.currentTimeMillis() - 3600000L));
        parameters.addParameter("to", String.valueOf(midnight(-1)));
        parameters.addParameter("aggregationPeriod", "300");
        java.util.List<EtdStatusAggregationLane> rows = ((EtdStatusAggregation) etd("etd-001").invoke("get", parameters, 5000, false).getValue()[0]).ldata;
        long now = System.currentTimeMillis();
        // Every row must be at or before now, and the last one must fall within the latest 300 000
        // ms. Together these mean the rows reach the current period and go no further.
        assertTrue(rows.stream().allMatch(row -> row.timestamp <= now) && rows.get(rows.size() - 1).timestamp > now - 300000L);
        onEdt(() -> {
            second.dispose();
            return null;
        });
    }

    @Test
    void aLaneIsAddedAndSaved() throws Exception {
        WindowEtdRTZ window = open("etd-003");
        // The lane count is taken before the edit, because the saved device must have exactly one
        // more lane.
        int lanes = etd("etd-003").getDeviceInformation().lLane.size();
        onEdt(() -> {
            // Edit mode is turned on before Add lane and Save, and all three steps run in one EDT
            // task.
            window.edit(true);
            button(window, "Add lane").doClick();
            button(window, "Save").doClick();
            return null;
        });
        InteropParameters parameters = new InteropParameters();
        // getDevices is sent straight to the server's etd port, so the check sees the stored
        // device rather than the client's model.
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("timestamp", "0");
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                Object[] devices = Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort("etd"), 5000).getValue();
                return Stream.of(devices).anyMatch(d -> d instanceof Etd && ((Etd) d).getIdentifier().equals("etd-003")
                        && ((Etd) d).getDeviceInformation().lLane.size() == lanes + 1);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    void baseYearOpensFromALaneAndAnEditIsSavedAndReadBack() throws Exception {
        WindowEtdRTZ window = open("etd-001");
        PanelEtdRTZInformationLane panelLane = find(window, PanelEtdRTZInformationLane.class);
        // "Open year" is offered while editing a lane
        EtdInformationLane lane = onEdt(() -> {
            window.edit(true);
            return ((Etd) window.getDevice()).getDeviceInformation().lLane.get(0);
        });
        onEdt(() -> {
            panelLane.reload(lane);
            // the picked base year is the one the window opens
            for (Component shown = panelLane; shown.getParent() != null; shown = shown.getParent()) {
                if (shown.getParent() instanceof JTabbedPane) {
                    ((JTabbedPane) shown.getParent()).setSelectedComponent(shown);
                }
            }
            FlatComboBox years = findAll(panelLane, FlatComboBox.class).stream().filter(c -> c.listItems.contains("2022")).findFirst().get();
            years.setPopupVisible(true);
            years.setSelectedItem("2022");
            years.setPopupVisible(false);
            button(panelLane, "Open year").doClick();
            return null;
        });
        WindowEtdRTZBaseYear baseYear = frame(WindowEtdRTZBaseYear.class);
        FlatTable counting = find(baseYear, FlatTable.class);
        // The test waits up to 10 s for the base-year table to fill to 7 rows. Column 3 of the
        // first row holds a timestamp, which must fall in 2022, the year picked.
        assertTrue(TestEnvironment.waitFor(() -> counting.table.getRowCount() == 7, 10000));
        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(((Number) counting.table.getValueAt(0, 3)).longValue());
        assertEquals(2022, shown.get(Calendar.YEAR));
        // the base year is open, so it can be edited
        AbstractButton edit = button(baseYear, "Edit");
        assertTrue(edit.isEnabled());
        onEdt(() -> {
            edit.doClick();
            counting.table.setValueAt(1234, 0, 3 + 1 + 5); // after the table's 3 leading columns and Timestamp: hour 5
            return null;
        });
        // Save is clicked later because it ends in a modal dialog, which answerDialog reads and
        // closes.
        clickLater(button(baseYear, "Save"));
        assertEquals("Changes succesfully saved", answerDialog());
        // The data is read back from the server by lane number. Day 0, hour 5 corresponds to the
        // cell edited in row 0.
        DetectorBaseYearData saved = InvokesBaseYear.getBaseYearData(etd("etd-001"), lane.number).get();
        assertEquals(1234, saved.ldays.get(0).lhours.get(5).counting);
    }

    @Test
    void historicalMenuWindowsOpenOnEveryStation() throws Exception {
        GuiManager.newEtdsHistoricalWindow();
        // The menu window must hold exactly one history panel for each Etd in the client's model.
        assertEquals(Shared.model.modelDevices.getDevices(Etd.class.getName()).size(), findAll(frame(WindowEtdsHistorical.class), PanelEtdHistoricalRTZ.class).size());
        for (String text : new String[]{"GetData", "Print table"}) {
            AbstractButton shown = button(frame(WindowEtdsHistorical.class), text);
            // A button counts as shown once layout has given it a height above zero, waiting up to
            // 5 s for each button.
            assertTrue(TestEnvironment.waitFor(() -> shown.getHeight() > 0, 5000), text);
        }
        GuiManager.newMeteosHistoricalWindow();
        WindowMeteosHistorical meteo = frame(WindowMeteosHistorical.class);
        onEdt(() -> {
            // Selecting the first device in the meteo list must bring up a device history panel.
            find(meteo, JList.class).setSelectedIndex(0);
            return null;
        });
        find(meteo, PanelDeviceHistory.class);
    }
}
