/*
 * GuiManager's static methods open the client's windows and bring them forward. Each opener goes
 * through runOnEventThread, then either open() or show(). open() first asks getWindowType for a
 * displayable window of the requested class and raises it; only when none exists does it call the
 * supplier. Direct show() calls build a new window on every call, so maps, device editors and
 * contract-specific windows can be open several times. show() sets the size before centring, and
 * failures that mean "nothing to open" become the shared "Not available" toast.
 */
package art.client.GUI.components.window;

import art.client.GUI.components.alarms.WindowAlarmsManagement;
import art.client.GUI.components.contracts.WindowContractsTraces;
import art.client.GUI.components.contracts.WindowExpiredContracts;
import art.client.GUI.components.devices.management.DeviceManagerWindow;
import art.client.GUI.components.devices.window.customs.WindowVehicleManualRegistration;
import art.client.GUI.components.devices.window.colors.rtz_environment_variables.WindowRTZEnvironmentVariables;
import art.client.GUI.components.devices.window.colors.rtz_calendar.WindowRTZHolidays;
import art.client.GUI.components.devices.window.colors.rtz_events.WindowRTZEvents;
import art.client.GUI.components.devices.window.colors.rtz_events.WindowRTZSynchro;
import art.client.GUI.components.devices.window.colors.rtz_route.WindowRouteRTZ32;
import art.client.GUI.components.devices.window.colors.rtz_trafficcounters.WindowRTZTrafficCounters;
import art.client.GUI.components.devices.window.colors.rtz_trafficcounters.WindowRTZTrafficCountersConfiguration;
import art.client.GUI.components.devices.window.colors.rtz_trolley.WindowRTZTrolley;
import art.client.GUI.components.devices.window.colors.rtz_trolley.WindowRTZTrolleyEvents;
import art.client.GUI.components.devices.window.colors.rtz_zone.WindowZoneRTZ32;
import art.client.GUI.components.devices.window.etdrtz.baseyear.WindowEtdRTZBaseYear;
import art.client.GUI.components.window.cards.WindowCards;
import art.client.GUI.components.window.cctv.WindowSequences;
import art.client.GUI.components.window.configuration.WindowTranslations;
import art.client.GUI.components.window.debugger.WindowDebugger;
import art.client.GUI.components.window.gis.WindowGisManager;
import art.client.GUI.components.window.etd.historical.WindowEtdsHistorical;
import art.client.GUI.components.window.meteo.historical.WindowMeteosHistorical;
import art.client.GUI.components.window.vms.messagelibrary.WindowVmsMessages;
import art.client.GUI.components.window.vms.overview.WindowVmsOverview;
import art.client.GUI.components.window.vms.pictogramlibrary.WindowVmsPictogramLibrary;
import art.client.GUI.components.window.login.WindowLogin;
import art.client.GUI.components.window.permissions.WindowPermissions;
import art.client.GUI.components.window.sessions.WindowSessions;
import art.client.GUI.components.window.tutor.WindowTutorEditor;
import art.client.GUI.components.window.tutor.WindowTutorExecutor;
import art.client.GUI.components.window.users.WindowUsers;
import art.client.GUI.components.window.scheduleprocedure.WindowScheduleProcedureView;
import art.client.GUI.components.window.scheduler.WindowScheduler;
import art.client.GUI.components.window.windowScenariosManager.QuickWorkspacePopup;
import art.client.GUI.components.window.windowScenariosManager.WindowWorkSpace;
import art.client.GUI.components.window.map.MapWindow;
import art.client.GUI.components.window.map.WindowEditCoordinates;
import art.client.GUI.components.window.map.WindowEtdsLanesMap;
import art.client.GUI.components.window.map.WindowMacrosMap;
import art.client.GUI.components.window.map.WindowMapHistorical;
import art.client.GUI.components.window.map.WindowMapSchema;
import art.client.GUI.components.window.reports.WindowReports;
import art.client.SPI.WindowSPI;
import art.client.controllers.ControllerTransactions;
import art.client.gost.components.windows.WindowAccessProfiles;
import art.client.gost.components.windows.WindowBlackList;
import art.client.gost.components.windows.WindowGost;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.gui.flat.FlatToast;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.gost.access.AccessEnforcement;
import art.library.model.devices.gost.red.RedEnforcement;
import art.library.model.devices.gost.speed.SpeedEnforcement;
import art.library.model.devices.gost.types.permissions.Access_Contract;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.vms.general.VmsGeneralInformation;
import art.library.model.transactions.sessions.Session;
import art.library.tutor.gui.WindowProcedureEditor;
import art.library.tutor.gui.executor.WindowProcedureExecutor;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens the client's windows. Every window is created and shown on the event thread, centred over
 * the active window. Tool windows opened from the main menu are single: asking again brings the
 * open one to the front.
 */
