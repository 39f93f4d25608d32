/*
 * Reads and stores junction map files for a colors area on the COLORSAREA service. Each map is
 * identified by the area's identifier, the junction and a name. getMap fetches on route "get" with
 * a 5 s timeout. addMap sends the bytes as the body on route "set" with 15 s and returns the
 * server's boolean.
 */
package art.client.invokes;

import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.colors.area.Area;

/**
 * Junction map images of a colors area (SVG files kept by the area server).
 */
public class InvokesColorsArea extends Invokes {

	public static byte[] getMap(Area area, String junction, String name) throws Exception {
		InteropParameters parameters = getInteropParameters(ServerServiceName.COLORSAREA, "getMap");
		parameters.addParameter(new InteropParameter("area", area.getIdentifier()));
		parameters.addParameter(new InteropParameter("junction", junction));
		parameters.addParameter(new InteropParameter("name", name));
		InteropResponse response = area.invoke("get", parameters, 5000, Shared.isConnectionExternal);
		// The response is cast straight to byte[]; a null response gives null.
		return (byte[]) response.getResponse();
	}

	public static boolean addMap(Area area, String junction, String name, byte[] data) throws Exception {
		// The map bytes travel as the request body, not as a named parameter.
		InteropParameters parameters = Invokes.getParametersWithBodyContent(ServerServiceName.COLORSAREA, "addMap", data);
		parameters.addParameter(new InteropParameter("area", area.getIdentifier()));
		parameters.addParameter(new InteropParameter("junction", junction));
		parameters.addParameter(new InteropParameter("name", name));
		InteropResponse response = area.invoke("set", parameters, 15000, Shared.isConnectionExternal);
		// The (boolean) cast unboxes the response, so a null response throws NullPointerException
		// and a non-Boolean throws ClassCastException.
		return (boolean) response.getResponse();
	}
}
