/*
 * Shows a window where the user sets the commands that a macro will send to one device, using a
 * command panel chosen for that device's type. The constructor builds the title and stores the
 * result of Serialization.clone on the caller's commands. It then starts the asynchronous content
 * build and adds the Save button once that build completes. getPanelContent supplies the content
 * through getCommandPanel, which matches the device class and the commands class together. On
 * Save, the panel writes into the stored commands, which go to the macro and the listener. For
 * virtual routes and zones, one retargeted copy per junction is saved instead. The static
 * canReceiveCommands caches, per device class, whether any panel exists for that class.
 */
package art.client.GUI.components.window.map.macroCommands;

import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.PanelDeviceCommands;
import art.client.GUI.components.devices.window.aid.actions.PanelAidCommands;
import art.client.GUI.components.devices.window.banner.actions.PanelBannerCommands;
import art.client.GUI.components.devices.window.barrier.actions.PanelBarrierCommands;
import art.client.GUI.components.devices.window.bollard.actions.PanelBollardCommands;
import art.client.GUI.components.devices.window.camera.actions.PanelCameraCommands;
import art.client.GUI.components.devices.window.cctv.mura.actions.PanelMuraCommands;
import art.client.GUI.components.devices.window.colors.junction.actions.PanelJunctionCommands;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_PanelMacroCommands;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_Route_PanelMacroCommands;
import art.client.GUI.components.devices.window.colors.rtz.actions.RTZ32_Zone_PanelMacroCommands;
import art.client.GUI.components.devices.window.customs.actions.PanelCustomsCommands;
import art.client.GUI.components.devices.window.eru.actions.PanelEruCommands;
import art.client.GUI.components.devices.window.jetFan.actions.PanelJetFanCommands;
import art.client.GUI.components.devices.window.lighting.lightstuds.actions.PanelLightStudsCommands_BUSVAO;
import art.client.GUI.components.devices.window.lpr.actions.PanelLprCommands;
import art.client.GUI.components.devices.window.pa.actions.PanelPACommands;
import art.client.GUI.components.devices.window.parking.actions.PanelParkingCommands;
import art.client.GUI.components.devices.window.parking.actions.PanelParkingInfoparkCommands;
import art.client.GUI.components.devices.window.semaphore.actions.PanelSemaphoreCommands;
import art.client.GUI.components.devices.window.signalsboard.actions.PanelSignalsBoardCommands;
import art.client.GUI.components.devices.window.traveltime.segment.actions.PanelSegmentCommands;
import art.client.GUI.components.devices.window.ups.actions.PanelUpsCommands;
import art.client.GUI.components.devices.window.ventilationZone.actions.PanelVentilationZoneCommands;
import art.client.GUI.components.devices.window.vms.asf.actions.PanelAsfCommands;
import art.client.GUI.components.devices.window.vms.general.actions.PanelVmsGeneralCommands;
import art.client.GUI.components.devices.window.vms.pvv.actions.PanelPvvCommands;
import art.client.GUI.components.devices.window.vms.rotapanel.actions.PanelVmsRotapanelCommands;
import art.client.GUI.components.devices.window.vms.sos.actions.PanelSosCommands;
import art.client.GUI.components.window.ArticWindow;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.virtualdevice.VirtualRoute;
import art.client.utils.virtualdevice.VirtualZone;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceCommands;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceMacro;
import art.library.model.devices.aid.Aid;
import art.library.model.devices.aid.AidCommands;
import art.library.model.devices.audio.PA.Pa;
import art.library.model.devices.audio.PA.PaCommands;
import art.library.model.devices.barrier.Barrier;
import art.library.model.devices.barrier.BarrierCommands;
import art.library.model.devices.bollard.Bollard;
import art.library.model.devices.bollard.BollardCommands;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.cctv.mura.Mura;
import art.library.model.devices.cctv.mura.MuraCommands;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Zone;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Area;
import art.library.model.devices.electricity.ups.Ups;
import art.library.model.devices.electricity.ups.UpsCommands;
import art.library.model.devices.eru.Eru;
import art.library.model.devices.eru.EruCommands;
import art.library.model.devices.lighting.lightstuds.LightStuds;
import art.library.model.devices.lighting.lightstuds.LightStudsCommands;
import art.library.model.devices.lpr.neural.NeuralCamera;
import art.library.model.devices.lpr.neural.NeuralCameraCommands;
import art.library.model.devices.parking.Parking;
import art.library.model.devices.parking.ParkingCommands;
import art.library.model.devices.parking.ParkingInformation;
import art.library.model.devices.qrreader.QrReader;
import art.library.model.devices.qrreader.QrReaderCommands;
import art.library.model.devices.rzeszow.customs.Customs;
import art.library.model.devices.rzeszow.customs.CustomsCommands;
import art.library.model.devices.signalsboard.SignalsBoard;
import art.library.model.devices.signalsboard.SignalsBoardCommands;
import art.library.model.devices.sos.Sos;
import art.library.model.devices.sos.SosCommands;
import art.library.model.devices.traveltime.segment.Segment;
import art.library.model.devices.traveltime.segment.SegmentCommands;
import art.library.model.devices.tunnel.jetfan.JetFan;
import art.library.model.devices.tunnel.jetfan.JetFanCommands;
import art.library.model.devices.tunnel.semaphore.Semaphore;
import art.library.model.devices.tunnel.semaphore.SemaphoreCommands;
import art.library.model.devices.tunnel.ventilationzone.VentilationZone;
import art.library.model.devices.tunnel.ventilationzone.VentilationZoneCommands;
import art.library.model.devices.vms.asf.Asf;
import art.library.model.devices.vms.asf.AsfCommands;
import art.library.model.devices.vms.banner.Banner;
import art.library.model.devices.vms.banner.BannerCommands;
import art.library.model.devices.vms.general.VmsGeneral;
import art.library.model.devices.vms.general.VmsGeneralCommands;
import art.library.model.devices.vms.pvv.Pvv;
import art.library.model.devices.vms.pvv.PvvCommands;
import art.library.model.devices.vms.rotapanel.VmsRotapanel;
import art.library.model.devices.vms.rotapanel.VmsRotapanelCommands;
import art.library.model.devices.weather.roadsensor.RoadSensor;
import art.library.model.devices.weather.roadsensor.RoadSensorCommands;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * Edits one device's commands for a macro. The same class also answers, through its static
 * members, whether a device class has a command panel at all.
 */
