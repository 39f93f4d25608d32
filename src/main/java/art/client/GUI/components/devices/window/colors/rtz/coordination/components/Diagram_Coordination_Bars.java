/*
 * Draws a time-distance coordination diagram for a route of signal junctions, with distance along
 * the route on the x axis and route time on the y axis, counted upward from the bottom. reload
 * builds each junction's signal segments over the whole route time, shifts them by each program's
 * offset, merges the first group into go/stop runs, derives green bands for a vehicle moving at
 * route.speed, prunes duplicate and overlapping bands, and writes start, end, green time and stop
 * totals back to the route. paint and paintInformation draw grid, bands, reference lines, bars and
 * hover details, and store the drawing size in w and h for the mouse handlers. Mouse handlers
 * select a junction bar or reference line; dragging changes a program offset or a line's time, and
 * bands are rebuilt only when reload runs again.
 */
package art.client.GUI.components.devices.window.colors.rtz.coordination.components;

import art.client.GUI.components.devices.window.colors.rtz.coordination.RTZ32_PanelCoordination;
import art.client.GUI.components.devices.window.colors.rtz.coordination.types.Diagram_Coordination_Band;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPopupMenu;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Junction_Group;
import art.library.model.devices.colors.areartz.information.RTZ32_AreaInformation_Route;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
import art.library.model.devices.colors.controller.RTZ32.configuration.constants.RTZ32_Constants_Colors;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Swing panel holding the diagram state; route and bands are replaced on every reload, while
 * mapJunctionPrograms and lReferenceLines persist across reloads.
 */
public class Diagram_Coordination_Bars extends JPanel {
    private RTZ32_PanelCoordination panelCoordination = null;
    private RTZ32_AreaInformation_Route route = null;

    /**
     * Rebuilt by reload; paintBands in its non-"all" mode also removes entries and rewrites time1
     * values while painting, so the list can change between paints.
     */
    private List<Diagram_Coordination_Band> bands = new ArrayList<Diagram_Coordination_Band>();

    private Color colorBand1 = java.awt.Color.GREEN.darker();
    private Color colorBand2 = java.awt.Color.GREEN.darker().darker();

