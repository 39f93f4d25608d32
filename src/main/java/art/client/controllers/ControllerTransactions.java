package art.client.controllers;

import art.client.GUI.components.window.GuiManager;
import art.client.configuration.ConfigurationServer;
import art.client.invokes.Invokes;
import art.client.invokes.InvokesProfiles;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceMacro;
import art.library.model.devices.application.ApplicationInformation;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.ApproachingTimesResult;
import art.library.model.devices.colors.controller.RTZ32.types.eventstrolley.EventTrolleyResult;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserAlarmConfiguration;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsMessage;
import art.library.model.devices.vms.general.commands.VmsGeneralCommandsPictogram;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.model.transactions.gis.GeoLine;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.permissions.ListPermission;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionConfiguration;
import art.library.model.transactions.sessions.SessionIdentification;
import art.library.model.transactions.traces.TraceResult;
import art.library.model.transactions.users.UserProfile;
import art.library.utils.licence.Licence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.util.Pair;

public class ControllerTransactions extends ControllerDevice {

	private long lastUpdateTimestampMessages = 0;
	private ApplicationInformation[] lapplicationInformation = null;

	public ControllerTransactions(ConfigurationServer configuration) {
		super(configuration);
	}

	@Override
	protected void reload() {
		try {
			// Update messages
			this.updateMessages();

			// Update controller servers
			this.updateControllerServers();

			try {
				this.updateApplication(this.lastUpdateTimestampApplications);
			} catch (Exception e) {
				// do nothing
			}

			if (updateSessionConfiguration(Shared.model.currentSession)) {
				GuiManager.hideShowWindows();
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	public void updateMessages() {
		try {
			long currentTimeMillis = System.currentTimeMillis();
			ConfigurationLanguage configurationLanguage = this.getConfigurationLanguage(this.lastUpdateTimestampMessages);
			if (configurationLanguage != null && configurationLanguage.messages != null && configurationLanguage.messages.size() > 0) {
				Shared.configuration.lmessage = configurationLanguage.messages;
				this.lastUpdateTimestampMessages = currentTimeMillis;
			}
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Update the controller servers according to the response retrieved
	 */
	public void updateControllerServers() {
		try {

			ApplicationInformation[] lapplicationInformationLast = getApplicationsInformation();

			List<ApplicationInformation> lapplicationNonInterrupt = new ArrayList<ApplicationInformation>();
			List<ApplicationInformation> lapplicationToStart = new ArrayList<ApplicationInformation>();

			// Search for applications to start
			for (ApplicationInformation applicationInformation : lapplicationInformationLast) {
				try {

					// Not consider the transactions server
					if (applicationInformation.serverServiceName != null) {
						if (!applicationInformation.serverServiceName.equals(ServerServiceName.TRANSACTIONS)) {
							ControllerServer controller = Shared.model.getControllerByIdentifier(applicationInformation.getIdentifier());
							if (controller == null) {
								System.out.println(Device.getDate(System.currentTimeMillis()) + " --> Added: " + applicationInformation.getIdentifier());
								lapplicationToStart.add(applicationInformation);
								lapplicationNonInterrupt.add(applicationInformation);
							} else {
								if (controller.configuration.address != null && !controller.configuration.address.equals(applicationInformation.serverAddress) || controller.configuration.port != applicationInformation.serverPort || (controller.configuration.addressExternal != null && !controller.configuration.addressExternal.equals(applicationInformation.serverAddressExternal)) || controller.configuration.portExternal != applicationInformation.serverPortExternal) {
									controller.configuration.address = applicationInformation.serverAddress;
									controller.configuration.port = applicationInformation.serverPort;
									controller.configuration.addressExternal = applicationInformation.serverAddressExternal;
									controller.configuration.portExternal = applicationInformation.serverPortExternal;

									controller.lastUpdateTimestampApplications = 0;
									controller.lastUpdateTimestampDevices = 0;
									controller.lastUpdateTimestampRealtime = 0;
									controller.lastUpdateTimestampSymbols = 0;

									controller.disconnect(4);

									System.out.println(Device.getDate(System.currentTimeMillis()) + " --> Modified: " + controller.configuration.serverServiceName);
								} else {
									lapplicationNonInterrupt.add(applicationInformation);
								}
							}
						} else {
							lapplicationNonInterrupt.add(applicationInformation);
						}
					}
				} catch (Exception e) {
					// do nothing
				}
			}

			List<ApplicationInformation> lapplicationToInterrupt = this.lapplicationInformation != null ? new LinkedList<>(Arrays.asList(this.lapplicationInformation)) : new ArrayList<ApplicationInformation>();

			// Search for applications to interrupt
			for (Iterator<ApplicationInformation> iterator = lapplicationToInterrupt.iterator(); iterator.hasNext();) {
				ApplicationInformation next = iterator.next();
				if (next.serverServiceName != null) {
					if (next.serverServiceName.equals(ServerServiceName.TRANSACTIONS)) {
						iterator.remove();
					} else {
						for (ApplicationInformation applicationInformationNonInterrupt : lapplicationNonInterrupt) {
							if (next.getIdentifier().equals(applicationInformationNonInterrupt.getIdentifier())) {
								iterator.remove();
							}
						}
					}
				}
			}

			// Start controllers
			this.startControllers(lapplicationToStart);

			this.lapplicationInformation = lapplicationInformationLast;
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Start the list of controllers
	 * 
	 * @param lapplicationInformationToStart List of applications
	 * @throws Exception
	 */
	private void startControllers(List<ApplicationInformation> lapplicationInformationToStart) throws Exception {
		lapplicationInformationToStart.forEach(application -> {
			if (!(application.serverAddress + application.serverPort).equals(Shared.configuration.lserver.get(0).address + Shared.configuration.lserver.get(0).port)) {
				System.out.println("Start controller: " + application.toString());
				Shared.model.lcontroller.add(ControllerServer.createController(application));
			}
		});
	}

	/**
	 * Create external layers
	 * 
	 * @param lExternalLayer External layers
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean createExternalLayer(final ExternalLayer[] lExternalLayer) throws SerializationException {

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "createExternalLayer");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// External layer
		parameters.addBodycontent(lExternalLayer);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Read an external layer
	 * 
	 * @param name Name
	 * @return External layer
	 * @throws SerializationException Serialization error
	 */
	public ExternalLayer readExternalLayer(final String name) throws SerializationException {

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "readExternalLayer");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("name", name);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (ExternalLayer) response.getValue()[0];
	}

	/**
	 * Get external layers
	 * 
	 * @return List of external layers
	 * @throws SerializationException Serialization error
	 */
	public List<ExternalLayer> getExternalLayers() throws SerializationException {

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getExternalLayers");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		ExternalLayer[] aExternalLayer = Arrays.copyOf(response.getValue(), response.getValue().length, ExternalLayer[].class);

		List<ExternalLayer> lExternalLayer = java.util.Arrays.asList(aExternalLayer);
		// Return
		return lExternalLayer;
	}

	/**
	 * Update external layers
	 * 
	 * @param lExternalLayer External layers
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean updateExternalLayer(final ExternalLayer... lExternalLayer) throws SerializationException {

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "updateExternalLayer");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// External layer
		parameters.addParameter("lExternalLayer", lExternalLayer);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Delete external layers
	 * 
	 * @param name Names
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean deleteExternalLayer(final String... name) throws SerializationException {

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "deleteExternalLayer");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("lName", name);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Exist an external layer
	 * 
	 * @param name Name
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean existExternalLayer(final String name) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "existExternalLayer");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("name", name);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public boolean createConfigurationGeoline(final GeoLine... lGeoLines) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "createConfigurationGeoline");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// List GeoLine
		parameters.addParameter("lGeoLine", lGeoLines);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public GeoLine readConfigurationGeoline(final int id) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "readConfigurationGeoline");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Id
		parameters.addParameter("id", id);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (GeoLine) response.getValue()[0];
	}

	public boolean updateConfigurationGeoline(final GeoLine... lGeoLine) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "updateConfigurationGeoline");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// List GeoLine
		parameters.addParameter("lGeoLine", lGeoLine);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public boolean deleteConfigurationGeoline(final int... lId) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "deleteConfigurationGeoline");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Id
		parameters.addParameter("lId", lId);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public boolean existConfigurationGeoline(final int id) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "existConfigurationGeoline");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Id
		parameters.addParameter("id", id);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public List<GeoLine> getLayerConfigurationByLayerAndZoom(final GeoLine geoline) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getLayerConfigurationByLayerAndZoom");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// GeoLine
		parameters.addParameter("geoline", geoline);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		GeoLine[] aGeoline = Arrays.copyOf(response.getValue(), response.getValue().length, GeoLine[].class);

		List<GeoLine> lGeoLine = java.util.Arrays.asList(aGeoline);
		// Return
		return lGeoLine;
	}

	public List<GeoLine> getLayerConfigurationByLayerName(final String layerName) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getLayerConfigurationByLayerName");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Layer name
		parameters.addParameter("layerName", layerName);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		GeoLine[] geoline = Arrays.copyOf(response.getValue(), response.getValue().length, GeoLine[].class);

		List<GeoLine> lGeoLine = java.util.Arrays.asList(geoline);
		// Return
		return lGeoLine;
	}

	/**
	 * Add users
	 * 
	 * @param luser List of users
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean addUsers(final User[] luser) throws SerializationException {

		// Clone entities
		for (int i = 0; i < luser.length; i++) {
			luser[i] = (User) Serialization.clone(luser[i]);
		}

		// Verify empty permissions
		Stream.of(luser).map(c -> c.getDeviceConfiguration()).filter(c -> c.permissions == null).forEach(c -> c.permissions = new UserPermission());

		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "addDevices");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Users
		for (User user : luser) {
			try {
				user.username = Licence.encrypt(user.username);
				user.getDeviceInformation().setIdentifier(user.username);
				user.getDeviceInformation().password = Licence.encrypt(user.getDeviceInformation().password);

				// Clean role
				user.getDeviceInformation().role = "";
			} catch (Exception e) {
				// do nothing
			}
		}
		parameters.addBodycontent(luser);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Delete the list of usernames
	 * 
	 * @param lusername List of usernames
	 * @throws SerializationException Serialization error
	 */
	public void deleteUsers(final String[] lusername) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "deleteDevices");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Users
		for (int i = 0; i < lusername.length; i++) {
			try {
				lusername[i] = Licence.encrypt(lusername[i]);
			} catch (Exception e) {
				// do nothing
			}
		}
		parameters.addBodycontent(lusername);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// State
		@SuppressWarnings("unused")
		boolean state = (boolean) response.getValue()[0];
	}

	/**
	 * Get users login from server
	 * 
	 * @param lgroup List of group
	 * @return Users IDS
	 * @throws SerializationException Serialization error
	 */
	public UserIdentification[] getUsersIdentification(final String[] lgroup) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getUsersIdentification");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Group
		parameters.addParameter("lGroup", lgroup);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		UserIdentification[] lUserIdentification = Arrays.copyOf(response.getValue(), response.getValue().length, UserIdentification[].class);

		// Return
		return lUserIdentification;
	}

	/**
	 * Get users from server
	 * 
	 * @param parameters
	 * @return User array
	 * @throws SerializationException
	 */
	public User[] getUsers(InteropParameters parameters) throws SerializationException {

		String bodyContent = (String) parameters.getParameterValue("body-content");
		String[] lusername = Serialization.deserialize(String[].class, bodyContent);

		User[] luser = null;

		for (int i = 0; i < lusername.length; i++) {
			try {
				lusername[i] = Licence.encrypt(lusername[i]);
			} catch (Exception e) {
				// do nothing
			}
		}

		if (lusername.length > 0) {
			parameters.setParameter("body-content", Serialization.toString(lusername));

			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Deserialize response
			luser = Arrays.copyOf(response.getValue(), response.getValue().length, User[].class);
		}

		for (int i = 0; luser != null && i < luser.length; i++) {
			try {
				luser[i].username = Licence.decrypt(luser[i].username);
				luser[i].getDeviceInformation().password = Licence.decrypt(luser[i].getDeviceInformation().password);

			} catch (Exception e) {
				// do nothing
			}
		}

		return luser;
	}

	/**
	 * Get users from server
	 * 
	 * @param lusername List of users IDS
	 * @param timestamp Last update timestamp
	 * @return User list array
	 * @throws SerializationException Serialization error
	 */
	public User[] getUsers(final String[] lusername, final long timestamp) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getUsers");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Users
		parameters.addBodycontent(lusername);
		// Timestamp
		parameters.addParameter("timestamp", String.valueOf(timestamp));

		return this.getUsers(parameters);
	}

	public String[] getStringUsernames(final List<UserIdentification> luserIdentification) throws Exception {
		try {
			List<String> luser = new ArrayList<>();
			luserIdentification.forEach(c -> {
				luser.add(c.username);
			});
			return luser.toArray(new String[luser.size()]);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Get users from identities from server
	 * 
	 * @param luserIdentification List of users identities
	 * @return User list array
	 * @throws SerializationException Serialization error
	 */
	public User[] getUsers(final List<UserIdentification> luserIdentification) throws SerializationException {
		User[] users = null;
		if (luserIdentification.size() > 0) {
			try {
				users = this.getUsers(this.getStringUsernames(luserIdentification), 0);
			} catch (Exception e) {
				throw new SerializationException("error getting users");
			}
		}
		return users;
	}

	/**
	 * Get user LDAP not encrypted
	 * 
	 * @return User LDAP not encrypted
	 * @throws SerializationException Serialization error
	 */
	public UserIdentification getUserLDAP() throws SerializationException, Exception {
		try {
			// Create parameters
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Language
			parameters.addParameter("language", Shared.configuration.general.language);
			// Operation
			parameters.addParameter("operation", "getUserLdap");
			// Username
			String username = Licence.encrypt(System.getProperty("user.name"));
			parameters.addParameter("username", username);

			// Invoke
			InteropResponse response = super.invoke("get", parameters);

			// Deserialize response
			if (response.getValue()[0] instanceof UserIdentification) {
				UserIdentification userIdentification = (UserIdentification) response.getValue()[0];
				try {
					userIdentification.username = Licence.decrypt(userIdentification.username);
					userIdentification.password = Licence.decrypt(userIdentification.password);							
				} catch (Exception e) {
					// do nothing
				}
				return userIdentification;
			} else {
				throw new SerializationException((String) response.getValue()[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return null;
	}

	/**
	 * Start session
	 * 
	 * @param parameters Session parameters
	 * @return Session
	 * @throws SerializationException Serialization error
	 * @throws Exception Generic error
	 */
	public Session startSession(InteropParameters parameters) throws SerializationException, Exception {
		// Encrypt identification
		String luserString = (String) parameters.getParameterValue("body-content");
		UserIdentification[] luserIdentification = Serialization.deserialize(UserIdentification[].class, luserString);
		for (UserIdentification userIdentification : luserIdentification) {
			userIdentification.username = Licence.encrypt(userIdentification.username);
			userIdentification.password = Licence.encrypt(userIdentification.password);
		}
		parameters.setParameter("body-content", Serialization.toString(luserIdentification));
		parameters.addParameter("computer", Invokes.getComputer());

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Deserialize response
		Session session = (Session) response.getValue()[0];

		return sessionDecrypt(session);
	}

	/**
	 * Start session
	 * 
	 * @param identification Session identification
	 * @param luserIdentification Users ids
	 * @return Session
	 * @throws SerializationException Serialization error
	 * @throws Exception Generic error
	 */
	public Session startSession(final SessionIdentification identification, final UserIdentification[] luserIdentification) throws SerializationException, Exception {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "startSession");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Identification
		parameters.addParameter("identification", identification);
		// Body-content
		parameters.addBodycontent(luserIdentification);

		return startSession(parameters);
	}

	/**
	 * Add users to the current Session
	 * 
	 * @param parameters Session parameters
	 * @return Session
	 * @throws SerializationException Serialization error
	 */
	public Session addUsersSession(InteropParameters parameters) throws SerializationException {

		// Encrypt session
		Session session = (Session) Serialization.clone((Session) parameters.getParameterValue("session"));
		session = sessionEncrypt(session);
		parameters.setParameter("session", session);

		// Encrypt identification
		String bodyContent = (String) parameters.getParameterValue("body-content");
		UserIdentification[] luserIdentification = Serialization.deserialize(UserIdentification[].class, bodyContent);
		for (UserIdentification userIdentification : luserIdentification) {
			try {
				userIdentification.username = Licence.encrypt(userIdentification.username);
				userIdentification.password = Licence.encrypt(userIdentification.password);
			} catch (Exception e) {
				// do nothing
			}
		}
		parameters.setParameter("body-content", Serialization.toString(luserIdentification));
		parameters.addParameter("computer", Invokes.getComputer());
		
		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Deserialize response
		return sessionDecrypt((Session) response.getValue()[0]);
	}

	/**
	 * Add users to the current Session
	 * 
	 * @param luserIdentification Users identification to add
	 * @param session Current active session
	 * @return Session
	 * @throws SerializationException Serialization error
	 */
	public Session addUsersSession(Session session, final UserIdentification[] luserIdentification) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "addUsersSession");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Session
		parameters.addParameter("session", session);
		// Users identification
		parameters.addParameter("body-content", Serialization.toString(luserIdentification));

		return addUsersSession(parameters);

	}

	public Session removeUsersSession(InteropParameters parameters) throws SerializationException {
		Session session = (Session) Serialization.clone((Session) parameters.getParameterValue("session"));
		session = sessionEncrypt(session);
		parameters.setParameter("session", session);

		String bodyContent = (String) parameters.getParameterValue("body-content");
		UserIdentification[] luserIdentification = Serialization.deserialize(UserIdentification[].class, bodyContent);
		for (UserIdentification userIdentification : luserIdentification) {
			try {
				userIdentification.username = Licence.encrypt(userIdentification.username);
				userIdentification.password = Licence.encrypt(userIdentification.password);
			} catch (Exception e) {
				// do nothing
			}
		}
		parameters.setParameter("body-content", Serialization.toString(luserIdentification));

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Deserialize response
		return sessionDecrypt((Session) response.getValue()[0]);
	}

	public Session removeUsersSession(Session session, final String[] lusernames) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "removeUsersSession");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Session
		parameters.addParameter("session", session);
		// Users identification
		parameters.addParameter("body-content", Serialization.toString(session.identification.luser.stream().filter(u -> Arrays.asList(lusernames).contains(u.username)).toArray(UserIdentification[]::new)));

		return removeUsersSession(parameters);
	}

	public boolean endSession(final SessionIdentification identification) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "endSession");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Identification
		parameters.addParameter("identification", identification);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Deserialize response
		return (boolean) response.getValue()[0];
	}

	/**
	 * Update session configuration	 
	 * @param session			Session
	 * @return	If is updated session configuration
	 * @throws SerializationException Serialization error
	 */
	public boolean updateSessionConfiguration(Session session) throws SerializationException {
		boolean updated = false;		
		try {
			if(session != null) {
				if(session.identification.luser.size() > 0) {
					if(session.configuration == null) {
						session.configuration = new SessionConfiguration();
						updated = true;
					}
					
					try {
						Optional<UserProfile> userProfileOpt = InvokesProfiles.getProfile(((User) ModelSession.getSessionUser().get()).getDeviceInformation().group);
						UserPermission newPermissions = userProfileOpt.isPresent() ? userProfileOpt.get().permissions: null;
						// The user's own permissions (the permissions manager's ticks, read at login) add to its profile's
						UserPermission userPermissions = ((User) ModelSession.getSessionUser().get()).getDeviceConfiguration().permissions;
						if (newPermissions != null && userPermissions != null) {
							userPermissions.granted.stream().filter(name -> !newPermissions.isGranted(name)).forEach(newPermissions.granted::add);
						}
						
						if (newPermissions != null && !Serialization.equals(session.configuration.permissions, newPermissions)) {
							session.configuration.permissions = newPermissions;
							updated = true;
						}
					} catch (Exception e) {
						// do nothing
					}
					
				} else {
					if(session.configuration != null) {
						session.configuration.permissions = new UserPermission();					
						updated = true;
					}
				}
				
				if(updated) {
					session.configuration.timestamp = System.currentTimeMillis();
				}
			
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
				
		return updated;
	}

	private Session sessionEncrypt(Session session) {
		for (UserIdentification userIdentification : session.identification.luser) {
			try {
				userIdentification.username = Licence.encrypt(userIdentification.username);
				userIdentification.password = Licence.encrypt(userIdentification.password);
			} catch (Exception e) {
				// do nothing
			}
		}
		return session;
	}

	private Session sessionDecrypt(Session session) {
		for (UserIdentification userIdentification : session.identification.luser) {
			try {
				userIdentification.username = Licence.decrypt(userIdentification.username);
				userIdentification.password = Licence.decrypt(userIdentification.password);
			} catch (Exception e) {
				// do nothing
			}
		}
		return session;
	}

	/**
	 * Get permissions
	 * @param language Current active language
	 * @return	List of permissions
	 * @throws SerializationException	Serialization error
	 */
	public ListPermission getPermissions(final String language) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getPermissions");
		// Language
		parameters.addParameter("language", language);


		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return (ListPermission) response.getValue()[0];	
	}

	/**
	 * Get user permission
	 * @param parameters Request parameters with the usernames as body content
	 * @return	User permissions
	 * @throws SerializationException
	 * @throws Exception
	 */
	public UserPermission getUserPermission(InteropParameters parameters) throws SerializationException, Exception {
		String[] lusername = parameters.getBodyContentValue(String[].class);

		for (int i = 0; i < lusername.length; i++) {
			try {
				lusername[i] = Licence.encrypt(lusername[i]);
			} catch (Exception e) {
				// do nothing
			}
		}
		parameters.setParameter("body-content", Serialization.toString(lusername));

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return (UserPermission) response.getValue()[0];	
	}

	/**
	 * Get alarms information
	 * @param language Current active language
	 * @return AlarmInformation list
	 * @throws SerializationException Serialization error
	 */
	public AlarmInformation[] getAlarmsInformation(final String language) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getAlarmsInformation");
		// Language
		parameters.addParameter("language", language);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return Arrays.copyOf(response.getValue(), response.getValue().length, AlarmInformation[].class);
	}

	/**
	 * Get user alarms configuration
	 * @param parameters Request parameters
	 * @return UserAlarmConfiguration list
	 * @throws SerializationException Serialization error
	 */
	public UserAlarmConfiguration[] getAlarmsUserConfiguration(InteropParameters parameters) throws SerializationException {
		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return Arrays.copyOf(response.getValue(), response.getValue().length, UserAlarmConfiguration[].class);
	}

	/**
	 * Get configuration language
	 * @return	Messages
	 * @throws SerializationException Serialization error
	 */
	public ConfigurationLanguage getConfigurationLanguage(Long timestamp) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getConfigurationLanguage");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Timestamp
		parameters.addParameter("timestamp", String.valueOf(timestamp));

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return (ConfigurationLanguage) response.getValue()[0];
	}

