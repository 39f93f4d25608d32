// Stand-in for the maker's library (art.library.interop): the wire format both ends use (Jackson JSON).
package art.library.interop.serialization;

import art.library.interop.InteropResponse;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

/**
 * JSON through one shared mapper: fields only (any visibility; getters, setters and creators are
 * ignored; transient and static fields skipped), unknown properties ignored, and the class name of
 * every non-final type carried as "@class" (an array, list or scalar in an Object slot as
 * ["class", value]), so an Object[] of Device comes back as the real subclasses. A missing "@class"
 * (a hand-written file) falls back on the declared type.
 *
 * Frame (both directions, see writeFrame/readFrame): a 4-byte big-endian length, then that many
 * bytes of UTF-8 JSON. A request is a Request {route, parameters}; a response is an
 * InteropResponse (error = true carries the server's message in response).
 */
public class Serialization {

	private static final int MAX_FRAME = 512 * 1024 * 1024;

	public static final ObjectMapper mapper = createMapper();

	/** One request frame: the route ("get", "set", "art") and its parameters (usually InteropParameters). */
	public static class Request implements Serializable {
		public String route;
		public Object parameters;

		public Request() {
		}

		public Request(String route, Object parameters) {
			this.route = route;
			this.parameters = parameters;
		}
	}

	private static ObjectMapper createMapper() {
		SimpleModule module = new SimpleModule("images");
		module.addSerializer(BufferedImage.class, new ImageSerializer());
		module.addDeserializer(BufferedImage.class, new ImageDeserializer());
		// Large strings (Base64 files and images) are allowed up to the frame size.
		JsonFactory factory = JsonFactory.builder()
				.streamReadConstraints(StreamReadConstraints.builder().maxStringLength(MAX_FRAME).build())
				.build();
		ObjectMapper result = JsonMapper.builder(factory)
				.visibility(PropertyAccessor.ALL, Visibility.NONE)
				.visibility(PropertyAccessor.FIELD, Visibility.ANY)
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
				.configure(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL, true)
				.setDefaultTyping(new Typing().init(JsonTypeInfo.Id.CLASS, null).inclusion(JsonTypeInfo.As.PROPERTY).typeProperty("@class"))
				.addModule(module)
				.build();
		return result;
	}

	/**
	 * Non-final types carry their class, except arrays, collections and maps declared as such (their
	 * elements still carry theirs), so hand-written files need no "@class" on lists.
	 */
	static class Typing extends ObjectMapper.DefaultTypeResolverBuilder {
		Typing() {
			super(ObjectMapper.DefaultTyping.NON_FINAL, BasicPolymorphicTypeValidator.builder()
					.allowIfSubType("art.").allowIfSubType("java.").allowIfSubType("javax.").allowIfSubType("javafx.")
					.allowIfSubTypeIsArray().build());
		}

		@Override
		public boolean useForType(JavaType type) {
			return !type.isContainerType() && super.useForType(type);
		}
	}

	// JSON <-> objects

