// Stand-in for the maker's model library (art.library.model): where a recorder writes its files.
package art.library.model.devices.cctv.recording.information;

import java.io.Serializable;

public class RecorderInformationRec implements Serializable {

    public String destinationFolder;
    public String exportFolder;
    public String temporalFolder;

    public RecorderInformationRec() {
    }
}
