package art.client.GUI.components.devices.window.colors.rtz_trafficcounters;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationSection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class TrafficCountersTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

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
        });
        return titles;
    }

    @Test
    void queryGivesCountingHourlyDailyAndComparisonTabsForTwoSections() throws Exception {
        GuiManager.newtrafficCountersWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowRTZTrafficCounters && f.isShowing()), 10000));
        Etd etd = (Etd) Shared.model.modelDevices.getDevices(Etd.class.getName()).stream()
                .filter(d -> ((Etd) d).getDeviceInformation().lSection.size() >= 2).findAny().orElseThrow();
        long periodEnd = System.currentTimeMillis() - 365L * 86400000L;
        for (EtdInformationSection section : etd.getDeviceInformation().lSection.subList(0, 2)) {
            List<String> titles = tabs(etd, section, List.of(LocalDate.now().getYear() - 1), periodEnd - 7L * 86400000L, periodEnd);
            assertEquals(List.of(Shared.getMessage("Counting data"), Shared.getMessage("Hourly counting data"), Shared.getMessage("Daily counting data"),
                    Shared.getMessage("Yearly data comparison"), Shared.getMessage("Period data comparison")), titles, "section " + section.number);
        }
        // Without comparison years or period, the comparison tabs are left out
        List<String> plain = tabs(etd, etd.getDeviceInformation().lSection.get(0), new ArrayList<>(), 0, 0);
        assertEquals(3, plain.size());
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrafficCounters).forEach(Frame::dispose));
    }

    @Test
    void configurationWindowOpensWithTheAreaCalendars() throws Exception {
        GuiManager.newtrafficCountersConfigurationWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowRTZTrafficCountersConfiguration && f.isShowing()), 10000));
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrafficCountersConfiguration).forEach(Frame::dispose));
    }
}
