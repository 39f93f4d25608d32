// Stand-in for the maker's library (art.library.interop): a failure to serialize or of a remote call.
package art.library.interop.serialization;

public class SerializationException extends Exception {

	public SerializationException(String message) {
		super(message);
	}

	public SerializationException(String message, String detail) {
		super(detail == null ? message : message + ": " + detail);
	}

	public SerializationException(String message, Exception cause) {
		super(message, cause);
	}
}
