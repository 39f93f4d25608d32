// Stand-in for the maker's model library (art.library.model): who holds a session and where.
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserIdentification;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionIdentification implements Serializable {

	/** The console (computer) the session runs on. */
	public String console;
	/** The users logged in; the first is the principal user. */
	public List<UserIdentification> luser = new ArrayList<>();

	public SessionIdentification() {
	}
}
