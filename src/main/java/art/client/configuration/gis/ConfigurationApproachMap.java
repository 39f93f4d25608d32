/*
 * Holds the approach-map settings as an object bound by Jackson. Each public field is read from
 * and written to the JSON key in its @JsonProperty, and it keeps its initial value when that key
 * is absent.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Approach Map")
public class ConfigurationApproachMap
{
    @JsonProperty("Name")
    public String name = null;

    @JsonProperty("Address")
    public String address = null;

    @JsonProperty("Port")
    public int port = 9090;

    @JsonProperty("Address external")
    public String addressExternal = null;
    
    @JsonProperty("Port external")
    public int portExternal = 9090;

    // default value
    @JsonProperty("Latitude Min")
    public double defaultLatitude = 41.545910226430660; 

    @JsonProperty("Longitude Min")
    public double defaultLongitude = 2.439908981323242;
    
    /**
     * The maximum latitude and longitude are boxed Double values that start as null, so a missing
     * key can be told apart from an explicit 0.
     */
    @JsonProperty("Latitude Max")
    public Double latitudeMax = null;

    @JsonProperty("Longitude Max")
    public Double longitudeMax = null;
    
    @JsonProperty("Default Zoom")
    public int defaultZoom = 13;

    @JsonProperty("Width")
    public int width = 451;

    @JsonProperty("Height")
    public int height = 401;    
}