public class GuiManager {

	/**
	 * Default size for windows that are not given one of their own; used together with HEIGHT or
	 * with a custom other dimension, as in the debugger (WIDTH x 400).
	 */
	private static final int WIDTH = 1024;
	private static final int HEIGHT = 771;

	// Session and application

	public static void newLoginWindow() {
		// Uses show directly, so every call creates another login window instead of raising an
		// open one.
		runOnEventThread(() -> show(new WindowLogin(), 380, 200));
	}

	/**
	 * Not single: each call adds a MapWindow, and hideShowWindows later updates all of them.
	 */
	public static void newMapWindow() {
		runOnEventThread(() -> show(new MapWindow(), 1280, 800));
	}

	/** Asks for confirmation, ends the session on the transactions server and exits. */
	public static void closeApplication(FlatWindow window) {
		// Only an answer of 0 continues; any other value returns and the application keeps
		// running.
		int answer = FlatDialog.showDialog(window, Shared.getMessage("Exit application"),
				Shared.getMessage("Do you want to exit the application?"), true, (byte) 1);
		if (answer != 0) {
			return;
		}
		// Either the session or the controller may be missing; in that case the server is simply
		// not told and the exit still goes ahead.
		try {
			Session session = Shared.model.currentSession;
			ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
			if (session != null && controller != null) {
				controller.endSession(session.identification);
			}
		} catch (Exception e) {
			// The application exits even when the server cannot be told
		}
		// The session is cleared before exiting, so nothing that still runs during shutdown sees
		// it as current.
		Shared.model.currentSession = null;
		// Ends the JVM with status 0, whatever windows are still open.
		System.exit(0);
	}

	/**
	 * Applies the current user's permissions to the open windows (called when they change): the
	 * main menu of every main window is rebuilt.
	 */
	public static void hideShowWindows() {
		// Runs on the event thread because it calls into Swing windows.
		runOnEventThread(() -> {
			// Window.getWindows also returns windows already disposed but not yet collected;
			// isDisplayable skips those.
			for (Window window : Window.getWindows()) {
				if (window instanceof MapWindow && window.isDisplayable()) {
					((MapWindow) window).grants();
				}
			}
		});
	}

	/**
	 * True when at least one displayable window is an instance of the type, subclasses included.
	 */
	public static boolean existWindowType(Class<?> type) {
		return getWindowType(type) != null;
	}

	/** The open window of this class, or null. */
	public static <T> T getWindowType(Class<T> type) {
		// Returns the first match in Window.getWindows order. Because isInstance also matches
		// subclasses, a request for a base class can find a window of any subclass.
		for (Window window : Window.getWindows()) {
			if (window.isDisplayable() && type.isInstance(window)) {
				return type.cast(window);
			}
		}
		return null;
	}

	// Devices

	public static void openDeviceWindowProperties(Device device) {
		runOnEventThread(() -> {
			try {
				// The catch below turns an UnsupportedOperationException from this call into the
				// "Not available" toast; any other exception is not caught here.
				device.accept(new DeviceWindowVisitor());
			} catch (UnsupportedOperationException e) {
				// Already on the event thread here, so notAvailable shows the toast immediately.
				notAvailable();
			}
		});
	}

	/**
	 * A new window for each call, bound to the given ETD and lane.
	 */
	public static void newBaseYearWindow(Etd etd, EtdInformationLane lane) {
		runOnEventThread(() -> show(new WindowEtdRTZBaseYear(etd, lane), WIDTH, HEIGHT));
	}

	// GOST and contracts

