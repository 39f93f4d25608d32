/*
 * Sends alarm actions to the transactions server and reports which alarms it accepted. sendAlarm
 * builds an addAlarmAction request carrying a DeviceAlarmCommands body. sendAlarms loops over the
 * alarms, and the public methods choose the action type code.
 */
package art.client.invokes;

import art.client.controllers.ControllerTransactions;
import art.client.controllers.ServerServiceName;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.transactions.alarms.Alarm;
import art.library.model.transactions.alarms.DeviceAlarmCommands;

import java.util.ArrayList;
import java.util.List;

public class InvokesAlarm extends Invokes {
	
	public static InteropResponse sendAlarm(DeviceAlarmCommands deviceAlarmCommands, Alarm alarm) {
    	// On top of the session entries that getParameters already adds, language, username and
    	// computer are passed again as extra parameters. This username comes from getUsernames,
    	// not getUsernamesString.
    	InteropParameters parameters = Invokes.getParameters(ServerServiceName.TRANSACTIONS, "addAlarmAction",
			new InteropParameter("language", "" + Shared.configuration.general.language),
			new InteropParameter("username", Shared.model.currentSession.getUsernames()),
			new InteropParameter("computer", "" + Invokes.getComputer()));
        // Writes the alarm identifier into the caller's command object before it is attached as
        // body.
        deviceAlarmCommands.alarm = alarm.getIdentifier();
    	parameters.addBodycontent(deviceAlarmCommands);
		InteropResponse response = null;
		try {
			// The transactions controller configuration supplies the external or internal address
			// according to the connection flag; both use the same port. The timeout is the shared
			// static one, 15000 unless initialise or getInvoke changed it.
			if (Shared.isConnectionExternal) {
				response = (InteropResponse) Serialization.invoke("set", parameters, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().addressExternal, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().port, timeout);
			} else {
				response = (InteropResponse) Serialization.invoke("set", parameters, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().address, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().port, timeout);
			}
		} catch (Exception e) {
		}
		// The response stays null when anything in the send failed, since every exception is
		// swallowed.
		return response;
	}

	/** The alarms whose action (type, and minutes for a disable) the server accepted: it answered true (a refusal or a failure gives no answer). */
	private static List<Alarm> sendAlarms(List<Alarm> alarms, int type, int minutes) {
		List<Alarm> accepted = new ArrayList<>();
		for (Alarm alarm : alarms) {
			DeviceAlarmCommands commands = new DeviceAlarmCommands();
			// The type codes come from the callers: 0 validates, 3 enables, 2 disables.
			commands.type = type;
			// Carries the disable duration; 0 for validate and enable.
			commands.cancellationTime = minutes;
			InteropResponse response = sendAlarm(commands, alarm);
			// Boolean.TRUE.equals also rejects a null first value rather than throwing.
			if (response != null && Boolean.TRUE.equals(response.getValue()[0])) {
				accepted.add(alarm);
			}
		}
		return accepted;
	}

	/** Each method answers the alarms whose action the server accepted. */
	public static List<Alarm> validateAlarms(List<Alarm> alarms) {
		return sendAlarms(alarms, 0, 0);
	}

	public static List<Alarm> enableAlarms(List<Alarm> alarms) {
		return sendAlarms(alarms, 3, 0);
	}

	public static List<Alarm> disableAlarms(List<Alarm> alarms, int minutes) {
		// minutes is copied into each command's cancellationTime.
		return sendAlarms(alarms, 2, minutes);
	}
}
