// Stand-in for the maker's GUI toolkit (art.library.gui): the toolkit's language, look and image helpers.
package art.library.gui;

import art.library.gui.configuration.LookDesign;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FlatGUI {

    public static String language = "en";
    public static LookDesign lookDesign = new LookDesign("skin.blue");

    public static void initialise() {
        initialise(language, lookDesign.name);
    }

    public static void initialise(String language, String look) {
        if (language != null) {
            seLanguage(language);
        }
        lookDesign = new LookDesign(look == null ? "skin.blue" : look);
    }

    public static void seLanguage(String language) {
        FlatGUI.language = language;
    }

    /** The y of the baseline that centres one line of text in a box of the given height. */
    public static float getBaselineText(FontMetrics metrics, int height) {
        return (height - (metrics.getAscent() + metrics.getDescent())) / 2f + metrics.getAscent();
    }

    /** The resource image with colour 'from' painted as 'to'; a blank 24x24 image if missing. */
    public static Image getImage(Color from, Color to, String resource) {
        return recolour(read(url(resource)), from, to, -1);
    }

    /** As getImage, from a URL and scaled to size x size. */
    public static Image getImage22url(Color from, Color to, int size, URL url) {
        return recolour(read(url), from, to, size);
    }

    /** The resource as an icon, or a blank 24x24 icon if missing. */
    public static Icon getResourceIcon(String resource) {
        return getIcon(url(resource));
    }

    /** The icon at the URL, or a blank 24x24 icon when the URL is null or unreadable. */
    public static ImageIcon getIcon(URL url) {
        BufferedImage image = read(url);
        return new ImageIcon(image != null ? image : new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));
    }

    /** A label's "&" before a letter or digit marks its mnemonic: that character becomes the mnemonic and the "&" is not shown (HTML left alone). */
    public static String mnemonic(javax.swing.AbstractButton button, String text) {
        int index = text == null || text.regionMatches(true, 0, "<html>", 0, 6) ? -1 : text.indexOf('&');
        if (index < 0 || index == text.length() - 1 || !Character.isLetterOrDigit(text.charAt(index + 1))) {
            return text;
        }
        button.setMnemonic(Character.toUpperCase(text.charAt(index + 1)));
        return text.substring(0, index) + text.substring(index + 1);
    }

    /** Reads a field (public or not, inherited too), else a getter, else a public no-argument method of that name (e.g. "getTabName"). */
    public static Object getValue(Object object, String name) throws Exception {
        Field field = field(object.getClass(), name);
        if (field != null) {
            return field.get(object);
        }
        Method method;
        try {
            method = object.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        } catch (NoSuchMethodException e) {
            method = object.getClass().getMethod(name);
        }
        method.setAccessible(true);
        return method.invoke(object);
    }

    /**
     * Writes a field (public or not, inherited too) or, when there is no such field, calls a one-argument method of
     * that name; a text value is converted to the field's or parameter's type (numbers, boolean, enum by name).
     */
    public static void setValue(String name, Object value, Object object) throws Exception {
        Field field = field(object.getClass(), name);
        if (field != null) {
            field.set(object, convert(value, field.getType()));
            return;
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    method.invoke(object, convert(value, method.getParameterTypes()[0]));
                    return;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value) || !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
            return value;
        }
        String text = value.toString().trim();
        if (type == String.class) return value.toString();
        if (type == int.class || type == Integer.class) return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        if (type == long.class || type == Long.class) return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        if (type == double.class || type == Double.class) return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.replace(',', '.'));
        if (type == float.class || type == Float.class) return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.replace(',', '.'));
        if (type == short.class || type == Short.class) return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(text);
        if (type == byte.class || type == Byte.class) return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
        return value;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static URL url(String resource) {
        if (resource == null) {
            return null;
        }
        try {
            URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
            if (url == null && new File(resource).exists()) {
                url = new File(resource).toURI().toURL();
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    private static BufferedImage read(URL url) {
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (Exception e) {
            return null;
        }
    }

    private static Image recolour(BufferedImage source, Color from, Color to, int size) {
        int w = size > 0 ? size : (source != null ? source.getWidth() : 24);
        int h = size > 0 ? size : (source != null ? source.getHeight() : 24);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        if (source == null) {
            return image;
        }
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        if (from != null && to != null) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = image.getRGB(x, y);
                    int a = argb >>> 24;
                    if (a == 0) {
                        continue;
                    }
                    int d = Math.abs(((argb >> 16) & 255) - from.getRed()) + Math.abs(((argb >> 8) & 255) - from.getGreen())
                            + Math.abs((argb & 255) - from.getBlue());
                    if (d < 96) {
                        image.setRGB(x, y, (a << 24) | (to.getRGB() & 0xFFFFFF));
                    }
                }
            }
        }
        return image;
    }

    /** Runs the action on every change of the document's text. */
    public static void onChange(Document document, Runnable action) {
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                action.run();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                action.run();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                action.run();
            }
        });
    }

    /** The toolkit's filter field above a list: its look, and the action run as its text changes. */
    public static void filterField(JTextField field, Runnable action) {
        field.setToolTipText("Filter");
        field.setFont(lookDesign.getFont("textfield.font"));
        field.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, lookDesign.getColor("panel.color.border")),
                BorderFactory.createEmptyBorder(3, 5, 3, 5)));
        onChange(field.getDocument(), action);
    }
}