public class CommandWindow extends ArticWindow implements IAsyncInit {

	/**
	 * Holds the object that Serialization.clone returned for the caller's commands. The command
	 * panel fills this object, and it is what Save passes on. The route and zone saves clone it
	 * again for each junction.
	 */
	private final DeviceCommands deviceCommands;
	private final Device device;
	private FlatButton buttonSave;
	private CommandWindowListener listener;
	private FlatPanel mainPanel;
	/**
	 * Receives the edited commands through setDeviceCommand when Save is pressed. For a route or
	 * zone it receives them once per junction.
	 */
	private DeviceMacro macro;
	/**
	 * Stays null until getPanelContent runs. It also stays null for QR readers, road sensors and
	 * any device/commands pair that no branch matches. For this reason timer checks it before
	 * forwarding.
	 */
	private PanelDeviceCommands panelDeviceActions;
	/**
	 * Only decides whether buttonsInitialise creates the Save button. The check in
	 * canReceiveCommands passes true but never shows the window.
	 */
	private final boolean isEditing;
	/**
	 * Is shared by every window and keyed by the device's runtime class. Each entry records
	 * whether getCommandPanel returned a panel for the first instance of that class that was
	 * checked.
	 */
	private static final Map<Class, Boolean> mapSupportedDevices = new HashMap<>();

	/**
	 * The macro must not be null, because its name is read first. The device information must be a
	 * DeviceInformation for the number cast. With a macro named "Night" and number 7, the title
	 * becomes "Night - <class message> 0007 <device name>". With no macro name, the "Night - "
	 * prefix is left out.
	 */
	public CommandWindow(Device device, DeviceCommands deviceCommands, DeviceMacro macro, boolean isEditing) {
		this.isEditing = isEditing;
		this.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map-edit.png"));
		if (macro.name != null) {
			this.setTitle(macro.name
					+ " - "
					+ Shared.getMessage(device.getClassName())
					+ " "
					+ String.format("%1$04d", ((DeviceInformation) device.getDeviceInformation()).number)
					+ " "
					+ device.getDeviceInformation().getName());
		} else {
			this.setTitle(Shared.getMessage(device.getClassName())
					+ " "
					+ String.format("%1$04d", ((DeviceInformation) device.getDeviceInformation()).number)
					+ " "
					+ device.getDeviceInformation().getName());
		}
		this.macro = macro;
		this.device = device;
		// Assigned before the content build starts, because getCommandPanel reads both device and
		// deviceCommands when it picks and creates the panel.
		this.deviceCommands = (DeviceCommands) Serialization.clone(deviceCommands);

		// The Save button is added only after the asynchronous build finishes. By then the window
		// can be found as the root through SwingUtilities.getRoot and the panel exists for
		// fillCommands.
		buildContentAsync().thenRun(this::buttonsInitialise);
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		// Keeps the base window's periodic work, then passes the tick on to the device panel so
		// that it can refresh.
		super.timer();
		if (panelDeviceActions != null) {
			panelDeviceActions.timer();
		}
	}

