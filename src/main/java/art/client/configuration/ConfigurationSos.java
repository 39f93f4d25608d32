package art.client.configuration;

/**
 * "SOS Configuration" section. No option of it is read by the client.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationSos {

    public ConfigurationSos() {
    }
}
