// Stand-in for the maker's model library (art.library.model): the translated messages of one language.
package art.library.model.transactions.messages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationMessages implements Serializable {

	public String localeLanguage;
	public String localeCountry;
	/** Text by message key. */
	public Map<String, String> messages = new HashMap<>();

	public ConfigurationMessages() {
	}

	/** The translation of the key, or the key itself when there is none. */
	public String getMessage(String identifier) {
		String message = messages == null ? null : messages.get(identifier);
		return (message == null || message.isEmpty()) ? identifier : message;
	}
}
