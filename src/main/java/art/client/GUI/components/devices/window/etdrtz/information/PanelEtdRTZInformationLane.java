/*
 * Shows and edits the RTZ settings of one detector lane of an ETD device as a labelled form. Each
 * input is bound by setField to a private method named by a string, and that method writes the
 * entered value straight into lane or lane.rtz; the base-year method also sends a changed year to
 * the server. reload copies the model into the widgets and, for detector and road type, calls the
 * change methods, which run edit again. edit keeps every input disabled unless editing is on and a
 * detector type is chosen, and it blanks and disables the central number for camera and loop
 * detectors.
 */
package art.client.GUI.components.devices.window.etdrtz.information;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.Abstract.Actions.AbstractGenericDevicePanel;
import art.client.GUI.components.devices.window.etdrtz.baseyear.InvokesBaseYear;
import art.client.GUI.components.window.GuiManager;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatDatePicker;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.etd.Etd;
import art.library.model.devices.etd.information.EtdInformationLane;
import art.library.model.devices.etd.information.EtdInformationLane_RTZ;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class PanelEtdRTZInformationLane extends AbstractGenericDevicePanel<Etd> {

	private EtdInformationLane lane;

	/**
	 * Detector kinds offered in the combo, in declaration order after a blank entry; type is a
	 * message key translated by toString, and value is the code stored in lane.rtz.type.
	 */
	public enum DETECTOR_TYPE {
		CAMERA("Camera", 2),
		WIRELESS("Wireless", 3),
		LOOP("Loop", 0);
		public final String type;
		public final int value;

		DETECTOR_TYPE(String type, int value) {
			this.type = type;
			this.value = value;

		}

		@Override
		public String toString() {
			return Shared.getMessage(type);
		}
	}

	/**
	 * Road kinds, handled like DETECTOR_TYPE; value is the code stored in lane.rtz.roadType.
	 */
	enum ROAD_TYPE {
		RING("Ring", 1),
		PENETRATION("Penetration", 0),
		PRINCIPAL("Principal", 2),
		SECONDARY("Secondary", 3);
		public final String type;
		public final int value;

		ROAD_TYPE(String type, int value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public String toString() {
			return Shared.getMessage(type);
		}
	}

	/**
	 * Null means no detector type is chosen, and edit then leaves every input disabled.
	 */
	private DETECTOR_TYPE selectedType = null;
	private ROAD_TYPE selectedRoadType;

	/**
	 * Returns the current height of the form table; it is set in initialise.
	 */
	public Supplier<Integer> tableDimension;

	private boolean isEditing = false;

	/**
	 * Every input that edit switches on or off together.
	 */
	private List<JComponent> lComponents;

	private FlatButton buttonOpenYear;

	private FlatDatePicker datePickerInstallation;

	private FlatComboBox comboDetectorType, comboBaseYear, comboRoadType;
	private FlatTextField tFieldDetectorNumber, tFieldDetectorLocation, tFieldCentralNumber, tFieldMaximumMinuteIntensity, tFieldMaximumHourIntensity, tFieldDescription;
	private FlatCheckBox cboxAlarmsControl, cboxBaseYearState;

	/**
	 * edit reads lComponents, so the form must already be built when this runs; the panel starts
	 * read-only.
	 */
	public PanelEtdRTZInformationLane(Etd device, EtdInformationLane etdInformationLane) {
		super(device);
		this.lane = etdInformationLane;
		edit(false);
	}

	/**
	 * Lanes without RTZ data get defaults first: installation time now, distance and central
	 * number 0, base year 2020, alarms on, a wireless detector (code 3) and road type 2, which is
	 * PRINCIPAL. A null lane is stored as it is, and reload then falls into its clearing branch.
	 * edit is applied again because reload can change the detector type.
	 */
	public void reload(EtdInformationLane lane) {
		if (lane != null && lane.rtz == null) {
			lane.rtz = new EtdInformationLane_RTZ();
			lane.rtz.installationDate = System.currentTimeMillis();
			lane.rtz.distance = 0;
			lane.rtz.baseYear = 2020;
			lane.rtz.centralNumber = 0;
			lane.rtz.alarmsControlActive = true;
			lane.rtz.type = DETECTOR_TYPE.WIRELESS.value;
			lane.rtz.roadType = 2;
		}
		this.lane = lane;
		reload();
		edit(isEditing);
	}

	@Override
	public void reload() {
		try {

			tFieldDetectorNumber.setText(String.valueOf(this.lane.number));
			datePickerInstallation.setTimestamp(this.lane.rtz.installationDate);
			tFieldDetectorLocation.setText(this.lane.direction);
			tFieldCentralNumber.setText(String.valueOf(this.lane.rtz.centralNumber));
			cboxAlarmsControl.setSelected(this.lane.rtz.alarmsControlActive);
			tFieldMaximumMinuteIntensity.setText(String.valueOf(this.lane.rtz.maximumMinuteIntensity));
			tFieldMaximumHourIntensity.setText(String.valueOf(this.lane.rtz.maximumHourIntensity));
			cboxBaseYearState.setSelected(this.lane.rtz.baseYearOpen);
			// Items are year strings, so the stored year is compared as text; if none matches, the
			// previous selection stays.
			for (Object value : comboBaseYear.listItems) {

				if (((String) value).equals(String.valueOf(this.lane.rtz.baseYear))) {
					comboBaseYear.setSelectedItem(value);
				}
			}
			tFieldDescription.setText(this.lane.description);
			// A code of -1 means no detector type: the blank entry is selected and selectedType is
			// cleared, so edit disables the form.
			if (this.lane.rtz.type == -1) {
				this.selectedType = null;
				comboDetectorType.setSelectedIndex(0);
			} else {
				// The change method is also called directly, so selectedType and the edit state
				// follow the stored code; a code that matches no constant, such as 1, leaves both
				// unchanged.
				for (DETECTOR_TYPE dType : DETECTOR_TYPE.values()) {
					if (dType.value == this.lane.rtz.type) {
						comboDetectorType.setSelectedItem(dType);
						detectorTypeChanged(dType);
					}
				}
			}

			// Road type uses the same mapping; here -1 selects the blank entry, but
			// selectedRoadType keeps its old value.
			if (this.lane.rtz.roadType == -1) {
				comboRoadType.setSelectedIndex(0);
			} else {
				for (ROAD_TYPE rType : ROAD_TYPE.values()) {
					if (rType.value == this.lane.rtz.roadType) {
						comboRoadType.setSelectedItem(rType);
						roadTypeChanged(rType);
					}
				}
			}

		} catch (Exception ex) {
			comboDetectorType.setSelectedIndex(0);
			comboRoadType.setSelectedIndex(0);
			tFieldDetectorNumber.setText("");
			tFieldCentralNumber.setText("");
			tFieldDescription.setText("");
			tFieldDetectorLocation.setText("");
			cboxAlarmsControl.setSelected(false);
			tFieldMaximumMinuteIntensity.setText("");
			tFieldMaximumHourIntensity.setText("");
			comboBaseYear.setSelectedIndex(0);
			cboxBaseYearState.setSelected(false);
		}
	}

	@Override
	public void edit(boolean editing) {
		// Everything is disabled first and then enabled as a whole only when editing with a
		// detector type chosen; the detector type combo is itself in the list, so it follows the
		// same rule.
		this.isEditing = editing;
		lComponents.forEach(com -> setComponentState(com, false));
		if (editing && selectedType != null) {
			lComponents.forEach(com -> setComponentState(com, true));
		}
		if (selectedType != null) {
			switch (this.selectedType) {
			// For camera and loop detectors the central number field is blanked and disabled even
			// while editing; wireless leaves it as set above.
			case CAMERA:
				disableComponent(this.tFieldCentralNumber);
				tFieldCentralNumber.setText("");

				break;
			case LOOP:
				disableComponent(this.tFieldCentralNumber);
				tFieldCentralNumber.setText("");
				break;
			case WIRELESS:
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initialise() {

		ArticFlatPanel panel = new ArticFlatPanel();

		// Only timeChanged acts, writing the picked timestamp straight into
		// lane.rtz.installationDate; search and time are ignored.
		this.datePickerInstallation = new FlatDatePicker((byte) 0, 2, true, false);
		this.datePickerInstallation.addListener(this.datePickerInstallation.new DatePickerListener() {

			@Override
			public void search(long timestamp) {
			}

			@Override
			public void time(long timestamp) {
			}

			@Override
			public void timeChanged(long timestamp) {
				lane.rtz.installationDate = timestamp;
			}
		});

		this.tFieldDetectorNumber = new FlatTextField();
		this.tFieldDetectorNumber.setNumeric(true, 0d, 0d);
		// The name must match a private method below; those methods are reached only through this
		// binding, which is why they carry an unused-warning suppression.
		this.tFieldDetectorNumber.setField(this, "detectorNumber");

		this.tFieldDetectorLocation = new FlatTextField();
		this.tFieldDetectorLocation.setField(this, "detectorLocation");

		this.tFieldMaximumMinuteIntensity = new FlatTextField();
		this.tFieldMaximumMinuteIntensity.setNumeric(true, 0d, 0d);
		this.tFieldMaximumMinuteIntensity.setField(this, "maximumMinuteIntensity");

		this.tFieldMaximumHourIntensity = new FlatTextField();
		this.tFieldMaximumHourIntensity.setNumeric(true, 0d, 0d);
		this.tFieldMaximumHourIntensity.setField(this, "maximumHourIntensity");

		this.comboBaseYear = new FlatComboBox();
		this.comboBaseYear.addItem(" ");
		// Adds the years from 2017 up to the year before the current one: in 2024 the limit is 7,
		// giving 2017 to 2023. In 2017 the limit is 0 and only the blank entry exists, so a stored
		// year with no matching item is not shown by reload.
		comboBaseYear.addItems(Stream.iterate(2017, i -> i + 1).limit((Calendar.getInstance().get(Calendar.YEAR) - 2017)).map(val -> String.valueOf(val)).toArray());
		this.comboBaseYear.setField(this, "baseYear");

		this.buttonOpenYear = new FlatButton(Shared.getMessage("Open year"));
		this.buttonOpenYear.getLook().horizontalAlignment = SwingConstants.CENTER;
		this.buttonOpenYear.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/fecha.png"));
		this.buttonOpenYear.setFocusPainted(false);
		this.buttonOpenYear.addActionListener(evt -> {
			// The base year window needs a lane, so nothing opens before one is loaded.
			if (lane != null) {
				GuiManager.newBaseYearWindow(getDevice(), lane);
			}
		});

		ArticFlatPanel panelBaseYear = new ArticFlatPanel();
		panelBaseYear.setLayout(new GridLayout(1, 2));
		panelBaseYear.add(ArticFlatPanel.getPanelWith(this.comboBaseYear).withRightBorder());
		panelBaseYear.add(ArticFlatPanel.getPanelWith(this.buttonOpenYear).withLeftBorder());

		this.cboxBaseYearState = new FlatCheckBox(Shared.getMessage("Open"), Shared.getMessage("Closed"));
		this.cboxBaseYearState.setField(this, "baseYearState");

		this.cboxAlarmsControl = new FlatCheckBox(Shared.getMessage("Yes"), Shared.getMessage("No"));
		this.cboxAlarmsControl.setField(this, "alarmsControl");

		this.tFieldCentralNumber = new FlatTextField();
		this.tFieldCentralNumber.setNumeric(true, 0d, 0d);
		this.tFieldCentralNumber.setField(this, "centralNumber");

		this.comboDetectorType = new FlatComboBox();
		this.comboDetectorType.setPreferredSize(new Dimension(0, 24));
		this.comboDetectorType.setField(this, "detectorTypeChanged");
		// The blank entry sits at index 0, which reload selects for the code -1 and when clearing.
		this.comboDetectorType.addItem(" ");
		comboDetectorType.addItems(DETECTOR_TYPE.values());

		this.comboRoadType = new FlatComboBox();
		this.comboRoadType.setPreferredSize(new Dimension(0, 24));
		this.comboRoadType.setField(this, "roadTypeChanged");
		this.comboRoadType.addItem(" ");
		comboRoadType.addItems(ROAD_TYPE.values());

		this.tFieldDescription = new FlatTextField();
		this.tFieldDescription.setField(this, "description");

		// The base year panel is not listed, but its combo and button are, so both follow edit.
		this.lComponents = new ArrayList<>();
		this.lComponents.add(this.tFieldDetectorNumber);
		this.lComponents.add(this.datePickerInstallation);
		this.lComponents.add(this.tFieldDetectorLocation);
		this.lComponents.add(this.tFieldDescription);
		this.lComponents.add(this.comboDetectorType);
		this.lComponents.add(this.tFieldCentralNumber);
		this.lComponents.add(this.comboRoadType);
		this.lComponents.add(this.buttonOpenYear);
		this.lComponents.add(this.comboBaseYear);
		this.lComponents.add(this.cboxBaseYearState);
		this.lComponents.add(this.cboxAlarmsControl);
		this.lComponents.add(this.tFieldMaximumMinuteIntensity);
		this.lComponents.add(this.tFieldMaximumHourIntensity);

		FlatTableInput table = new FlatTableInput(200);
		table.addComponent(Shared.getMessage("Number"), this.tFieldDetectorNumber, 24);
		table.addComponent(Shared.getMessage("Installation date"), this.datePickerInstallation, 24);
		table.addComponent(Shared.getMessage("Description"), this.tFieldDescription, 24);
		table.addComponent(Shared.getMessage("Detector location"), this.tFieldDetectorLocation, 24);
		table.addComponent(Shared.getMessage("Detector type"), this.comboDetectorType, 24);
		table.addComponent(Shared.getMessage("Central number"), this.tFieldCentralNumber, 24);
		table.addComponent(Shared.getMessage("Road type"), this.comboRoadType, 24);
		table.addComponent(Shared.getMessage("Base year"), panelBaseYear, 24);
		table.addComponent(Shared.getMessage("Base year state"), this.cboxBaseYearState, 24);
		table.addComponent(Shared.getMessage("Alarms control"), this.cboxAlarmsControl, 24);
		table.addComponent(Shared.getMessage("Maximum intensity per minute"), this.tFieldMaximumMinuteIntensity, 24);
		table.addComponent(Shared.getMessage("Maximum intensity per hour"), this.tFieldMaximumHourIntensity, 24);

		// The lambda keeps a reference to the table, so the height can be read later, after
		// layout.
		this.tableDimension = () -> table.getDimensionHeight();
		panel.setCenterComponent(table.getScrollPane());

		setCenterComponent(panel);
	}

	@SuppressWarnings("unused")
	private void detectorNumber(String text) {
		// Integer.valueOf throws NumberFormatException for empty or non-numeric text, so the
		// assignment is skipped and the model keeps its old number; the same holds for the other
		// numeric setters.
		lane.number = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void detectorLocation(String text) {
		lane.direction = text;
	}

	@SuppressWarnings("unused")
	private void centralNumber(String text) {
		lane.rtz.centralNumber = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void fieldDistance(String text) {
		lane.rtz.distance = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void alarmsControl(boolean control) {
		this.lane.rtz.alarmsControlActive = control;
	}

	@SuppressWarnings("unused")
	private void baseYearState(boolean value) {
		lane.rtz.baseYearOpen = value;
	}

	/**
	 * The server call runs first, while the model still holds the old year for the comparison.
	 * Choosing the blank entry makes Integer.valueOf(" ") throw before anything is sent, so the
	 * year stays unchanged.
	 */
	@SuppressWarnings("unused")
	private void baseYear(String text) {
		// A year other than the stored one is sent to the server as the lane's new base year.
		if (!String.valueOf(this.lane.rtz.baseYear).equals(text)) {
			InvokesBaseYear.updateBaseYearDetectorNoException(device, this.lane.number, Integer.valueOf(text));
		}
		lane.rtz.baseYear = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void maximumMinuteIntensity(String text) {
		lane.rtz.maximumMinuteIntensity = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void maximumHourIntensity(String text) {
		lane.rtz.maximumHourIntensity = Integer.valueOf(text);
	}

	@SuppressWarnings("unused")
	private void description(String text) {
		lane.description = text;
	}

	@SuppressWarnings("unused")
	private void detectorTypeChanged(DETECTOR_TYPE type) {
		// Stores the choice in both selectedType and the model, then applies edit again so the
		// camera and loop rule takes effect at once.
		this.selectedType = type;
		this.lane.rtz.type = this.selectedType.value;
		edit(isEditing);
	}

	@SuppressWarnings("unused")
	private void roadTypeChanged(ROAD_TYPE type) {
		this.selectedRoadType = type;
		this.lane.rtz.roadType = this.selectedRoadType.value;
		edit(isEditing);
	}

	private static void disableComponent(JComponent com) {
		setComponentState(com, false);
	}

	@SuppressWarnings("unused")
	private static void enableComponent(JComponent com) {
		setComponentState(com, true);
	}

	/**
	 * Switches every component that ArticSwingUtils.getAllComponents returns for com, so composite
	 * widgets change as a whole.
	 */
	private static void setComponentState(JComponent com, boolean enable) {
		ArticSwingUtils.getAllComponents(com).forEach(c -> c.setEnabled(enable));
	}

}
