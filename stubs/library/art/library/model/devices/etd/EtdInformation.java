// Stand-in for the maker's model library (art.library.model): what a traffic counting station is, its lanes and sections.
package art.library.model.devices.etd;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.etd.information.EtdInformationConnection;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationSection;
import java.util.ArrayList;
import java.util.List;

public class EtdInformation extends DeviceInformation {

    public String manufacturer;
    public String model;
    public String firmwareVersion;
    public String serialNumber;
    public String hardwareId;
    /** "RTZ-CONTROLLER" for the counters read through an RTZ controller. */
    public String protocol;
    public String associatedDevice;
    /** Seconds. */
    public int polling;
    public int period;
    public int realTimePeriod;
    public int realTimeSavingPeriods;
    public int integrationPeriod;
    public EtdInformationConnection connection = new EtdInformationConnection();
    public List<EtdInformationLane> lLane = new ArrayList<>();
    public List<EtdInformationSection> lSection = new ArrayList<>();
    /** Upper limits of the vehicle length classes. */
    public List<Integer> lLengthClassification;

    public EtdInformation() {
    }
}
