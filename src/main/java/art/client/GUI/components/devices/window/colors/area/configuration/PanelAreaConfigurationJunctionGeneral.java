/*
 * Shows and edits the general settings of one junction in a traffic area, with a table of junction
 * parameters above a scalable SVG map of the junction. The constructor builds the widgets in
 * initialise and then fills them through reload, which can be called again to switch to another
 * junction or editing state. The map bytes are fetched through the WindowArea that holds the
 * panel. In editing mode a Map button is placed in that window's menu so a new SVG can be uploaded
 * and shown. Selection and deselection add and remove that button, and most failures are caught
 * and ignored, leaving the panel partly filled instead of raising an error.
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
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.area.Area;
import art.library.model.devices.colors.area.configuration.AreaConfigurationArea;
import art.library.model.devices.colors.area.configuration.AreaConfigurationJunction;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Panel configuration Colors Area General Junction Configuration
 * 
 */
public class PanelAreaConfigurationJunctionGeneral extends FlatPanel {

	/**
	 * Area configuration whose junction identifiers supply the master-junction choices; it is
	 * replaced on each reload.
	 */
	private AreaConfigurationArea areaConfiguration = null;
	/**
	 * Junction whose fields the table shows and whose identifier keys the map requests.
	 */
	private AreaConfigurationJunction junctionConfiguration = null;
	/**
	 * Shows the junction's General SVG map in the lower half of the split pane.
	 */
	private PanelScaleVectorGraphics panelMap = null;
	
	private FlatTableInput table = null;
	private FlatSplitPane flatSplitPane = null;
	
	/**
	 * Menu button that uploads a new map; it is placed in the window's menu rather than in this
	 * panel, and only in editing mode.
	 */
	private FlatButton buttonMap = null;
	
	/**
	 * When true the table accepts input and selection puts the Map button in the window menu.
	 */
	private boolean editing = false;
	private boolean selected = false;
	
	/**
	 * The fields are assigned here and again in reload. While the panel is not yet inside a
	 * window, SwingUtilities.getRoot returns null, so in this first reload getMap falls back to an
	 * empty array and the menu button is not added.
	 */
	public PanelAreaConfigurationJunctionGeneral(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration  = junctionConfiguration;
		this.editing = editing;
		initialise();
		reload(areaConfiguration, junctionConfiguration, editing);
	}
	
	public void selection(boolean value) {
		selected = value;
		
		if(value) {
			selectionInternal();
		}
		else {
			deselectionInternal();
		}
	}
	
	public void selection() {
		selection(true);
	}
	
	public void deselection() {
		selection(false);
	}	
	
