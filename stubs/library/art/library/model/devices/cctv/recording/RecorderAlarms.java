// Stand-in for the maker's model library (art.library.model): the alarms of a recorder.
package art.library.model.devices.cctv.recording;

import art.library.model.devices.DeviceAlarms;

public class RecorderAlarms extends DeviceAlarms {

    /** When each alarm went on (ms), 0 when off: stream stopped, outside schedule, wrong rate. */
    public long alarm_stopped;
    public long alarm_schedule;
    public long alarm_speed;

    public RecorderAlarms() {
    }
}
