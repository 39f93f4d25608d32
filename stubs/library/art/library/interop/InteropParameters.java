// Stand-in for the maker's library (art.library.interop): the ordered parameters of a request.
package art.library.interop;

import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteropParameters implements Serializable {

	public static final String BODY_CONTENT = "body-content";

	public List<InteropParameter> lparameter = new ArrayList<>();

	public void addParameter(InteropParameter parameter) {
		if (parameter != null) {
			lparameter.add(parameter);
		}
	}

	public void addParameter(String name, Object value) {
		lparameter.add(new InteropParameter(name, value));
	}

	public void addParameter(String name, String value) {
		lparameter.add(new InteropParameter(name, value));
	}

	public void addParameters(List<InteropParameter> parameters) {
		for (InteropParameter parameter : parameters) {
			addParameter(parameter);
		}
	}

	/** Adds the body: the object as JSON text under "body-content". */
	public void addBodycontent(Object body) {
		try {
			addParameter(BODY_CONTENT, Serialization.toString(body));
		} catch (SerializationException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** Replaces the value of the first parameter with this name, or adds it. */
	public void setParameter(String name, Object value) {
		InteropParameter parameter = getParameter(name);
		if (parameter == null) {
			addParameter(name, value);
		} else {
			parameter.value = InteropParameter.plain(value);
		}
	}

	public InteropParameter getParameter(String name) {
		for (InteropParameter parameter : lparameter) {
			if (parameter.name != null && parameter.name.equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	public List<InteropParameter> getParameters() {
		return lparameter;
	}

	/** The value as it was added (a String for plain values), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getParameterValue(String name) {
		InteropParameter parameter = getParameter(name);
		return parameter == null ? null : (T) parameter.value;
	}

	/** The body deserialized to the given type (a raw byte[] body is returned as it is). */
	@SuppressWarnings("unchecked")
	public <T> T getBodyContentValue(Class<T> type) throws SerializationException {
		Object body = getParameterValue(BODY_CONTENT);
		if (body instanceof String) {
			return Serialization.deserialize(type, (String) body);
		}
		if (body == null || type.isInstance(body)) {
			return (T) body;
		}
		return Serialization.convert(body, type);
	}

	@Override
	public String toString() {
		return lparameter.toString();
	}
}
