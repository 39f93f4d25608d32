// Stand-in for the maker's model library (art.library.model): a user profile (the permissions of a user group).
package art.library.model.transactions.users;

import art.library.model.devices.user.UserPermission;
import java.io.Serializable;

public class UserProfile implements Serializable {

	/** The user group the profile applies to. */
	public String name;
	public UserPermission permissions;

	public UserProfile() {
	}
}
