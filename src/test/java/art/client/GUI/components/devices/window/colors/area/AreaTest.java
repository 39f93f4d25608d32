/*
 * Exercises WindowAreaNew on area-001 across its configuration, status and actions tabs. It also
 * tests a commands panel built on its own and a static day-type calculation. Window tests select a
 * tab by its translated title, then drive buttons, tables and schedules inside onEdt, often
 * reaching private fields by name through the field helper. Results are checked against the
 * server's copy from a fresh getDevices, against the model after later polls, or directly on the
 * configuration objects the panels edit in place. Both tests that force a strategy liberate it
 * again before finishing.
 */
package art.client.GUI.components.devices.window.colors.area;

import art.client.GUI.components.devices.window.colors.area.actions.PanelAreaCommands;
import art.client.GUI.components.devices.window.colors.area.actions.PanelSubAreaCommands;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfiguration;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationJunction;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationJunctionMaps;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationJunctions;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationNetwork;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationRoutes;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationStrategies;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationStrategiesCalendar;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationStrategyTimetable;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationSubareaSplits;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationSubareaTimetable;
import art.client.GUI.components.devices.window.colors.area.configuration.PanelAreaConfigurationSubareas;
import art.client.GUI.components.devices.window.colors.area.status.PanelAreaStatus;
import art.client.GUI.components.devices.window.colors.area.status.PanelAreaStatusSubarea;
import art.client.GUI.components.devices.window.colors.area.status.band.PanelAreaStatusRouteBandsChart;
import art.client.GUI.components.pictures.svg.PanelScaleVectorGraphics;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.controllers.ControllerDevice;
import art.client.invokes.InvokesColorsArea;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.schedule.PanelSchedule;
import art.library.gui.flat.schedule.ScheduleListener;
import art.library.gui.flat.schedule.ScheduleTask;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.Device;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.AreaCommands;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSpecialDay;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategy;
import art.library.model.devices.colors.area.configuration.AreaConfigurationStrategyTimetable;
import art.library.model.devices.colors.area.configuration.AreaConfigurationSubarea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/** The area window, its configuration editor, its status and its commands. */
class AreaTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Disposing after each test keeps a window from one test from staying open into the next.
        dispose(WindowAreaNew.class);
    }

    private static Area area(String identifier) throws Exception {
        // The same wait as for any device, then a cast to Area, which fails if the identifier
        // names another kind of device.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(identifier) != null, 20000), identifier);
        return (Area) Shared.model.modelDevices.getDevice(identifier);
    }

    /** The area as its server holds it now (a fresh getDevices, not the model). */
    private static Area onServer(Device device) {
        // Checked exceptions from getDevices are wrapped in IllegalStateException, so the method
        // can be called directly inside the waitFor lambdas of the save tests.
        ControllerDevice controller = (ControllerDevice) Shared.model.lcontroller.stream()
                .filter(c -> c instanceof ControllerDevice && c.getConfiguration().port == device.getDeviceInformation().serverPort).findFirst().get();
        try {
            return (Area) Arrays.stream(controller.getDevices(0L)).filter(d -> d.getIdentifier().equals(device.getIdentifier())).findFirst().orElse(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static WindowAreaNew open(String identifier, String tab) throws Exception {
        // Opens the window and waits until PanelAreaCommands is found. It then selects the outer
        // tab whose title matches the translated name, through the private flatTabbedPane field.
        GuiManager.openDeviceWindowProperties(area(identifier));
        WindowAreaNew window = frame(WindowAreaNew.class);
        find(window, PanelAreaCommands.class);
        onEdt(() -> {
            FlatTabbedPane tabs = (FlatTabbedPane) field(window, "flatTabbedPane");
            tabs.setSelectedIndex(tabs.indexOfTab(Shared.getMessage(tab)));
            return null;
        });
        return window;
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // Walks from the object's class up through each superclass and returns the first declared
        // field with that name, so private fields of a parent panel are found too. A subclass
        // field hides a same-named parent field. Throws NoSuchFieldException once the walk passes
        // Object.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The text of the row with this label in a FlatTableInput under root. */
    private static String value(Container root, String name) {
        // Returns the text of the first text component among the siblings of a JLabel whose text
        // equals the translated name. A matching label with no text sibling is passed over in
        // favour of later labels; when none qualifies an AssertionError is thrown.
        for (JLabel label : findAll(root, JLabel.class)) {
            if (Shared.getMessage(name).equals(label.getText())) {
                for (Component component : label.getParent().getComponents()) {
                    if (component instanceof JTextComponent) return ((JTextComponent) component).getText();
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void selectRow(FlatTable table, int modelRow) {
        // Callers give model rows, which are converted to view rows, so the right row is selected
        // even when the table is sorted or filtered.
        int row = table.table.convertRowIndexToView(modelRow);
        table.table.setRowSelectionInterval(row, row);
    }

    @Test
    void aJunctionExcludedAndATimetableChangedInEditModeAreSaved() throws Exception {
        WindowAreaNew window = open("area-001", "Configuration");
        PanelAreaConfiguration configuration = find(window, PanelAreaConfiguration.class);
        onEdt(() -> {
            // the first exclusion is cancelled: the configuration before the edit comes back
            for (boolean cancel : new boolean[] { true, false }) {
                button(window, "Edit").doClick();
                // Network: exclude the junction of mc-002
                FlatTable junctions = (FlatTable) field(find(configuration, PanelAreaConfigurationNetwork.class), "table1");
                Object[] rows = junctions.tableData.getData();
                for (int i = 0; i < rows.length; i++) {
                    // Rows are matched by their private identifier field; setRowSelectionInterval
                    // replaces the selection, so if several rows matched the last would be
                    // selected.
                    if ("00020".equals(field(rows[i], "identifier"))) selectRow(junctions, i);
                }
                button(window, "Exclude").doClick();
                if (cancel) {
                    button(window, "Edit").doClick();
                    assertTrue(((Area) window.getDevice()).getDeviceConfiguration().currentConfiguration.existsJunction("00020"), "Cancel");
                }
            }
            // Strategies: the working-day band of the first strategy now ends at 15:30
            FlatTabbedPane tabs = (FlatTabbedPane) field(configuration, "flatTabbedPane");
            tabs.setSelectedIndex(tabs.indexOfTab(Shared.getMessage("Strategies")));
            selectRow((FlatTable) field(find(configuration, PanelAreaConfigurationStrategies.class), "table"), 0);
            // The strategy's timetable panels are told apart by their private dayType field; the
            // one whose value is 1 is taken, and a reflection error counts as no match.
            PanelAreaConfigurationStrategyTimetable working = findAll(configuration, PanelAreaConfigurationStrategyTimetable.class).stream()
                    .filter(p -> { try { return (int) field(p, "dayType") == 1; } catch (ReflectiveOperationException e) { return false; } }).findFirst().get();
            PanelSchedule schedule = (PanelSchedule) field(working, "panelSchedule");
            ScheduleTask task = schedule.getScheduleTaskList().get(0);
            // The end of the first task is changed in place on its Calendar, which notifies
            // nobody, so each listener is then told by hand. The loop runs over a copy of the
            // list, so a listener that changes the list cannot disturb it.
            task.calendarEnd.set(Calendar.HOUR_OF_DAY, 15);
            task.calendarEnd.set(Calendar.MINUTE, 30);
            for (ScheduleListener listener : List.copyOf((List<ScheduleListener>) field(schedule, "listeners"))) listener.scheduleTaskChanged(task);
            button(window, "Save").doClick();
            return null;
        });
        // Polls the server until the junction is gone. The saved configuration must keep junction
        // 00011 and drop 00020 from the second subarea. Its first timetable must end at 930
        // minutes (15 × 60 + 30) with its start left at 420.
        assertTrue(TestEnvironment.waitFor(() -> !onServer(window.getDevice()).getDeviceConfiguration().currentConfiguration.existsJunction("00020"), 10000));
        AreaConfigurationArea saved = onServer(window.getDevice()).getDeviceConfiguration().currentConfiguration;
        assertTrue(saved.existsJunction("00011"));
        assertFalse(saved.lsubarea.get(1).ljunction.contains("00020"), "the subarea loses the junction too");
        AreaConfigurationStrategyTimetable timetable = saved.lstrategy.get(0).lstrategyTimetable.get(0);
        assertEquals(15 * 60 + 30, timetable.minutesEnd);
        assertEquals(7 * 60, timetable.minutesStart);
    }

    @Test
    void aJunctionMapIsUploadedInEditModeAndKeptByTheAreaServer() throws Exception {
        WindowAreaNew window = open("area-001", "Configuration");
        PanelAreaConfiguration configuration = find(window, PanelAreaConfiguration.class);
        // A small SVG is written to a temporary file, deleted when the JVM exits, to serve as the
        // uploaded map.
        File svg = File.createTempFile("junction", ".svg");
        svg.deleteOnExit();
        Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"60\" height=\"60\"><circle cx=\"30\" cy=\"30\" r=\"20\"/></svg>");
        onEdt(() -> {
            FlatTabbedPane tabs = (FlatTabbedPane) field(configuration, "flatTabbedPane");
            tabs.setSelectedIndex(tabs.indexOfTab(Shared.getMessage("Junctions")));
            FlatTable junctions = (FlatTable) field(find(configuration, PanelAreaConfigurationJunctions.class), "tableJunctions");
            // A route is chosen on the Routes panel before the junction, so the check after Edit
            // can show that a selection on a hidden tab adds no route buttons.
            selectRow((FlatTable) field(find(configuration, PanelAreaConfigurationRoutes.class), "tableRoutes"), 0);
            selectRow(junctions, 0);
            // an update of the status alone keeps the chosen junction; a changed information reloads the configuration
            window.getDevice().lastTimestampUpdate++;
            // timer() is called directly to run one refresh. Raising the timestamps on the
            // window's own device makes that refresh see a change without waiting for a poll.
            window.timer();
            assertEquals(1, junctions.table.getSelectedRowCount(), "status update");
            window.getDevice().lastTimestampUpdate++;
            window.getDevice().lastTimestampInformationUpdate++;
            window.timer();
            assertEquals(0, junctions.table.getSelectedRowCount(), "information update");
            selectRow(junctions, 0);
            // Edit pressed while the Junctions tab is shown: the junction chosen again gets its edit buttons at once,
            // and the route chosen on the hidden Routes tab adds none
            button(window, "Edit").doClick();
            // String.valueOf turns a null button text into the string null, so buttons without
            // text cannot throw here.
            assertFalse(findAll(window, AbstractButton.class).stream().anyMatch(b -> String.valueOf(b.getText()).contains("Add route")), "Add route");
            selectRow(junctions, 0);
            FlatTabbedPane junction = (FlatTabbedPane) field(find(configuration, PanelAreaConfigurationJunction.class), "flatTabbedPane");
            junction.setSelectedIndex(junction.indexOfTab(Shared.getMessage("Maps")));
            return null;
        });
        // Map opens a file chooser, so it is clicked later, off the event thread, and chooseFile
        // answers with the SVG.
        clickLater(button(window, "Map"));
        chooseFile(svg);
        byte[] expected = Files.readAllBytes(svg.toPath());
        // The upload is checked on the server. getMap for junction 00011 with the argument
        // Junction must return exactly the bytes written, retried for up to 10 seconds, and
        // exceptions count as a miss.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return Arrays.equals(expected, InvokesColorsArea.getMap((Area) window.getDevice(), "00011", "Junction"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // on the EDT: the upload's click shows the map after the server took it
        assertNotNull(onEdt(() -> findAll(find(configuration, PanelAreaConfigurationJunctionMaps.class), PanelScaleVectorGraphics.class).get(0).getDiagram()));
    }

    @Test
    void theStatusShowsEachSubareaAndTheRouteBands() throws Exception {
        WindowAreaNew window = open("area-001", "Status");
        PanelAreaStatus status = find(window, PanelAreaStatus.class);
        // At least two subarea panels must be shown, and the first one's Control mode row must
        // hold some text.
        assertTrue(findAll(status, PanelAreaStatusSubarea.class).size() >= 2);
        assertFalse(value(find(status, PanelAreaStatusSubarea.class), "Control mode").isEmpty());
        PanelAreaStatusRouteBandsChart chart = find(status, PanelAreaStatusRouteBandsChart.class);
        // The chart's private route field is filled after the panel appears, so it is polled for 5
        // seconds before its route name is compared with R1.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return field(chart, "route") != null;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, 5000));
        assertEquals("R1", ((art.library.model.devices.colors.area.status.AreaStatusRoute) field(chart, "route")).route);
    }

    @Test
    void aForcedStrategyReachesTheStatusAndIsLiberated() throws Exception {
        WindowAreaNew window = open("area-001", "Actions");
        PanelAreaCommands commands = find(window, PanelAreaCommands.class);
        onEdt(() -> {
            button(commands, "Force strategy").doClick();
            FlatComboBox strategy = find(commands, FlatComboBox.class);
            // setSelectedItem matches by equals, so the item chosen is the one equal to Integer 2.
            strategy.setSelectedItem(2);
            button(window, "Send").doClick();
            return null;
        });
        // Every subarea in the model must report a forced strategy with control mode 5 before the
        // strategy is liberated.
        assertTrue(TestEnvironment.waitFor(() -> ((Area) Shared.model.modelDevices.getDevice("area-001")).getDeviceStatus().lsubarea.stream().allMatch(s -> s.forced > 0 && s.controlMode == 5), 10000),
                "strategy 2 runs its subareas in local control");
        onEdt(() -> {
            button(commands, "Liberate strategy").doClick();
            button(window, "Send").doClick();
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> ((Area) Shared.model.modelDevices.getDevice("area-001")).getDeviceStatus().lsubarea.stream().allMatch(s -> s.forced == 0), 10000));
        // Disposed here instead of waiting for AfterEach, so the window opened next is built from
        // the status after liberation.
        dispose(WindowAreaNew.class);

        // a window opened now shows the subarea as not forced
        WindowAreaNew again = open("area-001", "Status");
        // An empty Forced row shows a subarea that is not forced.
        assertEquals("", value(find(again, PanelAreaStatusSubarea.class), "Forced"));
    }

    @Test
    void clickingTheActiveLinksModeAgainKeepsLinksShownAsTheMode() throws Exception {
        WindowAreaNew window = open("area-001", "Configuration");
        onEdt(() -> {
            button(window, "Edit").doClick();
            // Links is clicked twice in edit mode. The second click on the already active mode
            // must leave it selected rather than toggle it off, and Junctions stays unselected;
            // the final Edit leaves edit mode.
            button(window, "Links").doClick();
            button(window, "Links").doClick();
            assertTrue(button(window, "Links").isSelected());
            assertFalse(button(window, "Junctions").isSelected());
            button(window, "Edit").doClick();
            return null;
        });
    }

    @Test
    void anOpenStatusFollowsAForcedStrategy() throws Exception {
        WindowAreaNew window = open("area-001", "Actions");
        // The status panel is taken from the already open window, so the test checks that this
        // panel updates in place rather than a freshly opened one.
        PanelAreaStatusSubarea subarea = find(window, PanelAreaStatusSubarea.class);
        PanelAreaCommands commands = find(window, PanelAreaCommands.class);
        onEdt(() -> {
            button(commands, "Force strategy").doClick();
            find(commands, FlatComboBox.class).setSelectedItem(2);
            button(window, "Send").doClick();
            return null;
        });
        // The liberate runs in finally, so the forced strategy is undone on the server even when
        // the wait fails, and later tests on area-001 start unforced.
        try {
            assertTrue(TestEnvironment.waitFor(() -> !value(subarea, "Forced").isEmpty(), 10000), "forced");
        } finally {
            onEdt(() -> {
                button(commands, "Liberate strategy").doClick();
                button(window, "Send").doClick();
                return null;
            });
            assertTrue(TestEnvironment.waitFor(() -> ((Area) Shared.model.modelDevices.getDevice("area-001")).getDeviceStatus().lsubarea.stream().allMatch(s -> s.forced == 0), 10000), "liberated");
        }
    }

    @Test
    void subareaCycleCommandsGetOneEntryPerSubarea() throws Exception {
        Area area = area("area-001");
        // The panel is built outside any window and fills the given AreaCommands in place, so its
        // entries can be read directly afterwards.
        AreaCommands commands = new AreaCommands();
        PanelSubAreaCommands panel = onEdt(() -> {
            PanelSubAreaCommands result = new PanelSubAreaCommands();
            result.initialise(area, commands);
            // force 75 s on the first subarea, then liberate (the default) the next one
            findAll(result, FlatCheckBox.class).stream().filter(c -> "Force cycle".equals(c.getText())).findFirst().get().doClick();
            find(result, FlatTextField.class).setText("75");
            button(result, "Add subarea").doClick();
            findAll(result, FlatCheckBox.class).stream().filter(c -> Shared.getMessage("Liberate cycle").equals(c.getText())).findFirst().get().doClick();
            button(result, "Add subarea").doClick();
            return result;
        });
        assertEquals(2, commands.subarea.size());
        assertEquals("SA1", commands.subarea.get(0).subarea);
        assertEquals(75, commands.subarea.get(0).forceCycle);
        assertNull(commands.subarea.get(0).liberateCycle);
        assertEquals("SA2", commands.subarea.get(1).subarea);
        assertEquals(Boolean.TRUE, commands.subarea.get(1).liberateCycle);
        // With both subareas used, none is left to offer, and one table lists the two commands.
        assertEquals(0, panel.getAvailableSubareas(area).length, "no subarea is offered twice");
        assertTrue(findAll(panel, FlatTable.class).stream().anyMatch(t -> t.getData().length == 2), "the current commands are shown");
    }

    @Test
    void aDateRunsAsItsWeekdaysKindUnlessASpecialDaySaysOtherwise() {
        AreaConfigurationArea configuration = new AreaConfigurationArea();
        // Two consecutive special days are added: one with the holiday-vigil kind and one with
        // kind 0. The asserts show that kind 0 falls back to the weekday's own kind. The same
        // month and day in another year is not special, so special days match on year as well.
        configuration.lspecialDay.add(specialDay(2026, 12, 8, AreaConfigurationStrategy.DAY_HOLIDAY_VIGIL));
        configuration.lspecialDay.add(specialDay(2026, 12, 9, 0));
        assertEquals(AreaConfigurationStrategy.DAY_WORKING, dayType(configuration, 2026, 12, 7), "Monday");
        assertEquals(AreaConfigurationStrategy.DAY_SATURDAY, dayType(configuration, 2026, 12, 12));
        assertEquals(AreaConfigurationStrategy.DAY_HOLIDAY_SUNDAY, dayType(configuration, 2026, 12, 13));
        assertEquals(AreaConfigurationStrategy.DAY_HOLIDAY_VIGIL, dayType(configuration, 2026, 12, 8), "a special Tuesday");
        assertEquals(AreaConfigurationStrategy.DAY_WORKING, dayType(configuration, 2026, 12, 9), "a special day without a kind");
        assertEquals(AreaConfigurationStrategy.DAY_WORKING, dayType(configuration, 2025, 12, 8), "another year");
    }

    private static AreaConfigurationSpecialDay specialDay(int year, int month, int day, int dayType) {
        AreaConfigurationSpecialDay special = new AreaConfigurationSpecialDay();
        special.year = year;
        special.month = month;
        special.day = day;
        special.dayType = dayType;
        return special;
    }

    private static int dayType(AreaConfigurationArea configuration, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() removes the current time and all other fields, leaving midnight. Calendar months
        // are zero-based, so the one-based month is reduced by one.
        date.clear();
        date.set(year, month - 1, day);
        return PanelAreaConfigurationStrategiesCalendar.getDayType(configuration, date);
    }

    /** Edit pressed, the Subareas tab shown and its first subarea chosen (on the EDT). */
    private static void editFirstSubarea(WindowAreaNew window, PanelAreaConfiguration configuration) throws Exception {
        // Must run on the event thread. It presses Edit, which toggles edit mode, so calling it
        // twice would leave the edit.
        button(window, "Edit").doClick();
        FlatTabbedPane tabs = (FlatTabbedPane) field(configuration, "flatTabbedPane");
        tabs.setSelectedIndex(tabs.indexOfTab(Shared.getMessage("Subareas")));
        selectRow((FlatTable) field(find(configuration, PanelAreaConfigurationSubareas.class), "tableSubareas"), 0);
    }

    @Test
    void aRemovedSplitTakesThePlanTimetableOfItsNumberWithIt() throws Exception {
        WindowAreaNew window = open("area-001", "Configuration");
        PanelAreaConfiguration configuration = find(window, PanelAreaConfiguration.class);
        AreaConfigurationSubarea subarea = onEdt(() -> {
            editFirstSubarea(window, configuration);
            // This is the subarea object the splits panel edits in place, so changes made through
            // the panel show in it directly.
            return (AreaConfigurationSubarea) field(find(configuration, PanelAreaConfigurationSubareaSplits.class), "subAreaConfiguration");
        });
        assertEquals(List.of(1, 2), subarea.lplanTimetable.stream().map(t -> t.plan).toList());
        onEdt(() -> {
            PanelAreaConfigurationSubareaSplits panel = find(configuration, PanelAreaConfigurationSubareaSplits.class);
            ((FlatTable) field(panel, "tableSplits")).setSelectedObjects(new Object[] { subarea.lsplit.get(1) });
            ((FlatButton) field(panel, "buttonRemoveSplit")).doClick();
            ((FlatButton) field(panel, "buttonAddSplit")).doClick();
            return null;
        });
        assertEquals(2, subarea.lsplit.size());
        assertEquals(1, subarea.lsplit.get(0).number);
        assertEquals(List.of(1), subarea.lplanTimetable.stream().map(t -> t.plan).toList());
    }

    @Test
    void anIntervalRemovedFromAPlanTimetableLeavesTheTimetable() throws Exception {
        WindowAreaNew window = open("area-001", "Configuration");
        PanelAreaConfiguration configuration = find(window, PanelAreaConfiguration.class);
        AreaConfigurationSubarea subarea = onEdt(() -> {
            editFirstSubarea(window, configuration);
            PanelAreaConfigurationSubareaTimetable panel = find(configuration, PanelAreaConfigurationSubareaTimetable.class);
            selectRow((FlatTable) field(panel, "tableTimetables"), 0);
            PanelSchedule schedule = (PanelSchedule) field(panel, "panelSchedule");
            // The first task of the first timetable's schedule is deleted through the schedule.
            // The timetable itself must remain, with an empty weekly list.
            schedule.deleteObject(schedule.getScheduleTaskList().get(0));
            return (AreaConfigurationSubarea) field(panel, "subAreaConfiguration");
        });
        assertEquals(List.of(), subarea.lplanTimetable.get(0).weekly);
    }
}
