package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One server of the "Servers" list: where it listens and which controller polls it.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationServer {

    @JsonProperty("Identifier")
    public String identifier;

    @JsonProperty("Name")
    public String name;

    @JsonProperty("Server service name")
    public String serverServiceName;

    // Class built by reflection at start, with a public constructor taking this configuration
    @JsonProperty("Controller class name")
    public String controllerClassName;

    @JsonProperty("Address")
    public String address;

    @JsonProperty("Port")
    public int port;

    @JsonProperty("Address external")
    public String addressExternal;

    @JsonProperty("Port external")
    public int portExternal;

    // Socket read timeout (ms)
    @JsonProperty("Timeout")
    public int timeout;

    @JsonProperty("Connections")
    public int connections;

    // Seconds between two polls
    @JsonProperty("Polling")
    public int polling;

    public ConfigurationServer() {
        identifier = null;
        name = null;
        serverServiceName = null;
        controllerClassName = null;
        address = null;
        port = 0;
        addressExternal = null;
        portExternal = 0;
        timeout = 10000;
        connections = 0;
        polling = 5;
    }
}
