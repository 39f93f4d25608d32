package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A place that publishes the latest client version ("Mirrors"): its URL holds a
 * version.properties file.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationMirror {

    @JsonProperty("Name")
    public String name;

    @JsonProperty("URL")
    public String url;

    @JsonProperty("Timeout")
    public int timeout;

    public ConfigurationMirror() {
        name = null;
        url = null;
        timeout = 5000;
    }
}
