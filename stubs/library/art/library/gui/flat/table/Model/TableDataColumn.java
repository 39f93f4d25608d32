// Stand-in for the maker's GUI toolkit (art.library.gui): one column of a FlatTable, bound to a property path of the row objects.
package art.library.gui.flat.table.Model;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The column reads its value from each row object through 'field', a dot path whose steps are fields or no-argument
 * methods ("alarm.timestampActivation", "getType", "values@3" for element 3 of array/list 'values'). When 'setField'
 * names a one-argument method of the row, edits go through it; otherwise they are written to the path.
 * Render types as the callers test them: 0 text, 2 number, 5 date-time (long ms), 7 boolean, 8 combo box.
 */
public class TableDataColumn {

    public static final int RENDER_ALPHANUMERIC = 0;
    public static final int RENDER_NUMERIC = 2;
    public static final int RENDER_DATETIME = 5;
    public static final int RENDER_BOOLEAN = 7;
    public static final int RENDER_COMBOBOX = 8;

    public String name = "";
    public String field = "";
    public String setField;
    public String tooltip = "";
    public float widht;
    public int minWidth = 0;
    public int maxWidth = Integer.MAX_VALUE;
    public boolean editable;
    public boolean visibility = true;
    public int horizontalAlingment = 2;
    public int renderType = RENDER_ALPHANUMERIC;
    public int editorType;
    public boolean numeric;
    public double minValue;
    public double maxValue;

    /** Owner of the getter method for columns made with an (owner, method) pair: value = owner.method(row). */
    private Object owner;
    private Function<Object, Object> getter;
    private BiFunction<Object, Object, Object> setter;
    private Object[] items;

    public TableDataColumn() {
    }

    private static TableDataColumn of(int renderType, String name, Object owner, String field, float width, Integer minWidth,
            Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        TableDataColumn column = new TableDataColumn();
        column.renderType = renderType;
        column.editorType = renderType;
        column.numeric = renderType == RENDER_NUMERIC;
        column.name = name;
        column.owner = owner;
        column.field = field;
        column.widht = width;
        if (minWidth != null) {
            column.minWidth = minWidth;
        }
        if (maxWidth != null) {
            column.maxWidth = maxWidth;
        }
        column.editable = editable;
        column.visibility = visibility;
        column.horizontalAlingment = alignment;
        return column;
    }

