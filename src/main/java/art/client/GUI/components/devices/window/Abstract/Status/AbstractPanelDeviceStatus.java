/*
 * The state, symbol and alarms panels and the detail are created once; each setter changes one
 * flag and calls layoutPanels(), which removes every child and arranges the same panels again.
 * When no detail is given, a read-only table is built by reflection from the status class's public
 * non-static simple fields, and lfieldDetail remembers those fields so reload() can fill the rows.
 * reload, timer, edit, grants, selection and deselection pass on to the detail; of the three
 * general panels, all three reload and only the symbol gets timer.
 */
package art.client.GUI.components.devices.window.Abstract.Status;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneral;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralAlarms;
import art.client.GUI.components.devices.window.PanelDeviceStatusGeneralSvg;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;

/**
 * The general status of a device: its state, its symbol and its alarms, with a detail beside
 * them (the given panel, or else a table of the device's own status values). By default the state
 * is on top, the symbol on the left and the detail and the alarms in tabs on the right;
 * setLeftStatus() moves the state to the left column, disableTabbedPane() shows the detail without
 * tabs (the alarms go to the left column).
 */
public class AbstractPanelDeviceStatus extends ArticFlatPanel {

	private final Device device;
	private final PanelDeviceStatusGeneral panelGeneral;
	private final PanelDeviceStatusGeneralSvg panelSvg;
	private final PanelDeviceStatusGeneralAlarms panelAlarms;
	private final FlatTabbedPane tabbedPane = new FlatTabbedPane();
	/**
	 * Null when none was given and the status adds no simple fields; the right side then shows
	 * only the alarms.
	 */
	private Component panelDetail;
	/**
	 * Assigned whenever the status exists, but read only through lfieldDetail, which is non-empty
	 * only after this table was built.
	 */
	private FlatTableInput tableDetail = null;
	private final List<Field> lfieldDetail = new ArrayList<>();

	private boolean svgVisible = true;
	private boolean tabbed = true;
	private boolean leftStatus = false;

	public AbstractPanelDeviceStatus(Device device, Component panelDetail) {
		super();
		this.device = device;
		panelGeneral = new PanelDeviceStatusGeneral(device);
		panelSvg = new PanelDeviceStatusGeneralSvg(device);
		panelAlarms = new PanelDeviceStatusGeneralAlarms(device);
		tabbedPane.allowTitleChange(false);
		// The table must exist before layoutPanels() and reload(), which read panelDetail and
		// lfieldDetail.
		this.panelDetail = panelDetail != null ? panelDetail : getTableDetail();
		layoutPanels();
		reload();
	}

	public void setSvgVisibility(boolean value) {
		svgVisible = value;
		layoutPanels();
	}

	public void disableTabbedPane() {
		tabbed = false;
		layoutPanels();
	}

	public void setLeftStatus() {
		leftStatus = true;
		layoutPanels();
	}

	private void layoutPanels() {
		// Clearing first lets setters be called repeatedly without adding the same panels twice.
		removeAll();
		setLayout(new BorderLayout());
		FlatPanel panelLeft = new FlatPanel();
		panelLeft.setLayout(new BorderLayout());
		// Records whether the left column got any child; without one no split pane is made and the
		// right side fills the panel.
		boolean left = false;
		if (leftStatus) {
			panelLeft.add(panelGeneral, BorderLayout.NORTH);
			left = true;
		} else {
			add(panelGeneral, BorderLayout.NORTH);
		}
		Component panelRight;
		if (tabbed) {
			// The tabs of a previous layout are dropped before the detail, then the alarms, are
			// added again.
			tabbedPane.removeAll();
			if (panelDetail != null) {
				tabbedPane.addTab(Shared.getMessage("Detailed state"), panelDetail);
			}
			tabbedPane.addTab(Shared.getMessage("Alarms"), panelAlarms);
			panelRight = tabbedPane;
		} else if (panelDetail != null) {
			panelRight = panelDetail;
			// With the symbol shown, the alarms sit below it; otherwise they fill the left column.
			panelLeft.add(panelAlarms, svgVisible ? BorderLayout.SOUTH : BorderLayout.CENTER);
			left = true;
		} else {
			// Untabbed and without a detail, the alarms alone form the right side; with the symbol
			// hidden and the state on top, they fill the whole centre.
			panelRight = panelAlarms;
		}
		if (svgVisible) {
			panelLeft.add(panelSvg, BorderLayout.CENTER);
			left = true;
		}
		if (left) {
			FlatSplitPane splitPane = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setLeftComponent(panelLeft);
			splitPane.setRightComponent(panelRight);
			// The left column is given 40% of the width.
			splitPane.setDividerLocation(0.4);
			add(splitPane, BorderLayout.CENTER);
		} else {
			add(panelRight, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/** A table of the status values the device's type adds (null when it adds none). */
	private Component getTableDetail() {
		DeviceStatus status = device.getDeviceStatus();
		if (status == null) {
			return null;
		}
		tableDetail = new FlatTableInput(200);
		tableDetail.addTitle(Shared.getMessage("Detailed state"), 26);
		// Only fields that classes below DeviceStatus add are listed; primitives, String, Number
		// subclasses and Boolean qualify, e.g. a public int speed gives a row labelled with the
		// message for "speed".
		for (Class<?> type = status.getClass(); type != null && type != DeviceStatus.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				Class<?> kind = field.getType();
				if (Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())
						|| !(kind.isPrimitive() || kind == String.class || Number.class.isAssignableFrom(kind) || kind == Boolean.class)) {
					continue;
				}
				tableDetail.addTextField(Shared.getMessage(field.getName()), 24);
				lfieldDetail.add(field);
			}
		}
		tableDetail.setEditable(false);
		// A status with no qualifying fields yields null even though the table was built.
		return lfieldDetail.isEmpty() ? null : tableDetail;
	}

	@Override
	public void reload() {
		panelGeneral.reload();
		panelSvg.reload();
		panelAlarms.reload();
		DeviceStatus status = device.getDeviceStatus();
		for (Field field : lfieldDetail) {
			try {
				// A row gets an empty value when there is no status or it no longer is of the
				// class declaring the field; a failed read leaves the row as it was.
				tableDetail.setValue(Shared.getMessage(field.getName()), status != null && field.getDeclaringClass().isInstance(status) ? field.get(status) : "");
			} catch (Exception e) {
			}
		}
		if (panelDetail instanceof ArticPanel) {
			((ArticPanel) panelDetail).reload();
		}
	}

	@Override
	public void timer() {
		// Only the symbol and the detail follow the tick.
		panelSvg.timer();
		if (panelDetail instanceof ArticPanel) {
			((ArticPanel) panelDetail).timer();
		}
	}

	@Override
	public void edit(boolean value) {
		if (panelDetail instanceof ArticPanel) {
			((ArticPanel) panelDetail).edit(value);
		}
	}

	@Override
	public void grants() {
		if (panelDetail instanceof ArticPanel) {
			((ArticPanel) panelDetail).grants();
		}
	}

	@Override
	public void selection() {
		// Selection passes to any FlatPanel detail, a wider test than the ArticPanel one used for
		// reload, timer, edit and grants.
		if (panelDetail instanceof FlatPanel) {
			((FlatPanel) panelDetail).selection();
		}
	}

	@Override
	public void deselection() {
		if (panelDetail instanceof FlatPanel) {
			((FlatPanel) panelDetail).deselection();
		}
	}
}
