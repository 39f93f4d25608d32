/*
 * Shows the trolley part of an RTZ32 area configuration as a tabbed panel of seven sub-panels that
 * all share one AreaRTZConfigurationManager. Selection, reload, edit and timer calls made on this
 * panel are passed on to the tabs, and only the visible tab is selected or deselected. saveChanges
 * writes through the manager and reloads every tab on success. The fill methods turn
 * semicolon-separated CSV rows, each with one header row, into stops, physical detectors and then
 * logical detectors. Stops and physical detectors must be filled before logical ones, because
 * logical detectors look up physical detectors by number.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.AreaRTZConfigurationManager;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.common.IConfigurationManagementSubscriber;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.SAEdata.RTZ32_Area_PanelConfigurationTrolleySAEData;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.approachtimes.RTZ32_Area_PanelConfigurationTrolleyApproachTimes;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.detectors.RTZ32_Area_PanelConfigurationTrolleyPhysicalDetectors;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.lines.RTZ32_Area_PanelConfigurationTrolleyLinesAlternative;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds.RTZ32_Area_PanelConfigurationTrolleySpeeds;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.speeds.itineraries.RTZ32_Area_PanelConfigurationTrolleyItineraries;
import art.client.GUI.components.devices.window.colors.area_rtz.configuration.trolley.tabs.stops.RTZ32_Area_PanelConfigurationTrolleyStops;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToast;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Logical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Physical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Stop;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Trolley_Detector;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * 
 * Configuration panel for the trolley section of an RTZ32 Area device.
 *
 */
