package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Local port on which the client accepts requests from other applications ("Listener").
 */
@SuppressWarnings("fallthrough")
public class ConfigurationListener {

    @JsonProperty("Port")
    public int port;

    @JsonProperty("Timeout")
    public int timeout;

    public ConfigurationListener() {
        port = 0;
        timeout = 15000;
    }
}
