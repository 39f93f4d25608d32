// Stand-in for the maker's model library (art.library.model): who a user is.
package art.library.model.devices.user;

import art.library.model.devices.DeviceInformation;

public class UserInformation extends DeviceInformation {

    public String password;
    public String role;
    /** Police licence number and unit, for users that validate enforcement detections. */
    public String agent;
    public String unitCode;

    public UserInformation() {
    }
}