    public static TableDataColumn newTableDataColumnAlphanumeric(String name, String field, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_ALPHANUMERIC, name, null, field, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnAlphanumeric(String name, String field, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_ALPHANUMERIC, name, null, field, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnAlphanumeric(String name, Object owner, String method, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_ALPHANUMERIC, name, owner, method, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnAlphanumeric(String name, Object owner, String method, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_ALPHANUMERIC, name, owner, method, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnNumeric(String name, String field, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_NUMERIC, name, null, field, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnNumeric(String name, String field, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_NUMERIC, name, null, field, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnNumeric(String name, Object owner, String method, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_NUMERIC, name, owner, method, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnNumeric(String name, Object owner, String method, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_NUMERIC, name, owner, method, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnBoolean(String name, String field, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_BOOLEAN, name, null, field, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnBoolean(String name, String field, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_BOOLEAN, name, null, field, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnBoolean(String name, Object owner, String method, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_BOOLEAN, name, owner, method, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnBoolean(String name, Object owner, String method, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_BOOLEAN, name, owner, method, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnDateTime(String name, String field, float width, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_DATETIME, name, null, field, width, null, null, editable, visibility, alignment);
    }

    public static TableDataColumn newTableDataColumnDateTime(String name, String field, Integer minWidth, Integer maxWidth, boolean editable, boolean visibility, int alignment) {
        return of(RENDER_DATETIME, name, null, field, 0, minWidth, maxWidth, editable, visibility, alignment);
    }

    /** A column shown through getter(row) and edited with a combo box of items, the choice going to setter(row, item). */
    public static TableDataColumn newTableDataColumnCombobox(String name, Function<Object, Object> getter, BiFunction<Object, Object, Object> setter,
            Object[] items, float width, boolean editable, boolean visibility, int alignment) {
        TableDataColumn column = of(RENDER_COMBOBOX, name, null, "", width, null, null, editable, visibility, alignment);
        column.getter = getter;
        column.setter = setter;
        column.items = items;
        return column;
    }

    /** The items of a combo-box column, else null. */
    public Object[] getItems() {
        return items;
    }

    /** This column's value for one row object; null when the path cannot be read. */
    public Object getValue(Object row) {
        try {
            if (getter != null) {
                return getter.apply(row);
            }
            if (owner != null) {
                Method method = findMethod(owner.getClass(), field, 1);
                return method == null ? null : method.invoke(owner, row);
            }
            return readPath(row, field);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes an edited value into the row object; false when it cannot be converted or is out of [minValue, maxValue]. */
    public boolean setValue(Object row, Object value) {
        try {
            if (setter != null) {
                setter.apply(row, value);
                return true;
            }
            if (numeric && minValue < maxValue) {
                double number = Double.parseDouble(String.valueOf(value).trim().replace(',', '.'));
                if (number < minValue || number > maxValue) {
                    return false;
                }
            }
            if (setField != null && !setField.isEmpty()) {
                Method method = findMethod(row.getClass(), setField, 1);
                if (method == null) {
                    return false;
                }
                method.invoke(row, convert(value, method.getParameterTypes()[0]));
                return true;
            }
            if (owner != null) {
                return false;
            }
            int dot = field.lastIndexOf('.');
            Object parent = dot < 0 ? row : readPath(row, field.substring(0, dot));
            return writeStep(parent, dot < 0 ? field : field.substring(dot + 1), value);
        } catch (Exception e) {
            return false;
        }
    }

    private static Object readPath(Object object, String path) throws Exception {
        Object current = object;
        for (String step : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = readStep(current, step);
        }
        return current;
    }

    private static Object readStep(Object object, String step) throws Exception {
        int at = step.indexOf('@');
        String name = at < 0 ? step : step.substring(0, at);
        Object value;
        Field field = findField(object.getClass(), name);
        if (field != null) {
            value = field.get(object);
        } else {
            Method method = findMethod(object.getClass(), name, 0);
            if (method == null) {
                return null;
            }
            value = method.invoke(object);
        }
        if (at >= 0 && value != null) {
            int index = Integer.parseInt(step.substring(at + 1));
            value = value instanceof List ? ((List<?>) value).get(index) : Array.get(value, index);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static boolean writeStep(Object object, String step, Object value) throws Exception {
        if (object == null) {
            return false;
        }
        int at = step.indexOf('@');
        String name = at < 0 ? step : step.substring(0, at);
        Field field = findField(object.getClass(), name);
        if (at >= 0) {
            Object container = readStep(object, name);
            int index = Integer.parseInt(step.substring(at + 1));
            if (container instanceof List) {
                List<Object> list = (List<Object>) container;
                Object old = list.get(index);
                list.set(index, old == null ? value : convert(value, old.getClass()));
            } else if (container != null) {
                Array.set(container, index, convert(value, container.getClass().getComponentType()));
            }
            return container != null;
        }
        if (field != null) {
            field.set(object, convert(value, field.getType()));
            return true;
        }
        Method method = findMethod(object.getClass(), name, 1);
        if (method != null) {
            method.invoke(object, convert(value, method.getParameterTypes()[0]));
            return true;
        }
        return false;
    }

    /** Converts an edited value (text, number, boolean) to the given type; throws when it does not convert. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object value, Class<?> type) {
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String text = value.toString().trim();
        if (type == String.class) return value.toString();
        if (type == Object.class) return value;
        if (type == int.class || type == Integer.class) return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        if (type == long.class || type == Long.class) return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        if (type == short.class || type == Short.class) return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(text);
        if (type == byte.class || type == Byte.class) return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(text);
        if (type == double.class || type == Double.class) return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.replace(',', '.'));
        if (type == float.class || type == Float.class) return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.replace(',', '.'));
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        if (type == char.class || type == Character.class) return text.charAt(0);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
        throw new IllegalArgumentException("cannot convert to " + type);
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException e) {
                // look further up
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> clazz, String name, int parameters) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                    try {
                        method.setAccessible(true);
                        return method;
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameters) {
                return method;
            }
        }
        return null;
    }
}
