// Stand-in for the maker's library (art.library.interop): one named parameter of a request.
package art.library.interop;

import java.io.Serializable;

public class InteropParameter implements Serializable {

	public String name;
	// A String for plain values (numbers and booleans are sent as text); arrays and model objects as they are.
	public Object value;

	public InteropParameter() {
	}

	public InteropParameter(String name, Object value) {
		this.name = name;
		this.value = plain(value);
	}

	public InteropParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public InteropParameter(String name, long value) {
		this(name, String.valueOf(value));
	}

	static Object plain(Object value) {
		if (value instanceof Number || value instanceof Boolean || value instanceof Character || value instanceof Enum) {
			return String.valueOf(value);
		}
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
