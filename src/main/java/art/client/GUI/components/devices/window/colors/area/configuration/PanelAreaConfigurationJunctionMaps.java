/*
 * Shows a junction's SVG map and, while editing, lets the user upload a replacement. The map is
 * fetched from the area server only when the panel is first selected. selection finds the
 * top-level window, takes the Map button off its menu, and when selected loads the map if none is
 * shown and adds the button back if editing. The area device comes from the root window, which
 * must implement WindowArea, while the menu calls need it to be a FlatWindow. An upload reads the
 * chosen file, sends it, and redraws only when the server accepts it.
 */
package art.client.GUI.components.devices.window.colors.area.configuration;

import art.client.GUI.components.devices.window.colors.area.WindowArea;
import art.client.GUI.components.pictures.svg.PanelScaleVectorGraphics;
import art.client.invokes.InvokesColorsArea;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatFileChooser;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The map of the junction (SVG kept by the area server under the name "Junction"). While editing,
 * the window menu gets a Map button that uploads a new one.
 */
public class PanelAreaConfigurationJunctionMaps extends FlatPanel {

	/**
	 * The name under which this junction's map is stored on and fetched from the area server.
	 */
	private static final String MAP_NAME = "Junction";

	private AreaConfigurationJunction junctionConfiguration = null;
	private PanelScaleVectorGraphics panelMap = null;
	private FlatButton buttonMap = null;
	private boolean editing = false;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionMaps(AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.junctionConfiguration = junctionConfiguration;
		this.editing = editing;
		initialise();
	}

	/** The map is read when the tab is first shown inside the area window. */
	public void selection(boolean value) {
		selected = value;
		// Any failure, such as a root that is not a FlatWindow because the panel is not yet in
		// one, is ignored and leaves the menu unchanged.
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			// The button is removed on every call, so repeated selections never add it twice and
			// deselection takes it away.
			window.removeComponentMenu(buttonMap);
			if (value) {
				// The map is loaded only while no diagram is shown, so switching tabs does not
				// fetch it again.
				if (panelMap.getDiagram() == null) panelMap.reload(getMap());
				if (editing) {
					window.addButtonSeparator();
					window.addButtonMenu(buttonMap);
				}
				window.revalidate();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void selection() {
		selection(true);
	}

	@Override
	public void deselection() {
		selection(false);
	}

	private Area getArea() {
		// Fails if the root window is not a WindowArea. Both callers catch this and show an error
		// dialog.
		WindowArea window = (WindowArea) SwingUtilities.getRoot(this);
		return (Area) window.getDevice();
	}

	private byte[] getMap() {
		try {
			return InvokesColorsArea.getMap(getArea(), junctionConfiguration.identifier, MAP_NAME);
		} catch (Exception ex) {
			FlatDialog.showDialog(SwingUtilities.getRoot(this), Shared.getMessage("Error"), ex, true, (byte) 0);
			// On failure the error is shown and an empty array is returned, so the map panel is
			// reloaded with no data instead of failing.
			return new byte[0];
		}
	}

	private void setMap() {
		try {
			FlatFileChooser filechooser = new FlatFileChooser(System.getProperty("user.dir", "."));
			filechooser.setDialogTitle(Shared.getMessage("Open file"));
			filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileNameExtensionFilter filter = new FileNameExtensionFilter(Shared.getMessage("SVG files"), "svg");
			filechooser.addChoosableFileFilter(filter);
			filechooser.setFileFilter(filter);
			if (filechooser.showDialog(this, Shared.getMessage("Select file")) == JFileChooser.APPROVE_OPTION) {
				File file = filechooser.getSelectedFile();
				byte[] data = Files.readAllBytes(file.toPath());
				// The map is redrawn from the local bytes only when addMap returns true. A false
				// result keeps the old map and shows no message.
				if (InvokesColorsArea.addMap(getArea(), junctionConfiguration.identifier, MAP_NAME, data)) panelMap.reload(data);
			}
		} catch (Exception ex) {
			FlatDialog.showDialog(SwingUtilities.getRoot(this), Shared.getMessage("Error"), ex, true, (byte) 0);
		}
	}

	private void initialise() {
		buttonMap = new FlatButton(Shared.getMessage("&Map"));
		buttonMap.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map.png"));
		// The width is set to the width of the button's text, and the height is given as 0.
		buttonMap.setPreferredSize(new Dimension(buttonMap.getStringWidth(), 0));
		buttonMap.addActionListener(e -> setMap());
		panelMap = new PanelScaleVectorGraphics();
		setLayout(new BorderLayout());
		add(panelMap, BorderLayout.CENTER);
	}
}
