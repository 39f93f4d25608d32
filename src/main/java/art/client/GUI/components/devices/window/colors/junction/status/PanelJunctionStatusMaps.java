/*
 * Lets the user browse the SVG maps the server keeps for one subcontroller, and upload new ones.
 * Nothing is fetched until the first timer() call. That call requests the list of names on a
 * CompletableFuture pool thread, then returns to the Swing event thread through invokeLater to
 * refill the combo box. Showing a map fetches its bytes off the event thread in the same way
 * before handing them to the SVG panel. The loading flag stops a second list request, and stops
 * the combo box from fetching a map while a list request is pending. A successful upload reloads
 * the names and selects the new file.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.GUI.components.pictures.svg.PanelScaleVectorGraphics;
import art.client.invokes.InvokesColors;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatFileChooser;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.controller.M.M_Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The junction map images (SVG) the controller's server keeps for a subcontroller: a chooser of
 * the map names, the chosen map, and a button that uploads a new map.
 */
public class PanelJunctionStatusMaps extends FlatPanel {

	private M_Controller controller = null;
	private int subcontrollerNumber = 0;
	private FlatComboBox comboMaps = null;
	private FlatButton buttonUpload = null;
	private PanelScaleVectorGraphics panelMap = null;
	/**
	 * Becomes true only once a list of names has come back. From then on, timer() does nothing.
	 */
	private boolean loaded = false;
	private boolean loading = false;

	public PanelJunctionStatusMaps(M_Controller controller, int subcontrollerNumber) {
		this.controller = controller;
		this.subcontrollerNumber = subcontrollerNumber;
		initialise();
	}

	/** The first tick loads the list of maps (off the event thread). */
	public void timer() {
		if (!loaded && !loading) reloadMaps(null);
	}

	private void reloadMaps(String select) {
		loading = true;
		// Both flags and the combo box are changed only inside invokeLater, because Swing
		// components belong to the event thread.
		CompletableFuture.supplyAsync(() -> InvokesColors.listMaps(controller, subcontrollerNumber)).thenAccept(names -> SwingUtilities.invokeLater(() -> {
			loading = false;
			loaded = true;
			// The flag is already false here, so the action events fired while refilling the list
			// may also trigger showSelectedMap().
			comboMaps.removeAllItems();
			if (names != null) {
				for (String name : names) comboMaps.addItem(name);
			}
			// Selects the name just uploaded. If the server's list does not hold it, the selection
			// is left as it is.
			if (select != null) comboMaps.setSelectedItem(select);
			showSelectedMap();
		}));
	}

	private void showSelectedMap() {
		final Object name = comboMaps.getSelectedItem();
		if (name == null) {
			// With no selection, the map panel is reloaded with an empty array.
			panelMap.reload(new byte[0]);
			return;
		}
		// The selected name is read on the event thread before the request starts, so a later
		// change in the combo box does not alter which map this request fetches.
		CompletableFuture.supplyAsync(() -> InvokesColors.getMap(controller, subcontrollerNumber, name.toString()))
				.thenAccept(data -> SwingUtilities.invokeLater(() -> panelMap.reload(data)));
	}

	private void uploadMap() {
		try {
			// The file chooser opens in the process's working directory, or "." if that property
			// is unset.
			FlatFileChooser filechooser = new FlatFileChooser(System.getProperty("user.dir", "."));
			filechooser.setDialogTitle(Shared.getMessage("Open file"));
			filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileNameExtensionFilter filter = new FileNameExtensionFilter(Shared.getMessage("SVG files"), "svg");
			filechooser.addChoosableFileFilter(filter);
			filechooser.setFileFilter(filter);
			if (filechooser.showDialog(this, Shared.getMessage("Select file")) == JFileChooser.APPROVE_OPTION) {
				File file = filechooser.getSelectedFile();
				byte[] data = Files.readAllBytes(file.toPath());
				String name = file.getName();
				// Only a present true result counts as success. An empty result or false shows the
				// error dialog instead.
				Optional<Boolean> result = InvokesColors.addMap(controller, name, data);
				if (result.isPresent() && result.get()) {
					reloadMaps(name);
				} else {
					FlatDialog.showDialog(SwingUtilities.getRoot(this), Shared.getMessage("Error"), Shared.getMessage("The map could not be uploaded"), true, (byte) 2);
				}
			}
		} catch (Exception exception) {
			// A failure while reading the file or sending it is shown in a dialog with the
			// exception.
			FlatDialog.showDialog(SwingUtilities.getRoot(this), Shared.getMessage("Error"), exception, true, (byte) 0);
		}
	}

	private void initialise() {
		comboMaps = new FlatComboBox();
		comboMaps.addActionListener(e -> {
			if (!loading) showSelectedMap();
		});
		buttonUpload = new FlatButton(Shared.getMessage("&Upload map"));
		// The button is as wide as its label text and 28 pixels high.
		buttonUpload.setPreferredSize(new Dimension(buttonUpload.getStringWidth(), 28));
		buttonUpload.addActionListener(e -> uploadMap());
		FlatPanel panelTop = new FlatPanel();
		panelTop.setLayout(new BorderLayout());
		panelTop.add(comboMaps, BorderLayout.CENTER);
		panelTop.add(buttonUpload, BorderLayout.EAST);
		panelTop.setRaisedBorder(0, 0, 1, 0);
		panelMap = new PanelScaleVectorGraphics();
		setLayout(new BorderLayout());
		add(panelTop, BorderLayout.NORTH);
		add(panelMap, BorderLayout.CENTER);
	}
}
