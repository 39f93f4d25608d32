/*
 * Draws a map from cached tiles and overlays a caller-supplied device list plus the marked
 * devices, using a reduced popup menu. paint clears the panel and then draws tiles, the zoom
 * overlay and the pan-tilt-zoom overlay in that order. paintTiles shifts the drawing so the map
 * center lands in the middle of the panel, moved by the rotated pan offset, draws only tiles at
 * the current zoom, then the geometry device and the devices in the same shifted space. edit
 * switches editing on or off.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.gis.osm.meta.Tile;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import com.kitfox.svg.SVGDiagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class MapTileGeneralDevices extends MapTileGeneral_v2
{
    /**
     * Devices drawn by paintDevices under the marked devices; filled in by callers.
     */
    public List <Device> ldevice = new ArrayList <> ();
    public boolean checkDevicePermissions = false;

    public MapTileGeneralDevices (ArticWindow window, OSM osm)
    {
        super (window, osm);
    }

    @Override
    protected void createPopupMenu ()
    {
        // Menu built from four modules: navigation, information, layers and POIs.
        createPopupMenu
        (
            createNavigationMenuModule (),
            createInformationMenuModule (),
            createLayersMenuModule (),
            createPOIsMenuModule ()
        );
    }

    @Override
    protected void showMenu (int x, int y)
    {
        // The menu appears only in editing mode with no devices selected for the popup, and is
        // rebuilt each time it is shown.
        if (data.editing && data.listSelectedDevicesPopup.isEmpty ())
        {
            createPopupMenu ();
            refreshDeviceLayers (false);
            showMenuNavigation (x, y);
        }
    }

    @Override
    public void paint (Graphics graphics)
    {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setBackground (Color.white);
        g2.clearRect (0, 0, getWidth (), getHeight ());

        paintTiles (graphics);
        paintZoom (graphics);
        paintPanTiltZoom (graphics);
    }

    @Override
    protected void paintTiles (Graphics graphics)
    {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setBackground (Color.white);
        g2.clearRect (0, 0, getWidth (), getHeight ());

        // getWidth() is an int, so this is integer division: a width of 801 gives 400.0.
        double W2 = getWidth () / 2;
        double H2 = getHeight () / 2;
        double centerx = Shared.mercator.longitudeToX (data.longitude, data.zoom);
        double centery = Shared.mercator.latitudeToY (data.latitude, data.zoom);
        // The pan offset is rotated with the map and truncated to int: tmx=10, tmy=0 at an angle
        // of π/2 gives tmx=0, tmy=10.
        double tmx = (int) (data.tmx * Math.cos (data.rotationAngle) - data.tmy * Math.sin (data.rotationAngle));
        double tmy = (int) (data.tmy * Math.cos (data.rotationAngle) + data.tmx * Math.sin (data.rotationAngle));
        // Puts the center's Mercator pixel at mid-panel plus pan: center (5000,3000) in an 800×600
        // panel with no pan gives tx=-4600, ty=-2700.
        double tx = - centerx + W2 + tmx;
        double ty = - centery + H2 + tmy;
        g2.translate (tx, ty);
        // Only positive angles rotate, around the map center; the rotation is undone before the
        // overlays, so device symbols are drawn unrotated.
        if (data.rotationAngle > 0d) g2.rotate (data.rotationAngle, centerx, centery);
        for (int i = 0; i < vtiles.size (); i ++)
        {
            Tile tile = vtiles.elementAt (i);
            // Tiles cached for other zoom levels are skipped.
            if (tile.zoom == data.zoom)
            {
                try
                {
                    if (tile.image != null)
                    {
                        g2.drawImage (tile.image, tile.x, tile.y, null);
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
        if (data.rotationAngle > 0d) g2.rotate (- data.rotationAngle, centerx, centery);

        // ====================
        RenderingHints renderingHints = new RenderingHints (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put (RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put (RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
        renderingHints.put (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        renderingHints.put (RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        renderingHints.put (RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
        renderingHints.put (RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
        renderingHints.put (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        g2.setRenderingHints (renderingHints);
        // ====================

        g2.setFont (new Font (data.fontName, data.fontType, data.fontSize));

        // The geographic rectangle covered by the panel, passed to the painters along with the
        // zoom.
        PointGEO PA = data.screenToGEOM (0, 0);
        PointGEO PB = data.screenToGEOM (getWidth (), getHeight ());
        RectangleGEO R = new RectangleGEO (PA, PB);

        PointGEO PA_ = new PointGEO (data.screenToGEOM (0, 0).getLatitude (), data.screenToGEOM (0, 0).getLongitude ());
        PointGEO PB_ = new PointGEO (data.screenToGEOM (getWidth (), getHeight ()).getLatitude (), data.screenToGEOM (getWidth (), getHeight ()).getLongitude ());
        RectangleGEO R_ = new RectangleGEO (PA_, PB_);

        if (geometryDevice != null && geometryDevice.device != null) geometryDevice.paint (g2, R, data.zoom);

        // DEVICES
        paintDevices (g2);
        // ====================

        g2.translate (- tx, - ty);
    }

    @Override
    protected void paintDevices (Graphics2D graphics)
    {
        // The visible rectangle is recomputed here so this method also works when called on its
        // own.
        PointGEO PA = data.screenToGEOM (0, 0);
        PointGEO PB = data.screenToGEOM (getWidth (), getHeight ());
        RectangleGEO R = new RectangleGEO (PA, PB);
        long currentTimestamp = System.currentTimeMillis ();

        try
        {
            for (Device device : ldevice)
            {
                try
                {
                    // Ordinary devices are painted from a Serialization.clone of the shared symbol
                    // whose diagram is set from a clone of dataSVG, with false as the fifth
                    // argument.
                    DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol (device.getClassName (), device.getDeviceInformation ().symbol, data.zoom);
                    // Any failure for one device only skips that device.
                    DeviceSymbol deviceSymbol2 = (DeviceSymbol) Serialization.clone (deviceSymbol);
                    deviceSymbol2.diagram = (SVGDiagram) Serialization.clone (deviceSymbol2.dataSVG);
                    device.graphics.paint (deviceSymbol2, graphics, R, data.zoom, false, currentTimestamp);
                }
                catch (Exception e)
                {

                }
            }

            // Marked devices are drawn after the others, so they land on top; entries that are not
            // Device instances are ignored.
            for (Object object : data.listMarkedDevices)
            {
                if (object instanceof Device)
                {
                    Device device = (Device) object;

                    try
                    {
                        DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol (device.getClassName (), device.getDeviceInformation ().symbol, data.zoom);
                        // Marked devices use the looked-up symbol directly and pass true where
                        // ordinary devices pass false.
                        device.graphics.paint (deviceSymbol, graphics, R, data.zoom, true, currentTimestamp);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void edit (boolean value)
    {
        data.editing = value;

        // Turning editing off calls mapTileGeneral.setOperation with 1; turning it on sets
        // data.operation to 106 directly, without that call.
        if (! value) mapTileGeneral.setOperation ((byte) 1);
        else
        {
            data.operation = 106;
        }
    }
}