	/**
	 * Set configuration language
	 * @throws SerializationException Serialization error
	 */
	public void setConfigurationLanguage(final ConfigurationLanguage configurationLanguage) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "setConfigurationLanguage");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Configuration messages
		parameters.addParameter("configurationLanguage", configurationLanguage);

		// Invoke
		@SuppressWarnings("unused")
		InteropResponse response = super.invoke("set", parameters);
	}

	/**
	 * Get applications information on the server
	 * 
	 * @return Applications information
	 * @throws SerializationException Serialization error
	 */
	public ApplicationInformation[] getApplicationsInformation() throws SerializationException {
		try {
			// Create parameters
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Language
			parameters.addParameter("language", "en-GB");
			// Operation
			parameters.addParameter("operation", "getApplicationsInformation");

			// Invoke
			InteropResponse response = super.invoke("get", parameters);

			return Arrays.copyOf(response.getValue(), response.getValue().length, ApplicationInformation[].class);
		} catch (Exception e) {
			throw new SerializationException(Shared.getMessage("Error getting applications service"), e);
		}
	}

	/**
	 * List documents on the server
	 * 
	 * @param device Device
	 * @return Name of documents
	 * @throws SerializationException Serialization error
	 */
	public String[] listDocuments(final Device device) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "listDocuments");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Folder
		parameters.addParameter("folder", device.getIdentifier());

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		Object[] value = response.getValue();
		return Arrays.copyOf(value, value.length, String[].class);
	}

	/**
	 * Get document on the server
	 * 
	 * @param device Device
	 * @param name Name of document
	 * @return Content of document
	 * @throws SerializationException Serialization error
	 */
	public byte[] getDocument(final Device device, final String name) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getDocument");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("name", name);
		// Folder
		parameters.addParameter("folder", device.getIdentifier());

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		byte[] result = (byte[]) response.getResponse();
		return result;
	}

	/**
	 * Add document on the server
	 * 
	 * @param device Device
	 * @param name Name of document
	 * @param data Content of document
	 * @return Result of adding document
	 * @throws SerializationException Serialization error
	 */
	public boolean addDocument(final Device device, final String name, final byte[] data) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "addDocument");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("name", name);
		// Folder
		parameters.addParameter("folder", device.getIdentifier());
		// Body
		parameters.addParameter("body-content", data);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Result
		boolean result = (boolean) response.getResponse();
		return result;
	}

	/**
	 * Delete document on the server
	 * 
	 * @param device Device
	 * @param name Name of document
	 * @return Result of deleting document
	 * @throws SerializationException Serialization error
	 */

	public boolean deleteDocument(final Device device, final String name) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "deleteDocument");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Name
		parameters.addParameter("name", name);
		// Folder
		parameters.addParameter("folder", device.getIdentifier());

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Result
		boolean result = (boolean) response.getResponse();
		return result;
	}	

	/**
	 * Get vms general commands messages
	 * 
	 * @param folder Folder
	 * @param type Type
	 * @return List of VMS messages
	 * @throws SerializationException Serialization error
	 */
	public VmsGeneralCommandsMessage[] getVmsGeneralCommandsMessages(final String folder, final String type) throws SerializationException {
		return this.getVmsGeneralCommandsMessages(folder, type, null);
	}

	/**
	 * Get Vms general commands messages
	 * 
	 * @param folder Folder
	 * @param type Type
	 * @param name Name
	 * @return List of VMS messages
	 * @throws SerializationException Serialization error
	 */
	public VmsGeneralCommandsMessage[] getVmsGeneralCommandsMessages(final String folder, final String type, final String name) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsMessages");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Folder
		if (folder != null) {
			parameters.addParameter("folder", folder);
		}
		// Type
		if (type != null) {
			parameters.addParameter("type", type);
		}
		// Name
		if (name != null) {
			parameters.addParameter("name", name);
		}

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return Arrays.copyOf(response.getValue(), response.getValue().length, VmsGeneralCommandsMessage[].class);
	}

	/**
	 * Add vms general commands messages
	 * 
	 * @param lvmsGeneralCommandsMessage List of Vms general commands messages
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean addVmsGeneralCommandsMessages(final VmsGeneralCommandsMessage[] lvmsGeneralCommandsMessage) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "addVmsGeneralCommandsMessages");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Body
		parameters.addBodycontent(lvmsGeneralCommandsMessage);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Delete vms general commands messages
	 * 
	 * @param lvmsGeneralCommandsMessage List of Vms general commands messages
	 * @return State
	 * @throws SerializationException Serialization error
	 */
	public boolean removeVmsGeneralCommandsMessages(final VmsGeneralCommandsMessage[] lvmsGeneralCommandsMessage) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "removeVmsGeneralCommandsMessages");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Body
		parameters.addBodycontent(lvmsGeneralCommandsMessage);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Get vms general commands messages folders
	 * 
	 * @param type Vms/Matrix
	 * @return List of folders
	 * @throws SerializationException Serialization error
	 */
	public String[] getVmsGeneralCommandsMessagesFolders(String type) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsMessagesFolders");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Type
		if (type != null) {
			parameters.addParameter("type", type);
		}

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Deserialize response
		return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
	}

	/**
	 * Rename vms general commands messages folder
	 * 
	 * @param resolutionType	 Vms/Matrix
	 * @param selectedPath		 Selected path	
	 * @param path				 New folder name
	 * @return State of renaming folder
	 * @throws SerializationException
	 */
	public boolean renameVmsGeneralCommandsMessagesFolder(String resolutionType, String selectedPath, String path) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "renameVmsGeneralCommandsMessagesFolder");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Type
		parameters.addParameter("type", resolutionType);
		// Selected path
		parameters.addParameter("selectedPath", selectedPath);
		// Path 
		parameters.addParameter("newPath", path);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Get vms general commands message types
	 * 
	 * @return List of types
	 * @throws SerializationException Serialization error
	 */
	public List<String> getVmsGeneralCommandsMessageTypes() throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsMessageTypes");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return new ArrayList<>(Arrays.asList(Arrays.copyOf(response.getValue(), response.getValue().length, String[].class)));
	}

	/**
	 * Add vms general commands pictogram
	 * 
	 * @param lvmsGeneralCommandsPictogram List of Vms general commands pictogram
	 * @return State of adding pictogram
	 * @throws SerializationException Serialization error
	 */
	public boolean addVmsGeneralCommandsPictogram(final VmsGeneralCommandsPictogram[] lvmsGeneralCommandsPictogram) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "addVmsGeneralCommandsPictogram");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Body
		parameters.addBodycontent(lvmsGeneralCommandsPictogram);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Remove vms general commands pictogram
	 * 
	 * @param lvmsGeneralCommandsPictogram List of Vms general commands pictogram
	 * @return State of removing pictogram
	 * @throws SerializationException Serialization error
	 */
	public boolean removeVmsGeneralCommandsPictogram(final VmsGeneralCommandsPictogram[] lvmsGeneralCommandsPictogram) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "removeVmsGeneralCommandsPictogram");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Body
		parameters.addBodycontent(lvmsGeneralCommandsPictogram);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Get vms general commands pictogram
	 * 
	 * @param folder Folder
	 * @param type Type
	 * @return List of VMS pictogram
	 * @throws SerializationException Serialization error
	 */
	public VmsGeneralCommandsPictogram[] getVmsGeneralCommandsPictogram(final String folder, final String type) throws SerializationException {
		return this.getVmsGeneralCommandsPictogram(folder, type, null);
	}

	/**
	 * Get Vms general commands pictogram
	 * 
	 * @param folder Folder
	 * @param type Type
	 * @param name Name
	 * @return List of VMS pictogram
	 * @throws SerializationException Serialization error
	 */
	public VmsGeneralCommandsPictogram[] getVmsGeneralCommandsPictogram(final String folder, final String type, final String name) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsPictogram");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Folder
		if (folder != null) {
			parameters.addParameter("folder", folder);
		}
		// Type
		if (type != null) {
			parameters.addParameter("type", type);
		}
		// Name
		if (name != null) {
			parameters.addParameter("name", name);
		}

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return Arrays.copyOf(response.getValue(), response.getValue().length, VmsGeneralCommandsPictogram[].class);
	}

	/**
	 * Get vms general commands pictogram folders
	 * 
	 * @param type Vms/Matrix
	 * @return List of folders
	 * @throws SerializationException Serialization error
	 */
	public String[] getVmsGeneralCommandsPictogramFolders(String type) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsPictogramFolders");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Type
		if (type != null) {
			parameters.addParameter("type", type);
		}

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
	}

	/**
	 * Rename vms general commands pictogram folder
	 * 
	 * @param resolutionType Vms/Matrix
	 * @param selectedPath Selected folder
	 * @param path New name of folder 
	 * @return State of renaming folder
	 * @throws SerializationException Serialization error
	 */
	public boolean renameVmsGeneralCommandsPictogramFolder(String resolutionType, String selectedPath, String path) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "renameVmsGeneralCommandsPictogramFolder");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Type
		parameters.addParameter("type", resolutionType);
		// Selected path
		parameters.addParameter("selectedPath", selectedPath);
		// Path 
		parameters.addParameter("newPath", path);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	/**
	 * Get vms general commands pictogram types
	 * 
	 * @return List of types
	 * @throws SerializationException Serialization error
	 */
	public List<String> getVmsGeneralCommandsPictogramTypes() throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getVmsGeneralCommandsPictogramTypes");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);

		// Return
		return new ArrayList<>(Arrays.asList(Arrays.copyOf(response.getValue(), response.getValue().length, String[].class)));
	}

	public boolean saveMacroCommands(final DeviceMacro deviceMacro) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "saveMacroCommands");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// DeviceMacro 
		parameters.addBodycontent(deviceMacro);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public boolean removeMacroCommands(final DeviceMacro[] ldeviceMacro) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "removeMacroCommands");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// DeviceMacro 
		parameters.addBodycontent(ldeviceMacro);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public DeviceMacro[] getMacroCommands(String folder) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getMacroCommands");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Folder
		parameters.addBodycontent(folder);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return Arrays.copyOf(response.getValue(), response.getValue().length, DeviceMacro[].class);
	}

	public String[] getMacroCommandsFolders() throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "getMacroCommandsFolders");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);

		// Invoke
		InteropResponse response = super.invoke("get", parameters);
		// Return
		return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
	}

	public boolean renameMacroCommandsFolder(String selectedPath, String path) throws SerializationException {
		// Create parameters
		InteropParameters parameters = new InteropParameters();
		// Create/Add parameter
		// Service
		parameters.addParameter("service", "transactionsserver");
		// Operation
		parameters.addParameter("operation", "renameMacroCommandsFolder");
		// Language
		parameters.addParameter("language", Shared.configuration.general.language);
		// Selected path
		parameters.addParameter("selectedPath", selectedPath);
		// Path 
		parameters.addParameter("newPath", path);

		// Invoke
		InteropResponse response = super.invoke("set", parameters);
		// Return
		return (boolean) response.getValue()[0];
	}

	public Optional<TraceResult> getTraces(long timestampStart, long timestampEnd, long limit, long offset) {
		// Create parameters
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getTraces");
			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("order", String.valueOf(-1));

			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((TraceResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}

	public Optional<TraceResult> getSyncTraces(long timestampStart, long timestampEnd, long limit, long offset) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getTraces");
			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("order", String.valueOf(-1));
			parameters.addParameter("type", String.valueOf(5));
			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((TraceResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}
	
	public Optional<TraceResult> getContractTraces(long timestampStart, long timestampEnd, long limit, long offset) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getTraces");
			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("order", String.valueOf(-1));
			parameters.addParameter("type", String.valueOf(7));
			System.out.println(Serialization.toPrettyString(parameters));
			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((TraceResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}

	public Optional<TraceResult> getEventTraces(long timestampStart, long timestampEnd, long limit, long offset, boolean trolley, boolean masterSlave) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getTraces");

			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("order", String.valueOf(-1));
			parameters.addParameter("type", String.valueOf(6));

			parameters.addParameter("trolley", String.valueOf(trolley));
			parameters.addParameter("masterslave", String.valueOf(masterSlave));
			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((TraceResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}
	
	public Optional<TraceResult> getEventsController(long timestampStart, long timestampEnd, long limit, long offset, boolean trolley, boolean masterSlave, List<Pair<String, String>> filters) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getEventsController");

			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("type", String.valueOf(6));

			parameters.addParameter("trolley", String.valueOf(trolley));
			parameters.addParameter("masterslave", String.valueOf(masterSlave));
			
			filters = new ArrayList<>(filters);
			Optional<Pair<String, String>> orderOpt = filters.stream().filter(pair -> pair.getKey().startsWith("ORDER BY")).findAny();
			orderOpt.ifPresent(filters::remove);

			String filter = "";
			try {
				// Quotes inside text values are doubled
				filter = filters.stream()
						.map(pair -> pair.getKey() + " = " + (isInt(pair.getValue()) ? pair.getValue() : "'" + String.valueOf(pair.getValue()).replace("'", "''") + "'"))
						.reduce((acc, nxt) -> acc + " AND " + nxt)
						.get();
			} catch (Exception e) {
				// no filters
			}
			
			if (orderOpt.isPresent()) {
				filter += " " + orderOpt.get().getKey() + " " + orderOpt.get().getValue();
			}
			parameters.addParameter("filter", filter);
			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((TraceResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}

	public Optional<EventTrolleyResult> getTrolleyEventTraces(long timestampStart, long timestampEnd, long limit, long offset) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Service
			parameters.addParameter("service", "transactionsserver");
			// Operation
			parameters.addParameter("operation", "getEventsTrolley");

			parameters.addParameter("from", String.valueOf(timestampStart));
			parameters.addParameter("to", String.valueOf(timestampEnd));
			parameters.addParameter("limit", String.valueOf(limit));
			parameters.addParameter("offset", String.valueOf(offset));
			parameters.addParameter("order", String.valueOf(-1));

			// Invoke
			InteropResponse response = super.invoke("get", parameters);
			// Return
			return Optional.of((EventTrolleyResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}

	public Optional<ApproachingTimesResult> getApproachingTimes(Device device, ApproachingTimesResult approachingTimesResult) {
		try {
			InteropParameters parameters = new InteropParameters();
			// Create/Add parameter
			// Operation
			parameters.addParameter("operation", "getApproachingTimes");
			parameters.addBodycontent(approachingTimesResult);
			parameters.addParameter("order", String.valueOf(-1));

			// Invoke
			InteropResponse response = device.invoke("get", parameters, 60000, Shared.isConnectionExternal);
			// Return
			return Optional.of((ApproachingTimesResult)response.getResponse());
		} catch (Exception e) {
			return Optional.empty();
		}

	}
	
	private static boolean isInt(String str) {
	    if (str == null || str.isEmpty()) {
	        return false;
	    }
	    try {
	        Integer.parseInt(str);
	        return true;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}
}
