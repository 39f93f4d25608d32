// Stand-in for the maker's library (art.library.utils): the reversible encoding of credentials client and stand-in server share (Base64 of UTF-8).
package art.library.utils.licence;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Licence {

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The inverse of encrypt; IllegalArgumentException for text encrypt did not produce. */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
