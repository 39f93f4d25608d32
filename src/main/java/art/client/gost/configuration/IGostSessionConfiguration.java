package art.client.gost.configuration;

import art.client.invokes.Invokes;
import art.library.interop.InteropParameters;

/**
 * The user, console and language the GOST calls are made for.
 */
public interface IGostSessionConfiguration {

    String getPassword();

    String getUserName();

    String getLanguage();

    String getComputer();

    /**
     * The standard parameters of a GOST operation (as InvokeUtils sends them: service
     * "unknown"), with the session's user, token, console and language.
     */
    default InteropParameters getSessionParameters(String operation) {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter("service", "unknown");
        parameters.addParameter("operation", operation);
        parameters.addParameter("language", getLanguage());
        parameters.addParameter("username", getUserName());
        parameters.addParameter("token", getUserName() + "," + getPassword());
        parameters.addParameter("console", getComputer());
        parameters.addParameter("computer", Invokes.getComputer());
        return parameters;
    }
}
