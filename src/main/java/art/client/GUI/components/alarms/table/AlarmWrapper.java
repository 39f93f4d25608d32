/*
 * Presents one Alarm as a table row, exposing the values the alarm table's columns read.
 * Device-related getters look up the alarm's device in the shared device model by its identifier
 * on every call, and translate the text through Shared.getMessage where the code applies it.
 */
package art.client.GUI.components.alarms.table;

import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.transactions.alarms.Alarm;

import java.util.Optional;

public class AlarmWrapper {
    public final Alarm alarm;

    public AlarmWrapper(Alarm alarm) {
        this.alarm = alarm;
    }

    /**
     * False when the alarm has no user configuration; otherwise the configured flag.
     */
    public boolean isSoundEnabled() {
        return alarm.alarmUserConfiguration!=null?alarm.alarmUserConfiguration.sound:false;
    }

    /**
     * Same null rule as isSoundEnabled: no user configuration means false.
     */
    public boolean isNotificationEnabled() {
        return alarm.alarmUserConfiguration!=null?alarm.alarmUserConfiguration.notification:false;
    }

    public String getType() {
        return Shared.getMessage(Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).getClassName());
    }

    public String getGroup() {
        return Shared.getMessage(Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).getGroup());
    }

    public String getDevice() {
        return Shared.getMessage(Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).toString());
    }

    /**
     * Casts the device information to DeviceInformation to read its number.
     */
    public int getDeviceNumber() {
        return ((DeviceInformation) Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).getDeviceInformation()).number;
    }

    public String getRoad() {
        return Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).getDeviceInformation().getRoad();
    }

    public String getKilometer() {
        return Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier).getDeviceInformation().kilometricPoint;
    }

    public String getAlarmName() {
        return Shared.getMessage(alarm.alarmInformation.alarmName);
    }

    /**
     * Returns empty when the device lookup throws or returns null, since Optional.of(null) throws
     * a NullPointerException that the catch absorbs.
     */
    public Optional<Device> getDeviceOpt() {
        Optional<Device> output = Optional.empty();
        try {
            output = Optional.of(Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier));
        }
        catch (Exception e) {}
        return output;
    }
}
