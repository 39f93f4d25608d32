package art.client.gost;

import art.client.controllers.ControllerExpiredContracts;
import art.client.gost.configuration.IGostSessionConfiguration;
import art.client.models.Shared;

import java.util.function.Function;

/**
 * Settings shared by the GOST windows: the session the calls run under and the translator of
 * their texts (the client's own until a window sets another).
 */
public class Gost {

    private static IGostSessionConfiguration configuration = null;
    private static Function<String, String> message = Shared::getMessage;

    /** Until a configuration is set, the current client session's (as the contracts watcher sets it). */
    public static IGostSessionConfiguration getConfiguration() {
        if (configuration == null) {
            configuration = ControllerExpiredContracts.getNewGostConfiguration();
        }
        return configuration;
    }

    public static void setConfiguration(IGostSessionConfiguration configuration) {
        Gost.configuration = configuration;
    }

    public static void setMessage(Function<String, String> message) {
        if (message != null) {
            Gost.message = message;
        }
    }

    public static String getMessage(String key) {
        return message.apply(key);
    }
}
