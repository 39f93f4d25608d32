package art.client.invokes;

import art.client.controllers.ControllerServer;
import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;

/**
 * Reports built by the report server: the answer carries the file (getResponse) and its name.
 */
public class InvokesReports extends Invokes {

	private static final int TIMEOUT = 120000;

	/**
	 * Asks for a report ("report" and "format" among the parameters) built from the body. With a
	 * device the request goes to the server that holds it, otherwise to the report server.
	 */
	public static InteropResponse getReport(Device device, Object body, InteropParameter... lparameter) throws Exception {
		InteropParameters parameters = getParameters(ServerServiceName.REPORT, "getReport", lparameter);
		if (body != null) {
			parameters.addBodycontent(body);
		}
		if (device != null) {
			return device.invoke("art", parameters, TIMEOUT, Shared.isConnectionExternal);
		}
		ControllerServer controller = Shared.model.getControllerByServerServiceName(ServerServiceName.REPORT);
		if (controller == null) {
			throw new Exception(Shared.getMessage("Report server not available"));
		}
		return controller.invokeNewSocket("art", parameters, TIMEOUT);
	}
}
