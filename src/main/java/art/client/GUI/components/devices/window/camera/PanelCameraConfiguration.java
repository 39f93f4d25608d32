/*
 * Lists each video profile of the camera's configuration as a titled group of three text fields,
 * each bound to the profile's name, unicast or multicast member, and rebuilds the whole table on
 * each reload or each added profile. One editing flag, shared by reload, edit and selection,
 * decides three things: whether reload may rebuild (not while editing, so typed input is not
 * overwritten), whether the table is editable, and whether the Add profile button sits in the root
 * FlatWindow's menu. configuration() creates an empty configuration when the device has none, so
 * the other methods never meet a null one.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * The video profiles of a camera (name, unicast and multicast RTSP addresses). While editing, a
 * profile can be added; the window saves the configuration.
 */
public class PanelCameraConfiguration extends ArticPanel {

	private Camera device = null;
	private final WindowCamera windowCamera;
	private FlatTableInput table = null;
	private FlatButton buttonAdd = null;
	private boolean editing = false;

	public PanelCameraConfiguration(Camera device, WindowCamera windowCamera) {
		this.device = device;
		this.windowCamera = windowCamera;
		buttonAdd = new FlatButton(Shared.getMessage("Add profile"));
		buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add.png"));
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		// A new profile is numbered one past the current count (three profiles give "Profile 4").
		// It calls build directly because reload would skip the rebuild while editing.
		buttonAdd.addActionListener(e -> {
			CameraConfigurationProfile profile = new CameraConfigurationProfile();
			profile.name = Shared.getMessage("Profile") + " " + (configuration().lprofile.size() + 1);
			configuration().lprofile.add(profile);
			build();
		});
		setLayout(new BorderLayout());
		reload();
	}

	/**
	 * Creates and stores an empty configuration on first need, so later calls return that same
	 * object.
	 */
	private CameraConfiguration configuration() {
		if (device.getDeviceConfiguration() == null) {
			device.configuration = new CameraConfiguration();
		}
		return device.getDeviceConfiguration();
	}

	private void build() {
		removeAll();
		// A new table on every build, so fields from an earlier build never linger. Labels carry
		// the profile's 1-based number so they stay unique, because values and bindings are
		// addressed by label.
		table = new FlatTableInput(200);
		int i = 0;
		for (CameraConfigurationProfile profile : configuration().lprofile) {
			i++;
			String name = Shared.getMessage("Name") + " " + i;
			String unicast = Shared.getMessage("Unicast URL") + " " + i;
			String multicast = Shared.getMessage("Multicast URL") + " " + i;
			table.addTitle(Shared.getMessage("Profile") + " " + i);
			table.addTextField(name);
			table.addTextField(unicast);
			table.addTextField(multicast);
			table.setValue(name, profile.name);
			table.setValue(unicast, profile.rtspUnicastURL);
			table.setValue(multicast, profile.rtspMulticastURL);
			// Binds each field to the named member of this profile object, so edits reach the
			// configuration that the window saves.
			table.setField(name, profile, "name");
			table.setField(unicast, profile, "rtspUnicastURL");
			table.setField(multicast, profile, "rtspMulticastURL");
		}
		// Follows the current flag, so a table rebuilt after Add while editing stays editable.
		table.setEditable(editing);
		add(table, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	@Override
	public void reload() {
		// While editing, reload leaves the table alone so unsaved input survives.
		if (editing) {
			return;
		}
		build();
	}

	@Override
	public void grants() {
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
		// The flag is cleared before reload, otherwise reload would return early and the table
		// would not be rebuilt when editing ends.
		editing = value;
		if (!value) {
			reload();
		}
		if (table != null) {
			table.setEditable(value);
		}
		selection();
	}

	@Override
	public void selection() {
		// Removes the button first, so repeated selection calls never add it twice.
		deselection();
		try {
			// The button shows only while editing and only when the panel is on screen; a failed
			// cast or lookup of the root window is ignored.
			if (editing && isShowing()) {
				FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
				window.addButtonMenu(buttonAdd);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void deselection() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(buttonAdd);
		} catch (Exception ex) {
		}
	}
}
