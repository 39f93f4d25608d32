/*
 * Draws a horizontally scrollable realtime chart for one subcontroller. It has a plan row, a phase
 * row, one row per group colour code and one row per detector presence value, each drawn as
 * run-length segments over one-second samples. reload builds or reuses a TimelineBand per row from
 * the configuration and realtime lists. updateBands appends the current value to every band and
 * repaints. paint runs pintar1, which draws the grid and band segments shifted by the drag offset
 * tx, then pintar2, which draws the fixed time header and label column on top. resized derives the
 * row height and the strokes that all band painters share, and bandPhase reads segmentsPlans,
 * which bandPlan fills earlier in the same paint pass.
 */
package art.client.GUI.components.devices.window.colors.junction.status;

import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.M.M_Controller;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_DirectGroup;
import art.library.model.devices.colors.controller.M.configuration.M_LogicalDetector;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeGroup;
import art.library.model.devices.colors.controller.M.realtime.M_ControllerRealtimeSubcontroller;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The bands and view offsets are changed by updateBands, reload and the mouse handlers, and read
 * by paint, so every row layout depends on the array lengths seen at paint time.
 */
public class PanelRealtimeControllerBands_Subcontroller extends PanelConfigurationGeneric {
    /**
     * Replaced on every reload; updateBands swaps the configuration for the one the controller
     * currently reports.
     */
    private M_Controller m_controller = null;
    private M_ControllerConfiguration m_controllerConfiguration = null;
    private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
    /**
     * Chart span in one-second columns, 60 * 15 = 900. It sizes each new TimelineBand, sets the
     * default right edge t1 and sets the width of the header strip.
     */
    private int timeline = 60 * 15;
    /**
     * Colours come from fresh JPanel defaults: color1 is the background used for the header and
     * label column, color2 is two steps darker for the separator lines, and color3 is the
     * foreground used for label text.
     */
    private Color color1 = (new JPanel()).getBackground();
    private Color color2 = color1.darker().darker();
    private Color color3 = (new JPanel()).getForeground();
    private float[] dash1 = {1.0f, 3.0f};
    private TimelineBand bandCycle;
    private TimelineBand bandPhase;
    /**
     * Both arrays start empty so that resized and the paint loops work before reload has found any
     * realtime groups.
     */
    private TimelineBand[] bandsGroups = new TimelineBand[0];
    private TimelineBand[] bandsDetectors = new TimelineBand[0];
    /**
     * The grid and tick labels run from t0 up to max(t1, planTime + 5); with planTime 0 and t1
     * defaulted to timeline, that is columns 0..900.
     */
    private int planTime = 0;
    private int t0 = 0;
    private int t1 = 0;
    /**
     * mx1 is the last mouse x seen, mx2 is the current drag x, and tx is the accumulated
     * horizontal pan that pintar1 and pintar2 apply with translate.
     */
    private int mx1 = 0;
    private int mx2 = 0;
    private int tx = 0;
    /**
     * Width in pixels of the fixed left column holding row names and current values; band x
     * positions start after it.
     */
    private int wheader = 125;
    /**
     * Dash patterns (on/off lengths in pixels) that resized combines with the row-dependent line
     * widths to build the flashing-style strokes.
     */
    private static final float[] dashFast = {1.5f, 1.5f};
    private static final float[] dashSlow = {2.5f, 2.5f};
    private static final float[] dashDouble = {4f, 2f, 8f, 2f};
    private Font font9p = FlatGUI.lookDesign.getFont("label.font").deriveFont(9f);
    private Font font10p = FlatGUI.lookDesign.getFont("label.font").deriveFont(10f);
    private Font font10b = FlatGUI.lookDesign.getFont("label.font").deriveFont(10f).deriveFont(Font.BOLD);
    private Font font12p = FlatGUI.lookDesign.getFont("label.font").deriveFont(12f);
    private Font font12b = FlatGUI.lookDesign.getFont("label.font").deriveFont(12f).deriveFont(Font.BOLD);
    private Font font13p = FlatGUI.lookDesign.getFont("label.font").deriveFont(13f);
    private Font font13b = FlatGUI.lookDesign.getFont("label.font").deriveFont(13f).deriveFont(Font.BOLD);
    /**
     * Built in resized from the current row height, so they stay null until resized has run at
     * least once.
     */
    private Stroke strokeNone1 = null;
    private Stroke strokeFast1 = null;
    private Stroke strokeSlow1 = null;
    private Stroke strokeDouble1 = null;
    private Stroke strokeNone2 = null;
    private Stroke strokeFast2 = null;
    private Stroke strokeSlow2 = null;
    private Stroke strokeDouble2 = null;
    private Stroke strokeDetector = null;
    /**
     * hcelda is the row height in pixels and wcelda the pixels per one-second column; both are set
     * by resized.
     */
    private double hcelda = 0;
    private double wcelda = 0;

