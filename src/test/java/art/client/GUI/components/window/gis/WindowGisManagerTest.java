/*
 * Drives the GIS manager window through its layers table and its geolines table. The first test
 * adds a layer and a geoline, reopens the window to see them kept, deletes one of two geolines,
 * then deletes the layer. The second test unticks a new layer on a map window's layers menu and
 * checks it stays unticked after another layer is added and after logging in again. Dialogs are
 * answered through DialogSupport, and table contents are polled because changes arrive
 * asynchronously.
 */
package art.client.GUI.components.window.gis;

import art.client.DialogSupport;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapSupport;
import art.client.GUI.components.window.map.MapWindow;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.model.transactions.gis.GeoLine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class WindowGisManagerTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowGisManager.class);
    }

    /**
     * Polls for up to 5 s until whether any row matches equals present, so with false it waits for
     * the row to disappear. Exceptions count as not yet.
     */
    private static boolean waitRows(FlatTableVerticalFilter table, Predicate<Object> row, boolean present) throws Exception {
        return TestEnvironment.waitFor(() -> {
            try {
                return DialogSupport.contains(table, row) == present;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    /** The layers table and the geolines table of a newly opened window. */
    private static List<FlatTableVerticalFilter> open() throws Exception {
        GuiManager.newGisManagerWindow();
        WindowGisManager window = SwingSupport.frame(WindowGisManager.class);
        // find is called before findAll, and the tests then take index 0 as the layers table and
        // index 1 as the geolines table.
        SwingSupport.find(window, FlatTableVerticalFilter.class);
        return SwingSupport.findAll(window, FlatTableVerticalFilter.class);
    }

    @Test
    void aLayerWithAGeolineIsAddedKeptAndDeleted() throws Exception {
        // System.nanoTime makes the name unique, so rows from earlier runs never match.
        String name = "Layer " + System.nanoTime();
        Predicate<Object> layer = o -> name.equals(((ExternalLayer) o).name);
        Predicate<Object> geoline = o -> name.equals(((GeoLine) o).layerName);
        List<FlatTableVerticalFilter> tables = open();
        WindowGisManager window = SwingSupport.frame(WindowGisManager.class);

        SwingSupport.clickLater(SwingSupport.button(window, "Add layer"));
        // A blank name is refused with the translated "Wrong name" message, which answer returns
        // and dismisses.
        DialogSupport.input(" ");
        assertEquals(Shared.getMessage("Wrong name"), DialogSupport.answer());

        SwingSupport.clickLater(SwingSupport.button(window, "Add layer"));
        DialogSupport.input(name);
        assertTrue(waitRows(tables.get(0), layer, true), "layer not listed");
        // The new layer is selected so that the geoline added next belongs to it and the geolines
        // table shows it.
        assertTrue(DialogSupport.select(tables.get(0), layer));
        SwingSupport.clickLater(SwingSupport.button(window, "Add geoline"));
        assertTrue(waitRows(tables.get(1), geoline, true), "geoline not listed");

        // Reopening the window shows that the layer and geoline were stored, not just kept in the
        // closed window.
        SwingSupport.dispose(WindowGisManager.class);
        tables = open();
        window = SwingSupport.frame(WindowGisManager.class);
        assertTrue(waitRows(tables.get(0), layer, true), "layer not kept");
        assertTrue(DialogSupport.select(tables.get(0), layer));
        assertTrue(waitRows(tables.get(1), geoline, true), "geoline not kept");
        // of two geolines the one deleted is gone after Reload, the other stays
        Predicate<Object> second = o -> name.equals(((GeoLine) o).layerName) && ((GeoLine) o).zoom == 1;
        SwingSupport.clickLater(SwingSupport.button(window, "Add geoline"));
        assertTrue(waitRows(tables.get(1), second, true), "second geoline not listed");
        assertTrue(DialogSupport.select(tables.get(1), geoline.and(second.negate())));
        SwingSupport.clickLater(SwingSupport.button(window, "Delete geoline"));
        // After Reload the layer is selected again, so the geolines table shows what is stored for
        // it.
        SwingSupport.clickLater(SwingSupport.button(window, "Reload"));
        assertTrue(DialogSupport.select(tables.get(0), layer));
        assertTrue(waitRows(tables.get(1), second, true) && waitRows(tables.get(1), geoline.and(second.negate()), false), "geoline not deleted");

        SwingSupport.clickLater(SwingSupport.button(window, "Delete layer"));
        // Deleting a layer asks for confirmation, which is answered here.
        DialogSupport.answer();
        assertTrue(waitRows(tables.get(0), layer, false), "layer not deleted");
    }

    /** The map layers item of the main window that this opens (the main windows already open are left out). */
    private static JMenuItem mapLayer(Runnable openMainWindow, String name) throws Exception {
        // Snapshot of the existing frames, so the new main window can be told apart from windows
        // already open.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        openMainWindow.run();
        // Waits up to 15 s for the new map window to show.
        assertTrue(TestEnvironment.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof MapWindow && f.isShowing() && !before.contains(f)), 15000));
        MapWindow window = (MapWindow) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MapWindow && !before.contains(f)).findFirst().get();
        // The item is read on the event thread before the window is disposed; only its selected
        // state is used afterwards.
        JMenuItem item = SwingSupport.onEdt(() -> MapSupport.item(window.selectedMap.data.menuMapLayers, name));
        // invokeAndWait disposes the window on the event thread and returns only when that is
        // done, so the next call finds a fresh window.
        SwingUtilities.invokeAndWait(window::dispose);
        return item;
    }

    /** A layer added here is on the user's map layers; unticked on the map, it stays so at the next login. */
    @Test
    void aLayerUntickedOnTheMapStaysSoAtTheNextLogin() throws Exception {
        String name = "Layer " + System.nanoTime();
        List<FlatTableVerticalFilter> tables = open();
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowGisManager.class), "Add layer"));
        DialogSupport.input(name);
        assertTrue(waitRows(tables.get(0), o -> name.equals(((ExternalLayer) o).name), true), "layer not listed");

        JMenuItem item = mapLayer(GuiManager::newMapWindow, name);
        // The newly added layer starts ticked on a new map window.
        assertTrue(item.isSelected());
        // Unticks the layer from the map's layers menu, on the event thread.
        SwingSupport.onEdt(() -> { item.doClick(); return null; });
        // another layer added afterwards keeps it unticked
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowGisManager.class), "Add layer"));
        DialogSupport.input(name + " 2");
        assertTrue(waitRows(tables.get(0), o -> (name + " 2").equals(((ExternalLayer) o).name), true), "layer not listed");

        // Logging in again as admin reloads the session, and the map window opened after it must
        // still show the layer unticked.
        assertFalse(mapLayer(() -> assertDoesNotThrow(() -> ModelSession.login("admin", "admin")), name).isSelected());
    }
}
