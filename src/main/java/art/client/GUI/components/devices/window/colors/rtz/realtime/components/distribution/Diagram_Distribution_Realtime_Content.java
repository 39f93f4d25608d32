/*
 * Draws the realtime cycle-distribution diagram of one RTZ32 controller as horizontal bands whose
 * x axis runs from second 0 to `duration`, at width/duration pixels per second. Each public paint
 * method draws either one kind of band (saturation, phases, signal groups, ACR, one trolley
 * detector) or a marker (current second, last S or D sync), and each reads the controller's
 * realtime state fresh on every call. The band methods pick the last cycles of realtime.cycles and
 * paint twice through a private worker. The first pass draws the previous cycle at half alpha, and
 * the second draws the live cycle at full alpha on top of it. updateCycle must be called to
 * refresh currentCycle and the sync snapshots that the marker methods read; no paint method
 * changes them. Most exceptions inside a paint method are caught, so unreadable data leaves a band
 * partly or wholly undrawn and does not abort the caller's painting.
 */
package art.client.GUI.components.devices.window.colors.rtz.realtime.components.distribution;

import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Counters;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Cycle_Distribution;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Groups;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Phase;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Saturation;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Impulse_Trolley_Detector;
import art.library.model.devices.colors.controller.RTZ32.realtime.RTZ32_Realtime_Sync;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Adds no child components. All drawing happens in the public paint methods, onto a Graphics2D and
 * band height h that the caller supplies.
 */
public class Diagram_Distribution_Realtime_Content extends JPanel {

    /**
     * Dash patterns in user-space units, with equal on and off lengths: 1.5 for the fast pattern
     * and 2.25 for the slow one. drawBar builds its dashed strokes from them, and strokeImpulse
     * uses the slow one.
     */
    private static final float[] dashFast = new float[] { 1.5f, 1.5f };
    private static final float[] dashSlow = new float[] { 2.25f, 2.25f };

