/*
 * Draws and edits a grid of phases. The left HEADER_WIDTH pixels hold labels, and each phase gets
 * an equal-width column. The chosen text rows sit on top, and below them each traffic group has a
 * row of colour swatches painted by DiagramColors. setConfiguration, showFields and the
 * selectPhase overloads swap state and repaint. editable and colorEditable only set flags; both
 * must be true before a mouse press reaches paintCell, which writes the setSelectedColor code into
 * the phase. paint and paintCell derive the same column and row pitch from the panel size, so a
 * press lands on the cell drawn there.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list of editor phases as columns (one row of colour per traffic group), with optional
 * header rows. The selected phases are outlined. When the colours are editable a click paints the
 * cell with the selected colour.
 */
public class DiagramALUVISAPhases extends FlatPanel {

	/** Header rows: number, name, minimum time, maximum time, extension time. */
	private static final String[] FIELDS = { "Phase", "Name", "Minimum", "Maximum", "Extension" };

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	/**
	 * Kept by reference, not copied: paintCell changes the colours and numbers of these phase
	 * objects, so edits reach the caller's list. It is never null after setConfiguration.
	 */
	private List<ALUVISA_Phase> lphase = new ArrayList<ALUVISA_Phase>();
	/**
	 * Phases outlined in cyan, matched with contains against the lphase entries. Each selectPhase
	 * call replaces this list with a fresh one.
	 */
	private List<ALUVISA_Phase> lselected = new ArrayList<ALUVISA_Phase>();
	/**
	 * Which header rows show, indexed like FIELDS; by default only the phase number. Entries past
	 * FIELDS.length are ignored.
	 */
	private boolean[] fields = { true, false, false, false, false };
	private boolean editable = false;
	private boolean colorEditable = false;
	/**
	 * Colour code written into a pressed cell, in the codes that DiagramColors paints.
	 */
	private int selectedColor = 0;

	/**
	 * Width of the left label column; colour columns start at this x.
	 */
	private static final int HEADER_WIDTH = 110;
	/**
	 * Height of each text header row. The group rows start at getFieldsCount() * FIELD_HEIGHT.
	 */
	private static final int FIELD_HEIGHT = 20;

