package art.client.models;

import art.client.configuration.ConfigurationServer;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.application.Application;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The devices, applications and map symbols of every server, as the controllers poll them.
 * Devices are keyed by identifier; a newer copy of a device replaces the older one.
 */
public class ModelDevices {

    private final Map<String, Device> hdevice = new LinkedHashMap<>();
    private final List<DeviceSymbol> lsymbol = new ArrayList<>();
    /**
     * Copies a newer copy replaced, while something still holds them: they keep receiving the
     * realtime (RTZ32_PanelSend waits on its controller's reading status while it holds the event
     * thread, so its window cannot take the newer copy in meanwhile).
     */
    private final Map<String, List<WeakReference<Device>>> hreplaced = new HashMap<>();

    public synchronized void setDevices(Device[] ldevice) {
        for (Device device : ldevice) {
            if (device != null && device.getIdentifier() != null) {
                Device previous = hdevice.put(device.getIdentifier(), device);
                if (previous != null && previous != device) {
                    List<WeakReference<Device>> lreplaced = hreplaced.computeIfAbsent(device.getIdentifier(), key -> new ArrayList<>());
                    lreplaced.removeIf(reference -> reference.get() == null);
                    lreplaced.add(new WeakReference<>(previous));
                }
            }
        }
    }

    public synchronized void removeDevices(String identifier) {
        hdevice.remove(identifier);
    }

    /** A symbol replaces the one with the same class and name. */
    public synchronized void setSymbols(DeviceSymbol[] ldeviceSymbol) {
        for (DeviceSymbol symbol : ldeviceSymbol) {
            if (symbol == null) {
                continue;
            }
            lsymbol.removeIf(s -> same(s.className, symbol.className) && same(s.name, symbol.name) && s.zoomMin == symbol.zoomMin);
            lsymbol.add(symbol);
        }
    }

    /** Each realtime record goes to the device it names; unknown devices are skipped. */
    public synchronized void setRealTimes(DeviceRealtime[] ldeviceRealtime) {
        for (DeviceRealtime realtime : ldeviceRealtime) {
            if (realtime == null || realtime.identifier == null) {
                continue;
            }
            Device device = hdevice.get(realtime.identifier);
            if (device != null) {
                device.realtime = realtime;
            }
            for (WeakReference<Device> reference : hreplaced.getOrDefault(realtime.identifier, Collections.emptyList())) {
                Device replaced = reference.get();
                if (replaced != null) {
                    replaced.realtime = realtime;
                }
            }
        }
    }

    /**
     * Marks unknown the status of every device served by this server (its internal or external
     * address and port), e.g. after the connection is lost.
     */
    public synchronized void setDevicesStatusUnknown(ConfigurationServer configuration) {
        if (configuration == null) {
            return;
        }
        for (Device device : hdevice.values()) {
            DeviceInformation information = device.information;
            if (information == null || device.status == null) {
                continue;
            }
            boolean internal = information.serverAddress != null && information.serverAddress.equalsIgnoreCase(configuration.address) && information.serverPort == configuration.port;
            boolean external = information.serverAddressExternal != null && information.serverAddressExternal.equalsIgnoreCase(configuration.addressExternal) && information.serverPortExternal == configuration.portExternal;
            if (internal || external) {
                device.status.status = DeviceStatus.STATUS_UNKNOWN;
            }
        }
    }

    public synchronized Device getDevice(String identifier) {
        return identifier == null ? null : hdevice.get(identifier);
    }

    /** Every device, in arrival order; a new list. */
    public synchronized List<Device> getAllDevices() {
        return new ArrayList<>(hdevice.values());
    }

    /** The devices of this model class (Device.getClassName()), in arrival order; a new list. */
    public synchronized List<Device> getDevices(String className) {
        List<Device> result = new ArrayList<>();
        for (Device device : hdevice.values()) {
            if (device.getClassName().equals(className)) {
                result.add(device);
            }
        }
        return result;
    }

