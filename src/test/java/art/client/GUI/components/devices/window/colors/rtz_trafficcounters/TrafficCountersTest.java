/*
 * Covers the traffic-counter windows. One test checks the tabs a query panel builds for a section,
 * with and without comparison years or a comparison period. The other marks a holiday and an
 * ignored day in the area calendars, saves both, and checks them on the server. The query test
 * builds PanelRtzTrafficCounterQuery directly on the event thread and reads its tab titles and
 * counting table. The calendar test drives two calendar panels that share one
 * AreaRTZConfigurationManager. Holidays are then saved to the transactions server, and the area
 * configuration is saved and read back from the area server port.
 */
package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.holidays.PanelCalendarAreaHolidays;
import art.client.GUI.components.window.GuiManager;
import art.client.invokes.InvokesCalendar;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationSection;

import art.stubs.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class TrafficCountersTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * Pre-order walk of a component and all its descendants; a non-container yields only itself.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(TrafficCountersTest::components))
                : Stream.of(component);
    }

    /** The tab titles the query panel builds for one section. */
    private static List<String> tabs(Etd etd, EtdInformationSection section, List<Integer> years, long periodStart, long periodEnd) throws Exception {
        long to = System.currentTimeMillis();
        long from = LocalDate.now().minusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<String> titles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Component content = new PanelRtzTrafficCounterQuery(etd, from, to, section, years, periodStart, periodEnd, 0).getPanelContent();
            FlatTabbedPane pane = components(content).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast).findAny().orElseThrow();
            IntStream.range(0, pane.getTabCount()).forEach(i -> titles.add(pane.getTitleAt(i)));
            // the counting tab shows the working days' daily total
            JTable counting = components(pane.getComponentAt(0)).filter(JTable.class::isInstance).map(JTable.class::cast).findFirst().orElseThrow();
            // The column is located by its localized header; getColumnIndex throws if no column
            // carries that header.
            Object ilth = counting.getValueAt(0, counting.getColumnModel().getColumnIndex(Shared.getMessage("ILTH")));
            assertTrue(ilth instanceof Integer && (Integer) ilth > 0, String.valueOf(ilth));
        });
        return titles;
    }

    @Test
    void queryGivesCountingHourlyDailyAndComparisonTabsForTwoSections() throws Exception {
        GuiManager.newtrafficCountersWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowRTZTrafficCounters && f.isShowing()), 10000));
        // Any Etd with at least two sections will do, because the test runs the query for the
        // first two; orElseThrow fails the test if there is none.
        Etd etd = (Etd) Shared.model.modelDevices.getDevices(Etd.class.getName()).stream()
                .filter(d -> ((Etd) d).getDeviceInformation().lSection.size() >= 2).findAny().orElseThrow();
        // periodEnd is 365 days before now (365 × 86,400,000 ms), and the comparison period is the
        // 7 days before it.
        long periodEnd = System.currentTimeMillis() - 365L * 86400000L;
        for (EtdInformationSection section : etd.getDeviceInformation().lSection.subList(0, 2)) {
            // The comparison years list holds only last year; a non-empty year list together with
            // a non-zero period should give all five tabs.
            List<String> titles = tabs(etd, section, List.of(LocalDate.now().getYear() - 1), periodEnd - 7L * 86400000L, periodEnd);
            assertEquals(List.of(Shared.getMessage("Counting data"), Shared.getMessage("Hourly counting data"), Shared.getMessage("Daily counting data"),
                    Shared.getMessage("Yearly data comparison"), Shared.getMessage("Period data comparison")), titles, "section " + section.number);
        }
        // Without comparison years or period, the comparison tabs are left out
        List<String> plain = tabs(etd, etd.getDeviceInformation().lSection.get(0), new ArrayList<>(), 0, 0);
        assertEquals(3, plain.size());
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrafficCounters).forEach(Frame::dispose));
    }

    /** A click on a day of the calendar while editing, as the calendar's listener passes it on. */
    private static void click(PanelCalendarAreaHolidays panel, Calendar day) throws Exception {
        // The private selection(Calendar, boolean) method is reached by reflection and called with
        // false, standing in for what the calendar's listener does on a click.
        Method selection = PanelCalendarAreaHolidays.class.getDeclaredMethod("selection", Calendar.class, boolean.class);
        selection.setAccessible(true);
        selection.invoke(panel, day, false);
    }

    @Test
    void configurationWindowMarksHolidaysAndIgnoredDaysAndSavesThem() throws Exception {
        GuiManager.newtrafficCountersConfigurationWindow();
        // Waits until the window has built its calendar panel, not just until the frame is
        // showing.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrafficCountersConfiguration && f.isShowing())
                .flatMap(TrafficCountersTest::components).anyMatch(PanelCalendarAreaHolidays.class::isInstance), 10000));
        RTZ32_Area area = (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
        // Both panels below are built on this one manager, so their clicks land in the same
        // working configuration that is checked afterwards.
        AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area);
        int year = LocalDate.now().getYear();
        // The click times are 10:00, while the checks look for local midnight of the same day, so
        // the stored day is expected without its time of day.
        Calendar holiday = new GregorianCalendar(year, Calendar.MARCH, 3, 10, 0);
        Calendar ignored = new GregorianCalendar(year, Calendar.MARCH, 4, 10, 0);
        PanelCalendarAreaHolidays[] panels = new PanelCalendarAreaHolidays[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                panels[0] = new PanelCalendarAreaHolidays(manager, PanelCalendarAreaHolidays.CALENDAR_MODE.HOLIDAY);
                panels[1] = new PanelCalendarAreaHolidays(manager, PanelCalendarAreaHolidays.CALENDAR_MODE.TRAFFIC_DATA_IGNORE);
                // Editing is switched on before the clicks, as a user would do before marking
                // days.
                panels[0].edit(true);
                panels[1].edit(true);
                click(panels[0], holiday);
                click(panels[1], ignored);
            } catch (Exception e) {
                fail(e);
            }
        });
        // Local midnight of March 3, the value the holiday list is expected to hold.
        long midnight = new GregorianCalendar(year, Calendar.MARCH, 3).getTimeInMillis();
        assertTrue(manager.getWorkingConfiguration().holidays.lday.contains(midnight));
        assertTrue(manager.getWorkingConfiguration().trafficDataIgnore.lday.contains(new GregorianCalendar(year, Calendar.MARCH, 4).getTimeInMillis()));
        // A click in the ignore-mode panel must not add that day to the holidays as well.
        assertFalse(manager.getWorkingConfiguration().holidays.lday.contains(new GregorianCalendar(year, Calendar.MARCH, 4).getTimeInMillis()));

        // The holiday calendar of the transactions server is rebuilt from the marked days (a dialog tells the result)
        // its own dialog: one left showing by an earlier test does not count
        java.util.List<Window> before = Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList();
        // invokeLater, because save shows a modal dialog that would block a waiting invokeAndWait
        // call.
        SwingUtilities.invokeLater(panels[0]::save);
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing() && !before.contains(w)), 10000));
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && !before.contains(w)).forEach(Window::dispose));
        // Calendar.MARCH is month 2 in java.util.Calendar, but the holiday read back from the
        // server is matched with month == 3.
        assertTrue(Arrays.stream(InvokesCalendar.readHolidayYear(year).orElseThrow()).anyMatch(h -> h.month == 3 && h.day == 3));

        // The area keeps both calendars when saved
        boolean[] saved = new boolean[1];
        // The result is captured in an array, because the lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> saved[0] = manager.saveChanges());
        assertTrue(saved[0]);
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("timestamp", "0");
        // The area is fetched straight from the area server port, with a 5,000 ms timeout, and
        // matched by identifier; the client's model is not used for this check.
        RTZ32_Area atServer = (RTZ32_Area) Stream.of(Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort("area"), 5000).getValue())
                .filter(d -> d instanceof RTZ32_Area && ((RTZ32_Area) d).getIdentifier().equals(area.getIdentifier())).findAny().orElseThrow();
        assertTrue(atServer.getDeviceConfiguration().holidays.lday.contains(midnight));
        assertTrue(atServer.getDeviceConfiguration().trafficDataIgnore.lday.contains(new GregorianCalendar(year, Calendar.MARCH, 4).getTimeInMillis()));
        // Disposes the window so later tests do not find it.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrafficCountersConfiguration).forEach(Frame::dispose));
    }
}
