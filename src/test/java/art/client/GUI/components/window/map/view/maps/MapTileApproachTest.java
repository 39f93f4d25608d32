/*
 * Opens the location map through the main map's menu item and checks the approach image it builds
 * and that every placed device falls inside it. The item is clicked once to show the view and
 * again in finally to hide it, so the shared MapWindow is left as it was found, even when an
 * assertion fails.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.GUI.components.window.map.MapWindow;
import art.client.models.Shared;
import art.library.model.devices.Device;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.*;

/** Map popup › Information › Location map: the approach image with the devices on it. */
class MapTileApproachTest {

    private static MapTileGeneral map;

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
        // Uses the main window's selected map, whose data holds the approach tile and the menu
        // item.
        map = SwingSupport.frame(MapWindow.class).selectedMap;
    }

    @Test
    void locationMapShowsTheApproachImageWithEveryDeviceOnIt() throws Exception {
        MapTileApproach approach = map.data.mapTileApproach;
        SwingSupport.onEdt(() -> {
            map.data.itemLocationMap.doClick();
            return null;
        });
        try {
            assertTrue(map.data.visibleTileApproach);
            // The raw image is set later, so the test waits up to 10 s for it.
            assertTrue(TestEnvironment.waitFor(() -> approach.data1.imageTileApproachRaw != null, 10000));
            BufferedImage image = approach.data1.imageTileApproachRaw;
            // the map drawn, not a transparent placeholder
            assertEquals(255, image.getRGB(image.getWidth() / 2, image.getHeight() / 2) >>> 24);
            // The approach's origin in Mercator pixels at its own zoom; each device's offset from
            // it must lie in the image bounds.
            double x0 = Shared.mercator.longitudeToX(approach.data1.longitude, approach.data1.zoom);
            double y0 = Shared.mercator.latitudeToY(approach.data1.latitude, approach.data1.zoom);
            assertFalse(map.data.ldeviceAllowed.isEmpty());
            for (Device device : map.data.ldeviceAllowed) {
                // A device at 0,0 is skipped, so the bounds check covers only placed devices.
                if (device.getDeviceInformation().latitude == 0 && device.getDeviceInformation().longitude == 0) {
                    continue; // no place on a map
                }
                double x = Shared.mercator.longitudeToX(device.getDeviceInformation().longitude, approach.data1.zoom) - x0;
                double y = Shared.mercator.latitudeToY(device.getDeviceInformation().latitude, approach.data1.zoom) - y0;
                assertTrue(approach.data1.bounds.contains(x, y), device.getIdentifier() + " outside the location map");
            }
        } finally {
            SwingSupport.onEdt(() -> {
                map.data.itemLocationMap.doClick();
                return null;
            });
        }
    }
}