public class RTZ32_Area_PanelConfigurationTrolley extends ArticFlatPanel
		implements IConfigurationManagementSubscriber {

	/**
	 * Built in the constructor before initialise runs, because every tab constructor receives it;
	 * the manager is given both the area and this panel.
	 */
	private final AreaRTZConfigurationManager configurationManager;

	/**
	 * Tabs in the order they were added, which is also their tab order; index 0 is the tab
	 * selected first, and reload, edit and timer walk this list.
	 */
	private final List<ArticFlatPanel> lAbstractTrolleyPanels = new ArrayList<>();

	/**
	 * The tab last told it was selected, swapped by the change listener; the null checks guard
	 * calls that reach it before it is set.
	 */
	private ArticFlatPanel selectedPanel;

	private FlatTabbedPane tabbedPane;

	public RTZ32_Area_PanelConfigurationTrolley(RTZ32_Area area) {
		configurationManager = AreaRTZConfigurationManager.getConfigurationManagerInstance(area, this);
		initialise();
	}

	/**
	 * Initialises this panel by creating the tabbed panes and their content
	 */
	private void initialise() {

		/* Creating panels and adding them to list */
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleyLinesAlternative(configurationManager));
		// Adding to this list does not show anything yet; the tabs appear only when the forEach
		// below adds them to the tabbed pane.
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleyPhysicalDetectors(configurationManager));
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleyStops(configurationManager));
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleyItineraries(configurationManager));
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleySpeeds(configurationManager));
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleyApproachTimes(configurationManager));
		lAbstractTrolleyPanels.add(new RTZ32_Area_PanelConfigurationTrolleySAEData(configurationManager));

		/* Tabbed pane setup and creation */
		tabbedPane = new FlatTabbedPane();
		tabbedPane.allowTitleChange(false);

		// Tab titles are read by reflection through getTabName, since the list only knows the
		// ArticFlatPanel type, so every tab class needs a getTabName method that returns a String.
		lAbstractTrolleyPanels.forEach((panel) -> {
			tabbedPane.addTab(
					(String) ArticSwingUtils.Reflection.getValueOpt("getTabName", panel).get(),
					panel
			);
		});

		/*
		 * When exiting a panel, it is unselected and then, when entering a new one, it
		 * is selected.
		 */
		tabbedPane.addChangeListener((stateChanged) -> {
			// The old tab is deselected before selectedPanel is reassigned; after reassignment
			// this call would reach the new tab instead.
			deselection();
			selectedPanel = (ArticFlatPanel) tabbedPane.getTab(tabbedPane.getSelectedIndex()).componente;
			selectedPanel.selection();
		});
		// Set after the listener is added, and selection() is called only once the pane is laid
		// out, so the first tab starts selected.
		selectedPanel = (ArticFlatPanel) tabbedPane.getTab(0).componente;

		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		selectedPanel.selection();
	}

	/**
	 * Saves the pending configuration changes, if any, and notifies the user of the result.
	 */
	public void saveChanges() {
		boolean hasChanges = configurationManager.hasChanges();

		// With no pending changes the method returns without saving, showing a toast or reloading.
		if (!hasChanges)
			return;

		boolean result = configurationManager.saveChanges();

		if (result) {
			FlatToast.showToast(
					SwingUtilities.getWindowAncestor(this), 
					Shared.getMessage("Changes succesfully saved"), 
					(byte) 0
			);
			// Reloading after a successful save makes every tab show the configuration the manager
			// now holds.
			reload();
		} else {
			FlatToast.showToast(
					(Window) getParentWindow().get(), 
					Shared.getMessage("Changes could not be saved"),
					(byte) 2);
		}

	}

	@Override
	public void selection() {
		// Deselecting and then selecting the same tab lets it run its leave and enter handling
		// again when this panel is shown.
		deselection();

		if (selectedPanel != null)
			selectedPanel.selection();

	}

	@Override
	public void deselection() {
		if (selectedPanel != null)
			selectedPanel.deselection();
	}

	@Override
	public void reload() {
		for (ArticFlatPanel panel : lAbstractTrolleyPanels) {
			panel.reload();
		}
	}

	@Override
	public void edit(boolean value) {
		// Edit mode is switched on or off for every tab, not only the one on screen.
		lAbstractTrolleyPanels.forEach((panel) -> {
			panel.edit(value);
		});
	}

	@Override
	public void timer() {
		// Each tab gets the periodic timer call, including tabs that are not visible.
		lAbstractTrolleyPanels.forEach(ArticFlatPanel::timer);
	}

	@Override
	public void configurationChanged(AreaRTZConfigurationManager configurationManager) {
		// Any change the manager reports makes every tab reload.
		reload();
	}
	
	/**
	 * Imports stops, physical and logical detectors from CSV files into the working configuration.
	 */
	private void fillJson() {
		// Reads four CSV files as ISO-8859-1 text and builds a fresh configuration. The working
		// configuration is changed only by the last four assignments, so an exception from reading
		// or filling is printed and leaves the working configuration as it was.
		try {
			List<String> linesStops = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\excel datos\\Listado de Paradas tranvia.csv").toPath(), StandardCharsets.ISO_8859_1);
			List<String> linesLogicalDetectorsS1 = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\excel datos\\detectores logicos S1.csv").toPath(), StandardCharsets.ISO_8859_1);
			List<String> linesLogicalDetectorsS2 = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\excel datos\\detectores logicos S2.csv").toPath(), StandardCharsets.ISO_8859_1);
			List<String> linesPhysicalDetectors = Files.readAllLines(new File("C:\\Users\\operator\\Desktop\\excel datos\\detectores fisicos.csv").toPath(), StandardCharsets.ISO_8859_1);
			RTZ32_AreaConfiguration configuration = new RTZ32_AreaConfiguration();
			
			configuration.trolley = new RTZ32_AreaConfiguration_Trolley();
			// The lines list is taken from the first RTZ32_Area device in the model; the field
			// holds that same list object, so clearing the direction controllers in the fill
			// methods acts on objects that device also holds.
			configuration.trolley.lines = ((RTZ32_Area)Shared.model.modelDevices.getDevices(RTZ32_Area.class.getName()).get(0)).getDeviceConfiguration().trolley.lines;
			
			fillStops(linesStops, configuration);
			fillPhysicalDetectors(linesPhysicalDetectors, configuration);
			// Logical detectors come after physical ones because they resolve column 4 against
			// configuration.trolley.physicalDetectors.
			fillLogicalDetectorsS1(linesLogicalDetectorsS1, configuration);
			fillLogicalDetectorsS2(linesLogicalDetectorsS2, configuration);
			
			configurationManager.getWorkingConfiguration().trolley.lines = configuration.trolley.lines;
			configurationManager.getWorkingConfiguration().trolley.logicalDetectors = configuration.trolley.logicalDetectors;
			configurationManager.getWorkingConfiguration().trolley.stops = configuration.trolley.stops;
			configurationManager.getWorkingConfiguration().trolley.physicalDetectors = configuration.trolley.physicalDetectors;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works in three passes over the rows after the header. It collects the distinct controller
	 * numbers from column 2 in first-seen order, creates one direction1 controller entry for each,
	 * and then adds a logical detector to the entry matching its row. For example, controller
	 * values 12, 12 and 7 produce two entries, 12 then 7, with two detectors under 12 and one
	 * under 7.
	 */
	public void fillLogicalDetectorsS1(List<String> linesLogicalDetectorsS1, RTZ32_AreaConfiguration configuration) throws NumberFormatException {
		
		boolean first = true;
		Set<String> controllers = new LinkedHashSet<>();
		for(String line : linesLogicalDetectorsS1) {
			if(first) {
				first = false;
				continue;
			}
			
			controllers.add(line.split(";")[2]);
		}
		
		Map<String, RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> mapControllersS1 = new HashMap<>();
		// Clearing first means that running the import again replaces the direction1 controllers
		// instead of adding to them.
		configuration.trolley.lines.get(0).direction1.controllers.clear();
		for(String val : controllers) {
			RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller rt = new RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller();
			// The number is matched against each RTZ32_Controller device's information number as a
			// string; if none matches, findAny().get() throws NoSuchElementException, which ends
			// the whole import.
			rt.controller = (Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).stream().filter((ctr) -> String.valueOf(ctr.getDeviceInformation().number).equals(val)).findAny().get()).getIdentifier();
			configuration.trolley.lines.get(0).direction1.controllers.add(rt);
			mapControllersS1.put(val, rt);
		}
		
		first = true;
		for(String line : linesLogicalDetectorsS1) {
			if(first) {
				first = false;
				continue;
			}
			
			RTZ32_AreaConfiguration_Logical_Detector l_detector = new RTZ32_AreaConfiguration_Logical_Detector();
			
			String detector_type = line.split(";")[3];
			// Column 3 is compared with the names of type codes 0 to 7; a name that matches none
			// leaves detectorType at its default.
			for(byte i=0; i<8; i++) {
				final byte dt = i;
				if(RTZ32_Realtime_Impulse_Trolley_Detector.getName(i).equals(detector_type))
					ArticSwingUtils.doTry(false, () -> l_detector.detectorType = dt);
			}
			
			// Integer.valueOf is called outside doTry, so a non-numeric column 4 throws the
			// declared NumberFormatException.
			final int p_detectorNumber = Integer.valueOf(line.split(";")[4]);
			ArticSwingUtils.doTry(false, () -> l_detector.physicalDetector = configuration.trolley.physicalDetectors.stream().filter((val) -> val.number.intValue()==p_detectorNumber).findAny().get().identifier);
			ArticSwingUtils.doTry(false, () -> l_detector.location = line.split(";")[6]);
			// Column 5 is the description and column 6 the location.
			ArticSwingUtils.doTry(false, () -> l_detector.description = line.split(";")[5]);
			
			// This lookup finds an entry for every row, because the first pass collected each
			// row's column 2.
			mapControllersS1.get(line.split(";")[2]).logicalDetectors.add(l_detector);
		}
		int p =0;
	}
	
	/**
	 * Same three passes as the S1 method, but it clears and fills direction2 of the first line.
	 */
	public void fillLogicalDetectorsS2(List<String> linesLogicalDetectorsS2, RTZ32_AreaConfiguration configuration) throws NumberFormatException {
		boolean first = true;
		Set<String> controllers = new LinkedHashSet<>();
		for(String line : linesLogicalDetectorsS2) {
			if(first) {
				first = false;
				continue;
			}
			
			controllers.add(line.split(";")[2]);
		}
		
		Map<String, RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller> mapControllersS2 = new HashMap<>();
		// Clearing direction2 here leaves the direction1 controllers built by the S1 method
		// untouched.
		configuration.trolley.lines.get(0).direction2.controllers.clear();
		for(String val : controllers) {
			RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller rt = new RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller();
			rt.controller = (Shared.model.modelDevices.getDevices(RTZ32_Controller.class.getName()).stream().filter((ctr) -> String.valueOf(ctr.getDeviceInformation().number).equals(val)).findAny().get()).getIdentifier();
			configuration.trolley.lines.get(0).direction2.controllers.add(rt);
			mapControllersS2.put(val, rt);
		}
		
		first = true;
		for(String line : linesLogicalDetectorsS2) {
			if(first) {
				first = false;
				continue;
			}
			
			RTZ32_AreaConfiguration_Logical_Detector l_detector = new RTZ32_AreaConfiguration_Logical_Detector();
			
			String detector_type = line.split(";")[3];
			for(byte i=0; i<8; i++) {
				final byte dt = i;
				if(RTZ32_Realtime_Impulse_Trolley_Detector.getName(i).equals(detector_type))
					ArticSwingUtils.doTry(false, () -> l_detector.detectorType = dt);
			}
			
			final int p_detectorNumber = Integer.valueOf(line.split(";")[4]);
			ArticSwingUtils.doTry(false, () -> l_detector.physicalDetector = configuration.trolley.physicalDetectors.stream().filter((val) -> val.number.intValue()==p_detectorNumber).findAny().get().identifier);
			ArticSwingUtils.doTry(false, () -> l_detector.location = line.split(";")[6]);
			ArticSwingUtils.doTry(false, () -> l_detector.description = line.split(";")[5]);
			
			mapControllersS2.get(line.split(";")[2]).logicalDetectors.add(l_detector);
		}
	}
	
	/**
	 * Builds one physical detector per row after the header: column 0 is the number, column 1 the
	 * location, column 5 the installation date and column 6 the distance.
	 */
	public void fillPhysicalDetectors(List<String> linesPhysicalDetectors, RTZ32_AreaConfiguration configuration) {
		boolean first = true;
		for(String line : linesPhysicalDetectors) {
			if(first) {
				first = false;
				continue;
			}
			
			RTZ32_AreaConfiguration_Physical_Detector p_detector = new RTZ32_AreaConfiguration_Physical_Detector();
			
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// Column 5 holds the installation date as "dd/MM/yyyy HH:mm". A value that does
				// not parse leaves installationDate at its default.
				Date parsedDate = dateFormat.parse(line.split(";")[5]);
				// getTime gives epoch milliseconds, and that is the form stored in
				// installationDate.
				final long timestmap = parsedDate.getTime();
				ArticSwingUtils.doTry(false, () -> p_detector.installationDate = timestmap);
			} catch(Exception e) {}
			ArticSwingUtils.doTry(false, () -> p_detector.number = Integer.valueOf(line.split(";")[0]));
			// The identifier is the current time in milliseconds, and the log detector number from
			// column 0 is what logical detectors use to find it.
			ArticSwingUtils.doTry(false, () -> p_detector.identifier = System.currentTimeMillis());
			ArticSwingUtils.doTry(false, () -> p_detector.location = line.split(";")[1]);
			// The comma decimal separator is turned into a point before parsing, so a distance
			// written as 12,5 becomes 12.5.
			ArticSwingUtils.doTry(false, () -> p_detector.detectorDistance = Double.valueOf(line.split(";")[6].replace(",", ".")));
			
			configuration.trolley.physicalDetectors.add(p_detector);
			// Pause so that the next detector gets a different time based identifier
			ArticSwingUtils.sleep(5L);
		}
	}
	
	/**
	 * Builds one stop per row after the header, taking number, name, location, length, stop time
	 * and annotations from columns 0 to 5.
	 */
	public void fillStops(List<String> linesStops, RTZ32_AreaConfiguration configuration) {
		boolean first = true;
		for(String line : linesStops) {
			if(first) {
				first = false;
				continue;
			}

			// The row is split once and the fields array is shared by the six lambdas below.
			String fields[] = line.split(";");

			RTZ32_AreaConfiguration_Trolley_Stop stop = new RTZ32_AreaConfiguration_Trolley_Stop();
			ArticSwingUtils.doTry(false, () -> stop.number = Integer.valueOf(fields[0]));
			ArticSwingUtils.doTry(false, () -> stop.name = fields[1]);
			ArticSwingUtils.doTry(false, () -> stop.location = fields[2]);
			// Length and stop time are parsed as whole numbers, so a value with decimals is not
			// read as an integer.
			ArticSwingUtils.doTry(false, () -> stop.length = Integer.valueOf(fields[3]));
			ArticSwingUtils.doTry(false, () -> stop.stopTime = Integer.valueOf(fields[4]));
			ArticSwingUtils.doTry(false, () -> stop.annotations = fields[5]);

			configuration.trolley.stops.add(stop);
		}
	}

}
