package art.client.gis.osm.meta;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One tile server of the "Tile servers" list: MetaReaderTile sends it one JSON line per batch of
 * tiles and reads one line back.
 */
public class TileServer {

    @JsonProperty("Address")
    public String address = null;

    @JsonProperty("Port")
    public int port = 0;

    @JsonProperty("Address external")
    public String addressExternal = null;

    @JsonProperty("Port external")
    public int portExternal = 0;

    // Socket read timeout (ms)
    @JsonProperty("Timeout")
    public int timeout = 10000;

    @JsonIgnore
    public int getTimeout() {
        return timeout;
    }
}
