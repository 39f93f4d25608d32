// Stand-in for the maker's model library (art.library.model): the RTSP source a recorder reads.
package art.library.model.devices.cctv.recording.information;

import java.io.Serializable;

public class RecorderInformationRtsp implements Serializable {

    public String address;
    public int port = 554;
    public String user;
    public String password;
    public String URI;
    /** Milliseconds. */
    public int timeout;
    public int sessionTimeout;

    public RecorderInformationRtsp() {
    }
}
