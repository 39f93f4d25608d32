package art.client.GUI.components.window.map;

import art.client.DialogSupport;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.PanelTreeRoutes;
import art.client.GUI.components.PanelTreeZones;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.macroCommands.CommandWindow;
import art.client.GUI.components.window.map.view.maps.MapTileGeneral;
import art.client.GUI.components.window.map.view.maps.MapTileGeneralEdition;
import art.client.controllers.ControllerGIS;
import art.client.invokes.InvokesTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.FlatTreeObjects;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.osm.geom.PointGEO;
import art.library.osm.model.NodeRoute;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Point;
import java.awt.Rectangle;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.*;

/** The main window's device, route and zone trees with its map, and the device-location editor. */
class MapWindowTest {

    /**
     * Set once in start and shared by every test; nothing below replaces it.
     */
    private static MapWindow window;
    /**
     * The window's selected map as it was at start, used by the tree tests and by marked().
     */
    private static MapTileGeneral map;

    @BeforeAll
    static void start() throws Exception {
        // Started before the window is looked up, since the tests read devices through
        // Shared.model and the server through TestEnvironment.
        TestEnvironment.start();
        window = SwingSupport.frame(MapWindow.class);
        map = window.selectedMap;
    }

    @AfterEach
    void close() throws Exception {
        // Popups go first: MapSupport.popup returns whichever popup heads the selected path, so
        // one left open by a failed test would be found by the next.
        MapSupport.closePopups();
        // The child windows a test may open are disposed so the next test starts without them.
        SwingSupport.dispose(DeviceWindow.class);
        SwingSupport.dispose(WindowEditCoordinates.class);
        SwingSupport.dispose(CommandWindow.class);
        SwingSupport.dispose(WindowMacrosMap.class);
    }

    private static PanelTreeDevices tree() throws Exception {
        return SwingSupport.find(window, PanelTreeDevices.class);
    }

