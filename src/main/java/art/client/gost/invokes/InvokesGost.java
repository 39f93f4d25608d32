package art.client.gost.invokes;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;

/**
 * One GOST request on a connection of its own to the server at this address and port.
 */
public class InvokesGost {

    public static InteropResponse getInteropResponse(String route, InteropParameters parameters, String address, int port, int timeout) throws Exception {
        return Serialization.invoke(route, parameters, address, port, timeout);
    }
}
