// Stand-in for the maker's library (art.library.interop): the answer to one request.
package art.library.interop;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A server fills value (a list of results) or response (one result); each getter falls back on the
 * other, so getValue()[0] and getResponse() both read a single result. error marks a server-side
 * failure whose message is in response (Serialization.invoke throws it as a SerializationException).
 */
public class InteropResponse implements Serializable {

	public Object[] value;
	public Object response;
	public String contentType;
	public String name;
	public boolean error;

	public InteropResponse() {
	}

	public InteropResponse(Object[] value) {
		this.value = value;
	}

	public InteropResponse(Object response, String contentType, boolean error) {
		this.response = response;
		this.contentType = contentType;
		this.error = error;
	}

	public Object[] getValue() {
		if (value != null) {
			return value;
		}
		return response == null ? new Object[0] : new Object[] { response };
	}

	/** The values copied into an array of the given type, e.g. getValue(Holiday[].class). */
	@SuppressWarnings("unchecked")
	public <T> T getValue(Class<T> arrayType) {
		Object[] values = getValue();
		return (T) Arrays.copyOf(values, values.length, (Class<? extends Object[]>) arrayType);
	}

	/** The single result, typed as the caller reads it. */
	@SuppressWarnings("unchecked")
	public <T> T getResponse() {
		if (response != null || value == null || value.length == 0) {
			return (T) response;
		}
		return (T) value[0];
	}
}