	@Override
	public void edit(boolean value) {
	}

	/**
	 * Pressing Save without a listener still updates the macro and closes the window, but nothing
	 * is told about the save.
	 */
	public void setListener(CommandWindowListener listener) {
		this.listener = listener;
	}

	/**
	 * The cast is unchecked, so the caller picks T. If T does not match the panel that was
	 * created, a ClassCastException is thrown where the caller uses the result. Before the content
	 * is built, this returns null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends PanelDeviceCommands> T getPanelCommands() {
		return (T) panelDeviceActions;
	}

	/**
	 * Tests the branches in order and returns the panel of the first one where the device type and
	 * the commands type both match. For this reason a device class that extends a type tested
	 * earlier gets that earlier panel. Each call creates a new filter and a new tabbed pane and
	 * hands them to the panel it builds.
	 */
	private PanelDeviceCommands getCommandPanel() {

		FlatTableVerticalFilter flatTableVerticalFilter = new FlatTableVerticalFilter("actions.results");
		FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
		
		// <editor-fold defaultstate="collapsed" desc="Accessories">
		if ((device instanceof Aid) && (deviceCommands instanceof AidCommands)) {
			return new PanelAidCommands((Aid) device, (AidCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Barrier">
		else if ((device instanceof Barrier) && (deviceCommands instanceof BarrierCommands)) {
			return new PanelBarrierCommands((Barrier) device, (BarrierCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Customs">
		else if ((device instanceof Customs) && (deviceCommands instanceof CustomsCommands)) {
			return new PanelCustomsCommands((Customs) device, (CustomsCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Eru">
		else if ((device instanceof Eru) && (deviceCommands instanceof EruCommands)) {
			return new PanelEruCommands((Eru) device, (EruCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="LPR">
		else if ((device instanceof NeuralCamera) && (deviceCommands instanceof NeuralCameraCommands)) {
			return new PanelLprCommands((NeuralCamera) device, (NeuralCameraCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="PA">
		else if ((device instanceof Pa) && (deviceCommands instanceof PaCommands)) {
			return new PanelPACommands((Pa) device, (PaCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Parking">
		else if ((device instanceof Parking) && (deviceCommands instanceof ParkingCommands)) {
			// A parking device whose information has a non-null infopark gets the Infopark panel,
			// which takes the device as a plain Device. Every other parking device gets the full
			// panel.
			if (((ParkingInformation) device.getDeviceInformation()).infopark != null) {
				return new PanelParkingInfoparkCommands(device, (ParkingCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
			} // <editor-fold defaultstate="collapsed" desc="Full-featured parking">
			else {
				return new PanelParkingCommands((Parking) device, (ParkingCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
			} // </editor-fold>
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Ups">
		else if ((device instanceof Ups) && (deviceCommands instanceof UpsCommands)) {
			return new PanelUpsCommands((Ups) device, (UpsCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS General">
		else if ((device instanceof VmsGeneral) && (deviceCommands instanceof VmsGeneralCommands)) {
			return new PanelVmsGeneralCommands((VmsGeneral) device, (VmsGeneralCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Colors Junction">
		else if ((device instanceof M_Controller) && ((deviceCommands instanceof M_ControllerCommands))) {
			return new PanelJunctionCommands((M_Controller) device, (M_ControllerCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS Rotapanel">
		else if ((device instanceof VmsRotapanel) && ((deviceCommands instanceof VmsRotapanelCommands))) {
			return new PanelVmsRotapanelCommands((VmsRotapanel) device, (VmsRotapanelCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS Banner">
		else if ((device instanceof Banner) && (deviceCommands instanceof BannerCommands)) {
			return new PanelBannerCommands((Banner) device, (BannerCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="QrReader">
		else if ((device instanceof QrReader) && (deviceCommands instanceof QrReaderCommands)) {
			// No command panel for QR readers.
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Road Sensor">
		else if ((device instanceof RoadSensor) && (deviceCommands instanceof RoadSensorCommands)) {
			// No command panel for road sensors.
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Camera">
		else if ((device instanceof Camera) && (deviceCommands instanceof CameraCommands)) {
			return new PanelCameraCommands((Camera) device, (CameraCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="JetFan">
		else if ((device instanceof JetFan) && (deviceCommands instanceof JetFanCommands)) {
			return new PanelJetFanCommands((JetFan) device, (JetFanCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Ventilation Zone">
		else if ((device instanceof VentilationZone) && (deviceCommands instanceof VentilationZoneCommands)) {
			return new PanelVentilationZoneCommands((VentilationZone) device, (VentilationZoneCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="CCTV MURA">
		else if ((device instanceof Mura) && (deviceCommands instanceof MuraCommands)) {
			return new PanelMuraCommands((Mura) device, (MuraCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS ASF">
		else if ((device instanceof Asf) && (deviceCommands instanceof AsfCommands)) {
			return new PanelAsfCommands((Asf) device, (AsfCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS PVV">
		else if ((device instanceof Pvv) && (deviceCommands instanceof PvvCommands)) {
			return new PanelPvvCommands((Pvv) device, (PvvCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="VMS SOS">
		else if ((device instanceof Sos) && (deviceCommands instanceof SosCommands)) {
			return new PanelSosCommands((Sos) device, (SosCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Tunnel Semaphore">
		else if ((device instanceof Semaphore) && (deviceCommands instanceof SemaphoreCommands)) {
			return new PanelSemaphoreCommands((Semaphore) device, (SemaphoreCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Lightstuds BUSVAO">
		else if ((device instanceof LightStuds) && (deviceCommands instanceof LightStudsCommands)) {
			return new PanelLightStudsCommands_BUSVAO((LightStuds) device, (LightStudsCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="SignalsBoard">
		else if ((device instanceof SignalsBoard) && (deviceCommands instanceof SignalsBoardCommands)) {
			return new PanelSignalsBoardCommands((SignalsBoard) device, (SignalsBoardCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Traveltime Segment">
		else if ((device instanceof Segment) && (deviceCommands instanceof SegmentCommands)) {
			return new PanelSegmentCommands((Segment) device, (SegmentCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="Bollard">
		else if ((device instanceof Bollard) && (deviceCommands instanceof BollardCommands)) {
			return new PanelBollardCommands((Bollard) device, (BollardCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="RTZ32 Controller">
		else if ((device instanceof RTZ32_Controller) && (deviceCommands instanceof RTZ32_ControllerCommands)) {
			// The physical controller and the virtual route and zone all use
			// RTZ32_ControllerCommands. The device type alone decides which of the three RTZ32
			// panels is built.
			return new RTZ32_PanelMacroCommands((RTZ32_Controller) device, (RTZ32_ControllerCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="RTZ32 Virtual Route">
		else if ((device instanceof VirtualRoute) && (deviceCommands instanceof RTZ32_ControllerCommands)) {
			return new RTZ32_Route_PanelMacroCommands((VirtualRoute) device, (RTZ32_ControllerCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// <editor-fold defaultstate="collapsed" desc="RTZ32 Virtual Zone">
		else if ((device instanceof VirtualZone) && (deviceCommands instanceof RTZ32_ControllerCommands)) {
			return new RTZ32_Zone_PanelMacroCommands((VirtualZone) device, (RTZ32_ControllerCommands) deviceCommands, flatTableVerticalFilter, flatTabbedPane);
		} // </editor-fold>

		// Reached for QR readers, road sensors and every unmatched pair. canReceiveCommands treats
		// this null as "no commands supported".
		return null;
	}

	/**
	 * Computes the answer only the first time a class is seen and returns the cached value after
	 * that. Later instances of the same class reuse the first instance's result, even if their own
	 * information would have chosen differently.
	 */
	public static boolean canReceiveCommands(Device device) {
		if (!mapSupportedDevices.containsKey(device.getClass())) {
			mapSupportedDevices.put(device.getClass(), assertIfCanReceiveCommands(device));
		}
		return mapSupportedDevices.get(device.getClass());
	}

	/**
	 * Gets empty commands from the device and builds a throwaway window with an empty macro and
	 * editing on, only to see whether getCommandPanel returns a panel. Null commands give false,
	 * and so does any exception thrown during that check. Building the window also starts its
	 * asynchronous content build.
	 */
	private static boolean assertIfCanReceiveCommands(Device device) {
		try {
			DeviceCommands commands = device.getDeviceCommandsEmpty();
			if (commands == null) {
				return false;
			}
			// Check if supported:
			return new CommandWindow(device, commands, new DeviceMacro(), true).getCommandPanel() != null;
		} catch (Exception ex) {
			return false;
		}
	}

	private void buttonsInitialise() {

		// Windows opened only for viewing get no Save button, so their edits are never passed on.
		if (isEditing) {
			buttonSave = new FlatButton(Shared.getMessage("&Save"));
			buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
			// The preferred width comes from the label text, so the button fits its caption.
			buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
			buttonSave.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evt) {

					// The route and zone checks normally use the window's device. If reflection
					// finds a value named "d" on that device and the value is a Device, that value
					// is checked instead.
					Device vD = device;
					Optional<Object> treeDevice
							= ArticSwingUtils.Reflection.getValueOpt("d", device);
					if (treeDevice.isPresent()
							&& treeDevice.get() instanceof Device) {
						vD = (Device) treeDevice.get();
					}
					// Route and zone devices pass the panel content and return early, so the
					// remaining save steps below never run for them. Each of their methods
					// disposes the window itself.
					if(vD instanceof VirtualRoute){
						// fillCommands must run before the per-junction copies are made, because
						// every copy is cloned from deviceCommands.
						panelDeviceActions.fillCommands();
						setRouteCommands(vD);
						return;
					}
					if(vD instanceof VirtualZone){
						panelDeviceActions.fillCommands();
						setZoneCommands(vD);
						return;
					}
					

					// Pass panel content to the object.
					panelDeviceActions.fillCommands();
					// The macro receives the filled commands before the listener is told. The
					// listener receives the same object that the macro was given.
					macro.setDeviceCommand(deviceCommands);
					if (listener != null) {
						listener.save(device, deviceCommands);
					}
					// Closes the window only after both the macro and the listener have the
					// commands.
					dispose();
				}
			});

			// If the window is not yet inside a FlatWindow root, the button is built but never
			// added to any menu.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			if (window != null) {
				window.addButtonSeparator();
				window.addButtonMenu(buttonSave);
				window.revalidate();
			}
		}
	}
	
	/**
	 * d must be a VirtualRoute, or the cast throws. The stored commands must be
	 * RTZ32_ControllerCommands. Each junction of the route gets its own commands, aimed at that
	 * junction and marked with the route number. For example, route 3 with junctions A and B saves
	 * two commands: one for A and one for B, each with area.route 3. Each one goes to the macro,
	 * and to the listener together with the device looked up by the junction's identifier. The
	 * window is disposed only after all junctions are done.
	 */
	public void setRouteCommands(Device d){
		
		RTZ32_AreaInformation_Route route = VirtualRoute.class.cast(d).getRoute();
		route.junctions.stream().forEach(jnc -> {
			// Cloned on every pass because the lines below overwrite deviceIdentifier and area for
			// the current junction.
			RTZ32_ControllerCommands copyCommands = (RTZ32_ControllerCommands) Serialization.clone(deviceCommands);
			copyCommands.deviceIdentifier = jnc.identifier;
			// A new area object is used so that only the route number is set on it, and no area
			// carries over from the edited commands.
			copyCommands.area = new RTZ32_Commands_Area();
			copyCommands.area.route = route.number;
			macro.setDeviceCommand(copyCommands);
			if (listener != null) {
				listener.save(Shared.model.modelDevices.getDevice(jnc.identifier),copyCommands);
			}
		});
		
		dispose();
	}
	
	/**
	 * Works the same way as setRouteCommands, but for a VirtualZone. Each junction's copy carries
	 * the zone number in area.zone instead of a route number.
	 */
	public void setZoneCommands(Device d){
		
		RTZ32_AreaInformation_Zone zone = VirtualZone.class.cast(d).getZone();
		zone.junctions.stream().forEach(jnc -> {
			RTZ32_ControllerCommands copyCommands = (RTZ32_ControllerCommands) Serialization.clone(deviceCommands);
			copyCommands.deviceIdentifier = jnc.identifier;
			copyCommands.area = new RTZ32_Commands_Area();
			// With zone 5 and junctions A and B, both copies get area.zone 5 and differ only in
			// deviceIdentifier.
			copyCommands.area.zone = zone.number;
			macro.setDeviceCommand(copyCommands);
			if (listener != null) {
				listener.save(Shared.model.modelDevices.getDevice(jnc.identifier),copyCommands);
			}
		});
		
		dispose();
	}




	/**
	 * Builds a new main panel and a new command panel on each call, replacing the panel that
	 * timer, getPanelCommands and Save use.
	 */
	@Override
	public Component getPanelContent() {

		mainPanel = new FlatPanel();
		mainPanel.setLayout(new BorderLayout());
		panelDeviceActions = getCommandPanel();
		if (panelDeviceActions != null) {
			// Marks the panel as editing macro commands. The marking is only done when a panel was
			// found.
			panelDeviceActions.isMacroCommands(true);
		}
		mainPanel.add(panelDeviceActions, BorderLayout.CENTER);

		return mainPanel;
	}
}
