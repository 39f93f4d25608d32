package art.client.models;

import art.client.gis.osm.meta.MetaReaderTile;
import art.client.gis.osm.meta.TileServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map side of the model: tile servers, their readers and the open map views.
 */
public class ModelOsm {

    private final List<TileServer> ltileServer = new CopyOnWriteArrayList<>();
    private final List<MetaReaderTile> lmetaReaderTile = new CopyOnWriteArrayList<>();
    // Map views (MapTile, MapTileApproach) register themselves here when built
    private final List<Object> lmapTile = new CopyOnWriteArrayList<>();

    public List<TileServer> getListTileServers() {
        return ltileServer;
    }

    public List<MetaReaderTile> getListMetaReaderTile() {
        return lmetaReaderTile;
    }

    public List<Object> getListMapTile() {
        return lmapTile;
    }
}
