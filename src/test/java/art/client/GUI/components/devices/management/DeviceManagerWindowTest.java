/*
 * Drives the device manager window in edit mode through creating, editing and deleting devices.
 * Each saved change is checked in the client's device model and on the device's server. Helpers
 * find tree nodes, information rows, the Save button and option panes by their text, and do all
 * their Swing work on the event thread. Deletion sends the Delete key later, so the test's own
 * thread can answer the confirmation that follows. The window is disposed after each test.
 */
package art.client.GUI.components.devices.management;

import art.client.GUI.components.PanelTreeFolderObjects;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.TestEnvironment;
import art.client.controllers.ControllerDevice;
import art.client.models.Shared;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class DeviceManagerWindowTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(DeviceManagerWindow.class);
    }

    /**
     * The tree panel is looked up before Edit is pressed, so the window has its tree when edit
     * mode starts; the result itself is not used.
     */
    private static DeviceManagerWindow openInEditMode() throws Exception {
        GuiManager.newDevicesManagerWindow();
        DeviceManagerWindow window = frame(DeviceManagerWindow.class);
        find(window, PanelTreeFolderObjects.class);
        onEdt(() -> {
            window.getEditButton().doClick();
            return null;
        });
        return window;
    }

    /** Selects the tree node whose object matches, as a click does. */
    private static void select(DeviceManagerWindow window, Predicate<PanelTreeFolderObjects.MyTreePathObject> node) throws Exception {
        // Walks the whole tree depth first and selects the first node whose MyTreePathObject
        // matches. The assertion fails when none matches, which stops a test from acting on a
        // wrong selection.
        PanelTreeFolderObjects tree = find(window, PanelTreeFolderObjects.class);
        assertTrue(onEdt(() -> {
            for (Enumeration<?> e = ((DefaultMutableTreeNode) tree.tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
                if (treeNode.getUserObject() instanceof PanelTreeFolderObjects.MyTreePathObject && node.test((PanelTreeFolderObjects.MyTreePathObject) treeNode.getUserObject())) {
                    tree.tree.setSelectionPath(new TreePath(treeNode.getPath()));
                    return true;
                }
            }
            return false;
        }));
    }

    private static Predicate<PanelTreeFolderObjects.MyTreePathObject> device(String identifier) {
        // Matches only nodes holding a Device with this identifier; folder nodes, whose object is
        // not a Device, never match.
        return node -> node.getObject() instanceof Device && identifier.equals(((Device) node.getObject()).getIdentifier());
    }

    /** Types into the shown information row with this label. */
    private static void type(DeviceManagerWindow window, String label, String text) throws Exception {
        // The label is translated with getMessage before comparing, so callers pass the message
        // key. Only showing labels count, and the text goes into the first text component among
        // the label's siblings.
        assertTrue(onEdt(() -> {
            for (JLabel row : findAll(window, JLabel.class)) {
                if (row.isShowing() && Shared.getMessage(label).equals(row.getText())) {
                    for (java.awt.Component input : row.getParent().getComponents()) {
                        if (input instanceof JTextComponent) {
                            ((JTextComponent) input).setText(text);
                            return true;
                        }
                    }
                }
            }
            return false;
        }), label);
    }

    /** Presses Delete on the tree later (the answer is a modal dialog). */
    private static void pressDelete(DeviceManagerWindow window) throws Exception {
        PanelTreeFolderObjects tree = find(window, PanelTreeFolderObjects.class);
        // Queued with invokeLater and handed to the tree's own listeners, so this call returns
        // before the confirmation dialog blocks that queued task.
        SwingUtilities.invokeLater(() -> {
            KeyEvent delete = new KeyEvent(tree.tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
            for (FlatTreeListener listener : tree.tree.getListeners()) {
                listener.keyPressed(delete);
            }
        });
    }

    private static AbstractButton saveButton(DeviceManagerWindow window) {
        // Found by its translated label; get() throws if no such button exists.
        return findAll(window, AbstractButton.class).stream().filter(b -> Shared.getMessage("Save").equals(b.getText())).findFirst().get();
    }

    private static void save(DeviceManagerWindow window) throws Exception {
        // Waits until Save is enabled, which shows the window has taken in the pending change,
        // before clicking it.
        assertTrue(TestEnvironment.waitFor(() -> saveButton(window).isEnabled(), 5000), "Save enabled while changes are pending");
        onEdt(() -> {
            saveButton(window).doClick();
            return null;
        });
    }

    private static Device onServer(String service, String identifier) throws Exception {
        // Asks the controller of the named server service for its devices, with argument 0, and
        // returns the one with this identifier, or null. This shows the server's state rather than
        // the client model's.
        ControllerDevice controller = (ControllerDevice) Shared.model.getControllerByServerServiceName(service);
        return Arrays.stream(controller.getDevices(0L)).filter(d -> d.getIdentifier().equals(identifier)).findFirst().orElse(null);
    }

    /** The option pane shown now (or within 15 s) whose message holds this text. */
    private static JOptionPane pane(String text) throws Exception {
        // Evaluated afresh on each call, so the wait also sees a dialog that opens after it
        // starts; panes are matched by a substring of their message.
        java.util.function.Supplier<java.util.Optional<JOptionPane>> now = () -> Arrays.stream(java.awt.Window.getWindows())
                .filter(w -> w instanceof javax.swing.JDialog && w.isShowing()).flatMap(w -> findAll((javax.swing.JDialog) w, JOptionPane.class).stream())
                .filter(p -> String.valueOf(p.getMessage()).contains(text)).findFirst();
        assertTrue(TestEnvironment.waitFor(() -> now.get().isPresent(), 15000), "no dialog with " + text);
        return now.get().get();
    }

    private static void answer(JOptionPane pane, int option) throws Exception {
        onEdt(() -> {
            // Setting the value answers the pane as a button press would; the wait then checks
            // that the dialog closed.
            pane.setValue(option);
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> !pane.isShowing(), 5000));
    }

    @Test
    void aCameraIsCreatedAtTheMapCentreAVmsEditedAndADeviceDeleted() throws Exception {
        DeviceManagerWindow window = openInEditMode();
        // The folder path is the translated Camera type name followed by /North. Folder nodes
        // carry no object, which tells them apart from the device nodes under them.
        String folder = Shared.getMessage(Camera.class.getName()) + "/North";
        select(window, node -> node.getObject() == null && folder.equals(node.getPath()));
        // The new-camera button is identified by its component name, which is the Camera class
        // name.
        AbstractButton newCamera = findAll(window, AbstractButton.class).stream().filter(b -> Camera.class.getName().equals(b.getName())).findFirst().get();
        onEdt(() -> {
            newCamera.doClick();
            return null;
        });
        // The new camera is the selected node; it must sit at the map's centre coordinates and
        // take the folder name as its group.
        Camera camera = (Camera) find(window, PanelTreeFolderObjects.class).getSelected().getObject();
        MapTileGeneral map = find(window, MapTileGeneral.class);
        assertEquals(map.data.latitude, camera.getDeviceInformation().latitude);
        assertEquals(map.data.longitude, camera.getDeviceInformation().longitude);
        assertEquals("North", camera.getDeviceInformation().group);
        type(window, "Name", "Camera by the bridge");
        save(window);
        // Waits until the client model holds a Camera under this identifier with the typed name;
        // the server is then checked directly.
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(camera.getIdentifier()) instanceof Camera
                && "Camera by the bridge".equals(Shared.model.modelDevices.getDevice(camera.getIdentifier()).getDeviceInformation().name), 15000));
        assertNotNull(onServer("camera", camera.getIdentifier()));

        // An existing device whose road alone is changed; after Save, both the model and the vms
        // server must show B-40.
        select(window, device("vms-002"));
        type(window, "Road", "B-40");
        save(window);
        assertTrue(TestEnvironment.waitFor(() -> "B-40".equals(Shared.model.modelDevices.getDevice("vms-002").getDeviceInformation().road), 15000));
        assertEquals("B-40", onServer("vms", "vms-002").getDeviceInformation().road);

        select(window, device(camera.getIdentifier()));
        // The confirmation is matched by the camera's name in its message and answered Yes. Save
        // is still needed before the model and the server drop the device.
        pressDelete(window);
        answer(pane("Camera by the bridge"), JOptionPane.YES_OPTION);
        save(window);
        assertTrue(TestEnvironment.waitFor(() -> Shared.model.modelDevices.getDevice(camera.getIdentifier()) == null, 15000));
        assertNull(onServer("camera", camera.getIdentifier()));
    }

    @Test
    void deletingAJunctionThatARouteUsesWarnsFirstAndNoKeepsIt() throws Exception {
        DeviceManagerWindow window = openInEditMode();
        // Deleting rtz-001 first shows a warning that lists the elements affected, including at
        // least one Route entry.
        select(window, device("rtz-001"));
        pressDelete(window);
        JOptionPane warning = pane(Shared.getMessage("will affect this elements configuration:"));
        String message = String.valueOf(warning.getMessage());
        assertTrue(message.contains("- " + Shared.getMessage("Route") + " "), message);
        // Answering No must end the deletion. The sleep gives any further dialog time to show, and
        // none asking "Are you sure" may appear. The device stays selected, Save stays disabled
        // and the server still holds it.
        answer(warning, JOptionPane.NO_OPTION);
        // no general confirmation follows, the junction stays and nothing is pending
        Thread.sleep(1500);
        assertFalse(Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof javax.swing.JDialog && w.isShowing()
                && findAll((javax.swing.JDialog) w, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains(Shared.getMessage("Are you sure you want to delete")))));
        assertEquals("rtz-001", ((Device) find(window, PanelTreeFolderObjects.class).getSelected().getObject()).getIdentifier());
        assertFalse(saveButton(window).isEnabled());
        assertNotNull(onServer("rtz", "rtz-001"));
    }
}
