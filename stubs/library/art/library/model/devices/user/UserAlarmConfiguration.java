// Stand-in for the maker's model library (art.library.model): how an alarm is announced to a user.
package art.library.model.devices.user;

import java.io.Serializable;

public class UserAlarmConfiguration implements Serializable {

    public String alarmName;
    public boolean sound;
    public boolean notification;

    public UserAlarmConfiguration() {
    }
}
