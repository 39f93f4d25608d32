// Stand-in for the maker's model library (art.library.model): the commands of a travel-time road segment.
package art.library.model.devices.traveltime.segment;

import art.library.model.devices.DeviceCommands;

public class SegmentCommands extends DeviceCommands {

    public SegmentCommands() {
    }
}
