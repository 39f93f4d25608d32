/*
 * Drives the Routes tab of the map window's tree with synthetic mouse events and checks the route
 * preview windows that the events open and close. The test selects the tab and collects the
 * on-screen bounds of every row whose node holds a route. It then moves the pointer over the first
 * route, over the second, and finally out of the tree. After each step it polls the showing
 * preview windows.
 */
package art.client.GUI.components;

import art.client.TestEnvironment;
import art.client.GUI.components.window.map.MapWindow;
import art.library.gui.flat.FlatTreeObjects;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/** The main window's Routes tree: hovering a route previews it. */
class PanelTreeRoutesTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * Windows are matched by simple class name, not by type, and hidden ones are dropped, so a
     * preview that is only hidden counts as gone.
     */
    private static List<Window> previews() {
        return Arrays.stream(Window.getWindows()).filter(w -> w.getClass().getSimpleName().equals("MyRoutePreview") && w.isShowing()).collect(Collectors.toList());
    }

    /**
     * Builds the event at the row's centre with no modifiers and a click count of zero. It
     * dispatches the event on the event thread, so the tree's own listeners receive it as they
     * would a real pointer move or exit.
     */
    private static void mouse(JTree tree, int id, Rectangle row) throws Exception {
        onEdt(() -> {
            tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), 0, (int) row.getCenterX(), (int) row.getCenterY(), 0, false));
            return null;
        });
    }

    @Test
    void hoverShowsTheRoutePreviewAnotherRouteReplacesItAndLeavingClosesIt() throws Exception {
        PanelTreeRoutes panel = find(frame(MapWindow.class), PanelTreeRoutes.class);
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel);
        JTree tree = find(panel, JTree.class);
        // The tab is selected and validated first so that row bounds come from a laid-out tree.
        // Only rows whose node carries a route are kept, which skips folder rows.
        List<Rectangle> routes = onEdt(() -> {
            tabs.setSelectedComponent(panel);
            tabs.validate();
            List<Rectangle> rows = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object node = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (node instanceof FlatTreeObjects.FlatTreeObject && ((FlatTreeObjects.FlatTreeObject) node).getObject() instanceof RTZ32_AreaInformation_Route) {
                    rows.add(tree.getRowBounds(row));
                }
            }
            return rows;
        });
        // Two routes are needed to show that hovering a second one replaces the first preview.
        assertTrue(routes.size() > 1);
        mouse(tree, MouseEvent.MOUSE_MOVED, routes.get(0));
        assertTrue(TestEnvironment.waitFor(() -> previews().size() == 1, 10000));
        Window first = previews().get(0);
        mouse(tree, MouseEvent.MOUSE_MOVED, routes.get(1));
        // The identity check against the first window proves a new preview took over, rather than
        // the first one staying open.
        assertTrue(TestEnvironment.waitFor(() -> previews().size() == 1 && previews().get(0) != first, 10000));
        mouse(tree, MouseEvent.MOUSE_EXITED, routes.get(1));
        assertTrue(TestEnvironment.waitFor(() -> previews().isEmpty(), 5000));
        onEdt(() -> {
            // Puts the tabbed pane back on its first tab once the test is done.
            tabs.setSelectedIndex(0);
            return null;
        });
    }
}
