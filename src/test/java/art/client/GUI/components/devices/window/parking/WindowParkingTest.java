/*
 * Tests the Equinsa parking window of park-001. It checks that the status tables match the zones,
 * counters and signs in the device status, that configuration edits reach the server, and that a
 * Reset command is recorded by the server and its status update appears in the general-state
 * table. Private fields, the panel's input table and the server's trace list, are reached by
 * reflection. Each test opens the window through GuiManager, and the AfterEach disposes it.
 */
package art.client.GUI.components.devices.window.parking;

import art.client.GUI.components.devices.window.PanelDeviceInformationGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.parking.actions.PanelParkingCommands;
import art.client.GUI.components.devices.window.parking.information.PanelParkingInformationEquinsa;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsa;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsaCounter;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsaSign;
import art.client.GUI.components.devices.window.parking.status.equinsa.PanelParkingStatusEquinsaZone;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingInformation;
import art.library.model.transactions.traces.Trace;
import art.stubs.server.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class WindowParkingTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(WindowParking.class);
    }

    private static WindowParking open() throws Exception {
        GuiManager.openDeviceWindowProperties(Shared.model.modelDevices.getDevice("park-001"));
        return frame(WindowParking.class);
    }

    private static int rows(Container panel) {
        // Rows are summed over every FlatTable below the panel, so a panel with several tables
        // counts them all.
        return findAll(panel, FlatTable.class).stream().mapToInt(t -> t.table.getRowCount()).sum();
    }

    @Test
    void equinsaStatusShowsZonesCountersAndSigns() throws Exception {
        WindowParking window = open();
        Parking parking = (Parking) Shared.model.modelDevices.getDevice("park-001");
        PanelParkingStatusEquinsaZone zones = find(window, PanelParkingStatusEquinsaZone.class);
        // The tables fill after the window opens, so the test waits up to 10 s for the zone rows
        // to match. The next assertion rules out a match of zero against zero.
        assertTrue(TestEnvironment.waitFor(() -> rows(zones) == parking.getDeviceStatus().equinsa.zones.size(), 10000));
        assertTrue(rows(zones) > 0);
        // Counters and signs are compared without waiting, once the zone table has filled.
        assertEquals(parking.getDeviceStatus().equinsa.counters.size(), rows(find(window, PanelParkingStatusEquinsaCounter.class)));
        assertEquals(parking.getDeviceStatus().equinsa.signs.size(), rows(find(window, PanelParkingStatusEquinsaSign.class)));
    }

    @Test
    void equinsaConfigurationIsEditedAndSaved() throws Exception {
        WindowParking window = open();
        PanelParkingInformationEquinsa equinsa = find(window, PanelParkingInformationEquinsa.class);
        onEdt(() -> {
            // Edit mode, both field changes and Save run in one EDT task, so the save sees both
            // edits.
            window.edit(true);
            // the panel shows only the table's scroll pane
            Field field = PanelParkingInformationEquinsa.class.getDeclaredField("table");
            field.setAccessible(true);
            FlatTableInput table = (FlatTableInput) field.get(equinsa);
            ((JTextComponent) table.getComponentValue(Shared.getMessage("Message name"))).setText("Station B");
            // the general information beside it edits the same copy of the information
            FlatTableInput general = find(find(equinsa, PanelDeviceInformationGeneral.class), FlatTableInput.class);
            ((JTextComponent) general.getComponentValue(Shared.getMessage("Name"))).setText("Parking Station B");
            // A single Save sends the Equinsa message name and the general name together.
            button(window, "Save").doClick();
            return null;
        });
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("timestamp", "0");
        // The server's parking port is polled until park-001 carries both new values, and an
        // exception counts as not saved yet.
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return Stream.of(Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort("parking"), 5000).getValue())
                        .anyMatch(d -> d instanceof Parking && ((Parking) d).getIdentifier().equals("park-001")
                                && "Station B".equals(((ParkingInformation) ((Parking) d).information).equinsa.messageName)
                                && "Parking Station B".equals(((Parking) d).information.name));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** The stand-in's record of the operations done on it. */
    @SuppressWarnings("unchecked")
    private static List<Trace> traces() throws Exception {
        // The server's private data object is read first, then its private traces list, both by
        // reflection.
        Field field = StandInServer.class.getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(TestEnvironment.server);
        Field traces = data.getClass().getDeclaredField("traces");
        traces.setAccessible(true);
        // The list is copied while holding data's monitor. Callers get a separate ArrayList, not
        // the server's own list.
        synchronized (data) {
            return new ArrayList<>((List<Trace>) traces.get(data));
        }
    }

    @Test
    void aResetCommandReachesTheStandInAndTheGeneralStateFollows() throws Exception {
        // The status timestamp is recorded before the command, so a later timestamp proves that a
        // new status arrived.
        long statusBefore = Shared.model.modelDevices.getDevice("park-001").lastTimestampStatusUpdate;
        WindowParking window = open();
        PanelParkingCommands commands = find(window, PanelParkingCommands.class);
        onEdt(() -> {
            ((FlatTabbedPane) find(window, FlatTabbedPane.class)).setSelectedComponent(commands);
            FlatTableInput table = find(commands, FlatTableInput.class);
            ((JTextComponent) table.getComponentValue(Shared.getMessage("Reset"))).setText("1");
            // The Reset field holds 1 when Send is clicked.
            button(window, "Send").doClick();
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                return traces().stream().anyMatch(t -> "sendCommands".equals(t.action) && "park-001".equals(t.resource));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // the Equinsa status tab's general state shows the status the command brought
        FlatTableInput general = find(find(window, PanelParkingStatusEquinsa.class), PanelDeviceStatusGeneral.class).getGeneralStateTable();
        // The test first waits for the model's status timestamp to move past the earlier one. It
        // then waits for the table to show that timestamp, formatted by Device.getDate.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice("park-001").lastTimestampStatusUpdate > statusBefore, 15000));
        assertTrue(TestEnvironment.waitFor(() -> Device.getDate(Shared.model.modelDevices.getDevice("park-001").lastTimestampStatusUpdate)
                .equals(general.getValue(Shared.getMessage("Last status update"))), 5000));
    }
}
