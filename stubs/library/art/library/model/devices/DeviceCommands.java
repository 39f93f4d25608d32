// Stand-in for the maker's model library (art.library.model): the commands sent to a device.
package art.library.model.devices;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Families add their command fields. A number field set to -1, and an object field left null (or
 * an empty list), means "no command" (the rule the command panels follow).
 */
public class DeviceCommands implements Serializable {

    /** Map colours of a device that has, or has not, an action in a macro. */
    public static final Color COLOR_ACTION = new Color(0, 160, 0);
    public static final Color COLOR_NO_ACTION = new Color(128, 128, 128);

    public String deviceIdentifier;

    public DeviceCommands() {
    }

    /** True when no command field is set. */
    public boolean isEmpty() {
        for (Class<?> type = getClass(); type != null && type != DeviceCommands.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !Modifier.isPublic(modifiers)) {
                    continue;
                }
                try {
                    if (isSet(field.get(this))) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
        return true;
    }

    private static boolean isSet(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != -1;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof DeviceCommands) {
            return !((DeviceCommands) value).isEmpty();
        }
        return true;
    }
}
