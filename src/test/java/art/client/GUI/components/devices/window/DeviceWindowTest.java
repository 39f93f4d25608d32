/*
 * Drives the device property windows end to end against the test environment. Each test opens a
 * window through GuiManager and clicks its buttons inside onEdt. It then checks, in turn, the
 * toast the window shows, the device as its server returns it from a fresh getDevices call, and
 * the model's copy once a later poll replaces it. The three tests cover saving an edited location,
 * refusing a blank name while a save from another client arrives, and sending no command and then
 * one command from the parking window. Every DeviceWindow is disposed after each test.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.devices.window.barrier.WindowBarrier;
import art.client.GUI.components.devices.window.parking.WindowParking;
import art.client.GUI.components.window.GuiManager;
import art.client.TestEnvironment;
import art.client.controllers.ControllerDevice;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class DeviceWindowTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        // Disposing after each test means a window left open by a failing test cannot be found by
        // the next one.
        dispose(DeviceWindow.class);
    }

    private static Device device(String identifier) throws Exception {
        // Waits up to 20 seconds for the model to hold the device, failing with the identifier as
        // the message. The device is then read again, so callers get the model's current instance,
        // which a later poll may replace with a new object.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(identifier) != null, 20000), identifier);
        return Shared.model.modelDevices.getDevice(identifier);
    }

    /** The device as its server holds it now (a fresh getDevices, not the model). */
    private static Device onServer(Device device) throws Exception {
        // Picks the device controller whose configured port equals the device's serverPort; get()
        // throws when none matches, which fails the test. The array from getDevices(0L) is then
        // searched by identifier, giving null when the server has no such device.
        ControllerDevice controller = (ControllerDevice) Shared.model.lcontroller.stream()
                .filter(c -> c instanceof ControllerDevice && c.getConfiguration().port == device.getDeviceInformation().serverPort).findFirst().get();
        return Arrays.stream(controller.getDevices(0L)).filter(d -> d.getIdentifier().equals(device.getIdentifier())).findFirst().orElse(null);
    }

    private static void toast(String text) throws InterruptedException {
        // Passes once any showing JWindow holds a JLabel whose text contains the given text,
        // checking for up to 5 seconds. The failure message is built only on failure and lists
        // each showing window's class name plus, for JWindows, all their label texts, so it shows
        // which toast appeared instead.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JWindow && w.isShowing()
                && findAll((JWindow) w, JLabel.class).stream().anyMatch(l -> l.getText().contains(text))), 5000), () -> "no toast " + text + "; shown: "
                + Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(w -> w.getClass().getSimpleName()
                        + (w instanceof JWindow ? findAll((JWindow) w, JLabel.class).stream().map(JLabel::getText).toList() : "")).toList());
    }

    private static WindowBarrier openBarrier(Device barrier) throws Exception {
        // The window is returned only after its general information panel has been looked up, so
        // callers can reach the information table directly.
        GuiManager.openDeviceWindowProperties(barrier);
        WindowBarrier window = frame(WindowBarrier.class);
        find(window, PanelDeviceInformationGeneral.class);
        return window;
    }

    private static void type(WindowBarrier window, String row, String text) throws Exception {
        // Replaces the text of the editor in the row labelled with the translated row name; the
        // cast assumes that row's editor is a text component. It touches Swing components, so
        // callers run it inside onEdt.
        FlatTableInput information = find(find(window, PanelDeviceInformationGeneral.class), FlatTableInput.class);
        ((JTextComponent) information.getComponentValue(Shared.getMessage(row))).setText(text);
    }

    @Test
    void editedInformationIsSavedOnTheServerAndSurvivesAReload() throws Exception {
        Device barrier = device("bar-002");
        WindowBarrier window = openBarrier(barrier);
        // The clicks and the typing run as one event-thread task, in the order a user follows:
        // Edit, then the new location, then Save.
        onEdt(() -> {
            button(window, "Edit").doClick();
            type(window, "Location", "Gate by the river");
            button(window, "Save").doClick();
            return null;
        });
        // The toast is awaited first, so the server is read only after the window has reported the
        // save.
        toast(Shared.getMessage("Device saved"));
        assertEquals("Gate by the river", onServer(barrier).getDeviceInformation().location);
        dispose(WindowBarrier.class);

        // the next poll brings the saved device; a window opened on it shows the value
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice("bar-002") != barrier, 15000));
        // device is called again rather than reusing barrier, so the reopened window gets the
        // instance the poll brought, not the one edited before.
        WindowBarrier reopened = openBarrier(device("bar-002"));
        FlatTableInput information = find(find(reopened, PanelDeviceInformationGeneral.class), FlatTableInput.class);
        assertEquals("Gate by the river", onEdt(() -> information.getValue(Shared.getMessage("Location"))));
    }

    @Test
    void anEmptyNameIsRefusedAndLeavingTheEditPutsItBackOrTakesASaveMadeMeanwhile() throws Exception {
        Device barrier = device("bar-001");
        // The name is read before editing, to compare later with both the server and the window.
        String name = barrier.getDeviceInformation().name;
        WindowBarrier window = openBarrier(barrier);
        onEdt(() -> {
            button(window, "Edit").doClick();
            // The name becomes a single space; the toast below shows it is refused as empty.
            type(window, "Name", " ");
            return null;
        });
        // Typing alone must not leave edit mode or change which device the window holds.
        assertTrue(window.isEditing());
        assertEquals("bar-001", window.getDevice().getIdentifier());
        onEdt(() -> {
            button(window, "Save").doClick();
            return null;
        });
        toast(Shared.getMessage("The name cannot be empty"));
        // After the refused save the window is still editing and the server keeps the old name.
        assertTrue(window.isEditing());
        assertEquals(name, onServer(barrier).getDeviceInformation().name);

        // another client saves the device during this edit: leaving the edit shows that save
        Device other = Serialization.clone(onServer(barrier));
        // The server's current device is cloned through Serialization and only its location
        // changed. It is then saved through Invokes, and the model is awaited until a poll carries
        // that location.
        other.getDeviceInformation().location = "Saved by another client";
        assertTrue(Invokes.saveDevice(other));
        assertTrue(TestEnvironment.waitFor(() -> "Saved by another client".equals(Shared.model.modelDevices.getDevice("bar-001").getDeviceInformation().location), 15000));
        // the window has taken the status of that update (the edit keeps its information)
        assertTrue(TestEnvironment.waitFor(() -> window.getDevice().lastTimestampUpdate == Shared.model.modelDevices.getDevice("bar-001").lastTimestampUpdate, 5000));
        FlatTableInput information = find(find(window, PanelDeviceInformationGeneral.class), FlatTableInput.class);
        // Pressing Edit again leaves edit mode. The table then shows the location saved meanwhile,
        // and the window's name is the original rather than the blank one typed before.
        assertEquals("Saved by another client", onEdt(() -> {
            button(window, "Edit").doClick();
            return information.getValue(Shared.getMessage("Location"));
        }));
        assertFalse(window.isEditing());
        assertEquals(name, window.getDevice().getDeviceInformation().name);
    }

    @Test
    void aCommandComesBackWithItsResultAndNoCommandIsNotSent() throws Exception {
        Device parking = device("park-002");
        // Taken before sending, so the final wait can tell that a newer status arrived.
        long statusBefore = parking.lastTimestampStatusUpdate;
        GuiManager.openDeviceWindowProperties(parking);
        WindowParking window = frame(WindowParking.class);
        PanelDeviceCommands commands = find(window, PanelDeviceCommands.class);
        onEdt(() -> {
            // The commands tab is selected first. Send with nothing filled in must only show a
            // toast and add no result row.
            find(window, FlatTabbedPane.class).setSelectedComponent(commands);
            button(window, "Send").doClick();
            return null;
        });
        toast(Shared.getMessage("There are no commands to send"));
        assertEquals(0, commands.tableResults.tableData.getData().length);

        onEdt(() -> {
            // The Reset row's editor may be a text component or a toggle button, so both types are
            // handled when marking the command.
            Object reset = find(commands, FlatTableInput.class).getComponentValue(Shared.getMessage("Reset"));
            if (reset instanceof JTextComponent) {
                ((JTextComponent) reset).setText("1");
            } else {
                ((javax.swing.AbstractButton) reset).setSelected(true);
            }
            button(window, "Send").doClick();
            return null;
        });
        // Waits for exactly one result row. Its result code and device identifier are checked
        // before the success toast.
        assertTrue(TestEnvironment.waitFor(() -> commands.tableResults.tableData.getData().length == 1, 15000));
        DeviceActionBean result = (DeviceActionBean) commands.tableResults.tableData.getData()[0];
        assertEquals(1, result.getResultCode());
        assertEquals("park-002", result.deviceIdentifier);
        toast(Shared.getMessage("commands succesfully sent"));
        // the server applied it: the next poll brings a newer status
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice("park-002").lastTimestampStatusUpdate > statusBefore, 15000));
    }
}
