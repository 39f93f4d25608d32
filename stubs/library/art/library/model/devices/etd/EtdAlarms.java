// Stand-in for the maker's model library (art.library.model): the alarms of a traffic counting station.
package art.library.model.devices.etd;

import art.library.model.devices.DeviceAlarms;

/** The station's own alarms (the client lists these with alarm_offline), each the time it went on or 0. */
public class EtdAlarms extends DeviceAlarms {

    public long alarm_mf;
    public long alarm_cm;
    public long alarm_sd;
    public long alarm_ac;
    public long alarm_nc;
    public long alarm_dp;

    public EtdAlarms() {
    }
}
