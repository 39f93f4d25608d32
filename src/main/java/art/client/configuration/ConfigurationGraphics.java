/*
 * Holds two JSON-mapped flags, antialiasing on and OpenGL off by default. initialise turns them
 * into Java2D and Swing system properties.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Java2D rendering options, applied as system properties before the first window is built.
 */
@SuppressWarnings("fallthrough")
public class ConfigurationGraphics {

    @JsonProperty("Anti aliasing")
    public boolean antialiasing;

    @JsonProperty("OpenGL")
    public boolean opengl;

    public ConfigurationGraphics() {
        antialiasing = true;
        opengl = false;
    }

    @JsonIgnore
    public void initialise() {
        // With antialiasing off, the two text properties are left untouched; they are not set to
        // off.
        if (antialiasing) {
            System.setProperty("awt.useSystemAAFontSettings", "on");
            System.setProperty("swing.aatext", "true");
        }
        // Set on every call, so OpenGL off is written explicitly as "false".
        System.setProperty("sun.java2d.opengl", String.valueOf(opengl));
    }
}
