/*
 * Holds the mutable view state for an approach map tile (zoom, scale, pixel bounds, offsets,
 * rendered images, OSM layers and geographic anchors) plus helpers turning screen pixels into
 * coordinates; the geographic helpers delegate to the shared mercator projection.
 */
package art.client.GUI.components.window.map.model.maps;

import art.client.models.Shared;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class MapTileApproachData {
    public int count = 0;
    public float zoom = 13;
    public double scalex = 1f;
    public double scaley = 1f;
    public int tileSecurity = 0;
    /**
     * Default viewport is 450 by 400 pixels at the origin.
     */
    public Rectangle bounds = new Rectangle(0, 0, 450, 400);
    public int tx = 0;
    public int ty = 0;
    public float locationWidth = 8f;
    public float locationHeight = 8f;
    public BufferedImage imageTileApproach;
    public BufferedImage imageTileApproachRaw;

    public List<Layer> layers = new ArrayList<>();
    public OSM osm;
    public PointGEO A = new PointGEO(0, 0);
    public PointGEO B = new PointGEO(0, 0);
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Boxed, unlike the first pair, so they can be null, which is their starting value.
     */
    public Double latitude2 = null;
    public Double longitude2 = null;

    public int mousePressedX;
    public int mousePressedY;
    public int tx0 = 0;
    public int ty0 = 0;
    public double txarea = 0;
    public double tyarea = 0;

    /**
     * Returns the pixel position unchanged as doubles, so (3, 4) becomes (3.0, 4.0).
     */
    public Point2D.Double screenToSCREEN(int x, int y){
        return new Point2D.Double((x), (y));
    }

    public PointGEO screenToGEOM(int x, int y){
        double lat = Shared.mercator.YToLatitude(y, (zoom));
        double lon = Shared.mercator.XToLongitude(x, (zoom));
        return new PointGEO(lat, lon);
    }

    /**
     * Same conversion, but uses the given integer zoom instead of the stored zoom field.
     */
    public PointGEO screenToGEOM(int x, int y, int zoom){
        double lat = Shared.mercator.YToLatitude(y, zoom);
        double lon = Shared.mercator.XToLongitude(x, zoom);
        return new PointGEO(lat, lon);
    }

}