    /** The same as getDevices, as a list that cannot be changed. */
    public List<Device> getDevicesListRead(String className) {
        return Collections.unmodifiableList(getDevices(className));
    }

    /** The application running at this server address and port (internal or external), or null. */
    public synchronized Application getApplication(String address, int port) {
        for (Device device : hdevice.values()) {
            if (device instanceof Application && device.information != null) {
                DeviceInformation information = device.information;
                if ((same(information.serverAddress, address) && information.serverPort == port)
                        || (same(information.serverAddressExternal, address) && information.serverPortExternal == port)) {
                    return (Application) device;
                }
            }
        }
        return null;
    }

    /**
     * The symbol of this class and name visible at this zoom; failing that, any of that class and
     * name; null if none.
     */
    public synchronized DeviceSymbol getSymbol(String className, String name, double zoom) {
        DeviceSymbol found = null;
        for (DeviceSymbol symbol : lsymbol) {
            if (same(symbol.className, className) && same(symbol.name, name)) {
                if (symbol.isVisible(zoom)) {
                    return symbol;
                }
                if (found == null) {
                    found = symbol;
                }
            }
        }
        return found;
    }

    public synchronized List<String> getSymbolsNames(String className) {
        Set<String> names = new LinkedHashSet<>();
        for (DeviceSymbol symbol : lsymbol) {
            if (same(symbol.className, className) && symbol.name != null) {
                names.add(symbol.name);
            }
        }
        return new ArrayList<>(names);
    }

    /** The device classes present, sorted by name. */
    public synchronized List<Class<?>> getGroups() {
        Set<Class<?>> groups = new LinkedHashSet<>();
        for (Device device : hdevice.values()) {
            groups.add(device.getClass());
        }
        List<Class<?>> result = new ArrayList<>(groups);
        result.sort(Comparator.comparing(Class::getName));
        return result;
    }

    /**
     * The device after this one among those of its class, wrapping round to the first. Without a
     * device it gives the first camera (inferred from the only caller, the camera video panel).
     */
    public synchronized Device next(Device device) {
        List<Device> ldevice = getDevices(device != null ? device.getClassName() : Camera.class.getName());
        if (ldevice.isEmpty()) {
            return null;
        }
        if (device == null) {
            return ldevice.get(0);
        }
        for (int i = 0; i < ldevice.size(); i++) {
            if (same(ldevice.get(i).getIdentifier(), device.getIdentifier())) {
                return ldevice.get((i + 1) % ldevice.size());
            }
        }
        return ldevice.get(0);
    }

    public synchronized boolean hasDevices(Class<?> clazz) {
        for (Device device : hdevice.values()) {
            if (clazz.isInstance(device)) {
                return true;
            }
        }
        return false;
    }

    /** True when the list holds only devices, at least one. */
    public boolean hasOnlyDevices(List<Object> lobject) {
        if (lobject == null || lobject.isEmpty()) {
            return false;
        }
        for (Object object : lobject) {
            if (!(object instanceof Device)) {
                return false;
            }
        }
        return true;
    }

    /** True when the list holds only devices, at least one, all of the same model class. */
    public boolean hasSameTypeDevices(List<Object> lobject) {
        if (!hasOnlyDevices(lobject)) {
            return false;
        }
        String className = ((Device) lobject.get(0)).getClassName();
        for (Object object : lobject) {
            if (!((Device) object).getClassName().equals(className)) {
                return false;
            }
        }
        return true;
    }

    /** True when some video transcoder lists this camera among its video sources. */
    public synchronized boolean existsDeviceOnAnyTranscoderSourceList(Camera camera) {
        for (Device device : hdevice.values()) {
            if (device instanceof VideoTranscoder) {
                VideoTranscoder transcoder = (VideoTranscoder) device;
                if (transcoder.getDeviceInformation() != null && transcoder.getDeviceInformation().lvideoSource != null
                        && transcoder.getDeviceInformation().lvideoSource.contains(camera.getIdentifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
