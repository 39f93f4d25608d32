// Stand-in for the maker's model library (art.library.model): what a recorder is and what it records.
package art.library.model.devices.cctv.recording;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.recording.information.RecorderInformationRec;
import art.library.model.devices.cctv.recording.information.RecorderInformationRtp;
import art.library.model.devices.cctv.recording.information.RecorderInformationRtsp;

public class RecorderInformation extends DeviceInformation {

    public String description;
    public String model;
    public String version;
    public RecorderInformationRtsp rtsp = new RecorderInformationRtsp();
    public RecorderInformationRtp rtp = new RecorderInformationRtp();
    public RecorderInformationRec rec = new RecorderInformationRec();

    public RecorderInformation() {
    }
}
