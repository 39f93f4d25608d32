/*
 * Shows live video for one camera: a toggle button, a profile combo and a unicast/multicast combo
 * sit above a render panel that does the actual playback. The constructor runs initialise, then
 * events, then reload, so the combos and render panel exist before reload fills the profile names
 * and picks the cast mode from the device's default multicast flag. Turning the toggle on works
 * out a stream address from the combos and hands it to the render panel; turning it off reloads
 * the media player with null. The live button is not placed in this panel: selection moves it into
 * the enclosing window's menu and deselection takes it out. One key listener, shared with the
 * render panel, turns keys into panTiltZoom codes and other playback actions.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.listener.CameraVideoRenderListenerClient;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraConfiguration;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class PanelCameraVideo extends ArticPanel {

	public static final boolean IS_NOT_MONITOR_WINDOW = false;
	public static final boolean IS_MONITOR_WINDOW = true;
	private Device device = null;
	private boolean editionMode = false;
	private FlatToggleButton buttonLive = null;
	private FlatPanel panelCombos = null;
	private FlatComboBox comboBoxProfile = null;
	private FlatComboBox comboBoxCast = null;
	/**
	 * Public so the owning window can stop the render panel and switch its overlay off directly.
	 */
	public PanelCameraVideoRenderFromClient panelCameraVideoRender = null;
	/**
	 * The same instance is registered on this panel and on the render panel, so key handling works
	 * whichever of the two has focus.
	 */
	private KeyListener keyListener;

	public PanelCameraVideo(Device device, ArticWindow window) {
		this.device = device;
		initialise(window);
		events();
		reload();
	}

	public Device getDevice() {
		return device;
	}

	public boolean isEditing() {
		return editionMode;
	}

	public void setEditing(boolean value) {
		editionMode = value;
	}

	@Override
	public void grants() {
		edit(editionMode);
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
	}

	@Override
	public void selection() {
		// Removing the button first means repeated selection calls start from the same menu state.
		deselection();
		try {
			// getRoot may not be a FlatWindow yet, for example before the panel is inside a
			// window; the cast or call then throws and is ignored.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonMenu(buttonLive);
		} catch (Exception ex) {
		}
	}

	@Override
	public void deselection() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(buttonLive);
		} catch (Exception ex) {
		}
	}

	@Override
	public void reload() {
		try {
			// comboBoxProfile is set by initialise before the constructor calls reload, so the
			// else branch is reached when device is null; it then asks the device model for the
			// next device and points the render panel at it.
			if (comboBoxProfile != null && device != null) {
				CameraConfiguration configuration = (CameraConfiguration) device.getDeviceConfiguration();
				List<String> lProfileName = new ArrayList<>();
				// Profile order here fixes combo indexes, which playSelectedCombo uses to index
				// the same lprofile list.
				for (CameraConfigurationProfile profile : configuration.lprofile) {
					lProfileName.add(profile.name);
				}
				comboBoxProfile.setItems(lProfileName.toArray());
				// Index 1 is Multicast and 0 is Unicast, matching the items set in initialise.
				if (((CameraInformation) device.getDeviceInformation()).connection.defaultMulticast) {
					comboBoxCast.setSelectedIndex(1);
				} else {
					comboBoxCast.setSelectedIndex(0);
				}
			} else {
				if (device == null) {
					device = Shared.model.modelDevices.next(device);
					panelCameraVideoRender.reload((Camera) device);
				} else {
					panelCameraVideoRender.reload((Camera) device);
				}
			}
		} catch (Exception ex) {
			Logger.getLogger(PanelCameraVideo.class.getName()).log(Level.INFO, "", ex);
		}
	}

	/**
	 * Replaces the device before reloading, so the combos are refilled from the new device's
	 * configuration.
	 */
	public void reload(Device device) {
		this.device = device;
		reload();
	}

	public void enableLiveVideo() {
		// doClick toggles the button and fires its action listener, so playback starts by the same
		// path as a user click; the check stops a second call from toggling it off.
		if (!buttonLive.isSelected()) {
			buttonLive.doClick();
		}
	}

	private void initialise(ArticWindow window) {
		keyListener = new MyKeyListener();
		buttonLive = new FlatToggleButton(Shared.getMessage("&Live video"));
		buttonLive.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/art.png"));
		// Width comes from the label text; the height of 0 is left to the layout.
		buttonLive.setPreferredSize(new Dimension(buttonLive.getStringWidth(), 0));
		buttonLive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				try {
					if (buttonLive.isSelected()) {
						playSelectedCombo();
					} else {
						stop();
					}
				} catch (Exception ex) {
					// If play or stop throws, the toggle drops back to off so it does not claim
					// video is running.
					buttonLive.setSelected(false);
				}
			}
		});
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panelCombos = new FlatPanel();
		panelCombos.setMatteBorder(0, 0, 1, 0);
		panelCombos.setLayout(new GridLayout(1, 2));
		comboBoxProfile = new FlatComboBox();
		comboBoxProfile.setPreferredSize(new Dimension(300, 28));
		panelCombos.add(comboBoxProfile);
		comboBoxCast = new FlatComboBox();
		comboBoxCast.setPreferredSize(new Dimension(100, 28));
		comboBoxCast.setItems(new String[]{Shared.getMessage("Unicast"), Shared.getMessage("Multicast")});
		panelCombos.add(comboBoxCast);
		panel.add(panelCombos, "North");
		panelCameraVideoRender = new PanelCameraVideoRenderFromClient((Camera) device, keyListener, window);
		panel.add(panelCameraVideoRender, "Center");
		setLayout(new BorderLayout());
		add(panel, "Center");
	}

	/**
	 * With an external connection the address always comes from getMRL(0, multicast, true).
	 * Otherwise, with profile 1 and Multicast chosen, it is lprofile.get(1).rtspMulticastURL; an
	 * empty profile list falls back to getMRL.
	 */
	public void playSelectedCombo() throws Exception {
		try {
			Camera camera = (Camera) getDevice();
			if (camera != null) {
				int indexProfile = comboBoxProfile.getSelectedIndex();
				boolean isComboSelectedMulticast = comboBoxCast.getSelectedIndex() == 1;
				CameraConfiguration configuration = (CameraConfiguration) device.getDeviceConfiguration();
				String mrl = "";
				if (Shared.isConnectionExternal) {
					mrl = ((Camera) device).getMRL(0, isComboSelectedMulticast, Shared.isConnectionExternal);
				} else {
					if (configuration.lprofile.size() > 0) {
						try {
							if (isComboSelectedMulticast) {
								mrl = configuration.lprofile.get(indexProfile).rtspMulticastURL;
							} else {
								mrl = configuration.lprofile.get(indexProfile).rtspUnicastURL;
							}
						} catch (Exception ex2) {
							// Reached when get fails, for example index -1 with no profile
							// selected or an index past the list end.
							mrl = ((Camera) device).getMRL(0, isComboSelectedMulticast, Shared.isConnectionExternal);
						}
					} else {
						mrl = ((Camera) device).getMRL(0, isComboSelectedMulticast, Shared.isConnectionExternal);
					}
				}
				panelCameraVideoRender.play(camera, mrl);
			}
		} catch (Exception ex) {
			Logger.getLogger(PanelCameraVideo.class.getName()).log(Level.WARNING, "", ex);
			// Failures are logged and the toggle is cleared here, so exceptions rarely reach the
			// caller.
			buttonLive.setSelected(false);
		}
	}

	public void play() {
		Camera camera = (Camera) getDevice();
		if (camera != null) {
			try {
				// Passes null instead of an address, so the combo choices play no part here.
				panelCameraVideoRender.play(camera, null);
			} catch (Exception ex) {
			}
		}
	}

	public void stop() throws Exception {
		// Stopping means reloading the render panel's media player with null.
		panelCameraVideoRender.reloadMediaPlayer(null);
	}

	public void addCameraVideoRenderListener(CameraVideoRenderListenerClient cameraVideoRenderListener) {
		panelCameraVideoRender.addCameraVideoRenderListener(cameraVideoRenderListener);
	}

	private void events() {
		panelCameraVideoRender.setKeyListener(keyListener);
		addKeyListener(keyListener);
	}

	public void dispose() {
		panelCameraVideoRender.dispose();
	}

	public void setCamera(Camera camera) {
		// Only swaps the field; callers must call reload for the combos and render panel to follow
		// the new camera.
		device = camera;
	}

	public class MyKeyListener implements KeyListener {

		/**
		 * Codes sent with true: up 1, left 2, down 3, right 4, home 5, plus 7, minus 8, multiply
		 * 9, divide 10. T stops, R reloads, P plays the current device with no address, V flips
		 * showOnlyMovement; errors are printed and the key is dropped.
		 */
		public void keyPressed(KeyEvent e) {
			try {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_UP:
						panelCameraVideoRender.panTiltZoom(1, true);
						break;
					case KeyEvent.VK_DOWN:
						panelCameraVideoRender.panTiltZoom(3, true);
						break;
					case KeyEvent.VK_LEFT:
						panelCameraVideoRender.panTiltZoom(2, true);
						break;
					case KeyEvent.VK_RIGHT:
						panelCameraVideoRender.panTiltZoom(4, true);
						break;
					case KeyEvent.VK_PLUS:
					case KeyEvent.VK_ADD:
						panelCameraVideoRender.panTiltZoom(7, true);
						break;
					case KeyEvent.VK_MINUS:
					case KeyEvent.VK_SUBTRACT:
						panelCameraVideoRender.panTiltZoom(8, true);
						break;
					case KeyEvent.VK_HOME:
						panelCameraVideoRender.panTiltZoom(5, true);
						break;
					case KeyEvent.VK_DIVIDE:
						panelCameraVideoRender.panTiltZoom(10, true);
						break;
					case KeyEvent.VK_MULTIPLY:
						panelCameraVideoRender.panTiltZoom(9, true);
						break;
					case KeyEvent.VK_T:
						panelCameraVideoRender.stop();
						break;
					case KeyEvent.VK_R:
						reload();
						break;
					case KeyEvent.VK_P:
						panelCameraVideoRender.play((Camera) device, null);
						break;
					case KeyEvent.VK_V:
						panelCameraVideoRender.setShowOnlyMovement(!panelCameraVideoRender.showOnlyMovement);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void keyReleased(KeyEvent e) {
			// Only arrow and plus/minus keys send the stop code 0 on release; home, divide and
			// multiply get no release handling.
			switch (e.getKeyCode()) {
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_PLUS:
				case KeyEvent.VK_ADD:
				case KeyEvent.VK_MINUS:
				case KeyEvent.VK_SUBTRACT:
					// Holding shift keeps the movement going after release
					if (!e.isShiftDown()) {
						panelCameraVideoRender.panTiltZoom(0, false);
					}
					break;
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}
	}
}
