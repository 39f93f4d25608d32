package art.client.controllers;

import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.transactions.alarms.Alarm;
import art.library.model.transactions.alarms.AlarmInformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps Shared.model.modelAlarms up to date from the alarms of the polled devices, every
 * "Alarms Polling" seconds. Each alarm that is on becomes an Alarm; when it goes off it keeps its
 * deactivation time for a day, so the alarm table shows recent history too. (Inferred: no
 * first-commit code names the source of the alarm list.)
 */
public class ControllerAlarms extends Thread {

    private static final long KEEP_DEACTIVATED = 24L * 3600 * 1000;

    private final int pollingSeconds;
    // Alarm activations by Alarm.getUniqueIdentifier()
    private final Map<String, Alarm> halarm = new HashMap<>();

    public ControllerAlarms(int pollingSeconds) {
        this.pollingSeconds = Math.max(1, pollingSeconds);
        setName("Controller alarms");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                update(System.currentTimeMillis());
            } catch (Exception e) {
                // retried on the next poll
            }
            try {
                sleep(pollingSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void update(long now) {
        Map<String, Alarm> active = new HashMap<>();
        for (Device device : Shared.model.modelDevices.getAllDevices()) {
            DeviceAlarms alarms = device.getDeviceAlarms();
            if (alarms == null) {
                continue;
            }
            for (DeviceAlarms.MyAlarm myAlarm : alarms.getAlarms()) {
                if (myAlarm.isActive()) {
                    Alarm alarm = new Alarm();
                    alarm.alarmInformation = new AlarmInformation();
                    alarm.alarmInformation.deviceIdentifier = device.getIdentifier();
                    alarm.alarmInformation.alarmName = myAlarm.name;
                    alarm.timestampActivation = myAlarm.value;
                    // the actions the server accepted, carried back with the device
                    alarm.wasValidated = alarms.validated.getOrDefault(myAlarm.name, 0L) == myAlarm.value;
                    alarm.timestampDisabled = alarms.disabledUntil.getOrDefault(myAlarm.name, 0L);
                    active.put(alarm.getUniqueIdentifier(), alarm);
                }
            }
        }
        for (Iterator<Map.Entry<String, Alarm>> iterator = halarm.entrySet().iterator(); iterator.hasNext();) {
            Alarm alarm = iterator.next().getValue();
            if (!active.containsKey(alarm.getUniqueIdentifier())) {
                if (alarm.timestampDeactivation == 0) {
                    alarm.timestampDeactivation = now;
                } else if (now - alarm.timestampDeactivation > KEEP_DEACTIVATED) {
                    iterator.remove();
                }
            }
        }
        for (Alarm alarm : active.values()) {
            // An activation already known keeps its object (and its validation state), validated once the server says so
            Alarm known = halarm.putIfAbsent(alarm.getUniqueIdentifier(), alarm);
            if (known != null) {
                known.wasValidated |= alarm.wasValidated;
                known.timestampDisabled = alarm.timestampDisabled;
            }
        }
        Shared.model.modelAlarms.setAlarms(halarm.values().toArray(new Alarm[0]));
    }
}
