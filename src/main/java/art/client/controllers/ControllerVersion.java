/*
 * Runs once on a daemon thread and compares the client's own version, read from version.properties
 * on the classpath, with the version.properties that each configured mirror serves at its URL.
 * Mirrors are tried one after another. Each mirror that serves a higher version prints a notice.
 * Each one that fails prints that it is not available, and the loop goes on. If either the local
 * or the remote version cannot be read, nothing is compared for that mirror.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationMirror;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Checks once, in the background, whether a mirror publishes a newer client version: each mirror
 * URL points at a version.properties file whose "version" is compared with the running one.
 */
public class ControllerVersion extends Thread {

    private final List<ConfigurationMirror> lmirror;

    public ControllerVersion(List<ConfigurationMirror> lmirror) {
        // A null list is replaced by an empty one, so run only reads the local version and ends.
        this.lmirror = lmirror != null ? lmirror : new ArrayList<>();
        setName("Controller version");
        // The thread is a daemon, so a slow mirror never keeps the JVM from exiting.
        setDaemon(true);
    }

    @Override
    public void run() {
        String current = readVersion(ControllerVersion.class.getClassLoader().getResourceAsStream("version.properties"));
        for (ConfigurationMirror mirror : lmirror) {
            try {
                URLConnection connection = new URL(mirror.url).openConnection();
                // The same mirror timeout, in milliseconds, limits both the connect and each read.
                connection.setConnectTimeout(mirror.timeout);
                connection.setReadTimeout(mirror.timeout);
                String available = readVersion(connection.getInputStream());
                if (available != null && current != null && compare(available, current) > 0) {
                    System.out.println("New version " + available + " available at " + (mirror.name != null ? mirror.name : mirror.url));
                }
            } catch (Exception e) {
                System.out.println("Mirror not available: " + mirror.url);
            }
        }
    }

    private static String readVersion(InputStream stream) {
        if (stream == null) {
            return null;
        }
        // The stream is closed here, whether it came from the classpath or from the connection. A
        // load error gives null, just as a file without "version" does.
        try (InputStream in = stream) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("version");
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted versions number by number, e.g. 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A part that is missing counts as 0, so 1.2 and 1.2.0 compare equal and 1.2.1 is
            // newer than both.
            int va = i < pa.length ? number(pa[i]) : 0;
            int vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int number(String text) {
        // Only the leading digits of a part are kept. For example "3-beta" gives 3 and "rc1" gives
        // 0.
        String digits = text.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
