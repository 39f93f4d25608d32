// Stand-in for the maker's model library (art.library.model): a user's permissions and map layers.
package art.library.model.devices.user;

import art.library.model.devices.DeviceConfiguration;

public class UserConfiguration extends DeviceConfiguration {

    public UserPermission permissions;
    public UserLayers layers;

    public UserConfiguration() {
    }
}
