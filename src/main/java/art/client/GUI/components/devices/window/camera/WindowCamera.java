/*
 * Builds the window for one camera: a tabbed pane of information, status, configuration,
 * live-video and actions panels, plus an effective-view panel kept in an inherited field but not
 * added as a tab here. getPanelContent creates all these panels; the constructor starts
 * buildContentAsync and runs selection when that completes, so the visible tab gets its selection
 * call. reload, grants, timer and edit pass through to whichever panels exist, each null-checked
 * because the fields stay null until getPanelContent assigns them. Switching tabs deselects the
 * old panel, selects the new one and turns the video overlay off. A separate helper reads
 * semicolon-separated camera rows, builds camera information objects from a template and copies
 * their serialised form to the clipboard as one bracketed, comma-separated text.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticExceptionPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.Abstract.IAsyncInit;
import art.client.GUI.components.devices.window.DeviceWindow;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.GUI.components.devices.window.camera.actions.PanelCameraActions;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraCommands;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowCamera extends DeviceWindow implements IAsyncInit {

	private PanelCameraInformation panelCameraInformation = null;
	private PanelCameraConfiguration panelCameraConfiguration = null;
	private PanelCameraVideo panelCameraVideo = null;
	private PanelCameraStatus panelCameraStatus = null;
	private PanelCameraActions panelCameraActions = null;

	public WindowCamera(Device device) {
		super(device);
		setIcon(Resources.getResourceURL("data/art.client/icons/24x24/security-camera.png"));
		setTitle(Shared.getMessage(device.getClassName()) + " " + device.toString());
		// selection waits for the content future, since until then flatTabbedPane has no selected
		// component.
		buildContentAsync()
			.thenRun(WindowCamera.this::selection);
	}

	@Override
	public void reload() {
		// reload is the only pass-through that reaches the actions panel as well.
		if (panelCameraStatus != null) {
			panelCameraStatus.reload();
		}
		if (panelCameraInformation != null) {
			panelCameraInformation.reload();
		}
		if (panelCameraConfiguration != null) {
			panelCameraConfiguration.reload();
		}
		if (panelCameraVideo != null) {
			panelCameraVideo.reload();
		}
		if (panelEffectiveView != null) {
			panelEffectiveView.reload();
		}
		if (panelCameraActions != null) {
			panelCameraActions.reload();
		}
	}

	@Override
	public void grants() {
		// The actions panel is not given grants here.
		super.grants();
		if (panelCameraStatus != null) {
			panelCameraStatus.grants();
		}
		if (panelCameraInformation != null) {
			panelCameraInformation.grants();
		}
		if (panelCameraConfiguration != null) {
			panelCameraConfiguration.grants();
		}
		if (panelCameraVideo != null) {
			panelCameraVideo.grants();
		}
		if (panelEffectiveView != null) {
			panelEffectiveView.grants();
		}
	}

	@Override
	public void timer() {
		// Only four panels get the timer tick; the effective view and actions panels are left out.
		super.timer();
		if (panelCameraStatus != null) {
			panelCameraStatus.timer();
		}
		if (panelCameraInformation != null) {
			panelCameraInformation.timer();
		}
		if (panelCameraConfiguration != null) {
			panelCameraConfiguration.timer();
		}
		if (panelCameraVideo != null) {
			panelCameraVideo.timer();
		}
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		if (panelCameraInformation != null) {
			panelCameraInformation.edit(value);
		}
		if (panelCameraConfiguration != null) {
			panelCameraConfiguration.edit(value);
		}
		if (panelCameraVideo != null) {
			panelCameraVideo.edit(value);
		}
	}

	private void initialise() {
	}

	@Override
	protected void selection() {
		try {
			// Deselecting first lets the video panel take its live button out of the window menu
			// before the next tab is selected.
			if (panelSelected != null) {
				panelSelected.deselection();
			}
			// The cast expects every tab to be an ArticPanel; a failure is swallowed and leaves
			// panelSelected unchanged.
			panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
			if (panelSelected != null) {
				panelSelected.selection();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void help() {
	}

	@Override
	public void dispose() {
		try {
			// Video is stopped before the window is torn down; if panelCameraVideo is still null
			// the exception is logged and super.dispose still runs.
			panelCameraVideo.panelCameraVideoRender.stop();
		} catch (Exception ex) {
			Logger.getLogger(WindowCamera.class.getName()).log(Level.SEVERE, null, ex);
		}
		super.dispose();
	}

	@Override
	public Component getPanelContent() {
		try {
			Camera camera = (Camera) getDevice();
			FlatPanel panel = new FlatPanel();
			// Assigns the inherited tabbed-pane field that selection reads.
			flatTabbedPane = new FlatTabbedPane();
			panelCameraInformation = new PanelCameraInformation(camera);
			panelCameraConfiguration = new PanelCameraConfiguration(camera, this);
			panelCameraStatus = new PanelCameraStatus(camera);
			panelCameraVideo = new PanelCameraVideo(camera, this);
			panelCameraActions = new PanelCameraActions(camera, new CameraCommands());
			panelEffectiveView = new PanelEffectiveView(camera);

			flatTabbedPane.addTab(Shared.getMessage("Information"), panelCameraInformation);
			flatTabbedPane.addTab(Shared.getMessage("Status"), panelCameraStatus);
			flatTabbedPane.addTab(Shared.getMessage("Configuration"), panelCameraConfiguration);
			// The live-video tab is skipped when the protocol matches "Onvif cituz" ignoring case;
			// the panel is still created, so reload and the other pass-throughs still reach it.
			if (!camera.getDeviceInformation().protocol.equalsIgnoreCase("Onvif cituz")) {
				flatTabbedPane.addTab(Shared.getMessage("Live view"), panelCameraVideo);
			}
			flatTabbedPane.addTab(Shared.getMessage("Actions"), panelCameraActions);
			flatTabbedPane.allowTitleChange(false);
			flatTabbedPane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					selection();
					if (panelCameraVideo != null && panelCameraVideo.panelCameraVideoRender != null) {
						// The overlay is switched off on every tab change, whatever tab was
						// picked.
						panelCameraVideo.panelCameraVideoRender.enableOverlay(false);
					}
				}
			});
			panel.setLayout(new BorderLayout());
			panel.add(flatTabbedPane);
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent event) {
					// Showing the window again re-runs selection so the current tab regains its
					// menu items.
					selection();
				}
			});
			return panel;
		} catch (Exception ex) {
			// Any failure while building returns an error panel in place of the tabs; panels
			// created before the failure stay assigned.
			return new ArticExceptionPanel(Shared.getMessage("Error loading camera panels"), ex);
		}
	}

	/**
	 * Reads camera rows from a fixed file, clones the first camera's information as a template for
	 * each row, fills it from the columns and copies all results to the clipboard.
	 */
	private void fillJson() {
		try {
			Camera camera = (Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0);
			// Read as ISO-8859-1 so single-byte accented characters in the file decode without
			// error.
			List<String> lines = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\Parametros CCTV del Centro de Control.csv").toPath(), StandardCharsets.ISO_8859_1);
			// Drops the header row; an empty file makes remove(0) throw, which the outer catch
			// logs and nothing is copied.
			lines.remove(0);
			List<CameraInformation> lCameraInformation = new ArrayList<>();
			// The list starts with the first two existing cameras; with fewer than two, get(1)
			// throws and the whole run ends in the outer catch.
			lCameraInformation.add(((Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0)).getDeviceInformation());
			lCameraInformation.add(((Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(1)).getDeviceInformation());
			Iterator<String> itr = lines.iterator();
			while (itr.hasNext()) {
				try {
					String line = itr.next();
					String[] columns = line.split(";");
					// Cloning keeps the template camera's own information unchanged while each row
					// overwrites fields.
					CameraInformation cameraInformation = (CameraInformation) Serialization.clone(camera.getDeviceInformation());
					// Each assignment except the number runs through its own doTry call, so those
					// fields are set independently of one another.
					ArticSwingUtils.doTry(false, () -> cameraInformation.direction = "");
					ArticSwingUtils.doTry(false, () -> cameraInformation.description = "");
					ArticSwingUtils.doTry(false, () -> cameraInformation.manufacturer = "BOSCH");
					ArticSwingUtils.doTry(false, () -> cameraInformation.hardwareId = "");
					ArticSwingUtils.doTry(false, () -> cameraInformation.protocol = "Onvif CITUZ");
					ArticSwingUtils.doTry(false, () -> cameraInformation.ptz.protocol = "Onvif CITUZ");
					ArticSwingUtils.doTry(false, () -> cameraInformation.connection.user = "user");
					ArticSwingUtils.doTry(false, () -> cameraInformation.connectionExternal.user = "user");
					ArticSwingUtils.doTry(false, () -> cameraInformation.connection.password = "PASSWORD_PLACEHOLDER");
					ArticSwingUtils.doTry(false, () -> cameraInformation.connectionExternal.password = "PASSWORD_PLACEHOLDER");
					ArticSwingUtils.doTry(false, () -> cameraInformation.connectionExternal.rstpParametersMRL = "");
					ArticSwingUtils.doTry(false, () -> cameraInformation.serialNumber = "");
					ArticSwingUtils.doTry(false, () -> cameraInformation.name = columns[1]);
					ArticSwingUtils.doTry(false, () -> cameraInformation.connection.address = columns[2]);
					ArticSwingUtils.doTry(false, () -> cameraInformation.connectionExternal.address = columns[2]);
					ArticSwingUtils.doTry(false, () -> cameraInformation.model = columns[3]);
					// Decimal commas are replaced first, so "41,65" becomes 41.65.
					ArticSwingUtils.doTry(false, () -> cameraInformation.latitude = Double.valueOf(columns[4].replace(",", ".")));
					ArticSwingUtils.doTry(false, () -> cameraInformation.longitude = Double.valueOf(columns[5].replace(",", ".")));
					ArticSwingUtils.doTry(false, () -> cameraInformation.firmwareVersion = columns[6]);
					ArticSwingUtils.doTry(false, () -> cameraInformation.serialNumber = columns[8]);
					// Not wrapped in doTry, so a non-integer first column throws and the row is
					// skipped by the inner catch.
					cameraInformation.number = Integer.valueOf(columns[0]);
					// The identifier is the fixed prefix followed by the number, so a row numbered
					// 7 ends in _7.
					ArticSwingUtils.Reflection.setValue("identifier", cameraInformation, "camera_zaragoza_" + cameraInformation.number);
					lCameraInformation.add(cameraInformation);
				} catch (Exception ex2) {
					int i = 0;
				}
			}
			StringBuilder builder = new StringBuilder();
			builder.append("[");
			Iterator<CameraInformation> itr2 = lCameraInformation.iterator();
			while (itr2.hasNext()) {
				CameraInformation cmr = itr2.next();
				// A comma follows every entry but the last: three entries give [a,b,c].
				builder.append(Serialization.toPrettyString(cmr) + (itr2.hasNext() ? "," : ""));
			}
			builder.append("]");
			StringSelection stringSelection = new StringSelection(builder.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// No owner is given, so nothing is notified if another program later replaces the
			// clipboard contents.
			clipboard.setContents(stringSelection, null);
		} catch (Exception ex) {
			Logger.getLogger(WindowCamera.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
