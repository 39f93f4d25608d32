/*
 * Drives the main window's map against a running test environment, checking projection, wheel zoom
 * and drag, symbol merging, shift-rectangle selection, the measurement tools, travel sections,
 * dark tiles, view history, vehicle following, camera sharing and the device popup. Every test
 * works on one static map taken from the MapWindow frame once, so state left by one test reaches
 * the next. close() clears the three measurement geometries, resets the operation and closes
 * popups and device windows after each test. Most map calls run inside SwingSupport.onEdt blocks.
 * Helpers such as screen() and metresPerPixel() rebuild expected values from the map's current
 * zoom and centre, so they only hold after setLocationCenter and reload.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.window.map.MapSupport;
import art.client.GUI.components.window.map.MapWindow;
import art.client.controllers.ControllerGIS;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.cctv.camera.Camera;
import art.library.osm.geom.LineGEO;
import art.library.osm.geom.PointGEO;
import art.library.osm.model.NodeRoute;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;

import static org.junit.jupiter.api.Assertions.*;

/** The main window's map: navigation, symbols, selection, measurement, tiles and view history. */
class MapTileGeneralTest {

    /**
     * Shared by every test and set once in start(), after the environment is up.
     */
    private static MapTileGeneral map;

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
        // The map shown in the MapWindow frame; its size is what centre() halves.
        map = SwingSupport.frame(MapWindow.class).selectedMap;
    }

    @AfterEach
    void close() throws Exception {
        MapSupport.closePopups();
        SwingSupport.onEdt(() -> {
            // Without this the measurement geometries would keep their points, and the next test's
            // radius or length would include them.
            map.geometryCircle.clear();
            map.getGeometryPolyline().clear();
            map.getGeometrySection().clear();
            // Puts the map back in operation 1, so a mode set by one test does not carry into the
            // next.
            map.setOperation((byte) 1);
            return null;
        });
        // Closes any device window a double click opened, so a later lookup of that frame finds
        // only a new one.
        SwingSupport.dispose(DeviceWindow.class);
    }

    private static Point centre() {
        // Integer halves, so on an odd width the centre is the pixel just left of the true middle.
        return new Point(map.getWidth() / 2, map.getHeight() / 2);
    }

    /** The screen point of a position, through the projection the map's reload sets up. */
    private static Point2D.Double screen(double latitude, double longitude) {
        // Absolute Mercator pixel coordinates of the map's top-left pixel; subtracting them turns
        // world pixels at this zoom into component coordinates.
        Point2D.Double origin = map.data.screenToSCREEN(0, 0);
        return new Point2D.Double(Shared.mercator.longitudeToX(longitude, map.data.zoom) - origin.x, Shared.mercator.latitudeToY(latitude, map.data.zoom) - origin.y);
    }

    /** Metres per screen pixel at the map's centre. */
    private static double metresPerPixel() {
        // Web Mercator ground resolution: the equator's length from the 6378137 m radius, shrunk
        // by cos(latitude), over the 256·2^zoom pixels the world spans. At zoom 16 and latitude
        // 41.5459 this is about 40075017 × 0.749 / 16777216 ≈ 1.79 m.
        return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(map.data.latitude)) / (256 * Math.pow(2, map.data.zoom));
    }

    private static void menu(String... texts) throws Exception {
        SwingSupport.onEdt(() -> {
            // Follows the nested menu texts through the map's popup menu and clicks the last item
            // on the event thread.
            MapSupport.item(map.data.popupMenu, texts).doClick();
            return null;
        });
    }

    private static void press(Point p) {
        // A bare press and release with button 1 and no click event; in the measurement tests each
        // call adds one point.
        MapSupport.mouse(map, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, 1, false, 0);
        MapSupport.mouse(map, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1, 1, false, 0);
    }

    /** A right click as Linux gives it: the popup trigger comes with the press, not the release (call on the EDT). */
    private static void rightClick(Point p) {
        MapSupport.rightClick(map, p);
        MapSupport.mouse(map, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON3, 1, false, 0);
        // Clearing the menu selection path closes the popup the press opened, so it does not stay
        // over the map for the next click.
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    @Test
    void theProjectionRoundTripsBetweenScreenAndPositionAtWholeAndFractionalZooms() throws Exception {
        Device pvv = MapSupport.device("pvv-001");
        // Covers two whole zooms and a fractional one.
        for (float zoom : new float[]{13f, 14.5f, 18f}) {
            SwingSupport.onEdt(() -> {
                map.setLocationCenter(41.5459, 2.4399, zoom);
                map.reload();
                PointGEO middle = map.data.screenToGEOM(map.getWidth() / 2, map.getHeight() / 2);
                // The tolerance doubles for each level below 18: 1e-5 degrees at 18, about 1.1e-4
                // at 14.5 and 3.2e-4 at 13, following the coarser pixels.
                assertEquals(41.5459, middle.getLatitude(), 1e-5 * Math.pow(2, 18 - zoom), "zoom " + zoom);
                assertEquals(2.4399, middle.getLongitude(), 1e-5 * Math.pow(2, 18 - zoom), "zoom " + zoom);
                Point2D.Double p = screen(pvv.getDeviceInformation().latitude, pvv.getDeviceInformation().longitude);
                // Rounding to a whole pixel costs up to half a pixel, hence the one-pixel bound
                // below.
                PointGEO back = map.data.screenToGEOM((int) Math.round(p.x), (int) Math.round(p.y));
                Point2D.Double q = screen(back.getLatitude(), back.getLongitude());
                assertTrue(p.distance(q) < 1, "zoom " + zoom + ": " + p + " came back at " + q);
                return null;
            });
        }
    }

    @Test
    void theWheelZoomsAboutThePointUnderTheCursorAndADragPans() throws Exception {
        Point cursor = SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.5459, 2.4399, 15f);
            map.reload();
            // The point is off the centre, so a zoom about the centre instead of the cursor would
            // shift it.
            return new Point(centre().x + 120, centre().y - 80);
        });
        // Zooms in one level and back out, checking the cursor's point both times.
        for (int rotation : new int[]{-1, 1}) {
            PointGEO under = SwingSupport.onEdt(() -> {
                // The pointer is moved to the cursor first, as a real mouse would be before the
                // wheel turns.
                MapSupport.mouse(map, MouseEvent.MOUSE_MOVED, cursor, MouseEvent.NOBUTTON, 0, false, 0);
                PointGEO before = map.data.screenToGEOM(cursor.x, cursor.y);
                map.dispatchEvent(new MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, cursor.x, cursor.y, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
                return before;
            });
            // A negative rotation zooms in, taking 15 to 16; the positive turn then brings it back
            // to 15.
            float expected = rotation < 0 ? 16f : 15f;
            // Polls for up to five seconds, since the new zoom is not necessarily in place when
            // dispatchEvent returns.
            assertTrue(TestEnvironment.waitFor(() -> map.data.zoom == expected, 5000), "zoom " + map.data.zoom);
            Point2D.Double now = SwingSupport.onEdt(() -> screen(under.getLatitude(), under.getLongitude()));
            // Allows two pixels of drift for rounding at the new zoom.
            assertTrue(now.distance(cursor) <= 2, "the point under the cursor moved to " + now);
        }

        double[] moved = SwingSupport.onEdt(() -> {
            // Taken before the drag, while the projection still matches the view before the pan.
            PointGEO target = map.data.screenToGEOM(centre().x + 100, centre().y + 60);
            MapSupport.drag(map, new Point(centre().x + 100, centre().y + 60), centre(), 0);
            return new double[]{target.getLatitude(), target.getLongitude(), map.data.latitude, map.data.longitude};
        });
        // the point dragged to the centre is the new centre
        assertEquals(moved[0], moved[2], 2 * metresPerPixel() / 111000);
        assertEquals(moved[1], moved[3], 2 * metresPerPixel() / 83000);
    }

    @Test
    void overlappingSymbolsMergeBelowTheTopZoomUnlessMergingIsTurnedOff() throws Exception {
        // An off-screen image the size of the map; painting into it is what fills lmerge here.
        BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        List<MapDeviceMerge> merges = SwingSupport.onEdt(() -> {
            map.data.mergeDevices = true;
            map.setLocationCenter(41.5459, 2.4399, 14f);
            map.reload();
            map.paint(image.getGraphics());
            // Copied on the event thread, since a later paint rebuilds lmerge.
            return List.copyOf(map.data.lmerge);
        });
        // At least one real group must form, or the overlap loop below would pass trivially.
        assertTrue(merges.stream().anyMatch(m -> m.ldevice.size() > 1), "nothing merged at zoom 14");
        for (MapDeviceMerge merge : merges) {
            Device first = merge.ldevice.get(0);
            for (Device device : merge.ldevice) {
                // a device joins a group only when its symbol overlaps the group's first symbol
                assertTrue(area(device).intersects(area(first).getBounds2D()), device + " merged with " + first);
            }
        }

        try {
            // The item toggles, so one click turns merging off.
            menu(Shared.getMessage("Layers"), Shared.getMessage("Merge devices"));
            assertFalse(map.data.mergeDevices);
            assertTrue(SwingSupport.onEdt(() -> {
                map.paint(image.getGraphics());
                return map.data.lmerge.isEmpty();
            }));
        } finally {
            // A second click in finally turns merging back on even if an assertion failed, because
            // the map is shared with the other tests.
            menu(Shared.getMessage("Layers"), Shared.getMessage("Merge devices"));
        }
        assertTrue(map.data.mergeDevices);
        assertTrue(SwingSupport.onEdt(() -> {
            // At zoomMax no merging takes place, so after a paint lmerge must be empty.
            map.setLocationCenter(41.5459, 2.4399, map.data.zoomMax);
            map.reload();
            map.paint(image.getGraphics());
            return map.data.lmerge.isEmpty();
        }), "merged at the top zoom");
    }

    private static java.awt.Shape area(Device device) {
        // Picks the symbol for the device's class and symbol name at the current zoom, then turns
        // it into the screen area the device's graphics cover.
        DeviceSymbol symbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, map.data.zoom);
        return device.getDeviceGraphics().getArea(symbol, map.data.zoom);
    }

    @Test
    void aShiftRectangleSelectsTheVisibleDevicesWhosePositionIsInside() throws Exception {
        Set<String>[] sets = SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.5459, 2.4399, 15f);
            map.reload();
            // From a to b the rectangle is 300 by 200 pixels and sits off-centre.
            Point a = new Point(centre().x - 160, centre().y - 110);
            Point b = new Point(centre().x + 140, centre().y + 90);
            // Expected set: the allowed devices whose type is visible and whose position,
            // projected as screen() does, falls inside the rectangle.
            Set<String> expected = map.data.ldeviceAllowed.stream()
                    .filter(d -> map.data.visibleDevicesTypes.containsKey(d.getClassName()))
                    .filter(d -> new java.awt.Rectangle(a.x, a.y, b.x - a.x, b.y - a.y).contains(screen(d.getDeviceInformation().latitude, d.getDeviceInformation().longitude)))
                    .map(Device::getIdentifier).collect(Collectors.toSet());
            map.setOperation((byte) 5);
            MapSupport.drag(map, a, b, InputEvent.SHIFT_DOWN_MASK);
            Set<String> marked = map.data.listMarkedDevices.stream().map(o -> ((Device) o).getIdentifier()).collect(Collectors.toSet());
            return new Set[]{expected, marked};
        });
        // Between two and all-but-one devices, so the rectangle really discriminates and an
        // everything-or-nothing selection fails.
        assertTrue(sets[0].size() >= 2 && sets[0].size() < map.data.ldeviceAllowed.size(), sets[0].toString());
        assertEquals(sets[0], sets[1]);
    }

    @Test
    void theCircleAndPolylineMeasureTheDistancesClicked() throws Exception {
        SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.5459, 2.4399, 16f);
            map.reload();
            return null;
        });
        menu(Shared.getMessage("Measurement"), Shared.getMessage("Circle measurement"));
        double radius = SwingSupport.onEdt(() -> {
            press(centre());
            // 120 right and 50 down form a 120-50-130 triangle with the first point, so the radius
            // is 130 pixels.
            press(new Point(centre().x + 120, centre().y + 50));
            // the right click that opens the map menu adds no point
            rightClick(new Point(centre().x - 60, centre().y + 90));
            return map.geometryCircle.getRadiusLength();
        });
        // 130 pixels in metres with a 1% tolerance; at zoom 16 this is about 232 m.
        assertEquals(130 * metresPerPixel(), radius, 130 * metresPerPixel() * 0.01);

        menu(Shared.getMessage("Measurement"), Shared.getMessage("Polyline measurement"));
        double length = SwingSupport.onEdt(() -> {
            // Two legs of 200 and 150 pixels meet at the centre, so the polyline is 350 pixels
            // long.
            press(new Point(centre().x - 200, centre().y));
            press(centre());
            press(new Point(centre().x, centre().y + 150));
            return map.getGeometryPolyline().getDistance();
        });
        assertEquals(350 * metresPerPixel(), length, 350 * metresPerPixel() * 0.01);
    }

    @Test
    void aTravelSectionSnapsItsPointsToTheRoadGraphAndFollowsItsRoads() throws Exception {
        SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.5459, 2.4399, 15f);
            map.reload();
            return null;
        });
        menu(Shared.getMessage("Measurement"), Shared.getMessage("Travel section"));
        // The GIS controller's road graph gives the vertex each click is expected to snap to.
        ControllerGIS gis = (ControllerGIS) Shared.model.getController("gis");
        Point a = SwingSupport.onEdt(() -> new Point(centre().x - 170, centre().y - 60));
        Point b = SwingSupport.onEdt(() -> new Point(centre().x + 150, centre().y + 90));
        // Converted before clicking, so these are the exact positions the clicks hit.
        PointGEO ga = SwingSupport.onEdt(() -> map.data.screenToGEOM(a.x, a.y));
        PointGEO gb = SwingSupport.onEdt(() -> map.data.screenToGEOM(b.x, b.y));
        SwingSupport.onEdt(() -> {
            press(a);
            press(b);
            rightClick(new Point(centre().x, centre().y + 120));
            return null;
        });
        List<PointGEO> points = map.getGeometrySection().getPoints();
        List<LineGEO> lines = map.getGeometrySection().getLines();
        // The exact equality below means the section's points carry these vertices' coordinates
        // unchanged.
        NodeRoute va = gis.getVertex(ga.getLatitude(), ga.getLongitude());
        NodeRoute vb = gis.getVertex(gb.getLatitude(), gb.getLongitude());
        assertEquals(2, points.size());
        assertEquals(va.getLat(), points.get(0).getLatitude());
        assertEquals(va.getLon(), points.get(0).getLongitude());
        assertEquals(vb.getLat(), points.get(1).getLatitude());
        assertEquals(vb.getLon(), points.get(1).getLongitude());

        // a chain of road edges from the first vertex to the second
        assertFalse(lines.isEmpty());
        assertEquals(va.getLat(), lines.get(0).getPointA().getLatitude());
        assertEquals(vb.getLon(), lines.get(lines.size() - 1).getPointB().getLongitude());
        // Every edge must end on a graph vertex and begin where the previous one ended.
        for (int i = 0; i < lines.size(); i++) {
            PointGEO end = lines.get(i).getPointB();
            NodeRoute vertex = gis.getVertex(end.getLatitude(), end.getLongitude());
            assertEquals(end.getLatitude(), vertex.getLat());
            assertEquals(end.getLongitude(), vertex.getLon());
            if (i > 0) {
                assertEquals(lines.get(i - 1).getPointB().getLatitude(), lines.get(i).getPointA().getLatitude());
                assertEquals(lines.get(i - 1).getPointB().getLongitude(), lines.get(i).getPointA().getLongitude());
            }
        }
        // The edges follow the roads, so their summed length is at least the section's reported
        // distance, with 1 allowed for rounding.
        double along = lines.stream().mapToDouble(Shared.mercator::getDistance).sum();
        assertTrue(along >= map.getGeometrySection().getDistance() - 1);
    }

    /** The RGB pixels of the tile under the map's centre once the tile server's image has arrived. */
    private static int[] centreTile() throws Exception {
        // Built in the form zoom;tileX;tileY for the tile that holds the map's centre, matching
        // the keys of htiles.
        String key = SwingSupport.onEdt(() -> map.data.zoom + ";" + Shared.mercator.longitudeToTileX(map.data.longitude, map.data.zoom) + ";"
                + Shared.mercator.latitudeToTileY(map.data.latitude, map.data.zoom));
        // Waits up to 15 s because the image comes from the tile server, and an entry can exist
        // before its image does.
        assertTrue(TestEnvironment.waitFor(() -> map.htiles.get(key) != null && map.htiles.get(key).image != null, 15000), "tile " + key + " not loaded");
        BufferedImage image = map.htiles.get(key).image;
        // The whole tile as row-major ARGB ints.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void theDarkMapItemReloadsTheTilesInverted() throws Exception {
        SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.5459, 2.4399, 16f);
            map.reload();
            return null;
        });
        // no tile of the view before still on its way
        centreTile();
        boolean dark = map.data.darkMap;
        // Toggles dark mode; the next call reads the reloaded centre tile.
        menu(Shared.getMessage("Navigation"), Shared.getMessage("Dark map"));
        assertEquals(!dark, map.data.darkMap);
        int[] toggled = centreTile();
        menu(Shared.getMessage("Navigation"), Shared.getMessage("Dark map"));
        assertEquals(dark, map.data.darkMap);
        int[] back = centreTile();
        // A single-colour tile would make the comparison below weak, so the normal tile must hold
        // at least two colours.
        assertTrue(java.util.Arrays.stream(back).distinct().count() > 1, "a blank tile");
        // Samples every 97th pixel. Each dark pixel must be the bitwise inverse of the normal one
        // in its low 24 RGB bits, so 0x336699 pairs with 0xCC9966, and alpha is ignored.
        for (int i = 0; i < back.length; i += 97) {
            assertEquals(~back[i] & 0xFFFFFF, toggled[i] & 0xFFFFFF, "pixel " + i);
        }
    }

    /** Undo or Redo on the map's popup, opened by a right click where there is no device. */
    private static void history(String key) throws Exception {
        JMenuItem item = SwingSupport.onEdt(() -> {
            // Opens the popup with a press at the centre; the item is then matched by the prefix
            // of the translated key.
            MapSupport.rightClick(map, centre());
            return (JMenuItem) java.util.Arrays.stream(MapSupport.popup().getComponents())
                    .filter(c -> c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(Shared.getMessage(key))).findFirst().orElseThrow();
        });
        // A disabled item means there is no history to walk, so the test fails before clicking.
        assertTrue(item.isEnabled(), key);
        SwingSupport.onEdt(() -> {
            item.doClick();
            return null;
        });
        MapSupport.closePopups();
    }

    @Test
    void undoAndRedoOnTheMapPopupMoveToTheRecordedViews() throws Exception {
        // The listeners are fetched before the view changes.
        ActionListener[] movement = map.timerMovement.getActionListeners();
        double[] views = SwingSupport.onEdt(() -> {
            map.setLocationCenter(41.61, 2.51, 15f);
            map.reload();
            // Fires the movement timer's listener directly instead of waiting for the timer; the
            // assertions below rely on each call recording the current view for Undo and Redo.
            movement[0].actionPerformed(null);
            MapSupport.drag(map, new Point(centre().x + 80, centre().y + 40), centre(), 0);
            movement[0].actionPerformed(null);
            return new double[]{map.data.latitude, map.data.longitude};
        });
        // Undo goes back to the view before the drag.
        history("Deshacer");
        assertEquals(41.61, map.data.latitude, 1e-6);
        assertEquals(2.51, map.data.longitude, 1e-6);
        assertEquals(15f, map.data.zoom);
        history("Rehacer");
        assertEquals(views[0], map.data.latitude, 1e-9);
        assertEquals(views[1], map.data.longitude, 1e-9);
        // After one Redo the history is at its newest entry.
        assertFalse(map.data.hasNextHistory());
    }

    /** Clicks the entry of the vehicle's popup on the map. */
    private static void vehicleItem(String text) throws Exception {
        JMenuItem item = SwingSupport.onEdt(() -> {
            // Centres on the vehicle at the top zoom, where symbols do not merge, so its own
            // symbol takes the click.
            MapSupport.center(map, MapSupport.device("veh-001"), map.data.zoomMax);
            MapSupport.rightClick(map, MapSupport.symbol(map, MapSupport.device("veh-001")));
            return MapSupport.item(MapSupport.popup(), Shared.getMessage(text));
        });
        SwingSupport.clickLater(item);
        MapSupport.closePopups();
    }

    /** Moves the vehicle on the server by this much and waits until the client's model has it there. */
    private static double moveVehicle(double latitude) throws Exception {
        // A clone, so the client's model keeps its copy at the old position until the server's
        // update arrives.
        Device vehicle = Serialization.clone(MapSupport.device("veh-001"));
        vehicle.getDeviceInformation().latitude += latitude;
        assertTrue(Invokes.saveDevice(vehicle));
        // The comparison is exact because the same double value travels from the saved clone
        // through the server to the model.
        assertTrue(TestEnvironment.waitFor(() -> MapSupport.device("veh-001").getDeviceInformation().latitude == vehicle.getDeviceInformation().latitude, 15000));
        return vehicle.getDeviceInformation().latitude;
    }

    @Test
    void aFollowedVehicleIsKeptCentredUntilUnfollowed() throws Exception {
        vehicleItem("Follow");
        double moved = moveVehicle(0.003);
        // While following, the centre sits on the vehicle exactly, so equality is used rather than
        // a tolerance.
        assertTrue(TestEnvironment.waitFor(() -> map.data.latitude == moved, 10000), "the map did not follow the vehicle");
        vehicleItem("Unfollow");
        moveVehicle(-0.003);
        // A fixed three-second wait, since what is checked is that nothing happens.
        Thread.sleep(3000);
        assertEquals(moved, map.data.latitude, 1e-9, "the map still follows after Unfollow");
    }

    private static boolean sharedOnServer() throws Exception {
        // Reads the server's copy of cam-001 and the shared flag of its first transcoder.
        return ((Camera) MapSupport.serverDevice("camera", "cam-001")).getDeviceStatus().ltranscoder.get(0).shared;
    }

    @Test
    void unshareAndShareInTheCameraPopupReachTheServer() throws Exception {
        // Starts from the shared state that the finally block checks was restored.
        assertTrue(sharedOnServer());
        try {
            // Unshare comes first and Share second, so a full pass leaves the server as it
            // started.
            for (String item : new String[]{"Unshare all", "Share all"}) {
                javax.swing.JMenuItem menuItem = SwingSupport.onEdt(() -> {
                    MapSupport.center(map, MapSupport.device("cam-001"), map.data.zoomMax);
                    MapSupport.rightClick(map, MapSupport.symbol(map, MapSupport.device("cam-001")));
                    return MapSupport.item(MapSupport.popup(), Shared.getMessage("Share"), Shared.getMessage(item));
                });
                SwingSupport.clickLater(menuItem);
                boolean shared = item.equals("Share all");
                assertTrue(TestEnvironment.waitFor(() -> {
                    try {
                        // A failed server read counts as not yet matched, so polling goes on until
                        // the 10 s limit.
                        return sharedOnServer() == shared;
                    } catch (Exception e) {
                        return false;
                    }
                }, 10000), item);
                MapSupport.closePopups();
            }
        } finally {
            assertTrue(sharedOnServer());
        }
    }

    @Test
    void aDoubleClickOnASymbolOpensTheDeviceWindowAndARightClickListsItOnce() throws Exception {
        SwingSupport.onEdt(() -> {
            MapSupport.center(map, MapSupport.device("met-001"), map.data.zoomMax);
            Point p = MapSupport.symbol(map, MapSupport.device("met-001"));
            // A click event with a count of 2 stands for the double click; no press or release is
            // sent.
            MapSupport.mouse(map, MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1, 2, false, 0);
            return null;
        });
        assertEquals("met-001", SwingSupport.frame(DeviceWindow.class).getDevice().getIdentifier());
        // marked before the model took a newer copy of it, the device is one entry at its point: the current copy
        List<Object> listed = SwingSupport.onEdt(() -> {
            map.data.listMarkedDevices = new java.util.ArrayList<>(List.of(Serialization.clone(MapSupport.device("met-001"))));
            rightClick(MapSupport.symbol(map, MapSupport.device("met-001")));
            return map.data.listSelectedDevicesPopup;
        });
        assertEquals(1, listed.size());
        assertTrue(map.data.ldeviceAllowed.contains(listed.get(0)));
    }
}
