package art.client.GUI.components.window.map;

import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.stubs.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Drives the map with mouse events and its popup menus, and reads devices back from the stand-in server. */
public final class MapSupport {

    private MapSupport() {
    }

    public static Device device(String identifier) {
        return Shared.model.modelDevices.getDevice(identifier);
    }

    /** Centres the map on the device at this zoom and paints it, as the repaint that follows does (call on the EDT). */
    public static void center(MapTileGeneral map, Device device, float zoom) {
        map.setLocationCenter(device.getDeviceInformation().latitude, device.getDeviceInformation().longitude, zoom);
        map.reload();
        // the symbols and merged groups a click finds are those of the last paint
        map.paint(new java.awt.image.BufferedImage(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    /** The screen point at the middle of the device's symbol on the map. */
    public static Point symbol(MapTileGeneral map, Device device) {
        DeviceSymbol symbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, map.data.zoom);
        Rectangle2D area = device.getDeviceGraphics().getArea(symbol, map.data.zoom).getBounds2D();
        Point2D.Double origin = map.data.screenToSCREEN(0, 0);
        return new Point((int) Math.round(area.getCenterX() - origin.x), (int) Math.round(area.getCenterY() - origin.y));
    }

    public static void mouse(Component component, int id, Point p, int button, int clicks, boolean popup, int modifiers) {
        int mask = modifiers | (button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0);
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? mask : modifiers,
                p.x, p.y, clicks, popup, button));
    }

    /** A left click (press, release, click) with this click count (call on the EDT). */
    public static void click(Component component, Point p, int clicks) {
        mouse(component, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, clicks, false, 0);
        mouse(component, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1, clicks, false, 0);
        mouse(component, MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1, clicks, false, 0);
    }

    /** A right press that is the platform's popup trigger (call on the EDT). */
    public static void rightClick(Component component, Point p) {
        mouse(component, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON3, 1, true, 0);
    }

    /** A left drag from a to b (call on the EDT). */
    public static void drag(Component component, Point a, Point b, int modifiers) {
        mouse(component, MouseEvent.MOUSE_PRESSED, a, MouseEvent.BUTTON1, 1, false, modifiers);
        for (int i = 1; i <= 4; i++) {
            mouse(component, MouseEvent.MOUSE_DRAGGED, new Point(a.x + (b.x - a.x) * i / 4, a.y + (b.y - a.y) * i / 4), MouseEvent.BUTTON1, 0, false, modifiers);
        }
        mouse(component, MouseEvent.MOUSE_RELEASED, b, MouseEvent.BUTTON1, 1, false, modifiers);
    }

    /** The popup menu shown now. */
    public static JPopupMenu popup() throws Exception {
        assertTrue(TestEnvironment.waitFor(() -> shownPopup() != null, 5000), "no popup menu");
        return shownPopup();
    }

    private static JPopupMenu shownPopup() {
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        return path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isVisible() ? (JPopupMenu) path[0] : null;
    }

    /** The item reached through these texts (menus, then the item) under the popup, or null. */
    public static JMenuItem item(Container menu, String... texts) {
        Component[] components = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        for (Component component : components) {
            if (component instanceof JMenuItem && texts[0].equals(((JMenuItem) component).getText())) {
                return texts.length == 1 ? (JMenuItem) component : item((JMenu) component, Arrays.copyOfRange(texts, 1, texts.length));
            }
        }
        return null;
    }

    public static void closePopups() throws Exception {
        SwingSupport.onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    /** The device as the stand-in server holds it now (not the client's copy). */
    public static Device serverDevice(String service, String identifier) throws Exception {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("service", service);
        parameters.addParameter("operation", "getDevices");
        parameters.addParameter("language", "en_GB");
        parameters.addParameter("timestamp", "0");
        InteropResponse response = Serialization.invoke("get", parameters, StandInServer.ADDRESS, TestEnvironment.server.getPort(service), 10000);
        return Arrays.stream(response.getValue()).map(o -> (Device) o).filter(d -> d.getIdentifier().equals(identifier)).findFirst().orElse(null);
    }
}
