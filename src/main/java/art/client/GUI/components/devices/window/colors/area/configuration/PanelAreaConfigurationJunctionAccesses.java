/*
 * Edits the accesses of one junction. A vertical split holds a tab per access at the top and the
 * junction's "Accesses" SVG map at the bottom. A reload fetches the map through InvokesColorsArea
 * for the Area device of the enclosing WindowArea. It then scans the map for access elements
 * belonging to the junction's controller and subcontroller, appends any missing accesses to the
 * junction's laccess list, and rebuilds the tabs in number order. While editing, selecting the
 * panel adds a Map button to the window's menu, which uploads a chosen SVG file as the new map;
 * deselecting removes that button.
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
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationAccess;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.utils.ArticScalableVectorGraphics;
import art.library.utils.resources.Resources;

import com.kitfox.svg.SVGElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PanelAreaConfigurationJunctionAccesses extends FlatPanel {
	private AreaConfigurationArea areaConfiguration = null;
	private AreaConfigurationJunction junctionConfiguration = null;
	private FlatPanel tabPanel = null;
	private PanelScaleVectorGraphics panelMap = null;
	private FlatTableInput table1 = null;
	private FlatSplitPane splitPane = null;
	private FlatTabbedPane tabbedPane = null;
	private FlatButton buttonMap = null;
	private boolean editing = false;
	private boolean selected = false;

	public PanelAreaConfigurationJunctionAccesses(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration = junctionConfiguration;
		this.editing = editing;
		
		initialise();
		reload(areaConfiguration, junctionConfiguration, editing);
	}

	public void selection(boolean value) {
		selected = value;
		
		if (value) {
			selectionInternal();
		}
		else {
			deselectionInternal();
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

	private void selectionInternal() {
		try {
			// The map and tabs are fetched again only when panelMap reports it is not valid; a
			// valid panel keeps its current diagram.
			if (panelMap.isValid() == false) {
				panelMap.reload(getMap("Accesses"));
				reloadAccesses();
			}
		}
		catch (Exception ex) {
			//Nothing
		}

		try {
			if (editing) {
				// If the panel is not yet inside a FlatWindow, the cast or the null root throws
				// and the catch leaves the menu unchanged. Each selection while editing adds a
				// separator before the button.
				FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);

				window.addButtonSeparator();
				window.addButtonMenu(buttonMap);
				window.revalidate();
			}
		}
		catch (Exception ex) {
			//Nothing
		}

	}

	private void deselectionInternal() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);

			// Failures, for example when there is no FlatWindow root yet, are ignored.
			window.removeComponentMenu(buttonMap);
		}
		catch (Exception ex) {
			//Nothing
		}

	}

	public void reload(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration = junctionConfiguration;
		this.editing = editing;

		// The button is removed before the reload so that the selectionInternal call at the end
		// adds it back according to the new editing flag.
		deselectionInternal();
		
		try {
			// getMap returns an empty array on any failure, and reloadAccesses still runs after
			// the map reload unless that reload throws.
			panelMap.reload(getMap("Accesses"));
			reloadAccesses();
		}
		catch (Exception ex) {
			//Nothing to do
		}

		selectionInternal();
		revalidate();
		repaint();
	}

	private void initialise() {
		try {
			// The button is built here but only shown by selectionInternal while editing; clicking
			// it runs the upload for the "Accesses" map.
			buttonMap = new FlatButton(Shared.getMessage("&Map"));
			buttonMap.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map.png"));
			buttonMap.setPreferredSize(new Dimension(buttonMap.getStringWidth(), 0));
			buttonMap.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setMap("Accesses");
				}
			});
			
			splitPane = new FlatSplitPane();
			tabPanel = new FlatPanel();
			tabbedPane = new FlatTabbedPane();

			tabPanel.setLayout(new BorderLayout());
			// Zero minimum and preferred sizes let the split pane shrink either side;
			// reloadAccesses later sets the top pane's preferred height.
			tabPanel.setMinimumSize(new Dimension(0, 0));
			tabPanel.setPreferredSize(new Dimension(0, 0));
			tabPanel.add(tabbedPane, BorderLayout.CENTER);
			tabPanel.setMinimumSize(new Dimension(0, 0));
			tabPanel.setPreferredSize(new Dimension(0, 0));
			
			FlatPanel mapPanel = new FlatPanel();
			
			mapPanel.setLayout(new BorderLayout());
			
			panelMap = new PanelScaleVectorGraphics();
			mapPanel.add(panelMap, BorderLayout.CENTER);
			mapPanel.setMinimumSize(new Dimension(0, 0));
			mapPanel.setPreferredSize(new Dimension(0, 0));

			// Tabs sit on top and the map below, and the divider can collapse either side in one
			// click.
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setOneTouchExpandable();
			splitPane.changeDividerSize(16);
			splitPane.setTopComponent(tabPanel);
			splitPane.setBottomComponent(mapPanel);

			setLayout(new BorderLayout());
			add(splitPane, BorderLayout.CENTER);
		}
		catch (Exception ex) {
			//Nothing to do
		}
	}
	
	private void reloadAccesses() {

		try {
			// Tabs are cleared first so that each rebuild does not duplicate them.
			tabbedPane.removeAll();

			// Only elements carrying an art.controller.access attribute are considered.
			List<SVGElement> lelement = ArticScalableVectorGraphics.getElementsWithAttribute(panelMap.getDiagram(), "art.controller.access");
			
			for (SVGElement element: lelement) {
				try {
					String controller = ArticScalableVectorGraphics.getAttributeString(element, "art.device");
					// A missing or non-numeric subcontroller or group attribute throws here and
					// skips only that element.
					int subcontroller = Integer.parseInt(ArticScalableVectorGraphics.getAttributeString(element, "art.controller.subcontroller"));
					int group = Integer.parseInt(ArticScalableVectorGraphics.getAttributeString(element, "art.controller.group"));
					
					// An element counts only when its device matches the junction's controller,
					// ignoring case, and its subcontroller number is equal.
					if ((junctionConfiguration.controller.equalsIgnoreCase(controller)) && (junctionConfiguration.subcontroller == subcontroller)) {
						// The access attribute is read as a double and truncated, so 2.0 gives
						// access 2.
						int access = (int)ArticScalableVectorGraphics.getAttributeDouble(element, "art.controller.access");

						// Only positive numbers not yet in laccess are added, so loading the same
						// map again adds nothing. For example, a map showing accesses 1 and 2 with
						// only 1 configured appends access 2.
						if ((access > 0) && (junctionConfiguration.getAccess(access) == null)) {
							AreaConfigurationAccess accessConfiguration = new AreaConfigurationAccess(access);
							
							junctionConfiguration.laccess.add(accessConfiguration);
						}
					}
				}
				catch (Exception ex) {
					//Nothing to do
				}
			}
		}
		catch (Exception ex) {
			//Nothing to do
		}


		try {
			// Sorting laccess in place by number, ascending, fixes the tab order and also the
			// stored order of the junction's list.
			Collections.sort(junctionConfiguration.laccess, new Comparator<AreaConfigurationAccess>() {
				public int compare(AreaConfigurationAccess o1, AreaConfigurationAccess o2) {
					if (o1.number < o2.number) {
						return -1;
					}
					if (o1.number > o2.number) {
						return 1;
					}
					return 0;
				}
			});

			for (AreaConfigurationAccess access: junctionConfiguration.laccess) {
				PanelAreaConfigurationJunctionAccess panelAreaConfigurationJunctionAccess = new PanelAreaConfigurationJunctionAccess(areaConfiguration, junctionConfiguration, access, editing);
				
				// Each pass overwrites the preferred height, so the last access panel's table
				// height plus 36 decides how tall the top pane wants to be.
				tabPanel.setPreferredSize(new Dimension(0, panelAreaConfigurationJunctionAccess.getHeight() + 36));
				// Each tab is titled with its access number.
				tabbedPane.addTab("" + access.number, panelAreaConfigurationJunctionAccess);
			}
		}
		catch (Exception ex) {
			//Nothing to do
		}
	}

	private byte[] getMap(String name) {
		try {
			// The Area device comes from the enclosing WindowArea; if the root is another kind of
			// window or the fetch fails, an empty array is returned.
			WindowArea window = (WindowArea) SwingUtilities.getRoot(this);
			Area area = (Area) window.getDevice();
		
			return InvokesColorsArea.getMap(area, junctionConfiguration.identifier, name);
		}
		catch (Exception ex) {
			return new byte[] { };
		}
	}

	private void setMap(String name) {
		try {
			// The chooser opens in the user.dir directory, or "." when that property is not set.
			FlatFileChooser filechooser = new FlatFileChooser(System.getProperty("user.dir", "."));
	  
			filechooser.setDialogTitle(Shared.getMessage("Open file"));
			filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
  
			// Only files with the .svg extension are offered.
			final FileNameExtensionFilter filter = new FileNameExtensionFilter(Shared.getMessage("SVG files"), "svg", "svg");
  
			filechooser.addChoosableFileFilter(filter);
			filechooser.setFileFilter(filter);
  
			int returnValue = filechooser.showDialog(this, Shared.getMessage("Select file"));
  
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				try {
					File file = filechooser.getSelectedFile();
					byte[] data = Files.readAllBytes(Paths.get(file.getPath()));
					WindowArea window = (WindowArea) SwingUtilities.getRoot(this);
					Area area = (Area) window.getDevice();
					// The map panel and tabs are refreshed from the local bytes only when addMap
					// reports success, so a refused upload leaves the display as it was.
					boolean result = InvokesColorsArea.addMap(area, junctionConfiguration.identifier, name, data);
					
					if (result) {
						panelMap.reload(data);
						reloadAccesses();
					}
				}
          		catch (Exception ex) {
          			// Errors while reading the file or uploading it are shown in an error dialog;
          			// failures of the chooser itself are swallowed by the outer catch.
          			FlatDialog.showDialog(null, Shared.getMessage("Error"), ex, true, (byte) 0);           
          		}
        	}
		}
		catch (Exception ex) {
			//Nothing to do
		}
	}
	

}
