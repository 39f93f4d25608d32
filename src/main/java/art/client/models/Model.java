package art.client.models;

import art.client.controllers.ControllerAlarms;
import art.client.controllers.ControllerExpiredContracts;
import art.client.controllers.ControllerListener;
import art.client.controllers.ControllerListenerHttp;
import art.client.controllers.ControllerProcedures;
import art.client.controllers.ControllerServer;
import art.client.controllers.ControllerVersion;
import art.library.model.transactions.sessions.Session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything the client holds at run time: the server controllers and what they load.
 */
public class Model {

    public ModelDevices modelDevices = new ModelDevices();
    public ModelOsm modelOsm = new ModelOsm();
    public ModelAlarms modelAlarms = new ModelAlarms();
    public ModelCommands modelCommands = new ModelCommands();
    public ModelVideoViewer modelVideoViewer = new ModelVideoViewer();

    // Controllers are added by Client and by the transactions controller's discovery thread
    public List<ControllerServer> lcontroller = new CopyOnWriteArrayList<>();

    public Session currentSession = null;

    public ControllerVersion controllerVersion = null;
    public ControllerListener controllerListener = null;
    public ControllerListenerHttp controllerListenerHttp = null;

    // Optional background controllers, started by Client when set here
    public ControllerAlarms controllerAlarms = null;
    public ControllerExpiredContracts controllerExpiredContracts = null;
    public ControllerProcedures controllerProcedures = null;

    public Model() {
        Shared.isConnectionExternal = Shared.isOutsideSubnets();
        if (Shared.configuration != null) {
            // Alarms are polled only when the configuration gives a polling period
            if (Shared.configuration.alarmsPolling > 0) {
                controllerAlarms = new ControllerAlarms(Shared.configuration.alarmsPolling);
            }
            // Contract expiry belongs to the GOST module
            if (Shared.configuration.menu != null && Shared.configuration.menu.gost) {
                controllerExpiredContracts = new ControllerExpiredContracts();
            }
        }
        controllerProcedures = new ControllerProcedures();
    }

    /**
     * The first controller whose class name, service name or identifier is the given name, e.g.
     * ControllerTransactions.class.getName() or "gis"; null if none.
     */
    public ControllerServer getController(String name) {
        for (ControllerServer controller : lcontroller) {
            if (controller != null && controller.getClass().getName().equals(name)) {
                return controller;
            }
        }
        ControllerServer controller = getControllerByServerServiceName(name);
        return controller != null ? controller : getControllerByIdentifier(name);
    }

    /**
     * The controller of the server at this address and port (internal or external pair).
     */
    public ControllerServer getController(String address, int port) {
        for (ControllerServer controller : lcontroller) {
            if (controller != null && controller.isThis(address, port)) {
                return controller;
            }
        }
        return null;
    }

    public ControllerServer getControllerByIdentifier(String identifier) {
        for (ControllerServer controller : lcontroller) {
            if (controller != null && controller.getConfiguration().identifier != null && controller.getConfiguration().identifier.equals(identifier)) {
                return controller;
            }
        }
        return null;
    }

    public ControllerServer getControllerByServerServiceName(String serverServiceName) {
        for (ControllerServer controller : lcontroller) {
            if (controller != null && controller.getConfiguration().serverServiceName != null && controller.getConfiguration().serverServiceName.equalsIgnoreCase(serverServiceName)) {
                return controller;
            }
        }
        return null;
    }
}
