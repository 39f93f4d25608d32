// Stand-in for the maker's model library (art.library.model): what a speed-limit sign is and how to reach it.
package art.library.model.devices.vms.pvv;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.vms.pvv.information.PvvInformationConfiguration;
import art.library.model.devices.vms.pvv.information.PvvInformationConnectionEru;
import art.library.model.devices.vms.pvv.information.PvvInformationConnectionTcp;
import java.util.List;

public class PvvInformation extends DeviceInformation {

    public String manufacturer;
    public String model;
    public String firmwareVersion;
    public String serialNumber;
    public String hardwareId;
    public int maximumTimeout;
    public int maximumBlinkOff;
    public int maximumBrightnessLevel;
    /** Which side of the road. */
    public boolean side;
    /** Seconds. */
    public int polling;
    /** Identifier of the speed algorithm it takes part in. */
    public String algorithm;
    public PvvInformationConnectionTcp connectionTcp;
    public PvvInformationConnectionEru connectionEru;
    /** The signs of its algorithm group (device identifiers). */
    public List<String> pvvs;
    public PvvInformationConfiguration configuration = new PvvInformationConfiguration();

    public PvvInformation() {
    }
}
