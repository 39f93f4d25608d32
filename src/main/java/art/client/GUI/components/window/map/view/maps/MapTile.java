/*
 * A map that fetches tiles asynchronously and caches them. requestTile queues a batch for a grid
 * range with a MetaReaderTile writer and stores a placeholder Tile under the key "zoom;X;Y" in
 * htiles and at the end of vtiles. Tiles already cached are not requested again, only moved to the
 * end of vtiles. When results arrive, MyMetaReaderListener finds each tile by the same key, copies
 * its image and data into the cached placeholder, and repaints.
 */
package art.client.GUI.components.window.map.view.maps;

import art.client.GUI.components.window.ArticWindow;
import art.client.gis.osm.meta.MetaReaderListener;
import art.client.gis.osm.meta.MetaReaderTile;
import art.client.gis.osm.meta.Tile;
import art.client.gis.osm.meta.Tiles;
import art.client.models.Shared;
import art.library.osm.OSM;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Title: MapTile</p>
 *
 * <p>Description: Map that requests map tiles and keeps them cached. </p>
 *
 */
public class MapTile extends Map
{
  public MetaReaderListener metaReaderListener= new MyMetaReaderListener();
  /**
   * Cache keyed by "zoom;X;Y"; the listener looks tiles up by this key.
   */
  protected ConcurrentHashMap<String, Tile> htiles= null;
  /**
   * Ordered list of cached tiles; each request moves its tile to the end.
   */
  protected Vector<Tile> vtiles= null;

  public MapTile(ArticWindow window) {
    super(window);

    // Initial capacity 16, load factor 0.9, concurrency level 5.
    this.htiles = new ConcurrentHashMap<String, Tile>(16, (float)0.9, 5);
    this.vtiles = new Vector<Tile>();
  }

  protected void requestTile(int X1, int Y1, int X2, int Y2, float zoom
                             , String[] layers, int edge, boolean darkMap)
  {
    MetaReaderTile reader= MetaReaderTile.nextWriter();

    Tiles tiles= new Tiles();
    tiles.zoom= zoom;
    tiles.width= OSM.tileSize;
    tiles.height= OSM.tileSize;
    tiles.layers= layers;
    tiles.urls= new String[0];
    tiles.map=  this.metaReaderListener.toString();
    tiles.listener= metaReaderListener;
    tiles.listener= this.metaReaderListener;

    // Ranges are inclusive: X 2..4 and Y 5..6 queue 6 tiles.
    for (int i = X1; i <= X2; i++) {
      for (int j = Y1; j <= Y2; j++) {
        requestTile(tiles, i, j, darkMap);
      }
    }

    reader.addTiles(tiles);
    
    // With no geoserver and edge > 0, four border strips are also requested with edge 0, so there
    // is no further recursion. With edge 1 and the range above, these are X 1..5 at Y 4 and at Y
    // 7, plus X 1 and X 5 at Y 5..6.
    if (Shared.configuration.geoserver== null && edge > 0) {
      requestTile(X1 - edge, Y1 - edge, X2 + edge, Y1 -    1, zoom, layers, 0, darkMap);
      requestTile(X1 - edge, Y2 +    1, X2 + edge, Y2 + edge, zoom, layers, 0, darkMap);

      requestTile(X1 - edge, Y1, X1 - 1, Y2, zoom, layers, 0, darkMap);
      requestTile(X2 + 1, Y1, X2 + edge, Y2, zoom, layers, 0, darkMap);
    }
  }

  protected void requestTile(Tiles tiles, int X, int Y, boolean darkMap) {
    // Zoom is a float, so zoom 12 gives a key such as "12.0;3;7"; the listener builds its keys the
    // same way.
    String tilekey= tiles.zoom + ";" + X + ";" + Y;

    if (!this.htiles.containsKey(tilekey)) {
      Tile tile= new Tile(X, Y);

      tile.timestamp= System.currentTimeMillis();
      tile.zoom= tiles.zoom;
      tile.width= tiles.width;
      tile.height= tiles.height;
      tile.layers= tiles.layers;
      tile.map= tiles.map;
      // Pixel origin is index times tile size: X 3 with width w gives x = 3w.
      tile.x= tile.X * tile.width;
      tile.y= tile.Y * tile.height;

      // The batch gets a fresh Tile; the cached placeholder is filled later by key lookup.
      tiles.ltiles.add(new Tile(X, Y));
      tiles.darkMap= darkMap;

      this.htiles.put(tilekey, tile);
      this.vtiles.add(tile);
    }
    else {
      // A cached tile is only reordered, not requested again.
      Tile tile= (Tile)this.htiles.get(tilekey);

      this.vtiles.remove(tile);
      this.vtiles.add(tile);
    }
  }

  /**
   * Requests this single tile again regardless of the cache, sending the tile object itself.
   */
  protected void requestTile(Tile tile, boolean darkMap) {
    Tiles tiles= new Tiles();
    tiles.zoom= tile.zoom;
    tiles.width= OSM.tileSize;
    tiles.height= OSM.tileSize;
    tiles.layers= tile.layers;
    tiles.urls= new String[0];
    tiles.map=  this.metaReaderListener.toString();
    tiles.darkMap= darkMap;
    tiles.listener= this.metaReaderListener;
    tiles.ltiles.add(tile);

    MetaReaderTile reader= MetaReaderTile.nextWriter();
    reader.addTiles(tiles);
  }

  private class MyMetaReaderListener extends MetaReaderListener
  {
    public MyMetaReaderListener() {
      super();
    }

    @Override
    public void tile(List<Tile> ltile) {
      // Results with no cached key are dropped; one repaint covers the whole non-empty batch.
      for (Tile tileServer : ltile) {
        try {
          String tilekey= tileServer.zoom + ";" + tileServer.X + ";" + tileServer.Y;
          Tile tile= MapTile.this.htiles.get(tilekey);

          if (tile != null) {
            tile.image= tileServer.image;
            tile.data= tileServer.data;
          }
        }
        catch (Exception ignore) {}
      }

      if (ltile.size() > 0) { MapTile.this.repaint(); }
    }

    @Override
    public void tile(Tile tileServer) {
      try {
        String tilekey= tileServer.zoom + ";" + tileServer.X + ";" + tileServer.Y;
        Tile tile= MapTile.this.htiles.get(tilekey);

        if (tile != null) {
          tile.image= tileServer.image;
          tile.data= tileServer.data;
        }
      }
      catch (Exception ignore) {}

      MapTile.this.repaint();
    }
  }
}
