// Stand-in for the maker's model library (art.library.model): the base of every device.
package art.library.model.devices;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A device is its information (identity, place, server), status, configuration, alarms and
 * realtime data, each a public field of the family's own subclass type. Subclasses narrow the
 * getDeviceXxx() getters covariantly. The base methods read the fields directly, so wrappers that
 * override the getters (the client's tree nodes) cannot recurse through them.
 */
public abstract class Device implements Serializable {

    public DeviceInformation information;
    public DeviceStatus status;
    public DeviceConfiguration configuration;
    public DeviceAlarms alarms;
    public DeviceRealtime realtime;

    /** Last change of anything in the device, and of its information and its status (ms). */
    public long lastTimestampUpdate;
    public long lastTimestampInformationUpdate;
    public long lastTimestampStatusUpdate;

    /** Draws the device on the map; not part of the wire. */
    @JsonIgnore
    public transient DeviceGraphics graphics = new DeviceGraphics(this);

    public Device() {
    }

    /** A new device with the given identifier and plain empty parts. */
    protected Device(String identifier) {
        this(identifier, new DeviceInformation(), new DeviceStatus(), new DeviceConfiguration(), new DeviceAlarms());
    }

    /** A new device with the given identifier and the given (empty) parts. */
    protected Device(String identifier, DeviceInformation information, DeviceStatus status,
            DeviceConfiguration configuration, DeviceAlarms alarms) {
        this.information = information;
        this.status = status;
        this.configuration = configuration;
        this.alarms = alarms;
        if (information != null) {
            information.setIdentifier(identifier);
        }
        long now = System.currentTimeMillis();
        lastTimestampUpdate = now;
        lastTimestampInformationUpdate = now;
        lastTimestampStatusUpdate = now;
    }

    public String getIdentifier() {
        return information == null ? null : information.getIdentifier();
    }

    /** The binary name of the model class (a client subclass reports the model class it extends). */
    public String getClassName() {
        Class<?> type = getClass();
        while (type.getSuperclass() != null && !type.getName().startsWith("art.library.model.")) {
            type = type.getSuperclass();
        }
        return type.getName();
    }

    public String getGroup() {
        return information == null ? null : information.group;
    }

    public static String getDate(long timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(new Date(timestamp));
    }

    public DeviceInformation getDeviceInformation() {
        return information;
    }

    public DeviceStatus getDeviceStatus() {
        return status;
    }

    public DeviceConfiguration getDeviceConfiguration() {
        return configuration;
    }

    public DeviceAlarms getDeviceAlarms() {
        return alarms;
    }

    public DeviceRealtime getDeviceRealtime() {
        return realtime;
    }

    public DeviceGraphics getDeviceGraphics() {
        if (graphics == null) {
            graphics = new DeviceGraphics(this);
        }
        return graphics;
    }

    /** Commands that change nothing, addressed to this device. */
    public DeviceCommands getDeviceCommandsEmpty() {
        return addressed(new DeviceCommands());
    }

    /** The commands, addressed to this device. */
    protected <T extends DeviceCommands> T addressed(T commands) {
        commands.deviceIdentifier = getIdentifier();
        return commands;
    }

    public long getLastTimestampUpdate() {
        return lastTimestampUpdate;
    }

    public long getLastTimestampInformationUpdate() {
        return lastTimestampInformationUpdate;
    }

    public long getLastTimestampStatusUpdate() {
        return lastTimestampStatusUpdate;
    }

    /** The status code (DeviceStatus.STATUS_*), STATUS_UNKNOWN without a status. */
    public int getStatus() {
        return status == null ? DeviceStatus.STATUS_UNKNOWN : status.status;
    }

    /** The highest severity of the active alarms (DeviceAlarms.SEVERITY_*), 0 when none. */
    public int getServerityAlarm() {
        return alarms == null ? DeviceAlarms.SEVERITY_NONE : alarms.getSeverity();
    }

    /**
     * Where the device is drawn at this zoom: its position, and the offset position it is drawn
     * at instead when its information sets one, else the position itself (the map's
     * setLocation/focusSelectedDevices read "offset == position" as "no offset").
     */
    public DeviceInformationCoordinates getLocationCoordinates(float zoom) {
        DeviceInformationCoordinates coordinates = new DeviceInformationCoordinates();
        coordinates.zoom = zoom;
        if (information != null) {
            coordinates.latitude = information.latitude;
            coordinates.longitude = information.longitude;
            boolean offset = information.latitudeOffset != 0 && information.longitudeOffset != 0;
            coordinates.latitudeOffset = offset ? information.latitudeOffset : information.latitude;
            coordinates.longitudeOffset = offset ? information.longitudeOffset : information.longitude;
        }
        return coordinates;
    }

    public DeviceInformationCoordinates getLocationCoordinates(double zoom) {
        return getLocationCoordinates((float) zoom);
    }

    /**
     * Sends a request to the server that holds this device: its information's address and port,
     * or the external ones when external is true.
     */
    public InteropResponse invoke(String route, InteropParameters parameters, int timeout, boolean external)
            throws SerializationException {
        if (information == null) {
            throw new SerializationException("Device without information: " + getClassName());
        }
        String address = external ? information.serverAddressExternal : information.serverAddress;
        int port = external ? information.serverPortExternal : information.serverPort;
        // Devices may share one server (the stand-in's): the request also says which device it is for
        if (parameters != null && parameters.getParameterValue("deviceIdentifier") == null) {
            parameters.addParameter("deviceIdentifier", getIdentifier());
        }
        try {
            return (InteropResponse) Serialization.invoke(route, parameters, address, port, timeout);
        } catch (Exception e) {
            if (e instanceof SerializationException) {
                throw (SerializationException) e;
            }
            throw new SerializationException(String.valueOf(e.getMessage()), e);
        }
    }

    /** The same request on a thread of its own; the answer and any failure are dropped. */
    public void invokeAsync(String route, InteropParameters parameters, int timeout, boolean external) {
        Thread thread = new Thread(() -> {
            try {
                invoke(route, parameters, timeout, external);
            } catch (Exception e) {
            }
        }, "invoke " + getIdentifier());
        thread.setDaemon(true);
        thread.start();
    }

    public abstract void accept(Visitor visitor);

    public abstract void accept(Visitor visitor, DeviceCommands commands);

    @Override
    public String toString() {
        if (information == null) {
            return "";
        }
        return information.name != null ? information.name : String.valueOf(information.getIdentifier());
    }
}