	public static void newWindowGost() {
		// The device list is built inside the supplier, so it is read only when no WindowGost is
		// open. A second call raises the existing window with the list it was created with.
		open(WindowGost.class, () -> {
			List<Device> ldevice = new ArrayList<>();
			ldevice.addAll(Shared.model.modelDevices.getDevices(AccessEnforcement.class.getName()));
			ldevice.addAll(Shared.model.modelDevices.getDevices(RedEnforcement.class.getName()));
			ldevice.addAll(Shared.model.modelDevices.getDevices(SpeedEnforcement.class.getName()));
			// Shared::getMessage is handed in as the window's translation function.
			return new WindowGost(ldevice, Shared::getMessage);
		}, 1000, 800);
	}

	public static void newWindowAccessManagement() {
		open(WindowAccessProfiles.class, () -> new WindowAccessProfiles(Shared::getMessage), 1000, 800);
	}

	/**
	 * This overload always creates a new window for the contract, even when the single profiles
	 * window from the other overload is already open.
	 */
	public static void newWindowAccessManagement(Access_Contract contract) {
		runOnEventThread(() -> show(new WindowAccessProfiles(Shared::getMessage, contract), 1000, 800));
	}

	public static void newContractsTracesWindow() {
		// A constructor reference used as the supplier; it is invoked only when no
		// WindowContractsTraces is displayable.
		open(WindowContractsTraces.class, WindowContractsTraces::new, WIDTH, HEIGHT);
	}

	public static void newExpiredContractsWindow(List<Access_Contract_Summary> lcontract) {
		// One window per call, showing the list it was given.
		runOnEventThread(() -> show(new WindowExpiredContracts(lcontract), WIDTH, HEIGHT));
	}

	public static void newWindowBlackList() {
		open(WindowBlackList.class, () -> new WindowBlackList(Shared::getMessage), 1000, 800);
	}

	// SPI, traffic counters, trolley, events, environment variables

	public static void newWindowSPI() {
		// Single window: a second call raises the open WindowSPI. The same holds for each open()
		// call below.
		open(WindowSPI.class, WindowSPI::new, 1280, 800);
	}

	public static void newtrafficCountersWindow() {
		open(WindowRTZTrafficCounters.class, WindowRTZTrafficCounters::new, 1280, 800);
	}

	public static void newtrafficCountersConfigurationWindow() {
		open(WindowRTZTrafficCountersConfiguration.class, WindowRTZTrafficCountersConfiguration::new, 1280, 800);
	}

	public static void newTrolleyWindow() {
		open(WindowRTZTrolley.class, WindowRTZTrolley::new, 1280, 800);
	}

	public static void newTrolleyEventHistoricalWindow() {
		open(WindowRTZTrolleyEvents.class, WindowRTZTrolleyEvents::new, 1280, 800);
	}

	public static void newEventHistoricalWindow() {
		open(WindowRTZEvents.class, WindowRTZEvents::new, 1280, 800);
	}

	public static void newEnvironmentVariablesWindow() {
		// A short window, 1000 x 300, unlike the other RTZ windows.
		open(WindowRTZEnvironmentVariables.class, WindowRTZEnvironmentVariables::new, 1000, 300);
	}

	public static void newSynchroHistoricalWindow() {
		open(WindowRTZSynchro.class, WindowRTZSynchro::new, 1280, 800);
	}

	// Historical data

	public static void newEtdsHistoricalWindow() {
		open(WindowEtdsHistorical.class, WindowEtdsHistorical::new, 1280, 800);
	}

	public static void newMeteosHistoricalWindow() {
		open(WindowMeteosHistorical.class, WindowMeteosHistorical::new, WIDTH, HEIGHT);
	}

	// Maps

	public static void newMapEditWindow() {
		// The map editors from here down to the coordinates editor use show, so each call opens
		// another one.
		runOnEventThread(() -> show(new WindowMacrosMap(), WIDTH, HEIGHT));
	}

	public static void newMapSchemaWindow() {
		runOnEventThread(() -> show(new WindowMapSchema(), WIDTH, HEIGHT));
	}

	public static void newMapHistoricalWindow() {
		runOnEventThread(() -> show(new WindowMapHistorical(), WIDTH, HEIGHT));
	}

	public static void newEtdsLanesMapWindow() {
		runOnEventThread(() -> show(new WindowEtdsLanesMap(), WIDTH, HEIGHT));
	}