    /**
     * Thin dashed stroke for the brown vertical lines that the phase worker drops from each
     * labelled impulse.
     */
    private static final Stroke strokeImpulse = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);

    private static final Color brown = new Color(185, 122, 77);

    /**
     * Both fonts are derived once, when the class loads, from the look design's label font at 11
     * points, so FlatGUI.lookDesign must already be usable at that point. font1 is bold and is
     * used for band labels and the cycle marker. font2 is plain and is used for the cycle-number
     * rows and the trolley detector labels.
     */
    private static final Font font1 = FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD).deriveFont(11f);
    private static final Font font2 = FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.PLAIN).deriveFont(11f);

    /**
     * Full and half opacity. The private workers compare the composite they receive against these
     * two by identity to tell the live pass (composite1) from the previous-cycle pass
     * (composite2), so callers must pass exactly these instances.
     */
    public static final AlphaComposite composite1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    public static final AlphaComposite composite2 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    /**
     * The controller whose configuration and realtime data are read on every call; nothing in this
     * class replaces it after construction.
     */
    private RTZ32_Controller rtz32 = null;
    /**
     * Seconds shown across the full width, so every x position is second × width / duration.
     * Example: 600 px over 120 s gives 5 px per second, which puts an impulse at second 30 at x
     * 150.
     */
    private int duration = 0;
    /**
     * The second reached in the running cycle, as last read by updateCycle. Live bars end here,
     * and the blue marker is drawn here.
     */
    private int currentCycle = 0;
    
    /**
     * Label boxes already placed during the current phase-worker pass. Later cycle-number labels
     * are pushed right until they overlap none of them. The list is cleared at the start of every
     * pass.
     */
    private final List<Rectangle2D> lStringRectangles = new ArrayList<>();
    /**
     * Sync and counter snapshots, one appended each time updateCycle sees a cycle roll over. Only
     * the last entry is read, by the two sync marker methods, and no entry is ever removed.
     */
    private final List<MyHistoricalRealtime> lHistorical = new ArrayList<>();
    /**
     * The snapshot taken at the latest updateCycle call. It becomes history only if the next call
     * finds that a new cycle has begun.
     */
    private MyHistoricalRealtime currentHistorical = null;
    /**
     * Start timestamp, in milliseconds, of the cycle seen by the last updateCycle call; it is 0
     * until the first successful call.
     */
    private long currentCycleStart = 0;

    /**
     * Only stores the controller and the initial duration and reads no data, so the panel can be
     * built before any realtime data exists.
     */
    public Diagram_Distribution_Realtime_Content(RTZ32_Controller rtz32, int duration) {
        this.rtz32 = rtz32;
        this.duration = duration;

        // With a null layout, any component added to this panel would keep exactly the bounds it
        // is given.
        setLayout(null);
    }

    /**
     * Only changes the scale used by the next paint. Impulse positions are stored in seconds, so
     * nothing needs to be recomputed, and nothing is repainted here.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Polls the controller once. When the start remembered from the previous call equals the
     * controller's previousCycleStartTimestamp, the cycle that the stored snapshot belongs to has
     * just ended, so that snapshot is moved to lHistorical. Then the new start and a fresh
     * snapshot are stored. Any exception is swallowed and leaves the fields as far as they got.
     */
    public void updateCycle() {
        try {
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;
            // The live second of the cycle; it becomes the right end of every live bar.
            currentCycle = realtime.counters.getCurrentCycleReal();
            
            // Example: two calls while the current start is 1000 store 1000. The next call sees
            // previous 1000 and current 91000, so it appends the snapshot from the second call.
            // Later calls in that cycle compare 91000 against previous 1000 and append nothing. If
            // calls miss a whole cycle, the remembered start matches neither value and the old
            // snapshot is dropped without being recorded.
            if (currentCycleStart == rtz32.getDeviceRealtime().rtz32.counters.previousCycleStartTimestamp) {
                if (currentHistorical != null) {
                    // This is null only before the first successful call.
                    lHistorical.add(currentHistorical);
                }
            }
            // This must come after the comparison above, because the comparison needs the start
            // stored by the previous call.
            currentCycleStart = rtz32.getDeviceRealtime().rtz32.counters.currentCycleStartTimestamp;
            // The snapshot keeps the sync and counters objects returned at this moment, so the
            // sync markers can later measure its last sync against its own cycle start.
            currentHistorical = new MyHistoricalRealtime(rtz32.getDeviceRealtime().rtz32.sync, rtz32.getDeviceRealtime().rtz32.counters);
        } catch (Exception exception) {
        }
    }
    
    /**
     * Draws the saturation band: a white strip centred in the band that starts at y 25, the
     * previous cycle's saturation states at half alpha, the live cycle's states at full alpha, and
     * finally an outline. The outline is drawn even when the realtime data cannot be read.
     */
    public void paintSaturation(Graphics2D g2, int h) {
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));
        
        int w = getWidth();
        
        double dy = h;
        double dx = w / (double) duration;

        // The band starts at y 25, the same y where the tips of the sync triangles from getPath
        // end.
        double currenty = 25;

        double y1 = currenty;
        double y2 = currenty + dy;
        double centery = y1 + (y2 - y1)/2;
        // Worked geometry for h = 40: the band runs from y 25 to 65 with its centre at 45, and the
        // strip height is min(7.5, 20) = 7.5, so the strip spans y 41.25 to 48.75.
        float height1 = (float) Math.min(7.5, (y2 - y1)/2);
        
        try {
            // Read once here; every later step of this call uses this object.
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            g2.setFont(font1);
            g2.setColor(Color.white);
            g2.fill(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));

            RTZ32_Realtime_Cycle_Distribution cycle1 = null;
            RTZ32_Realtime_Cycle_Distribution cycle2 = null;
            
            // The previous cycle is the pair (third-last, second-last). With exactly two cycles
            // the second-last has no predecessor, so cycle1 stays null and only that cycle's own
            // impulses are drawn. With fewer than two cycles there is no half-alpha pass. Example:
            // five cycles give indexes 2 and 3 here and indexes 3 and 4 in the live pass.
            if (realtime.cycles.size() == 2) {
                cycle1 = null; 
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            } else if (realtime.cycles.size() >= 3) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-3);
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            }

            if (cycle2 != null) {
                paintSaturations(g2, composite2, dx, dy, currenty, cycle1, cycle2);
            }

            // Live pass: the last cycle, with the second-last as its predecessor when one exists.
            // On an empty list get(-1) throws and the catch skips the live pass, but the outline
            // below is still drawn.
            cycle1 = null;
            cycle2 = null;
            if (realtime.cycles.size() >= 2) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-2);
            }
            cycle2 = realtime.cycles.get(realtime.cycles.size()-1);
            paintSaturations(g2, composite1, dx, dy, currenty, cycle1, cycle2);
        } catch (Exception exception) {
        }
        // Resets full opacity in case a pass was cut short while composite2 was set, so later
        // drawing is not faded.
        g2.setComposite(composite1);
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
        g2.draw(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));
    }

    /**
     * Uses the same band geometry and two-pass order as paintSaturation. Here the worker colours
     * the bars by phase and also writes phase names, cycle-number rows and vertical impulse lines.
     * Unlike paintSaturation, this method does not reset the composite at the end, so it stays as
     * the last worker left it.
     */
    public void paintPhases(Graphics2D g2, int h) {
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));
        
        int w = getWidth();
        
        double dy = h;
        double dx = w / (double) duration;

        double currenty = 25;

        double y1 = currenty;
        double y2 = currenty + dy;
        double centery = y1 + (y2 - y1)/2;
        float height1 = (float) Math.min(7.5, (y2 - y1)/2);
        
        try {
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            g2.setFont(font1);
            g2.setColor(Color.white);
            g2.fill(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));

            //Draw historical bars with 0.5f alpha composite
            RTZ32_Realtime_Cycle_Distribution cycle1 = null;
            RTZ32_Realtime_Cycle_Distribution cycle2 = null;
            if (realtime.cycles.size() == 2) {
                cycle1 = null; 
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            } else if (realtime.cycles.size() >= 3) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-3);
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            }

            if (cycle2 != null) {
                paintPhases(g2, composite2, dx, dy, currenty, height1, cycle1, cycle2);
            }

            cycle1 = null;
            cycle2 = null;
            if (realtime.cycles.size() >= 2) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-2);
            }
            cycle2 = realtime.cycles.get(realtime.cycles.size()-1);
            paintPhases(g2, composite1, dx, dy, currenty, height1, cycle1, cycle2);
        } catch (Exception exception) {
        }

        // The outline is drawn whether or not the realtime data could be read.
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
        g2.draw(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));
    }

    /**
     * Draws one row per valid signal group, dividing h equally among the rows and starting at y 0,
     * with no offset for markers. Each row gets a white strip, then the two colour passes run,
     * then outlines are drawn. Exceptions here are printed rather than silently dropped.
     */
    public void paintGroups(Graphics2D g2, int h) {
        // Declared outside the try so the outline loop can reuse it. It stays 0 if the
        // configuration cannot be read, and then no outlines are drawn.
        int numberBars = 0;

        try {
            RTZ32_Configuration configuration = rtz32.getDeviceConfiguration().rtz32;
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            numberBars = configuration.getNumberValidGroups();

            double currenty = 0;
            // Example: h = 200 with 5 groups gives rows 40 px high, centred at 20, 60, 100, 140
            // and 180. Each strip is 2 × min(9, 10) = 18 px high. With 0 groups, dy becomes
            // infinite and the loops run zero times.
            double dy = h / (double) numberBars;
            
            g2.setFont(font1);
            g2.setStroke(new BasicStroke(1f));
            
            g2.setColor(Color.white);
            for (int i=0;i<numberBars;i++) {
                double y1 = currenty;
                double y2 = currenty + dy;
                double centery = y1 + (y2 - y1)/2;
                
                float height2 = (float) Math.min(9, (y2 - y1)/4);
                g2.fill(new Rectangle2D.Double(0, centery -height2, getWidth(), height2*2));
                
                currenty += dy;
            }
            
            //Draw historical bars with 0.5f alpha composite
            currenty = 0;
            RTZ32_Realtime_Cycle_Distribution cycle1 = null;
            RTZ32_Realtime_Cycle_Distribution cycle2 = null;
            if (realtime.cycles.size() == 2) {
                cycle1 = null; 
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            } else if (realtime.cycles.size() >= 3) {
            cycle1 = realtime.cycles.get(realtime.cycles.size()-3); 
            cycle2 = realtime.cycles.get(realtime.cycles.size()-2); 
            }

            if (cycle2 != null) {
                // The worker recomputes the row height itself from h and the group count, so it
                // receives h rather than dy.
                paintGroups(g2, composite2, h, cycle1, cycle2);
            }
            
            cycle1 = null;
            cycle2 = null;
            if (realtime.cycles.size() >= 2) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-2);
            }
            cycle2 = realtime.cycles.get(realtime.cycles.size()-1);
            paintGroups(g2, composite1, h, cycle1, cycle2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Recomputes the same row geometry as the fill loop so the outlines land exactly on the
        // white strips. The separate try lets outlines appear even if the colour passes failed.
        try {
            double currenty = 0;
            double dy = h / (double) numberBars;

            g2.setStroke(new BasicStroke(1f));
            g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
            for (int i = 0; i < numberBars; i++) {
                double y1 = currenty;
                double y2 = currenty + dy;
                double centery = y1 + (y2 - y1) / 2;

                float height2 = (float) Math.min(9, (y2 - y1) / 4);
                g2.draw(new Rectangle2D.Double(0, centery - height2, getWidth(), height2 * 2));

                currenty += dy;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * Draws a blue vertical line at the current second, with the second's number beside it. The
     * line runs from y −100 to twice the panel height and the label sits at y −80, so both reach
     * above the panel's own area and show only as far as the supplied Graphics2D is translated or
     * clipped. h is not used.
     */
    public void paintCycleReference(Graphics2D g2, int h) {
        try {
            int w = getWidth();
            
            g2.setStroke(new BasicStroke(1f));
            g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

            double dx = w / (double) duration;

            g2.setColor(Color.blue);
            g2.setStroke(new BasicStroke(1f));

            g2.setFont(font1);
            g2.draw( new Line2D.Double(currentCycle * dx, -100, currentCycle * dx, getHeight()*2) );
            g2.drawString(""+currentCycle, ((float)(currentCycle*dx))+5, -80);
        } catch (Exception exception) {
        }
    }
    
    /**
     * Draws the S marker: a grey downward triangle at the second of a cycle's last sync, labelled
     * S in white. The previous cycle's marker comes from the last lHistorical entry and is drawn
     * at half alpha, only when it lies to the right of the current second. The live marker is
     * drawn at full alpha only once a sync has happened in the running cycle.
     */
    public void paintSyncReference(Graphics2D g2, int h) {
        try {
            int w = getWidth();
            double dx = w / (double) duration;
            
            if (!lHistorical.isEmpty()) {
                MyHistoricalRealtime historicalRealtime = lHistorical.get(lHistorical.size()-1);
                // This local duration, like the one below, hides the field: here it is seconds
                // from cycle start to sync, while dx above was computed from the field.
                int duration = getSyncDuration(historicalRealtime.sync, historicalRealtime.counter);
                
                if (historicalRealtime.sync != null && duration > currentCycle) {
                    g2.setComposite(composite2);
                    
                    g2.setColor(new Color(120, 120, 120));
                    g2.setStroke(new BasicStroke(1f));
                    GeneralPath[] paths = getPath(dx, duration);
                    g2.fill(paths[0]);
                    g2.setColor(Color.WHITE);
                    g2.drawString("S", (float)(duration*dx)-3, 17);
                }
            }
            
            // Leaves full opacity set for whatever is drawn next, whether or not a live marker
            // follows.
            g2.setComposite(composite1);
            // Example: a cycle start of 1,000,000 ms and a last sync at 1,017,600 ms pass this
            // test and give floor(17.6) = 17, so the triangle is centred at 17 × dx. A sync
            // stamped before the current cycle start fails the test, and no live marker appears.
            if (rtz32.getDeviceRealtime().rtz32.sync.lastTimestampSync >= rtz32.getDeviceRealtime().rtz32.counters.currentCycleStartTimestamp) {
                int duration = getSyncDuration(rtz32.getDeviceRealtime().rtz32.sync, rtz32.getDeviceRealtime().rtz32.counters);
                
                g2.setColor(new Color(120, 120, 120));
                g2.setStroke(new BasicStroke(1f));
                GeneralPath[] paths = getPath(dx, duration);
                g2.fill(paths[0]);
                g2.setColor(Color.WHITE);
                g2.drawString("S", (float)(duration*dx)-3, 17);
            }
            
        } catch (Exception exception) {
            
        }
    }

    /**
     * Works the same as paintSyncReference, but reads the D sync timestamp and labels the triangle
     * D.
     */
    public void paintSyncDReference(Graphics2D g2, int h) {
        try {
            int w = getWidth();
            double dx = w / (double) duration;

            // The historical D marker follows the S rule: half alpha, and drawn only when it lies
            // beyond the current second.
            if (!lHistorical.isEmpty()) {
                MyHistoricalRealtime historicalRealtime = lHistorical.get(lHistorical.size() - 1);
                int duration = getSyncDDuration(historicalRealtime.sync, historicalRealtime.counter);

                if (historicalRealtime.sync != null && duration > currentCycle) {
                    g2.setComposite(composite2);

                    g2.setColor(new Color(120, 120, 120));
                    g2.setStroke(new BasicStroke(1f));
                    GeneralPath[] paths = getPath(dx, duration);
                    g2.fill(paths[0]);
                    g2.setColor(Color.WHITE);
                    g2.drawString("D", (float) (duration * dx) - 3, 17);
                }
            }

            g2.setComposite(composite1);

            // The live marker is drawn only when a D sync has happened since the current cycle
            // started.
            if (rtz32.getDeviceRealtime().rtz32.sync.lastTimestampSyncD >= rtz32.getDeviceRealtime().rtz32.counters.currentCycleStartTimestamp) {
                int duration = getSyncDDuration(rtz32.getDeviceRealtime().rtz32.sync, rtz32.getDeviceRealtime().rtz32.counters);

                g2.setColor(new Color(120, 120, 120));
                g2.setStroke(new BasicStroke(1f));
                GeneralPath[] paths = getPath(dx, duration);
                g2.fill(paths[0]);
                g2.setColor(Color.WHITE);
                g2.drawString("D", (float) (duration * dx) - 3, 17);
            }

        } catch (Exception exception) {

        }
    }

    /**
     * Builds the marker triangle for a given second: a top edge 20 px wide at y 7.5 and a tip at y
     * 25. Example: dx 5 and second 17 put the top corners at x 75 and 95 and the tip at x 85. Only
     * one path is returned, and callers take element 0.
     */
    private GeneralPath[] getPath(double dx, int seconds) {
        GeneralPath path1 = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        path1.moveTo(seconds*dx-10, 7.5);
        path1.lineTo(seconds*dx+10, 7.5);
        path1.lineTo(seconds*dx, 25);
        path1.closePath();

        return new GeneralPath[] { path1 };
    }
    
    /**
     * Uses the same band geometry and two passes as paintPhases. The bars take the phase impulses'
     * ACR colours and names, and no cycle-number rows or impulse lines are drawn.
     */
    public void paintACR(Graphics2D g2, int h) {
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

        int w = getWidth();

        double dy = h;
        double dx = w / (double) duration;

        double currenty = 25;

        double y1 = currenty;
        double y2 = currenty + dy;
        double centery = y1 + (y2 - y1)/2;
        float height1 = (float) Math.min(7.5, (y2 - y1)/2);

        try {
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            g2.setFont(font1);
            g2.setColor(Color.white);
            g2.fill(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));

            //Draw historical bars with 0.5f alpha composite
            RTZ32_Realtime_Cycle_Distribution cycle1 = null;
            RTZ32_Realtime_Cycle_Distribution cycle2 = null;
            if (realtime.cycles.size() == 2) {
                cycle1 = null;
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            } else if (realtime.cycles.size() >= 3) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-3);
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            }

            if (cycle2 != null) {
                paintACR(g2, composite2, dx, dy, currenty, height1, cycle1, cycle2);
            }

            cycle1 = null;
            cycle2 = null;
            if (realtime.cycles.size() >= 2) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-2);
            }
            cycle2 = realtime.cycles.get(realtime.cycles.size()-1);
            paintACR(g2, composite1, dx, dy, currenty, height1, cycle1, cycle2);
        } catch (Exception exception) {
        }

        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
        g2.draw(new Rectangle2D.Double(0, centery - height1/2, getWidth(), height1));
    }

    /**
     * Draws the band of the trolley detector numbered by trolley (1 to 4), in the same two passes,
     * with font2 for its labels. Unlike the other bands, it draws no white strip and no outline.
     * Any exception ends the band silently, and an exception in the half-alpha pass also skips the
     * live pass.
     */
    public void paintTrolleyDetectors(Graphics2D g2, int h, int trolley) {
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

        int w = getWidth();

        double dy = h;
        double dx = w / (double) duration;

        double currenty = 25;

        double y1 = currenty;
        double y2 = currenty + dy;
        double centery = y1 + (y2 - y1)/2;
        float height1 = (float) Math.min(7.5, (y2 - y1)/2);

        try {
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            g2.setFont(font2);

            //Draw historical bars with 0.5f alpha composite
            RTZ32_Realtime_Cycle_Distribution cycle1 = null;
            RTZ32_Realtime_Cycle_Distribution cycle2 = null;
            if (realtime.cycles.size() == 2) {
                cycle1 = null;
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            } else if (realtime.cycles.size() >= 3) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-3);
                cycle2 = realtime.cycles.get(realtime.cycles.size()-2);
            }

            if (cycle2 != null) {
                paintTrolleyDetectors(g2, composite2, dx, dy, currenty, height1, cycle1, cycle2, trolley);
            }

            cycle1 = null;
            cycle2 = null;
            if (realtime.cycles.size() >= 2) {
                cycle1 = realtime.cycles.get(realtime.cycles.size()-2);
            }
            cycle2 = realtime.cycles.get(realtime.cycles.size()-1);
            paintTrolleyDetectors(g2, composite1, dx, dy, currenty, height1, cycle1, cycle2, trolley);
        } catch (Exception exception) {
        }
    }

    /**
     * Paints cycle2's saturation bars with the given composite. Each impulse's colour holds from
     * its second until the next impulse. The leading gap from second 0 to cycle2's first impulse
     * takes cycle1's last colour, and cycle2's last impulse runs on to currentCycle. cycle2 must
     * be non-null. cycle1 may be null, in which case the leading gap is left unpainted.
     */
    private void paintSaturations(Graphics2D g2, AlphaComposite composite, double dx, double dy, double currenty, RTZ32_Realtime_Cycle_Distribution cycle1, RTZ32_Realtime_Cycle_Distribution cycle2) {
        g2.setComposite(composite);
        
        if (cycle1 != null && cycle2 != null) {
            // cycle2 has no impulses yet, so cycle1's last state fills the whole span from 0 to
            // the current second.
            if (cycle2.impulsesSaturations.size() == 0 && cycle1.impulsesSaturations.size() > 0) {
                RTZ32_Realtime_Impulse_Saturation impulse1 = cycle1.impulsesSaturations.get(cycle1.impulsesSaturations.size()-1);

                drawBar(0, currenty, currentCycle*dx, currenty + dy, impulse1.getColor(), g2);
            } else if (cycle2.impulsesSaturations.size() >0 && cycle1.impulsesSaturations.size() > 0){
                RTZ32_Realtime_Impulse_Saturation impulse1 = cycle1.impulsesSaturations.get(cycle1.impulsesSaturations.size()-1);
                RTZ32_Realtime_Impulse_Saturation impulse2 = cycle2.impulsesSaturations.get(0);

                drawBar(0, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColor(), g2);
            }
        }

        // Stops one short of the end because each bar needs the next impulse's second as its right
        // edge.
        for (int j=0;j<cycle2.impulsesSaturations.size()-1;j++) {
            RTZ32_Realtime_Impulse_Saturation impulse1 = cycle2.impulsesSaturations.get(j);
            RTZ32_Realtime_Impulse_Saturation impulse2 = cycle2.impulsesSaturations.get(j+1);
            
            drawBar(impulse1.cycleReal*dx, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColor(), g2);
        }
        
        if (cycle2.impulsesSaturations.size() == 0) {
            return;
        }
        RTZ32_Realtime_Impulse_Saturation impulse = cycle2.impulsesSaturations.get(cycle2.impulsesSaturations.size()-1);

        // In the half-alpha pass this bar also ends at the live second. When the previous cycle's
        // last impulse lies after that second, drawBar sees x2 < x1 and draws nothing.
        drawBar(impulse.cycleReal*dx, currenty, currentCycle*dx, currenty + dy, impulse.getColor(), g2);
    }

    /**
     * Phase worker. Bars follow the same rules as in paintSaturations and are coloured by
     * getColorPhase. Impulses are labelled only when allowed: every impulse in the live pass, but
     * only impulses at or after the current second in the half-alpha pass. A label set is the
     * phase name on the band, the cycle and cycleReal values in two rows near the panel's bottom,
     * and a brown dashed vertical line.
     */
    private void paintPhases(Graphics2D g2, AlphaComposite composite, double dx, double dy, double currenty, float height1, RTZ32_Realtime_Cycle_Distribution cycle1, RTZ32_Realtime_Cycle_Distribution cycle2) {
        // Collision boxes are kept per pass, so live labels are not pushed aside by the half-alpha
        // labels drawn before them.
        lStringRectangles.clear();
        
        FontMetrics metrics = g2.getFontMetrics();
        g2.setComposite(composite);
        
        if (cycle1 != null && cycle2 != null) {
            if (cycle2.impulsesPhases.size() == 0 && cycle1.impulsesPhases.size() > 0) {
                RTZ32_Realtime_Impulse_Phase impulse1 = cycle1.impulsesPhases.get(cycle1.impulsesPhases.size()-1);
                
                drawBar(0, currenty, currentCycle*dx, currenty + dy, impulse1.getColorPhase(), g2);
            } else if (cycle2.impulsesPhases.size() > 0 && cycle1.impulsesPhases.size() > 0) {
                RTZ32_Realtime_Impulse_Phase impulse1 = cycle1.impulsesPhases.get(cycle1.impulsesPhases.size()-1);
                RTZ32_Realtime_Impulse_Phase impulse2 = cycle2.impulsesPhases.get(0);
                
                drawBar(0, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColorPhase(), g2);
            }
        }
        
        for (int j=0;j<cycle2.impulsesPhases.size()-1;j++) {
            RTZ32_Realtime_Impulse_Phase impulse1 = cycle2.impulsesPhases.get(j);
            RTZ32_Realtime_Impulse_Phase impulse2 = cycle2.impulsesPhases.get(j+1);
            
            drawBar(impulse1.cycleReal*dx, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColorPhase(), g2);

            // Example with currentCycle 40: in the half-alpha pass an impulse at second 35 gets no
            // labels, while one at second 52 does. In the live pass both would be labelled.
            if ( (composite == composite2 && impulse1.cycleReal >= currentCycle) || composite == composite1 ) {
                g2.setColor(Color.black);

                double x = impulse1.cycleReal*dx;
                // The vertical text position uses the font metrics captured when the pass began.
                double y = currenty + (height1 - metrics.getHeight())/2;

                Diagram_Distribution_Realtime.drawLeftString(g2, impulse1.getNamePhase(), x, y);

                // The cycle-number rows sit 150 and 125 px above the panel's bottom edge,
                // independent of h.
                int h = getHeight() - 150;
                g2.setFont(font2);
                
                //Draw cycle string
                Rectangle rect =  new Rectangle(2 + (int)(impulse1.cycleReal*dx), h, (int)g2.getFontMetrics().getStringBounds(""+impulse1.cycle+" ", g2).getWidth(), (int)g2.getFontMetrics().getStringBounds(""+impulse1.cycle+" ", g2).getHeight());
                // Slides the box right in 5 px steps until it overlaps no box placed earlier in
                // this pass. Example: with a 20 px box already at x 42, a new box starting at 46
                // moves to 51, 56, 61 and then 66. That is the first position clear of x 42 to 62.
                while (lStringRectangles.stream().anyMatch(r->r.intersects(rect))) {
                    rect.x += 5;
                }
                lStringRectangles.add(rect);
                Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse1.cycle, rect.x, rect.y);

                // The second row, 25 px lower, holds cycleReal. Its box joins the same list, so
                // later boxes are checked against both rows.
                Rectangle rect2 =  new Rectangle(2 + (int)(impulse1.cycleReal*dx), h + 25, (int)g2.getFontMetrics().getStringBounds(""+impulse1.cycleReal+" ", g2).getWidth(), (int)g2.getFontMetrics().getStringBounds(""+impulse1.cycleReal+" ", g2).getHeight());
                while (lStringRectangles.stream().anyMatch(r->r.intersects(rect2))) {
                    rect2.x += 5;
                }
                lStringRectangles.add(rect2);
                Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse1.cycleReal, rect2.x, rect2.y);

                g2.setStroke(strokeImpulse);
                g2.setColor(brown);
                // Dashed line starting height1 below the band centre and running down to 640 px
                // past the panel's height. The Graphics2D clip decides how much of it shows.
                g2.draw( new Line2D.Double(impulse1.cycleReal*dx, currenty + dy/2 + height1, impulse1.cycleReal*dx, getHeight()+640) );                
            }
        }
        
        // The last impulse of the cycle has no successor, so its state runs up to the current
        // second. If the list is empty there is nothing more to draw.
        if (cycle2.impulsesPhases.size() == 0) {
            return;
        }
        RTZ32_Realtime_Impulse_Phase impulse = cycle2.impulsesPhases.get(cycle2.impulsesPhases.size()-1);
        
        drawBar(impulse.cycleReal*dx, currenty, currentCycle*dx, currenty + dy, impulse.getColorPhase(), g2);

        if ( (composite == composite2 && impulse.cycleReal >= currentCycle) || composite == composite1 ) {
            g2.setColor(Color.black);
            
            double x = impulse.cycleReal*dx;
            double y = currenty + (height1 - metrics.getHeight())/2;

            Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.getNamePhase(), x, y);

            g2.setFont(font2);

            int h = getHeight() - 150;
            // The last impulse's rows are written at the impulse's own x, without collision
            // checks, and are not added to lStringRectangles.
            Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.cycle, 2 + (float)(impulse.cycleReal*dx), h);
            Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.cycleReal, 2 + (float)(impulse.cycleReal*dx), h + 25);

            g2.setStroke(strokeImpulse);
            g2.setColor(brown);
            g2.draw( new Line2D.Double(impulse.cycleReal*dx, currenty + dy/2 + height1, impulse.cycleReal*dx, getHeight()+640) );                
        }
    }
    
    /**
     * Group worker. For each group row i it paints the same leading-gap, between-impulse and
     * trailing bars as the other workers, using colour colors[i] of each impulse, so each impulse
     * carries one colour per group. The row geometry is recomputed from h and the group count to
     * match the public paintGroups.
     */
    private void paintGroups(Graphics2D g2, AlphaComposite composite, int h, RTZ32_Realtime_Cycle_Distribution cycle1, RTZ32_Realtime_Cycle_Distribution cycle2) {
        RTZ32_Configuration configuration = rtz32.getDeviceConfiguration().rtz32;

        int w = getWidth();
        
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

        int numberBars = configuration.getNumberValidGroups();
        
        double dy = h / (double) numberBars;
        double dx = w / (double) duration;
        double currenty = 0;
        
        g2.setComposite(composite);
        for (int i=0;i<numberBars;i++) {
            // Each row has its own try, so an exception in one row is printed and the next row is
            // still drawn. An empty impulse list makes get(-1) throw, which ends that row at that
            // point.
            try {
                if (cycle1 != null && cycle2 != null) {
                    if (cycle2.impulsesGroups.size() == 0) {
                        RTZ32_Realtime_Impulse_Groups impulse1 = cycle1.impulsesGroups.get(cycle1.impulsesGroups.size()-1);

                        if (i == 0) {
                            // For row 0, each bar's coordinates and colour are also written to
                            // standard output, once per pass on every paint.
                            System.out.println("1.PaintGroup: "+0+ " "+currenty+" - "+(currentCycle*dx)+" - "+(currenty + dy)+" - "+impulse1.colors[i]);
                        }
                        drawBar(0, currenty, currentCycle*dx, currenty + dy, impulse1.colors[i], g2);
                    } else {
                        RTZ32_Realtime_Impulse_Groups impulse1 = cycle1.impulsesGroups.get(cycle1.impulsesGroups.size()-1);
                        RTZ32_Realtime_Impulse_Groups impulse2 = cycle2.impulsesGroups.get(0);

                        if (i == 0) {
                            System.out.println("2.PaintGroup: "+0+ " "+currenty+" - "+(impulse2.cycleReal*dx)+" - "+(currenty + dy)+" - "+impulse1.colors[i]);
                        }
                        drawBar(0, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.colors[i], g2);
                    }
                }

                for (int j=0;j<cycle2.impulsesGroups.size()-1;j++) {
                    RTZ32_Realtime_Impulse_Groups impulse1 = cycle2.impulsesGroups.get(j);
                    RTZ32_Realtime_Impulse_Groups impulse2 = cycle2.impulsesGroups.get(j+1);

                    if (i == 0) {
                        System.out.println("3.PaintGroup: "+(impulse1.cycleReal*dx)+ " - "+currenty+" - "+(impulse2.cycleReal*dx)+" - "+(currenty + dy)+" - "+impulse1.colors[i]);
                    }
                    drawBar(impulse1.cycleReal*dx, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.colors[i], g2);
                }

                RTZ32_Realtime_Impulse_Groups impulse = cycle2.impulsesGroups.get(cycle2.impulsesGroups.size()-1);

                if (i == 0) {
                    System.out.println("4.PaintGroup: "+(impulse.cycleReal*dx)+ " - "+currenty+" - "+(currentCycle*dx)+" - "+(currenty + dy)+" - "+impulse.colors[i]);
                }
                drawBar(impulse.cycleReal*dx, currenty, currentCycle*dx, currenty + dy, impulse.colors[i], g2);
            } catch (Exception e) {
                System.out.println("1.EX.PaintGroups: "+i+" - "+cycle1+" - "+cycle2);
                System.out.println("2.EX.PaintGroups: "+numberBars+" - "+w+" - "+dx+" - "+dy+" - "+currenty+" - "+currentCycle+" - "+currentCycleStart);
                e.printStackTrace();
            }
            
            currenty += dy;
        }
    }
    
    /**
     * ACR worker. It has the same structure as the phase worker but uses getColorACR and
     * getNameACR. It has no cycle-number rows, collision boxes or vertical lines.
     */
    private void paintACR(Graphics2D g2, AlphaComposite composite, double dx, double dy, double currenty, float height1, RTZ32_Realtime_Cycle_Distribution cycle1, RTZ32_Realtime_Cycle_Distribution cycle2) {
        FontMetrics metrics = g2.getFontMetrics();
        g2.setComposite(composite);

        if (cycle1 != null && cycle2 != null) {
            if (cycle2.impulsesPhases.size() == 0 && cycle1.impulsesPhases.size() > 0) {
                RTZ32_Realtime_Impulse_Phase impulse1 = cycle1.impulsesPhases.get(cycle1.impulsesPhases.size()-1);

                drawBar(0, currenty, currentCycle*dx, currenty + dy, impulse1.getColorACR(), g2);
            } else if (cycle2.impulsesPhases.size() > 0 && cycle1.impulsesPhases.size() > 0) {
                RTZ32_Realtime_Impulse_Phase impulse1 = cycle1.impulsesPhases.get(cycle1.impulsesPhases.size()-1);
                RTZ32_Realtime_Impulse_Phase impulse2 = cycle2.impulsesPhases.get(0);

                drawBar(0, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColorACR(), g2);
            }
        }

        for (int j=0;j<cycle2.impulsesPhases.size()-1;j++) {
            RTZ32_Realtime_Impulse_Phase impulse1 = cycle2.impulsesPhases.get(j);
            RTZ32_Realtime_Impulse_Phase impulse2 = cycle2.impulsesPhases.get(j+1);

            drawBar(impulse1.cycleReal*dx, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColorACR(), g2);

            if ( (composite == composite2 && impulse1.cycleReal >= currentCycle) || composite == composite1 ) {
                g2.setColor(Color.black);

                double x = impulse1.cycleReal*dx;
                double y = currenty + (height1 - metrics.getHeight())/2;

                Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse1.getNameACR(), x, y);
            }
        }

        if (cycle2.impulsesPhases.size() == 0) {
            return;
        }
        RTZ32_Realtime_Impulse_Phase impulse = cycle2.impulsesPhases.get(cycle2.impulsesPhases.size()-1);

        drawBar(impulse.cycleReal*dx, currenty, currentCycle*dx, currenty + dy, impulse.getColorACR(), g2);

        if ( (composite == composite2 && impulse.cycleReal >= currentCycle) || composite == composite1 ) {
            g2.setColor(Color.black);

            double x = impulse.cycleReal*dx;
            double y = currenty + (height1 - metrics.getHeight())/2;

            Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.getNameACR(), x, y);
        }
    }

    /**
     * Package-visible switch, read and cleared only by paintTrolleyDetectors; it is false unless
     * set from outside this class.
     */
    boolean addTestImpulses = false;
    /**
     * Trolley worker. trolley selects which of the four detector lists is used in each cycle. Any
     * other value leaves the lists null, so the first size() call throws to the caller. In the
     * half-alpha pass, between-impulse and trailing bars are drawn only from impulses at or after
     * currentCycle, the same rule that governs the labels.
     */
    private void paintTrolleyDetectors(Graphics2D g2, AlphaComposite composite, double dx, double dy, double currenty, float height1, RTZ32_Realtime_Cycle_Distribution cycle1, RTZ32_Realtime_Cycle_Distribution cycle2, int trolley) {
        // When enabled, adds two test impulses to trolley detector 1, only once
        if (addTestImpulses && trolley == 1) {
            RTZ32_Realtime realtime = rtz32.getDeviceRealtime().rtz32;

            RTZ32_Realtime_Impulse_Trolley_Detector impulse = new RTZ32_Realtime_Impulse_Trolley_Detector();
            impulse.cycleReal = 10;
            impulse.type = 0;
            realtime.addImpulse(1, impulse);

            RTZ32_Realtime_Impulse_Trolley_Detector impulse1 = new RTZ32_Realtime_Impulse_Trolley_Detector();
            impulse1.cycleReal = 22;
            impulse1.type = 6;
            realtime.addImpulse(1, impulse1);
            addTestImpulses = false;
        }
        
        FontMetrics metrics = g2.getFontMetrics();
        g2.setComposite(composite);
        
        List<RTZ32_Realtime_Impulse_Trolley_Detector> cycle1_impulsesTrolleyDetectors = null;
        List<RTZ32_Realtime_Impulse_Trolley_Detector> cycle2_impulsesTrolleyDetectors = null;
        
        // cycle1 is null in the half-alpha pass when exactly two cycles exist, and then its list
        // stays null too. The check before the leading gap guards that case.
        if (cycle1 != null) {
            switch (trolley) {
                case 1 : cycle1_impulsesTrolleyDetectors = cycle1.impulsesTrolleyDetectors1; break;
                case 2 : cycle1_impulsesTrolleyDetectors = cycle1.impulsesTrolleyDetectors2; break;
                case 3 : cycle1_impulsesTrolleyDetectors = cycle1.impulsesTrolleyDetectors3; break;
                case 4 : cycle1_impulsesTrolleyDetectors = cycle1.impulsesTrolleyDetectors4; break;
            }
        }

        if (cycle2 != null) {
            switch (trolley) {
                case 1 : cycle2_impulsesTrolleyDetectors = cycle2.impulsesTrolleyDetectors1; break;
                case 2 : cycle2_impulsesTrolleyDetectors = cycle2.impulsesTrolleyDetectors2; break;
                case 3 : cycle2_impulsesTrolleyDetectors = cycle2.impulsesTrolleyDetectors3; break;
                case 4 : cycle2_impulsesTrolleyDetectors = cycle2.impulsesTrolleyDetectors4; break;
            }
        }
        
        // Leading gap from second 0: the previous cycle's last detector state holds until this
        // cycle's first impulse, or up to the current second if this cycle has no impulse yet.
        if (cycle1 != null && cycle2 != null) {
            if (cycle2_impulsesTrolleyDetectors.size() == 0 && cycle1_impulsesTrolleyDetectors.size() > 0) {
                RTZ32_Realtime_Impulse_Trolley_Detector impulse1 = cycle1_impulsesTrolleyDetectors.get(cycle1_impulsesTrolleyDetectors.size()-1);

                drawBar(0, currenty, currentCycle*dx, currenty + dy, impulse1.getColor(), g2);
            } else if (cycle2_impulsesTrolleyDetectors.size() > 0 && cycle1_impulsesTrolleyDetectors.size() > 0) {
                RTZ32_Realtime_Impulse_Trolley_Detector impulse1 = cycle1_impulsesTrolleyDetectors.get(cycle1_impulsesTrolleyDetectors.size()-1);
                RTZ32_Realtime_Impulse_Trolley_Detector impulse2 = cycle2_impulsesTrolleyDetectors.get(0);

                drawBar(0, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColor(), g2);
            }
        }

        for (int j=0;j<cycle2_impulsesTrolleyDetectors.size()-1;j++) {
            RTZ32_Realtime_Impulse_Trolley_Detector impulse1 = cycle2_impulsesTrolleyDetectors.get(j);
            RTZ32_Realtime_Impulse_Trolley_Detector impulse2 = cycle2_impulsesTrolleyDetectors.get(j+1);

            if ( (composite == composite2 && impulse1.cycleReal >= currentCycle) || composite == composite1 ) {
                drawBar(impulse1.cycleReal*dx, currenty, impulse2.cycleReal*dx, currenty + dy, impulse1.getColor(), g2);

                g2.setColor(Color.black);

                double x = impulse1.cycleReal*dx;
                double y = currenty + (height1 - metrics.getHeight())/2;
                
                // Type 6 impulses get their second written in red through drawLeftString, with the
                // same number in black 2 × height1 lower. Other types get the detector name and
                // their second, both passed to drawRightString at the impulse's x.
                if (impulse1.type != 6) {
                    g2.setColor(Color.black);
                    Diagram_Distribution_Realtime.drawRightString(g2, impulse1.getName(), x, y);
                    Diagram_Distribution_Realtime.drawRightString(g2, ""+impulse1.cycleReal, x, y + height1*2);
                } else {
                    
                    g2.setColor(Color.red);
                    Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse1.cycleReal, x, y);
                    g2.setColor(Color.black);
                    Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse1.cycleReal, x, y + height1*2);                    
                }
            }
        }

        if (cycle2_impulsesTrolleyDetectors.size() == 0) {
            return;
        }
        RTZ32_Realtime_Impulse_Trolley_Detector impulse = cycle2_impulsesTrolleyDetectors.get(cycle2_impulsesTrolleyDetectors.size()-1);

        // The same pass rule as in the loop decides whether the last impulse gets its trailing bar
        // and labels.
        if ( (composite == composite2 && impulse.cycleReal >= currentCycle) || composite == composite1 ) {
            drawBar(impulse.cycleReal*dx, currenty, currentCycle*dx, currenty + dy, impulse.getColor(), g2);

            double x = impulse.cycleReal*dx;
            double y = currenty + (height1 - metrics.getHeight())/2;

            if (impulse.type != 6) {
                g2.setColor(Color.black);
                Diagram_Distribution_Realtime.drawRightString(g2, impulse.getName(), x, y);
                Diagram_Distribution_Realtime.drawRightString(g2, ""+impulse.cycleReal, x, y + height1*2);
            } else {
                g2.setColor(Color.red);
                Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.cycleReal, x, y);
                g2.setColor(Color.black);
                Diagram_Distribution_Realtime.drawLeftString(g2, ""+impulse.cycleReal, x, y + height1*2);                    
            }
        }
    }
    
    /**
     * Draws one coded state bar from x1 to x2 across the band y1..y2. The code chooses either one
     * colour, drawn as a single thick line, or two colours, drawn as two thinner lines stacked
     * above and below the centre. Each line is solid or dashed with the fast or slow pattern.
     * Reversed spans return without drawing, and any exception is swallowed.
     */
    private void drawBar(double x1, double y1, double x2, double y2, int color, Graphics2D g2) {
        try {
            if (x2 < x1) {
                return;
            }

            double centery = y1 + (y2 - y1) / 2;

            // Single-line thickness is capped at 18, and the two-colour lines use height2, capped
            // at 9. Because height1 and 2 × height2 both equal min(18, d/2) for a band height d,
            // both layouts cover the same vertical extent. Example: a 40 px band gives 18 and 9,
            // and a 10 px band gives 5 and 2.5.
            float height1 = (float) Math.min(18, (y2 - y1) / 2);
            float height2 = (float) Math.min(9, (y2 - y1) / 4);

            Color colorA = null;
            Color colorB = null;

            Stroke strokeA = null;
            Stroke strokeB = null;

            // New strokes are built on each call, and the dash check below compares against these
            // local instances by identity.
            Stroke strokeNone1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            Stroke strokeFast1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            Stroke strokeSlow1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);

            Stroke strokeNone2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            Stroke strokeFast2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            Stroke strokeSlow2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);

            // Codes 0 to 17 and 20 to 22 have fixed styles, and 31, 47, 63 and 79 use darker
            // single colours. Codes 18 and 23 leave both colours null and draw nothing. Every
            // other value, including 19, draws solid magenta.
            switch (color) {
                case 0:
                    colorA = Color.lightGray;
                    strokeA = strokeNone1;
                    break;
                case 1:
                    colorA = Color.green;
                    strokeA = strokeNone1;
                    break;
                case 2:
                    colorA = Color.yellow;
                    strokeA = strokeNone1;
                    break;
                case 3:
                    colorA = Color.red;
                    strokeA = strokeNone1;
                    break;
                case 4:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 5:
                    colorA = Color.yellow;
                    strokeA = strokeNone2;
                    colorB = Color.white;
                    strokeB = strokeNone2;
                    break;
                case 6:
                    colorA = Color.red;
                    strokeA = strokeSlow1;
                    break;
                case 7:
                    colorA = Color.green;
                    strokeA = strokeFast2;

                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 8:
                    colorA = Color.red;
                    strokeA = strokeFast2;

                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 9:
                    colorA = Color.green;
                    strokeA = strokeNone2;

                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 10:
                    colorA = Color.red;
                    strokeA = strokeNone2;

                    colorB = Color.blue;
                    strokeB = strokeSlow2;
                    break;
                case 11:
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;

                    colorB = Color.green;
                    strokeB = strokeSlow2;
                    break;
                case 12:
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;

                    colorB = Color.red;
                    strokeB = strokeSlow2;
                    break;
                case 13:
                    colorA = Color.red;
                    strokeA = strokeFast2;

                    colorB = Color.green;
                    strokeB = strokeFast2;
                    break;
                case 14:
                    colorA = Color.red;
                    strokeA = strokeNone2;

                    colorB = Color.blue;
                    strokeB = strokeNone2;
                    break;
                case 15:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 16:
                    colorA = Color.green;
                    strokeA = strokeNone2;

                    colorB = Color.yellow;
                    strokeB = strokeNone2;
                    break;
                case 17:
                    colorA = Color.green;
                    strokeA = strokeNone2;

                    colorB = Color.red;
                    strokeB = strokeNone2;
                    break;
                case 18:
                    break;
                case 20:
                    colorA = Color.green.darker();
                    strokeA = strokeNone1;
                    break;
                case 21:
                    colorA = Color.green.darker();
                    strokeA = strokeSlow1;
                    break;
                case 22:
                    colorA = Color.green.darker();
                    strokeA = strokeFast1;
                    break;
                case 23:
                    break;
                case 31:
                    colorA = Color.yellow.darker();
                    strokeA = strokeSlow1;
                    break;
                case 47:
                    colorA = Color.yellow.darker();
                    strokeA = strokeNone1;
                    break;
                case 63:
                    colorA = Color.red.darker();
                    strokeA = strokeNone1;
                    break;
                case 79:
                    colorA = Color.darkGray;
                    strokeA = strokeNone1;
                    break;
                default:
                    colorA = Color.magenta;
                    strokeA = strokeNone1;
                    break;
            }

            // Any dashed stroke, on either line, gets a white underlay of the single-line height,
            // so the dash gaps show white.
            if (strokeA == strokeSlow1 || strokeA == strokeFast1 ||
                strokeB == strokeSlow1 || strokeB == strokeFast1 ||
                strokeA == strokeSlow2 || strokeA == strokeFast2 ||
                strokeB == strokeSlow2 || strokeB == strokeFast2) {

                g2.setStroke(strokeNone1);
                g2.setColor(Color.white);

                g2.fill(new Rectangle2D.Double(x1, centery - height1/2, (x2-x1), height1));
            }

            // One colour: a single line on the centre, with thickness set by its stroke.
            if (colorA != null && colorB == null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1, centery, x2, centery));
            } else if (colorA != null && colorB != null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1, centery - height2/2, x2, centery - height2/2));

                g2.setColor(colorB);
                g2.setStroke(strokeB);
                g2.draw(new Line2D.Double(x1, centery + height2/2, x2, centery + height2/2));
            }
        } catch (Exception exception) {
        }
    }
    
    /**
     * Solid bar for a Color value: a line on the band centre with thickness min(7.5, band height /
     * 2), which matches the white strip the public band methods draw. A reversed span or a null
     * colour draws nothing.
     */
    private void drawBar(double x1, double y1, double x2, double y2, Color color, Graphics2D g2) {
        try {
            if (x2 < x1) {
                return;
            }
            if (color == null) {
                return;
            }
            
            g2.setColor(color);
            
            double centery = y1 + (y2 - y1) / 2;
            float height1 = (float) Math.min(7.5, (y2 - y1) / 2);

            Stroke stroke1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

            g2.setStroke(stroke1);
            g2.draw(new Line2D.Double(x1, centery, x2, centery) );
        } catch (Exception exception) {
        }
    }

    /**
     * Whole seconds from the cycle start in counter to the last sync in sync, rounded down and
     * never negative. Example: a sync 17,600 ms after the start gives 17. One 500 ms before it
     * gives floor(−0.5) = −1, which is clamped to 0.
     */
    private int getSyncDuration(RTZ32_Realtime_Sync sync, RTZ32_Realtime_Counters counter) {
        int seconds = (int) Math.floor( ((double) sync.lastTimestampSync - counter.currentCycleStartTimestamp)/ (1000d) );
        return Math.max(0, seconds);
    }

    /**
     * Same calculation, using the D sync timestamp.
     */
    private int getSyncDDuration(RTZ32_Realtime_Sync sync, RTZ32_Realtime_Counters counter) {
        int seconds = (int) Math.floor( ((double) sync.lastTimestampSyncD - counter.currentCycleStartTimestamp)/ (1000d) );
        return Math.max(0, seconds);
    }


    /**
     * Pairs a sync object with the counters object read in the same updateCycle call. This lets
     * the sync time be measured against that cycle's own start after the live counters have moved
     * on.
     */
    private class MyHistoricalRealtime {
        public final RTZ32_Realtime_Sync sync;
        public final RTZ32_Realtime_Counters counter;

        public MyHistoricalRealtime(RTZ32_Realtime_Sync sync, RTZ32_Realtime_Counters counter) {
            this.sync = sync;
            this.counter = counter;
        }
    }
}
