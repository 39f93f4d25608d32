/*
 * Checks two windows built on MapTileGeneralDevices. The schematic map must come to hold every
 * device in the model and request no tile, and the traffic-data map, once a lane of a detector is
 * chosen in its tree, must show that lane's latest counting in its table and mark the detector.
 * Each window is opened through GuiManager and disposed after each test, and the model's current
 * copies are re-read on every wait because the poll may replace them.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.WindowEtdsLanesMap;
import art.client.GUI.components.window.map.WindowMapSchema;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.status.EtdStatusLane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.*;

/** Map > Schematic map and Map > Map traffic data, both over MapTileGeneralDevices. */
class MapTileGeneralDevicesTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowMapSchema.class);
        SwingSupport.dispose(WindowEtdsLanesMap.class);
    }

    @Test
    void theSchematicMapHoldsEveryDeviceAndRequestsNoTile() throws Exception {
        GuiManager.newMapSchemaWindow();
        MapTileGeneralDevices map = SwingSupport.find(SwingSupport.frame(WindowMapSchema.class), MapTileGeneralDevices.class);
        // Reloaded on the EDT, then waited for up to 5 s; both sides become sets, so order and
        // repeats do not count.
        SwingSupport.onEdt(() -> { map.reload(); return null; });
        assertTrue(TestEnvironment.waitFor(() -> new HashSet<>(map.ldevice).equals(new HashSet<>(Shared.model.modelDevices.getAllDevices())), 5000));
        // A schematic map draws from the devices alone, so no tile is requested.
        assertTrue(map.vtiles.isEmpty());
    }

    @Test
    void aLaneChosenShowsItsLatestTrafficFromTheStatus() throws Exception {
        // The lane check needs lane traffic in the status, so the test waits up to 20 s before
        // opening the window.
        assertTrue(TestEnvironment.waitFor(() -> ((Etd) Shared.model.modelDevices.getDevice("etd-001")).getDeviceStatus().llane != null, 20000), "no lane traffic in the status");
        GuiManager.newEtdsLanesMapWindow();
        WindowEtdsLanesMap window = SwingSupport.frame(WindowEtdsLanesMap.class);
        PanelTreeEtdsRTZ tree = SwingSupport.find(window, PanelTreeEtdsRTZ.class);
        MapTileGeneralDevices map = SwingSupport.find(window, MapTileGeneralDevices.class);
        SwingSupport.onEdt(() -> {
            for (Object node : Collections.list(((DefaultMutableTreeNode) tree.treeFilter.tree.getModel().getRoot()).preorderEnumeration())) {
                Object object = ((DefaultMutableTreeNode) node).getUserObject();
                // Lane 2 is chosen only where mLaneEtd ties that lane object to etd-001, since
                // other detectors may have a lane 2.
                if (object instanceof EtdInformationLane && ((EtdInformationLane) object).number == 2 && tree.mLaneEtd.get(object).getIdentifier().equals("etd-001")) {
                    tree.treeFilter.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
                }
            }
            return null;
        });
        assertTrue(TestEnvironment.waitFor(() -> {
            // Rows of the window's first table, read anew on each try.
            Object[] rows = SwingSupport.findAll(window, FlatTable.class).get(0).getData();
            Etd etd = (Etd) Shared.model.modelDevices.getDevice("etd-001");
            // Lane 2 is read from the model's current copy each time, since the poll may have
            // replaced it.
            EtdStatusLane lane = etd.getDeviceStatus().llane.stream().filter(l -> l.number == 2).findFirst().get();
            // Exactly one row, for lane 2, with the same counting as the status, and the detector
            // marked on the map.
            return rows.length == 1 && ((EtdStatusLane) rows[0]).number == 2 && ((EtdStatusLane) rows[0]).counting == lane.counting
                    && map.data.listMarkedDevices.contains(etd);
        }, 5000));
        // The traffic map holds as many devices as the model has Etd devices.
        assertEquals(Shared.model.modelDevices.getDevices(Etd.class.getName()).size(), map.ldevice.size());
    }
}
