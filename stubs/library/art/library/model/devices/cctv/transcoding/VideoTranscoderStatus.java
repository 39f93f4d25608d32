// Stand-in for the maker's model library (art.library.model): the state of a transcoder.
package art.library.model.devices.cctv.transcoding;

import art.library.model.devices.DeviceStatus;
import java.util.ArrayList;
import java.util.List;

public class VideoTranscoderStatus extends DeviceStatus {

    /** Identifiers of the source cameras not shared now. */
    public List<String> lcameraDisabled = new ArrayList<>();

    public VideoTranscoderStatus() {
    }
}
