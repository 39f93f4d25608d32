package art.client.models;

import art.client.configuration.Configuration;
import art.library.osm.Mercator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * State shared by the whole client: configuration, model, projection and a few start-up helpers.
 */
public class Shared {

    public static Configuration configuration = null;
    public static Model model = null;
    public static Mercator mercator = null;
    // True when the servers are reached through their external address and port
    public static boolean isConnectionExternal = false;

    private static String applicationCode = null;
    private static String applicationName = "art.client";

    public static void setApplicationCode(String code) {
        applicationCode = code;
    }

    public static String getApplicationCode() {
        return applicationCode;
    }

    public static void setApplicationName(String name) {
        // A configuration without "Application name" keeps the default
        if (name != null && name.length() > 0) {
            applicationName = name;
        }
    }

    public static String getApplicationName() {
        return applicationName;
    }

    /**
     * The text of the key in the current language; the key itself while no configuration or
     * translation is loaded.
     */
    public static String getMessage(String key) {
        if (configuration == null || key == null) {
            return key;
        }
        return configuration.getMessage(key);
    }

    public static boolean existParameter(String[] args, String name) {
        if (args != null) {
            for (String arg : args) {
                if (name.equalsIgnoreCase(arg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The argument that follows the named one, e.g. "--user ana" gives "ana"; null if absent.
     */
    public static String getParameter(String[] args, String name) {
        if (args != null) {
            for (int i = 0; i < args.length - 1; i++) {
                if (name.equalsIgnoreCase(args[i])) {
                    return args[i + 1];
                }
            }
        }
        return null;
    }

    /**
     * Prints "name: version (date)" from a properties file found on the class path or in the
     * working directory; modules without such a file print "not available".
     */
    public static void printVersion(String name, String file) {
        Properties properties = new Properties();
        try (InputStream stream = openVersionFile(file)) {
            if (stream == null) {
                System.out.println(name + ": not available");
                return;
            }
            properties.load(stream);
            String date = properties.getProperty("date");
            System.out.println(name + ": " + properties.getProperty("version", "unknown") + (date != null ? " (" + date + ")" : ""));
        } catch (Exception e) {
            System.out.println(name + ": not available");
        }
    }

    private static InputStream openVersionFile(String file) throws Exception {
        InputStream stream = Shared.class.getClassLoader().getResourceAsStream(file);
        if (stream == null && new File(file).isFile()) {
            stream = new FileInputStream(file);
        }
        return stream;
    }

    /**
     * Inferred from the "Subnet"/"Subnets" options: the client is external when subnets are
     * configured and no local address belongs to any of them (prefix match, e.g. "10.1.").
     */
    static boolean isOutsideSubnets() {
        List<String> subnets = new ArrayList<>();
        if (configuration == null || configuration.general == null) {
            return false;
        }
        if (configuration.general.subnet != null && !configuration.general.subnet.isEmpty()) {
            subnets.add(configuration.general.subnet);
        }
        if (configuration.general.subnets != null) {
            for (String subnet : configuration.general.subnets) {
                if (subnet != null && !subnet.isEmpty()) {
                    subnets.add(subnet);
                }
            }
        }
        if (subnets.isEmpty()) {
            return false;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    for (String subnet : subnets) {
                        if (address.getHostAddress().startsWith(subnet)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
