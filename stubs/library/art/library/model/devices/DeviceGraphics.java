// Stand-in for the maker's model library (art.library.model): draws a device on the map.
package art.library.model.devices;

import art.library.osm.Mercator;
import art.library.osm.geom.RectangleGEO;
import com.kitfox.svg.SVGDiagram;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints in map pixels (the map translates the Graphics2D so that Mercator pixels of the zoom land
 * on screen): the symbol anchored bottom-centre at the device's drawn position, and a status dot
 * on its top-right corner (alarm colour by severity, blinking with timer()).
 */
public class DeviceGraphics {

    /** One colour per DeviceStatus.getStatus() entry. */
    public static final Color[] COLOR_STATUS = {
        new Color(160, 160, 160),   // 0 unknown
        new Color(0, 170, 0),       // 1 correct
        new Color(230, 200, 0),     // 2 warning
        new Color(220, 0, 0),       // 3 alarm
        new Color(0, 120, 220),     // 4 maintenance
        new Color(200, 200, 200),   // 5 disabled
        new Color(170, 0, 200),     // 6 simulation
        new Color(60, 60, 60),      // 7 offline
        new Color(240, 130, 0)      // 8 out of service
    };

    /** One colour per alarm severity (DeviceAlarms.SEVERITY_*). */
    public static final Color[] COLOR_ALARM = {
        new Color(0, 170, 0),       // none
        new Color(230, 200, 0),     // low
        new Color(240, 130, 0),     // medium
        new Color(220, 0, 0)        // high
    };

    private static final Mercator MERCATOR = new Mercator();

    private final transient Device device;
    private boolean blinkOn = true;

    public DeviceGraphics(Device device) {
        this.device = device;
    }

    public static Color getColorStatus(Integer status) {
        if (status == null || status < 0 || status >= COLOR_STATUS.length) {
            return COLOR_STATUS[DeviceStatus.STATUS_UNKNOWN];
        }
        return COLOR_STATUS[status];
    }

    /** The colour the device shows now: its alarm severity while in alarm, else its status. */
    public Color getColor() {
        int status = device.getStatus();
        if (status == DeviceStatus.STATUS_ALARM) {
            int severity = device.getServerityAlarm();
            if (severity > 0 && severity < COLOR_ALARM.length) {
                return COLOR_ALARM[severity];
            }
        }
        return getColorStatus(status);
    }

    /** The map-pixel area the symbol covers at this zoom. */
    public Shape getArea(DeviceSymbol symbol, float zoom) {
        int width = symbol != null && symbol.width > 0 ? symbol.width : 16;
        int height = symbol != null && symbol.height > 0 ? symbol.height : 16;
        DeviceInformationCoordinates coordinates = device.getLocationCoordinates(zoom);
        double latitude = coordinates.latitude;
        double longitude = coordinates.longitude;
        if (coordinates.latitudeOffset != 0 && coordinates.longitudeOffset != 0) {
            latitude = coordinates.latitudeOffset;
            longitude = coordinates.longitudeOffset;
        }
        double x = MERCATOR.longitudeToX(longitude, zoom);
        double y = MERCATOR.latitudeToY(latitude, zoom);
        return new Rectangle2D.Double(x - width / 2, y - height, width, height);
    }

    public Shape getArea(DeviceSymbol symbol, double zoom) {
        return getArea(symbol, (float) zoom);
    }

    /** Draws the symbol (a status dot alone when there is none); selected adds a frame. */
    public void paint(DeviceSymbol symbol, Graphics2D g2, RectangleGEO R, float zoom, boolean selected, long timestamp) {
        if (symbol != null && !symbol.isVisible(zoom)) {
            return;
        }
        Rectangle2D area = getArea(symbol, zoom).getBounds2D();
        SVGDiagram diagram = symbol == null ? null : symbol.getDiagram();
        if (diagram != null && diagram.getWidth() > 0 && diagram.getHeight() > 0) {
            AffineTransform saved = g2.getTransform();
            try {
                g2.translate(area.getX(), area.getY());
                g2.scale(area.getWidth() / diagram.getWidth(), area.getHeight() / diagram.getHeight());
                diagram.render(g2);
            } catch (Exception e) {
            } finally {
                g2.setTransform(saved);
            }
        } else if (symbol != null) {
            g2.setColor(Color.white);
            g2.fill(area);
            g2.setColor(Color.darkGray);
            g2.draw(area);
        }
        Color color = getColor();
        boolean alarm = device.getStatus() == DeviceStatus.STATUS_ALARM;
        if (!alarm || blinkOn) {
            double diameter = symbol == null ? Math.min(area.getWidth(), area.getHeight()) : Math.max(6, area.getWidth() / 3);
            Ellipse2D dot = symbol == null
                    ? new Ellipse2D.Double(area.getCenterX() - diameter / 2, area.getMaxY() - diameter, diameter, diameter)
                    : new Ellipse2D.Double(area.getMaxX() - diameter * 2 / 3, area.getY() - diameter / 3, diameter, diameter);
            g2.setColor(color);
            g2.fill(dot);
            g2.setColor(Color.black);
            g2.draw(dot);
        }
        if (selected) {
            g2.setColor(new Color(0, 120, 255));
            g2.setStroke(new BasicStroke(2f));
            g2.draw(new Rectangle2D.Double(area.getX() - 3, area.getY() - 3, area.getWidth() + 6, area.getHeight() + 6));
            g2.setStroke(new BasicStroke(1f));
        }
    }

    public void paint(DeviceSymbol symbol, Graphics2D g2, RectangleGEO R, double zoom, boolean selected, long timestamp) {
        paint(symbol, g2, R, (float) zoom, selected, timestamp);
    }

    /** Devices of this model keep no past positions, so there is no trail to draw. */
    public void paintHistorical(DeviceSymbol symbol, Graphics2D g2, RectangleGEO R, float zoom, boolean selected, long timestamp) {
    }

    public void paintHistorical(DeviceSymbol symbol, Graphics2D g2, RectangleGEO R, double zoom, boolean selected, long timestamp) {
    }

    /** Called by the map every tick: toggles the blink of a device in alarm. */
    public void timer(DeviceSymbol symbol) {
        blinkOn = !blinkOn;
    }
}
