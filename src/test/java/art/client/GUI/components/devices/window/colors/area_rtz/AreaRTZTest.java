/*
 * Tests for the RTZ32 area window and two of its configuration panels, run against a client and
 * server that TestEnvironment starts once for the whole class. The window test opens the window
 * for the model's first area and waits for its status table to fill. It then edits the
 * configuration manager's working copy, saves and undoes on the event thread, and reads the area
 * back from the server to see what was stored. The route and timetable tests build their own data,
 * hand it to a panel and check how the panel rewrote or resized it.
 */
package art.client.GUI.components.devices.window.colors.area_rtz;

import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.routes.PanelRTZConfigurationJunctionCoordination;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.timetables.hours.PanelAreaRTZConfigurationTimetablesHours;
import art.client.GUI.components.devices.window.colors.area_rtz.status.beans.RTZ32_Status_Bean;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.table.FlatTable;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Hours;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.stubs.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class AreaRTZTest {

    @BeforeAll
    static void start() throws Exception {
        // Every test reads devices from Shared.model or asks the server, so the environment has to
        // be up before any of them runs.
        TestEnvironment.start();
    }

    /**
     * Builds a junction from an absolute position and a gap to the previous junction; the route
     * tests leave one of the two at 0 for reload to work out.
     */
    private static RTZ32_AreaInformation_Junction junction(String identifier, int position, int relative) {
        RTZ32_AreaInformation_Junction junction = new RTZ32_AreaInformation_Junction();
        junction.identifier = identifier;
        junction.distancePosition = position;
        junction.distanceNextJunction = relative;
        return junction;
    }

    /** The area as the stand-in holds it now (asked over the wire, not from the client's model). */
    private static RTZ32_Area areaAtServer(String identifier) throws Exception {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("timestamp", "0");
        // Asks the port the environment registered as "area", so the answer reflects what a save
        // actually stored there, whatever the client's model holds.
        Object[] devices = Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort("area"), 5000).getValue();
        // findAny().get() throws NoSuchElementException when no area has this identifier, which
        // fails the calling test.
        return (RTZ32_Area) Stream.of(devices).filter(d -> d instanceof RTZ32_Area && ((RTZ32_Area) d).getIdentifier().equals(identifier)).findAny().get();
    }

    @Test
    void areaWindowSavesRouteZoneAndTimetableAndUndoes() throws Exception {
        RTZ32_Area area = (RTZ32_Area) Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
        GuiManager.openDeviceWindowProperties(area);
        // get(0) above needs at least one area in the model; the wait covers the window being
        // shown after the open call returns.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof WindowArea_RTZ && f.isShowing()), 10000));
        // The status table has one row per RTZ32 controller, with its state and plan
        int controllers = Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).size();
        // Walks every component of each open area window looking for a FlatTable whose rows match
        // the controller count one to one and all carry a state and a plan. Polling is needed
        // because status rows can arrive after the window first shows.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(WindowArea_RTZ.class::isInstance).flatMap(AreaRTZTest::components)
                .filter(FlatTable.class::isInstance).map(c -> ((FlatTable) c).getData())
                .anyMatch(rows -> rows.length == controllers && Stream.of(rows).allMatch(r -> r instanceof RTZ32_Status_Bean
                        && ((RTZ32_Status_Bean) r).getState() != null && !((RTZ32_Status_Bean) r).getState().isEmpty() && ((RTZ32_Status_Bean) r).getPlan() != null)), 10000));

        // The manager owns the working copy that the edits below change; hasChanges, saveChanges
        // and undoChanges all act on that copy.
        AreaRTZConfigurationManager manager = AreaRTZConfigurationManager.getConfigurationManagerInstanceNoSuscription(area);
        RTZ32_AreaConfiguration working = manager.getWorkingConfiguration();
        RTZ32_AreaInformation_Route route = new RTZ32_AreaInformation_Route();
        // Number 90 is what the later checks search for, so it picks these entries out from any
        // routes or zones the area already has.
        route.number = 90;
        route.name = "Test route";
        route.junctions.add(junction("rtz-001", 0, 0));
        // Second junction 400 from the first; its gap is left at 0.
        route.junctions.add(junction("rtz-002", 400, 0));
        working.routes.add(route);
        RTZ32_AreaInformation_Zone zone = new RTZ32_AreaInformation_Zone();
        zone.number = 90;
        zone.name = "Test zone";
        zone.junctions.add(junction("rtz-003", 0, 0));
        working.zones.add(zone);
        RTZ32_AreaInformation_Hours rush = new RTZ32_AreaInformation_Hours();
        rush.startHour = 7;
        rush.endHour = 9;
        // A rush period from 7 to 9:30, given as start hour, end hour and end minute.
        rush.endMinute = 30;
        working.weekdaysHours.rushHours.add(rush);
        // Editing the lists in place is enough for the manager to see a change; no setter is
        // called.
        assertTrue(manager.hasChanges());

        // Save and undo run on the event thread, as the window's buttons run them
        boolean[] saved = new boolean[1];
        SwingUtilities.invokeAndWait(() -> saved[0] = manager.saveChanges());
        assertTrue(saved[0]);
        // Read back from the server rather than from the model, so these checks only pass if the
        // save reached it.
        RTZ32_AreaConfiguration atServer = areaAtServer(area.getIdentifier()).getDeviceConfiguration();
        assertTrue(atServer.routes.stream().anyMatch(r -> r.number == 90 && r.junctions.size() == 2));
        assertTrue(atServer.zones.stream().anyMatch(z -> z.number == 90 && z.junctions.get(0).identifier.equals("rtz-003")));
        assertTrue(atServer.weekdaysHours.rushHours.stream().anyMatch(h -> h.startHour == 7 && h.endHour == 9 && h.endMinute == 30));
        // After a successful save the working copy matches what was saved, so no change is left
        // pending.
        assertFalse(manager.hasChanges());

        // An edit that is undone goes nowhere: the working copy comes back from the area
        manager.getWorkingConfiguration().routes.removeIf(r -> r.number == 90);
        // Dropping route 90 from the working copy only is seen as a pending change.
        assertTrue(manager.hasChanges());
        SwingUtilities.invokeAndWait(manager::undoChanges);
        assertFalse(manager.hasChanges());
        // Undo rebuilds the working copy from the area, which after the save holds route 90, so
        // the dropped route is back.
        assertTrue(manager.getWorkingConfiguration().routes.stream().anyMatch(r -> r.number == 90));

        // The window is closed so the other tests do not find it among the frames.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof WindowArea_RTZ).forEach(Frame::dispose));
    }

    @Test
    void routeDistancesKeepRelativeAndAbsoluteConsistentAndOrdered() throws Exception {
        RTZ32_AreaInformation_Route route = new RTZ32_AreaInformation_Route();
        // Out of order on purpose: absolute positions 400, 100 and 250 with every gap at 0.
        route.junctions = new ArrayList<>(List.of(junction("rtz-003", 400, 0), junction("rtz-001", 100, 0), junction("rtz-002", 250, 0)));
        SwingUtilities.invokeAndWait(() -> new PanelRTZConfigurationJunctionCoordination().reload(route));
        // Rebased on the first junction and ordered by absolute distance; relative = gap to the previous one
        assertEquals(List.of("rtz-001", "rtz-002", "rtz-003"), route.junctions.stream().map(j -> j.identifier).toList());
        // Worked numbers: sorted as 100, 250, 400, then rebased on the first to 0, 150, 300.
        assertEquals(List.of(0, 150, 300), route.junctions.stream().map(j -> j.distancePosition).toList());
        // The gaps then come from the rebased positions: 0, 150 - 0 and 300 - 150.
        assertEquals(List.of(0, 150, 150), route.junctions.stream().map(j -> j.distanceNextJunction).toList());

        // With the first junction at 0, junctions without absolute distance take it from their relative one
        RTZ32_AreaInformation_Route relative = new RTZ32_AreaInformation_Route();
        relative.junctions = new ArrayList<>(List.of(junction("rtz-001", 0, 0), junction("rtz-002", 0, 150), junction("rtz-003", 0, 100)));
        SwingUtilities.invokeAndWait(() -> new PanelRTZConfigurationJunctionCoordination().reload(relative));
        assertEquals(List.of("rtz-001", "rtz-002", "rtz-003"), relative.junctions.stream().map(j -> j.identifier).toList());
        // Worked numbers: rtz-002 gets 0 + 150 = 150 and rtz-003 gets 150 + 100 = 250, while the
        // given gaps stay as they were.
        assertEquals(List.of(0, 150, 250), relative.junctions.stream().map(j -> j.distancePosition).toList());
        assertEquals(List.of(0, 150, 100), relative.junctions.stream().map(j -> j.distanceNextJunction).toList());
    }

    @Test
    void routeDistancesFilledFromRelativeOnesAreReorderedBeforeTheGaps() throws Exception {
        // Filled positions 150 and 250 pass the given 200, so the gaps follow the new order
        RTZ32_AreaInformation_Route route = new RTZ32_AreaInformation_Route();
        // rtz-002 and rtz-003 only have gaps (150 and 100), while rtz-004 has an absolute 200 and
        // no gap.
        route.junctions = new ArrayList<>(List.of(junction("rtz-001", 0, 0), junction("rtz-002", 0, 150), junction("rtz-003", 0, 100), junction("rtz-004", 200, 0)));
        SwingUtilities.invokeAndWait(() -> new PanelRTZConfigurationJunctionCoordination().reload(route));
        // Filling gives 150 and 250; sorting puts the given 200 between them.
        assertEquals(List.of(0, 150, 200, 250), route.junctions.stream().map(j -> j.distancePosition).toList());
        // The gaps are recomputed after sorting: 150 - 0, 200 - 150 and 250 - 200.
        assertEquals(List.of(0, 150, 50, 50), route.junctions.stream().map(j -> j.distanceNextJunction).toList());
    }

    @Test
    void timetableHourRangesAreAddedAndRemovedInTheList() throws Exception {
        List<RTZ32_AreaInformation_Hours> hours = new ArrayList<>();
        RTZ32_AreaInformation_Hours first = new RTZ32_AreaInformation_Hours();
        first.startHour = 8;
        hours.add(first);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The panel reads the hour ranges through this supplier, so its add and remove act
                // on the test's own list.
                PanelAreaRTZConfigurationTimetablesHours panel = new PanelAreaRTZConfigurationTimetablesHours(() -> hours);
                // Edit mode is switched on first so the add and remove buttons act when clicked.
                panel.edit(true);
                button(panel, "buttonAddHour").doClick();
                assertEquals(2, hours.size());
                // tableHours is private, so it is read by reflection to compare the rows shown
                // with the list.
                Field table = PanelAreaRTZConfigurationTimetablesHours.class.getDeclaredField("tableHours");
                table.setAccessible(true);
                art.library.gui.flat.table.FlatTableVerticalFilter tableHours = (art.library.gui.flat.table.FlatTableVerticalFilter) table.get(panel);
                assertEquals(2, tableHours.getData().length);
                // Removing the selected row takes it out of the list too, so a reload does not bring it back
                int row = Arrays.asList(tableHours.getData()).indexOf(first);
                tableHours.table.setRowSelectionInterval(row, row);
                button(panel, "buttonRemoveHour").doClick();
                // The reload reads the list again; a row removed only from the table would come
                // back here.
                panel.reload();
                assertEquals(1, hours.size());
                // The range left is the one the add button made, not the original 8 o'clock one.
                assertNotSame(first, hours.get(0));
                assertEquals(1, tableHours.getData().length);
            } catch (ReflectiveOperationException e) {
                // An assertion failure or reflection error raised here reaches the test as the
                // exception invokeAndWait throws.
                fail(e);
            }
        });
    }

    /**
     * Depth first, each container before its children, covering the whole component tree.
     */
    private static Stream<Component> components(Component component) {
        return component instanceof Container
                ? Stream.concat(Stream.of(component), Arrays.stream(((Container) component).getComponents()).flatMap(AreaRTZTest::components))
                : Stream.of(component);
    }

    /**
     * Only looks at fields declared on the panel's own class, not on its superclasses.
     */
    private static FlatButton button(Object panel, String name) throws ReflectiveOperationException {
        Field field = panel.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (FlatButton) field.get(panel);
    }
}
