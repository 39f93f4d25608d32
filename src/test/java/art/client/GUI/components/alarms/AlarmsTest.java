/*
 * Exercises the alarms management window against the alarms polled into the shared model. It
 * covers the table's rows and tab title, how rows follow polled changes, and the double-click that
 * opens a device window. It also covers the filter's criteria and its row cap, the Validate,
 * Disable and Enable actions and their traces on the server, validation surviving a rebuilt alarm
 * list, and the day's history. Several tests overwrite the model's alarm array and reload the
 * table on the event thread, then rely on later polls to restore the polled alarms. Windows opened
 * by a test are disposed after it.
 */
package art.client.GUI.components.alarms;

import art.client.GUI.components.alarms.filtering.refactor.AlarmsFilter;
import art.client.GUI.components.alarms.table.AlarmWrapper;
import art.client.GUI.components.alarms.table.AlarmsFilterTable;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.controllers.ControllerAlarms;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarmHistorical;
import art.library.model.transactions.alarms.Alarm;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.traces.Trace;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import static org.junit.jupiter.api.Assertions.*;

class AlarmsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
        // Every test reads polled alarms, so the class fails early, with a message, when none
        // arrive within 30 s.
        assertTrue(TestEnvironment.waitFor(() -> !Shared.model.modelAlarms.getAlarmsList().isEmpty(), 30000), "no alarms polled");
    }

    @AfterEach
    void close() throws Exception {
        // Both kinds of window a test may open are disposed after each test, so the next one
        // starts with neither showing.
        SwingSupport.dispose(WindowAlarmsManagement.class);
        SwingSupport.dispose(DeviceWindow.class);
    }

    private static WindowAlarmsManagement openWindow() throws Exception {
        GuiManager.newAlarmsManagementWindow();
        return SwingSupport.frame(WindowAlarmsManagement.class);
    }

    /**
     * A row is identified by its alarm's unique identifier, so rows sharing an identifier collapse
     * into one set element.
     */
    private static Set<String> rows(AlarmsFilterTable table) {
        return Stream.of(table.getTable().getData()).map(o -> ((AlarmWrapper) o).alarm.getUniqueIdentifier()).collect(Collectors.toSet());
    }

    /** Each row's alarm activation and its deactivation time. */
    private static Set<String> states(AlarmsFilterTable table) {
        // Joining identifier and deactivation time makes the set change in two cases: when rows
        // come and go, and when a listed alarm is switched off. In the second case an entry ending
        // in /0 is replaced by one ending in the deactivation time.
        return Stream.of(table.getTable().getData()).map(o -> ((AlarmWrapper) o).alarm).map(a -> a.getUniqueIdentifier() + "/" + a.timestampDeactivation).collect(Collectors.toSet());
    }

    /**
     * Asks the transactions controller for up to 1000 traces from the given start until one second
     * past now. It keeps those whose resource is this alarm and whose action starts with
     * addAlarmAction; the tests tell the actions apart by the number that follows.
     */
    private static List<Trace> alarmActions(long from, String alarm) {
        ControllerTransactions transactions = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        return transactions.getTraces(from, System.currentTimeMillis() + 1000, 1000, 0).get().traces.stream()
                .filter(t -> alarm.equals(t.resource) && t.action.startsWith("addAlarmAction")).collect(Collectors.toList());
    }

    @Test
    void tableShowsThePolledAlarmsFollowsTheirChangesAndOpensTheDevice() throws Exception {
        WindowAlarmsManagement window = openWindow();
        AlarmsFilterTable table = SwingSupport.find(window, AlarmsFilterTable.class);
        // every polled alarm is a row (the default filter lets all through), title "Alarms (n)"
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return SwingSupport.onEdt(() -> {
                    List<Alarm> polled = Shared.model.modelAlarms.getAlarmsList();
                    table.reload();
                    return polled.stream().map(Alarm::getUniqueIdentifier).collect(Collectors.toSet()).equals(rows(table));
                });
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        FlatTabbedPane tabs = (FlatTabbedPane) table.getParent();
        // The tab title is the filter name followed by the row count in parentheses; a filter
        // named Alarms with 12 rows gives "Alarms (12)".
        assertEquals(table.getFilterName() + " (" + table.getTable().getData().length + ")", SwingSupport.onEdt(() -> tabs.getTitleAt(tabs.indexOfComponent(table))));
        // the stand-in turns alarms on and off: the window's timer brings the change to the rows
        Set<String> before = SwingSupport.onEdt(() -> states(table));
        // Waits up to 40 s for any row to appear, disappear or change its deactivation time
        // compared with the snapshot.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return !SwingSupport.onEdt(() -> states(table)).equals(before);
            } catch (Exception e) {
                return false;
            }
        }, 40000), "table did not change");
        // double-click opens the device window of the selected alarm (a type that has a window)
        Set<String> noWindow = Set.of("Location", "Ups", "VmsTrax", "QrReader", "User", "RoadSensor", "Keyboard", "WmsLayer", "DPS", "NetworkNode", "Specs", "Automation", "Orchestrator");
        // Selects rows one by one until one belongs to a device whose simple class name is not in
        // the list of types without a window. The double-click, with click count 2 and button 1,
        // is passed straight to the table's mouse listeners. If no row qualifies, the
        // AssertionError ends the test.
        Device device = SwingSupport.onEdt(() -> {
            FlatTableVerticalFilter t = table.getTable();
            for (int row = 0; row < t.table.getRowCount(); row++) {
                t.table.setRowSelectionInterval(row, row);
                Device d = ((AlarmWrapper) t.getSelectedData()[0]).getDeviceOpt().orElse(null);
                if (d != null && !noWindow.contains(d.getClass().getSimpleName())) {
                    MouseEvent click = new MouseEvent(t.table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1);
                    Arrays.stream(t.table.getMouseListeners()).forEach(l -> l.mouseClicked(click));
                    return d;
                }
            }
            throw new AssertionError("no alarm of a device with a window");
        });
        DeviceWindow deviceWindow = SwingSupport.frame(DeviceWindow.class);
        // The opened window must show the same device as the clicked row.
        assertEquals(device.getIdentifier(), deviceWindow.getDevice().getIdentifier());
    }

    @Test
    void filterRulesTheColumnsAndTheCapOfTheNewestThousand() throws Exception {
        // Needs at least one Camera and one device of another type among the loaded devices; get()
        // throws if either is missing.
        List<Device> devices = new ArrayList<>(Shared.model.modelDevices.getAllDevices());
        Device camera = devices.stream().filter(d -> d.getClass().getSimpleName().equals("Camera")).findFirst().get();
        Device other = devices.stream().filter(d -> !d.getClass().getSimpleName().equals("Camera")).findFirst().get();
        long now = System.currentTimeMillis();
        // Four alarms that differ in one property each: active has none of the other three's
        // marks, gone has a deactivation time, validated is validated, and disabled is disabled.
        Alarm active = alarm(camera, "alarm_a", now - 1000);
        Alarm gone = alarm(camera, "alarm_b", now - 2000);
        gone.timestampDeactivation = now - 500;
        Alarm validated = alarm(other, "alarm_a", now - 3000);
        validated.wasValidated = true;
        Alarm disabled = alarm(other, "alarm_b", now - 4000);
        // Ten minutes ahead of now, so the disabling is still running while the filter is checked.
        disabled.timestampDisabled = now + 600000;
        Alarm[] four = {active, gone, validated, disabled};

        // The check overwrites the model's alarm list, so the finally block waits even after a
        // failed assertion. It waits until the injected alarms are gone and the list is below 1000
        // entries. The wait's result is ignored, so it never masks the original failure.
        try {
            checkFilter(camera, four, active, gone, validated, disabled, now);
        } finally {
            // the next poll gives the model back its real alarms
            TestEnvironment.waitFor(() -> !Shared.model.modelAlarms.getAlarmsList().contains(active) && Shared.model.modelAlarms.getAlarmsList().size() < 1000, 15000);
        }
    }

    /**
     * Each step sets one filter option, reloads the table against the same four alarms and
     * compares the shown set. Options are reset before the next one, so a single criterion applies
     * at a time. The last two steps combine criteria: the Camera type leaves active and gone, and
     * the name alarm_b among those leaves gone only.
     */
    private static void checkFilter(Device camera, Alarm[] four, Alarm active, Alarm gone, Alarm validated, Alarm disabled, long now) throws Exception {
        AlarmsFilter filter = new AlarmsFilter("Test");
        AlarmsFilterTable table = SwingSupport.onEdt(() -> new AlarmsFilterTable(filter));
        assertEquals(Set.of(active, gone, validated, disabled), shown(table, four));
        filter.onlyActive = true;
        assertEquals(Set.of(active, validated, disabled), shown(table, four));
        filter.onlyActive = false;
        filter.onlyNotValidated = true;
        assertEquals(Set.of(active, gone, disabled), shown(table, four));
        filter.onlyNotValidated = false;
        filter.hideDisabled = true;
        assertEquals(Set.of(active, gone, validated), shown(table, four));
        filter.hideDisabled = false;
        filter.lDeviceTypes = List.of(camera.getClass().getName());
        assertEquals(Set.of(active, gone), shown(table, four));
        filter.lAlarmNames = List.of("alarm_b");
        assertEquals(Set.of(gone), shown(table, four));

        // only the filter's columns, in the table's order (after the table's three leading columns)
        filter.lColumns = List.of(AlarmsFilterTable.TABLE_COLUMN.ALARM.getName(), AlarmsFilterTable.TABLE_COLUMN.DEVICE.getName());
        SwingSupport.onEdt(() -> {
            table.setFilter(filter);
            return null;
        });
        // Indexes 3 and 4 hold the first two filter columns; DEVICE comes before ALARM although
        // lColumns names ALARM first.
        assertEquals(List.of(AlarmsFilterTable.TABLE_COLUMN.DEVICE.getName(), AlarmsFilterTable.TABLE_COLUMN.ALARM.getName()),
                SwingSupport.onEdt(() -> List.of(table.getTable().table.getColumnName(3), table.getTable().table.getColumnName(4))));

        // of 1005 alarms the newest 1000 are shown
        AlarmsFilter all = new AlarmsFilter("All");
        // Alarm i is activated i seconds before now, so index 0 is the newest and index 1004 the
        // oldest. The cap must keep indexes 0 to 999 and drop the five oldest.
        Alarm[] many = new Alarm[1005];
        for (int i = 0; i < many.length; i++) {
            many[i] = alarm(camera, "alarm_" + i, now - i * 1000L);
        }
        AlarmsFilterTable big = SwingSupport.onEdt(() -> new AlarmsFilterTable(all));
        Set<Alarm> shown = shown(big, many);
        assertEquals(1000, shown.size());
        assertTrue(shown.containsAll(Arrays.asList(many).subList(0, 1000)));
    }

    /**
     * Only device, name and activation time are set; every other field keeps its default, and
     * checkFilter changes only the alarms that must differ.
     */
    private static Alarm alarm(Device device, String name, long activation) {
        Alarm alarm = new Alarm();
        alarm.alarmInformation = new AlarmInformation();
        alarm.alarmInformation.deviceIdentifier = device.getIdentifier();
        alarm.alarmInformation.alarmName = name;
        alarm.timestampActivation = activation;
        return alarm;
    }

    /** The alarms the table shows once the model holds these (set and reloaded at once, between two polls). */
    private static Set<Alarm> shown(AlarmsFilterTable table, Alarm[] alarms) throws Exception {
        // Returns the rows' Alarm objects as a set, so the checks compare them with the injected
        // instances regardless of row order.
        return SwingSupport.onEdt(() -> {
            Shared.model.modelAlarms.setAlarms(alarms);
            table.reload();
            return Stream.of(table.getTable().getData()).map(o -> ((AlarmWrapper) o).alarm).collect(Collectors.toSet());
        });
    }

    @Test
    void validateDisableAndEnableReachTheServerAndTheTableShowsTheState() throws Exception {
        WindowAlarmsManagement window = openWindow();
        AlarmsFilterTable table = SwingSupport.find(window, AlarmsFilterTable.class);
        // Traces are looked up from this moment on, so actions recorded by earlier tests are not
        // matched.
        long start = System.currentTimeMillis();
        Alarm alarm = selectActiveAlarm(table);

        // Validate sets the flag on the selected alarm before doClick returns; the server then
        // records action 0. Disable and Enable are checked the same way, with actions 2 and 3.
        SwingSupport.button(window, "Validate").doClick();
        assertTrue(alarm.wasValidated);
        assertTrue(TestEnvironment.waitFor(() -> alarmActions(start, alarm.getIdentifier()).stream().anyMatch(t -> t.action.equals("addAlarmAction 0")), 5000));

        // a wrong number of minutes sends nothing
        SwingSupport.clickLater(SwingSupport.button(window, "Disable"));
        // clickLater presses Disable without waiting, because its input dialog is modal.
        // answerInput types the non-numeric text, and answerDialog then closes the dialog that
        // follows, leaving timestampDisabled at 0.
        answerInput("ten");
        SwingSupport.answerDialog();
        assertEquals(0, alarm.timestampDisabled);

        SwingSupport.clickLater(SwingSupport.button(window, "Disable"));
        answerInput("5");
        // Five minutes counted from a moment after start must land beyond start plus four minutes,
        // which leaves a minute's slack for the delay before the click.
        assertTrue(TestEnvironment.waitFor(() -> alarm.timestampDisabled > start + 4 * 60000, 5000));
        assertTrue(TestEnvironment.waitFor(() -> alarmActions(start, alarm.getIdentifier()).stream().anyMatch(t -> t.action.equals("addAlarmAction 2")), 5000));
        // the stand-in turns the disabled alarm off; the next polls bring it to the row
        assertTrue(TestEnvironment.waitFor(() -> alarm.timestampDeactivation > 0, 20000), "disabled alarm still on");
        // The selection must still be on this alarm after the polls that turned it off.
        assertEquals(alarm, SwingSupport.onEdt(() -> ((AlarmWrapper) table.getTable().getSelectedData()[0]).alarm));

        // Enable clears timestampDisabled before doClick returns; the server then records action
        // 3.
        SwingSupport.button(window, "Enable").doClick();
        assertEquals(0, alarm.timestampDisabled);
        assertTrue(TestEnvironment.waitFor(() -> alarmActions(start, alarm.getIdentifier()).stream().anyMatch(t -> t.action.equals("addAlarmAction 3")), 5000));
    }

    @Test
    void aValidatedAlarmIsPolledBackValidatedByAClientStartedAgain() throws Exception {
        WindowAlarmsManagement window = openWindow();
        // a client started again builds its alarms anew from the polled devices
        Method update = ControllerAlarms.class.getDeclaredMethod("update", long.class);
        update.setAccessible(true);
        ControllerAlarms restarted = new ControllerAlarms(1);
        Alarm alarm;
        boolean polledBack;
        // Each pass validates a selectable alarm, then lets the second controller rebuild the list
        // until it holds a different, validated object with the same unique identifier. If that
        // fails and the chosen alarm was turned off meanwhile, another alarm is tried. If it fails
        // while the alarm is still on, the loop ends and the assertion below fails.
        do {
            // chosen is an effectively final copy for the lambdas, since alarm is reassigned on
            // each pass.
            Alarm chosen = alarm = selectActiveAlarm(SwingSupport.find(window, AlarmsFilterTable.class));
            SwingSupport.button(window, "Validate").doClick();
            assertTrue(alarm.wasValidated);
            polledBack = TestEnvironment.waitFor(() -> {
                try {
                    update.invoke(restarted, System.currentTimeMillis());
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                return Shared.model.modelAlarms.getAlarmsList().stream().anyMatch(a -> a != chosen && a.getUniqueIdentifier().equals(chosen.getUniqueIdentifier()) && a.wasValidated);
            }, 15000);
            // the running controller's next poll gives the model back its own alarms
            assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelAlarms.getAlarmsList().contains(chosen), 15000));
            // an alarm the stand-in turned off before its validation came back is not polled back: another one is validated
        } while (!polledBack && alarm.timestampDeactivation > 0);
        assertTrue(polledBack, "validation not polled back");
    }

    /** An active alarm not validated yet, of the running controller (a row kept from a restarted one's alarms is not). */
    private static boolean selectable(Alarm alarm) {
        // All three conditions must hold, because an alarm already off or already validated could
        // not show the effects the tests wait for.
        return alarm.timestampDeactivation == 0 && !alarm.wasValidated && Shared.model.modelAlarms.getAlarmsList().contains(alarm);
    }

    private static Alarm selectActiveAlarm(AlarmsFilterTable table) throws Exception {
        // Waits up to 90 s for such an alarm among the rows, then selects rows in order and
        // returns the first selectable one. That row is left selected, and the action buttons work
        // on it.
        assertTrue(TestEnvironment.waitFor(() -> Stream.of(table.getTable().getData()).map(o -> ((AlarmWrapper) o).alarm).anyMatch(AlarmsTest::selectable), 90000), "no active alarm");
        return SwingSupport.onEdt(() -> {
            FlatTableVerticalFilter t = table.getTable();
            for (int row = 0; row < t.table.getRowCount(); row++) {
                t.table.setRowSelectionInterval(row, row);
                Alarm alarm = ((AlarmWrapper) t.getSelectedData()[0]).alarm;
                if (selectable(alarm)) {
                    return alarm;
                }
            }
            throw new AssertionError("no active alarm");
        });
    }

    /** Types the text into the input dialog that is (or is about to be) shown and accepts it. */
    private static void answerInput(String text) throws Exception {
        // The dialog is found by polling, since the caller opened it with clickLater and it may
        // not be showing yet. Setting the value closes it as an OK answer, and the last wait makes
        // sure it is gone before the next step.
        assertTrue(TestEnvironment.waitFor(() -> inputPane() != null, 10000), "no input dialog");
        JOptionPane pane = inputPane();
        SwingSupport.onEdt(() -> {
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> inputPane() == null, 5000));
    }

    private static JOptionPane inputPane() {
        // Searches every showing dialog for an option pane that asks for input, and returns null
        // when there is none.
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .flatMap(w -> SwingSupport.findAll((JDialog) w, JOptionPane.class).stream()).filter(JOptionPane::getWantsInput).findFirst().orElse(null);
    }

    @Test
    void historyListsTheAlarmsOfTheDay() throws Exception {
        WindowAlarmsManagement window = openWindow();
        // Rounds the current time down to midnight UTC by integer division by one day in
        // milliseconds; a time 1.5 days after the epoch gives exactly one day.
        long today = System.currentTimeMillis() / (24L * 3600 * 1000) * (24L * 3600 * 1000);
        // Picks a polled alarm that is on now or went off today, so the day's history must list
        // it; get() throws if there is none.
        Alarm on = Shared.model.modelAlarms.getAlarmsList().stream().filter(a -> a.timestampDeactivation == 0 || a.timestampDeactivation >= today).findFirst().get();
        SwingSupport.button(window, "Search").doClick();
        // The history table is the one whose first row is a DeviceAlarmHistorical, which tells it
        // apart from the alarm tables in the same window. It must already hold rows once the
        // Search click returns.
        FlatTableVerticalFilter history = SwingSupport.onEdt(() -> SwingSupport.findAll(window, FlatTableVerticalFilter.class).stream()
                .filter(t -> t.tableData.getData().length > 0 && t.tableData.getData()[0] instanceof DeviceAlarmHistorical).findFirst().orElse(null));
        assertNotNull(history, "no history rows");
        assertTrue(Stream.of(history.tableData.getData()).map(DeviceAlarmHistorical.class::cast)
                .anyMatch(h -> h.deviceIdentifier.equals(on.alarmInformation.deviceIdentifier) && h.alarmName.equals(on.alarmInformation.alarmName)));
    }
}