    /**
     * Loads the models and bands first, then wires dragging to panning and resizing to a
     * row-height recompute.
     */
    public PanelRealtimeControllerBands_Subcontroller(M_Controller m_controller, M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration) {
        reload(m_controller, m_controllerConfiguration, m_subcontrollerConfiguration);

        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mx2 = e.getX();
                int cambio = mx2 - mx1;
                tx = tx + cambio;
                // tx is capped at 0, so the chart can scroll left to reveal later columns but
                // never right past column 0.
                tx = Math.min(0, tx);
                mx1 = mx2;
                repaint();
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Records where the drag starts, so the first drag step measures from the press
                // point and not from a stale position.
                mx1 = e.getX();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });

        // Row height and stroke widths depend on the panel height, so they are recomputed on every
        // resize.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                resized();
            }
        });
    }

    public void close() {
    }

    public void reload() {
    }

    /**
     * Installs new models and syncs the band arrays with them. Existing TimelineBand objects are
     * kept whenever an array's length still matches, so their sampled history survives repeated
     * calls from updateBands.
     */
    public void reload(M_Controller m_controller, M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration) {
        this.m_controller = m_controller;
        this.m_controllerConfiguration = m_controllerConfiguration;
        this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;

        // The plan (type 2) and phase (type 3) bands are created once and never rebuilt.
        if (bandCycle == null) {
            bandCycle = new TimelineBand(Shared.getMessage("Plan"), 2, timeline);
        }
        if (bandPhase == null) {
            bandPhase = new TimelineBand(Shared.getMessage("Phase"), 3, timeline);
        }
        // Nothing below runs until the realtime data lists at least one group. In that case the
        // group and detector arrays, and the row height, stay as they were.
        if (m_controller.getDeviceRealtime().lgroup.size() > 0) {
            // The expected length is the number of configured traffic groups plus direct groups. A
            // mismatch allocates a new empty array, which drops every existing group band and its
            // history.
            if (bandsGroups != null && bandsGroups.length == (m_subcontrollerConfiguration.ltrafficGroup.size() + m_controllerConfiguration.ldirectGroup.size())) {

            } else {
                bandsGroups = new TimelineBand[(m_subcontrollerConfiguration.ltrafficGroup.size() + m_controllerConfiguration.ldirectGroup.size())];
            }
            // h is the next free slot. It advances only when a realtime group matched a configured
            // group, so unmatched groups leave no gap.
            int h = 0;
            for (int i2 = 0; i2 < m_controller.getDeviceRealtime().lgroup.size(); i2++) {
                M_ControllerRealtimeGroup g = m_controller.getDeviceRealtime().lgroup.get(i2);
                String nombregrupo = Shared.getMessage("mnemonic-Group") + g.number;
                // The traffic group lookup is tried first; if it throws, the group is looked up as
                // a direct group instead.
                try {
                    M_TrafficGroup group = m_subcontrollerConfiguration.getTrafficGroup(g.number);
                    nombregrupo = Shared.getMessage("mnemonic-Group") + group.number;
                    if (group.k != null) {
                        nombregrupo = nombregrupo + ", " + group.k.getName();
                    }
                    // A name is applied only when a slot is first filled. A reused band keeps its
                    // original name even if the configuration changed, while the group references
                    // below are refreshed on each call.
                    if (bandsGroups[h] == null) {
                        bandsGroups[h] = new TimelineBand(nombregrupo, 0, timeline);
                    }
                    bandsGroups[h].trafficGroup = group;
                    bandsGroups[h].realtimeGroup = g;
                    h++;
                } catch (Exception err2) {
                    try {
                        // If the direct group lookup also throws, the realtime group gets no band
                        // and h is not advanced.
                        M_DirectGroup group = m_controllerConfiguration.getDirectGroup(g.number);
                        nombregrupo = Shared.getMessage("mnemonic-Direct-Group") + group.number;
                        if (bandsGroups[h] == null) {
                            bandsGroups[h] = new TimelineBand(nombregrupo, 0, timeline);
                        }
                        bandsGroups[h].realtimeGroup = g;
                        h++;
                    } catch (Exception err8) {
                    }
                }
            }
            // Detectors map one to one onto the realtime presence list, so slot i always follows
            // presence entry i.
            if (bandsDetectors != null && bandsDetectors.length == m_controller.getDeviceRealtime().lpresence.size()) {

            } else {
                bandsDetectors = new TimelineBand[m_controller.getDeviceRealtime().lpresence.size()];
            }
            for (int i = 0; i < m_controller.getDeviceRealtime().lpresence.size(); i++) {
                String nombredetector = Shared.getMessage("mnemonic-detector-logic") + m_controller.getDeviceRealtime().lpresence.get(i).number;
                try {
                    // The detector's name is appended only when it is non-empty; a failed lookup
                    // keeps the plain mnemonic plus number.
                    M_LogicalDetector detector = m_controllerConfiguration.getLogicalDetector(m_controller.getDeviceRealtime().lpresence.get(i).number);
                    if (detector.k != null && detector.k.name != null && detector.k.name.length() > 0) {
                        nombredetector = nombredetector + ", " + detector.k.name;
                    }
                } catch (Exception err) {
                }
                if (bandsDetectors[i] == null) {
                    bandsDetectors[i] = new TimelineBand(nombredetector, 1, timeline);
                }
                // The presence object is reassigned on every reload, so updateBands reads the
                // latest realtime instance.
                bandsDetectors[i].detector = m_controller.getDeviceRealtime().lpresence.get(i);
            }

            resized();
        }
    }

    /**
     * Derives the row height, the panel's preferred height and every band stroke from the current
     * height and row count.
     */
    private void resized() {
        try {
            // The division is done in int before it is stored as a double. With height 400, 10
            // group rows and 4 detector rows, (400 - 40) / 16 = 22, which the clamp below raises
            // to 24.
            hcelda = (getHeight() - 40) / (2 + bandsGroups.length + bandsDetectors.length);
            hcelda = Math.min(28, hcelda);
            hcelda = Math.max(24, hcelda);
            wcelda = 10;
            // The preferred height fits all rows even when the clamp made them taller than the
            // panel. In the example above it is 40 + 24 * 16 = 424, so an enclosing scroll pane
            // can scroll vertically.
            setPreferredSize(new Dimension(getWidth(), (int) (40 + hcelda * (bandsGroups.length + bandsDetectors.length + 2))));
            // The full-width strokes are half a row high and the narrow ones a quarter, so 12 px
            // and 6 px at a row height of 24. The two-line group states stack two narrow strokes
            // inside one full-width band.
            float ancholinea1 = (float) (hcelda / 2);
            float ancholinea2 = (float) (hcelda / 4);

            strokeNone1 = new BasicStroke(ancholinea1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            strokeFast1 = new BasicStroke(ancholinea1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            strokeSlow1 = new BasicStroke(ancholinea1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);
            strokeDouble1 = new BasicStroke(ancholinea1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashDouble, 0);

            strokeNone2 = new BasicStroke(ancholinea2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            strokeFast2 = new BasicStroke(ancholinea2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            strokeSlow2 = new BasicStroke(ancholinea2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);
            strokeDouble2 = new BasicStroke(ancholinea2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashDouble, 0);

            strokeDetector = new BasicStroke(ancholinea2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
        } catch (Exception err) {
        }
        // revalidate lets a parent layout pick up the new preferred size.
        revalidate();
    }

    /**
     * Overrides paint instead of paintComponent and repaints the whole surface each time, starting
     * from a white clear.
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

        g2.setBackground(Color.white);
        g2.clearRect(0, 0, getWidth(), getHeight());

        // t1 is only set lazily here, so the first paint fixes the grid's right edge at timeline.
        if (t1 == 0) {
            t1 = timeline;
        }

        // The order matters: pintar2 paints the header and label column over the grid drawn by
        // pintar1, which keeps them fixed while the bands scroll underneath.
        pintar1(getWidth(), getHeight(), g2);
        pintar2(getWidth(), getHeight(), g2);
    }

    /**
     * Starts high so the first sample always counts as a cycle restart and toggles the offset.
     */
    int previousCycleTime = 9999;

    /**
     * Either 0 or 1000. It is added to the plan number, and bandPlan later removes it for display
     * and uses it to shade alternate cycles.
     */
    int planOffsetTime = 0;

    /**
     * Appends one sample per band and repaints; it does nothing unless the controller reports
     * detector or group realtime data. Each call is treated as one second by the clock labels in
     * the painters.
     */
    public void updateBands() {
        boolean isrealtime = m_controller.getDeviceStatus().detectorsRealtime == 1 || m_controller.getDeviceStatus().groupsRealtime == 1;
        if (!isrealtime) {
            return;
        }

        // Re-syncs the bands with the controller's current configuration on every sample, which
        // also replaces the models passed in earlier.
        reload(m_controller, m_controller.getDeviceConfiguration(), m_controller.getDeviceConfiguration().getSubcontroller());

        try {
            // Calls reload a second time when no group bands exist yet, using the fields the
            // previous call just stored.
            if (bandsGroups.length == 0) {
                reload(m_controller, m_controllerConfiguration, m_subcontrollerConfiguration);
            }
            M_ControllerRealtimeSubcontroller subcontrollerrealtime = m_controller.getDeviceRealtime().getRealtimeSubcontroller(m_subcontrollerConfiguration.number);
            if (bandCycle != null) {
                int plan = subcontrollerrealtime.plan;
                int cycle = subcontrollerrealtime.cycle;

                // A new cycle toggles the offset so consecutive cycles of the same plan form separate segments
                if (cycle < previousCycleTime) {
                    // Example: plan 3 sampled through cycle seconds 0..89 is stored as 1003; when
                    // the cycle wraps to 0 the offset flips and the next cycle is stored as 3, so
                    // the run-length pass splits it into a new segment.
                    if (planOffsetTime == 0) {
                        planOffsetTime = 1000;
                    } else {
                        planOffsetTime = 0;
                    }
                }
                bandCycle.addValue(planOffsetTime + plan);

                previousCycleTime = cycle;

            }
            if (bandPhase != null) {
                int fase = m_controller.getDeviceRealtime().getRealtimeSubcontroller(m_subcontrollerConfiguration.number).phase;
                bandPhase.addValue(fase);
            }
            // Each group band records the group's integer colour code, which bandGroup maps to
            // colours and strokes.
            for (int i = 0; i < bandsGroups.length; i++) {
                int color = bandsGroups[i].realtimeGroup.getColor();
                bandsGroups[i].addValue(color);
            }
            for (int i = 0; i < bandsDetectors.length; i++) {
                // Detector bands record the raw presence value; bandDetector draws only the runs
                // equal to 1.
                int presencia = bandsDetectors[i].detector.presence;
                bandsDetectors[i].addValue(presencia);
            }

            repaint();
        } catch (Exception err) {
            int a = 0;
        }
    }

    /**
     * Draws the one-second grid and then each band in its own row, all shifted horizontally by tx
     * for panning.
     */
    private void pintar1(int w, int h, Graphics2D g2) {
        g2.translate(tx, 0);
        try {
            // The returned value is unused, but if this lookup throws, the catch below clears the
            // panel to white instead of drawing bands.
            m_controller.getDeviceRealtime().getRealtimeSubcontroller(m_subcontrollerConfiguration.number);

            g2.setStroke(new BasicStroke(1f));
            // A vertical line is drawn for every column from below the 40 px header to the bottom,
            // with a darker gray on multiples of 5. The line for column t sits at x = 125 + 10 *
            // t, so t = 5 is at 175.
            for (int t = t0; t <= Math.max(t1, planTime + 5); t++) {
                double x1, y1, x2, y2;
                x1 = wheader + wcelda * (t - t0);
                y1 = 40;
                x2 = x1;
                y2 = h;
                if (t % 5 == 0) {
                    g2.setColor(new Color(150, 150, 150));
                } else {
                    g2.setColor(color1);
                }
                g2.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
            }
            // Each band draws in row-local coordinates, with y 0 at the row top. The translate
            // puts row k at 40 + k * hcelda and is undone right after, so the transforms never
            // accumulate.
            g2.translate(0, 40);
            banda(g2, bandCycle, wcelda, hcelda);
            g2.translate(0, -40);

            g2.translate(0, 40 + hcelda);
            banda(g2, bandPhase, wcelda, hcelda);
            g2.translate(0, -40 - hcelda);

            int i = 0;
            try {
                for (; i < bandsGroups.length; i++) {
                    // Group rows start at row index 2, just below the plan and phase rows.
                    g2.translate(0, 40 + hcelda * (i + 2));
                    banda(g2, bandsGroups[i], wcelda, hcelda);
                    g2.translate(0, -(40 + hcelda * (i + 2)));
                }
            } catch (Exception err66) {
            }
            try {
                for (i = 0; i < bandsDetectors.length; i++) {
                    // Detector rows follow all group rows, so with 3 groups, detector 0 is row 5
                    // at y = 40 + 5 * hcelda.
                    g2.translate(0, 40 + hcelda * (i + bandsGroups.length + 2));
                    banda(g2, bandsDetectors[i], wcelda, hcelda);
                    g2.translate(0, -(40 + hcelda * (i + bandsGroups.length + 2)));
                }
            } catch (Exception err99) {
            }
        } catch (Exception err) {
            // When something fails, the visible area is wiped to white instead of showing a
            // half-drawn chart.
            g2.setBackground(Color.white);
            g2.clearRect(0, 0, w, h);
        }
        // Undoes the pan so that pintar2 starts from the unshifted origin.
        g2.translate(-tx, 0);
    }

    /**
     * Draws the 40 px time header and the fixed left column, which shows row names plus the
     * current plan/cycle and phase.
     */
    private void pintar2(int w, int h, Graphics2D g2) {

        try {
            M_ControllerRealtimeSubcontroller subcontrollerrealtime = m_controller.getDeviceRealtime().getRealtimeSubcontroller(m_subcontrollerConfiguration.number);

            g2.setColor(color1);
            // The header background is filled before the pan translate, so it stays put while the
            // tick labels drawn next scroll with tx.
            g2.fill(new Rectangle2D.Double(0, 0, (timeline) * wcelda + wheader, 40));
            g2.translate(tx, 0);
            g2.setStroke(new BasicStroke(1f));
            g2.setColor(color2);
            g2.draw(new java.awt.geom.Line2D.Double(0, 40, 65535, 40));

            for (int t = t0; t <= Math.max(t1, planTime + 5); t += 5) {
                // Each tick label is centred in a box two columns wide around the tick's gridline.
                // For t = 10 the box starts at 125 + 100 - 10 = 215 and is 20 px wide.
                double x1 = wheader + wcelda * (t - t0) - wcelda;
                double y1 = 0;
                double w1 = 2 * wcelda;
                double h1 = 40;
                Rectangle2D r = new Rectangle2D.Double(x1, y1, w1, h1);
                // Column t0 gets no label. Multiples of 10 are drawn in 12 pt and the other
                // multiples of 5 in 10 pt.
                if (t != t0) {
                    if (t % 10 == 0) {
                        drawCenteredString(g2, "" + t, r, font12p);
                    } else {
                        drawCenteredString(g2, "" + t, r, font10p);
                    }
                }
            }
            g2.translate(-tx, 0);

            g2.setColor(color1);
            g2.fill(new Rectangle2D.Double(0, 0, wheader, 40));
            // The column is repainted over the full height without the pan, which hides any grid
            // or band drawing that scrolled under it.
            g2.fill(new Rectangle2D.Double(0, 0, wheader, h));

            g2.setColor(color3);
            g2.setFont(font13p);
            g2.drawString(Shared.getMessage("Time"), 10, 25);
            g2.setFont(font13b);

            g2.setColor(color2);
            g2.draw(new java.awt.geom.Line2D.Double(0, 40, 65535, 40));
            g2.draw(new java.awt.geom.Line2D.Double(wheader, 0, wheader, h));
            g2.setColor(Color.BLUE);

            double x1 = 0;
            double w1 = wheader;
            double y1 = 40;
            double h1 = hcelda;
            Rectangle2D r = new Rectangle2D.Double(x1, y1, w1, h1);
            // The plan row's header cell shows the live plan number and the cycle second,
            // right-aligned in blue.
            String texto = subcontrollerrealtime.plan + ", " + subcontrollerrealtime.cycle;
            drawRightString(g2, "" + texto, r, font13b);

            y1 = 40 + hcelda;
            h1 = hcelda;
            r = new Rectangle2D.Double(x1, y1, w1, h1);
            int phasenumber = subcontrollerrealtime.phase;
            // The phase label is the configured name when present, otherwise primary plus letter,
            // and just the number when the phase has no k.
            M_Phase phase = m_subcontrollerConfiguration.getPhaseStable(phasenumber);
            String phasename = "" + phasenumber;
            if (phase.k != null) {
                if (phase.k.name == null) {
                    phasename = "" + phase.k.primary + phase.k.letter;
                } else {
                    phasename = phase.k.name;
                }
            }
            drawRightString(g2, "" + phasename, r, font13b);

            g2.setColor(color3);

            // Row names are drawn by stepping down one row height at a time, in the same order
            // pintar1 uses for rows: plan, phase, groups, detectors.
            g2.translate(0, 40);

            if (bandCycle != null) {
                drawLeftString(g2, bandCycle.name, new Rectangle2D.Double(5, 0, wheader - 5, hcelda), font13p);
            }
            g2.translate(0, hcelda);

            if (bandPhase != null) {
                drawLeftString(g2, bandPhase.name, new Rectangle2D.Double(5, 0, wheader - 5, hcelda), font13p);
            }
            for (int i = 0; i < bandsGroups.length; i++) {
                g2.translate(0, hcelda);
                drawLeftString(g2, bandsGroups[i].name, new Rectangle2D.Double(5, 0, wheader - 5, hcelda), font13p);
            }
            for (int i = 0; i < bandsDetectors.length; i++) {
                g2.translate(0, hcelda);
                drawLeftString(g2, bandsDetectors[i].name, new Rectangle2D.Double(5, 0, wheader - 5, hcelda), font13p);
            }
        } catch (Exception err) {
            g2.setBackground(Color.white);
            g2.clearRect(0, 0, w, h);
        }
    }

    /**
     * Dispatches on the band's type: 2 is plan, 3 is phase, 0 is group and 1 is detector. Any
     * other type draws nothing.
     */
    private void banda(Graphics2D g2, TimelineBand banda, double wcelda, double hcelda) {
        if (banda.type == 2) {
            bandPlan(g2, banda, wcelda, hcelda);
        } else if (banda.type == 3) {
            bandPhase(g2, banda, wcelda, hcelda);
        } else if (banda.type == 0) {
            bandGroup(g2, banda, wcelda, hcelda);
        } else if (banda.type == 1) {
            bandDetector(g2, banda, wcelda, hcelda);
        }
    }

    /**
     * The plan segments from the latest bandPlan call, read by bandPhase to measure the gap to the
     * next plan change.
     */
    List<TimelineBand_Segment> segmentsPlans = null;

    /**
     * Draws one labelled bar per plan run, a boundary line with a clock time at the end of each
     * run, and a faint shade over runs stored with the +1000 offset.
     */
    private void bandPlan(Graphics2D g2, TimelineBand banda, double wcelda, double hcelda) {
        List<TimelineBand_Segment> segmentos = new ArrayList<TimelineBand_Segment>();

        try {
            // This run-length pass is the same in all four band painters. Each index extends the
            // last segment's time2, and on a value change a new segment starts at the same index,
            // so neighbouring segments share a boundary. For values [5,5,7,7,3] the segments are
            // (0..2, value 5) and (2..4, value 7).
            for (int i = 0; i < banda.values.size(); i++) {
                if (i == 0) {
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = 0;
                    s.time2 = 0;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                } else if (i == banda.values.size() - 1) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() == banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() != banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = i;
                    s.time2 = i;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                }
            }
        } catch (Exception err2) {
        }

        // Segment colours alternate between blue bar with white text and cyan bar with blue text,
        // indexed by segment order, so adjacent runs stay distinguishable.
        Color[] c1 = new Color[]{Color.BLUE, Color.CYAN};
        Color[] c2 = new Color[]{Color.WHITE, Color.BLUE};
        for (int i = 0; i < segmentos.size(); i++) {
            TimelineBand_Segment s = segmentos.get(i);
            double x1, y1, x2, y2;
            x1 = wheader + s.time1 * wcelda;
            y1 = hcelda / 2;
            x2 = wheader + (s.time2) * wcelda;
            y2 = y1;
            g2.setColor(c1[i % 2]);
            g2.setStroke(strokeNone1);
            g2.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
            g2.setStroke(new BasicStroke());
            Rectangle2D r = new Rectangle2D.Double(x1, y1 - hcelda / 4, (x2) - x1, hcelda / 2);
            g2.setColor(Color.gray);
            g2.draw(r);
            g2.setColor(c2[i % 2]);
            // Values of 1000 or more carry the cycle offset from updateBands; subtracting it shows
            // the real plan number next to the run length in seconds.
            if (s.value >= 1000) {
                drawCenteredString(g2, (s.value - 1000) + ", " + (s.time2 - s.time1), r, font12b);
            } else {
                drawCenteredString(g2, s.value + ", " + (s.time2 - s.time1), r, font12b);
            }
            g2.setColor(Color.blue);
            g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            // The boundary line starts at the row top and runs to the panel height, so it crosses
            // every row below the plan row.
            g2.draw(new java.awt.geom.Line2D.Double(x2, 0, x2, getHeight()));
            SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss");
            // The clock label sits 17 px above the plan row, inside the time header. Index i is
            // shown as now minus i seconds, so time runs backward from left to right.
            r = new Rectangle2D.Double(x2, -17, wcelda, 20);
            drawCenteredString(g2, formato.format(System.currentTimeMillis() - s.time2 * 1000), r, font10p);
            if (s.value >= 1000) {
                g2.setColor(Color.lightGray);
                // The shade is drawn at 10% alpha over the whole run, and the composite is then
                // reset to opaque so later drawing is not faded.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
                r = new Rectangle2D.Double(x1, 0, (x2) - x1, getHeight());
                g2.fill(r);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
            }
        }
        // Stored after drawing so that bandPhase, called next by pintar1, can use this paint's
        // plan segments.
        segmentsPlans = segmentos;
    }

    /**
     * Draws phase runs the same way as plan runs. For each run it also shows how many seconds pass
     * from the run's end to the next plan segment start, and it draws a dashed divider.
     */
    private void bandPhase(Graphics2D g2, TimelineBand banda, double wcelda, double hcelda) {
        List<TimelineBand_Segment> segmentos = new ArrayList<TimelineBand_Segment>();

        try {
            for (int i = 0; i < banda.values.size(); i++) {
                if (i == 0) {
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = 0;
                    s.time2 = 0;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                } else if (i == banda.values.size() - 1) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() == banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() != banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = i;
                    s.time2 = i;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                }
            }
        } catch (Exception err2) {
        }

        Color[] c1 = new Color[]{Color.BLUE, Color.CYAN};
        Color[] c2 = new Color[]{Color.WHITE, Color.BLUE};
        for (int i = 0; i < segmentos.size(); i++) {
            TimelineBand_Segment s = segmentos.get(i);
            double x1, y1, x2, y2;
            x1 = wheader + s.time1 * wcelda;
            y1 = hcelda / 2;
            x2 = wheader + (s.time2) * wcelda;
            y2 = y1;
            g2.setColor(c1[i % 2]);
            g2.setStroke(strokeNone1);
            g2.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
            g2.setStroke(new BasicStroke());
            Rectangle2D r = new Rectangle2D.Double(x1, y1 - hcelda / 4, (x2) - x1, hcelda / 2);
            g2.setColor(Color.gray);
            g2.draw(r);
            g2.setColor(c2[i % 2]);
            // The label is the phase number and the run length in seconds; unlike the plan band,
            // no offset is removed.
            drawCenteredString(g2, s.value + ", " + (s.time2 - s.time1), r, font12b);

            g2.setColor(Color.black);
            // The gap figure goes in a one-column cell just left of the phase end and one row up,
            // which places it in the plan row.
            r = new Rectangle2D.Double(x2 - wcelda, y1 - hcelda, wcelda, hcelda);
            // Finds the first plan segment starting at or after this phase run's end. For example,
            // a phase ending at 12 with plan starts at 0 and 30 shows 18. Nothing is drawn when no
            // plan segment qualifies.
            for (int i2 = 0; i2 < segmentsPlans.size(); i2++) {
                if (segmentsPlans.get(i2).time1 >= s.time2) {
                    drawRightString(g2, "" + (segmentsPlans.get(i2).time1 - s.time2), r, font9p);
                    break;
                }
            }

            g2.setColor(Color.blue);
            // The dashed divider starts one row up (-hcelda), at the plan row top, and runs down
            // through all lower rows.
            g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0));
            g2.draw(new java.awt.geom.Line2D.Double(x2, -hcelda, x2, getHeight()));
        }
    }

    /**
     * Maps each run of group colour codes to one or two coloured, possibly dashed, lines and
     * labels runs longer than 5 seconds with their length.
     */
    private void bandGroup(Graphics2D g2, TimelineBand banda, double wcelda, double hcelda) {
        List<TimelineBand_Segment> segmentos = new ArrayList<TimelineBand_Segment>();

        try {
            for (int i = 0; i < banda.values.size(); i++) {
                if (i == 0) {
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = 0;
                    s.time2 = 0;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                } else if (i == banda.values.size() - 1) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() == banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() != banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = i;
                    s.time2 = i;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                }
            }
        } catch (Exception err2) {
        }

        for (int i = 0; i < segmentos.size(); i++) {
            TimelineBand_Segment s = segmentos.get(i);

            Color col1 = null;
            Color col2 = null;
            Color col3 = null;
            Stroke stroke1 = null;
            Stroke stroke2 = null;
            Stroke stroke3 = null;
            // Codes with only col1 use a single line. Codes that also set col2 or col3 are drawn
            // as two lines in the two-line branch below; any unlisted code is shown in magenta.
            switch (s.value) {
                case 0:
                    col1 = Color.lightGray;
                    stroke1 = strokeNone1;
                    break;
                case 1:
                    col1 = Color.green;
                    stroke1 = strokeNone1;
                    break;
                case 2:
                    col1 = Color.yellow;
                    stroke1 = strokeNone1;
                    break;
                case 3:
                    col1 = Color.red;
                    stroke1 = strokeNone1;
                    break;
                case 4:
                    col1 = Color.green;
                    stroke1 = strokeSlow1;
                    break;
                case 5:
                    col1 = Color.yellow;
                    stroke1 = strokeSlow1;
                    break;
                case 6:
                    col1 = Color.green;
                    stroke1 = strokeNone2;
                    col2 = Color.yellow;
                    stroke2 = strokeDouble2;
                    break;
                case 7:
                    col1 = Color.green;
                    stroke1 = strokeNone2;
                    col2 = Color.red;
                    stroke2 = strokeFast2;
                    break;
                case 8:
                    col1 = Color.red;
                    stroke1 = strokeNone2;
                    col2 = Color.yellow;
                    stroke2 = strokeNone2;
                    break;
                case 9:
                    col1 = Color.green;
                    stroke1 = strokeNone2;
                    col2 = Color.yellow;
                    stroke2 = strokeSlow2;
                    break;
                case 10:
                    col1 = Color.green;
                    stroke1 = strokeFast2;
                    col2 = Color.yellow;
                    stroke2 = strokeSlow2;
                    break;
                case 11:
                    col1 = Color.red;
                    stroke1 = strokeNone2;
                    col2 = Color.yellow;
                    stroke2 = strokeSlow2;
                    break;
                case 12:
                    col1 = Color.white;
                    stroke1 = strokeNone1;
                    break;
                case 13:
                    col1 = Color.white;
                    stroke1 = strokeNone1;
                    break;
                case 14:
                    col1 = Color.white;
                    stroke1 = strokeNone1;
                    break;
                case 15:
                    col1 = Color.white;
                    stroke1 = strokeNone1;
                    break;
                case 16:
                    col1 = Color.white;
                    stroke1 = strokeNone1;
                    break;
                case 17:
                    col1 = Color.green;
                    stroke1 = strokeSlow1;
                    break;
                case 18:
                    col1 = Color.red;
                    stroke1 = strokeSlow1;
                    break;
                case 19:
                    col1 = Color.yellow;
                    stroke1 = strokeDouble1;
                    col3 = Color.red;
                    stroke3 = strokeNone1;
                    break;
                case 20:
                    col1 = Color.red;
                    stroke1 = strokeFast2;
                    col2 = Color.yellow;
                    stroke2 = strokeSlow2;
                    break;
                case 21:
                    col1 = Color.yellow;
                    stroke1 = strokeDouble1;
                    col3 = Color.green;
                    stroke3 = strokeNone1;
                    break;
                // This case sets col2 and col3, but the drawing below tries col2 first, so the
                // col3 yellow line is not drawn.
                case 22:
                    col1 = Color.green;
                    stroke1 = strokeNone2;
                    col2 = Color.red;
                    stroke2 = strokeNone2;
                    col3 = Color.yellow;
                    stroke3 = strokeDouble2;
                    break;
                case 23:
                    col1 = Color.green;
                    stroke1 = strokeNone2;
                    col2 = Color.yellow;
                    stroke2 = strokeNone2;
                    break;
                default:
                    col1 = Color.magenta;
                    stroke1 = strokeNone1;
                    break;
            }

            // Single-state runs draw one line centred in the row, with the width set by the chosen
            // stroke, inside a gray outline half a row high.
            if (col2 == null && col3 == null) {
                double x1, y1, x2, y2;
                x1 = wheader + s.time1 * wcelda;
                y1 = hcelda / 2;
                x2 = wheader + (s.time2) * wcelda;
                y2 = y1;
                g2.setColor(col1);
                g2.setStroke(stroke1);

                g2.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
                g2.setStroke(new BasicStroke());
                Rectangle2D r = new Rectangle2D.Double(x1, y1 - hcelda / 4, (x2) - x1, hcelda / 2);
                g2.setColor(Color.gray);
                g2.draw(r);

                // Runs of 5 seconds or less get no label.
                if ((s.time2 - s.time1) > 5) {
                    g2.setColor(Color.white);
                    drawCenteredString(g2, "" + (s.time2 - s.time1), r, font12b);
                }
            } else {
                // Two-state runs draw col1 an eighth of a row above centre and col2 or col3 an
                // eighth below. With narrow strokes (a quarter row wide) the two lines sit side by
                // side inside the half-row outline.
                double x1, y1, x2, y2;
                x1 = wheader + s.time1 * wcelda;
                y1 = hcelda / 2;
                x2 = wheader + (s.time2) * wcelda;
                y2 = y1;
                g2.setColor(col1);
                g2.setStroke(stroke1);
                g2.draw(new java.awt.geom.Line2D.Double(x1, y1 - (hcelda / 8), x2, y2 - (hcelda / 8)));
                if (col2 != null) {
                    g2.setColor(col2);
                    g2.setStroke(stroke2);
                    g2.draw(new java.awt.geom.Line2D.Double(x1, y1 + (hcelda / 8), x2, y2 + (hcelda / 8)));
                } else if (col3 != null) {
                    g2.setColor(col3);
                    g2.setStroke(stroke3);
                    g2.draw(new java.awt.geom.Line2D.Double(x1, y1 + (hcelda / 8), x2, y2 + (hcelda / 8)));
                }
                g2.setStroke(new BasicStroke());
                Rectangle2D r = new Rectangle2D.Double(x1, y1 - hcelda / 4, (x2) - x1, hcelda / 2);
                g2.setColor(Color.gray);
                g2.draw(r);

                if ((s.time2 - s.time1) > 5) {
                    g2.setColor(Color.white);
                    drawCenteredString(g2, "" + (s.time2 - s.time1), r, font12b);
                }
            }
        }
    }

    /**
     * Shared HH:mm:ss formatter for detector clock labels, created once for all paints.
     */
    private SimpleDateFormat formato1 = new SimpleDateFormat("HH:mm:ss");

    /**
     * Draws only runs whose value is 1 as orange bars. Each shows its length, its end clock time,
     * and its start clock time when the run is longer than 10 seconds.
     */
    private void bandDetector(Graphics2D g2, TimelineBand banda, double wcelda, double hcelda) {
        List<TimelineBand_Segment> segmentos = new ArrayList<TimelineBand_Segment>();

        try {
            for (int i = 0; i < banda.values.size(); i++) {
                if (i == 0) {
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = 0;
                    s.time2 = 0;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                } else if (i == banda.values.size() - 1) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() == banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                } else if (banda.values.get(i).intValue() != banda.values.get(i - 1).intValue()) {
                    segmentos.get(segmentos.size() - 1).time2 = i;
                    TimelineBand_Segment s = new TimelineBand_Segment();
                    s.time1 = i;
                    s.time2 = i;
                    s.value = banda.values.get(i);
                    segmentos.add(s);
                }
            }
        } catch (Exception err2) {
        }

        for (int i = 0; i < segmentos.size(); i++) {
            TimelineBand_Segment s = segmentos.get(i);
            double x1, y1, x2, y2;
            x1 = wheader + s.time1 * wcelda;
            y1 = hcelda / 2;
            x2 = wheader + (s.time2) * wcelda;
            y2 = y1;
            if (segmentos.get(i).value == 1) {
                g2.setColor(Color.ORANGE);
                g2.setStroke(strokeDetector);
                g2.draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
                g2.setStroke(new BasicStroke());

                g2.setColor(Color.DARK_GRAY);
                Rectangle2D r = new Rectangle2D.Double(x1, y1 - hcelda / 4, (x2) - x1, hcelda / 2);
                // The run length is centred inside the bar's outline box, and the bar is drawn
                // with the narrow detector stroke.
                drawCenteredString(g2, "" + (s.time2 - s.time1), r, font10b);

                if ((s.time2 - s.time1) > 10) {
                    // A zero-width box centres the text on the run's start x, just above the bar.
                    r = new Rectangle2D.Double(x1, y1 - hcelda / 2 - 2, 0, hcelda / 2);
                    drawCenteredString(g2, "" + formato1.format(System.currentTimeMillis() - (s.time1) * 1000), r, font10p);
                }
                r = new Rectangle2D.Double(x2, y1 - hcelda / 2 - 2, 0, hcelda / 2);
                // The end clock time is drawn at every presence run's end, centred on x2 in the
                // same way.
                drawCenteredString(g2, "" + formato1.format(System.currentTimeMillis() - (s.time2) * 1000), r, font10p);
            }
        }
    }

    /**
     * Centres text in rect using the font's metrics and leaves that font set on g2. With a rect of
     * height 24 at y 0 and a font of height 16 and ascent 12, the baseline is 0 + 4 + 12 = 16.
     */
    private void drawCenteredString(Graphics2D g2, String text, Rectangle2D rect, Font font) {
        FontMetrics metrics = g2.getFontMetrics(font);
        double x = rect.getX() + (rect.getWidth() - metrics.stringWidth(text)) / 2;
        double y = rect.getY() + ((rect.getHeight() - metrics.getHeight()) / 2) + metrics.getAscent();
        g2.setFont(font);
        g2.drawString(text, (float) x, (float) y);
    }

    protected static void drawRightString(Graphics2D g2, String text, Rectangle2D rect, Font font) {
        FontMetrics metrics = g2.getFontMetrics(font);
        // The text ends 5 px inside the rect's right edge; the vertical centring matches
        // drawCenteredString.
        double x = rect.getX() + (rect.getWidth() - metrics.stringWidth(text)) - 5;
        double y = rect.getY() + ((rect.getHeight() - metrics.getHeight()) / 2) + metrics.getAscent();
        g2.setFont(font);
        g2.drawString(text, (float) x, (float) y);
    }

    protected static void drawLeftString(Graphics2D g2, String text, Rectangle2D rect, Font font) {
        FontMetrics metrics = g2.getFontMetrics(font);
        // The text starts exactly at rect.x, and callers pass x 5 for the inset; the vertical
        // centring matches drawCenteredString.
        double x = rect.getX();
        double y = rect.getY() + ((rect.getHeight() - metrics.getHeight()) / 2) + metrics.getAscent();
        g2.setFont(font);
        g2.drawString(text, (float) x, (float) y);
    }
}