	public DiagramALUVISAPhases(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, List<ALUVISA_Phase> lphase) {
		setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration, lphase);
		// A press paints the cell at once; paintCell ignores it unless both editable flags are
		// set.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				paintCell(e.getX(), e.getY());
			}
		});
	}

	public void setConfiguration(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, List<ALUVISA_Phase> lphase) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		// A null list becomes empty, so getGroupsCount, paint and paintCell can iterate without
		// checks.
		this.lphase = (lphase != null) ? lphase : new ArrayList<ALUVISA_Phase>();
		repaint();
	}

	public void editable(boolean value) {
		this.editable = value;
	}

	public void colorEditable(boolean value) {
		this.colorEditable = value;
	}

	public void setSelectedColor(int color) {
		this.selectedColor = color;
	}

	public void showFields(boolean[] fields) {
		if (fields != null) this.fields = fields;
		repaint();
	}

	public void selectPhase() {
		lselected = new ArrayList<ALUVISA_Phase>();
		repaint();
	}

	public void selectPhase(ALUVISA_Phase phase) {
		lselected = new ArrayList<ALUVISA_Phase>();
		if (phase != null) lselected.add(phase);
		repaint();
	}

	public void selectPhase(List<ALUVISA_Phase> lphase) {
		lselected = new ArrayList<ALUVISA_Phase>();
		// Copied, so later changes to the caller's list do not move the outline.
		if (lphase != null) lselected.addAll(lphase);
		repaint();
	}

	private int getFieldsCount() {
		int count = 0;
		// Counts only the first FIELDS.length flags, so a longer array adds no rows.
		for (int i = 0; i < fields.length && i < FIELDS.length; i++) {
			if (fields[i]) count++;
		}
		return count;
	}

	private int getGroupsCount() {
		int count = 0;
		// Phases may carry different numbers of colours; the longest one sets the row count, and
		// no phases give zero groups.
		for (ALUVISA_Phase phase : lphase) count = Math.max(count, phase.lColor.size());
		return count;
	}

	private String getField(ALUVISA_Phase phase, int field) {
		switch (field) {
			case 0: return "" + phase.number;
			case 1: return phase.toString();
			case 2: return "" + phase.minimumTime;
			case 3: return "" + phase.maximumTime;
			// Index 4 and any other index show the extension time.
			default: return "" + phase.extensionTime;
		}
	}

	private void paintCell(int mx, int my) {
		// At least one phase is needed to size the columns.
		if (!editable || !colorEditable || lphase.isEmpty()) return;
		try {
			int groups = getGroupsCount();
			double top = getFieldsCount() * FIELD_HEIGHT;
			double dx = (getWidth() - HEADER_WIDTH) / (double) lphase.size();
			double dy = (getHeight() - top) / (double) Math.max(1, groups);
			// Example: width 510 and 4 phases give dx 100; one header row gives top 20; height 220
			// and 5 groups give dy 40. A press at (335, 105) gives column 225/100 = 2 and row
			// 85/40 = 2.
			int column = (int) ((mx - HEADER_WIDTH) / dx);
			int row = (int) ((my - top) / dy);
			// Checked after the division because the int cast truncates toward zero, so a press a
			// few pixels left of HEADER_WIDTH or above top would still give column or row 0.
			if (mx < HEADER_WIDTH || my < top || column >= lphase.size() || row >= groups) return;
			ALUVISA_Phase phase = lphase.get(column);
			// A row past this phase's own colours, as in a shorter phase, changes nothing.
			if (row < phase.lColor.size()) {
				phase.lColor.get(row).color = selectedColor;
				// The colours changed, so the phase number is recomputed from the subcontroller
				// configuration; without one, the number stays as it was.
				if (m_subcontrollerConfiguration != null) phase.number = m_subcontrollerConfiguration.getIntergreenNumber(phase);
			}
			repaint();
		} catch (Exception exception) {
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		try {
			int groups = getGroupsCount();
			double top = getFieldsCount() * FIELD_HEIGHT;
			double w = getWidth() - HEADER_WIDTH;
			double h = getHeight() - top;
			// With no phases the column width is the whole area, though no column is drawn.
			double dx = lphase.isEmpty() ? w : w / lphase.size();
			// Math.max(1, ...) keeps the row height finite when no phase has colours.
			double dy = h / Math.max(1, groups);
			g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
			g2.setColor(getForeground());
			// header column: field names and group numbers
			int row = 0;
			// Each enabled field takes the next FIELD_HEIGHT row: its label at x 4, then each
			// phase's value 4 pixels into its column.
			for (int f = 0; f < fields.length && f < FIELDS.length; f++) {
				if (!fields[f]) continue;
				g2.drawString(Shared.getMessage(FIELDS[f]), 4, row * FIELD_HEIGHT + 15);
				for (int i = 0; i < lphase.size(); i++) {
					g2.drawString(getField(lphase.get(i), f), (int) (HEADER_WIDTH + dx * i + 4), row * FIELD_HEIGHT + 15);
				}
				row++;
			}
			for (int j = 0; j < groups; j++) {
				String name = Shared.getMessage("mnemonic-Group") + (j + 1);
				// Labels use the group numbers of the first phase's colours. Rows past that
				// phase's colours fall back to the position j + 1.
				if (!lphase.isEmpty() && j < lphase.get(0).lColor.size()) name = Shared.getMessage("mnemonic-Group") + lphase.get(0).lColor.get(j).group;
				g2.setColor(getForeground());
				// Places the text near the middle of the row, capping the offset at 20 pixels for
				// tall rows.
				g2.drawString(name, 4, (int) (top + dy * j + Math.min(dy, 20) / 2 + 5));
			}
			// colour cells
			for (int i = 0; i < lphase.size(); i++) {
				ALUVISA_Phase phase = lphase.get(i);
				for (int j = 0; j < phase.lColor.size(); j++) {
					// Swatches are at most 36 pixels high and inset by 1 pixel, so neighbouring
					// cells leave a gap.
					DiagramColors.paint(g2, HEADER_WIDTH + dx * i + 1, top + dy * j + 1, dx - 2, Math.min(dy, 36) - 2, phase.lColor.get(j).color);
				}
				if (lselected.contains(phase)) {
					g2.setColor(Color.cyan);
					g2.setStroke(new BasicStroke(3));
					// The outline spans the whole panel height, header rows included.
					g2.draw(new Rectangle2D.Double(HEADER_WIDTH + dx * i + 1, 1, dx - 2, getHeight() - 2));
					g2.setStroke(new BasicStroke(1));
				}
			}
		} catch (Exception exception) {
		}
	}
}
