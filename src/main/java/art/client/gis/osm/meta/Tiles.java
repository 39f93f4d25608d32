/*
 * Metadata for a tile request, mapped by Jackson: zoom, size, sender, layers, tile list and
 * geographic bounds are written under the JSON names shown, while connection and display settings
 * (address, port, urls, dark map, compression, listener) stay out of the JSON. getLayers flattens
 * the layer array into one comma-separated string.
 */
package art.client.gis.osm.meta;

import art.library.osm.geom.RectangleGEO;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

@JsonRootName(value = "Tiles")
public class Tiles {

    @JsonProperty("Zoom")
    public float zoom;
    @JsonProperty("Width")
    public int width;
    @JsonProperty("Height")
    public int height;
    @JsonIgnore
    public String address;
    @JsonIgnore
    public int port;
    @JsonProperty("Sender")
    public String map;
    @JsonProperty("Layers")
    public String layers[];
    @JsonIgnore
    public String urls[];
    @JsonIgnore
    public boolean darkMap = false;
    @JsonProperty("ListTiles")
    public List<Tile> ltiles = new ArrayList<>();
    @JsonIgnore
    public boolean compression;
    @JsonProperty("Geoserver coordinates")
    public RectangleGEO coordinates;
    @JsonIgnore
    public MetaReaderListener listener;

    /**
     * Ignored so the joined string is not written next to the "Layers" array.
     */
    @JsonIgnore
    public String getLayers() {
        // Commas go between entries only, so {"roads","water"} gives "roads,water", a single layer
        // gives just that name, and an empty array gives "".
        String result = "";
        for (int i = 0; i < this.layers.length; i++) {
            if (i > 0) {
                result += ",";
            }
            result += this.layers[i];
        }
        return result;
    }
}
