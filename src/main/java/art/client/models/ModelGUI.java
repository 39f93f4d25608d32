package art.client.models;

import art.library.utils.resources.Resources;

import javax.swing.Icon;

/**
 * Icons shared by several windows.
 */
public class ModelGUI {

    private static final int MAX_SEVERITY = 5;
    private static final Icon[] ALARM_ICONS = new Icon[MAX_SEVERITY];

    /**
     * The icon of an alarm severity: alarm_1.png .. alarm_5.png (higher severities use the last
     * one); null for no alarm (severity below 1).
     */
    public static Icon getIconDeviceAlarms(int severity) {
        if (severity < 1) {
            return null;
        }
        int index = Math.min(severity, MAX_SEVERITY) - 1;
        if (ALARM_ICONS[index] == null) {
            ALARM_ICONS[index] = Resources.getResourceIcon("data/art.client/icons/16x16/alarm_" + (index + 1) + ".png");
        }
        return ALARM_ICONS[index];
    }
}
