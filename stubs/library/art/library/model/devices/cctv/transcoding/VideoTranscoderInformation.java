// Stand-in for the maker's model library (art.library.model): the cameras a transcoder serves.
package art.library.model.devices.cctv.transcoding;

import art.library.model.devices.DeviceInformation;
import java.util.ArrayList;
import java.util.List;

public class VideoTranscoderInformation extends DeviceInformation {

    /** Identifiers of the cameras it takes video from. */
    public List<String> lvideoSource = new ArrayList<>();
    /** Whether a camera's sharing on it may be stopped. */
    public boolean inhibible;

    public VideoTranscoderInformation() {
    }
}
