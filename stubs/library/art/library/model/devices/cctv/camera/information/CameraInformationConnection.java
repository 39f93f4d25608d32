// Stand-in for the maker's model library (art.library.model): how to reach a camera's video.
package art.library.model.devices.cctv.camera.information;

import java.io.Serializable;

public class CameraInformationConnection implements Serializable {

    public String address;
    public int port;
    public String user;
    public String password;
    /** The path and query of the RTSP address. */
    public String rstpParametersMRL;
    /** Play multicast unless the user picks unicast. */
    public boolean defaultMulticast;

    public CameraInformationConnection() {
    }
}
