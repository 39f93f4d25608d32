package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.configuration.M_Demand;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * Mask editor of a demand: one row per mask (the pair C[i], M[i]) and one column per input bit.
 * A bit outside the mask (M bit 0) shows "-", inside it the condition bit C shows "1" or "0".
 * While editable a click turns a bit "-" -> "1" -> "0" -> "-".
 */
public class DiagramDemand extends FlatPanel {

	public static final int BITS = 16;

	private M_Demand m_demand = null;
	private boolean editable = false;

	public DiagramDemand(M_Demand m_demand) {
		this.m_demand = m_demand;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				click(e.getX(), e.getY());
			}
		});
	}

	public void editable(boolean value) {
		this.editable = value;
	}

	public void setDemand(M_Demand m_demand) {
		this.m_demand = m_demand;
		repaint();
	}

	/** -1 outside the mask, else the condition bit. */
	public static int getBit(M_Demand demand, int mask, int bit) {
		if (((demand.M.get(mask) >> bit) & 1) == 0) return -1;
		return (demand.C.get(mask) >> bit) & 1;
	}

	/** Sets one bit: -1 takes it out of the mask, 0 or 1 puts it in the mask with that condition. */
	public static void setBit(M_Demand demand, int mask, int bit, int value) {
		int m = demand.M.get(mask);
		int c = demand.C.get(mask);
		if (value < 0) {
			m &= ~(1 << bit);
			c &= ~(1 << bit);
		} else {
			m |= (1 << bit);
			c = (value == 1) ? (c | (1 << bit)) : (c & ~(1 << bit));
		}
		demand.M.set(mask, m);
		demand.C.set(mask, c);
	}

	private double getCellSize() {
		int rows = Math.max(1, m_demand.C.size());
		return Math.min(32, Math.min((getWidth() - 60) / (double) BITS, (getHeight() - 30) / (double) rows));
	}

	private void click(int x, int y) {
		if (!editable || m_demand == null) return;
		try {
			double size = getCellSize();
			int bit = (int) ((x - 50) / size);
			int mask = (int) ((y - 24) / size);
			if (x < 50 || y < 24 || bit >= BITS || mask >= m_demand.C.size()) return;
			int value = getBit(m_demand, mask, bit);
			setBit(m_demand, mask, bit, value == -1 ? 1 : (value == 1 ? 0 : -1));
			repaint();
		} catch (Exception exception) {
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (m_demand == null) return;
		Graphics2D g2 = (Graphics2D) g;
		try {
			double size = getCellSize();
			g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
			for (int b = 0; b < BITS; b++) {
				g2.setColor(getForeground());
				g2.drawString("" + (b + 1), (int) (50 + size * b + 3), 18);
			}
			for (int i = 0; i < m_demand.C.size(); i++) {
				g2.setColor(getForeground());
				g2.drawString("" + (i + 1), 10, (int) (24 + size * i + size / 2 + 4));
				for (int b = 0; b < BITS; b++) {
					int value = getBit(m_demand, i, b);
					Rectangle2D.Double cell = new Rectangle2D.Double(50 + size * b, 24 + size * i, size, size);
					g2.setColor(value == -1 ? new Color(230, 230, 230) : (value == 1 ? new Color(80, 180, 80) : new Color(200, 70, 70)));
					g2.fill(cell);
					g2.setColor(Color.gray);
					g2.draw(cell);
					g2.setColor(Color.black);
					g2.drawString(value == -1 ? "-" : "" + value, (int) (cell.x + size / 2 - 3), (int) (cell.y + size / 2 + 4));
				}
			}
		} catch (Exception exception) {
		}
	}
}
