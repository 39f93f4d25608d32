// Stand-in for the maker's model library (art.library.model): the RTSP session state of a recorder.
package art.library.model.devices.cctv.recording;

import art.library.model.devices.DeviceStatus;
import art.library.model.devices.cctv.recording.status.RecorderStatusSdp;

public class RecorderStatus extends DeviceStatus {

    public boolean connected;
    public long connectedTimestamp;
    public long SSRC;
    public int remoteStreamPort1;
    public int remoteStreamPort2;
    /** The server's answers to the RTSP requests, as text. */
    public String responseOPTIONS = "";
    public String responseDESCRIBE = "";
    public String responseSETUP = "";
    public String responsePLAY = "";
    public RecorderStatusSdp sdp;

    public RecorderStatus() {
    }
}