    /** The tree path of the node holding the device (the tree is rebuilt when devices come or go). */
    private static TreePath pathOf(PanelTreeDevices tree, String identifier) {
        // Depth-first over the whole model, returning the first node whose Device has this
        // identifier; null when no node holds it.
        Enumeration<?> e = ((DefaultMutableTreeNode) tree.treeFilter.tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() instanceof Device && ((Device) node.getUserObject()).getIdentifier().equals(identifier)) {
                return new TreePath(node.getPath());
            }
        }
        return null;
    }

    private static Set<String> marked() {
        return marked(map);
    }

    private static Set<String> marked(MapTileGeneral on) {
        // Collected into a set of identifiers, so the order of marking and any repeat do not
        // matter to the Set.of comparisons.
        return on.data.listMarkedDevices.stream().map(o -> ((Device) o).getIdentifier()).collect(Collectors.toSet());
    }

    /** Right-clicks the device's tree node and returns the point clicked (on the EDT). */
    private static void rightClickNode(PanelTreeDevices tree, String identifier) {
        TreePath path = pathOf(tree, identifier);
        // The path is expanded and scrolled into view first, because JTree.getPathBounds gives
        // null for a path that is not showing.
        tree.treeFilter.tree.makeVisible(path);
        tree.treeFilter.tree.scrollPathToVisible(path);
        Rectangle bounds = tree.treeFilter.tree.getPathBounds(path);
        // The popup-trigger press lands in the middle of the row's bounds.
        MapSupport.rightClick(tree.treeFilter.tree, new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()));
    }

    @Test
    void aTreeNodeSelectsItsDeviceOnTheMapAndAMapClickSelectsItsNode() throws Exception {
        PanelTreeDevices tree = tree();
        // The selection is set on the EDT; the check right after relies on the map being marked by
        // the time onEdt returns.
        SwingSupport.onEdt(() -> {
            tree.treeFilter.tree.setSelectionPath(pathOf(tree, "pvv-001"));
            return null;
        });
        // Exactly the chosen sign, nothing else, is marked.
        assertEquals(Set.of("pvv-001"), marked());

        List<Object> selected = SwingSupport.onEdt(() -> {
            // The map is centred on the camera and painted at the largest zoom so the symbol point
            // and the click use the same paint.
            MapSupport.center(map, MapSupport.device("cam-001"), map.data.zoomMax);
            MapSupport.click(map, MapSupport.symbol(map, MapSupport.device("cam-001")), 1);
            // The tree selection is read in the same EDT call, after the click's listeners have
            // run.
            return tree().getSelectedObjects();
        });
        assertEquals(List.of("cam-001"), selected.stream().map(o -> ((Device) o).getIdentifier()).collect(Collectors.toList()));
        // The map click replaced the earlier mark of pvv-001 rather than adding to it.
        assertEquals(Set.of("cam-001"), marked());
    }

    @Test
    void configureInTheTreePopupOpensTheDeviceWindow() throws Exception {
        PanelTreeDevices tree = tree();
        JMenuItem configure = SwingSupport.onEdt(() -> {
            rightClickNode(tree, "met-001");
            // popup() waits up to 5 s for the popup the right press opened, then the item is found
            // by its localized text.
            return MapSupport.item(MapSupport.popup(), Shared.getMessage("Configure"));
        });
        // Clicked outside the EDT call; the frame lookup must then return a DeviceWindow for the
        // device right-clicked.
        SwingSupport.clickLater(configure);
        assertEquals("met-001", SwingSupport.frame(DeviceWindow.class).getDevice().getIdentifier());
    }

    @Test
    void aSpeedChosenInTheTreePopupReachesTheServerAndComesBackInTheStatus() throws Exception {
        Pvv pvv = (Pvv) MapSupport.device("pvv-001");
        // A speed other than the present one is chosen (40 becomes 100, anything else becomes 40),
        // so the poll check cannot pass on the old status.
        int speed = pvv.getDeviceStatus().speed == 40 ? 100 : 40;
        PanelTreeDevices tree = tree();
        JMenuItem high = SwingSupport.onEdt(() -> {
            rightClickNode(tree, "pvv-001");
            // The item path is Actions, Fixed speed, the speed value, then one item whose text is
            // the Priority and High messages joined by a space.
            return MapSupport.item(MapSupport.popup(), Shared.getMessage("Actions"), Shared.getMessage("Fixed speed"), String.valueOf(speed),
                    Shared.getMessage("Priority") + " " + Shared.getMessage("High"));
        });
        SwingSupport.clickLater(high);
        // the client polls the server: its copy of the sign shows what the server now holds
        assertTrue(TestEnvironment.waitFor(() -> {
            Pvv polled = (Pvv) MapSupport.device("pvv-001");
            // Both the speed and the priority value 64 expected for High must come back in the
            // polled copy, waiting up to 20 s.
            return polled.getDeviceStatus().speed == speed && polled.getDeviceStatus().priority == 64;
        }, 20000), "speed not applied");
        // the sign chosen in the tree stays marked on the map as the model's copy, drawn in its new status
        long end = System.currentTimeMillis() + 5000;
        // Compared by identity: the marked list must hold the very object the model returns now,
        // not an earlier copy; checked on the EDT every 100 ms for up to 5 s.
        while (!SwingSupport.onEdt(() -> map.data.listMarkedDevices.stream().anyMatch(o -> o == MapSupport.device("pvv-001")))) {
            assertTrue(System.currentTimeMillis() < end, "marked sign not the model's copy");
            Thread.sleep(100);
        }
    }

    /** The texts of the tree's nodes (a device by its identifier, which a rename elsewhere leaves as it is). */
    private static List<String> nodes(PanelTreeDevices tree) throws Exception {
        // Preorder from the root, so two lists are equal only with the same nodes in the same
        // order; a non-device node is listed by String.valueOf of its user object.
        return SwingSupport.onEdt(() -> java.util.Collections.list(((DefaultMutableTreeNode) tree.treeFilter.tree.getModel().getRoot()).preorderEnumeration()).stream()
                .map(n -> ((DefaultMutableTreeNode) n).getUserObject()).map(o -> o instanceof Device ? ((Device) o).getIdentifier() : String.valueOf(o)).collect(Collectors.toList()));
    }

    @Test
    void theAreaGroupsStayInTheDeviceTreeAfterAFilterAndASortChange() throws Exception {
        PanelTreeDevices tree = tree();
        // The routes group's label is the Routes message, a space and the first RTZ32 area; get(0)
        // throws if the model has no area.
        String routes = Shared.getMessage("Routes") + " " + Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0);
        javax.swing.JTextField filter = SwingSupport.find(tree.treeFilter, javax.swing.JTextField.class);
        javax.swing.JComboBox<?> sort = SwingSupport.find(tree.treeFilter, javax.swing.JComboBox.class);
        List<String> before = nodes(tree);
        try {
            // The group nodes are not devices, yet a filter matching the areas must keep both
            // groups.
            SwingSupport.onEdt(() -> { filter.setText("area"); return null; });
            assertTrue(nodes(tree).containsAll(List.of(routes, Shared.getMessage("Subareas"))), nodes(tree).toString());
            // Another sort order, index 2, must keep the same groups.
            SwingSupport.onEdt(() -> { sort.setSelectedIndex(2); return null; });
            assertTrue(nodes(tree).containsAll(List.of(routes, Shared.getMessage("Subareas"))), nodes(tree).toString());
        } finally {
            // Restores the empty filter and the first sort even when an assertion failed, so the
            // comparison with before and later tests see the default tree.
            SwingSupport.onEdt(() -> { filter.setText(""); sort.setSelectedIndex(0); return null; });
        }
        // a filter that hid the areas, then cleared, brings every group back
        for (String text : List.of("Vehicle", "", "RTZ area", "Area", "")) {
            SwingSupport.onEdt(() -> { filter.setText(text); return null; });
        }
        // Same nodes in the same order as before any filter.
        assertEquals(before, nodes(tree));
        // each row is as wide as its label with the group's totals
        SwingSupport.onEdt(() -> { tree.treeFilter.tree.expandAll(); return null; });
        SwingSupport.onEdt(() -> {
            FlatTree t = tree.treeFilter.tree;
            for (int row = 0; row < t.getRowCount(); row++) {
                Object node = t.getPathForRow(row).getLastPathComponent();
                javax.swing.JComponent label = (javax.swing.JComponent) t.getCellRenderer().getTreeCellRendererComponent(t, node,
                        t.isRowSelected(row), t.isExpanded(row), t.getModel().isLeaf(node), row, false);
                // Clearing the preferred size makes the renderer compute it from its own text,
                // totals included.
                label.setPreferredSize(null);
                // A row narrower than its label would cut the text.
                assertTrue(t.getRowBounds(row).width >= label.getPreferredSize().width, node.toString());
            }
            return null;
        });
    }

    /** The RTZ32 areas' routes (or zones) in the tree; selecting the first one marks its junctions on the map. */
    private static void checkAreaTree(java.awt.Container panel, Class<?> type) throws Exception {
        FlatTree tree = SwingSupport.find(panel, FlatTree.class);
        // Tree objects are unwrapped from FlatTreeObject and kept only if they are of the route or
        // zone type asked for.
        List<Object> listed = SwingSupport.onEdt(() -> java.util.Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration()).stream()
                .map(n -> ((DefaultMutableTreeNode) n).getUserObject())
                .map(o -> o instanceof FlatTreeObjects.FlatTreeObject ? ((FlatTreeObjects.FlatTreeObject) o).getObject() : o)
                .filter(type::isInstance).collect(Collectors.toList()));
        // The expected count is the sum over all RTZ32 areas; two areas with 3 and 2 routes give
        // 5.
        long expected = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).stream()
                .mapToLong(a -> type == RTZ32_AreaInformation_Route.class ? ((RTZ32_Area) a).getDeviceConfiguration().routes.size()
                        : ((RTZ32_Area) a).getDeviceConfiguration().zones.size()).sum();
        // Guards against passing on an empty fixture where both counts are 0.
        assertTrue(expected > 0);
        assertEquals(expected, listed.size());

        Object first = listed.get(0);
        // The first listed route or zone's junction identifiers are what its selection must mark.
        List<String> junctions = (first instanceof RTZ32_AreaInformation_Route ? ((RTZ32_AreaInformation_Route) first).junctions
                : ((RTZ32_AreaInformation_Zone) first).junctions).stream().map(j -> j.identifier).collect(Collectors.toList());
        SwingSupport.onEdt(() -> {
            // The map is put on a known place and zoom before the selection so the position check
            // below shows where the selection left it.
            MapSupport.center(map, MapSupport.device("cus-001"), map.data.zoomMax);
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() instanceof FlatTreeObjects.FlatTreeObject && ((FlatTreeObjects.FlatTreeObject) node.getUserObject()).getObject() == first) {
                    // Matched by identity with the first listed object.
                    tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
            return null;
        });
        // Exactly the junctions, no other device, are marked.
        assertEquals(Set.copyOf(junctions), marked());
        // the map moves to show them
        SwingSupport.onEdt(() -> {
            java.awt.geom.Point2D.Double origin = map.data.screenToSCREEN(0, 0);
            for (String identifier : junctions) {
                Device junction = MapSupport.device(identifier);
                // Screen x is the junction's Mercator x at the current zoom minus the x of the
                // view's top-left; it must fall within 0 and the map's width, and y likewise
                // within the height.
                double x = Shared.mercator.longitudeToX(junction.getDeviceInformation().longitude, map.data.zoom) - origin.x;
                double y = Shared.mercator.latitudeToY(junction.getDeviceInformation().latitude, map.data.zoom) - origin.y;
                assertTrue(x >= 0 && y >= 0 && x <= map.getWidth() && y <= map.getHeight(), identifier + " off the map at " + x + "," + y);
            }
            return null;
        });
    }

    @Test
    void theRouteTreeListsTheAreasRoutesAndSelectsTheirJunctions() throws Exception {
        checkAreaTree(SwingSupport.find(window, PanelTreeRoutes.class), RTZ32_AreaInformation_Route.class);
    }

    @Test
    void theZoneTreeListsTheAreasZonesAndSelectsTheirJunctions() throws Exception {
        checkAreaTree(SwingSupport.find(window, PanelTreeZones.class), RTZ32_AreaInformation_Zone.class);
    }

    /** Drags the device's symbol in the location editor 60 px right and 45 px down; returns where it was dropped. */
    private static PointGEO drag(MapTileGeneralEdition edition, Device device) throws Exception {
        return SwingSupport.onEdt(() -> {
            // Centred and painted at zoom 16 so the symbol point is that of the editor's current
            // view.
            MapSupport.center(edition, device, 16f);
            Point from = MapSupport.symbol(edition, device);
            // The drop is 60 px right and 45 px down from the symbol's middle.
            Point to = new Point(from.x + 60, from.y + 45);
            MapSupport.drag(edition, from, to, 0);
            // The drop point is turned into a position with the same view the drag used.
            return edition.data.screenToGEOM(to.x, to.y);
        });
    }

    @Test
    void aDeviceDraggedInTheLocationEditorIsSnappedToTheRoadAndKeptByTheServer() throws Exception {
        GuiManager.newEditCoordinatesWindow();
        WindowEditCoordinates editor = SwingSupport.frame(WindowEditCoordinates.class);
        MapTileGeneralEdition edition = SwingSupport.find(editor, MapTileGeneralEdition.class);
        Device meteo = MapSupport.device("met-002");
        double latitude = meteo.getDeviceInformation().latitude;
        PointGEO drop = drag(edition, meteo);
        // The GIS controller's vertex for the drop point is the position the server is expected to
        // end up with.
        NodeRoute vertex = ((ControllerGIS) Shared.model.getController("gis")).getVertex(drop.getLatitude(), drop.getLongitude());
        SwingSupport.clickLater(SwingSupport.button(editor, Shared.getMessage("Save")));
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                Device kept = MapSupport.serverDevice("meteo", "met-002");
                // Exact equality: the server must hold the vertex's coordinates, not the raw drop
                // point.
                return kept.getDeviceInformation().latitude == vertex.getLat() && kept.getDeviceInformation().longitude == vertex.getLon();
            } catch (Exception e) {
                // A failed request counts as not yet kept, and waitFor tries again up to 10 s.
                return false;
            }
        }, 10000), "the server did not keep the snapped position");
        // The snapped latitude differs from the original, so the test shows a real move.
        assertNotEquals(latitude, vertex.getLat());
    }

    @Test
    void aLocationItsServerDoesNotTakeStaysToBeSavedAgain() throws Exception {
        GuiManager.newEditCoordinatesWindow();
        WindowEditCoordinates editor = SwingSupport.frame(WindowEditCoordinates.class);
        MapTileGeneralEdition edition = SwingSupport.find(editor, MapTileGeneralEdition.class);
        drag(edition, MapSupport.device("met-001"));
        // The single device the drag moved.
        Device moved = edition.getMovedDevices().get(0);
        int port = moved.getDeviceInformation().serverPort;
        // Port 0 gets a free port, and closing the socket at the end of the try leaves nothing
        // listening there, so the save to this device's server cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            moved.getDeviceInformation().serverPort = closed.getLocalPort();
        }
        try {
            SwingSupport.onEdt(() -> {
                SwingSupport.button(editor, Shared.getMessage("Save")).doClick();
                return null;
            });
        } finally {
            // The real port comes back even if the save throws, so later tests reach the server.
            moved.getDeviceInformation().serverPort = port;
        }
        // The unsaved device is still the only one listed as moved, ready to be saved again.
        assertEquals(List.of(moved), edition.getMovedDevices());
    }

    @Test
    void aMacroBuiltOnTheMacrosMapKeepsTheCommandsOfTheDeviceDoubleClicked() throws Exception {
        GuiManager.newMapEditWindow();
        WindowMacrosMap macros = SwingSupport.frame(WindowMacrosMap.class);
        // The time in the name keeps each run's macro apart from earlier ones.
        String name = "Map macro " + System.currentTimeMillis();
        SwingSupport.clickLater(SwingSupport.button(macros, Shared.getMessage("New")));
        // The two dialogs the New button opens are answered with the name and then Tests, the
        // second argument getMacro takes below.
        DialogSupport.input(name);
        DialogSupport.input("Tests");
        MapTileGeneral macrosMap = SwingSupport.find(macros, MapTileGeneral.class);
        SwingSupport.onEdt(() -> {
            MapSupport.center(macrosMap, MapSupport.device("pvv-001"), macrosMap.data.zoomMax);
            // A single MOUSE_CLICKED with a click count of 2, without press or release, is what
            // opens the sign's command window.
            MapSupport.mouse(macrosMap, java.awt.event.MouseEvent.MOUSE_CLICKED, MapSupport.symbol(macrosMap, MapSupport.device("pvv-001")),
                    java.awt.event.MouseEvent.BUTTON1, 2, false, 0);
            return null;
        });
        CommandWindow commands = SwingSupport.frame(CommandWindow.class);
        SwingSupport.clickLater(SwingSupport.button(commands, Shared.getMessage("Save")));
        // The Save closes the command window; isDisplayable turns false once it is disposed.
        assertTrue(TestEnvironment.waitFor(() -> !commands.isDisplayable(), 10000), "the command window stayed open");
        // The sign whose commands were kept stays marked on the macros map.
        assertEquals(Set.of("pvv-001"), marked(macrosMap));

        SwingSupport.clickLater(SwingSupport.button(macros, Shared.getMessage("Save")));
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                art.library.model.devices.DeviceMacro saved = InvokesTransactions.getMacro(name, "Tests");
                // The saved macro must exist and hold a command for the sign; a failed lookup
                // counts as not yet saved.
                return saved != null && saved.getDeviceCommand("pvv-001") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000), "the macro was not saved with the sign's commands");
    }
}
