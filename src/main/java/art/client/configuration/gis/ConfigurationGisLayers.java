/*
 * Holds the GIS layer settings bound by Jackson: a latitude/longitude pair for the minimum and
 * maximum corners and an integer zoom range that defaults to 9 to 18.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Configuration gis layers")
public class ConfigurationGisLayers
{
    // default value
    @JsonProperty("Latitude Min")
    public double latitudeMin = 41.61800902016827;

    @JsonProperty("Longitude Min")
    public double longitudeMin = 2.3414611816406254;
    
    @JsonProperty("Latitude Max")
    public double latitudeMax = 41.48080459927738;

    @JsonProperty("Longitude Max")
    public double longitudeMax = 2.537155151367188;
    
    @JsonProperty("Zoom Min")
    public int zoomMin = 9;

    /**
     * Jackson matches keys case-sensitively by default, so the JSON must spell this key with a
     * lowercase "zoom".
     */
    @JsonProperty("zoom Max")
    public int zoomMax = 18;
}
