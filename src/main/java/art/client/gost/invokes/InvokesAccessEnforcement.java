package art.client.gost.invokes;

import art.client.gost.Gost;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.devices.gost.access.types.AccessEnforcement_Detection;

import java.util.Optional;

/**
 * Calls to the access-enforcement (GOST) device server, route "art", with the GOST session's
 * parameters.
 */
public class InvokesAccessEnforcement {

    private static final int TIMEOUT = 30000;

    /** The full detection with this number. */
    public static Optional<AccessEnforcement_Detection> getDetection(Device device, long number) throws Exception {
        InteropParameters parameters = Gost.getConfiguration().getSessionParameters("getDetection");
        parameters.addParameter("number", String.valueOf(number));
        return Optional.ofNullable((AccessEnforcement_Detection) device.invoke("art", parameters, TIMEOUT, Shared.isConnectionExternal).getResponse());
    }

    public static Optional<AccessEnforcement_Detection> getDetectionNoException(Device device, long number) {
        try {
            return getDetection(device, number);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Whether a contract allowed this plate through this device at this time
     * ("yyyy-MM-dd HH:mm:ss"-style text, as the caller formats it).
     */
    public static Optional<Boolean> hasPermission(Device device, String datetime, String deviceIdentifier, String plate) throws Exception {
        InteropParameters parameters = Gost.getConfiguration().getSessionParameters("hasPermission");
        parameters.addParameter("datetime", datetime);
        parameters.addParameter("device", deviceIdentifier);
        parameters.addParameter("plate", plate);
        return Optional.ofNullable((Boolean) device.invoke("art", parameters, TIMEOUT, Shared.isConnectionExternal).getResponse());
    }
}