	public static void newEditCoordinatesWindow() {
		runOnEventThread(() -> show(new WindowEditCoordinates(), WIDTH, HEIGHT));
	}

	// RTZ32 routes and zones

	public static void newRouteManagerWindow(RTZ32_AreaInformation_Route route) {
		// Each route or zone gets its own window; the route editor is taller (1280 x 900) than the
		// zone editor.
		runOnEventThread(() -> show(new WindowRouteRTZ32(route), 1280, 900));
	}

	public static void newZoneManagerWindow(RTZ32_AreaInformation_Zone zone) {
		runOnEventThread(() -> show(new WindowZoneRTZ32(zone), 1280, 800));
	}

	// Devices overview, VMS, CCTV

	public static void newVmsOverviewWindow() {
		open(WindowVmsOverview.class, WindowVmsOverview::new, 1000, 750);
	}

	public static void newVmsMessageLibraryWindow() {
		open(WindowVmsMessages.class, WindowVmsMessages::new, 1000, 750);
	}

	public static void newVmsPictogramLibraryWindow() {
		// Same as the overload with no VMS information (null).
		newVmsPictogramLibraryWindow(null);
	}

	public static void newVmsPictogramLibraryWindow(VmsGeneralInformation information) {
		// The information is used only when the library is created. If a library window is already
		// open, it is raised and the new information is ignored.
		open(WindowVmsPictogramLibrary.class, () -> new WindowVmsPictogramLibrary(information), 800, 600);
	}

	public static void newSequencesManagementWindow() {
		open(WindowSequences.class, WindowSequences::new, 600, 500);
	}

	public static void newWindowVehicleManualRegistration(Customs customs) {
		// One registration window per call, bound to the given customs device.
		runOnEventThread(() -> show(new WindowVehicleManualRegistration(customs), 500, 300));
	}

	// Procedures and programmations

	public static void newTutorWindow() {
		// The lookup type is WindowProcedureEditor while WindowTutorEditor is constructed. Because
		// the supplier must produce that type, any open procedure editor counts as the single
		// instance.
		open(WindowProcedureEditor.class, WindowTutorEditor::new, WIDTH, HEIGHT);
	}

	public static void newTutorExecutorWindow() {
		// Same pattern for executors: any displayable WindowProcedureExecutor blocks opening
		// another one.
		open(WindowProcedureExecutor.class, WindowTutorExecutor::new, WIDTH, HEIGHT);
	}

	public static void newScheduleEditorWindow() {
		open(WindowScheduler.class, WindowScheduler::new, WIDTH, HEIGHT);
	}

	public static void newProceduresScheduleWindow() {
		open(WindowScheduleProcedureView.class, WindowScheduleProcedureView::new, WIDTH, HEIGHT);
	}

