/*
 * Camera calls to the CAMERA service. Commands go through the shared Invokes.sendCommands. A
 * snapshot is fetched on route "get" with operation "getImage", the camera's identifier and a 15 s
 * timeout.
 */
package art.client.invokes;

import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class InvokesCamera extends Invokes {

	public static InteropResponse sendCommands(Camera camera, CameraCommands commands) throws Exception {
		return Invokes.sendCommands(ServerServiceName.CAMERA, camera, commands);
	}

	/**
	 * A snapshot of the camera's current picture (the server answers the image file bytes).
	 */
	public static BufferedImage getImage(Camera camera) throws Exception {
		InteropParameters parameters = getParameters(ServerServiceName.CAMERA, "getImage");
		parameters.addParameter("camera", camera.getIdentifier());
		InteropResponse response = camera.invoke("get", parameters, 15000, Shared.isConnectionExternal);
		Object value = response.getResponse();
		// The answer may already be decoded. Otherwise it is cast to byte[], which throws if it is
		// another type, and decoded by ImageIO, which returns null when no reader recognises the
		// bytes.
		if (value instanceof BufferedImage) {
			return (BufferedImage) value;
		}
		return ImageIO.read(new ByteArrayInputStream((byte[]) value));
	}
}
