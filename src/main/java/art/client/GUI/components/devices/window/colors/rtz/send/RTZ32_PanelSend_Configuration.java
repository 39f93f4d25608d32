/*
 * Rebuilds its whole contents in reload from one of two sources. One is a stored configuration,
 * wrapped in a new controller configuration under a read-only header of its metadata. The other is
 * a clone of the controller's current configuration; the controller's own object is remembered so
 * later reloads can skip the rebuild while it compares equal. The tab pane holds a tables panel
 * plus one panel per non-empty program, and every tab is built on the same configuration object.
 * Saving a version runs asynchronously and reports its result in a toast on the event thread.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.configuration.RTZ32_PanelConfiguration_Programs_Program;
import art.client.GUI.components.devices.window.colors.rtz.configuration.RTZ32_PanelConfiguration_Tables;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatToast;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Persistent_Configuration;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A set of tables of an RTZ32 controller: its tables and one tab per program. In PREVIEW mode
 * they are the controller's working copies and a version of them can be saved; otherwise they are
 * a stored version (NO_PREVIEW, from the history) or the tables just read (NO_ACTIONS), shown with
 * when and by whom they were stored.
 */
public class RTZ32_PanelSend_Configuration extends ArticFlatPanel {

	/**
	 * NO_ACTIONS and NO_PREVIEW are handled the same way here; only PREVIEW changes the layout, by
	 * adding the save button row.
	 */
	public enum SEND_MODE {
		NO_ACTIONS, NO_PREVIEW, PREVIEW
	}

	private final RTZ32_Controller controller;
	private final RTZ32_Persistent_Configuration persistentConfiguration;
	private final SEND_MODE mode;
	/** The controller's configuration the tables shown were taken from. */
	private RTZ32_ControllerConfiguration shown = null;

	/**
	 * A null configuration makes the panel follow the controller's live configuration, and the
	 * skip check in reload applies only in that case.
	 */
	public RTZ32_PanelSend_Configuration(RTZ32_Controller controller, RTZ32_Persistent_Configuration configuration, SEND_MODE mode) {
		this.controller = controller;
		this.persistentConfiguration = configuration;
		this.mode = mode;
		reload();
	}

	public RTZ32_PanelSend_Configuration(RTZ32_Controller controller, SEND_MODE mode) {
		this(controller, null, mode);
	}

	@Override
	public void reload() {
		// The controller's tables are built again only when its configuration changed
		try {
			// A stored configuration cannot change, so it is rebuilt on every call. For the live
			// configuration, the rebuild is skipped while it compares equal to the one last shown,
			// and any exception during the comparison falls through to a rebuild.
			if (persistentConfiguration == null && Serialization.equals(shown, controller.getDeviceConfiguration())) {
				return;
			}
		} catch (Exception e) {
		}
		// reload can run many times, so the old header, buttons and tabs are removed before new
		// ones are added.
		removeAll();
		setLayout(new BorderLayout());

		RTZ32_ControllerConfiguration configuration;
		if (persistentConfiguration != null) {
			// The shared configuration panels take a whole controller configuration, so the stored
			// rtz32 part is put into a fresh one; without a stored part, the wrapper keeps its
			// default rtz32.
			configuration = new RTZ32_ControllerConfiguration();
			if (persistentConfiguration.configuration != null) {
				configuration.rtz32 = persistentConfiguration.configuration;
			}
			add(getPanelHeader(), BorderLayout.NORTH);
		} else {
			// The tabs receive the clone, while shown keeps the controller's own object for the
			// next equality check.
			configuration = (RTZ32_ControllerConfiguration) Serialization.clone(controller.getDeviceConfiguration());
			shown = controller.getDeviceConfiguration();
		}
		if (mode == SEND_MODE.PREVIEW) {
			FlatButton buttonSave = new FlatButton(Shared.getMessage("&Save version"));
			buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
			buttonSave.addActionListener(evt -> saveVersion());
			FlatPanel panelButtons = new FlatPanel();
			panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelButtons.add(buttonSave);
			add(panelButtons, BorderLayout.NORTH);
		}

		FlatTabbedPane tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);
		tabbedPane.addTab(Shared.getMessage("Tables"), new RTZ32_PanelConfiguration_Tables(controller, configuration));
		// Null entries and empty programs get no tab. For example, programs [1, null, 3 empty, 4]
		// give the tabs Tables, 1 and 4.
		for (RTZ32_Configuration_Program program : configuration.rtz32.programs) {
			if (program != null && !program.isEmpty()) {
				tabbedPane.addTab(" " + program.number + " ", new RTZ32_PanelConfiguration_Programs_Program(configuration, program.number));
			}
		}
		add(tabbedPane, BorderLayout.CENTER);
		// The components change after the panel may already be visible, so layout and painting
		// must be requested again.
		revalidate();
		repaint();
	}

	private FlatTableInput getPanelHeader() {
		// Each field is found again by its translated label, and a missing metadata value shows as
		// an empty text; the action is itself a message key and is translated.
		FlatTableInput table = new FlatTableInput(200);
		table.addTextField(Shared.getMessage("Date"), 24);
		table.addTextField(Shared.getMessage("User"), 24);
		table.addTextField(Shared.getMessage("Action"), 24);
		table.addTextField(Shared.getMessage("Description"), 24);
		table.setValue(Shared.getMessage("Date"),
				persistentConfiguration.datetime != null ? ArticSwingUtils.DataMapping.getDateString(persistentConfiguration.datetime) : "");
		table.setValue(Shared.getMessage("User"), persistentConfiguration.username != null ? persistentConfiguration.username : "");
		table.setValue(Shared.getMessage("Action"), persistentConfiguration.action != null ? Shared.getMessage(persistentConfiguration.action) : "");
		table.setValue(Shared.getMessage("Description"), persistentConfiguration.description != null ? persistentConfiguration.description : "");
		table.setEditable(false);
		// A width of 0 with the table's own height lets the NORTH area stretch it across the panel
		// at its natural height.
		table.setPreferredSize(new Dimension(0, table.getDimensionHeight()));
		return table;
	}

	/** Asks for a description and stores the working copies as a new version. */
	private void saveVersion() {
		String description = JOptionPane.showInputDialog(this, Shared.getMessage("Description"), Shared.getMessage("Save version"),
				JOptionPane.PLAIN_MESSAGE);
		// A null result means the dialog was cancelled; an empty description is still saved.
		if (description == null) {
			return;
		}
		// The result may arrive off the event thread, so the toast is shown through invokeLater,
		// and a null result counts as a failure.
		InvokesColorsRTZ32.saveVersion(controller, description).thenAccept(result -> SwingUtilities.invokeLater(() -> {
			if (result != null && result) {
				FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Version saved"), (byte) 0);
			} else {
				FlatToast.showToast(SwingUtilities.getWindowAncestor(this), Shared.getMessage("Version could not be saved"), (byte) 2);
			}
		}));
	}
}
