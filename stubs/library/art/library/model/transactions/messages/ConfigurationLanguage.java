// Stand-in for the maker's model library (art.library.model): the translations of every language.
package art.library.model.transactions.messages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationLanguage implements Serializable {

	/** Message set by language code, e.g. "en_GB". */
	public Map<String, ConfigurationMessages> messages = new HashMap<>();

	public ConfigurationLanguage() {
	}
}
