/*
 * Worker thread that fetches map tiles for a queue of Tiles requests; each reader is bound either
 * to a tile server or to a Geoserver configuration. Callers pick a reader through nextWriter,
 * which cycles over the shared reader list, and queue work with addTiles; run takes the newest
 * request first and dispatches it by SRS. Tile-server requests send one JSON line over a new
 * socket and read one JSON line back. EPSG:3857 Geoserver requests instead fetch a single HTTP
 * image that covers all the requested tiles. Results go to each request's MetaReaderListener, and
 * cancel and cancelTiles drop queued requests.
 */
package art.client.gis.osm.meta;

import art.client.GUI.components.window.map.view.maps.MapTile;
import art.client.configuration.ConfigurationGeoserver;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.interop.web.HttpRequest;
import art.library.osm.EPSG3857;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetaReaderTile extends Thread {
  private TileServer server = null;
  private ConfigurationGeoserver geoserver = null;
  /**
   * Set by close; run exits after the request in progress finishes.
   */
  private volatile boolean salir = false;
  /**
   * Pending requests, newest at index 0. Compound operations synchronize on the list itself, which
   * is the lock that synchronizedList uses internally.
   */
  private List<Tiles> lTiles = Collections.synchronizedList(new ArrayList<>());

  public MetaReaderTile(TileServer server) {
    setName("MetaReaderTile " + server.port);
    this.server = server;
    start();
  }
  
  public MetaReaderTile(ConfigurationGeoserver geoserver) {
    setName("Geoserver client");
    this.geoserver = geoserver;
    start();
  }

  public void close() {
    salir = true;
  }

  public void addTiles(Tiles tiles) {
    try {
      // Inserting at the front makes the latest request the next one that run serves.
      lTiles.add(0, tiles);
    } catch (Exception e) {
    }
  }
  
  public void cancel() {
    lTiles.clear();
  }
  
  /**
   * Drops queued requests whose map equals the listener's toString. A request already being
   * fetched still completes and reaches its listener.
   */
  protected void cancel(MapTile map) {
    List<Tiles> deletions = new ArrayList<>();
    synchronized (lTiles) {
      for (int i = 0; i < lTiles.size(); i++) {
        Tiles tiles = lTiles.get(i);
        if (tiles.map.equals(map.metaReaderListener.toString())) {
          deletions.add(tiles);
        }
      }
      lTiles.removeAll(deletions);
    }
  }

  @Override
  public void run() {
    while (!salir) {
      try {
        // Emptiness is checked again inside the lock because cancel can clear the list between the
        // size check and the remove.
        while (lTiles.size() > 0 && !salir) {
          Tiles tiles;
          synchronized (lTiles) {
            if (lTiles.isEmpty()) {
              break;
            }
            tiles = lTiles.remove(0);
          }
          request(tiles);
        }
        if (lTiles.size() == 0) {
          // Polls every 50 ms while idle instead of blocking.
          sleep(50);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  private void request(Tiles tiles) {
    // A request with no tiles is dropped without contacting any server.
    if(tiles.ltiles.size() <= 0){
      return;
    }
    
    // A Geoserver reader using EPSG:3857 gets the combined HTTP request; every other reader uses
    // the tile-server socket protocol.
    if(geoserver != null && "EPSG:3857".equalsIgnoreCase(geoserver.SRS)){
      requestEPSG3857(tiles);
    }else{
      requestMercator(tiles);
    }
  }
  
  /**
   * Returns null unless this reader is a Geoserver reader using EPSG:3857.
   */
  private Tile request(double lon1, double lat1, double lon2, double lat2, int width, int height, boolean darkMap){
    if(geoserver != null && "EPSG:3857".equalsIgnoreCase(geoserver.SRS)){
      return requestEPSG3857(lon1,lat1,lon2,lat2,width,height,darkMap);
    }else{
      return null;
    }
  }

  /**
   * Opens one connection per request: it writes the serialized Tiles ended by a newline, then
   * reads and deserializes a single reply line. Errors are printed and the listener is not called.
   */
  private void requestMercator(Tiles tiles) {
    Socket socket = null;
    String line = "";
    String json = "";
    try {
      MetaReaderListener listener = tiles.listener;
      json = Serialization.toString(tiles) + "\n";
      // The tile server expects an integer zoom value
      json = json.replace("\"Zoom\":" + tiles.zoom, "\"Zoom\":" + (int) tiles.zoom);

      if (Shared.isConnectionExternal) {

        socket = new Socket(this.server.addressExternal, this.server.portExternal);
      } else {
        socket = new Socket(this.server.address, this.server.port);
      }
      socket.setSoTimeout(this.server.getTimeout());

      socket.getOutputStream().write(json.getBytes());
      socket.getOutputStream().flush();

      BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      line = reader.readLine();

      tiles = (Tiles) Serialization.deserialize(Tiles.class, line);

      // The reply is a new object, so the listener saved before sending is restored onto it.
      tiles.listener = listener;

      // Only X, Y and Data are serialized for a Tile, so the request-level fields are copied onto
      // each tile and its pixel origin is derived; for example, X 3 with width 256 gives x 768.
      for (Tile tile : tiles.ltiles) {
        tile.zoom = tiles.zoom;
        tile.width = tiles.width;
        tile.height = tiles.height;
        tile.layers = tiles.layers;
        tile.map = tiles.map;
        tile.x = tile.X * tile.width;
        tile.y = tile.Y * tile.height;
        tile.generateImage(Shared.configuration.general.darkMap);
      }
      tiles.listener.tile(tiles.ltiles);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        socket.close();
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * Fetches one image for an arbitrary lon/lat box from the shared Geoserver configuration,
   * converting the corners to EPSG:3857. Taking min and max makes the corner order irrelevant. The
   * tile starts with the placeholder image, and that is what comes back for https URLs or on any
   * error.
   */
  public static Tile requestEPSG3857(double lon1, double lat1, double lon2, double lat2, int width, int height, boolean darkMap){
    Tile tile = new Tile();
    try{
    EPSG3857 epsg3857 = new EPSG3857();
    double x1 = epsg3857.longitudeToX(lon1);
    double x2 = epsg3857.longitudeToX(lon2);
    double y1 = epsg3857.latitudeToY(lat1);
    double y2 = epsg3857.latitudeToY(lat2);
    
    String url = Shared.configuration.geoserver.URL + "&width=" + width + "&height=" + height + "&srs=" + Shared.configuration.geoserver.SRS;
    url += "&layers=" + Shared.configuration.geoserver.getLayers();
    url += "&bbox=" + Math.min(x1, x2) + "," + Math.min(y1, y2) + "," + Math.max(x1, x2) + "," + Math.max(y1, y2);
    
    if (!url.toLowerCase().startsWith("https")) {
      tile.data = HttpRequest.request(url, "GET", "image/png", Shared.configuration.geoserver.username, Shared.configuration.geoserver.password, new byte[0], Shared.configuration.geoserver.timeout, Shared.configuration.geoserver.timeout);
      tile.generateImage(darkMap);
    }
    } catch (Exception e) {
    }
    return tile;
  }
  
  /**
   * Fetches the bounding box of all requested tile indices as one image. For X 3 to 5 and Y 7 to
   * 8, the image is 768 by 512 pixels with origin x 768, y 1792. Pixel corners are converted to
   * lon/lat at this zoom by Shared.mercator, then to EPSG:3857 for the bbox, and the listener
   * receives a one-element list.
   */
  private void requestEPSG3857(Tiles tiles){
    try{
      Integer X_min = null;
      Integer Y_min = null;
      
      Integer X_max = null;
      Integer Y_max = null;
      
      for(Tile tile: tiles.ltiles){
        
        // The first tile seeds both the minimum and the maximum.
        if(X_min == null){
          X_min = tile.X;
          Y_min = tile.Y;
          
          X_max = tile.X;
          Y_max = tile.Y;
        }else{
          X_min = Math.min(tile.X, X_min);
          Y_min = Math.min(tile.Y, Y_min);
          
          X_max = Math.max(tile.X, X_max);
          Y_max = Math.max(tile.Y, Y_max);          
        }
      }
      
      // Request all tiles as one image covering their bounding box
      Tile tile = new Tile();
      tile.zoom = tiles.zoom;
      tile.width = (X_max - X_min + 1) * 256;
      tile.height = (Y_max - Y_min + 1) * 256;
      tile.layers = tiles.layers;
      tile.map = tiles.map;
      tile.X = X_min;
      tile.Y = Y_min;
      tile.x = tile.X * 256;
      tile.y = tile.Y * 256;

      EPSG3857 epsg3857 = new EPSG3857();
      
      double lon1 = Shared.mercator.XToLongitude(tile.x, tiles.zoom);
      double lon2 = Shared.mercator.XToLongitude(tile.x + tile.width, tiles.zoom);
      double lat1 = Shared.mercator.YToLatitude(tile.y, tiles.zoom);
      double lat2 = Shared.mercator.YToLatitude(tile.y + tile.height, tiles.zoom);
      
      double x1 = epsg3857.longitudeToX(lon1);
      double x2 = epsg3857.longitudeToX(lon2);
      double y1 = epsg3857.latitudeToY(lat1);
      double y2 = epsg3857.latitudeToY(lat2);
     
      String url = geoserver.URL + "&width=" + tile.width + "&height=" + tile.height + "&srs=" + geoserver.SRS;
      url += "&layers=" + tiles.getLayers();
      url += "&bbox=" + Math.min(x1, x2) + "," + Math.min(y1, y2) + "," + Math.max(x1, x2) + "," + Math.max(y1, y2);

      // Uses fixed 5000 ms timeouts and no credentials, unlike the static variant, which reads
      // them from the configuration.
      tile.data = HttpRequest.request(url, "GET", "image/png", null, null, new byte[0], 5000, 5000);
      tile.generateImage(Shared.configuration.general.darkMap);

      List<Tile> tiles2 = new ArrayList<>();
      tiles2.add(tile);
      
      tiles.listener.tile(tiles2);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  private static int writerNumber = 0;

  /**
   * Round-robin selection: with three readers, successive calls return indexes 0, 1, 2, 0. The
   * counter is static and shared by all callers.
   */
  public static MetaReaderTile nextWriter() {
    MetaReaderTile reader = Shared.model.modelOsm.getListMetaReaderTile().get(writerNumber++);
    if (writerNumber >= Shared.model.modelOsm.getListMetaReaderTile().size()) {
      writerNumber = 0;
    }
    return reader;
  }

  /**
   * Removes this map's queued requests from every reader.
   */
  public static void cancelTiles(MapTile mapTile) {
    for (int i = 0; i < Shared.model.modelOsm.getListMetaReaderTile().size(); i++) {
      MetaReaderTile metaReaderTile = Shared.model.modelOsm.getListMetaReaderTile().get(i);
      metaReaderTile.cancel(mapTile);
    }
  }
}
