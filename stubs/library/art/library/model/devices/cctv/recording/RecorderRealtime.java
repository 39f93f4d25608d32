// Stand-in for the maker's model library (art.library.model): the packet counters of a recorder.
package art.library.model.devices.cctv.recording;

import art.library.model.devices.DeviceRealtime;

public class RecorderRealtime extends DeviceRealtime {

    public long packetsReceived;
    public long packetsDropped;
    public long packetsSaved;
    public long packetsPending;
    public long rateKbps;
    public long ratePcks;

    public RecorderRealtime() {
    }
}
