/*
 * Tests the trolley tooling of the first RTZ32_Area in the client model. They cover saving a
 * logical detector, moving controllers within a direction, the read-only view of a selected line,
 * speed and approach-time queries, paging of trolley events, and how event directions are resolved
 * through a controller's line-direction slots. Some tests change the area's working configuration
 * through a shared AreaRTZConfigurationManager and then check the area server's copy. Others build
 * panels or query objects directly on the event thread. The windows are opened through GuiManager,
 * searched by walking their component trees, and disposed at the end so later tests start clean.
 * The slot test restores the controller's array in a finally block, because that array is shared
 * model state.
 */
package art.client.GUI.components.devices.window.colors.rtz_trolley;

import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.RTZ32_Area_PanelConfigurationTrolley;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.approachtimes.ControllerApproachTimes;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines.RTZ32_Area_PanelConfigurationTrolleyLinesAlternative;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines.RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines.RTZ32_Area_PanelConfigurationTrolleySelectedLine;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds.RTZ32_Area_PanelConfigurationTrolleySpeeds;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.invokes.InvokesAreaRTZ;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Logical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsControllerDetectorData;
import art.library.model.devices.colors.areartz.speeds.TrolleySpeedsData;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolley;
import art.stubs.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.jupiter.api.Assertions.*;

class TrolleyTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * The first area the model lists; every test here uses this same area and, through it, the
     * same configuration manager.
     */
    private static RTZ32_Area area() {
        return (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
    }

    /**
     * True if any frame of the type is currently showing.
     */
    private static boolean showing(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).anyMatch(f -> type.isInstance(f) && f.isShowing());
    }

    /**
     * Pre-order walk of a component and all its descendants; a non-container yields only itself.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(TrolleyTest::components))
                : Stream.of(component);
    }

    private static void dispose(Class<?> type) throws Exception {
        // Disposes every frame of the type, showing or not, on the event thread.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(type::isInstance).forEach(Frame::dispose));
    }

    @Test
    void trolleyWindowOpensAndALinesDetectorsAreSaved() throws Exception {
        GuiManager.newTrolleyWindow();
        // The window builds its tabs (lines, detectors, stops, itineraries, speeds, approach times, ...)
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrolley && f.isShowing())
                .flatMap(TrolleyTest::components).anyMatch(RTZ32_Area_PanelConfigurationTrolley.class::isInstance), 10000));
        // The detector is added to the working configuration directly, not through the window's
        // tables, and then saved.
        AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area());
        // The first line, its first direction and that direction's first controller must exist, or
        // get(0) throws.
        RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller = manager.getWorkingConfiguration().trolley.lines.get(0).direction1.controllers.get(0);
        RTZ32_AreaConfiguration_Logical_Detector detector = new RTZ32_AreaConfiguration_Logical_Detector();
        detector.detectorType = 1;
        detector.physicalDetector = 77L;
        detector.location = "Test stop";
        controller.logicalDetectors.add(detector);
        boolean[] done = new boolean[1];
        // The save runs on the event thread, and its boolean result comes back through the array.
        SwingUtilities.invokeAndWait(() -> done[0] = manager.saveChanges());
        assertTrue(done[0]);

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("timestamp", "0");
        // The devices are read from the area server port rather than from the client's model, so
        // the check shows what was actually stored.
        Object[] devices = Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort("area"), 5000).getValue();
        RTZ32_Area saved = (RTZ32_Area) Stream.of(devices).filter(d -> d instanceof RTZ32_Area && ((RTZ32_Area) d).getIdentifier().equals(area().getIdentifier())).findAny().get();
        // The saved controller must hold an entry with physical detector 77 and type 1, the values
        // set above.
        assertTrue(saved.getDeviceConfiguration().trolley.lines.get(0).direction1.controllers.get(0).logicalDetectors.stream()
                .anyMatch(d -> Long.valueOf(77).equals(d.physicalDetector) && d.detectorType == 1));
        dispose(WindowRTZTrolley.class);
    }

    @Test
    void selectedControllersMoveDownTogetherAndATopBlockStays() throws Exception {
        AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area());
        // A new direction with controllers A, B, C and D; it is not attached to the area, so the
        // moves below change only this list.
        RTZ32_AreaConfiguration_Trolley_Line_Direction direction = new RTZ32_AreaConfiguration_Trolley_Line_Direction();
        for (String identifier : List.of("A", "B", "C", "D")) {
            RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller = new RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller();
            controller.controller = identifier;
            direction.controllers.add(controller);
        }
        SwingUtilities.invokeAndWait(() -> {
            RTZ32_Area_PanelConfigurationTrolleyLinesAlternative lines = new RTZ32_Area_PanelConfigurationTrolleyLinesAlternative(manager);
            lines.edit(true);
            // The controller tables are built for this direction, and their buttons change
            // direction.controllers in place.
            Component tables = lines.getPanelControllerTables(direction, new RTZ32_Area_PanelConfigurationTrolleyLinesLogicalDetector(manager));
            // The up and down buttons come first, under the current controllers
            List<FlatButton> buttons = components(tables).filter(FlatButton.class::isInstance).map(FlatButton.class::cast).toList();
            JTable current = components(tables).filter(FlatTable.class::isInstance).map(t -> ((FlatTable) t).table).findFirst().get();
            // Rows 1–2 (B and C) move down together: [A, B, C, D] becomes [A, D, B, C].
            current.setRowSelectionInterval(1, 2);
            buttons.get(1).doClick();
            assertEquals(List.of("A", "D", "B", "C"), direction.controllers.stream().map(c -> c.controller).toList());
            // Rows 0–1 (A and D) are a block that already starts at the top, so moving it up
            // leaves the order [A, D, B, C] unchanged.
            current.setRowSelectionInterval(0, 1);
            buttons.get(0).doClick();
            assertEquals(List.of("A", "D", "B", "C"), direction.controllers.stream().map(c -> c.controller).toList());
        });
    }

    @Test
    void theSelectedLineShowsItsNumberNameAndDirections() throws Exception {
        // The line is read from the device configuration itself, not from the manager's working
        // copy.
        RTZ32_AreaConfiguration_Trolley_Line line = area().getDeviceConfiguration().trolley.lines.get(0);
        SwingUtilities.invokeAndWait(() -> {
            // the fields in their order: number, name, direction 1, direction 2, controller, detectors
            List<String> fields = components(new RTZ32_Area_PanelConfigurationTrolleySelectedLine(line, false))
                    .filter(JTextComponent.class::isInstance).map(field -> ((JTextComponent) field).getText()).toList();
            assertEquals(List.of(String.valueOf(line.number), line.name, line.direction1.name, line.direction2.name), fields.subList(0, 4));
        });
    }

    @Test
    void speedsAndApproachTimesComeFromTheStandInsEvents() throws Exception {
        // detector 2 moved to 75 m in the area's configuration
        AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area());
        // get() fails the test if there is no physical detector 2. The new distance is saved so
        // that the speed query uses 75 m.
        manager.getWorkingConfiguration().trolley.physicalDetectors.stream().filter(d -> d.number == 2).findAny().get().detectorDistance = 75;
        boolean[] done = new boolean[1];
        SwingUtilities.invokeAndWait(() -> done[0] = manager.saveChanges());
        assertTrue(done[0]);
        // The order of this list matters, because controllersData.get(1) below is expected to be
        // the data for rtz-002.
        List<String> controllers = List.of("rtz-001", "rtz-002", "rtz-003");
        TrolleySpeedsData query = new TrolleySpeedsData();
        query.timestamp1 = 0;
        query.timestamp2 = System.currentTimeMillis();
        query.itinerary = 1;
        query.lcontrollers.addAll(controllers);
        TrolleySpeedsData speeds = InvokesAreaRTZ.getTrolleySpeedsData(area(), query).get();
        assertFalse(speeds.controllersData.isEmpty());
        // itinerary 1 passes rtz-002 on detector 2 alone, at its configured distance
        List<TrolleySpeedsControllerDetectorData> detectors = speeds.controllersData.get(1).detectorsData;
        assertEquals(1, detectors.size());
        assertEquals(2, detectors.get(0).detector);
        assertEquals(75.0, detectors.get(0).physicalDetectorDistance);
        // The section speed is distance ÷ average time × 3.6; for example, an average of 10 would
        // give 75 / 10 × 3.6 = 27. The check uses a tolerance of 1e-9.
        assertEquals(75.0 / detectors.get(0).avgApproachingTime * 3.6, detectors.get(0).sectionSpeed, 1e-9);
        // itinerary 2 passes it on detector 4
        query.itinerary = 2;
        assertEquals(4, InvokesAreaRTZ.getTrolleySpeedsData(area(), query).get().controllersData.get(1).detectorsData.get(0).detector);

        // Approach times for the three controllers from 0 to now, on the same area.
        ControllerApproachTimes approachTimes = new ControllerApproachTimes(0, System.currentTimeMillis(), controllers, 0, 0, 0, area());
        assertFalse(approachTimes.getTraces(0).isEmpty());
        // Pages past the last one are not asked for
        assertTrue(approachTimes.getTraces(approachTimes.getTotalPages() + 1).isEmpty());
        // A negative page gives an empty list, just as a page past the end does.
        assertTrue(approachTimes.getTraces(-1).isEmpty());
    }

    @Test
    void speedsTabTakesTheItinerarysControllersAndGivesASpeed() throws Exception {
        GuiManager.newTrolleyWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrolley && f.isShowing())
                .flatMap(TrolleyTest::components).anyMatch(RTZ32_Area_PanelConfigurationTrolleySpeeds.class::isInstance), 10000));
        // The speeds panel is taken from the trolley window's component tree; the wait above makes
        // sure it is there.
        RTZ32_Area_PanelConfigurationTrolleySpeeds panel = (RTZ32_Area_PanelConfigurationTrolleySpeeds) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof WindowRTZTrolley).flatMap(TrolleyTest::components).filter(RTZ32_Area_PanelConfigurationTrolleySpeeds.class::isInstance).findFirst().get();
        // the data's line controllers serve its first itinerary, whose events since midnight give the section speeds
        JTable speeds = components(panel).filter(FlatTableVerticalFilter.class::isInstance).map(t -> ((FlatTableVerticalFilter) t).table).findFirst().get();
        // The button is found by its literal "Get data" text and clicked on the event thread.
        SwingUtilities.invokeAndWait(() -> components(panel).filter(c -> c instanceof AbstractButton && "Get data".equals(((AbstractButton) c).getText()))
                .forEach(c -> ((AbstractButton) c).doClick()));
        // The rows arrive after the click, so the row count is polled for up to 10 seconds.
        assertTrue(TestEnvironment.waitFor(() -> speeds.getRowCount() > 0, 10000));
        int column = speeds.getColumnModel().getColumnIndex(Shared.getMessage("Section speed"));
        // The cast to Number accepts any numeric cell type, and the first row's section speed must
        // be positive.
        assertTrue(((Number) speeds.getValueAt(0, column)).doubleValue() > 0);
        dispose(WindowRTZTrolley.class);
    }

    @Test
    void trolleyEventsArePagedByThousand() throws Exception {
        GuiManager.newTrolleyEventHistoricalWindow();
        assertTrue(TestEnvironment.waitFor(() -> showing(WindowRTZTrolleyEvents.class), 10000));
        ControllerTrolleyEvents events = new ControllerTrolleyEvents(0, System.currentTimeMillis());
        List<EventTrolley> first = events.getTraces(0);
        assertFalse(first.isEmpty());
        // A page holds at most 1,000 events.
        assertTrue(first.size() <= 1000);
        // Newest first
        for (int i = 1; i < first.size(); i++) {
            // Newest first: each activation is not later than the one before it.
            assertTrue(first.get(i - 1).activation >= first.get(i).activation);
        }
        assertTrue(events.getTraces(events.getTotalPages() + 1).isEmpty());
        // A range without events gives one empty page
        ControllerTrolleyEvents none = new ControllerTrolleyEvents(1, 2);
        // Zero pages, yet reading page 0 still gives an empty list rather than an error.
        assertEquals(0, none.getTotalPages());
        assertTrue(none.getTraces(0).isEmpty());
        dispose(WindowRTZTrolleyEvents.class);
    }

    @Test
    void trolleyEventsShowTheirPlanNumber() throws Exception {
        GuiManager.newTrolleyEventHistoricalWindow();
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowRTZTrolleyEvents && f.isShowing())
                .flatMap(TrolleyTest::components).anyMatch(FlatTableVerticalFilter.class::isInstance), 10000));
        Frame window = Arrays.stream(Frame.getFrames()).filter(WindowRTZTrolleyEvents.class::isInstance).findFirst().get();
        // The first table in the window is taken as the events table.
        JTable events = components(window).filter(FlatTableVerticalFilter.class::isInstance).map(t -> ((FlatTableVerticalFilter) t).table).findFirst().get();
        SwingUtilities.invokeAndWait(() -> components(window).filter(c -> c instanceof AbstractButton && "Get data".equals(((AbstractButton) c).getText()))
                .forEach(c -> ((AbstractButton) c).doClick()));
        assertTrue(TestEnvironment.waitFor(() -> events.getRowCount() > 0, 10000));
        // the stand-in's events carry plans 1 to 17
        int column = events.getColumnModel().getColumnIndex(Shared.getMessage("Plan number event"));
        // The plan-number cell, as text, must be digits only; the failure message shows what the
        // cell actually held.
        assertTrue(String.valueOf(events.getValueAt(0, column)).matches("[0-9]+"), String.valueOf(events.getValueAt(0, column)));
        dispose(WindowRTZTrolleyEvents.class);
    }

    @Test
    void trolleyEventsDecodeLineDirectionThroughTheControllersSlots() throws Exception {
        GuiManager.newTrolleyEventHistoricalWindow();
        assertTrue(TestEnvironment.waitFor(() -> showing(WindowRTZTrolleyEvents.class), 10000));
        WindowRTZTrolleyEvents window = (WindowRTZTrolleyEvents) Arrays.stream(Frame.getFrames()).filter(WindowRTZTrolleyEvents.class::isInstance).findFirst().get();
        // get() fails the test unless some event belongs to a controller that the model holds as
        // an RTZ32_Controller.
        EventTrolley event = new ControllerTrolleyEvents(0, System.currentTimeMillis()).getTraces(0).stream()
                .filter(e -> Shared.model.modelDevices.getDevice(e.controller) instanceof RTZ32_Controller).findFirst().get();
        RTZ32_Controller controller = (RTZ32_Controller) Shared.model.modelDevices.getDevice(event.controller);
        RTZ32_AreaConfiguration_Trolley_Line line = area().getDeviceConfiguration().trolley.lines.get(0);
        // This is the controller's own array, changed in place; the clone keeps its original
        // contents so they can be restored.
        RTZ32_AreaConfiguration_Trolley_Line_Direction[] slots = controller.getDeviceInformation().linesDirection;
        RTZ32_AreaConfiguration_Trolley_Line_Direction[] saved = slots.clone();
        try {
            // Slot 0 holds direction 2 of the first line, so the event reads as direction 2 by
            // name and by label.
            event.directionTw = 1;
            slots[0] = line.direction2;
            assertEquals(line.direction2.name, window.getTrolleyDirection(event));
            assertEquals(Shared.getMessage("Direction 2"), window.getTrolleyDirectionTW(event));
            // An empty slot reads the next one and flips the side of the matching line
            slots[0] = null;
            slots[1] = line.direction1;
            assertEquals(line.direction2.name, window.getTrolleyDirection(event));
            assertEquals(Shared.getMessage("Direction 2"), window.getTrolleyDirectionTW(event));
            slots[1] = line.direction2;
            assertEquals(line.direction1.name, window.getTrolleyDirection(event));
            assertEquals(Shared.getMessage("Direction 1"), window.getTrolleyDirectionTW(event));
        } finally {
            // The original contents are copied back into the same array, not by assigning a new
            // one, so the controller sees its original slots again.
            System.arraycopy(saved, 0, slots, 0, saved.length);
            dispose(WindowRTZTrolleyEvents.class);
        }
    }
}
