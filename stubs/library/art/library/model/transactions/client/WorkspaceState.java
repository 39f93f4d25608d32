// Stand-in for the maker's model library (art.library.model): the custom values a window saves in a workspace.
package art.library.model.transactions.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Values are kept as text so that they come back from JSON with their own type. */
public class WorkspaceState implements Serializable {

	public Map<String, String> values = new HashMap<>();

	public WorkspaceState() {
	}

	public void saveValue(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public void saveValue(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public Optional<Integer> getIntegerValueOpt(String key) {
		try {
			return Optional.of(Integer.valueOf(values.get(key).trim()));
		} catch (Exception e) {
			return Optional.empty();
		}
	}

	public Optional<Boolean> getBooleanValueOpt(String key) {
		String value = values.get(key);
		if ("true".equalsIgnoreCase(value)) {
			return Optional.of(Boolean.TRUE);
		}
		if ("false".equalsIgnoreCase(value)) {
			return Optional.of(Boolean.FALSE);
		}
		return Optional.empty();
	}
}
