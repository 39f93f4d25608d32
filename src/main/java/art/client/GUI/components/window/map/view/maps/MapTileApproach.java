/*
 * Displays one raster image of a fixed geographic window, drawn scaled, with grouped device
 * symbols and a movable area marker on top. The constructor adds the panel to the shared OSM model
 * and sizes the image in Mercator pixels from two configured corners, or else from the configured
 * width and height. reload fetches the image on a background thread, either through MetaReaderTile
 * when a geoserver is configured or from a WMS-style URL, and then repaints. Mouse press, drag and
 * release move the area marker through the txarea/tyarea offsets and report its new center to
 * listeners; a double click reports the clicked position.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.map.listener.MapTileListener;
import art.client.GUI.components.window.map.model.maps.MapTileApproachData;
import art.client.GUI.components.window.map.model.maps.MapTileGeneralData;
import art.client.gis.osm.meta.MetaReaderTile;
import art.client.gis.osm.meta.Tile;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceStatus;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class MapTileApproach extends Map
{
    /**
     * View state: position, zoom, bounds, scale, loaded image, area corners and drag offsets;
     * data2 supplies the darkMap flag and the list of devices to draw.
     */
    protected MapTileApproachData data1 = null;
    protected MapTileGeneralData data2 = null;

    private ArrayList <MapTileListener> listeners = new ArrayList <> ();

    /**
     * Set true by the reload workers once a non-null image has arrived.
     */
    private boolean initialised = false;

    public MapTileApproach (ArticWindow window, MapTileGeneralData data2)
    {
        super (window);

        Shared.model.modelOsm.getListMapTile ().add (this);

        data1 = new MapTileApproachData ();

        this.data2 = data2;

        data1.latitude = Shared.configuration.gis.approachMap.defaultLatitude;
        data1.longitude = Shared.configuration.gis.approachMap.defaultLongitude;
        data1.latitude2 = Shared.configuration.gis.approachMap.latitudeMax;
        data1.longitude2 = Shared.configuration.gis.approachMap.longitudeMax;
        data1.zoom = Shared.configuration.gis.approachMap.defaultZoom;

		/*
         * Dimensiones digitalización
		 * =======================================================================
		 */
        if (data1.latitude2 != null && data1.longitude2 != null)
        {
            // Image size is the Mercator pixel distance between the two corners at the configured
            // zoom; for example x1=1000, x2=1800, y1=500, y2=1100 gives bounds of 800×600, with
            // fractions truncated.
            double x1 = Shared.mercator.longitudeToX (data1.longitude, data1.zoom);
            double x2 = Shared.mercator.longitudeToX (data1.longitude2, data1.zoom);
            double y1 = Shared.mercator.latitudeToY (data1.latitude, data1.zoom);
            double y2 = Shared.mercator.latitudeToY (data1.latitude2, data1.zoom);
            double width = x2 - x1;
            double height = y2 - y1;
            data1.bounds = new Rectangle (0, 0, (int) width, (int) height);
        }
        else
        {
            data1.bounds = new Rectangle (0, 0, Shared.configuration.gis.approachMap.width, Shared.configuration.gis.approachMap.height);
        }

        // With no layout manager, any child components keep the positions they are given.
        setLayout (null);
    }

    @Override
    public Rectangle getBounds ()
    {
        int x = 0;
        int y = 0;
        // Reports the scaled size at origin 0,0 whatever the panel's real position; a width of 400
        // with scalex 0.5 gives 200.
        int w = (int) (getWidth () * data1.scalex);
        int h = (int) (getHeight () * data1.scaley);
        return new Rectangle (x, y, w, h);
    }

    public void setLayers (List <Layer> layers)
    {
        data1.layers = layers;
    }

    public void addListener (MapTileListener mapTileListener)
    {
        listeners.add (mapTileListener);
    }

    public void removeListener (MapTileListener mapTileListener)
    {
        listeners.remove (mapTileListener);
    }

    /**
     * Removes every registered listener.
     */
    public void clearListener (MapTileListener mapTileListener)
    {
        listeners.clear ();
    }

    /**
     * A and B are the corners of the area marker drawn by paintArea; while either is null no
     * marker is drawn, and the mouse drag/release handlers need both set.
     */
    public void setVisibleArea (PointGEO A, PointGEO B)
    {
        data1.A = A;
        data1.B = B;
        repaint ();
    }

    @Override
    public void reload ()
    {
        try
        {
            if (Shared.configuration.geoserver != null)
            {
                clearCache ();
                // A new single-thread executor per reload; the finally block shuts it down after
                // its one task so the thread can end.
                ExecutorService executor = Executors.newSingleThreadExecutor ();
                executor.submit (() ->
                    {
                        try
                        {
                            Tile tile = MetaReaderTile.requestEPSG3857 (data1.longitude, data1.latitude, data1.longitude2, data1.latitude2, (int) data1.bounds.getWidth (), (int) data1.bounds.getHeight (), data2.darkMap);
                            data1.imageTileApproachRaw = tile.image;
                            if (data1.imageTileApproachRaw != null)
                            {
                                initialised = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // Failures leave the image null; the finally block still repaints and
                            // shuts the executor down.
                            return ;
                        }
                        finally
                        {
                            repaint ();
                            executor.shutdown ();
                        }
                    });
            }
            else
            {
                double x = Shared.mercator.longitudeToX (data1.longitude, data1.zoom);
                double y = Shared.mercator.latitudeToY (data1.latitude, data1.zoom);
                // Tile indices are whole tiles from the Mercator pixel position; a pixel x of 5.5
                // tile sizes gives X = 5.
                int X = (int) (x / OSM.tileSize);
                int Y = (int) (y / OSM.tileSize);

                // Por defecto
                String [] layers = new String [data1.layers.size ()];
                // Builds the layer parameter from URL-encoded identifiers, each followed by a
                // comma, the last one included.
                StringBuilder layersBuilder = new StringBuilder ();
                for (int i = 0; i < data1.layers.size (); i ++)
                {
                    layers [i] = data1.layers.get (i).getIdentifier ();
                    if (i < data1.layers.size ())
                    {
                        layersBuilder.append (URLEncoder.encode (layers [i], "UTF-8")).append (",");
                    }
                }
                // The URL is built on the calling thread, so the worker only performs the
                // download.
                String urlTile = getURLTile (layersBuilder, X, Y);

                clearCache ();
                ExecutorService executor = Executors.newSingleThreadExecutor ();
                executor.submit (() ->
                    {
                        try
                        {
                            // When darkMap is set, the downloaded image is passed through
                            // Tile.invertImage before being stored.
                            data1.imageTileApproachRaw = data2.darkMap ? Tile.invertImage (ImageIO.read (new URL (urlTile))) : ImageIO.read (new URL (urlTile));
                            if (data1.imageTileApproachRaw != null)
                            {
                                initialised = true;
                            }
                        }
                        catch (Exception e)
                        {
                            return ;
                        }
                        finally
                        {
                            repaint ();
                            executor.shutdown ();
                        }
                    });
            }
        }
        catch (Exception e)
        {
            // Errors raised while building the request, such as a null layer list, are printed and
            // no fetch is started.
            e.printStackTrace ();
        }
    }

    /**
     * Fills the template's "%d" placeholders left to right, one per replaceFirst: address, port,
     * map name, layers, width, height, X, Y, zoom. replaceFirst treats the replacement as a regex
     * replacement, so "$" or "\" inside any value is interpreted, not copied.
     */
    private String getURLTile (StringBuilder capasBuilder, int X, int Y)
    {
        String address = Shared.isConnectionExternal ? Shared.configuration.gis.approachMap.addressExternal : Shared.configuration.gis.approachMap.address;
        int port = Shared.isConnectionExternal ? Shared.configuration.gis.approachMap.portExternal : Shared.configuration.gis.approachMap.port;
        String urlTile = "http://%d:%d/%d?service=WMS&request=GetMap&layers=%d&styles=&format=image%2Fpng&transparent=true&version=1.1.1&srs=OSGEO&width=%d&height=%d&bbox=%d,%d,%d";
        urlTile = urlTile.replaceFirst ("%d", address);
        urlTile = urlTile.replaceFirst ("%d", String.valueOf (port));
        urlTile = urlTile.replaceFirst ("%d", Shared.configuration.gis.approachMap.name);
        urlTile = urlTile.replaceFirst ("%d", capasBuilder.toString ());
        urlTile = urlTile.replaceFirst ("%d", String.valueOf (Shared.configuration.gis.approachMap.width));
        urlTile = urlTile.replaceFirst ("%d", String.valueOf (Shared.configuration.gis.approachMap.height));
        urlTile = urlTile.replaceFirst ("%d", String.valueOf (X));
        urlTile = urlTile.replaceFirst ("%d", String.valueOf (Y));
        urlTile = urlTile.replaceFirst ("%d", String.valueOf ((int) data1.zoom));
        return urlTile;
    }

    /**
     * Releases the current image and drops the reference, so the previous image is no longer held
     * while a new one loads.
     */
    public void clearCache ()
    {
        if (data1.imageTileApproachRaw != null)
        {
            if (data1.imageTileApproachRaw.getGraphics () != null)
            {
                data1.imageTileApproachRaw.getGraphics ().dispose ();
            }
            if (data1.imageTileApproachRaw != null)
            {
                data1.imageTileApproachRaw.flush ();
            }
            data1.imageTileApproachRaw = null;
        }
    }

    /**
     * reload calls clearCache again itself.
     */
    public void reloadCache ()
    {
        clearCache ();
        reload ();
    }

    /**
     * tx0/ty0 are added to the area corners when mouseDragged keeps the marker inside the view.
     */
    public void translate (int tx, int ty)
    {
        data1.tx0 = tx;
        data1.ty0 = ty;
    }

    /**
     * Intentionally empty: drawing only happens when a caller invokes paint(Graphics2D) directly.
     */
    @Override
    public void paint (Graphics graphics)
    {

    }

    public void paint (Graphics2D graphics)
    {
        try
        {
            Graphics2D g2 = graphics;
            g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.setBackground (Color.white);
            g2.clearRect (0, 0, getWidth (), getHeight ());
            // Everything after this is in image-pixel units and is scaled onto the panel.
            g2.scale (data1.scalex, data1.scaley);
            g2.drawImage (data1.imageTileApproachRaw, 0, 0, null);

            double tx = Shared.mercator.longitudeToX (data1.longitude, data1.zoom);
            double ty = Shared.mercator.latitudeToY (data1.latitude, data1.zoom);

            // Shifting by the image's top-left Mercator pixel lets devices use absolute
            // coordinates: with the origin at (1000,500), a device at (1100,560) lands at (100,60)
            // before scaling.
            g2.translate (- tx, - ty);
            paintDevices (g2);
            // The area marker additionally follows the live drag offset; the translations and
            // scale below undo each step in reverse so the caller gets the graphics back
            // unchanged.
            g2.translate (- data1.txarea, - data1.tyarea);
            paintArea (graphics);
            g2.translate (data1.txarea, data1.tyarea);
            g2.translate (tx, ty);

            g2.scale (1 / data1.scalex, 1 / data1.scaley);
        }
        catch (Exception e)
        {

        }
    }

    public void paintArea (Graphics graphics)
    {
        if (data1.A == null || data1.B == null) return ;

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setColor (Color.BLUE);

        double x1 = data1.A.getX (data1.zoom);
        double y1 = data1.A.getY (data1.zoom);
        double x2 = data1.B.getX (data1.zoom);
        double y2 = data1.B.getY (data1.zoom);
        double w = x2 - x1;
        double h = y2 - y1;
        // Threshold in Mercator pixels between drawing a rectangle and drawing a fixed-size dot.
        double minSize = 15;

        if (Math.min (w, h) >= minSize)
        {
            g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.25f));
            g2.fill (new Rectangle2D.Double (x1, y1, x2 - x1, y2 - y1));
            g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 1.00f));
            // Stroke width is divided by the larger scale so the outline stays about one screen
            // pixel; at scale 0.5 it is 2 units.
            g2.setStroke (new BasicStroke ((float) (1f / Math.max (data1.scalex, data1.scaley)), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.draw (new Rectangle2D.Double (x1, y1, x2 - x1, y2 - y1));
        }
        else
        {
            g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.25f));
            // Small areas become a 15-unit circle at the area center: A=(100,100), B=(110,130)
            // gives w=10, so a circle from (97.5,107.5) centered on (105,115).
            g2.fill (new Ellipse2D.Double (x1 - minSize / 2d + w / 2, y1 - minSize / 2d + h / 2, minSize, minSize));
            g2.setStroke (new BasicStroke ((float) 2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 1.00f));
            g2.draw (new Ellipse2D.Double (x1 - minSize / 2d + w / 2, y1 - minSize / 2d + h / 2, minSize, minSize));
        }
    }

    /**
     * Index into DeviceStatus.getStatus(), passed to each group's paint2 so successive paints
     * cycle through the statuses.
     */
    private int status = 0;
    private long lastTimestampStatusMergePaint = System.currentTimeMillis ();

    public void paintDevices (Graphics2D graphics)
    {
        long currentTimestamp = System.currentTimeMillis ();

        // Advances at most once per paint and only after more than 1000 ms; with four statuses the
        // sequence is 0,1,2,3,0.
        if (currentTimestamp - lastTimestampStatusMergePaint > 1000)
        {
            status = (status + 1) % DeviceStatus.getStatus ().length;
            lastTimestampStatusMergePaint = currentTimestamp;
        }

        // MERGE
        // ==============================================================================================
        List <MapDeviceMerge> lmerge = new ArrayList <> ();
        // Groups are rebuilt on every paint; a device whose 24×24 shape cannot be computed is
        // skipped.
        for (Device device : data2.ldeviceAllowed)
        {
            try
            {
                Shape shape = MapDeviceMerge.getAreaGraphics (device, 24, 24, data1.zoom);
                // Only the first intersecting group is used, so a shape touching two groups joins
                // the earlier one and the two groups stay separate.
                MapDeviceMerge merge = getDeviceMerge (lmerge, shape);
                if (merge == null)
                {
                    lmerge.add (new MapDeviceMerge (device, shape, data1.zoom));
                }
                else
                {
                    merge.add (device, shape, data1.zoom);
                }
            }
            catch (Exception e)
            {

            }
        }
        List <MapDeviceMerge> lremove = new ArrayList <> ();
        for (MapDeviceMerge merge : lmerge)
        {
            // Empty groups are not painted; dropping them only affects this local list.
            if (! merge.isEmpty ()) merge.paint2 (graphics, data1.zoom, status);
            else lremove.add (merge);
        }
        lmerge.removeAll (lremove);
        // ==============================================================================================
    }

    /**
     * Only double clicks report a position; the Mercator point is cast to int before conversion,
     * so sub-pixel precision is dropped.
     */
    public void mouseClicked (MouseEvent e, int x, int y)
    {
        if (e.getClickCount () == 2)
        {
            Point2D.Double POSM = getPointOSM (x, y);
            double longitude = Shared.mercator.XToLongitude ((int) POSM.getX (), data1.zoom);
            double latitude = Shared.mercator.YToLatitude ((int) POSM.getY (), data1.zoom);
            PointGEO PGEO = new PointGEO (latitude, longitude);

            for (MapTileListener listener : listeners)
                listener.position (PGEO);
        }
    }

    public void mousePressed (int x, int y)
    {
        data1.mousePressedX = x;
        data1.mousePressedY = y;
    }

    public void mouseReleased (int x, int y)
    {
        // Needs A and B to be set; the center is taken after removing the drag offset, so a drag
        // of +40 units moves the reported center 40 units right.
        double x1 = data1.A.getX (data1.zoom);
        double y1 = data1.A.getY (data1.zoom);
        double x2 = data1.B.getX (data1.zoom);
        double y2 = data1.B.getY (data1.zoom);

        x1 -= data1.txarea;
        y1 -= data1.tyarea;
        x2 -= data1.txarea;
        y2 -= data1.tyarea;

        PointGEO center = new PointGEO (new Point2D.Double ((x1 + x2) / 2, (y1 + y2) / 2), data1.zoom);

        for (MapTileListener listener : listeners)
            listener.position (center);

        // Resetting the offsets makes the marker fall back to A/B until the listeners supply a new
        // area.
        data1.txarea = 0;
        data1.tyarea = 0;
    }

    public void mouseDragged (int x, int y)
    {
        double minx = Shared.mercator.longitudeToX (data1.longitude, data1.zoom);
        double miny = Shared.mercator.latitudeToY (data1.latitude, data1.zoom);
        // The visible range uses the unscaled panel width and height added to the top-left
        // Mercator pixel.
        double maxx = minx + getWidth ();
        double maxy = miny + getHeight ();

        double x1 = data1.A.getX (data1.zoom) + data1.tx0;
        double y1 = data1.A.getY (data1.zoom) + data1.ty0;
        double x2 = data1.B.getX (data1.zoom) + data1.tx0;
        double y2 = data1.B.getY (data1.zoom) + data1.ty0;

        // Dragging 20 screen pixels right at scale 0.5 gives txarea = -40, which moves the marker
        // 40 units right when subtracted.
        data1.txarea = (data1.mousePressedX - x) / data1.scalex;
        data1.tyarea = (data1.mousePressedY - y) / data1.scaley;

        // Clamping keeps the marker inside the visible range: x1=1010, minx=1000, txarea=20 gives
        // 990, so txarea becomes 10 and the marker's edge sits exactly at 1000.
        if (x1 - data1.txarea < minx) data1.txarea = data1.txarea - (minx - (x1 - data1.txarea));
        if (y1 - data1.tyarea < miny) data1.tyarea = data1.tyarea - (miny - (y1 - data1.tyarea));
        if (x2 - data1.txarea > maxx) data1.txarea = data1.txarea + (x2 - data1.txarea - maxx);
        if (y2 - data1.tyarea > maxy) data1.tyarea = data1.tyarea + (y2 - data1.tyarea - maxy);

        // Listeners are asked to repaint instead of this panel repainting itself.
        for (MapTileListener listener : listeners)
            listener.repaintApproach ();
    }

    /**
     * Screen to Mercator pixels: top-left position plus screen offset divided by scale; x=40 at
     * scalex 0.5 adds 80.
     */
    private Point2D.Double getPointOSM (int x, int y)
    {
        double xosm = Shared.mercator.longitudeToX (data1.longitude, data1.zoom);
        double yosm = Shared.mercator.latitudeToY (data1.latitude, data1.zoom);
        xosm += x / data1.scalex;
        yosm += y / data1.scaley;
        Point2D.Double POSM = new Point2D.Double (xosm, yosm);
        return POSM;
    }

    private MapDeviceMerge getDeviceMerge (List <MapDeviceMerge> lmerge, Shape shape)
    {
        for (MapDeviceMerge merge : lmerge)
        {
            if (merge.intersects (shape))
            {
                return merge;
            }
        }

        return null;
    }
}
