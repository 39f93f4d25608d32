// Stand-in for the maker's model library (art.library.model): a travel-time road segment.
package art.library.model.devices.traveltime.segment;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.Visitor;

public class Segment extends Device {

    public Segment() {
    }

    public Segment(String identifier) {
        super(identifier);
    }

    @Override
    public SegmentCommands getDeviceCommandsEmpty() {
        return addressed(new SegmentCommands());
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void accept(Visitor visitor, DeviceCommands commands) {
        visitor.visit(this, commands);
    }
}
