package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The external video viewer program ("Video viewer"). Without an executable the viewer is not
 * started.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationVideoViewer {

    @JsonProperty("Executable")
    public String executable;

    @JsonProperty("Arguments")
    public String[] arguments;

    public ConfigurationVideoViewer() {
        executable = null;
        arguments = new String[0];
    }
}
