// Stand-in for the maker's model library (art.library.model): a user session (the users logged in at one console).
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserIdentification;
import java.io.Serializable;
import java.util.List;

public class Session implements Serializable {

	public SessionIdentification identification = new SessionIdentification();
	public SessionConfiguration configuration;

	public Session() {
	}

	/** Usernames of the session's users, the principal (first) user first. */
	public String[] getUsernames() {
		List<UserIdentification> users = identification == null ? null : identification.luser;
		if (users == null) {
			return new String[0];
		}
		return users.stream().map(user -> user.username).toArray(String[]::new);
	}

	/** The usernames comma separated, e.g. "ana,luis". */
	public String getUsernamesString() {
		return String.join(",", getUsernames());
	}

	/** The principal user: the first one of the session (null if none). */
	public String getUsernamePrincipal() {
		String[] usernames = getUsernames();
		return usernames.length > 0 ? usernames[0] : null;
	}

	/** The identification of the session's user with that username (null if not in the session). */
	public UserIdentification getUserIdentification(String username) {
		if (identification == null || identification.luser == null || username == null) {
			return null;
		}
		for (UserIdentification user : identification.luser) {
			if (username.equals(user.username)) {
				return user;
			}
		}
		return null;
	}
}
