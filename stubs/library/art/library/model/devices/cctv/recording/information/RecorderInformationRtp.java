// Stand-in for the maker's model library (art.library.model): how a recorder receives the RTP stream.
package art.library.model.devices.cctv.recording.information;

import java.io.Serializable;

public class RecorderInformationRtp implements Serializable {

    public int port;
    public int timeout;
    public int dataSize;
    public int naluLength;

    public RecorderInformationRtp() {
    }
}
