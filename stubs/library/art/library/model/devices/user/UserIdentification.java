// Stand-in for the maker's model library (art.library.model): the credentials a user logs in with.
package art.library.model.devices.user;

import java.io.Serializable;

public class UserIdentification implements Serializable {

    public String username;
    public String password;

    public UserIdentification() {
    }

    public String getIdentifier() {
        return username;
    }

    @Override
    public String toString() {
        return username;
    }
}
