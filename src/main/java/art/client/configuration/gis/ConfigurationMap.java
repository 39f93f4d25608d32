/*
 * Holds the main map settings bound by Jackson: its name, the start position and zoom, the
 * latitude/longitude limits, and the zoom range and step. Any field whose key is missing keeps the
 * default shown.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Map")
public class ConfigurationMap
{
    @JsonProperty("Map Name")
    public String name = "Map";

    // default value
    @JsonProperty("Default Latitude")
    public double defaultLatitude = 41.545910226430660;

    @JsonProperty("Default Longitude")
    public double defaultLongitude = 2.439908981323242;

    /**
     * Zoom values here are float, unlike the integer zooms in the other map settings, so
     * fractional levels can be stored. The default of 14 lies inside the 13 to 18 range below.
     */
    @JsonProperty("Default Zoom")
    public float defaultZoom = 14F;

    // default value
    @JsonProperty("Latitude Min")
    public double latitudeMin = 41.60029674219374;

    @JsonProperty("Longitude Min")
    public double longitudeMin = 2.3751068115234375;
    
    @JsonProperty("Latitude Max")
    public double latitudeMax = 41.49006348843996;

    @JsonProperty("Longitude Max")
    public double longitudeMax = 2.519302368164063;
    
    @JsonProperty("Zoom Min")
    public float zoomMin = 13F;

    @JsonProperty("zoom Max")
    public float zoomMax = 18F;

    /**
     * With the default step of 1 and the range 13 to 18, there are five steps from the minimum to
     * the maximum zoom.
     */
    @JsonProperty("Zoom Increment")
    public float zoomIncrement = 1F;
    
    @JsonProperty("Zoom Time")
    public int zoomTime = 1500;
}
