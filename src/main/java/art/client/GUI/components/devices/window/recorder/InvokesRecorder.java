/*
 * Static helpers that send recorder export requests for a device: start an export, fetch one by
 * UUID, list all of them, and delete one. Each request is a constant of the private INVOKE enum
 * that pairs a GET or SET route with a method name. getValue or getResponse is then called on that
 * constant. Arguments travel as InteropParameter name and value strings, with numbers and booleans
 * turned into text by String.valueOf. Each NoException variant calls its matching method and
 * returns Optional.empty() when that call throws.
 */
package art.client.GUI.components.devices.window.recorder;

import art.client.invokes.IReflectionMethod;
import art.client.invokes.InvokeUtils;
import art.library.interop.InteropParameter;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.recording.types.RecorderExport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class InvokesRecorder {
	/**
	 * The constants supply only a route and a method through the two overrides below; getValue and
	 * getResponse are called on them.
	 */
	private static enum INVOKE implements InvokeUtils {
		// @formatter:off
		EXPORT(ROUTE.SET, "export"),
		DELETE_EXPORT(ROUTE.SET, "deleteExport"),
		GET_EXPORT(ROUTE.GET,"getExport"),
		LIST_EXPORTS(ROUTE.GET, "getExports"),
		;
		// @formatter:on

		private final ROUTE route;
		private final IReflectionMethod method;

		private INVOKE(ROUTE route, String method) {
			this.route = route;
			// Anonymous IReflectionMethod whose only shown behaviour is toString returning the
			// method name, for example "getExports" for LIST_EXPORTS.
			this.method = new IReflectionMethod() {
				@Override
				public String toString() {
					return method;
				}
			};
		}

		@Override
		public ROUTE getRoute() {
			return route;
		}

		@Override
		public IReflectionMethod getMethod() {
			return method;
		}
	}

	/**
	 * Scalars are sent as decimal text: speed 1.5f becomes "1.5", wait true becomes "true", and a
	 * start of 1000 becomes "1000".
	 */
	public static Optional<RecorderExport> export(Device device, String file, float speed, boolean wait, long timestampStart, long timestampStop) throws Exception {
		// @formatter:off
		return INVOKE.EXPORT.getValue(device,
				new InteropParameter("identifier", device.getIdentifier()),
				new InteropParameter("file", file),
				new InteropParameter("speed", String.valueOf(speed)),
				new InteropParameter("wait", String.valueOf(wait)),
				new InteropParameter("start",  String.valueOf(timestampStart)),
				new InteropParameter("stop",  String.valueOf(timestampStop)));
		// @formatter:on
	}

	/**
	 * The export is looked up by uuid on the device named by its identifier.
	 */
	public static Optional<RecorderExport> getExport(Device device, String UUID) throws Exception {
		// @formatter:off
		return INVOKE.GET_EXPORT.getValue(device,
				new InteropParameter("identifier", device.getIdentifier()),
				new InteropParameter("uuid", UUID));
		// @formatter:on
	}

	/**
	 * Unlike the other calls, the device identifier is sent under "recorder". Each element of the
	 * response value is cast to RecorderExport and collected into a list, and Optional.of makes
	 * the result present whenever nothing throws.
	 */
	public static Optional<List<RecorderExport>> listExports(Device device) throws Exception {
		return Optional.of(Stream.of(((InteropResponse) INVOKE.LIST_EXPORTS.getResponse(device, new InteropParameter("recorder", device.getIdentifier())).get()).getValue()).map(value -> RecorderExport.class.cast(value)).collect(Collectors.toList()));
	}

	/**
	 * Sends the export object itself, followed by its uuid and username, instead of the device
	 * identifier.
	 */
	public static Optional<RecorderExport> deleteExport(Device device, RecorderExport export) throws Exception {
		// @formatter:off
		return INVOKE.DELETE_EXPORT.getValue(device,
				export,
				new InteropParameter("uuid", export.uuid),
				new InteropParameter("username", export.username));
		// @formatter:on
	}

	/**
	 * Any exception from export is caught and turned into Optional.empty().
	 */
	public static Optional<RecorderExport> exportNoException(Device device, String file, float speed, boolean wait, long timestampStart, long timestampStop) {
		try {
			return InvokesRecorder.export(device, file, speed, wait, timestampStart, timestampStop);
		} catch (Exception e) {}
		return Optional.empty();
	}

	/**
	 * Same pattern for getExport: any exception becomes Optional.empty().
	 */
	public static Optional<RecorderExport> getExportNoException(Device device, String UUID) throws Exception {
		try {
			return InvokesRecorder.getExport(device, UUID);
		} catch (Exception e) {}
		return Optional.empty();
	}

	/**
	 * A failed listing also gives Optional.empty(), whereas a successful listExports always
	 * returns a present list.
	 */
	public static Optional<List<RecorderExport>> listExportsNoException(Device device) throws Exception {
		try {
			return InvokesRecorder.listExports(device);
		} catch (Exception e) {}
		return Optional.empty();
	}

	/**
	 * Any exception from deleteExport becomes Optional.empty().
	 */
	public static Optional<RecorderExport> deleteExportNoException(Device device, RecorderExport export) throws Exception {
		try {
			return InvokesRecorder.deleteExport(device, export);
		} catch (Exception e) {}
		return Optional.empty();
	}
}