	/**
	 * Runs on the caller's thread, so the device list is read before switching to the event
	 * thread; only open() moves the work there.
	 */
	public static void newCalendarWindow() {
		// The holidays of the (first) RTZ32 area
		List<Device> larea = Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName());
		if (larea.isEmpty()) {
			notAvailable();
			return;
		}
		// The area is captured at call time, but it is used only if no holidays window is open
		// yet.
		open(WindowRTZHolidays.class, () -> new WindowRTZHolidays((RTZ32_Area) larea.get(0)), 1000, 700);
	}

	// Reports

	public static void newReportsWindow() {
		open(WindowReports.class, WindowReports::new, WIDTH, HEIGHT);
	}

	public static void newCardsWindow() {
		open(WindowCards.class, WindowCards::new, WIDTH, HEIGHT);
	}

	// Managers

	public static void newUserWindow() {
		open(WindowUsers.class, WindowUsers::new, WIDTH, HEIGHT);
	}

	public static void newSessionWindow() {
		open(WindowSessions.class, WindowSessions::new, 500, 400);
	}

	public static void newPermissionsManagementWindow() {
		open(WindowPermissions.class, WindowPermissions::new, 700, HEIGHT);
	}

	public static void newAlarmsManagementWindow() {
		open(WindowAlarmsManagement.class, WindowAlarmsManagement::new, WIDTH, HEIGHT);
	}

	public static void newDevicesManagerWindow() {
		open(DeviceManagerWindow.class, DeviceManagerWindow::new, 1280, 800);
	}

	public static void newGisManagerWindow() {
		open(WindowGisManager.class, WindowGisManager::new, WIDTH, HEIGHT);
	}

	public static void newTranslationsWindow() {
		open(WindowTranslations.class, WindowTranslations::new, WIDTH, HEIGHT);
	}

	public static void newWindowsManagerWindow() {
		open(WindowWorkSpace.class, WindowWorkSpace::new, 700, 500);
	}

	public static void newQuickWorkspaceWindow() {
		runOnEventThread(() -> QuickWorkspacePopup.createWorkspace(FocusManager.getCurrentManager().getActiveWindow()));
	}

	/**
	 * Runs on the caller's thread, not through runOnEventThread.
	 */
	public static void newHelpWindow() {
		// Opens General."Help source" (an address or a file) with the desktop's browser
		String source = Shared.configuration.general.helpSource;
		// A missing or blank source shows the "Not available" toast and opens nothing.
		if (source == null || source.trim().isEmpty()) {
			notAvailable();
			return;
		}
		try {
			// A value containing "://" is parsed as a URI. Anything else, e.g. docs/help.html,
			// becomes a file URI resolved against the working directory. Desktop.getDesktop throws
			// when the platform has no desktop support, which leads to the catch below.
			java.awt.Desktop.getDesktop().browse(source.contains("://") ? new java.net.URI(source.trim()) : new java.io.File(source.trim()).toURI());
		} catch (Exception e) {
			// No desktop browser: a local file is shown as text
			File file = new File(source.trim());
			// Only an existing regular file is read; a directory or a missing path goes straight
			// to the final dialog.
			if (file.isFile()) {
				try {
					FlatTextAreaScrollable text = new FlatTextAreaScrollable();
					// Files.readString decodes UTF-8; a read or decoding failure falls through to
					// the final dialog.
					text.setText(Files.readString(file.toPath()));
					text.setEditable(false);
					text.setPreferredSize(new Dimension(900, 600));
					JOptionPane.showMessageDialog(FocusManager.getCurrentManager().getActiveWindow(), text, Shared.getMessage("Help"), JOptionPane.PLAIN_MESSAGE);
					// Returning here skips the fallback dialog below.
					return;
				} catch (Exception ex) {
				}
			}
			// Last resort: shows the configured source itself, so the user can still see where the
			// help is.
			FlatDialog.showDialog(FocusManager.getCurrentManager().getActiveWindow(), Shared.getMessage("Help"), source, true, (byte) 0);
		}
	}

	public static void newDebuggerWindow() {
		open(WindowDebugger.class, WindowDebugger::new, WIDTH, 400);
	}

	// Helpers

	/** Brings the open window of this class to the front, or creates and shows a new one. */
	private static <T extends Window> void open(Class<T> type, Supplier<T> constructor, int width, int height) {
		// The lookup and the creation both run on the event thread. Two queued requests therefore
		// run one after the other, and the second finds the window that show made displayable.
		runOnEventThread(() -> {
			T window = getWindowType(type);
			if (window != null) {
				// setVisible(true) restores a window that was hidden but not disposed, because
				// hiding keeps it displayable; toFront then raises it.
				window.setVisible(true);
				window.toFront();
				return;
			}
			// The supplier runs only here, on the event thread, so its captured arguments matter
			// only when a new window is made.
			show(constructor.get(), width, height);
		});
	}

	/** Sizes the window, centres it over the active window (or the screen) and shows it. */
	private static void show(Window window, int width, int height) {
		// The active window is read first; when there is none it is null and setLocationRelativeTo
		// centres on the screen.
		Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
		window.setSize(width, height);
		// Centring uses the window's current size, so it must come after setSize or the position
		// would be computed for the old size.
		window.setLocationRelativeTo(activeWindow);
		window.setVisible(true);
	}

	private static void notAvailable() {
		// Goes through the event thread because notAvailable is also reached from callers on other
		// threads.
		runOnEventThread(() -> FlatToast.showToast(FocusManager.getCurrentManager().getActiveWindow(),
				Shared.getMessage("Not available"), (byte) 1));
	}

	private static void runOnEventThread(Runnable runnable) {
		// On the event thread the work runs at once, so the window exists when the call returns.
		// From any other thread it is queued with invokeLater and the call returns before the
		// window appears.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
