/*
 * Flags read from the JSON "Menu" section that turn menu groups on or off. The constructor sets
 * every flag to false, so a group shows only when the JSON turns it on.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to manage the menu options configuration, loaded from a json file
 *
 */
@SuppressWarnings("fallthrough")
public class ConfigurationMenu {

    @JsonProperty("GOST")
    public boolean gost;

    /**
     * Turns on the SPI menu group, which includes the reconstruction revert panel.
     */
    @JsonProperty("SPI")
    public boolean spi;

    @JsonProperty("Synchro")
    public boolean synchro;

    @JsonProperty("Events")
    public boolean events;

    @JsonProperty("Environment variables")
    public boolean environmentVariables;

    @JsonProperty("Traffic counters")
    public boolean trafficCounters;

    @JsonProperty("Trolley")
    public boolean trolley;

    public ConfigurationMenu() {
        // options
        gost                    = false;
        spi                     = false;
        synchro                 = false;
        events                  = false;
        environmentVariables    = false ;
        trafficCounters         = false;
        trolley                 = false;
    }
}
