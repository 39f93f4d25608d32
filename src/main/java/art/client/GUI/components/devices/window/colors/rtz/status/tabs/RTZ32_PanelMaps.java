/*
 * Works out one colour code per used group and draws the groups as a wrapping grid of labelled
 * circles. getGroupColors is static and also serves the groups table, and colours are computed
 * again on every paint. Repaints come from reload, from selection and from the periodic timer
 * while the panel is selected or showing.
 */
package art.client.GUI.components.devices.window.colors.rtz.status.tabs;

import art.client.GUI.components.ArticFlatPanel;
import art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution;
import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Cycle_Distribution;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The state map of an RTZ32 controller: a light per used group with its current colour, taken
 * from the realtime data when the controller sends it, else from the running program at the
 * current second of the cycle.
 */
public class RTZ32_PanelMaps extends ArticFlatPanel {

	private final RTZ32_Controller controller;
	private final JPanel panelLights;
	private boolean selected = false;

	public RTZ32_PanelMaps(RTZ32_Controller controller) {
		this.controller = controller;
		panelLights = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintLights((Graphics2D) g);
			}
		};
		panelLights.setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
		setLayout(new BorderLayout());
		add(panelLights, BorderLayout.CENTER);
	}

	/** The current colour code of each used group, in group order. */
	public static List<int[]> getGroupColors(RTZ32_Controller controller) {
		List<int[]> result = new ArrayList<>();
		RTZ32_Configuration configuration = controller.getDeviceConfiguration().rtz32;
		// Realtime colours are used only when the controller reports junction realtime; they come
		// from the last impulse of the latest cycle. Any failure while reading them leaves null,
		// and every group then takes its programmed colour.
		int[] realtimeColors = null;
		try {
			RTZ32_Realtime realtime = controller.getDeviceRealtime().rtz32;
			if (realtime.junctionRealtime && !realtime.cycles.isEmpty()) {
				RTZ32_Realtime_Cycle_Distribution cycle = realtime.cycles.get(realtime.cycles.size() - 1);
				realtimeColors = cycle.impulsesGroups.get(cycle.impulsesGroups.size() - 1).colors;
			}
		} catch (Exception e) {
		}
		int plan = controller.getDeviceStatus().rtz32.plan.number;
		// Seconds since midnight UTC, because epoch days begin at UTC midnight: 3,661 s past
		// midnight gives 3661.
		int second = (int) ((System.currentTimeMillis() / 1000) % 86400);
		// The index counts used groups only, so realtime colours match by position among used
		// groups, not by group number. With groups 1, unused 2 and 3, group 3 reads
		// realtimeColors[1]. Groups past the end of the array fall back to the program.
		int index = 0;
		for (RTZ32_Configuration_Group group : configuration.groups) {
			if (group == null || group.type == RTZ32_Configuration_Group.TYPE_UNUSED) {
				continue;
			}
			int color = realtimeColors != null && index < realtimeColors.length ? realtimeColors[index]
					: Diagram_Distribution.getProgrammedColor(configuration, plan, group.number, second);
			result.add(new int[] { group.number, color });
			index++;
		}
		return result;
	}

	private void paintLights(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(FlatGUI.lookDesign.getFont("label.font"));
		try {
			// Lights sit 70 px apart and wrap when another 60 px would pass the width. At width
			// 300 they are drawn at x 20, 90, 160 and 230; x then becomes 300, and 360 > 300
			// starts a new row 80 px lower.
			int x = 20;
			int y = 20;
			for (int[] group : getGroupColors(controller)) {
				g2.setColor(Diagram_Distribution.getColor(group[1]));
				g2.fill(new Ellipse2D.Double(x, y, 40, 40));
				g2.setColor(Color.darkGray);
				g2.draw(new Ellipse2D.Double(x, y, 40, 40));
				// The label is centred under the 40 px circle, 6 px below it.
				Diagram_Distribution.drawCenteredString(g2, "G" + group[0], x + 20, y + 46);
				x += 70;
				if (x + 60 > panelLights.getWidth()) {
					x = 20;
					y += 80;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void selection() {
		selected = true;
		panelLights.repaint();
	}

	@Override
	public void deselection() {
		selected = false;
	}

	@Override
	public void reload() {
		panelLights.repaint();
	}

	@Override
	public void timer() {
		if (selected || isShowing()) {
			panelLights.repaint();
		}
	}
}
