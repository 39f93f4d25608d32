// Stand-in for the maker's model library (art.library.model): the permissions in force in a session.
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserPermission;
import java.io.Serializable;

public class SessionConfiguration implements Serializable {

	public UserPermission permissions;
	/** Last change of the permissions (ms). */
	public long timestamp;

	public SessionConfiguration() {
	}
}
