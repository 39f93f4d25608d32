/*
 * Maps the root "GIS" JSON object to its map and approach map sections. Both are created with
 * defaults, so a file that lacks either key still gives a non-null section.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("GIS")
public class ConfigurationGis
{
    @JsonProperty("Map")
    public ConfigurationMap map = new ConfigurationMap();

    @JsonProperty("Approach Map")
    public ConfigurationApproachMap approachMap = new ConfigurationApproachMap();
}