	public static String toString(Object object) throws SerializationException {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			throw new SerializationException("Serialization error", e);
		}
	}

	public static String toPrettyString(Object object) throws SerializationException {
		try {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
		} catch (IOException e) {
			throw new SerializationException("Serialization error", e);
		}
	}

	public static byte[] toBytes(Object object) throws SerializationException {
		return toString(object).getBytes(StandardCharsets.UTF_8);
	}

	public static <T> T deserialize(Class<T> type, String json) throws SerializationException {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new SerializationException("Deserialization error", e);
		}
	}

	public static <T> T deserialize(Class<T> type, byte[] json) throws SerializationException {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new SerializationException("Deserialization error", e);
		}
	}

	public static <T> T deserialize(Class<T> type, File file) throws SerializationException {
		try {
			return mapper.readValue(file, type);
		} catch (IOException e) {
			throw new SerializationException("Deserialization error: " + file, e);
		}
	}

	public static <T> T deserialize(Class<T> type, InputStream stream) throws SerializationException {
		if (stream == null) {
			throw new SerializationException("Deserialization error", "no stream");
		}
		try (InputStream in = stream) {
			return mapper.readValue(in, type);
		} catch (IOException e) {
			throw new SerializationException("Deserialization error", e);
		}
	}

	/** Converts an already deserialized value (e.g. a Map) to the given type. */
	public static <T> T convert(Object value, Class<T> type) throws SerializationException {
		try {
			return deserialize(type, toString(value));
		} catch (IllegalArgumentException e) {
			throw new SerializationException("Conversion error", e);
		}
	}

	/**
	 * A deep copy by a JSON round trip. Serializable objects of other libraries, which the
	 * field-based JSON cannot rebuild, are copied by Java serialization. Unchecked: a failure
	 * throws IllegalArgumentException (callers use it inside lambdas).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T clone(T object) {
		if (object == null) {
			return null;
		}
		String name = object.getClass().getName();
		try {
			if (object instanceof Serializable && !name.startsWith("art.") && !name.startsWith("java.") && !object.getClass().isArray()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
					out.writeObject(object);
				}
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
					return (T) in.readObject();
				}
			}
			return (T) mapper.readValue(mapper.writeValueAsBytes(object), object.getClass());
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("Clone error: " + name, e);
		}
	}

	/**
	 * A String is immutable and is answered as it is, except an SVG document held as text (a
	 * device symbol's drawing), which is copied into a new parsed drawing (SVGDiagram), the form
	 * the map paints (inferred from MapTileGeneralDevices, which casts the copy to SVGDiagram).
	 */
	public static Object clone(String text) {
		if (text == null || !text.contains("<svg")) {
			return text;
		}
		try {
			SVGUniverse universe = new SVGUniverse();
			URI uri = universe.loadSVG(new StringReader(text), "clone-" + CLONES.incrementAndGet());
			SVGDiagram diagram = universe.getDiagram(uri);
			if (diagram == null) {
				throw new IllegalArgumentException("Not an SVG document");
			}
			diagram.setIgnoringClipHeuristic(true);
			return diagram;
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Clone error: SVG", e);
		}
	}

	private static final AtomicLong CLONES = new AtomicLong();

	/** Equal when both serialize to the same JSON tree (fields, order of maps ignored). */
	public static boolean equals(Object a, Object b) throws SerializationException {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		try {
			return mapper.valueToTree(a).equals(mapper.valueToTree(b));
		} catch (IllegalArgumentException e) {
			throw new SerializationException("Equals error", e);
		}
	}

	// The wire

	public static InteropResponse invoke(String route, DataInputStream dis, DataOutputStream dos) throws SerializationException {
		return invoke(route, null, dis, dos);
	}

	/** Writes one request frame and reads one response frame; a server-side error is thrown with its message. */
	public static InteropResponse invoke(String route, Object parameters, DataInputStream dis, DataOutputStream dos) throws SerializationException {
		if (dis == null || dos == null) {
			throw new SerializationException("Not connected");
		}
		try {
			writeRequest(dos, route, parameters);
		} catch (IOException e) {
			throw new SerializationException("Request error", e);
		}
		try {
			return readResponse(dis);
		} catch (IOException e) {
			throw new SerializationException("Response error", e);
		}
	}

	/** The same on a new connection to host:port (null host: loopback); timeout in ms for connect and read. */
	public static InteropResponse invoke(String route, Object parameters, String host, int port, int timeout) throws SerializationException, IOException {
		InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, port), timeout);
			socket.setSoTimeout(timeout);
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
			writeRequest(dos, route, parameters);
			return readResponse(dis);
		}
	}

	// Frames (the one place that defines them; the stand-in server uses these too)

	public static void writeFrame(DataOutputStream dos, Object object) throws SerializationException, IOException {
		byte[] bytes = toBytes(object);
		synchronized (dos) {
			dos.writeInt(bytes.length);
			dos.write(bytes);
			dos.flush();
		}
	}

	/** Reads one frame; EOFException when the peer closed the connection before a frame. */
	public static <T> T readFrame(DataInputStream dis, Class<T> type) throws SerializationException, IOException {
		int length = dis.readInt();
		if (length < 0 || length > MAX_FRAME) {
			throw new SerializationException("Bad frame length", String.valueOf(length));
		}
		byte[] bytes = new byte[length];
		dis.readFully(bytes);
		return deserialize(type, bytes);
	}

	public static void writeRequest(DataOutputStream dos, String route, Object parameters) throws SerializationException, IOException {
		writeFrame(dos, new Request(route, parameters));
	}

	public static Request readRequest(DataInputStream dis) throws SerializationException, IOException {
		return readFrame(dis, Request.class);
	}

	public static void writeResponse(DataOutputStream dos, InteropResponse response) throws SerializationException, IOException {
		writeFrame(dos, response == null ? new InteropResponse() : response);
	}

	/** Answers a failed request: the client's invoke throws a SerializationException with this message. */
	public static void writeError(DataOutputStream dos, String message) throws SerializationException, IOException {
		writeFrame(dos, new InteropResponse(message, "text/plain", true));
	}

	public static InteropResponse readResponse(DataInputStream dis) throws SerializationException, IOException {
		InteropResponse response = readFrame(dis, InteropResponse.class);
		if (response.error) {
			throw new SerializationException(String.valueOf(response.response));
		}
		return response;
	}

	// BufferedImage as PNG bytes (Base64 in the JSON)

	static class ImageSerializer extends StdScalarSerializer<BufferedImage> {
		ImageSerializer() {
			super(BufferedImage.class);
		}

		@Override
		public void serialize(BufferedImage image, JsonGenerator generator, SerializerProvider provider) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			generator.writeBinary(bytes.toByteArray());
		}
	}

	static class ImageDeserializer extends StdScalarDeserializer<BufferedImage> {
		ImageDeserializer() {
			super(BufferedImage.class);
		}

		@Override
		public BufferedImage deserialize(JsonParser parser, DeserializationContext context) throws IOException {
			return ImageIO.read(new ByteArrayInputStream(parser.getBinaryValue()));
		}
	}
}
