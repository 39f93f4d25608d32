/*
 * Drives the RTZ32 controller, route and zone windows end to end against the environment started
 * once for the class, checking both what the windows show and the commands they send. Each test
 * looks devices up in the shared model, opens a window through GuiManager and polls with
 * TestEnvironment.waitFor until the expected frame, panel or device state appears. It then
 * disposes the window, so frames found by type in later tests are their own. Private panel fields
 * and methods are reached by reflection, and Swing state is read or changed on the event thread
 * through invokeAndWait or SwingSupport.onEdt. Tests share the same devices, so forcings, versions
 * and offsets left by one test stay visible to the others.
 */
package art.client.GUI.components.devices.window.colors.rtz;

import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_PanelCommandsComputerModeForcings;
import art.client.GUI.components.devices.window.colors.rtz.coordination.RTZ32_PanelCoordination;
import art.client.GUI.components.devices.window.colors.rtz.send.RTZ32_PanelSend;
import art.client.GUI.components.devices.window.colors.rtz.status.RTZ32_PanelStatus;
import art.client.GUI.components.devices.window.colors.rtz.status.tabs.RTZ32_PanelStatusGeneral;
import art.client.GUI.components.devices.window.colors.rtz_route.WindowRouteRTZ32;
import art.client.GUI.components.devices.window.colors.rtz_zone.WindowZoneRTZ32;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.invokes.Invokes;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Computer;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Forcings;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Plan;
import art.library.model.devices.colors.controller.RTZ32.information.RTZ32_Information_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.jupiter.api.Assertions.*;

class RTZ32Test {

    /**
     * Runs once before any test; every lookup below depends on the devices this start leaves in
     * Shared.model and on TestEnvironment.server.
     */
    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * The cast throws ClassCastException if the identifier belongs to another device type. Waits
     * call this again instead of keeping the result, so each poll reads whatever object the model
     * holds for the identifier at that moment.
     */
    private static RTZ32_Controller controller(String identifier) {
        return (RTZ32_Controller) Shared.model.modelDevices.getDevice(identifier);
    }

    /**
     * Takes the first device registered under the RTZ32_Area class name; get(0) throws if the
     * model has none.
     */
    private static RTZ32_Area area() {
        return (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
    }

    /**
     * Frame.getFrames also returns disposed frames, so only showing ones count; if several are
     * showing, any one of them may be returned.
     */
    private static Optional<Frame> frame(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing()).findAny();
    }

    /**
     * Searches the whole component tree below root and returns any match, not necessarily the
     * first in layout order.
     */
    private static <T> Optional<T> component(Component root, Class<T> type) {
        return components(root).filter(type::isInstance).map(type::cast).findAny();
    }

