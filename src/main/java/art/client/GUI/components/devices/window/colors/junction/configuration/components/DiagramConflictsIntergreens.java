/*
 * Derives and draws a conflict matrix of traffic groups from a controller configuration.
 * calculate() flattens the groups of every subcontroller into lgroup, keeping the owner of each in
 * a parallel list. It then marks a pair as conflicting when both groups belong to the same
 * subcontroller and no stable phase has colour 1 at both their positions. Groups from different
 * subcontrollers are never marked. setConfiguration() recalculates and repaints. isConflict()
 * looks groups up by number, and paint() draws labels and a grid of cells, red with an X where
 * groups conflict.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration.components;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Conflict matrix of the traffic groups of the controller: two groups conflict when no stable phase
 * of their subcontroller shows both in green (colour 1). Rule inferred: the configuration holds no
 * matrix of its own, so the matrix is derived from the phases.
 */
public class DiagramConflictsIntergreens extends FlatPanel {

	private M_ControllerConfiguration m_controllerConfiguration = null;
	private List<Integer> lgroup = new ArrayList<Integer>();
	/**
	 * Indexed like lgroup: conflicts[i][j] refers to the groups lgroup.get(i) and lgroup.get(j).
	 */
	private boolean[][] conflicts = new boolean[0][0];

	public DiagramConflictsIntergreens(M_ControllerConfiguration m_controllerConfiguration) {
		setConfiguration(m_controllerConfiguration);
	}

	public void setConfiguration(M_ControllerConfiguration m_controllerConfiguration) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		calculate();
		repaint();
	}

	/** Groups in subcontroller order, then the conflicts between every pair of them. */
	private void calculate() {
		// New lists are built on every call. If reading fails part-way, the groups read so far are
		// kept, and lowner stays aligned because each group and its owner are added together.
		lgroup = new ArrayList<Integer>();
		List<M_SubcontrollerConfiguration> lowner = new ArrayList<M_SubcontrollerConfiguration>();
		try {
			for (M_SubcontrollerConfiguration subcontroller : m_controllerConfiguration.lsubcontroller) {
				for (Integer group : subcontroller.ltrafficGroup) {
					lgroup.add(group);
					lowner.add(subcontroller);
				}
			}
		} catch (Exception exception) {
		}
		conflicts = new boolean[lgroup.size()][lgroup.size()];
		for (int i = 0; i < lgroup.size(); i++) {
			for (int j = 0; j < lgroup.size(); j++) {
				// Diagonal cells and pairs from different subcontrollers keep the array's default
				// false.
				if (i == j || lowner.get(i) != lowner.get(j)) continue;
				M_SubcontrollerConfiguration subcontroller = lowner.get(i);
				// A group's position in its subcontroller's list is its index into each phase's
				// lcolor. indexOf returns the first match, so a repeated group number uses the
				// first position.
				int ri = subcontroller.ltrafficGroup.indexOf(lgroup.get(i));
				int rj = subcontroller.ltrafficGroup.indexOf(lgroup.get(j));
				boolean together = false;
				for (M_Phase phase : subcontroller.lphaseStable) {
					// A phase whose lcolor is too short for either position is skipped. Example:
					// groups at positions 0 and 1 with a phase colouring [1,1,0] are together, so
					// they do not conflict; if every phase is [1,0,...] or shorter, they conflict.
					if (ri < phase.lcolor.size() && rj < phase.lcolor.size() && phase.lcolor.get(ri) == 1 && phase.lcolor.get(rj) == 1) {
						together = true;
						break;
					}
				}
				// The test is symmetric in i and j, so the matrix is too.
				conflicts[i][j] = !together;
			}
		}
	}

	public boolean isConflict(int group1, int group2) {
		int i = lgroup.indexOf(group1);
		// An unknown group number gives -1 and returns false. A number repeated across
		// subcontrollers resolves to its first row.
		int j = lgroup.indexOf(group2);
		return i >= 0 && j >= 0 && conflicts[i][j];
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		int n = lgroup.size();
		if (n == 0) return;
		// The cell size is capped at 36 pixels and otherwise fills the space left after 140 pixels
		// of width or 40 of height, divided by n+1. For example, a 500x400 panel with 4 groups
		// gives min(36, 72, 72) = 36.
		double size = Math.min(36, Math.min((getWidth() - 140) / (double) (n + 1), (getHeight() - 40) / (double) (n + 1)));
		// Row labels start at x=20 and the grid at x=120. Column headers sit at y=20, with the
		// grid one cell below them.
		double x0 = 120;
		double y0 = 20 + size;
		g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		for (int i = 0; i < n; i++) {
			String name = Shared.getMessage("mnemonic-Group") + lgroup.get(i);
			g2.setColor(getForeground());
			g2.drawString(name, (int) (20), (int) (y0 + size * i + size / 2 + 4));
			g2.drawString("" + lgroup.get(i), (int) (x0 + size * i + size / 2 - 4), (int) (20 + size / 2 + 4));
			for (int j = 0; j < n; j++) {
				Rectangle2D.Double cell = new Rectangle2D.Double(x0 + size * j, y0 + size * i, size, size);
				// Diagonal cells are dark grey, conflicting cells red, and the rest light grey.
				g2.setColor(i == j ? Color.darkGray : (conflicts[i][j] ? new Color(200, 60, 60) : new Color(240, 240, 240)));
				g2.fill(cell);
				g2.setColor(Color.gray);
				g2.draw(cell);
				if (conflicts[i][j]) {
					g2.setColor(Color.white);
					g2.drawString("X", (int) (cell.x + size / 2 - 3), (int) (cell.y + size / 2 + 4));
				}
			}
		}
	}
}
