/*
 * Draws an editable grid of signal colours with one column per stable phase and one row per
 * traffic group of a subcontroller. A header strip of phase labels sits above it and a side strip
 * of group labels sits to its left. setConfiguration stores the two configuration objects and
 * rebuilds the three child panels, which read those shared fields each time they paint. When
 * editing is on, a click or drag over the grid writes the selected colour code into that phase's
 * colour list, tells the subcontroller configuration to update the phase, and repaints. With
 * configuration version 4 the colour is first mapped by the group's type, and transitions are
 * re-evaluated afterwards.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramTransitions_K;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class DiagramPhases extends FlatPanel {
	
	/**
	 * Overwritten by the constructor from the controller configuration; only the value 4 changes
	 * behaviour, through colour mapping and transition re-evaluation.
	 */
	private int version = 2;
	/**
	 * While false, presses and drags change nothing and no hover rectangle is drawn, but the hover
	 * cell is still tracked.
	 */
	private boolean editable = false;
	
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	
	/**
	 * Taken from a throwaway FlatPanel's look so the two label strips clear to the normal panel
	 * background.
	 */
	private Color color = new FlatPanel().getLook().background;
	
	public DiagramPhases(M_ControllerConfiguration p_controllerConfiguration, M_SubcontrollerConfiguration p_subcontrollerConfiguration) {
		// Version is set only here, so a later setConfiguration with a configuration of another
		// version keeps the old value.
		version = p_controllerConfiguration.version;
		setConfiguration(p_controllerConfiguration, p_subcontrollerConfiguration);
	}
	
	public void setConfiguration(M_ControllerConfiguration p_controllerConfiguration, M_SubcontrollerConfiguration p_subcontrollerConfiguration) {
		m_controllerConfiguration = p_controllerConfiguration;
		m_subcontrollerConfiguration = p_subcontrollerConfiguration;
		
		// Clearing first makes repeated calls replace the three panels instead of stacking more of
		// them.
		this.removeAll();
		setLayout(new BorderLayout());
		add(new DiagramColumns(), BorderLayout.NORTH);
		add(new DiagramRows(), BorderLayout.WEST);
		add(new Diagram(), BorderLayout.CENTER);
	}
	
	
	/**
	 * Colour code written into clicked cells; under version 4 it passes through getColor_K before
	 * it is stored.
	 */
	private int selectedColor = 0;
	
	public void setSelectedColor(int p_color) {selectedColor = p_color;}
	public void editable(boolean p_editable) {editable = p_editable;}
	
	private class DiagramRows extends FlatPanel {
		
		/**
		 * The 84-pixel width is the same offset DiagramColumns skips, so phase labels line up with
		 * the grid columns.
		 */
		private DiagramRows() {setPreferredSize(new Dimension(84, 0));}
		
		@Override
		public void paint(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

				int w = getWidth();
				int h = getHeight();

				g2.setBackground(color);
				g2.clearRect(0, 0, w, h);
				
				Font font = new FlatButton().getLook().font;
				g2.setColor(new FlatButton().getLook().colorForeground);
				
				// Each group gets an equal share of the height, e.g. 200 px over 4 groups gives 50
				// px rows; an empty list makes the loops draw nothing.
				double dy = h / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
				
				for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
					// The list holds references resolved through the controller configuration; any
					// exception here silently ends painting of this strip.
					M_TrafficGroup group = m_controllerConfiguration.getTrafficGroup(m_subcontrollerConfiguration.ltrafficGroup.get(i));
					String text = Shared.getMessage("mnemonic-Group") + group.number;
					// The label is the group mnemonic plus the group number, with the name of k
					// appended when the group has one.
					if (group.k != null) {text = text + ", " + group.k.getName();  }
					drawCenteredString(g2, text, new Rectangle2D.Double(0, dy * i, w, dy), font);
				}

				g2.setColor(new FlatButton().getLook().colorBackground.darker());
				for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
					g2.draw(new Line2D.Double(0, dy * i, w, dy * i));
				}
			} catch (Exception e) {}
		}
	}
	
	private class DiagramColumns extends FlatPanel {
		
		private DiagramColumns() {setPreferredSize(new Dimension(0, 22));}
		
		@Override
		public void paint(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

				int w = getWidth();
				int h = getHeight();

				g2.setBackground(color);
				g2.clearRect(0, 0, w, h);
				
				Font font = new FlatButton().getLook().font;
				g2.setColor(new FlatButton().getLook().colorForeground);
				
				// Width minus 84 is split among phases, e.g. 484 px over 4 phases gives 100 px
				// columns starting at x = 84, 184, 284, 384.
				double dx = (w - 84) / (double) m_subcontrollerConfiguration.lphaseStable.size();

				for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
					// Three label forms: k with a name shows the phase text alone, k without a
					// name adds the phase mnemonic, and no k adds the fixed mnemonic.
					if (m_subcontrollerConfiguration.lphaseStable.get(i).k != null) {
						if (m_subcontrollerConfiguration.lphaseStable.get(i).k.name != null) {
							drawCenteredString(g2, m_subcontrollerConfiguration.lphaseStable.get(i).toString(), new Rectangle2D.Double(dx * i + 84, 0, dx, h), font);
						} else {
							drawCenteredString(g2, Shared.getMessage("mnemonic-Phase") + m_subcontrollerConfiguration.lphaseStable.get(i).toString(), new Rectangle2D.Double(dx * i + 84, 0, dx, h), font);
						}
					} else {
						drawCenteredString(g2, Shared.getMessage("mnemonic-Fixed") + m_subcontrollerConfiguration.lphaseStable.get(i).toString(), new Rectangle2D.Double(dx * i + 84, 0, dx, h), font);
					}
				}

				g2.setColor(new FlatButton().getLook().colorBackground.darker());
				for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
					g2.draw(new Line2D.Double(dx * i + 84, 0, dx * i + 84, h));
				}
			} catch (Exception e) {}
		}
	}
	
	private class Diagram extends FlatPanel {
		
		public Diagram() {
			// A press edits one cell; leaving the panel resets the hover cell to -1 so its
			// highlight is drawn off-panel.
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					if (editable) {selection(evt.getX(), evt.getY(), false);}
				}
				@Override
				public void mouseExited(MouseEvent evt) {
					currenti = -1;
					currentj = -1;
					repaint();
				}
			});
			// Dragging keeps writing cells as the pointer crosses them, while plain movement only
			// updates the hover cell.
			addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent evt) {
					if (editable) {selection(evt.getX(), evt.getY(), true);}
				}
				@Override
				public void mouseMoved(MouseEvent evt) {
					movement(evt.getX(), evt.getY());}
			});
		}
		
		@Override
		public void paint(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

				int w = getWidth();
				int h = getHeight();

				g2.setBackground(Color.white);
				g2.clearRect(0, 0, w, h);

				double dx = w / (double) m_subcontrollerConfiguration.lphaseStable.size();
				double dy = h / (double) m_subcontrollerConfiguration.ltrafficGroup.size();

				for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
					M_Phase m_phase = m_subcontrollerConfiguration.lphaseStable.get(i);
					
					// Colour j belongs to row j, so each phase's colour list is indexed in
					// traffic-group order.
					for (int j = 0; j < m_phase.lcolor.size(); j++) {
						int color = m_phase.lcolor.get(j);
						double x = dx * i;
						double y = dy * j;
						double ww = dx;
						double hh = dy;
						// Cells are at most 36 px tall and centred in taller rows, e.g. dy = 50
						// gives a 7 px top offset and hh = 36.
						if (dy > 36) y += (dy - 36) / 2;
						hh = Math.min(36, dy);
						DiagramColors.paint(g2, x, y, ww, hh, color);
					}
				}
				
				// White lines over the cells leave gaps: 2 px between rows, 5 px between phases.
				g2.setColor(Color.white);
				g2.setStroke(new BasicStroke(2));
				for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
					g2.draw(new Line2D.Double(0, dy * i, w, dy * i));
				}
				
				g2.setStroke(new BasicStroke(5));
				for (int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++) {
					g2.draw(new Line2D.Double(dx * i, 0, dx * i, h));
				}
				
				g2.setStroke(new BasicStroke(1));
				if (editable) {
					g2.setColor(Color.black);
					// The hover indices are 1-based, hence the -1 when turning them into pixel
					// positions.
					g2.draw(new Rectangle2D.Double(dx * (currenti - 1), dy * (currentj - 1), dx, dy));
				}
				
				g2.setColor(new FlatButton().getLook().colorBackground.darker());
				g2.draw(new Rectangle2D.Double(0, 0, w, h));
			} catch (Exception e) {}
		}
		
		/**
		 * The last written cell, so a drag that stays inside one cell does not rewrite it on every
		 * event.
		 */
		private int lasti = -1;
		private int lastj = -1;
		
		private void selection(int x, int y, boolean dragging) {
			try {
				double dx = getWidth() / (double) m_subcontrollerConfiguration.lphaseStable.size();
				double dy = getHeight() / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
				
				// Indices are 1-based, e.g. x = 250 with dx = 100 gives i = 3, which is phase
				// index 2. A pointer outside the grid gives an out-of-range index, and the
				// exception skips the write and the repaint.
				int i = (int) Math.floor(x / dx) + 1;
				int j = (int) Math.floor(y / dy) + 1;
				
				currenti = i;
				currentj = j;
				
				// A press always writes, even on the same cell, while a drag writes only when the
				// cell changes.
				if (lasti != i || lastj != j || !dragging) {
					if (version == 4) {
						// Version 4 needs the group itself so its type can choose the stored
						// colour code.
						M_TrafficGroup group = m_controllerConfiguration.getTrafficGroup(m_subcontrollerConfiguration.ltrafficGroup.get(j - 1));
						m_subcontrollerConfiguration.lphaseStable.get(i - 1).lcolor.set(j - 1, getColor_K(group, selectedColor));
					} else {
						m_subcontrollerConfiguration.lphaseStable.get(i - 1).lcolor.set(j - 1, selectedColor);
					}
					
					// The subcontroller configuration is told the phase number after every write
					// so it can update that phase.
					m_subcontrollerConfiguration.updatePhase(m_subcontrollerConfiguration.lphaseStable.get(i - 1).number);
					
					lasti = i;
					lastj = j;
				}
				
				repaint();
			} catch (Exception e) {}
			
			// Outside the try, so transitions are re-evaluated even when the write above failed.
			if (version == 4) {
				DiagramTransitions_K.reevaluate(m_subcontrollerConfiguration);
			}
		}
		
		private void movement(int x, int y) {
			try {
				double dx = getWidth() / (double) m_subcontrollerConfiguration.lphaseStable.size();
				double dy = getHeight() / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
				
				// The int cast truncates, which matches the floor used in selection for
				// non-negative coordinates.
				currenti = (int) (x / dx) + 1;
				currentj = (int) (y / dy) + 1;
				
				repaint();
			} catch (Exception e) {}
		}
		
		/**
		 * Hover cell in 1-based indices, -1 when the pointer has left the panel.
		 */
		private int currenti = -1;
		private int currentj = -1;
	}
	
	
	
	
	
	
	private void drawCenteredString(Graphics2D g2, String text, Rectangle2D rect, Font font) {
		FontMetrics metrics = g2.getFontMetrics(font);
		// Centres the text width in the box; the baseline is the top of the vertically centred
		// text plus the ascent.
		double x = rect.getX() + (rect.getWidth() - metrics.stringWidth(text)) / 2;
		double y = rect.getY() + (rect.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
		g2.setFont(font);
		g2.drawString(text, (float) x, (float) y); 
	}
	
	// Maps the selected colour to the colour code used by the group's signal type
	private int getColor_K(M_TrafficGroup group, int p_color) {
		// Colour 0 becomes 1 for types 1, 2, 3, 4 and 6 and becomes 5 for type 5. Colour 1 becomes
		// 3 for types 1, 2, 3 and 6 and becomes 0 for types 4 and 5. Every other colour or type
		// keeps the code unchanged.
		if (p_color == 0) {
			switch (group.k.type) {
				case 1: case 2: case 3: case 4: case 6:
					return 1;
				case 5:
					return 5;
				default:
					break;
			}
		} else if (p_color == 1) {
			switch (group.k.type) {
				case 1: case 2: case 3: case 6:
					return 3;
				case 4: case 5:
					return 0;
				default:
					break;
			}
		}
		
		return p_color;
	}
	
}
