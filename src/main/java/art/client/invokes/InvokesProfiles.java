package art.client.invokes;

import art.client.controllers.ServerServiceName;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.transactions.users.UserProfile;

import java.util.Optional;

/**
 * User profiles (the permissions of a user group), kept by the transactions server.
 */
public class InvokesProfiles extends Invokes {

	/** The profile of this user group; empty when the server has none. */
	public static Optional<UserProfile> getProfile(String group) throws Exception {
		InteropParameters parameters = getParameters(ServerServiceName.TRANSACTIONS, "getProfile", new InteropParameter("group", group));
		InteropResponse response = getInvoke("get", parameters, ServerServiceName.TRANSACTIONS);
		return Optional.ofNullable((UserProfile) response.getResponse());
	}
}
