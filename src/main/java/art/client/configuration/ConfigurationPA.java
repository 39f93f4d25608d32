package art.client.configuration;

/**
 * "PA Configuration" section. No option of it is read by the client.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationPA {

    public ConfigurationPA() {
    }
}