	/**
	 * Reloads the map only while panelMap reports itself not valid in the AWT layout sense, then
	 * in editing mode adds a separator and the Map button to the enclosing FlatWindow's menu. The
	 * check and reload are repeated in the second block, so the button setup is still tried when
	 * the first attempt threw, and it is skipped if the second one throws. Failures, including a
	 * root that is not a FlatWindow, are swallowed.
	 */
	private void selectionInternal() {
		try {
			if(!panelMap.isValid()) panelMap.reload(getMap("General"));
		} catch (Exception e) {}
			
		try {
			if(!panelMap.isValid()) panelMap.reload(getMap("General"));

			if(editing) {
				FlatWindow window = (FlatWindow) SwingUtilities.getRoot(PanelAreaConfigurationJunctionGeneral.this);
				window.addButtonSeparator();
				window.addButtonMenu(buttonMap);
				window.revalidate();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Takes the Map button out of the enclosing window's menu; if the panel has no FlatWindow
	 * root, the exception is ignored and nothing changes.
	 */
	private void deselectionInternal() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(PanelAreaConfigurationJunctionGeneral.this);
			window.removeComponentMenu(buttonMap);
		} catch (Exception e) {}
	}
	
	public void reload(AreaConfigurationArea areaConfiguration, AreaConfigurationJunction junctionConfiguration, boolean editing) {
		this.areaConfiguration = areaConfiguration;
		this.junctionConfiguration  = junctionConfiguration;
		this.editing = editing;
		
		// Removing the button first means the selectionInternal call at the end adds it back once
		// instead of stacking a second copy across reloads.
		deselectionInternal();
		
		try {
			table.setEditable(editing);
			
			// The master-junction combo is re-added here with current options: a blank entry at
			// index 0 followed by the area's junction identifiers, e.g. J1 and J2 give {" ", "J1",
			// "J2"}.
			List<String> ljunction = areaConfiguration.getJunctionsIdentifiers();
			ljunction.add(0, " ");
			String junctions[] = ljunction.toArray(new String[ljunction.size()]);
			
			table.addComboBox(Shared.getMessage("Master junction if dependency"), junctions, 24);
			
			// Values are loaded before the rows are tied to fields. The two split rows use the
			// index variants, which fits the option arrays from initialise where index 0 is the
			// blank choice. Numeric fields are turned into text with "" + first. Any exception
			// here silently skips the remaining rows.
			table.setValue(Shared.getMessage("Used for cycle calculation"), junctionConfiguration.usedForCycleCalculation);
			table.setValueIndex(Shared.getMessage("Split calculation mode"), junctionConfiguration.splitCalculation); 
			table.setValue(Shared.getMessage("Master junction if dependency"), junctionConfiguration.masterJunction);
			table.setValue(Shared.getMessage("Traffic load limit"), "" + junctionConfiguration.trafficLoadLimit);
			table.setValue(Shared.getMessage("Load calculation coefficient"), "" + junctionConfiguration.calculationCoefficient);
			table.setValue(Shared.getMessage("Offset dependency"), junctionConfiguration.offsetDependency);
			table.setValue(Shared.getMessage("Offset dependency parameter"), "" + junctionConfiguration.offsetDependencyParameter);
			table.setValueIndex(Shared.getMessage("Split type"), junctionConfiguration.splitType);
			
			// Each row is then handed the junction object and the name of its field, so the table
			// knows where the row's value belongs.
			table.setField(Shared.getMessage("Used for cycle calculation"), junctionConfiguration, "usedForCycleCalculation");
			table.setFieldIndex(Shared.getMessage("Split calculation mode"), junctionConfiguration, "splitCalculation");
			table.setField(Shared.getMessage("Master junction if dependency"), junctionConfiguration, "masterJunction");
			table.setField(Shared.getMessage("Traffic load limit"), junctionConfiguration, "trafficLoadLimit");
			table.setField(Shared.getMessage("Load calculation coefficient"), junctionConfiguration, "calculationCoefficient");
			table.setField(Shared.getMessage("Offset dependency"), junctionConfiguration, "offsetDependency");
			table.setField(Shared.getMessage("Offset dependency parameter"), junctionConfiguration, "offsetDependencyParameter");
			table.setFieldIndex(Shared.getMessage("Split type"), junctionConfiguration, "splitType");
			
			panelMap.reload(getMap("General"));
		} catch (Exception e) {}
		
		// Re-applies the map and the menu button for the new junction after the table is filled.
		selectionInternal();
		revalidate();
		repaint();
	}
	
	/**
	 * Builds the Map button, the parameter table and a vertical split pane with the table on top
	 * and the map below. The master-junction combo starts empty because its options depend on the
	 * area given to reload.
	 */
	private void initialise() {
		buttonMap = new FlatButton(Shared.getMessage("&Map"));
		buttonMap.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map.png"));
		buttonMap.setPreferredSize(new Dimension(buttonMap.getStringWidth(), 0));
		buttonMap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setMap("General");
			}			
		});
		
		flatSplitPane = new FlatSplitPane();
		
		FlatPanel panelTop = new FlatPanel();
		table = new FlatTableInput(200);
		
		// Each option list starts with a blank entry at index 0, ahead of the real choices.
		String splitCalculation[] = new String[]{
			Shared.getMessage(" "),
			Shared.getMessage("Automatic"),
			Shared.getMessage("Traffic intensity"),
			Shared.getMessage("Traffic load")
		};
		
		String semiactuatedType[] = new String[]{
			Shared.getMessage(" "),
			Shared.getMessage("Single sequence"),
			Shared.getMessage("Multiple sequence")
		};
		
		String splitType[] = new String[]{
				Shared.getMessage(" "),
				Shared.getMessage("Calculated split"),
				Shared.getMessage("Timetable split")
		};
		
		String operationMode[] = new String[]{
			Shared.getMessage(" "),
			Shared.getMessage("Semiactuated"),
			Shared.getMessage("Microregulation"),
			Shared.getMessage("Actuated"),
			Shared.getMessage("Detectors demand")
		};
		
		table.addCheckBox(Shared.getMessage("Used for cycle calculation"),Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
		table.addComboBox(Shared.getMessage("Split calculation mode"), splitCalculation, 24);
		table.addComboBox(Shared.getMessage("Master junction if dependency"), new String[]{}, 24);
		table.addNumericTextField(Shared.getMessage("Traffic load limit"), 0, 100, 24);
		table.addNumericTextField(Shared.getMessage("Load calculation coefficient"), 0, 100, 24);
		table.addCheckBox(Shared.getMessage("Offset dependency"), Shared.getMessage("Yes"), Shared.getMessage("No"), 24);
		table.addNumericTextField(Shared.getMessage("Offset dependency parameter"), -100, 100, 24);
		table.addComboBox(Shared.getMessage("Split type"), splitType, 24);
		
		table.setMeasurementUnits(Shared.getMessage("Traffic load limit"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Offset dependency parameter"), Shared.getMessage("%"), 100, 0);
		table.setMeasurementUnits(Shared.getMessage("Load calculation coefficient"), Shared.getMessage("%"), 100, 0);
		
		table.revalidate();
		// The top panel asks for the table's height plus one pixel, so the divider starts below
		// the last row.
		panelTop.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
		
		panelTop.setLayout(new BorderLayout());
		panelTop.add(table.getScrollPane(), BorderLayout.CENTER);
		
		FlatPanel panelBottom = new FlatPanel();
		
		panelBottom.setLayout(new BorderLayout());		
		panelMap = new PanelScaleVectorGraphics();
		panelBottom.add(panelMap, BorderLayout.CENTER);

		// Zero minimum and preferred sizes let the divider be moved all the way down and give the
		// map only the space the table does not claim.
		panelBottom.setMinimumSize(new Dimension(0, 0));
		panelBottom.setPreferredSize(new Dimension(0, 0));
		
		flatSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        flatSplitPane.setOneTouchExpandable();
        flatSplitPane.changeDividerSize(16);
        flatSplitPane.setTopComponent(panelTop);
        flatSplitPane.setBottomComponent(panelBottom);
        
        setLayout(new BorderLayout());
        add(flatSplitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Fetches the named map of this junction through InvokesColorsArea, using the Area device of
	 * the enclosing WindowArea. If the panel is not inside a WindowArea, its device is not an
	 * Area, or the call throws, it returns an empty array instead.
	 */
	private byte[] getMap(String name) {
		try {
			WindowArea window = (WindowArea) SwingUtilities.getRoot(PanelAreaConfigurationJunctionGeneral.this);
			Area area = (Area) window.getDevice();
			return InvokesColorsArea.getMap(area, junctionConfiguration.identifier, name);
		} catch (Exception e) {};
		
		return new byte[0];
	}
	
	/**
	 * Lets the user pick an SVG file, starting in the working directory, reads all its bytes and
	 * stores them as the junction's General map. The preview is refreshed only when addMap reports
	 * success. Read and upload errors appear in an error dialog, while failures around the chooser
	 * itself are ignored.
	 */
	private void setMap(String name) {
		try {
			FlatFileChooser filechooser = new FlatFileChooser(System.getProperty("user.dir" ,"."));
			filechooser.setDialogTitle(Shared.getMessage("Open file"));
			filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);	
			
			FileNameExtensionFilter filter = new FileNameExtensionFilter(Shared.getMessage("SVG files"), "svg", "svg");
			filechooser.addChoosableFileFilter(filter);
			filechooser.setFileFilter(filter);
			
			int returnValue = filechooser.showDialog(PanelAreaConfigurationJunctionGeneral.this, Shared.getMessage("Select file"));
			
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				try {
					File file = filechooser.getSelectedFile();
					byte data[] = Files.readAllBytes(Paths.get(file.getPath()));
					
					WindowArea window = (WindowArea) SwingUtilities.getRoot(PanelAreaConfigurationJunctionGeneral.this);
					Area area = (Area) window.getDevice();
					
					boolean result = InvokesColorsArea.addMap(area, junctionConfiguration.identifier, "General", data);
					if(result) panelMap.reload(data);
				} catch (Exception exception) {
					FlatDialog.showDialog((JFrame) SwingUtilities.getRoot(PanelAreaConfigurationJunctionGeneral.this), Shared.getMessage("Error"), exception, true, (byte) 0);
				}
			}
		} catch (Exception e) {};
	}
}
