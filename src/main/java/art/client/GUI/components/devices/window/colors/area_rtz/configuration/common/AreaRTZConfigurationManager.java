/*
 * Keeps, for each RTZ32 area, a working copy of its configuration that editing panels change and
 * then either save or discard. Managers are cached by area identifier, so every caller asking for
 * the same area shares one working copy until flushInstances empties the cache. The working copy
 * is a serialization clone of the area's configuration. saveChanges compares it with the original,
 * rejects repeated numbers, and asks before dropping physical detectors that lines still
 * reference. It then passes a clone of the area carrying the working copy to Invokes.saveDevice
 * and, on success, adopts it and notifies subscribers. Subscribers that are Swing components drop
 * out when they are detached from their parent.
 */
package art.client.GUI.components.devices.window.colors.area_rtz.configuration.common;

import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.RTZ32_Area;
import art.library.model.devices.colors.areartz.RTZ32_AreaConfiguration;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Logical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Physical_Detector;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Itinerary;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction;
import art.library.model.devices.colors.areartz.configuration.RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class AreaRTZConfigurationManager {
	// CONSTRUCTOR AND INSTANCE ---------------------------------------------------

	private final RTZ32_Area area;
	/**
	 * This is the configuration that hasChanges compares the working copy with. Both a save and an
	 * undo reset it from the area.
	 */
	private RTZ32_AreaConfiguration originalConfiguration;
	private RTZ32_AreaConfiguration workingConfiguration;
	/**
	 * Subscribers are notified after each successful save, and each one is listed at most once.
	 */
	private final List<IConfigurationManagementSubscriber> lSubscribers = new ArrayList<>();

	public static AreaRTZConfigurationManager getConfigurationManagerInstance(RTZ32_Area area,
			IConfigurationManagementSubscriber subscriber) {
		// Subscribing returns the shared manager, so the subscriber and any other panels for the
		// same area edit one working copy.
		return getConfigurationManagerInstanceNoSuscription(area).subscribe(subscriber);
	}

	public static AreaRTZConfigurationManager getConfigurationManagerInstanceNoSuscription(RTZ32_Area area) {

		// The first request for an area identifier builds the manager and its clone. Later
		// requests return that same manager, keeping the first RTZ32_Area object even if another
		// object with the same identifier is passed.
		if (!configurationInstances.containsKey(area.getIdentifier())) {
			configurationInstances.put(area.getIdentifier(), new AreaRTZConfigurationManager(area));
		}

		return configurationInstances.get(area.getIdentifier());
	}

	private synchronized AreaRTZConfigurationManager subscribe(IConfigurationManagementSubscriber subscriber) {
		if (!lSubscribers.contains(subscriber)) {
			lSubscribers.add(subscriber);
			// Component subscribers remove themselves. Swing reports an ancestor change with a
			// null new value when a component leaves its containment hierarchy, so a closed panel
			// stops receiving save notifications.
			if (subscriber instanceof Component) {
				Component subscriberContainer = Component.class.cast(subscriber);
				subscriberContainer.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals("ancestor") && evt.getNewValue() == null) {
							unSubscribe(subscriber);
						}
					}
				});
			}
		}

		return this;
	}

	public synchronized AreaRTZConfigurationManager unSubscribe(IConfigurationManagementSubscriber subscriber) {
		// Removing a subscriber that is not listed does nothing.
		if (lSubscribers.contains(subscriber)) {
			lSubscribers.remove(subscriber);
		}
		return this;
	}

	private static RTZ32_AreaConfiguration getClone(RTZ32_AreaConfiguration originalConfiguration) {
		try {
			// The deep copy through serialization keeps edits to the working copy away from the
			// area's configuration; a failure is raised to the caller.
			return (RTZ32_AreaConfiguration) Serialization.clone(originalConfiguration);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// MAIN -------------------------------------------------------------------
	private static final HashMap<String, AreaRTZConfigurationManager> configurationInstances = new HashMap<>();

	private AreaRTZConfigurationManager(RTZ32_Area area) {
		this.area = area;
		// The area's live configuration becomes the original, and only its clone is edited, so the
		// area stays untouched until a save succeeds.
		originalConfiguration = area.getDeviceConfiguration();
		workingConfiguration = getClone(originalConfiguration);
	}

	public RTZ32_AreaConfiguration getWorkingConfiguration() {
		return workingConfiguration;
	}

	private RTZ32_AreaConfiguration getNewClone() {
		// Re-reads the area's configuration before cloning it, so the original and working copies
		// start from the same state after a save or an undo.
		originalConfiguration = area.getDeviceConfiguration();
		return getClone(originalConfiguration);
	}

	public RTZ32_Area getArea() {
		return area;
	}

	public static void flushInstances() {
		// Managers already handed out keep working. Only later lookups build new managers, each
		// with a fresh clone.
		configurationInstances.clear();
	}

	public boolean hasChanges() {
		try {
			// A comparison that throws counts as a change, so saveChanges goes on to validate
			// and save.
			return !Serialization.equals(originalConfiguration, workingConfiguration);
		} catch (Exception e) {
			return true;
		}
	}

	public boolean saveChanges() {
		if (!hasChanges())
			return true;
		// The save is sent on a clone of the area carrying the working copy. If validation or the
		// save fails, the area's own configuration is unchanged.
		Device cloneDevice = (Device) Serialization.clone(area);
		cloneDevice.configuration = workingConfiguration;

		// Validation runs in order: repeated numbers first, then the detector removal prompt.
		// Either one stops the save and keeps the working copy for further edits.
		Optional<String> repeatedNumbers = hasRepeatedNumbers();
		if (repeatedNumbers.isPresent()) {
			FlatDialog.showDialog(null, Shared.getMessage("Error"), repeatedNumbers.get(), true,
					(byte) 3);
			return false;
		}

		if (!confirmRemoveDetectors())
			return false;

		boolean savedChanges = Invokes.saveDevice(cloneDevice);
		if (savedChanges) {
			// This runs before originalConfiguration is replaced, so it still sees the
			// configuration as it was before this save.
			updateMacros();
			area.configuration = workingConfiguration;
			originalConfiguration = workingConfiguration;
			// A fresh clone, rather than the saved object, becomes the working copy, so later
			// edits do not alter the configuration the area now holds.
			workingConfiguration = getNewClone();
			lSubscribers.forEach(notifier -> notifier.configurationChanged(this));
		}
		return savedChanges;
	}

	public void undoChanges() {
		// Discards edits by cloning the area's current configuration again.
		// getWorkingConfiguration then returns a new object, so callers holding the old one must
		// fetch it again.
		workingConfiguration = getNewClone();
	}

	private Optional<String> hasRepeatedNumbers() {
		// Each count is the number of distinct numbers, compared as strings, and is checked
		// against the list length. For example, numbers 1, 2, 2 give a set of size 2 against 3
		// items, which reports a repeat.
		int itineraries = (int) workingConfiguration.trolley.itineraries.stream().map(val -> String.valueOf(val.number))
				.collect(Collectors.toSet()).size();
		int lines = (int) workingConfiguration.trolley.lines.stream().map(val -> String.valueOf(val.number))
				.collect(Collectors.toSet()).size();
		int physicalDetectors = (int) workingConfiguration.trolley.physicalDetectors.stream()
				.map(val -> String.valueOf(val.number)).collect(Collectors.toSet()).size();
		int stops = (int) workingConfiguration.trolley.stops.stream().map(val -> String.valueOf(val.number))
				.collect(Collectors.toSet()).size();
		int routes = (int) workingConfiguration.routes.stream().map(val -> String.valueOf(val.number))
				.collect(Collectors.toSet()).size();
		int zones = (int) workingConfiguration.zones.stream().map(val -> String.valueOf(val.number))
				.collect(Collectors.toSet()).size();

		// Within one route, junctions must have distinct distancePosition values. This check runs
		// first, so its message is reported before any of the list checks below.
		for (RTZ32_AreaInformation_Route route : workingConfiguration.routes) {
			int distances = (int) route.junctions.stream().map(val -> String.valueOf(val.distancePosition))
					.collect(Collectors.toSet()).size();
			if (distances != route.junctions.size()) {

				return Optional.of(Shared.getMessage("Route") + " " + route.number + " "
						+ Shared.getMessage("has junctions with the same absolute distance"));
			}
		}

		// Only the first failing list is reported, in this order: itineraries, lines, physical
		// detectors, stops, routes, zones.
		if (itineraries != workingConfiguration.trolley.itineraries.size())
			return Optional.of(Shared.getMessage("Itineraries has repeated numbers"));
		if (lines != workingConfiguration.trolley.lines.size())
			return Optional.of(Shared.getMessage("Lines has repeated numbers"));
		if (physicalDetectors != workingConfiguration.trolley.physicalDetectors.size())
			return Optional.of(Shared.getMessage("Physical detectors has repeated numbers"));
		if (stops != workingConfiguration.trolley.stops.size())
			return Optional.of(Shared.getMessage("Stops has repeated numbers"));
		if (routes != workingConfiguration.routes.size())
			return Optional.of(Shared.getMessage("Routes has repeated numbers"));
		if (zones != workingConfiguration.zones.size())
			return Optional.of(Shared.getMessage("Zones has repeated numbers"));

		return Optional.empty();
	}

	private void updateMacros() {

		RTZ32_AreaConfiguration current = (RTZ32_AreaConfiguration) Serialization.clone(originalConfiguration);
		RTZ32_AreaConfiguration working = (RTZ32_AreaConfiguration) Serialization.clone(workingConfiguration);
		for (RTZ32_AreaInformation_Route currentRoute : current.routes) {

			Optional<RTZ32_AreaInformation_Route> workingRoute = working.routes.stream()
					.filter(r -> r.number == currentRoute.number).findAny();
			if (workingRoute.isPresent()) {

				for (RTZ32_AreaInformation_Junction junction : currentRoute.junctions) {

				}

			}

		}

	}

	private boolean confirmRemoveDetectors() {

		List<RTZ32_AreaConfiguration_Physical_Detector> lOriginalDetectors = originalConfiguration.trolley.physicalDetectors;
		List<RTZ32_AreaConfiguration_Physical_Detector> lWorkingDetectors = workingConfiguration.trolley.physicalDetectors;

		// Detectors are matched by identifier, compared as strings. An original detector whose
		// identifier is absent from the working copy counts as removed, whatever its number.
		Map<String, RTZ32_AreaConfiguration_Physical_Detector> workingDetectorsMap = new HashMap<>();
		for (RTZ32_AreaConfiguration_Physical_Detector detector : lWorkingDetectors)
			workingDetectorsMap.put(String.valueOf(detector.identifier), detector);

		// Missing detectors

		List<RTZ32_AreaConfiguration_Physical_Detector> missingDetectors = new ArrayList<>();
		for (RTZ32_AreaConfiguration_Physical_Detector originalDetector : lOriginalDetectors) {
			if (!workingDetectorsMap.containsKey(String.valueOf(originalDetector.identifier))) {
				missingDetectors.add(originalDetector);
			}
		}

		// Shows one warning dialog per removed detector, listing the line directions that still
		// reference it. Declining any one dialog cancels the whole save, and detectors that no
		// line references pass without a dialog.
		for (RTZ32_AreaConfiguration_Physical_Detector missingDetector : missingDetectors) {

			List<String> lAffectedModules = new ArrayList<>();

			for (RTZ32_AreaConfiguration_Trolley_Line line : workingConfiguration.trolley.lines) {

				// Both directions of every line in the working copy are checked, and
				// checkLineDirections skips a null direction.
				checkLineDirections(line.direction1, missingDetector, lAffectedModules, line);
				checkLineDirections(line.direction2, missingDetector, lAffectedModules, line);

			}

			if (!showWarningDialogResponse(lAffectedModules, missingDetector))
				return false;

		}

		return true;

	}

	public void checkLineDirections(RTZ32_AreaConfiguration_Trolley_Line_Direction direction,
			RTZ32_AreaConfiguration_Physical_Detector missingDetector, List<String> lAffectedModules,
			RTZ32_AreaConfiguration_Trolley_Line line) {

		if (direction == null)
			return;

		for (RTZ32_AreaConfiguration_Trolley_Line_Direction_Controller controller : direction.controllers) {

			for (RTZ32_AreaConfiguration_Logical_Detector logicalDetector : controller.logicalDetectors) {

				String identifier = String.valueOf(logicalDetector.physicalDetector);
				if (identifier.equals(String.valueOf(missingDetector.identifier))) {

					// The controller number is read from its device in the shared model, found by
					// the identifier stored on the direction's controller entry.
					lAffectedModules
							.add(Shared.getMessage("Line") + " " + String.format("%1$04d", line.number) + " "
									+ line.name + " " + Shared.getMessage("direction") + " " + direction.name + " "
									+ Shared.getMessage("controller") + " " + String.format("%1$04d",
											((DeviceInformation) Shared.model.modelDevices
													.getDevice(controller.controller).getDeviceInformation()).number));
					// Each itinerary number on the logical detector is matched against the working
					// copy's itineraries. A match is added as an indented sub-entry under that
					// controller entry.
					for (Integer integer : logicalDetector.lItineraries) {
						for (RTZ32_AreaConfiguration_Trolley_Itinerary itinerary : workingConfiguration.trolley.itineraries) {

							if (String.valueOf(itinerary.number).equals(String.valueOf(integer))) {
								lAffectedModules.add("  " + Shared.getMessage("Itinerary") + " "
										+ String.format("%1$04d", itinerary.number) + " " + itinerary.name);
							}
						}
					}

				}
			}
		}

	}

	public boolean showWarningDialogResponse(List<String> lAffectedModules,
			RTZ32_AreaConfiguration_Physical_Detector missingDetector) {
		if (!lAffectedModules.isEmpty()) {

			// The first entry gets a leading dash, and each later entry is joined with a newline
			// and a dash, so entries A and B become the lines "- A" and "- B". Itinerary entries
			// keep their two-space indent after the dash.
			lAffectedModules.set(0, "- " + lAffectedModules.get(0));
			Optional<String> result = lAffectedModules.stream().reduce((acc, nxt) -> acc + "\n- " + nxt);

			int response = FlatDialog
					.showDialog(null, Shared.getMessage("Warning"),
							Shared.getMessage("Removing physical detector") + " "
									+ String.format("%1$04d", missingDetector.number) + " " + missingDetector.location
									+ " " + Shared.getMessage("will affect this elements configuration:") + "\n\n\n"
									+ result.get() + "\n\n\n" + Shared.getMessage("Do you want to continue?"),
							true, (byte) 1);

			// Only an answer of 0 continues the save, and any other answer cancels it.
			return response == 0;
		}
		// When nothing is affected, no dialog is shown and the removal is accepted.
		return true;
	}

}
