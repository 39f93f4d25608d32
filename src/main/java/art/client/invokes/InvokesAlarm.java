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

import java.util.List;

public class InvokesAlarm extends Invokes {
	
	public static InteropResponse sendAlarm(DeviceAlarmCommands deviceAlarmCommands, Alarm alarm) {
    	InteropParameters parameters = Invokes.getParameters(ServerServiceName.TRANSACTIONS, "addAlarmAction",
			new InteropParameter("language", "" + Shared.configuration.general.language),
			new InteropParameter("username", Shared.model.currentSession.getUsernames()),
			new InteropParameter("computer", "" + Invokes.getComputer()));
        deviceAlarmCommands.alarm = alarm.getIdentifier();
    	parameters.addBodycontent(deviceAlarmCommands);
		InteropResponse response = null;
		try {
			if (Shared.isConnectionExternal) {
				response = (InteropResponse) Serialization.invoke("set", parameters, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().addressExternal, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().port, timeout);
			} else {
				response = (InteropResponse) Serialization.invoke("set", parameters, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().address, ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getConfiguration().port, timeout);
			}
		} catch (Exception e) {
		}
		return response;
	}

	public static void validateAlarms(List<Alarm> alarms) {
		for (Alarm alarm : alarms) {
			DeviceAlarmCommands commands = new DeviceAlarmCommands();
			commands.type = 0;
			sendAlarm(commands, alarm);
		}
	}

	public static void enableAlarms(List<Alarm> alarms) {
		for (Alarm alarm : alarms) {
			DeviceAlarmCommands commands = new DeviceAlarmCommands();
			commands.type = 3;
			sendAlarm(commands, alarm);
		}
	}

	public static void disableAlarms(List<Alarm> alarms, int minutes) {
		for (Alarm alarm : alarms) {
			DeviceAlarmCommands commands = new DeviceAlarmCommands();
			commands.type = 2;
			commands.cancellationTime = minutes;
			sendAlarm(commands, alarm);
		}
	}
}
