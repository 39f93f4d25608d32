package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Local HTTP listener ("Listener http"). The users and passwords are stored encrypted in the
 * file and decrypted at start.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationListenerHttp {

    @JsonProperty("Port")
    public int port;

    @JsonProperty("Read user")
    public String readUser;

    @JsonProperty("Read password")
    public String readPassword;

    @JsonProperty("Write user")
    public String writeUser;

    @JsonProperty("Write password")
    public String writePassword;

    public ConfigurationListenerHttp() {
        port = 0;
        readUser = null;
        readPassword = null;
        writeUser = null;
        writePassword = null;
    }
}
