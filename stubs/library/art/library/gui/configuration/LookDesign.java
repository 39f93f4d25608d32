// Stand-in for the maker's GUI toolkit (art.library.gui): the look (colours, fonts, cursors) by property name.
package art.library.gui.configuration;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.HashMap;

public class LookDesign {

    /** A wait cursor set on a component; the map only keeps and drops the handle. */
    public static class WaitCursor {
    }

    public String name;
    public HashMap<String, LookProperty> hproperties = new HashMap<>();

    public LookDesign(String name) {
        this.name = name;
        // Colours "r,g,b" (or "#rrggbb"), fonts "name,style,size", cursors a java.awt.Cursor type.
        String[][] defaults = {
            {"window.color.background", "238,241,245"},
            {"window.color.background.content", "250,251,252"},
            {"window.color.foreground", "40,40,40"},
            {"window.button.close.color.background.disabled", "200,205,212"},
            {"panel.color.background", "238,241,245"},
            {"panel.color.border", "190,196,204"},
            {"label.color.background", "238,241,245"},
            {"label.color.foreground", "40,40,40"},
            {"label.font", "Dialog,0,12"},
            {"label.font.bold", "Dialog,1,12"},
            {"title.color.background", "214,222,235"},
            {"title.font", "Dialog,1,13"},
            {"button.color.background", "228,232,238"},
            {"button.color.background.rollover", "208,220,240"},
            {"button.color.background.selected", "170,196,235"},
            {"button.color.background.disabled", "232,232,232"},
            {"button.color.foreground", "40,40,40"},
            {"button.color.foreground.disabled", "150,150,150"},
            {"button.color.border", "160,170,185"},
            {"button.font", "Dialog,0,12"},
            {"textfield.color.background", "255,255,255"},
            {"textfield.color.foreground", "30,30,30"},
            {"textfield.color.border", "160,170,185"},
            {"textfield.color.selected.background", "60,120,200"},
            {"textfield.color.selected.foreground", "255,255,255"},
            {"textfield.font", "Dialog,0,12"},
            {"textarea.color.foreground", "30,30,30"},
            {"table.cell.background", "255,255,255"},
            {"table.cell.foreground", "30,30,30"},
            {"progressbar.color.foreground", "60,120,200"},
            {"progressbar.color.border", "160,170,185"},
            {"menu.color.background", "245,246,248"},
            {"menu.color.foreground", "30,30,30"},
            {"map.pan.cirle.color.foreground", "60,120,200"},
            {"toast.color.background", "50,50,50"},
            {"toast.color.foreground", "255,255,255"},
            {"cursor.default", "DEFAULT"},
            {"cursor.rollover", "HAND"},
            {"cursor.action", "HAND"},
            {"cursor.pressed", "MOVE"},
            {"cursor.rotation", "MOVE"},
            {"cursor.zoom", "CROSSHAIR"},
            {"cursor.location", "CROSSHAIR"},
            {"cursor.scope", "CROSSHAIR"},
            {"cursor.wait", "WAIT"},
        };
        for (String[] d : defaults) {
            hproperties.put(d[0], new LookProperty(d[0], d[1]));
        }
    }

    private String value(String key) {
        LookProperty property = hproperties.get(key);
        return property == null ? null : property.value;
    }

    /** An unknown key or value gives grey. */
    public Color getColor(String key) {
        String v = value(key);
        try {
            v = v.trim();
            if (v.startsWith("#")) {
                return new Color(Integer.parseInt(v.substring(1), 16));
            }
            String[] p = v.split("[,.;\\s]+");
            int r = Integer.parseInt(p[0].trim()), g = Integer.parseInt(p[1].trim()), b = Integer.parseInt(p[2].trim());
            return p.length > 3 ? new Color(r, g, b, Integer.parseInt(p[3].trim())) : new Color(r, g, b);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }

    /** An unknown key gives the plain 12-point dialog font. */
    public Font getFont(String key) {
        String v = value(key);
        try {
            String[] p = v.split(",");
            return new Font(p[0].trim(), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (Exception e) {
            return new Font(Font.DIALOG, Font.PLAIN, 12);
        }
    }

    /** An unknown key gives the default cursor. */
    public Cursor getCursor(String key) {
        String v = value(key);
        try {
            return Cursor.getPredefinedCursor(Cursor.class.getField(v.trim().toUpperCase() + "_CURSOR").getInt(null));
        } catch (Exception e) {
            return Cursor.getDefaultCursor();
        }
    }
}
