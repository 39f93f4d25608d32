package art.client.configuration;

import art.client.models.Shared;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.Zoom;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("fallthrough")
public class ConfigurationGeoserver {
    @JsonProperty("URL")
    public String URL = null;

    @JsonProperty("Username")
    public String username = null;

    @JsonProperty("Password")
    public String password = null;

    @JsonProperty("SRS")
    public String SRS = null;

    /**
     * Used as given when the file does not set "Timeout".
     */
    @JsonProperty("Timeout")
    public int timeout = 15000;

    @JsonProperty("Layers")
    public List<Layer> layers = new ArrayList<>();

    /**
     * Function to retrieve a string with the concatenation of all config layers, comma separated
     * @return identifier of all the geoserver layers
     */
    @JsonIgnore
    public String getLayers() {
        // No layers gives an empty string; layers "a" and "b" give "a,b".
        String result = "" ;
        for (int i = 0 ; i < layers.size() ; ++i) {
            // check to add comma
            if (i > 0) {
                result += "," ;
            }
            result += layers.get(i).getIdentifier() ;
        }
        return result;
    }

    /**
     * Initialises the {@link OSM} geoserver information using the information stored in {@link ConfigurationGeoserver}
     */
    @JsonIgnore
    public void initialise() {
        // layers
        OSM.layers.clear();
        OSM.internalLayers.clear();
        // Both OSM lists hold the same Layer objects, replacing whatever they held before.
        for (int i = 0 ; i < layers.size() ; ++i) {
            OSM.layers.add(layers.get(i));
            OSM.internalLayers.add(layers.get(i));
        }

        // Rebuilt from scratch: one entry for each whole step from zoomMin to zoomMax, inclusive;
        // for example 10 to 12 gives 10, 11 and 12.
        OSM.zooms.clear();

        // zoom
        for (float zoom = Shared.configuration.gis.map.zoomMin; zoom <= Shared.configuration.gis.map.zoomMax; ++zoom) {
            // middle latitude of the map
            double latitude = (Shared.configuration.gis.map.latitudeMax + Shared.configuration.gis.map.latitudeMin) / 2d ;
            // Scale is taken at the middle latitude of the configured map bounds, so
            // Shared.configuration.gis must be loaded before this runs.
            double scale = Shared.mercator.getScale(latitude, zoom);

            // Truncated to whole meters per pixel before the Zoom entry is built.
            double metersPerPixel = (int) OSM.mercator.distanceOnePixel(latitude, zoom);

            OSM.zooms.add(new Zoom(zoom, (int)metersPerPixel, (int)scale));
        }
    }
}
