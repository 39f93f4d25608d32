/*
 * Callback that receives decoded map tiles, either singly or as a batch.
 */
package art.client.gis.osm.meta;

import java.util.List;

public abstract class MetaReaderListener {
  
  public abstract void tile(Tile tile);
  
  public abstract void tile(List<Tile> tile);
}
