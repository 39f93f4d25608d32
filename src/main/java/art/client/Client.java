/*
 * Boots the desktop client. It loads configuration from a local art.client.json or the bundled
 * default, applies its system properties and look, and builds the shared model. It then starts
 * version checking, tile sources, server controllers and listeners in a fixed order, all through
 * static state on Shared. The -nologin argument runs the same sequence without the final login;
 * otherwise any autologin credentials go to ModelSession, and a failed login opens a login window.
 * Any exception during startup is printed, shown in an error dialog and ends the process.
 */
package art.client;

import art.client.GUI.components.window.GuiManager;
import art.client.configuration.Configuration;
import art.client.configuration.ConfigurationServer;
import art.client.controllers.ControllerListener;
import art.client.controllers.ControllerListenerHttp;
import art.client.controllers.ControllerServer;
import art.client.controllers.ControllerVersion;
import art.client.controllers.ServerServiceName;
import art.client.gis.osm.meta.MetaReaderTile;
import art.client.gis.osm.meta.TileServer;
import art.client.models.Model;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.FlatGUI;
import art.library.gui.configuration.LookProperty;
import art.library.gui.flat.FlatDialog;
import art.library.interop.serialization.Serialization;
import art.library.osm.Mercator;
import art.library.osm.OSM;
import art.library.utils.ArticProcesses;
import art.library.utils.licence.Licence;
import art.library.utils.resources.Resources;
import art.library.utils.windows.SystemProcess;
import art.library.vmsboard.VmsBoard;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Client {

    /**
     * Filled only by checkAutologin when --autologin is given; otherwise both are still null when
     * doLogin passes them to ModelSession.login.
     */
    private static String username = null;
    private static String password = null;

    public static void main(String[] args) throws IOException {
        Shared.mercator = new Mercator();
        // With -nologin every service still starts, but doLogin is never called.
        if (Shared.existParameter(args, "-nologin")) {
            startClientWithoutSession(args);
        } else {
            startClientWithSession(args);
        }
    }

    public static void startClientWithoutSession(String[] args) {
        try {
            Shared.setApplicationCode("rDhQASXjDjFsMRegLZsYnRde");

            System.out.println("Initialising");
            // initialize must run first: it creates Shared.configuration and Shared.model, which
            // every later step reads.
            initialize();

            System.out.println("Version");
            showVersion();

            System.out.println("Is the client already running?");
            // Kills other processes with the configured executable name rather than refusing to
            // start; see deletePreviousProcesses.
            deletePreviousProcesses();

            System.out.println("Checking auto login");
            // Only stores credentials; nothing on this path reads them, since doLogin is not
            // called here.
            checkAutologin(args);

            System.out.println("Checking OSM");
            initialiseTileServersOSM();

            System.out.println("Initialising controllers");
            initialiseControllers();

            System.out.println("Initialising listener");
            initializeListeners();
        } catch (Exception e) {
            e.printStackTrace();
            FlatGUI.initialise();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            FlatDialog.showDialog(null, Shared.getMessage("Error"), e, true, (byte) 3);
            System.exit(0);
        }
    }

    /**
     * Same sequence as startClientWithoutSession, followed by the login attempt.
     */
    public static void startClientWithSession(String[] args) {
        try {
            Shared.setApplicationCode("rDhQASXjDjFsMRegLZsYnRde");

            System.out.println("Initialising");
            initialize();

            System.out.println("Version");
            showVersion();

            System.out.println("Is the client already running?");
            deletePreviousProcesses();

            System.out.println("Checking auto login");
            checkAutologin(args);

            System.out.println("Checking OSM");
            initialiseTileServersOSM();

            System.out.println("Initialising controllers");
            initialiseControllers();

            System.out.println("Initialising listener");
            initializeListeners();

            // Runs only after every service above has started; a failed login opens the login
            // window instead of reaching the catch below.
            doLogin();
        } catch (Exception e) {
            e.printStackTrace();
            FlatGUI.initialise();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            FlatDialog.showDialog(null, Shared.getMessage("Error"), e, true, (byte) 3);
            System.exit(0);
        }
    }

    /**
     * Prefers art.client.json in the working directory; the classpath copy data/art.client.json is
     * used only when that file is absent.
     */
    private static void initialize() throws Exception {
        if (new File("art.client.json").exists()) {
            Shared.configuration = (Configuration) Serialization.deserialize(Configuration.class, new File("art.client.json"));
        } else {
            Shared.configuration = (Configuration) Serialization.deserialize(Configuration.class, Resources.getResourceStream("data/art.client.json"));
        }

        // Copies each configured property into the JVM system properties, overwriting any existing
        // key of the same name.
        if (Shared.configuration.properties != null) {
            Properties properties = System.getProperties();
            for (String key : Shared.configuration.properties.keySet()) {
                String value = Shared.configuration.properties.get(key);
                properties.setProperty(key, value);
            }
            System.setProperties(properties);
        }

        Shared.configuration.graphics.initialise();

        Shared.setApplicationName(Shared.configuration.general.applicationName);

        FlatGUI.initialise(Shared.configuration.general.language, Shared.configuration.general.look);

        VmsBoard.initialise();

        // Customise table cell foreground from the configured properties
        try {
            LookProperty lookProperty = FlatGUI.lookDesign.hproperties.get("table.cell.foreground");
            LookProperty lookPropertyTextArea = FlatGUI.lookDesign.hproperties.get("textarea.color.foreground");
            String cellForeground = Shared.configuration.properties.get("table.cell.foreground");
            // An empty or absent value keeps the look's default, and the same colour is also
            // applied to text areas. If either look property or the properties map is missing, the
            // resulting exception is swallowed and the defaults stay.
            if (cellForeground != null && cellForeground.length() > 0) {
                lookProperty.setValue(cellForeground);
                lookPropertyTextArea.setValue(cellForeground);
                FlatGUI.lookDesign.hproperties.put("table.cell.foreground", lookProperty);

                Color color = FlatGUI.lookDesign.getColor("table.cell.foreground");
                System.out.println("Cell Foreground: " + color.getRed() + "." + color.getGreen() + "." + color.getBlue());
            }
        } catch (Exception e) {
        }

        Shared.model = new Model();

        // The first configured server supplies the transactions service name; with no servers,
        // ServerServiceName.TRANSACTIONS keeps its existing value.
        if (Shared.configuration.lserver.size() > 0) {
            ServerServiceName.TRANSACTIONS = Shared.configuration.lserver.get(0).serverServiceName;
        }

        // Init OSM
        OSM.tileSize = 256;
        OSM.tileCache = 256;
        OSM.initialise();

    }

    /**
     * Prints the name and version from each listed properties resource, then starts a
     * ControllerVersion over the configured mirrors. It stores that controller on Shared.model, so
     * it must follow initialize.
     */
    private static void showVersion() {
        Shared.printVersion(Shared.getApplicationName(), "version.properties");
        Shared.printVersion("art.library.adf", "adf.version.properties");
        Shared.printVersion("art.library.andigo", "andigo.version.properties");
        Shared.printVersion("art.library.flatgui", "flatgui.version.properties");
        Shared.printVersion("art.library.interop", "interop.version.properties");
        Shared.printVersion("art.library.model", "model.version.properties");
        Shared.printVersion("art.library.net", "net.version.properties");
        Shared.printVersion("art.library.osm", "osm.version.properties");
        Shared.printVersion("art.library.persistence", "persistence.version.properties");
        Shared.printVersion("art.library.server", "server.version.properties");
        Shared.printVersion("art.library.utils", "utils.version.properties");

        System.out.println("");

        Shared.model.controllerVersion = new ControllerVersion(Shared.configuration.lmirror);
        Shared.model.controllerVersion.start();
    }

    /**
     * Exits with an information dialog when more than one process with the platform's executable
     * name is running; the count includes this process. Mac and Linux each use their own
     * configured name, and every other OS uses executableName.
     */
    private static void checkIfClientIsAlreadyRunning() {
        if (ArticSwingUtils.OS.OPERATING_SYSTEM.MAC.isCurrentOS()) {
            if (ArticProcesses.getTotalProcesses(Shared.configuration.general.executableNameMac) > 1) {
                FlatDialog.showDialog(null, Shared.getMessage("Information"), Shared.getMessage("Process %1 already opened").replace("%1", Shared.configuration.general.executableNameMac), true, (byte) 3);
                System.exit(0);
            }
        } else if (ArticSwingUtils.OS.OPERATING_SYSTEM.LINUX.isCurrentOS()) {
            if (ArticProcesses.getTotalProcesses(Shared.configuration.general.executableNameLinux) > 1) {
                FlatDialog.showDialog(null, Shared.getMessage("Information"), Shared.getMessage("Process %1 already opened").replace("%1", Shared.configuration.general.executableNameLinux), true, (byte) 3);
                System.exit(0);
            }
        } else {
            if (ArticProcesses.getTotalProcesses(Shared.configuration.general.executableName) > 1) {
                FlatDialog.showDialog(null, Shared.getMessage("Information"), Shared.getMessage("Process %1 already opened").replace("%1", Shared.configuration.general.executableName), true, (byte) 3);
                System.exit(0);
            }
        }
    }

    /**
     * Credentials are read only when --autologin is present; otherwise both fields stay null.
     */
    private static void checkAutologin(String[] args) {
        if (Shared.existParameter(args, "--autologin")) {
            username = Shared.getParameter(args, "--user");
            password = Shared.getParameter(args, "--password");
        }
    }

    /**
     * A configured geoserver takes precedence: it becomes the only tile reader, and ltilesServer
     * is ignored. Otherwise each tile server is registered both as a server and as a
     * MetaReaderTile reader, in configuration order.
     */
    private static void initialiseTileServersOSM() throws Exception {
        if (Shared.configuration.geoserver != null) {
            Shared.configuration.geoserver.initialise();
            MetaReaderTile metaReaderTile = new MetaReaderTile(Shared.configuration.geoserver);
            Shared.model.modelOsm.getListMetaReaderTile().add(metaReaderTile);
        } else {
            for (TileServer tileServer : Shared.configuration.ltilesServer) {
                MetaReaderTile metaReaderTile = new MetaReaderTile(tileServer);
                Shared.model.modelOsm.getListTileServers().add(tileServer);
                Shared.model.modelOsm.getListMetaReaderTile().add(metaReaderTile);
            }
        }
    }

    /**
     * Each server entry names a ControllerServer subclass with a public constructor taking
     * ConfigurationServer. A missing class or constructor, or a class that is not a
     * ControllerServer, throws and aborts startup through the caller's catch.
     */
    private static void initialiseControllers() throws Exception {
        // Reflections
        for (ConfigurationServer configurationServer : Shared.configuration.lserver) {
            Class<?> clazz = Class.forName(configurationServer.controllerClassName);
            Constructor<?> ctor = clazz.getConstructor(ConfigurationServer.class);
            Object object = ctor.newInstance(configurationServer);
            Shared.model.lcontroller.add((ControllerServer) object);
        }
        // These controllers are started only if something earlier placed them on the model; null
        // ones are skipped.
        if (Shared.model.controllerAlarms != null) {
            Shared.model.controllerAlarms.start();
        }
        if (Shared.model.controllerExpiredContracts != null) {
            Shared.model.controllerExpiredContracts.start();
        }

        if (Shared.model.controllerProcedures != null) {
            Shared.model.controllerProcedures.start();
        }
    }

    /**
     * The plain listener is always created; the HTTP listener is created only when configured. Its
     * four stored credentials are first overwritten in the configuration object with their
     * Licence.decrypt results, so this must run only once per loaded configuration.
     */
    private static void initializeListeners() throws Exception {
        // Listener
        Shared.model.controllerListener = new ControllerListener(Shared.configuration.listener);
        if (Shared.configuration.listenerHttp != null) {
            Shared.configuration.listenerHttp.readUser = Licence.decrypt(Shared.configuration.listenerHttp.readUser);
            Shared.configuration.listenerHttp.readPassword = Licence.decrypt(Shared.configuration.listenerHttp.readPassword);
            Shared.configuration.listenerHttp.writeUser = Licence.decrypt(Shared.configuration.listenerHttp.writeUser);
            Shared.configuration.listenerHttp.writePassword = Licence.decrypt(Shared.configuration.listenerHttp.writePassword);

            Shared.model.controllerListenerHttp = new ControllerListenerHttp(Shared.configuration.listenerHttp);
        }
        System.out.println("Initialized Listeners");
    }

    /**
     * Any exception from ModelSession.login falls back to the interactive login window instead of
     * ending the process.
     */
    private static void doLogin() {
        try {
            ModelSession.login(username, password);
        } catch (Exception e) {
            GuiManager.newLoginWindow();
        }
    }

    /**
     * Kills every process matching the configured executable name except the current PID, so a
     * newly started client replaces a running one. On Mac the name without .exe is searched as
     * well; for example, client.exe also matches client. Any failure, such as a null list on other
     * systems, silently ends the cleanup.
     */
    private static void deletePreviousProcesses() {
        try {
            long currentPID = ArticProcesses.getPID();
            List<SystemProcess> processes = ArticProcesses.getProcesses(Shared.configuration.general.executableName);
            if (ArticSwingUtils.OS.OPERATING_SYSTEM.MAC.isCurrentOS()) {
                if (processes == null) {
                    processes = new ArrayList<>();
                }
                ArticProcesses.getProcesses(Shared.configuration.general.executableName.replace(".exe", "")).forEach(processes::add);
            }
            for (SystemProcess process : processes) {
                if (process.pid != currentPID) {
                    ArticProcesses.kill(process.pid);
                }
            }
        } catch (Exception e) {
        }
    }
}
