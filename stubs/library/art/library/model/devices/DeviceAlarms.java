// Stand-in for the maker's model library (art.library.model): the alarms of a device.
package art.library.model.devices;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every alarm is a public field named "alarm_..." holding the time it went on (0 = off); families
 * add their own. Inferred from the callers: offline is the severe one, the rest are medium.
 */
public class DeviceAlarms implements Serializable {

    public static final int SEVERITY_NONE = 0;
    public static final int SEVERITY_LOW = 1;
    public static final int SEVERITY_MEDIUM = 2;
    public static final int SEVERITY_HIGH = 3;

    public long alarm_offline;
    /** Alarm actions the server accepted, by alarm name: the activation validated, and the end of a disable (ms). */
    public Map<String, Long> validated = new HashMap<>();
    public Map<String, Long> disabledUntil = new HashMap<>();

    public DeviceAlarms() {
    }

    /** One entry per alarm field of this object's class, in declaration order (base first). */
    public List<MyAlarm> getAlarms() {
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> type = getClass(); type != null && DeviceAlarms.class.isAssignableFrom(type); type = type.getSuperclass()) {
            types.add(0, type);
        }
        List<MyAlarm> result = new ArrayList<>();
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())
                        || !field.getName().startsWith("alarm_")) {
                    continue;
                }
                try {
                    Object value = field.get(this);
                    long timestamp;
                    if (value instanceof Number) {
                        timestamp = ((Number) value).longValue();
                    } else if (value instanceof Boolean) {
                        timestamp = ((Boolean) value) ? 1 : 0;
                    } else {
                        continue;
                    }
                    result.add(new MyAlarm(field.getName(), timestamp, getSeverity(field.getName())));
                } catch (IllegalAccessException e) {
                }
            }
        }
        return result;
    }

    /** The severity an alarm has when it is on. */
    public int getSeverity(String alarmName) {
        return "alarm_offline".equals(alarmName) ? SEVERITY_HIGH : SEVERITY_MEDIUM;
    }

    /** The highest severity among the alarms that are on. */
    public int getSeverity() {
        int severity = SEVERITY_NONE;
        for (MyAlarm alarm : getAlarms()) {
            if (alarm.isActive()) {
                severity = Math.max(severity, alarm.severity);
            }
        }
        return severity;
    }

    public boolean hasAlarms() {
        return getSeverity() != SEVERITY_NONE;
    }

    public static class MyAlarm implements Serializable {
        public String name;
        /** When it went on, 0 when it is off. */
        public long value;
        public int severity;

        public MyAlarm() {
        }

        public MyAlarm(String name, long value, int severity) {
            this.name = name;
            this.value = value;
            this.severity = severity;
        }

        public boolean isActive() {
            return value != 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
