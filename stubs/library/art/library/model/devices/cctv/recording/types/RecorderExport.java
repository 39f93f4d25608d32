// Stand-in for the maker's model library (art.library.model): an export of a recorder's video to a file.
package art.library.model.devices.cctv.recording.types;

import java.io.Serializable;

public class RecorderExport implements Serializable {

    public String uuid;
    public String username;
    /** Where the exported file can be fetched. */
    public String url;
    public Parameters parameters = new Parameters();
    public Status status = new Status();

    public RecorderExport() {
    }

    public static class Parameters implements Serializable {
        public String recorderIdentifier;
        public long timestampStart;
        public long timestampStop;
    }

    public static class Status implements Serializable {
        /** Percent done, 0 to 100. */
        public int progress;
    }
}
