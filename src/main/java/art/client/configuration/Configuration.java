package art.client.configuration;

import art.client.GUI.components.window.configuration.PanelTranslationManagement;
import art.client.GUI.components.window.translation.WindowTranslationComponent;
import art.client.configuration.gis.ConfigurationGis;
import art.client.gis.osm.meta.TileServer;
import art.library.gui.FlatGUI;
import art.library.model.transactions.messages.ConfigurationMessages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Manage all the configuration of ART from a file configuration in json format
 *
 */
@JsonRootName(value = "Configuration")
@SuppressWarnings("fallthrough")
public class Configuration {

    // GENERAL
    @JsonProperty("General")
    public ConfigurationGeneral general;   // general options

    /**
     * Free-form key/value settings read from the "Properties" object.
     */
    @JsonProperty("Properties")
    public Map<String, String> properties;

    @JsonProperty("Video viewer")
    public ConfigurationVideoViewer videoViewer;  // video viewer configuration

    // MESSAGES SERVERS
    @JsonProperty("Servers")
    public List<ConfigurationServer> lserver;

    // TILE GIS
    @JsonProperty("Tile servers")
    public List<TileServer> ltilesServer;

    // GEOSERVER
    @JsonProperty("Geoserver")
    public ConfigurationGeoserver geoserver;

    // GIS
    @JsonProperty("GIS")
    public ConfigurationGis gis;

    // Graphics
    @JsonProperty("Graphics")
    public ConfigurationGraphics graphics;

    /**
     * Null unless the file has a "Listener" section, so callers must check for null; the same
     * applies to "Listener http", "Geoserver", SOS and PA.
     */
    @JsonProperty("Listener")
    public ConfigurationListener listener;

    @JsonProperty("Listener http")
    public ConfigurationListenerHttp listenerHttp;

    /**
     * 0 unless the file sets it.
     */
    @JsonProperty("Alarms Polling")             // Alarms polling rate
    public int alarmsPolling = 0;

    // MIRRORS
    @JsonProperty("Mirrors")
    public List<ConfigurationMirror> lmirror;

    /**
     * Null when the file has no SOS section.
     */
    @JsonProperty("SOS Configuration")
    public ConfigurationSos sos;

    /**
     * Null when the file has no PA section.
     */
    @JsonProperty("PA Configuration")
    public ConfigurationPA pa;

    // MENU
    @JsonProperty("Menu")
    public ConfigurationMenu menu;

    // messages
    @JsonIgnore
    public Map<String, ConfigurationMessages> lmessage;

    // flag to define translation mode
    @JsonIgnore
    public static boolean isTranslationMode = false;


    //*************************************************************************************
    // Constructor
    //*************************************************************************************
    public Configuration() {
        // general options
        general = new ConfigurationGeneral();

        // properties
        properties = new HashMap<>();

        // video viewer
        videoViewer = new ConfigurationVideoViewer();

        // servers
        lserver = new ArrayList<>();

        // tile servers
        ltilesServer = new ArrayList<>();

        // geoserver
        geoserver = null;

        // GIS
        gis = new ConfigurationGis();

        // graphics
        graphics = new ConfigurationGraphics();

        // listener
        listener = null;

        // listener http
        listenerHttp = null;

        // alarms polling
        alarmsPolling = 0;

        // mirrors
        lmirror = new ArrayList<>();

        // messages
        lmessage = new HashMap<>();

        // sos
        sos = null;

        // pa
        pa = null;

        // menu
        menu = new ConfigurationMenu() ;
    }


    /**
     * Function to retrieve a server from a server identifier
     * @param identifier server configuration identifier
     * @return the server if exists
     * @throws Exception an exception if the server is not found.
     */
    @JsonIgnore
    public ConfigurationServer getServer(String identifier) throws Exception {
        // Returns the first server with a matching identifier; later duplicates are never reached.
        for (ConfigurationServer server : lserver) {
            if (server.identifier.equals(identifier)) {
                return server;
            }
        }
        // Thrown without a message; callers only learn that no server matched.
        throw new Exception();
    }

    /**
     * Function to retrieve a server from address and port
     * @param address server configuration address address
     * @param port server configuration port Port
     * @return the server if exists
     * @throws Exception an exception if the server is not found.
     */
    @JsonIgnore
    public ConfigurationServer getServer(String address, int port) throws Exception {
        for (ConfigurationServer server : lserver) {
            // Address and port must both match, so one address with two ports counts as two
            // servers.
            if (server.address.equals(address) && server.port == port) {
                return server;
            }
        }
        throw new Exception();
    }

    /**
     * Function to set ART tool language
     * @param language  language identifier
     * @throws Exception an exception if language is not available
     */
    @JsonIgnore
    public void setLanguage(String language) throws Exception {
        // The language is accepted only if a message set exists for it; otherwise it ends in the
        // plain exception below.
        try {
            // set language in the library
            FlatGUI.seLanguage(language);
            // retrieve configuration language
            ConfigurationMessages configurationMessages = lmessage.get(language);
            if (configurationMessages != null) {
                general.language = language;
                return;
            }
        }
        catch (Exception ex) {
            // do nothing, exception thrown below
        }
        // Library errors and a missing message set both end here as the same plain exception.
        throw new Exception();
    }

    /**
     * Function to retrieve tool locale
     * @return the locale (EN GB by default)
     */
    @JsonIgnore
    public Locale getLocale() {
        try {
            // A null language or a missing message set fails here and falls back to EN GB.
            ConfigurationMessages configurationMessages = lmessage.get(general.language);
            return new Locale(configurationMessages.localeLanguage, configurationMessages.localeCountry);
        }
        catch (Exception ex) {
            return new Locale("EN", "GB");
        }
    }

    /**
     * Function to retrieve a message according to language
     * @param identifier    identifier to query
     * @return  message
     */
    @JsonIgnore
    public String getMessage(String identifier) {
        // Keys missing from the current translation are added to the pending list on every lookup,
        // and in translation mode they also open the translation window.
        try {
            ConfigurationMessages configurationMessages = lmessage.get(general.language);

            // check if message is not defined in the translation
            if (!configurationMessages.messages.containsKey(identifier)) {
                // verify if we're in translation mode
                if (isTranslationMode) {
                    // let's add message to be translated
                    WindowTranslationComponent.startWindowTranslationComponentSingleton(identifier);
                }
                // add to pending for translation
                PanelTranslationManagement.addNewPendingTranslation(identifier);
            }
            return configurationMessages.getMessage(identifier);
        }
        catch (Exception ex) {
            // If no message set is loaded for the current language, the raw identifier is shown as
            // the text.
            return identifier;
        }
    }

    @JsonIgnore
    public List<ConfigurationMessages> getConfigurationMessages() {
        // Returns a new list, so changing it leaves the map untouched; its order follows the
        // HashMap and is unspecified.
        return new ArrayList<>(lmessage.values());
    }
}
