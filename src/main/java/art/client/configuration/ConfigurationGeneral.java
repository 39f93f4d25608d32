/*
 * Holds the general launch options read from the JSON configuration: the language, application and
 * executable names for each platform, the logo, help source, licence key, subnets and display
 * flags. The constructor sets the defaults used when the JSON omits a key.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to manage configuration to launch ART, loaded from a json file
 *
 */
@SuppressWarnings("fallthrough")
public class ConfigurationGeneral {

    // LANGUAGE
    @JsonProperty("Language")
    public String language;             // language

    /**
     * Name shown for the application; it stays null when the JSON has no value.
     */
    @JsonProperty("Application name")
    public String applicationName;            // name of the application

    @JsonProperty("Executable name")
    public String executableName;             // executable name standard (Windows)

    @JsonProperty("Executable name (mac)")
    public String executableNameMac;          // executable name (mac)

    @JsonProperty("Executable name (linux)")
    public String executableNameLinux;        // executable name (linux)

    @JsonProperty("Logo")
    public String logo;

    @JsonProperty("Help source")
    public String helpSource ;

    @JsonProperty("License key")
    public String licenseKey;

    @JsonProperty("Subnet")
    public String subnet;
    
    /**
     * Several subnets as an array, kept next to the single Subnet value; both stay null unless
     * given.
     */
    @JsonProperty("Subnets")
    public String[] subnets;

    @JsonProperty("View location map")
    public boolean viewLocationMap;

    @JsonProperty("Dark map")
    public boolean darkMap;

    /**
     * The default look is "skin.blue".
     */
    @JsonProperty("Look")
    public String look;

    /**
     * Devices are merged by default.
     */
    @JsonProperty("Merge devices")
    public boolean mergeDevices;

    /**
     * The menu options for this and for extended options are hidden unless the JSON turns them on.
     */
    @JsonProperty("View gost menu option")
    public boolean viewGostMenuOption;

    @JsonProperty("View extended options menu option")
    public boolean viewExtendedOptionsMenuOption;

    @JsonProperty("Gost Kielce")
    public boolean gostKielce;

    public ConfigurationGeneral() {
        // options
        language = null;
        applicationName = null ;
        executableName = null ;
        executableNameMac = null;
        executableNameLinux = null;
        logo = null;
        helpSource = null;
        subnet = null;
        subnets = null;
        licenseKey = null ;
        // Only viewLocationMap and mergeDevices default to true; every other flag defaults to
        // false.
        viewLocationMap = true;
        darkMap = false;
        look = "skin.blue";
        mergeDevices = true;
        viewGostMenuOption = false;
        viewExtendedOptionsMenuOption = false;
        gostKielce = false;
    }
}