    /**
     * Yields the component itself and then, recursively, every child of each Container, so a
     * stream over a frame covers all its nested panels.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(RTZ32Test::components))
                : Stream.of(component);
    }

    /**
     * Uses getDeclaredField on the runtime class only, so a field declared in a superclass throws
     * NoSuchFieldException. The waits below treat a null result as a panel that has not built that
     * member yet.
     */
    private static Object field(Object object, String name) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Disposes every frame of the type, showing or not, and blocks until the event thread has done
     * it, so later frame() lookups cannot find it.
     */
    private static void dispose(Class<?> type) throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(type::isInstance).forEach(Frame::dispose));
    }

    /**
     * Only forcings.plan is filled; deviceIdentifier and all other parts stay as the constructor
     * leaves them, so callers set the identifier when the command is sent directly.
     */
    private static RTZ32_ControllerCommands planForcing(int plan) {
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.forcings = new RTZ32_Commands_Forcings();
        commands.forcings.plan = new RTZ32_Commands_Plan();
        commands.forcings.plan.number = plan;
        return commands;
    }

    @Test
    void controllerWindowShowsStatusAndAForcedPlan() throws Exception {
        RTZ32_Controller controller = controller("rtz-001");
        GuiManager.openDeviceWindowProperties(controller);
        // The status panel can appear after openDeviceWindowProperties returns, so its presence
        // inside a showing WindowRTZ32 is polled for up to 10000 ms.
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelStatus.class)).isPresent(), 10000));
        // Precondition: the controller already reports a running plan before any forcing is sent.
        assertTrue(controller.getDeviceStatus().rtz32.plan.number > 0);

        RTZ32_ControllerCommands commands = planForcing(9);
        commands.deviceIdentifier = controller.getIdentifier();
        // An empty response Optional counts as a failure through orElse(false).
        assertTrue(InvokesColorsRTZ32.sendCommandsResponse(controller, commands).orElse(false));
        // The forced plan arrives as a later device update, so the controller is looked up afresh
        // on each poll for up to 15000 ms.
        assertTrue(TestEnvironment.waitFor(() -> controller("rtz-001").getDeviceStatus().rtz32.forcings.plan.number == 9, 15000));
        dispose(WindowRTZ32.class);
    }

    @Test
    void planModeThreeIsShownAsDelayedOrders() throws Exception {
        // Works on a clone so that setting planMode does not change the device held in the shared
        // model.
        RTZ32_Controller controller = Serialization.clone(controller("rtz-001"));
        controller.getDeviceStatus().rtz32.general.planMode = 3;
        RTZ32_PanelStatusGeneral panel = art.client.SwingSupport.onEdt(() -> new RTZ32_PanelStatusGeneral(controller));
        // Reads the panel's private table and expects plan mode 3 in the "Plan mode" row to show
        // the "Delayed orders" text. Both are taken through Shared.getMessage, so the check holds
        // in any message language.
        assertEquals(Shared.getMessage("Delayed orders"), ((FlatTableInput) field(panel, "table")).getValue(Shared.getMessage("Plan mode")));
    }

    @Test
    void realtimeIsSwitchedOnByTheToggleAndOffWhenTheWindowCloses() throws Exception {
        GuiManager.openDeviceWindowProperties(controller("rtz-002"));
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelStatus.class)).isPresent(), 10000));
        RTZ32_PanelStatus status = frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelStatus.class)).get();
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                // The toggle field stays null until the status panel has built it, so the wait
                // polls for it.
                return field(status, "buttonRealtime") != null;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, 10000));
        javax.swing.AbstractButton toggle = (javax.swing.AbstractButton) field(status, "buttonRealtime");
        SwingUtilities.invokeAndWait(() -> {
            // Clicking only when unselected leaves the toggle on in either case; clicking a
            // selected toggle would switch realtime off instead.
            if (!toggle.isSelected()) {
                toggle.doClick();
            }
        });
        // getDeviceRealtime can be null until the first realtime data arrives, hence the null
        // check before reading junctionRealtime.
        assertTrue(TestEnvironment.waitFor(() -> controller("rtz-002").getDeviceRealtime() != null && controller("rtz-002").getDeviceRealtime().rtz32.junctionRealtime, 10000));
        // Closing sends realtime off in the background
        dispose(WindowRTZ32.class);
        assertTrue(TestEnvironment.waitFor(() -> !controller("rtz-002").getDeviceRealtime().rtz32.junctionRealtime, 15000));
    }

    @Test
    void tablesAreReadAndAVersionIsSavedAndOpenedAgain() throws Exception {
        RTZ32_Controller controller = controller("rtz-003");
        GuiManager.openDeviceWindowProperties(controller);
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelSend.class)).isPresent(), 10000));
        RTZ32_PanelSend send = frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelSend.class)).get();
        // the window has built the panel's tabs (its first reload), as when a user can press Read
        String historical = Shared.getMessage("Historical");
        // The "Historical" tab is the sign that the panel's tabs exist, so readTables has the
        // components it needs.
        assertTrue(TestEnvironment.waitFor(() -> components(send).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast)
                .anyMatch(tabs -> IntStream.range(0, tabs.getTabCount()).anyMatch(i -> historical.equals(tabs.getTitleAt(i)))), 10000));
        // readTables is private and takes an ActionEvent; it is invoked with null, as no field of
        // the event is needed here.
        Method read = RTZ32_PanelSend.class.getDeclaredMethod("readTables", ActionEvent.class);
        read.setAccessible(true);
        // Read waits for the controller's reading status, then shows the tables read in a tab of their own.
        // Off the event thread, as its menu item runs it (it waits on the controller's reading status).
        java.util.concurrent.CompletableFuture.runAsync(() -> {
            try {
                read.invoke(send, (ActionEvent) null);
            } catch (ReflectiveOperationException e) {
                // Wraps the reflective failure so the async task completes exceptionally instead
                // of requiring a checked exception.
                throw new IllegalStateException(e);
            }
        });
        String current = Shared.getMessage("Current tables");
        // Reading waits on the controller, so up to 20000 ms are allowed for the "Current tables"
        // tab to appear.
        assertTrue(TestEnvironment.waitFor(() -> components(send).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast)
                .anyMatch(tabs -> IntStream.range(0, tabs.getTabCount()).anyMatch(i -> current.equals(tabs.getTitleAt(i)))), 20000));
        // the read's monitor tells it finished (answered here, or it stays open for the next test's dialogs)
        assertEquals(Shared.getMessage("Finished reading tables"), art.client.SwingSupport.answerDialog());
        // a device update reloads the window: the tab stays until the user closes it
        SwingUtilities.invokeAndWait(() -> ((WindowRTZ32) frame(WindowRTZ32.class).get()).reload());
        assertTrue(components(send).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast)
                .anyMatch(tabs -> IntStream.range(0, tabs.getTabCount()).anyMatch(i -> current.equals(tabs.getTitleAt(i)))));
        // a change of the controller's configuration reaches Working copies, and the tab read stays
        RTZ32_Controller changed = Serialization.clone(controller("rtz-003"));
        // The timestamp makes the description unique per run, so the wait below cannot match text
        // left by an earlier run.
        String changedDescription = "Changed " + System.currentTimeMillis();
        // Edits the first program entry that is neither null nor empty; orElseThrow fails the test
        // if the configuration has none.
        Arrays.stream(changed.getDeviceConfiguration().rtz32.programs).filter(p -> p != null && !p.isEmpty()).findFirst().orElseThrow().description = changedDescription;
        assertTrue(Invokes.saveDevice(changed));
        FlatTabbedPane sendTabs = components(send).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast)
                .filter(tabs -> tabs.indexOfTab(Shared.getMessage("Working copies")) >= 0).findAny().orElseThrow();
        // Looks only inside the component at tab index 1 for a text component showing the new
        // description, allowing 15000 ms for the update to arrive.
        assertTrue(TestEnvironment.waitFor(() -> components(sendTabs.getComponentAt(1))
                .anyMatch(c -> c instanceof JTextComponent && changedDescription.equals(((JTextComponent) c).getText())), 15000));
        assertTrue(sendTabs.indexOfTab(current) >= 0);

        // choosing Recordings and going back to Status, or Recordings' own sub-tabs, leaves the tool bar's separators as they were
        WindowRTZ32 window = (WindowRTZ32) frame(WindowRTZ32.class).get();
        FlatTabbedPane windowTabs = components(window).filter(FlatTabbedPane.class::isInstance).map(FlatTabbedPane.class::cast)
                .filter(tabs -> tabs.indexOfTab(Shared.getMessage("Recordings")) >= 0).findAny().orElseThrow();
        // Counts the separators and filler boxes in the window's menu button bar; switching tabs
        // must leave this count unchanged.
        Callable<Long> separators = () -> Arrays.stream(window.getMenuButtons().getComponents()).filter(c -> c instanceof JSeparator || c instanceof Box.Filler).count();
        // The baseline is taken with Status selected, on the event thread, so the count follows
        // the selection change.
        long before = art.client.SwingSupport.onEdt(() -> {
            windowTabs.setSelectedIndex(windowTabs.indexOfTab(Shared.getMessage("Status")));
            return separators.call();
        });
        // Three round trips mean any separators added on each switch would pile up and change the
        // count.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> {
                windowTabs.setSelectedIndex(windowTabs.indexOfTab(Shared.getMessage("Recordings")));
                windowTabs.setSelectedIndex(windowTabs.indexOfTab(Shared.getMessage("Status")));
            });
        }
        assertEquals(before, art.client.SwingSupport.onEdt(separators));
        // A second baseline is taken with Recordings selected, since that tab may show a different
        // set of buttons than Status.
        long recordings = art.client.SwingSupport.onEdt(() -> {
            windowTabs.setSelectedIndex(windowTabs.indexOfTab(Shared.getMessage("Recordings")));
            return separators.call();
        });
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> {
                sendTabs.setSelectedIndex(1);
                sendTabs.setSelectedIndex(0);
            });
        }
        assertEquals(recordings, art.client.SwingSupport.onEdt(separators));
        dispose(WindowRTZ32.class);

        // The plan is read from the reference fetched at the start of the test.
        int plan = controller.getDeviceStatus().rtz32.plan.number;
        RTZ32_Information_Program program = InvokesColorsRTZ32.getProgram(controller, plan).orElseThrow();
        assertEquals(plan, program.program);
        assertNotNull(program.configuration.rtz32.getProgram(plan));

        // The listing range runs from 1000 ms before the save to 1000 ms after it, so the new
        // version falls inside even with a small clock gap.
        long from = System.currentTimeMillis() - 1000;
        String description = "Version " + from;
        assertTrue(InvokesColorsRTZ32.saveVersion(controller, description).get());
        List<RTZ32_Persistent_Configuration> versions = InvokesColorsRTZ32.listConfigurationsIgnoreException(controller, from, System.currentTimeMillis() + 1000).orElseThrow().configurations;
        // The version is picked out by its unique description, then opened by its datetime in
        // milliseconds.
        RTZ32_Persistent_Configuration saved = versions.stream().filter(v -> description.equals(v.description)).findAny().orElseThrow();
        RTZ32_Persistent_Configuration opened = InvokesColorsRTZ32.getConfigurationIgnoreException(controller, saved.datetime.getTime()).orElseThrow();
        assertEquals(description, opened.description);
        assertNotNull(opened.configuration);
    }

    @Test
    void routeManagerSavesAnOffsetToWorkingCopiesWithUndoAndRedo() throws Exception {
        // Uses the first route of the area's configuration; get(0) throws if there is none.
        RTZ32_AreaInformation_Route route = area().getDeviceConfiguration().routes.get(0);
        GuiManager.newRouteManagerWindow(route);
        // Route windows get up to 30000 ms. On failure, the message lists the texts and class
        // names found in any route window to show how far it got.
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRouteRTZ32.class).flatMap(f -> component(f, RTZ32_PanelCoordination.class)).isPresent(), 30000),
                () -> Arrays.stream(Frame.getFrames()).filter(WindowRouteRTZ32.class::isInstance).flatMap(RTZ32Test::components).map(c -> c instanceof javax.swing.text.JTextComponent ? ((javax.swing.text.JTextComponent) c).getText() : c.getClass().getSimpleName()).distinct().toList().toString());
        RTZ32_PanelCoordination panel = frame(WindowRouteRTZ32.class).flatMap(f -> component(f, RTZ32_PanelCoordination.class)).get();
        Method load = RTZ32_PanelCoordination.class.getDeclaredMethod("load", ActionEvent.class);
        load.setAccessible(true);
        // Restore is the panel's private load method, wrapped so it can be queued on the event
        // thread.
        Runnable restore = () -> {
            try {
                load.invoke(panel, (ActionEvent) null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        // Edit once the controllers' realtime has moved on: Restore on the route as opened, and again
        // right after a Restore, restores without asking
        String first = panel.getCurrent().junctions.get(0).identifier;
        // Keeps the current realtime object; the wait below holds until the model has a different
        // object, meaning a newer update has come in.
        Object realtime = controller(first).getDeviceRealtime();
        assertTrue(TestEnvironment.waitFor(() -> controller(first).getDeviceRealtime() != realtime, 10000));
        SwingUtilities.invokeAndWait(() -> panel.edit(true));
        String ask = Shared.getMessage("Current changes will be lost") + "\n";
        for (int i = 0; i < 2; i++) {
            // Events run in order on the event thread, so the check queued by onEdt runs after
            // restore, or while its modal dialog is open, and would find the question.
            SwingUtilities.invokeLater(restore);
            assertFalse(art.client.SwingSupport.onEdt(() -> Arrays.stream(java.awt.Window.getWindows()).filter(java.awt.Window::isShowing).flatMap(RTZ32Test::components)
                    .anyMatch(c -> c instanceof javax.swing.JOptionPane && ask.equals(((javax.swing.JOptionPane) c).getMessage()))));
        }
        // Arrays let the lambda run on the event thread hand its results back to the test thread.
        int[] offsets = new int[2];
        String[] loaded = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                RTZ32_AreaInformation_Junction junction = panel.getCurrent().junctions.get(1);
                // Keeps the offset text as loaded, to compare with what Restore brings back later.
                loaded[0] = panel.footer.diagram_Coordination_Footer_Values.getTextField(junction).orElseThrow().getText();
                panel.selectCbox(panel.footer.diagram_Coordination_Footer_Values.getCheck(junction).orElseThrow());
                assertNotNull(junction.workingProgram);
                int before = junction.workingProgram.configuration.rtz32.getProgram(junction.workingProgram.program).offset;
                int cycle = junction.workingProgram.configuration.rtz32.getProgram(junction.workingProgram.program).getCycleNoRetractables();
                // Example: before 10 with a cycle of 90 gives (10+7)%90 = 17. With a cycle of 0
                // the modulus is 8, so before 3 gives 10%8 = 2. Math.max keeps the modulus at
                // least 8 and so never zero.
                int after = (before + 7) % Math.max(cycle, 8);
                FlatTextField field = panel.footer.diagram_Coordination_Footer_Values.getTextField(junction).orElseThrow();
                field.setText(String.valueOf(after));
                // Fires the field's action listeners as pressing Enter would, so the panel applies
                // the typed offset to the junction's working program.
                Stream.of(field.getActionListeners()).forEach(l -> l.actionPerformed(new ActionEvent(field, 0, "")));
                assertEquals(after, junction.workingProgram.configuration.rtz32.getProgram(junction.workingProgram.program).offset);
                offsets[0] = before;
                offsets[1] = after;
                Method save = RTZ32_PanelCoordination.class.getDeclaredMethod("save", ActionEvent.class);
                save.setAccessible(true);
                save.invoke(panel, (ActionEvent) null);

                // Undo goes back to the offset before the edit, redo to the edited one
                panel.undo();
                RTZ32_AreaInformation_Junction undone = panel.getCurrent().junctions.get(1);
                // If undo leaves no working program, the offset counts as the original one.
                assertEquals(before, undone.workingProgram == null ? before : undone.workingProgram.configuration.rtz32.getProgram(undone.workingProgram.program).offset);
                panel.redo();
                RTZ32_AreaInformation_Junction redone = panel.getCurrent().junctions.get(1);
                assertEquals(after, redone.workingProgram.configuration.rtz32.getProgram(redone.workingProgram.program).offset);
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        });
        RTZ32_AreaInformation_Junction junction = panel.getCurrent().junctions.get(1);
        // Reads the working program back from the server, so the check covers the saved copy and
        // not just the panel's in-memory state.
        RTZ32_Information_Program working = InvokesColorsRTZ32.getProgram(controller(junction.identifier), junction.workingProgram.program).orElseThrow();
        assertEquals(offsets[1], working.configuration.rtz32.getProgram(working.program).offset);
        // the copy is the controller's program now: its configuration, which Recordings > Working copies shows, follows
        assertTrue(TestEnvironment.waitFor(() -> controller(junction.identifier).getDeviceConfiguration().rtz32.getProgram(working.program).offset == offsets[1], 15000));

        // After an edit Restore asks first, then brings back the route as it was loaded
        SwingUtilities.invokeLater(restore);
        // answerDialog returns the message of the shown dialog and answers it, letting Restore
        // proceed.
        assertEquals(ask, art.client.SwingSupport.answerDialog());
        // After the answered Restore, the second junction's offset text matches the value saved
        // before the edit.
        assertEquals(loaded[0], art.client.SwingSupport.onEdt(() -> panel.footer.diagram_Coordination_Footer_Values.getTextField(panel.getCurrent().junctions.get(1)).orElseThrow().getText()));

        // The Options menu's check items read without the mnemonic mark
        Method options = RTZ32_PanelCoordination.class.getDeclaredMethod("options");
        options.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                options.invoke(panel);
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        });
        // Every window is searched, since the menu's check items may sit in a popup window of
        // their own.
        List<String> labels = Arrays.stream(java.awt.Window.getWindows()).flatMap(RTZ32Test::components)
                .filter(FlatMenuItemCheck.class::isInstance).map(c -> ((FlatMenuItemCheck) c).getText()).toList();
        // The non-empty check keeps the test from passing when no menu was found at all.
        assertTrue(!labels.isEmpty() && labels.stream().noneMatch(l -> l.contains("&")), labels::toString);
        // Closes the open menu so it does not stay on screen for later tests.
        SwingUtilities.invokeAndWait(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
        dispose(WindowRouteRTZ32.class);
    }

    @Test
    void zoneManagerSendsTheMacroCommandToEveryJunction() throws Exception {
        // Uses the first zone of the area's configuration; the junctions of that zone are the ones
        // checked below.
        RTZ32_AreaInformation_Zone zone = area().getDeviceConfiguration().zones.get(0);
        GuiManager.newZoneManagerWindow(zone);
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowZoneRTZ32.class).isPresent(), 10000));
        WindowZoneRTZ32 window = (WindowZoneRTZ32) frame(WindowZoneRTZ32.class).get();
        // The send button is built after the frame appears, so the wait polls for the private
        // field.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return field(window, "buttonSend") != null;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, 10000));
        // This is the window's own commands object, changed in place, so its send button sends the
        // plan 11 forcing.
        RTZ32_ControllerCommands commands = (RTZ32_ControllerCommands) field(window, "commands");
        commands.forcings = planForcing(11).forcings;
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((FlatButton) field(window, "buttonSend")).doClick();
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        });
        // Every junction of the zone must report forced plan 11, read afresh from the model on
        // each poll.
        assertTrue(TestEnvironment.waitFor(() -> zone.junctions.stream().allMatch(j -> controller(j.identifier).getDeviceStatus().rtz32.forcings.plan.number == 11), 15000));
        // the junction table shows the new plan
        javax.swing.JTable table = ((art.library.gui.flat.table.FlatTable) field(window, "table")).table;
        assertTrue(TestEnvironment.waitFor(() -> table.getRowCount() > 0 && IntStream.range(0, table.getRowCount())
                .allMatch(row -> "11".equals(String.valueOf(table.getValueAt(row, table.getColumnModel().getColumnIndex("Plan"))).trim())), 15000));
        dispose(WindowZoneRTZ32.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    void closingRetriesRealtimeOffWhileTheControllerRefuses() throws Exception {
        RTZ32_Controller controller = controller("rtz-003");
        GuiManager.openDeviceWindowProperties(controller);
        assertTrue(TestEnvironment.waitFor(() -> frame(WindowRTZ32.class).flatMap(f -> component(f, RTZ32_PanelStatus.class)).isPresent(), 10000));
        RTZ32_ControllerCommands on = new RTZ32_ControllerCommands();
        on.online = new RTZ32_Commands_Online();
        on.online.realtime = true;
        // Realtime must be on before closing, so that closing has something to switch off.
        assertTrue(InvokesColorsRTZ32.sendCommandsResponse(controller, on).orElse(false));
        // The stand-in answers "unknown device" (code 2) while the controller is taken out of it
        Object data = field(TestEnvironment.server, "data");
        Map<String, Map<String, Object>> devices = (Map<String, Map<String, Object>>) field(data, "devices");
        Map<String, Object> service = devices.values().stream().filter(m -> m.containsKey("rtz-003")).findAny().get();
        Object held;
        // Removal and reinsertion happen while holding data's monitor.
        synchronized (data) {
            held = service.remove("rtz-003");
        }
        // Closing sends realtime off while rtz-003 is missing from the map, so that first attempt
        // is refused.
        dispose(WindowRTZ32.class);
        // Keeps the device out for a second so the first attempt meets the refusal before the
        // device is put back.
        Thread.sleep(1000);
        synchronized (data) {
            service.put("rtz-003", held);
        }
        // The removed object still has realtime on, showing that the refused request changed
        // nothing.
        assertTrue(((RTZ32_Controller) held).getDeviceRealtime().rtz32.junctionRealtime);
        // The next attempt, 2.5 s after the refused one, switches realtime off
        assertTrue(TestEnvironment.waitFor(() -> !((RTZ32_Controller) held).getDeviceRealtime().rtz32.junctionRealtime, 10000));
    }

    @Test
    void computerModeForcingShowsAndSetsTheBusDemandsApartFromTheTrolleyDemands() throws Exception {
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.forcings = new RTZ32_Commands_Forcings();
        commands.forcings.computerMode = new RTZ32_Commands_Computer();
        // Trolley and bus demands get different values (2 and 1), so the check fails if either
        // combo box shows the other field.
        commands.forcings.computerMode.trolleyDemands = 2;
        commands.forcings.computerMode.busDemands = 1;
        RTZ32_PanelCommandsComputerModeForcings panel = new RTZ32_PanelCommandsComputerModeForcings();
        // initialise runs on the event thread because it builds and fills Swing components.
        SwingUtilities.invokeAndWait(() -> panel.initialise(controller("rtz-001"), commands));
        // Synchronism, trolley demands and bus demands, in that order
        FlatComboBox bus = components(panel).filter(FlatComboBox.class::isInstance).map(FlatComboBox.class::cast).toList().get(2);
        // Busdemands 1 selects index 1, so the value maps directly to the combo box index.
        assertEquals(1, bus.getSelectedIndex());
        SwingUtilities.invokeAndWait(() -> bus.setSelectedIndex(0));
        // Changing the selection writes straight into the commands object, while trolleyDemands
        // keeps its value of 2.
        assertEquals(0, commands.forcings.computerMode.busDemands);
        assertEquals(2, commands.forcings.computerMode.trolleyDemands);
    }
}
