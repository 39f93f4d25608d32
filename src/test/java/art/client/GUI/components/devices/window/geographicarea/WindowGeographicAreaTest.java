/*
 * Opens the window of geographic area ga-001 and checks that its map geometry has as many points
 * as the device information. In Edit mode it then draws a new outline of three points with the
 * Measurement › Geographic area tool and saves it. The server's copy of the device must come back
 * with exactly three points.
 */
package art.client.GUI.components.devices.window.geographicarea;

import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapSupport;
import art.client.GUI.components.window.map.view.maps.MapTileGeographicArea;
import art.client.TestEnvironment;
import art.library.model.devices.geographicarea.GeographicArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Point;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import static art.client.SwingSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/** A geographic area's window: its outline on the map, drawn anew in Edit and saved with the device. */
class WindowGeographicAreaTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        dispose(WindowGeographicArea.class);
    }

    @Test
    void theMapShowsTheOutlineAndOneDrawnInEditIsSaved() throws Exception {
        GeographicArea area = (GeographicArea) MapSupport.device("ga-001");
        int corners = area.getDeviceInformation().lpoints.size();
        // The device needs at least three corners to have an outline to show on the map.
        assertTrue(corners > 2);
        GuiManager.openDeviceWindowProperties(area);
        WindowGeographicArea window = frame(WindowGeographicArea.class);
        MapTileGeographicArea map = find(window, MapTileGeographicArea.class);
        assertEquals(corners, map.getGeometryGeoarea().getPoints().size());
        onEdt(() -> {
            JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, map);
            // The map's tab is taken to be the last tab of the tabbed pane that holds the map. The
            // tab switch, Edit, tool choice, clicks and Save all run in one EDT task.
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
            button(window, "Edit").doClick();
            MapSupport.item(map.data.popupMenu, "Measurement", "Geographic area").doClick();
            // Three single clicks at pixel positions on the map give the three points of the new
            // outline.
            for (Point p : new Point[] { new Point(100, 100), new Point(300, 120), new Point(200, 300) }) {
                MapSupport.click(map, p, 1);
            }
            button(window, "Save").doClick();
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                // The server's copy is polled for up to 10 s, and an exception counts as not saved
                // yet.
                return ((GeographicArea) MapSupport.serverDevice("location", "ga-001")).getDeviceInformation().lpoints.size() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
