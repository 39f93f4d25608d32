// Stand-in for the maker's model library (art.library.model): a user of the system.
package art.library.model.devices.user;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceStatus;
import art.library.model.devices.Visitor;

public class User extends Device {

    /** The login name (also the identifier). */
    public String username;

    public User() {
    }

    public User(String username) {
        super(username, new UserInformation(), new DeviceStatus(), new UserConfiguration(), new DeviceAlarms());
        this.username = username;
    }

    @Override
    public UserInformation getDeviceInformation() {
        return (UserInformation) information;
    }

    @Override
    public UserConfiguration getDeviceConfiguration() {
        return (UserConfiguration) configuration;
    }

    /** The layers the user keeps on the map, null when none are saved. */
    public UserLayers getUserLayers() {
        UserConfiguration configuration = getDeviceConfiguration();
        return configuration == null ? null : configuration.layers;
    }

    @Override
    public String toString() {
        return username != null ? username : super.toString();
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