    /**
     * font1 is the look's label font two points smaller; font2 is the same size in bold, used for
     * the hover readouts.
     */
    private Font font1 = FlatGUI.lookDesign.getFont("label.font").deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2.0f);
    private Font font2 = FlatGUI.lookDesign.getFont("label.font").deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2.0f).deriveFont(Font.BOLD);

    /**
     * Last drawing size passed to paint or paintInformation; both stay zero until the first paint,
     * and the hit tests, drag scaling and getDistanceOffset read them.
     */
    private int w = 0;
    private int h = 0;
    private int mouseX = 0;
    private int mouseY = 0;
    private int mousePressedX = 0;
    private int mousePressedY = 0;
    /**
     * Index into route.junctions of the bar under the cursor, or -1; junctionSelectedOffset is
     * that junction's program offset at selection time and is the base that mouseDragged adds the
     * drag delta to.
     */
    private int junctionSelectedNumber = -1;
    private int junctionSelectedOffset = 0;

    /**
     * Keyed by junction, holds a clone of the working program made the first time that junction is
     * seen; reload rebuilds each working offset from this clone's offset plus
     * route.additionalOffset, and mouseDragged stores the dragged offset here so the next reload
     * starts from it.
     */
    public final Map<RTZ32_AreaInformation_Junction, RTZ32_Configuration_Program> mapJunctionPrograms = new HashMap<>();
    /**
     * User-created reference lines; selectedLine is the one found within 3 px of the last press,
     * or null, and a non-null selection takes priority over junction dragging.
     */
    private final List<MyReferenceLine> lReferenceLines = new ArrayList<>();
    private MyReferenceLine selectedLine;


    /**
     * The panel is stored before reload because reload finishes by calling
     * panelCoordination.header.reload.
     */
    public Diagram_Coordination_Bars(RTZ32_AreaInformation_Route route, RTZ32_PanelCoordination panelCoordination) {
        this.panelCoordination = panelCoordination;
        reload(route);
    }

    /**
     * Draws in the order grid, bands, reference lines, junction bars, then the selection outline,
     * so bars sit on top of the bands. Any exception stops the remaining drawing with no report.
     */
    public void paint(Graphics2D g2, int w, int h) {
        try {

            // Scale factors in pixels per meter and pixels per second; for example w 800 over 2000
            // m gives dx 0.4, and h 600 over route.time 300 gives dy 2.
            int distance = route.getDistance();
            double dx = w / (double) distance;
            double dy = h / (double) route.time;
            // Cached for the mouse handlers, which have no graphics context of their own.
            this.w = w;
            this.h = h;

            g2.setFont(font1);

            paintLines(g2, w, h);
            paintBands(g2, dx, dy, h);
            paintReferenceLines(g2, dx, dy, h);

            for (RTZ32_AreaInformation_Junction junction : route.junctions) {
                paintBar(g2, junction.distancePosition * dx, dy, h, junction);
            }

            g2.setColor(Color.blue);
            // The outline spans 5 px either side of the junction's x and the full height, framing
            // the primary bar drawn at that x.
            if (junctionSelectedNumber >= 0) {
                double x1 = route.junctions.get(junctionSelectedNumber).distancePosition * dx - 5;
                double y1 = 0d;
                double x2 = route.junctions.get(junctionSelectedNumber).distancePosition * dx + 5;
                double y2 = h;

                g2.draw(new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds everything from the route in stages: per-group segments per cycle, merged go/stop
     * runs of the first group, offsets, raw bands, de-duplication, start-time snapping, overlap
     * pruning and finally route totals and stops. Each stage reads the output of the one before,
     * so their order matters.
     */
    public void reload(RTZ32_AreaInformation_Route route) {

        this.route = route;

        // Acquire controllers and preserv original offset
        int additionalOffset = route.additionalOffset;
        // The route's extra offset is read once and zeroed so that a later reload does not add it
        // again; it is applied further down on top of the base offsets held in
        // mapJunctionPrograms.
        this.route.additionalOffset = 0;

        for (RTZ32_AreaInformation_Junction junction : route.junctions) {
            // A controller is fetched and cloned only while the junction has none, so later
            // reloads reuse the same controller object and its changed offsets.
            if (junction.controller == null) {
                junction.controller = (RTZ32_Controller) Serialization.clone(tryGetController(junction));
                // When the cloned configuration has no rtz32 section, it is taken from the
                // configuration of the program fetched through InvokesColorsRTZ32 for this
                // junction.
                if (junction.controller.getDeviceConfiguration().rtz32 == null) {
                    junction.controller.getDeviceConfiguration().rtz32 = InvokesColorsRTZ32.getProgramIgnoreException(junction.controller, junction.program).get().configuration.rtz32;
                }

            }
            Diagram_Coordination.updateController(junction);
            RTZ32_Configuration configuration = junction.controller.getDeviceConfiguration().rtz32;
            RTZ32_Configuration_Program program = null;
            try {
                // Program number 0 is replaced by the plan number in the controller status; any
                // exception in this lookup is swallowed, leaving program null unless a working
                // program supplies it below.
                if (junction.program == 0) {
                    junction.program = junction.controller.getDeviceStatus().rtz32.plan.number;
                }
                program = junction.controller.getDeviceConfiguration().rtz32.getProgram((int) junction.program);
            } catch (Exception ex) {
            }
            // A working program, when present, overrides the controller's configured program as
            // the source of timings.
            if (junction.workingProgram != null) {
                program = junction.workingProgram.configuration.rtz32.getProgram((int) junction.program);
            }

            // Number of cycles needed to fill the route time, e.g. route.time 300 with a 90 s
            // cycle gives ceil(3.33) = 4; Math.max keeps a zero cycle from dividing by zero.
            int numberCycles = (int) Math.ceil(route.time / Math.max(program.getCycleNoRetractables(), 1.0d));
            junction.groups = new ArrayList<RTZ32_AreaInformation_Junction_Group>();
            RTZ32_Configuration_Program_Trolley_Retractable[] retractables = program.trolley.retractables;

            // One junction group per listed group number; the first of these is the reference
            // group used for go/stop runs, colors and bands everywhere else, so groupsNumbers must
            // not be empty.
            for (int i = 0; i < junction.groupsNumbers.size(); i++) {
                RTZ32_Configuration_Group group = junction.controller.getDeviceConfiguration().rtz32.getGroup(junction.groupsNumbers.get(i));
                RTZ32_Configuration_Program_Group programGroup = program.getGroup(junction.groupsNumbers.get(i));
                RTZ32_AreaInformation_Junction_Group junctionGroup = new RTZ32_AreaInformation_Junction_Group(group.number);
                junction.groups.add(junctionGroup);

                // Cycle index starts at -1, so one extra copy covers times before zero that
                // positive offsets later shift into view.
                for (int j = -1; j < numberCycles; j++) {
                    // A fresh distribution is built for every cycle because its segments are
                    // shifted in place and then stored; reusing one would shift the same objects
                    // again.
                    RTZ32_Distribution_Group distributionGroup = new RTZ32_Distribution_Group(
                            configuration, program, group, programGroup, null);

                    // Ajustar las distribuciones en base a los repescables
                    for (int k = 0; k < distributionGroup.segments.size(); k++) {
                        RTZ32_Distribution_Group_Segment segment = distributionGroup.segments.get(k);

                        // Each retractable that begins before a segment edge pulls that edge back
                        // by its duration. Example: a retractable starting at 40 lasting 10 turns
                        // a 50-70 segment into 40-60, and a 30-45 segment into 30-35.
                        for (RTZ32_Configuration_Program_Trolley_Retractable retractable : retractables) {
                            if (segment.startTime > retractable.startTime) {
                                segment.startTime -= retractable.getDuration();
                            }
                            if (segment.endTime > retractable.startTime) {
                                segment.endTime -= retractable.getDuration();
                            }
                        }
                        // Places the segment into cycle j, e.g. j = 2 with a 90 s cycle moves
                        // 40-60 to 220-240; impulseOrder is the segment's index within its cycle,
                        // and drawBar marks index 0 with an arrow.
                        segment.startTime += j * program.getCycleNoRetractables();
                        segment.endTime += j * program.getCycleNoRetractables();
                        segment.impulseOrder = k;
                        junctionGroup.segments.add(segment);
                    }
                }
            }
        }

        // Merges consecutive segments of the first group that share go/stop state into runs,
        // working on clones so the merged end times leave the original segments untouched.
        // Example: go 0-30, go 30-33, stop 33-90 become a 0-33 run and a 33-90 run.
        for (RTZ32_AreaInformation_Junction junction : route.junctions) {
            junction.groups.get(0).segmentsGoStop = new ArrayList<RTZ32_Distribution_Group_Segment>();
            for (RTZ32_Distribution_Group_Segment current : junction.groups.get(0).segments) {
                if (junction.groups.get(0).segmentsGoStop.size() == 0) {
                    junction.groups.get(0).segmentsGoStop.add(Serialization.clone(current));
                } else {
                    RTZ32_Distribution_Group_Segment previous = junction.groups.get(0).segmentsGoStop.get(junction.groups.get(0).segmentsGoStop.size() - 1);
                    // The previous run's color was already normalized on the prior pass, so this
                    // compares the normalized value against the current segment's raw color.
                    if (RTZ32_Constants_Colors.isVehicleGO(previous.color) != RTZ32_Constants_Colors.isVehicleGO(current.color)) {
                        junction.groups.get(0).segmentsGoStop.add(Serialization.clone(current));
                    } else {
                        previous.endTime = current.endTime;
                    }
                }

                // After each step the last run's color is set to 1 or 3, which drawBar paints as
                // plain green or plain red.
                RTZ32_Distribution_Group_Segment previous = junction.groups.get(0).segmentsGoStop.get(junction.groups.get(0).segmentsGoStop.size() - 1);
                if (RTZ32_Constants_Colors.isVehicleGO(previous.color)) {
                    previous.color = 1;
                } else {
                    previous.color = 3;
                }
            }
        }

        // Aplicar offset de coordinacion
        int programNumber = 0;
        // Computes each junction's offset. With a working program it is the stored base plus
        // additionalOffset wrapped into 0 to cycle - 1: base 80, extra 30, cycle 90 gives 110,
        // then 20; extra 200 gives 200 / 90 = 2 whole cycles, so (80 + 20) % 90 = 10; base 10,
        // extra -30 gives -20, then 70. Without one, the controller program's offset is used as
        // is.
        for (RTZ32_AreaInformation_Junction junction : route.junctions) {
            programNumber = junction.program;

            int offset = 0;
            if (junction.workingProgram != null) {
                if (!mapJunctionPrograms.containsKey(junction)) {
                    // The clone is taken only once per junction, so its offset stays the base that
                    // the route's extra offset is added to on every reload.
                    mapJunctionPrograms.put(junction, Serialization.clone(junction.workingProgram.configuration.rtz32.getProgram((int) junction.program)));
                }
                RTZ32_Configuration_Program program = junction.workingProgram.configuration.rtz32.getProgram((int) junction.program);
                program.offset = mapJunctionPrograms.get(junction).offset;
                program.offset += additionalOffset;

                // A negative sum gets one cycle without retractables added.
                if (program.offset < 0) {
                    program.offset = program.offset + program.getCycleNoRetractables();
                }

                if ((additionalOffset / program.getCycleNoRetractables()) >= 1) {
                    int multiplier = additionalOffset / program.getCycleNoRetractables();
                    int result = program.getCycleNoRetractables() * multiplier;
                    program.offset = (mapJunctionPrograms.get(junction).offset + (additionalOffset - result)) % program.getCycleNoRetractables();
                } else if (program.offset > program.getCycleNoRetractables()) {
                    program.offset = program.offset - program.getCycleNoRetractables();
                } else if (program.offset == program.getCycleNoRetractables()) {
                    program.offset = 0;
                }

                // Final clamp keeps the offset below one cycle whatever branch ran above.
                program.offset = Math.min(program.getCycleNoRetractables() - 1, program.offset);
                offset = program.offset;
            } else {
                RTZ32_Configuration_Program program = junction.controller.getDeviceConfiguration().rtz32.getProgram((int) junction.program);
                offset = program.offset;
            }

            // The same offset moves every group's segments and go/stop runs forward in time; an
            // offset of zero or less leaves them where they are.
            if (offset > 0) {
                for (RTZ32_AreaInformation_Junction_Group group : junction.groups) {
                    for (RTZ32_Distribution_Group_Segment segment : group.segments) {
                        segment.startTime += offset;
                        segment.endTime += offset;
                    }
                    for (RTZ32_Distribution_Group_Segment segment : group.segmentsGoStop) {
                        segment.startTime += offset;
                        segment.endTime += offset;
                    }
                }
            }
        }

        // Reiniciar bandas.
        bands.clear();

        // 1. Siguiente desfase semaforico para cada interseccion.
        for (int i = 0; i < route.junctions.size(); i++) {
            // Traces bands from each go run of the first group that no band built so far already
            // crosses at this junction, so bands from earlier junctions stop later ones from
            // tracing the same green again. The distance passed in is the next junction's
            // distanceNextJunction.
            RTZ32_AreaInformation_Junction source = route.junctions.get(i);
            for (int j = 0; j < source.groups.get(0).segmentsGoStop.size(); j++) {
                RTZ32_Distribution_Group_Segment segment = source.groups.get(0).segmentsGoStop.get(j);
                if (RTZ32_Constants_Colors.isVehicleGO(segment.color) && !insersects(source.distancePosition, segment.startTime, segment.endTime)) {
                    if (RTZ32_Constants_Colors.isVehicleGO(segment.color)) {
                        int distanceNextJunction = 0;
                        if (i + 1 < route.junctions.size()) {
                            distanceNextJunction = route.junctions.get(i + 1).distanceNextJunction;
                        }
                        recalculateBand(source, distanceNextJunction, i, segment);
                    }
                }
            }
        }

        for (Diagram_Coordination_Band band : bands) {
        }

        // De-duplicates by a key of both distances, both times and width, and also records a
        // variant key three seconds earlier and three seconds wider. Example: a band at 10-40 wide
        // 20 records keys for 10.40.20 and 7.37.23, so a later band at 7-37 wide 23 is dropped as
        // a copy.
        HashMap<String, Diagram_Coordination_Band> hbands = new HashMap<String, Diagram_Coordination_Band>();
        List<Diagram_Coordination_Band> lremove = new ArrayList<Diagram_Coordination_Band>();
        for (int b = 0; b < bands.size(); b++) {
            Diagram_Coordination_Band band = bands.get(b);
            String id = band.distance1 + "." + band.distance2 + "." + band.time1 + "." + band.time2 + "." + band.wide;
            if (!hbands.containsKey(id)) {
                hbands.put(id, band);

                String id2 = band.distance1 + "." + band.distance2 + "." + (band.time1 - 3) + "." + (band.time2 - 3) + "." + (band.wide + 3);
                if (!hbands.containsKey(id2)) {
                    hbands.put(id2, band);
                } else {
                    lremove.add(band);
                }
            } else {
                lremove.add(band);
            }
        }

        if (lremove.size() > 0) {
            bands.removeAll(lremove);
        }

        // Snaps each band's segment start to the closest color-1 segment start at the band's first
        // junction, e.g. 103 snaps to 100 when the candidates start at 100 and 190. band.segment
        // can be the same object as a stored go/stop run, and then that run moves too.
        for (int b = 0; b < bands.size(); b++) {
            Diagram_Coordination_Band band = bands.get(b);

            for (RTZ32_AreaInformation_Junction junction : route.junctions) {

                if (junction.distancePosition == band.distance1) {
                    RTZ32_Distribution_Group_Segment nearestSegmentJunction = null;
                    int minDif = Integer.MAX_VALUE;
                    for (RTZ32_Distribution_Group_Segment segmentJunction : junction.groups.get(0).segments) {
                        if (segmentJunction.color == 1) {
                            int dif = (segmentJunction.startTime - band.segment.startTime);
                            dif = Math.abs(dif);

                            if (dif >= 0 && dif < minDif) {
                                minDif = dif;
                                nearestSegmentJunction = segmentJunction;
                            }
                        }
                    }

                    if (nearestSegmentJunction != null) {
                        band.segment.startTime = nearestSegmentJunction.startTime;
                    }
                }
            }
        }

        // Among bands joining the same two distances, a band is dropped when it crosses another or
        // when the other starts within its own start plus width, unless that other is already
        // queued. Example: bands at 10 wide 20 and 25 wide 20 both match, but once the first is
        // queued the second is kept.
        lremove.clear();
        for (int b = 0; b < bands.size(); b++) {
            Diagram_Coordination_Band band1 = bands.get(b);

            for (int c = 0; c < bands.size(); c++) {
                if (b == c) {
                    continue;
                }

                Diagram_Coordination_Band band2 = bands.get(c);

                if (band1.distance1 == band2.distance1 && band1.distance2 == band2.distance2) {
                    int p = 0;
                    int v1 = band1.time1, v2 = band1.time1 + band1.wide;

                    boolean intersects = band1.intersects(band2.distance1, band2.time1, band2.distance2, band2.time2);
                    if (v1 <= band2.time1 && band2.time1 <= v2) {
                        intersects = true;
                    }
                    if (intersects && !lremove.contains(band2)) {
                        lremove.add(band1);
                    }
                }
            }
        }
        if (lremove.size() > 0) {
            bands.removeAll(lremove);
        }

        // Recalculate start, end, green time and stops
        route.startTime = route.endTime = route.greenTime = route.stops = 0;

        Diagram_Coordination_Band band = getFirstBand();
        if (band != null) {
            route.startTime = band.time1;
        }
        while (band != null) {
            route.endTime = band.time2;
            route.greenTime += (band.wide);
            band = getNextBand(band);
        }
        // If optimal time exceeds travel time by more than 20 seconds
        if (route.getOptimalTime() - 20 > route.getTravelTime()) {
            route.greenTime = 0;
            band = getFirstBand();
            if (band != null) {
                route.startTime = band.time1;
            }
            while (band != null) {
                route.endTime = band.time2;
                route.greenTime += (band.wide);
                band = getNextBand3(band);
            }
        }

        for (int i = 0; i < bands.size(); i++) {
            Diagram_Coordination_Band band1 = bands.get(i);
        }

        // Count stops
        band = getFirstBand();
        // Each band that getNextBandStops finds after the current one counts as one stop; the
        // chain ends when it returns null.
        while (band != null) {
            band = getNextBandStops(band);
            if (band != null) {
                route.stops++;
            }
        }

        // Header totals are refreshed from the route before the panel repaints.
        panelCoordination.header.reload(route);
        repaint();
    }

    /**
     * Walks forward from a go run at the source junction to each later junction, computing the
     * arrival time at travel speed and adding one band per hop. Arriving on red, it continues from
     * the next go run that starts after the band ends; arriving on green, it continues from a
     * clone of the run covering the arrival, moved to the band's end time.
     */
    private void recalculateBand(RTZ32_AreaInformation_Junction source, int distanceNextJunction, int position, RTZ32_Distribution_Group_Segment segment) {
        // Next band
        int distance = distanceNextJunction;
        // Arrival time converts km/h to m/s; e.g. 250 m at 50 km/h (13.9 m/s) adds 18 s to the
        // run's start, truncated to whole seconds.
        int time = segment.startTime + (int) (distance / (route.speed / 3.6f));

        int distance1 = source.distancePosition;
        for (MyReferenceLine referenceLine : lReferenceLines) {
            RTZ32_AreaInformation_Junction j = referenceLine.junctionStart;

            if (source != null && ((DeviceInformation) j.controller.information).number == ((DeviceInformation) source.controller.information).number) {
                RTZ32_Distribution_Group_Segment firstSegment = null;
                for (RTZ32_Distribution_Group_Segment s : j.groups.get(0).segmentsGoStop) {
                    if (!RTZ32_Constants_Colors.isVehicleGO(s.color)) {
                        continue;
                    }
                    if (firstSegment != null) {
                        continue;
                    }
                    firstSegment = s;
                }
            }
        }

        for (int i = position + 1; i < route.junctions.size(); i++) {
            RTZ32_AreaInformation_Junction destination = route.junctions.get(i);

            // The color is looked up in the detailed segments of the destination's first group,
            // not in its merged go/stop runs.
            int color = getColor(destination, time);
            if (!RTZ32_Constants_Colors.isVehicleGO(color)) {
                // Red light. So created band. Next coordination
                // point, need to wait this red time.

                Diagram_Coordination_Band band = new Diagram_Coordination_Band();
                // The band starts at distance1, which follows the last destination handled,
                // whereas the green branch below starts from the source junction's position.
                band.distance1 = distance1;
                band.distance2 = destination.distancePosition;
                band.time1 = segment.startTime;
                // The band's end time adds the travel time over the destination's
                // distanceNextJunction to the run's start, and its width is the run's length.
                band.time2 = segment.startTime + (int) (destination.distanceNextJunction / (route.speed / 3.6f));
                band.wide = (segment.endTime - segment.startTime);
                band.segment = segment;

                // A band with no width or no forward time is not stored, but it still serves as
                // the reference for finding the next run below.
                if (band.wide > 0 && band.time2 > band.time1) {
                    bands.add(band);
                }

                // Looks for the first run at the destination starting at or after the band's end
                // whose detailed color is go; when none exists, source and segment stay as they
                // were for the next hop.
                for (int k = 0; k < destination.groups.get(0).segmentsGoStop.size(); k++) {
                    if (destination.groups.get(0).segmentsGoStop.get(k).startTime >= band.time2 && RTZ32_Constants_Colors.isVehicleGO(getColor(destination, destination.groups.get(0).segmentsGoStop.get(k).startTime))) {
                        source = destination;
                        segment = destination.groups.get(0).segmentsGoStop.get(k);
                        distance -= destination.distancePosition;
                        break;
                    }
                }
                distance1 = destination.distancePosition;
            } else {
                Diagram_Coordination_Band band = new Diagram_Coordination_Band();
                band.distance1 = source.distancePosition;
                band.distance2 = destination.distancePosition;
                band.time1 = segment.startTime;
                band.time2 = segment.startTime + (int) (destination.distanceNextJunction / (route.speed / 3.6f));
                band.wide = (segment.endTime - segment.startTime);
                band.segment = segment;

                if (band.wide > 0 && band.time2 > band.time1) {
                    bands.add(band);
                }

                for (int k = 0; k < destination.groups.get(0).segmentsGoStop.size(); k++) {
                    // Picks the first run whose start and end, both inclusive, contain the arrival
                    // time.
                    if (destination.groups.get(0).segmentsGoStop.get(k).startTime > time) {
                        continue;
                    }
                    if (destination.groups.get(0).segmentsGoStop.get(k).endTime < time) {
                        continue;
                    }

                    source = destination;
                    // Cloned so that moving its start to the band's end leaves the destination's
                    // stored run unchanged.
                    segment = Serialization.clone(destination.groups.get(0).segmentsGoStop.get(k));
                    segment.startTime = band.time2;

                    distance -= destination.distancePosition;
                    break;
                }

                distance1 = destination.distancePosition;
            }

            // While another junction follows, distance becomes the next hop length and the arrival
            // time is recomputed from the possibly updated segment start, replacing the
            // subtractions above.
            if (i + 1 < route.junctions.size()) {
                distance = destination.distanceNextJunction;
                time = segment.startTime + (int) (distance / (route.speed / 3.6f));
            }
        }
    }

    /**
     * Returns the color of the first segment of the first group that covers the time, start
     * inclusive and end exclusive, or 255 when none does.
     */
    private int getColor(RTZ32_AreaInformation_Junction juction, int time) {
        for (RTZ32_Distribution_Group_Segment segment : juction.groups.get(0).segments) {
            if (time >= segment.startTime && time < segment.endTime) {
                return segment.color;
            }
        }
        return 255;
    }

    /**
     * True when any band built so far intersects the vertical span from time1 to time2 at the
     * given distance, as judged by the band's own intersects test.
     */
    boolean insersects(int distance, int time1, int time2) {
        for (Diagram_Coordination_Band band : bands) {
            if (band.intersects(distance, time1, distance, time2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Width measured as the band's time span, truncated to an int; this can differ from the stored
     * wide value.
     */
    int getBandWide(Diagram_Coordination_Band band) {
        double minWide = band.time2 - band.time1;
        return (int) minWide;
    }

    /**
     * First band in list order that starts at distance 0 with a start time above zero; null when
     * there is none, which leaves the route totals at zero.
     */
    private Diagram_Coordination_Band getFirstBand() {
        for (Diagram_Coordination_Band band : bands) {
            if (band.distance1 == 0 && band.time1 > 0) {
                return band;
            }
        }
        return null;
    }

    /**
     * Returns null once the reference reaches the route's end distance; otherwise the band
     * starting at or beyond its end distance and at or after its end time with the smallest time
     * gap, the earliest in the list winning ties. Example: gaps of 5 and 2 seconds give the 2
     * second band.
     */
    private Diagram_Coordination_Band getNextBand(Diagram_Coordination_Band reference) {
        if (reference.distance2 >= route.getDistance()) {
            return null;
        }

        Diagram_Coordination_Band nearestBand = null;
        int dif = 0;
        int minDif = Integer.MAX_VALUE;

        for (int i = 0; i < bands.size(); i++) {
            Diagram_Coordination_Band band = bands.get(i);

            if (band.distance1 >= reference.distance2 && band.time1 >= reference.time2) {
                dif = (band.time1 - reference.time2);
                if (dif < minDif) {
                    minDif = dif;
                    nearestBand = band;
                }
            }
        }

        return nearestBand;
    }

    /**
     * First band in list order starting at or beyond the reference's end distance and strictly
     * after its end time, or null at the route's end.
     */
    private Diagram_Coordination_Band getNextBand2(Diagram_Coordination_Band reference) {
        if (reference.distance2 >= route.getDistance()) {
            return null;
        }

        for (Diagram_Coordination_Band band : bands) {
            if (band.distance1 >= reference.distance2 && band.time1 > reference.time2) {
                return band;
            }
        }

        return null;
    }

    /**
     * Tracks a nearest and a second candidate and returns the second. It is set when a gap exceeds
     * the current minimum and is below the current second, or when a zero gap displaces an earlier
     * nearest. Example: gaps 5, 2, 8 in list order return the 8 second band; a single candidate
     * returns null and ends the chain.
     */
    private Diagram_Coordination_Band getNextBand3(Diagram_Coordination_Band reference) {
        if (reference.distance2 >= route.getDistance()) {
            return null;
        }

        Diagram_Coordination_Band nearestBand = null;
        Diagram_Coordination_Band nearestBand2 = null;
        int dif = 0;
        int minDif = Integer.MAX_VALUE;
        int minDif2 = Integer.MAX_VALUE;

        for (int i = 0; i < bands.size(); i++) {
            Diagram_Coordination_Band band = bands.get(i);

            if (band.distance1 >= reference.distance2 && band.time1 >= reference.time2) {
                dif = (band.time1 - reference.time2);
                if (dif < minDif) {
                    if (dif == 0 && nearestBand != null) {
                        minDif2 = minDif;
                        nearestBand2 = nearestBand;
                    }
                    minDif = dif;
                    nearestBand = band;
                }
                if (dif < minDif2 && minDif < Integer.MAX_VALUE) {
                    if (dif > minDif) {
                        minDif2 = dif;
                        nearestBand2 = band;
                    }
                }
            }
        }

        return nearestBand2;
    }

    /**
     * Returns the first band in list order that starts strictly beyond the reference's end
     * distance and after its end time, is not last in the list, and ends before the next band in
     * the list begins its segment.
     */
    private Diagram_Coordination_Band getNextBandStops(Diagram_Coordination_Band reference) {
        for (int i = 0; i < bands.size(); i++) {
            Diagram_Coordination_Band band = bands.get(i);
            if (band.distance1 >= reference.distance2 && band.time1 > reference.time2) {
                if (i < bands.size() - 1) {
                    Diagram_Coordination_Band previous = null;
                    if (i > 0) {
                        previous = bands.get(i - 1);
                    }
                    Diagram_Coordination_Band next = bands.get(i + 1);

                    if (band.distance1 > reference.distance2 && band.time2 < next.segment.startTime && band.time1 > reference.time2) {
                        return band;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Treats both lines as x in terms of y and solves x1 + s(y - y1) = xp1 + sp(y - yp1) for y.
     * Without extrapolate, segments that do not meet return null. Example: (0,0)-(10,10) against
     * (10,0)-(0,10) gives s 1 and sp -1, so y = 10 / 2 = 5 and x = 5.
     */
    private static Point2D getIntersectionPoint(Line2D line1, Line2D line2, boolean extrapolate) {
        if (!extrapolate && !line1.intersectsLine(line2)) {
            return null;
        }

        float x1 = (float) line2.getX1();
        float y1 = (float) line2.getY1();
        float x2 = (float) line2.getX2();
        float y2 = (float) line2.getY2();

        float xp1 = (float) line1.getX1();
        float yp1 = (float) line1.getY1();
        float xp2 = (float) line1.getX2();
        float yp2 = (float) line1.getY2();

        float dy = y2 - y1;
        float s = (x2 - x1) / dy;

        float dpy = yp2 - yp1;
        float sp = (xp2 - xp1) / dpy;

        float y = 0;
        float x = 0;

        // A horizontal line has infinite s or sp after the float division above, so it is handled
        // here by fixing y and reading x off the other line.
        if (y1 == y2) {
            // Horizontal

            if (dpy != 0) {
                y = y1;
                x = xp1 + sp * (y - yp1);
            } else {
                return null;
            }
        } else if (yp1 == yp2) {
            // Horizontal

            if (dy != 0) {
                y = yp1;
                x = x1 + s * (y - y1);
            } else {
                return null;
            }
        } else {
            // Cruz :P

            if (!(dy != 0 && dpy != 0 && (s - sp) != 0)) {
                return null;
            }

            y = (xp1 - x1 + s * y1 - sp * yp1) / (s - sp);
            x = x1 + s * (y - y1);
        }

        // Coordinates are rounded to whole numbers.
        return new Point2D.Double(Math.round(x), Math.round(y));

    }

    /**
     * Horizontal grid lines every 10 seconds from the bottom, reaching 25 px left of the origin
     * into the axis area, plus a vertical line at the right edge.
     */
    private void paintLines(Graphics2D g2, int w, int h) {
        try {
            double dy = h / (double) route.time;
            int scale = 10;

            g2.setStroke(new BasicStroke(1f));
            g2.setColor(Diagram_Coordination.color2);

            for (double i = 0; i <= route.time; i += scale) {
                g2.draw(new Line2D.Double(-25, h - (dy * i), w, h - (dy * i)));
            }
            g2.setColor(Diagram_Coordination.color2);
            g2.draw(new Line2D.Double(w, 0, w, h));
        } catch (Exception ex) {
        }
    }

    /**
     * Draws each group as a vertical bar from start to end time, with y = h - t·dy so time grows
     * upward. Secondary groups sit 15 px further right each and are drawn at 15% opacity, only
     * when enabled.
     */
    private void paintBar(Graphics2D g2, double x, double dy, double h, RTZ32_AreaInformation_Junction junction) {
        for (int i = 0; i < junction.groups.size(); i++) {
            // The shift is applied before the visibility check, so secondary bars keep the same
            // positions whether or not earlier ones are shown.
            x += (15 * Math.min(i, 1));

            if (!(i == 0 || (panelCoordination.SHOW_BARS_SECONDARY_GROUPS && i > 0))) {
                continue;
            }

            if (i == 0) {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
            } else {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
            }

            RTZ32_AreaInformation_Junction_Group group = junction.groups.get(i);

            if (!panelCoordination.SHOW_BARS_STOP_GO) {
                for (int j = 0; j < group.segments.size(); j++) {
                    RTZ32_Distribution_Group_Segment segment = group.segments.get(j);

                    double x1 = x;
                    double y1 = h - (segment.startTime * dy);
                    double x2 = x;
                    double y2 = h - (segment.endTime * dy);
                    drawBar(x1, y1, x2, y2, segment.color, g2, (i == 0), (segment.impulseOrder == 0));
                }
            } else if (panelCoordination.SHOW_BARS_STOP_GO) {
                for (int j = 0; j < group.segmentsGoStop.size(); j++) {
                    RTZ32_Distribution_Group_Segment segment = group.segmentsGoStop.get(j);

                    double x1 = x;
                    double y1 = h - (segment.startTime * dy);
                    double x2 = x;
                    double y2 = h - (segment.endTime * dy);
                    drawBar(x1, y1, x2, y2, segment.color, g2, (i == 0), (segment.impulseOrder == 0));
                }
            }
        }

        // Restores full opacity so later drawing is not left semi-transparent.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }

    /**
     * In "all" mode every band is filled at 25% and labeled with its start second and start plus
     * width. Otherwise it highlights a chain starting at distance 0 and linking end time to start
     * time, greys other bands, snaps later start times and removes unusable bands from the list,
     * so painting changes the model.
     */
    private void paintBands(Graphics2D g2, double dx, double dy, double h) {
        g2.setStroke(new BasicStroke(0.75f));

        if (panelCoordination.SHOW_BANDS_ALL) {
            for (Diagram_Coordination_Band band : bands) {
                g2.setColor(colorBand1);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                g2.fill(band.getPath(h, dx, dy));
                g2.setColor(colorBand2);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

                for (Point2D intersection : band.intersections) {

                    double x1 = intersection.getX() * dx;
                    double y1 = h - (intersection.getY() * dy);
                    double y2 = h - (intersection.getY() * dy);

                    // Labels are seconds: an intersection at 120 s on a 25 s band shows 120 and
                    // 145, the second only when 145 is below route.time.
                    int band1 = (int) intersection.getY();
                    int band2 = (int) intersection.getY() + band.wide;

                    if (band1 > 0) {
                        Diagram_Coordination.drawLeftString(g2, "" + band1, x1 + 8, y1 + 2);
                    }
                    if (band1 > 0 && band2 < route.time) {
                        Diagram_Coordination.drawLeftString(g2, "" + band2, x1 + 8, y1 - (band.wide * dy) - 20);
                    }
                }
            }
        } else if (!panelCoordination.SHOW_BANDS_ALL) {
            int lastDistance = 0;
            int lastTime = -1;
            List<Diagram_Coordination_Band> lgreenBands = new ArrayList<Diagram_Coordination_Band>();
            List<Diagram_Coordination_Band> lremove = new ArrayList<Diagram_Coordination_Band>();

            for (int b = 0; b < bands.size(); b++) {
                Diagram_Coordination_Band band = bands.get(b);

                // A band joins the chain when it is the first one found at distance 0 or starts
                // exactly at the last chained end time, and its segment does not start after it.
                if (((band.distance1 == 0 && band.time1 >= 0 && lastTime == -1) || lastTime == band.time1)
                        && band.segment.startTime <= band.time1) {
                    if (band.time2 > band.time1) {
                        boolean add = false;
                        // Besides the first chained band, a band is added only when it starts
                        // where some chained band ended.
                        for (Diagram_Coordination_Band bandAux : lgreenBands) {
                            if (bandAux.distance2 == band.distance1) {
                                add = true;
                            }
                        }

                        if (lgreenBands.size() == 0) {
                            add = true;
                        }

                        if (add) {
                            lgreenBands.add(band);
                            g2.setColor(colorBand1);
                            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                            g2.fill(band.getPath(h, dx, dy));
                            g2.setColor(colorBand2);
                            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                            lastDistance = band.distance2;
                            lastTime = band.time2;

                            // Later bands that start 1 to 3 seconds before this band's end are
                            // moved to start exactly at its end, e.g. 58 becomes 60, so they can
                            // match lastTime when their turn comes.
                            for (int c = b + 1; c < bands.size(); c++) {
                                Diagram_Coordination_Band band2 = bands.get(c);
                                int dif = band.time2 - band2.time1;
                                if (dif >= 1 && dif <= 3) {
                                    band2.time1 = band.time2;
                                }
                            }

                            for (Point2D intersection : band.intersections) {

                                double x1 = intersection.getX() * dx;
                                double y1 = h - (intersection.getY() * dy);
                                double y2 = h - (intersection.getY() * dy);

                                int band1 = (int) intersection.getY();
                                int band2 = (int) intersection.getY() + band.wide;

                                if (band1 > 0) {
                                    Diagram_Coordination.drawLeftString(g2, "" + band1, x1 + 8, y1 + 2);
                                }
                                if (band1 > 0 && band2 < route.time) {
                                    Diagram_Coordination.drawLeftString(g2, "" + band2, x1 + 8, y1 - (band.wide * dy) - 20);
                                }
                            }
                        } else {
                            lremove.add(band);
                        }
                    } else {
                        lremove.add(band);
                    }
                } else {
                    // Bands outside the chain are filled in dark grey at 15%, and only the next
                    // band in the list gets the same 1 to 3 second snap.
                    if (band.time2 > band.time1) {
                        g2.setColor(new java.awt.Color(20, 20, 20));
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
                        g2.fill(band.getPath(h, dx, dy));
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

                        if (b + 1 < bands.size()) {
                            Diagram_Coordination_Band band2 = bands.get(b + 1);
                            int dif = band.time2 - band2.time1;
                            if (dif >= 1 && dif <= 3) {
                                band2.time1 = band.time2;
                            }
                        }
                    } else {
                        lremove.add(band);
                    }
                }
            }

            // Removal waits until the loop ends so the indexed loop above does not skip entries.
            if (lremove.size() > 0) {
                bands.removeAll(lremove);
            }
        }
    }

    /**
     * Draws a crosshair and converts the cursor to meters and seconds; e.g. with dy 2 and
     * route.time 300, mouseY 100 reads 300 - 50 = 250 s. It then shows segment details for a bar
     * under the cursor, and otherwise the distance, time and width of the first band containing
     * it.
     */
    public void paintInformation(Graphics2D g2, int w, int h) {
        if (!panelCoordination.SHOW_INFORMATION) {
            return;
        }

        double dx = w / (double) route.getDistance();
        double dy = h / (double) route.time;
        this.w = w;
        this.h = h;

        int distance = (int) (mouseX / dx);
        int time = (int) route.time - (int) (mouseY / dy);

        g2.setColor(java.awt.Color.BLUE);
        g2.setStroke(new BasicStroke(1f));
        g2.draw(new Line2D.Double(mouseX, 0, mouseX, h + 10));
        g2.draw(new Line2D.Double(-20, mouseY, w + 100, mouseY));

        g2.setFont(font1);
        g2.setColor(java.awt.Color.BLUE);
        Diagram_Coordination.drawRightString(g2, "" + time, -35, mouseY - 7.5);
        Diagram_Coordination.drawCenteredString(g2, "" + distance, mouseX, -17.5);

        g2.setFont(font2);

        for (RTZ32_AreaInformation_Junction junction : route.junctions) {
            // Only the first group of each junction is inspected
            if (junction.groups.isEmpty()) {
                continue;
            }
            RTZ32_AreaInformation_Junction_Group group = junction.groups.get(0);

            // In detailed mode every matching segment prints its duration with no early return, so
            // the band readout below can also appear.
            if (!panelCoordination.SHOW_BARS_STOP_GO) {
                for (int i = 0; i < group.segments.size(); i++) {
                    RTZ32_Distribution_Group_Segment segment = group.segments.get(i);

                    double x1 = junction.distancePosition * dx;
                    double x2 = junction.distancePosition * dx + 10;

                    if (!(mouseX >= x1 && mouseX <= x2 && time >= segment.startTime && time < segment.endTime)) {
                        continue;
                    }

                    Diagram_Coordination.drawLeftString(g2, "" + (segment.getDuration()), mouseX + 10, mouseY + 5);
                }
            } else if (panelCoordination.SHOW_BARS_STOP_GO) {
                for (int i = 0; i < group.segmentsGoStop.size(); i++) {
                    RTZ32_Distribution_Group_Segment segment = group.segmentsGoStop.get(i);

                    double x1 = junction.distancePosition * dx;
                    double x2 = junction.distancePosition * dx + 10;

                    if (!(mouseX >= x1 && mouseX <= x2 && time >= segment.startTime && time < segment.endTime)) {
                        continue;
                    }

                    Diagram_Coordination.drawLeftString(g2, "s = " + (segment.startTime) + " s", mouseX + 10, mouseY - 50);
                    Diagram_Coordination.drawLeftString(g2, "e = " + (segment.endTime) + " s", mouseX + 10, mouseY - 35);
                    Diagram_Coordination.drawLeftString(g2, "t = " + (segment.getDuration()) + " s", mouseX + 10, mouseY - 20);

                    // In go/stop mode the first matching run ends the readout.
                    return;
                }
            }
        }

        for (Diagram_Coordination_Band band : bands) {
            if (!band.getPath(h, dx, dy).contains(mouseX, mouseY)) {
                continue;
            }

            Diagram_Coordination.drawLeftString(g2, "d = " + band.getDistance() + " m", mouseX + 15, mouseY - 50);
            Diagram_Coordination.drawLeftString(g2, "t = " + band.getTime() + " s", mouseX + 15, mouseY - 35);
            Diagram_Coordination.drawLeftString(g2, "w = " + band.wide + " s", mouseX + 15, mouseY - 20);

            return;
        }
    }

    /**
     * Dash patterns for the two dashed bar styles: 1.5 px on and off, and 2.25 px on and off.
     */
    private static final float[] dashFast = new float[]{1.5f, 1.5f};
    private static final float[] dashSlow = new float[]{2.25f, 2.25f};

    /**
     * Arrow triangle shared by all instances and built on the first drawBar call.
     */
    private static GeneralPath path_arrow = null;

    private void drawBar(double x1, double y1, double x2, double y2, int color, Graphics2D g2, boolean primary, boolean last) {
        try {
            if (path_arrow == null) {
                double[] xPoints = new double[]{0, 0, -7.5, 0};
                double[] yPoints = new double[]{0, -7.5, 0, 0};

                path_arrow = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
                path_arrow.moveTo(xPoints[0], yPoints[0]);
                for (int i = 1; i < xPoints.length; i++) {
                    path_arrow.lineTo(xPoints[i], yPoints[i]);
                }
                path_arrow.closePath();
            }

            float width1 = 10f;
            float width2 = 5f;

            Color colorA = null;
            Color colorB = null;

            java.awt.Stroke strokeA = null;
            java.awt.Stroke strokeB = null;

            java.awt.Stroke strokeNone1 = new BasicStroke(width1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            java.awt.Stroke strokeFast1 = new BasicStroke(width1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dashFast, 0f);
            java.awt.Stroke strokeSlow1 = new BasicStroke(width1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dashSlow, 0f);

            java.awt.Stroke strokeNone2 = new BasicStroke(width2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            java.awt.Stroke strokeFast2 = new BasicStroke(width2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dashFast, 0f);
            java.awt.Stroke strokeSlow2 = new BasicStroke(width2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dashSlow, 0f);

            switch (color) {
                // Codes with no case are drawn solid magenta; codes 18 and 23 set no color, so
                // only the frame is drawn.
                default:
                    colorA = Color.magenta;
                    strokeA = strokeNone1;
                    break;

                case 23:
                    break;

                case 79:
                    colorA = Color.darkGray;
                    strokeA = strokeNone1;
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

                case 63:
                    colorA = Color.red.darker();
                    strokeA = strokeNone1;
                    break;

                case 31:
                    colorA = Color.yellow.darker();
                    strokeA = strokeSlow1;
                    break;

                case 47:
                    colorA = Color.yellow.darker();
                    strokeA = strokeNone1;
                    break;

                case 18: // 0x12
                    break;
                case 0: // 0x00
                    colorA = Color.lightGray;
                    strokeA = strokeNone1;
                    break;
                case 1: // 0x01
                    colorA = Color.green;
                    strokeA = strokeNone1;
                    break;
                case 2: // 0x02
                    colorA = Color.yellow;
                    strokeA = strokeNone1;
                    break;
                case 15:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 4:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 3: // 0x03
                    colorA = Color.red;
                    strokeA = strokeNone1;
                    break;
                case 6: // 0x06
                    colorA = Color.red;
                    strokeA = strokeSlow1;
                    break;

                case 17: // 0x11
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.red;
                    strokeB = strokeNone2;
                    break;

                case 16: // 0x10
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.yellow;
                    strokeB = strokeNone2;
                    break;

                case 5: // 0x05
                    colorA = Color.yellow;
                    strokeA = strokeNone2;
                    colorB = Color.white;
                    strokeB = strokeNone2;
                    break;

                case 9: // 0x09
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;

                case 13: // 0x0d
                    colorA = Color.red;
                    strokeA = strokeFast2;
                    colorB = Color.green;
                    strokeB = strokeFast2;
                    break;

                case 11: // 0x0b
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;
                    colorB = Color.green;
                    strokeB = strokeSlow2;
                    break;

                case 7: // 0x07
                    colorA = Color.green;
                    strokeA = strokeFast2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;

                case 10: // 0x0a
                    colorA = Color.red;
                    strokeA = strokeNone2;
                    colorB = Color.blue;
                    strokeB = strokeSlow2;
                    break;

                case 8: // 0x08
                    colorA = Color.red;
                    strokeA = strokeFast2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;

                case 12: // 0x0c
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;
                    colorB = Color.red;
                    strokeB = strokeSlow2;
                    break;

                case 14: // 0x0e
                    colorA = Color.red;
                    strokeA = strokeNone2;
                    colorB = Color.blue;
                    strokeB = strokeNone2;
                    break;
            }

            // The white backing is a rectangle the full bar width wide, centered on the bar.
            if (strokeA == strokeSlow1 || strokeA == strokeFast1 || strokeB == strokeSlow1 || strokeB == strokeFast1
                    || strokeA == strokeSlow2 || strokeA == strokeFast2 || strokeB == strokeSlow2 || strokeB == strokeFast2) {
                g2.setStroke(strokeNone1);

                g2.setColor(Color.white);

                g2.fill(new Rectangle2D.Double(Math.min(x1, x2) - width1 / 2, Math.min(y1, y2), Math.abs(x2 - x1) + width1, Math.abs(y2 - y1)));
            }

            if (colorA != null && colorB == null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1, y1, x2, y2));
            } else if (colorA != null && colorB != null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1 - 2.5, y1, x2 - 2.5, y2));
                g2.setColor(colorB);
                g2.setStroke(strokeB);
                g2.draw(new Line2D.Double(x1 + 2.5, y1, x2 + 2.5, y2));
            }

            g2.setStroke(new java.awt.BasicStroke(1f));
            g2.setColor(Diagram_Coordination.color2);

            // Since y grows as time falls, y2p is the segment's start time, where the arrow is
            // placed.
            double x1p = Math.min(x1, x2) - 5;
            double x2p = Math.max(x1, x2) + 5;
            double y1p = Math.min(y1, y2);
            double y2p = Math.max(y1, y2);

            g2.draw(new Line2D.Double(x1p, y1p, x1p, y2p));
            g2.draw(new Line2D.Double(x2p, y1p, x2p, y2p));

            if (last && primary) {
                g2.setColor(Color.blue);

                // The transform is moved to the arrow point and moved back by the same amount, so
                // later drawing is unaffected.
                g2.translate(x1p - 2.5, y2p - 2.5);
                g2.fill(path_arrow);
                g2.setStroke(new BasicStroke(2));
                g2.draw(new Line2D.Double(-2.5, -2.5, -7.5, -7.5));
                g2.translate(-x1p + 2.5, -y2p + 2.5);

                g2.setStroke(new java.awt.BasicStroke(1f));
                g2.setColor(Diagram_Coordination.color2);
                g2.draw(new Line2D.Double(x1p, y2p, x2p, y2p));

            }
        } catch (Exception ex) {
        }

        // The stroke is reset even when the drawing above threw.
        g2.setStroke(new java.awt.BasicStroke(1f));
    }

    /**
     * Adds an item that creates a reference line, then one submenu per line with exclusive start
     * and end junction choices and a remove item. The submenu title is both junctions' device
     * numbers padded to four digits, e.g. 12 becomes 0012.
     */
    public void fillPopupMenu(FlatPopupMenu popupMenu) {
        FlatMenuItem itemCreateReferenceLine = new FlatMenuItem(Shared.getMessage("+ New L O reference"));
        itemCreateReferenceLine.addActionListener(this::createReferenceLine);
        popupMenu.add(itemCreateReferenceLine);
        if (!lReferenceLines.isEmpty()) {
            popupMenu.addSeparator();
        }

        for (MyReferenceLine referenceLine : lReferenceLines) {

            FlatMenuItemCheck[] lFlatMenuITemCheckStart = new FlatMenuItemCheck[route.junctions.size()];
            FlatMenuItemCheck[] lFlatMenuITemCheckEnd = new FlatMenuItemCheck[route.junctions.size()];
            for (int i = 0; i < route.junctions.size(); i++) {
                MyFlatMenuItemCheck itemCheckStart = new MyFlatMenuItemCheck(route.junctions.get(i).identifier, referenceLine.getJunctionStart());
                MyFlatMenuItemCheck itemCheckEnd = new MyFlatMenuItemCheck(route.junctions.get(i).identifier, referenceLine.getJunctionEnd());

                itemCheckStart.addActionListener(evt -> {
                    if (itemCheckStart.isSelected()) {
                        // The selected junction is found by identifier among the route's
                        // junctions, the same list the items were built from.
                        referenceLine.junctionStart = route.junctions.stream().filter(j -> j.identifier.equals(itemCheckStart.identifier))
                                .findAny().get();
                    }
                });
                itemCheckEnd.addActionListener(evt -> {
                    if (itemCheckEnd.isSelected()) {
                        referenceLine.junctionEnd = route.junctions.stream().filter(j -> j.identifier.equals(itemCheckEnd.identifier))
                                .findAny().get();
                    }
                });
                itemCheckStart.setStayOpen(true);
                itemCheckEnd.setStayOpen(true);

                lFlatMenuITemCheckStart[i] = itemCheckStart;
                lFlatMenuITemCheckEnd[i] = itemCheckEnd;
            }

            FlatMenu flatMenuStart = new FlatMenu();
            flatMenuStart.setText(Shared.getMessage("Start controller"));
            ButtonGroup group = new ButtonGroup();
            Stream.of(lFlatMenuITemCheckStart).forEach(group::add);
            Stream.of(lFlatMenuITemCheckStart).forEach(flatMenuStart::add);

            FlatMenu flatMenuEnd = new FlatMenu();
            flatMenuEnd.setText(Shared.getMessage("End controller"));
            ButtonGroup group1 = new ButtonGroup();
            Stream.of(lFlatMenuITemCheckEnd).forEach(group1::add);
            Stream.of(lFlatMenuITemCheckEnd).forEach(flatMenuEnd::add);

            FlatMenuItem flatMenuDelete = new FlatMenuItem();
            flatMenuDelete.setText(Shared.getMessage("Remove reference line"));
            // Removal only drops the line from the list; it disappears on the next repaint.
            flatMenuDelete.addActionListener(evt -> lReferenceLines.remove(referenceLine));

            FlatMenu menu = new FlatMenu();
            menu.setText(String.format("%1$04d", Shared.model.modelDevices.getDevice(referenceLine.junctionStart.identifier).getDeviceInformation().number) + " - " + String.format("%1$04d", Shared.model.modelDevices.getDevice(referenceLine.junctionEnd.identifier).getDeviceInformation().number));
            menu.add(flatMenuStart);
            menu.add(flatMenuEnd);
            menu.add(flatMenuDelete);
            popupMenu.add(menu);
        }
    }

    private void createReferenceLine(ActionEvent evt) {
        // New lines run from the first to the last junction, starting at the default time of 50 s;
        // the route must have at least one junction.
        MyReferenceLine referenceLine = new MyReferenceLine(route.junctions.get(0), route.junctions.get(route.junctions.size() - 1));
        lReferenceLines.add(referenceLine);
    }

    /**
     * Returns true when the cursor is over a junction bar.
     */
    public boolean mouseMoved(int x, int y) {
        mouseX = x;
        mouseY = y;
        updateSelectedJunction(x, y);
        return junctionSelectedNumber >= 0;
    }

    /**
     * The press position is the origin for drag deltas, and selecting a junction here captures the
     * offset the drag adds to.
     */
    public void mousePressed(int x, int y) {
        mouseX = x;
        mouseY = y;
        updateSelectedJunction(x, y);
        updateSelectedReferenceLine(x, y);
        mousePressedX = x;
        mousePressedY = y;
    }

    /**
     * Picks the line closest to the point within 3 px; it uses the line cached by the last paint,
     * so each line must have been painted at least once.
     */
    public void updateSelectedReferenceLine(int x, int y) {
        selectedLine = null;
        double distance = Double.MAX_VALUE;
        for (MyReferenceLine referenceLine : lReferenceLines) {
            double d = Line2D.ptSegDist(referenceLine.getLine().getX1(), referenceLine.getLine().getY1(), referenceLine.getLine().getX2(),
                    referenceLine.getLine().getY2(), x, y);
            if (d < 3 && d < distance) {
                distance = d;
                selectedLine = referenceLine;
            }
        }
    }

    /**
     * A selected reference line moves so it passes through the cursor: its time is the second
     * under the cursor minus travel time to the cursor's distance. Otherwise, when editable and
     * the junction is enabled, the upward drag in seconds is added to the captured offset and
     * wrapped into one cycle.
     */
    public boolean mouseDragged(int x, int y) {
        double dy = h / (double) route.time;

        if (selectedLine != null) {
            selectedLine.time = (int) route.time - (int) (y / dy) - selectedLine.getDistanceOffset(x);
            return true;
        } else if (!panelCoordination.editable) {
            return false;
        }

        if (junctionSelectedNumber >= 0 && panelCoordination.isCheckEnabled(route.junctions.get(junctionSelectedNumber).identifier)) {
            RTZ32_AreaInformation_Junction junction = route.junctions.get(junctionSelectedNumber);
            // Example: base offset 80, cycle 90, dragging up 40 px at dy 2 gives 20 s, 100 % 90 =
            // 10; dragging down 60 px from base 10 gives -20, then 70.
            int offset = (int) ((mousePressedY - y) / dy);

            if (junction.workingProgram != null) {
                RTZ32_Configuration_Program program = junction.workingProgram.configuration.rtz32.getProgram(junction.program);

                if (program != null) {
                    if (!mapJunctionPrograms.containsKey(junction)) {
                        mapJunctionPrograms.put(junction, Serialization.clone(junction.workingProgram.configuration.rtz32.getProgram((int) junction.program)));
                    }

                    program.offset = junctionSelectedOffset + offset;
                    program.offset = program.offset % program.getCycleNoRetractables();

                    if (program.offset < 0) {
                        program.offset = program.offset + program.getCycleNoRetractables();
                    }

                    // Storing the result in the base clone keeps the dragged offset when the next
                    // reload rebuilds the working program's offset.
                    mapJunctionPrograms.get(junction).offset = program.offset;
                    return true;
                }
            } else {
                RTZ32_Configuration_Program program = junction.controller.getDeviceConfiguration().rtz32.getProgram(junction.program);
                if (program != null) {
                    program.offset = junctionSelectedOffset + offset;
                    program.offset = program.offset % program.getCycleNoRetractables();

                    if (program.offset < 0) {
                        program.offset = program.getCycleNoRetractables() + program.offset;
                    }
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hit test over a column from the junction's x to 10 px right for the full height, using the
     * cached size; the first match wins and captures the offset of the program in effect, working
     * program first.
     */
    private void updateSelectedJunction(int x, int y) {
        int distance = route.getDistance();
        double dx = w / (double) distance;

        for (int i = 0; i < route.junctions.size(); i++) {
            RTZ32_AreaInformation_Junction junction = route.junctions.get(i);

            double x1 = junction.distancePosition * dx;
            double y1 = 0d;
            double x2 = junction.distancePosition * dx + 10;
            double y2 = h;

            if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
                RTZ32_Configuration_Program program = junction.workingProgram != null
                        ? junction.workingProgram.configuration.rtz32.getProgram(junction.program)
                        : junction.controller.getDeviceConfiguration().rtz32.getProgram(junction.program);
                junctionSelectedOffset = program.offset;
                junctionSelectedNumber = i;
                return;
            }
        }

        junctionSelectedNumber = -1;
    }

    /**
     * Returns null when the lookup or the cast to the RTZ32 controller type throws.
     */
    private RTZ32_Controller tryGetController(RTZ32_AreaInformation_Junction junction) {
        try {
            return (RTZ32_Controller) Shared.model.modelDevices.getDevice(junction.identifier);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * getLine(dx, dy) also refreshes each line's cached geometry, which the press hit test reads.
     */
    private void paintReferenceLines(Graphics2D g2, double dx, double dy, int h) {
        for (MyReferenceLine referenceline : lReferenceLines) {
            Stroke stroke = new BasicStroke(1.5f);
            g2.setStroke(stroke);
            g2.setColor(Color.BLACK.brighter());
            g2.draw(referenceline.getLine(dx, dy));
        }
    }


    /**
     * Line from a start to an end junction whose slope is the route's travel speed, starting at
     * time seconds at the start junction; it reads the outer route and w directly.
     */
    private class MyReferenceLine {
        private RTZ32_AreaInformation_Junction junctionStart;
        private RTZ32_AreaInformation_Junction junctionEnd;
        private Line2D line2D = null;

        // Auxiliar values to calculate offset
        public int time = 50;


        public MyReferenceLine(RTZ32_AreaInformation_Junction junctionStart, RTZ32_AreaInformation_Junction junctionEnd) {
            this.junctionStart = junctionStart;
            this.junctionEnd = junctionEnd;
        }

        public MyReferenceLine() {
            this(null, null);
        }

        public void setJunctionStart(RTZ32_AreaInformation_Junction junctionStart) {
            this.junctionStart = junctionStart;
        }

        public void setJunctionEnd(RTZ32_AreaInformation_Junction junctionEnd) {
            this.junctionEnd = junctionEnd;
        }

        public RTZ32_AreaInformation_Junction getJunctionStart() {
            return junctionStart;
        }

        public RTZ32_AreaInformation_Junction getJunctionEnd() {
            return junctionEnd;
        }

        public Line2D getLine() {
            return line2D;
        }

        /**
         * Screen y is (route.time - t)·dy, which equals h - t·dy because dy is h / route.time. The
         * end time adds the travel time between the two junctions, e.g. 1000 m at 36 km/h adds
         * about 100 s, truncated.
         */
        public Line2D getLine(double dx, double dy) {
            double[] line = new double[4];

            line[0] = junctionStart.distancePosition * dx;
            line[1] = route.time - time;
            line[1] *= dy;
            line[2] = junctionEnd.distancePosition * dx;
            line[3] = route.time - (time + (int) ((junctionEnd.distancePosition - junctionStart.distancePosition) / (route.speed / 3.6f)));
            line[3] *= dy;

            line2D = new Line2D.Double(line[0], line[1], line[2], line[3]);
            return line2D;
        }

        /**
         * Converts a pixel x to meters along the route and then to seconds at route speed, where
         * the factor is 1 / 3.6 for km/h to m/s; the result is truncated.
         */
        public int getDistanceOffset(double x) {
            double dx = w / (double) route.getDistance();
            double distanceMeters = x / dx;
            double speedKilometersHour = route.speed;
            double speedMetersPerSecond = speedKilometersHour * 0.2777777777777778;
            double secondsTime = distanceMeters / speedMetersPerSecond;
            return (int) secondsTime;
        }
    }


    /**
     * Check item that keeps a junction identifier, shows that device's number padded to four
     * digits, and starts selected when it matches the given junction.
     */
    private class MyFlatMenuItemCheck extends FlatMenuItemCheck {

        public final String identifier;

        public MyFlatMenuItemCheck(String identifier, RTZ32_AreaInformation_Junction junction) {
            this.identifier = identifier;
            this.setText(String.format("%1$04d", (getController().getDeviceInformation()).number));
            this.setSelected(junction.identifier.equals(identifier));
        }

        public RTZ32_Controller getController() {
            return (RTZ32_Controller) Shared.model.modelDevices.getDevice(identifier);
        }
    }
}
