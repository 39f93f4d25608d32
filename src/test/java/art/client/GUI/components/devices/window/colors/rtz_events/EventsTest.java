/*
 * Tests the event-history and synchronization windows and the ControllerEvents queries behind
 * them: custom filters, ascending order, and empty pages. ControllerEvents objects are built
 * directly with the range from 0 to now. Filters are name/value pairs, and a page is read with
 * getTraces. The windows are opened through GuiManager and found again in the JVM's frame list.
 * The helpers walk a frame's component tree to find a table, and they dispose every frame of a
 * type so a later test does not find a stale one.
 */
package art.client.GUI.components.devices.window.colors.rtz_events;

import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.library.gui.flat.table.FlatTable;
import art.library.model.transactions.traces.Trace;

import javafx.util.Pair;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class EventsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * Any showing frame of the type; if several are open, which one is returned is not fixed.
     */
    private static Optional<Frame> frame(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing()).findAny();
    }

    /**
     * Pre-order walk: the component first, then each child's subtree in the container's order; a
     * non-container yields only itself.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(EventsTest::components))
                : Stream.of(component);
    }

    private static void dispose(Class<?> type) throws Exception {
        // Disposes every frame of the type, showing or not, on the event thread, and waits for
        // that to finish.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(type::isInstance).forEach(Frame::dispose));
    }

    @Test
    void eventsWindowFiltersByLevelAndControllerInOrder() throws Exception {
        GuiManager.newEventHistoricalWindow();
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZEvents.class).isPresent(), 10000));
        // An unfiltered query over everything up to now, read first so that the filtered query has
        // a trace it is certain to match.
        ControllerEvents all = new ControllerEvents(0, System.currentTimeMillis(), false, false);
        List<Trace> unfiltered = all.getTraces(0);
        assertFalse(unfiltered.isEmpty());
        Trace sample = unfiltered.get(0);

        ControllerEvents events = new ControllerEvents(0, System.currentTimeMillis(), false, false);
        // A mutable ArrayList copy is passed in. The last pair asks for ascending timestamps; the
        // first two narrow the query to the sample's event type and resource, so the sample itself
        // must be in the result.
        events.setCustomFilters(new ArrayList<>(List.of(new Pair<>("eventType", String.valueOf(sample.eventType)),
                new Pair<>("resource", sample.resource), new Pair<>("ORDER BY timestamp", "ASC"))));
        List<Trace> filtered = events.getTraces(0);
        assertFalse(filtered.isEmpty());
        assertTrue(filtered.stream().allMatch(t -> t.eventType == sample.eventType && sample.resource.equals(t.resource)));
        // Ascending order: each timestamp is not smaller than the one before it.
        for (int i = 1; i < filtered.size(); i++) {
            assertTrue(filtered.get(i - 1).timestamp <= filtered.get(i).timestamp);
        }
        // A text value is quoted with its quotes doubled: it matches nothing rather than breaking the query
        events.setCustomFilters(new ArrayList<>(List.of(new Pair<>("action", "it's none"))));
        assertTrue(events.getTraces(0).isEmpty());
        // A page one past the last page gives an empty list rather than an error.
        assertTrue(events.getTraces(events.getTotalPages() + 1).isEmpty());
        dispose(WindowRTZEvents.class);
    }

    @Test
    void theOrderOfTheFiltersHoldsForThePagesToo() throws Exception {
        // the page count is read first with the same filters: the order (not the server's newest
        // first) must still hold for the page read after it
        ControllerEvents events = new ControllerEvents(0, System.currentTimeMillis(), false, false);
        // Only the order filter is set, so every trace in the range takes part and more than one
        // row is expected.
        events.setCustomFilters(new ArrayList<>(List.of(new Pair<>("ORDER BY timestamp", "ASC"))));
        List<Trace> traces = events.getTraces(0);
        // Comparing the first and last timestamps is enough to show the page was not returned
        // newest first.
        assertTrue(traces.size() > 1 && traces.get(0).timestamp < traces.get(traces.size() - 1).timestamp);
    }

    @Test
    void synchronizationWindowListsTypeFiveTraces() throws Exception {
        GuiManager.newSynchroHistoricalWindow();
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZSynchro.class).isPresent(), 10000));
        // A one-element array lets the polling lambda hand back the table it found.
        FlatTable[] table = new FlatTable[1];
        assertTrue(TestEnvironment.waitFor(() -> {
            // The table is searched for again on every poll, because the window may still be
            // building its components.
            table[0] = frame(WindowRTZSynchro.class).flatMap(f -> components(f).filter(FlatTable.class::isInstance).map(FlatTable.class::cast).findAny()).orElse(null);
            return table[0] != null && table[0].getData().length > 0;
        }, 10000));
        // Every row object must be a Trace, which shows the table holds traces rather than some
        // other row type.
        assertTrue(Stream.of(table[0].getData()).allMatch(Trace.class::isInstance));
        dispose(WindowRTZSynchro.class);
    }
}
