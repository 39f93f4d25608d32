/*
 * Static helpers for a Swing client built on the flat GUI library. They build bordered panels,
 * split panes and vertical stacks; walk component trees up and down; turn lambdas into table and
 * tree listeners and cell renderers; and run polling loops, retries and async tasks that swallow
 * exceptions. Other helpers fill objects with random data through reflection, read and write
 * fields or call methods anywhere in an object's class chain, and handle screen geometry, OS
 * detection and date formatting. The only shared state is the pair of lazily built date formatters
 * in DataMapping; nothing needs calling in any particular order.
 */
package art.client.utils;

import art.client.GUI.components.ArticFlatPanel;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatScrollPane;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ArticSwingUtils {

    /**
     * Side selector for getPanelWithBorders; EMPTY carries 0 and every other constant carries 1,
     * and getBorderValue returns these numbers as the per-side border flags.
     */
    public static enum Border {
        EMPTY(0), ALL(1), TOP(1), LEFT(1), BOTTOM(1), RIGHT(1), TOP_BOTTOM(1), LEF_RIGHT(1);

        private final int value;

        private Border(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The side flags go to setRaisedBorder in the order top, left, bottom, right, each worked out
     * from the whole varargs list by getBorderValue.
     */
    private static ArticFlatPanel getEmptyPanelWithBorders(Border... borders) {
        ArticFlatPanel panel = new ArticFlatPanel();
        panel.setRaisedBorder(
                getBorderValue(borders, Border.TOP),
                getBorderValue(borders, Border.LEFT),
                getBorderValue(borders, Border.BOTTOM),
                getBorderValue(borders, Border.RIGHT));
        return panel;
    }

    /**
     * The title sits in the NORTH slot above the component in CENTER, so the title keeps its
     * preferred height and the component takes the rest of the space.
     */
    public static ArticFlatPanel getPanelWithTitle(Component com, String title) {
        ArticFlatPanel panel = new ArticFlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new FlatTitle(title, 26), BorderLayout.NORTH);
        panel.add(com, BorderLayout.CENTER);
        return panel;
    }

    /**
     * A null component is allowed and yields an empty bordered panel with a BorderLayout;
     * otherwise the component fills CENTER.
     */
    public static ArticFlatPanel getPanelWithBorders(Component com, Border... borders) {
        ArticFlatPanel panel = getEmptyPanelWithBorders(borders);
        panel.setLayout(new BorderLayout());
        Optional.ofNullable(com).ifPresent(component -> panel.add(component, BorderLayout.CENTER));
        return panel;
    }

    /**
     * A side gets 1 when it is listed itself or covered by ALL, TOP_BOTTOM or LEF_RIGHT, and 0
     * otherwise. For example, {TOP_BOTTOM, LEFT} gives top 1, left 1, bottom 1, right 0.
     */
    private static int getBorderValue(Border[] lBorders, Border border) {
        if (Stream.of(lBorders).anyMatch(brd -> brd.equals(Border.ALL))) {
            return Border.ALL.getValue();
        } else if (Stream.of(lBorders).anyMatch(brd -> brd.equals(Border.TOP_BOTTOM))
                && (border.equals(Border.TOP) || border.equals(Border.BOTTOM))) {
            return Border.TOP_BOTTOM.getValue();
        } else if (Stream.of(lBorders).anyMatch(brd -> brd.equals(Border.LEF_RIGHT))
                && (border.equals(Border.LEFT) || border.equals(Border.RIGHT))) {
            return Border.LEF_RIGHT.getValue();
        }
        return Stream.of(lBorders).filter(e -> e.equals(border)).findAny().orElse(Border.EMPTY).getValue();
    }

    /**
     * The result type is an unchecked cast chosen by the caller: with no borders it is the bare
     * FlatSplitPane, with any border it is an ArticFlatPanel wrapping it, so T must match
     * whichever case applies.
     */
    public static <T extends Component> T getVerticalSplitPane(JComponent com1, JComponent com2, Border... borders) {
        return (T) (borders.length == 0
                ? getSplitPane(com1, com2, JSplitPane.VERTICAL_SPLIT)
                : getPanelWithBorders(getSplitPane(com1, com2, JSplitPane.VERTICAL_SPLIT), borders));
    }

    /**
     * Same as the vertical variant but with JSplitPane.HORIZONTAL_SPLIT; com1 still goes in the
     * first slot and com2 in the second.
     */
    public static <T extends Component> T getHorizontalSplitPane(JComponent com1, JComponent com2, Border... borders) {
        return (T) (borders.length == 0
                ? getSplitPane(com1, com2, JSplitPane.HORIZONTAL_SPLIT)
                : getPanelWithBorders(getSplitPane(com1, com2, JSplitPane.HORIZONTAL_SPLIT), borders));
    }

    /**
     * Both minimum sizes are reset to zero so that neither component's minimum size limits how far
     * the divider can be dragged; this changes the passed components themselves.
     */
    private static FlatSplitPane getSplitPane(JComponent com1, JComponent com2, int alignment) {
        com1.setMinimumSize(new Dimension(0, 0));
        com2.setMinimumSize(new Dimension(0, 0));

        FlatSplitPane splitPane = new FlatSplitPane(alignment);
        splitPane.setTopComponent(com1);
        splitPane.setBottomComponent(com2);
        splitPane.setOneTouchExpandable();

        return splitPane;
    }

    /**
     * Non-null components are stacked top to bottom in the order given, with no border around
     * each; the stack sits at PAGE_START of an outer BorderLayout so it stays at its preferred
     * height at the top instead of being stretched.
     */
    public static FlatPanel getPanelBoxLayoutNoBorders(Component... components) {
        FlatPanel panelBox = new FlatPanel();
        panelBox.setLayout(new BorderLayout());

        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        Stream.of(components)
                .filter(Objects::nonNull)
                .forEach(component -> panel.add(component, BorderLayout.PAGE_START));
        panelBox.add(panel, BorderLayout.PAGE_START);

        panelBox.revalidate();
        panelBox.repaint();
        return panelBox;
    }

    /**
     * Like getPanelBoxLayoutNoBorders, but each non-null component is first wrapped by
     * getPanelWithBorders with top and bottom borders, so the stacked items have top and bottom
     * borders and none on the sides.
     */
    public static FlatPanel getPanelBoxLayout(Component... components) {
        FlatPanel panelBox = new FlatPanel();
        panelBox.setLayout(new BorderLayout());

        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        Stream.of(components)
                .filter(Objects::nonNull)
                .forEach(component -> panel.add(
                        getPanelWithBorders(component, Border.TOP, Border.BOTTOM), BorderLayout.PAGE_START));
        panelBox.add(panel, BorderLayout.PAGE_START);

        panelBox.revalidate();
        panelBox.repaint();
        return panelBox;
    }

    /**
     * The scroll pane is created around the outer panel before the stack is filled; only the
     * scroll pane is returned, and the bordered stack is reached through its viewport.
     */
    public static FlatScrollPane getScrollPanelBoxLayout(Component... components) {
        FlatPanel panelBox = new FlatPanel();
        FlatScrollPane scrollPane = new FlatScrollPane(panelBox);
        panelBox.setLayout(new BorderLayout());

        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        Stream.of(components)
                .filter(Objects::nonNull)
                .forEach(component -> panel.add(
                        getPanelWithBorders(component, Border.TOP, Border.BOTTOM), BorderLayout.PAGE_START));
        panelBox.add(panel, BorderLayout.PAGE_START);

        panelBox.revalidate();
        panelBox.repaint();
        return scrollPane;
    }

    /**
     * Same pre-order list as getAllComponents with the root container itself removed by identity.
     */
    public static List<Component> getAllChildComponents(Container c) {
        return ArticSwingUtils.getAllComponents(c).stream()
                .filter(com -> com != c)
                .collect(Collectors.toList());
    }

    /**
     * Depth-first, pre-order: the container comes first, then each child's own subtree in
     * getComponents order. Only non-Container children skip recursion, and every Swing JComponent
     * is a Container, so the whole tree is listed.
     */
    public static List<Component> getAllComponents(Container c) {
        List<Component> compList = new ArrayList<>();
        compList.add(c);
        for (Component comp : c.getComponents()) {
            if (comp instanceof Container) {
                compList.addAll(getAllComponents((Container) comp));
            } else {
                compList.add(comp);
            }
        }
        return compList;
    }

    /**
     * The root is included if it matches. A component is kept when it is an instance of any listed
     * class, and the cast to T is unchecked, so T must fit every class asked for.
     */
    public static <T> List<T> getComponentsOfType(Container c, Class... classes) {
        return  ArticSwingUtils.getAllComponents(c).stream()
                .filter(com -> Stream.of(classes).anyMatch(clazz -> clazz.isInstance(com)))
                .map(com -> (T) com)
                .collect(Collectors.toList());
    }

    /**
     * Searches the same tree as getAllComponents, root included, and stops at the first match; an
     * empty class list always gives false.
     */
    public static boolean containsComponent(Container c, Class... classes) {
        return getAllComponents(c).stream()
                .anyMatch(com -> Stream.of(classes).anyMatch(clazz -> clazz.isInstance(com)));
    }

    /**
     * Climbs from the direct parent to the top-level ancestor; index 0 is the nearest parent. A
     * container with no parent gives an empty list.
     */
    public static List<Component> getParentComponents(Container c) {
        List<Component> lParentComponents = new ArrayList<>();
        Component parentComponent = null;
        do {
            if (parentComponent == null) {
                parentComponent = c.getParent();
            } else {
                parentComponent = parentComponent.getParent();
            }
            if (parentComponent != null) {
                lParentComponents.add(parentComponent);
            }
        } while (parentComponent != null);
        return lParentComponents;
    }

    /**
     * The returned listener reacts only to selection; every other tree callback stays a no-op from
     * MyFlatTreeListener.
     */
    public static FlatTreeListener getTreeListenerSelected(Consumer<List<Object>> consumer) {
        return new MyFlatTreeListener() {
            @Override
            public void selected(List<Object> listObjects) {
                consumer.accept(listObjects);
            }
        };
    }

    public static FlatTreeListener getTreeListenerDoubleClick(Consumer<Object> consumer) {
        return new MyFlatTreeListener() {
            @Override
            public void doubleClick(Object object) {
                consumer.accept(object);
            }
        };
    }

    public static FlatTreeListener getTreeListenerKeyPressed(Consumer<KeyEvent> consumer) {
        return new MyFlatTreeListener() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                consumer.accept(keyEvent);
            }
        };
    }

    /**
     * Both consumers are required; they receive the objects the table passes for a selection or
     * for a double-click respectively.
     */
    public static FlatTableListener getFlatTableListenerSelectionDoubleClick(
            Consumer<Object[]> consumerSelection, Consumer<Object[]> consumerDoubleClick) {
        return new MyFlatTableListener() {
            @Override
            public void selection(Object[] objects) {
                consumerSelection.accept(objects);
            }

            @Override
            public void doubleClick(Object[] objects) {
                consumerDoubleClick.accept(objects);
            }
        };
    }

    public static FlatTableListener getFlatTableListenerSelection(Consumer<Object[]> consumer) {
        return new MyFlatTableListener() {
            @Override
            public void selection(Object[] objects) {
                consumer.accept(objects);
            }
        };
    }

    public static FlatTableListener getFlatTableListenerDoubleClick(Consumer<Object[]> consumer) {
        return new MyFlatTableListener() {
            @Override
            public void doubleClick(Object[] objects) {
                consumer.accept(objects);
            }
        };
    }

    /**
     * Uses the largest allowed timeout, 999 seconds.
     */
    public static void waitTo(Supplier<Boolean> supplier) {
        waitTo(supplier, 999);
    }

    /**
     * Polls the supplier every 25 ms until it returns true or the timeout passes; it neither
     * throws nor reports which case ended it. The timeout is capped at 999 seconds, so secondsTTL
     * 5 waits at most about 5000 ms, and secondsTTL 2000 still stops after about 999000 ms.
     */
    public static void waitTo(Supplier<Boolean> supplier, int secondsTTL) {
        long startTimestamp = System.currentTimeMillis();
        ArticSwingUtils.doWhile(
                ArticSwingUtils::doNothing,
                () -> !supplier.get()
                        && System.currentTimeMillis() - startTimestamp <= Math.min(secondsTTL * 1000, 999 * 1000),
                25
        );
    }

    /**
     * Returns as soon as the supplier gives true, checking every 25 ms; for secondsTTL 2 the
     * deadline is start plus 2000 ms, and after it the supplied exception is thrown. The supplier
     * is checked at least once even with secondsTTL 0.
     */
    public static void waitOrThrow(Supplier<Boolean> supplier, int secondsTTL, Supplier<Exception> exceptionSupplier) throws Exception {
        long startTimestamp = System.currentTimeMillis();
        while (System.currentTimeMillis() <= startTimestamp + (secondsTTL * 1000)) {
            if (supplier.get()) {
                return;
            } else {
                ArticSwingUtils.sleep(25);
            }
        }
        throw exceptionSupplier.get();
    }

    /**
     * Zero or negative values are raised to 1 ms, and an interruption is swallowed, so the call
     * simply returns early.
     */
    public static void sleep(long milis) {
        try {
            Thread.sleep(Math.max(1, milis));
        } catch (Exception ignored) {
        }
    }

    /**
     * Any exception from the supplier becomes null, so a failure cannot be told apart from a
     * supplier that returned null; the cast to T is unchecked.
     */
    public static <T> T tryGet(Supplier supplier) {
        try {
            return (T) supplier.get();
        } catch (Exception ex) {
            return null;
        }
    }

    public static <T> Optional<T> tryGetOpt(Supplier supplier) {
        return Optional.ofNullable(tryGet(supplier));
    }

    /**
     * Exceptions are caught and optionally printed; Errors are not caught and still propagate.
     */
    public static void doTry(boolean printStackTrace, Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ex) {
            if (printStackTrace) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs the tasks in order, each in its own try, so one that throws does not stop the rest.
     */
    public static void doTry(boolean printStackTrace, Runnable... runnable) {
        Stream.of(runnable).forEach(rn -> doTry(printStackTrace, rn));
    }

    public static void doTryAsync(boolean printStackTrace, Runnable... runnable) {
        Stream.of(runnable).forEach(rn -> doTryAsync(rn, printStackTrace));
    }

    /**
     * Runs on CompletableFuture's default async executor; the future is dropped, so the caller
     * cannot wait for or observe the task, and several tasks run in no set order.
     */
    public static void doTryAsync(Runnable runnable, boolean printStackTrace) {
        CompletableFuture.runAsync(() -> doTry(printStackTrace, runnable));
    }

    /**
     * The condition is checked before each run, so a false condition at the start runs nothing;
     * exceptions from doRun are ignored and the loop goes on after the sleep.
     */
    public static void doWhile(Runnable doRun, Supplier<Boolean> condition, int sleepTime) {
        while (condition.get()) {
            doTry(false, doRun);
            sleep(sleepTime);
        }
    }

    /**
     * The whole loop runs on one background task, so the condition supplier is called from that
     * thread, not the caller's.
     */
    public static void doWhileAsync(Runnable doRun, Supplier<Boolean> condition, int sleepTime) {
        doTryAsync(() -> doWhile(doRun, condition, sleepTime), false);
    }

    public static void doNothing() {
    }

    /**
     * Every cell is drawn by the function from its value and selected flag alone; focus, row and
     * column are not passed on, and the function must return a component for each call.
     */
    public static FlatCellRender getFlatCellRender(FlatTable table, BiFunction<Object, Boolean, Component> consumer) {
        FlatCellRender render = new FlatCellRender(table) {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return consumer.apply(value, isSelected);
            }
        };
        return render;
    }

    /**
     * The component's window ancestor is cast to JFrame, so the component must sit inside a JFrame
     * or have no window at all; the two dialog helpers differ only in the byte passed as the last
     * argument.
     */
    public static void showDialogError(Component com, String title, String text) {
        FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(com), title, text, true, (byte) 3);
    }

    public static void showDialogInformation(Component com, String title, String text) {
        FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(com), title, text, true, (byte) 0);
    }

    /**
     * Sets random values on the public fields of the object, inherited ones included; each field
     * is handled in its own try, so a field that cannot be set keeps its old value and the rest
     * still get filled.
     */
    public static void fillObject(Object obj) throws Exception {
        Random random = new Random();
        Field[] fields = obj.getClass().getFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Class<?> fieldType = field.getType();
            try {
                if (fieldType.equals(int.class)) {
                    field.setInt(obj, random.nextInt());
                } else if (fieldType.equals(double.class)) {
                    field.setDouble(obj, random.nextDouble());
                } else if (fieldType.equals(float.class)) {
                    field.setFloat(obj, random.nextFloat());
                } else if (fieldType.equals(long.class)) {
                    field.setLong(obj, random.nextLong());
                } else if (fieldType.equals(boolean.class)) {
                    field.setBoolean(obj, random.nextBoolean());
                } else if (fieldType.equals(String.class)) {
                    field.set(obj, generateRandomString());
                } else if (fieldType.isAssignableFrom(List.class)) {
                    ParameterizedType listType = (ParameterizedType) field.getGenericType();
                    Class<?> listTypeClass = (Class<?>) listType.getActualTypeArguments()[0];
                    List<Object> list = generateRandomList(listTypeClass);
                    field.set(obj, list);
                } else if (fieldType.isArray()) {
                    Class<?> componentType = fieldType.getComponentType();
                    Object array = generateRandomArray(componentType);
                    field.set(obj, array);
                } else if (!fieldType.isPrimitive()) {
                    // Recursively fill nested objects
                    Object nestedObject = instantiateObject(fieldType);
                    field.set(obj, nestedObject);
                    ArticSwingUtils.fillObject(nestedObject);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Arrays are created with length 0; any other class is built through its no-argument
     * constructor, and its checked exceptions go back to the caller.
     */
    private static Object instantiateObject(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        if (clazz.isArray()) {
            return Array.newInstance(clazz.getComponentType(), 0); // Start with an empty array
        } else {
            return clazz.newInstance();
        }
    }

    /**
     * The bound passed to ints is exclusive, hence rightLimit plus 1, so every one of the 10
     * characters falls in the lowercase range given by the two limits.
     */
    private static String generateRandomString() {
        int leftLimit = 97; // 'a'
        int rightLimit = 122; // 'z'
        int targetStringLength = 10;
        Random random = new Random();
        return random.ints(leftLimit, rightLimit + 1)
                .limit(targetStringLength)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                .toString();
    }

    /**
     * Always five elements. Generic type arguments are never primitive, so in practice only String
     * elements get direct random values; any other element type is built by instantiateObject,
     * which throws without a no-argument constructor, and that exception reaches fillObject's
     * catch.
     */
    private static List<Object> generateRandomList(Class<?> elementType) throws Exception {
        List<Object> list = new ArrayList<>();
        int size = 5; // Arbitrary size
        for (int i = 0; i < size; i++) {
            if (elementType.isPrimitive() || elementType.equals(String.class)) {
                list.add(getRandomValueForType(elementType));
            } else {
                Object nestedObject = instantiateObject(elementType);
                ArticSwingUtils.fillObject(nestedObject);
                list.add(nestedObject);
            }
        }
        return list;
    }

    /**
     * Returns a five-element array. For object types a failed instantiation is printed and stops
     * the loop, leaving the remaining slots null; for primitive types the boxed value from
     * getRandomValueForType is unboxed by Array.set.
     */
    private static Object generateRandomArray(Class<?> componentType) throws Exception {
        int size = 5; // Arbitrary size
        Object array = Array.newInstance(componentType, size);

        if (!componentType.isPrimitive() && !componentType.equals(String.class)) {
            // For non-primitive types, create and fill new instances
            try {
                for (int i = 0; i < size; i++) {
                    Object nestedObject = instantiateObject(componentType);
                    ArticSwingUtils.fillObject(nestedObject);
                    Array.set(array, i, nestedObject);
                }
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            // For primitive types or String, generate random values
            for (int i = 0; i < size; i++) {
                Array.set(array, i, getRandomValueForType(componentType));
            }
        }

        return array;
    }

    /**
     * Boxed random values for int, double, float, long, boolean and String; every other type gives
     * null.
     */
    private static Object getRandomValueForType(Class<?> type) {
        Random random = new Random();
        if (type.equals(int.class)) {
            return random.nextInt();
        } else if (type.equals(double.class)) {
            return random.nextDouble();
        } else if (type.equals(float.class)) {
            return random.nextFloat();
        } else if (type.equals(long.class)) {
            return random.nextLong();
        } else if (type.equals(boolean.class)) {
            return random.nextBoolean();
        } else if (type.equals(String.class)) {
            return generateRandomString();
        }
        return null; // Default case if type is not recognized
    }

    /**
     * No-op base for every FlatTableListener callback, so the factory methods above override only
     * the one or two callbacks they wire to a consumer.
     */
    private static class MyFlatTableListener extends FlatTableListener {
        @Override
        public void doubleClick(Object[] objects) {

        }

        @Override
        public void selection(Object[] objects) {

        }

        @Override
        public void modified(Object object) {

        }

        @Override
        public void add(int index) {

        }

        @Override
        public void delete(Object[] objects, KeyEvent evt) {

        }

        @Override
        public void button(Object source, Object[] objects) {

        }
    }

    /**
     * No-op base for every FlatTreeListener callback, used the same way by the tree listener
     * factories.
     */
    private static class MyFlatTreeListener extends FlatTreeListener {
        @Override
        public void keyPressed(KeyEvent event) {

        }

        @Override
        public void selected(List<Object> listObjects) {
        }

        @Override
        public void doubleClick(Object object) {
        }

        @Override
        public void tooltip(Object object, Component component, MouseEvent event) {
        }

        @Override
        public void popup(List<Object> lselectedObject, Component component, MouseEvent event) {
        }

        @Override
        public void dragDrop(Object object) {
        }

        @Override
        public void dragging(Object object) {
        }

        @Override
        public void checked() {
        }
    }

    /**
     * Field and method access that searches the object's own class first and then each superclass,
     * making private members of any class in the chain reachable.
     */
    public static class Reflection {
        /**
         * Every class in the chain is tried, and each lookup that succeeds replaces the value kept
         * so far, so the result comes from the last class in the chain where a lookup worked.
         * Classes that do not declare the field fall back to FlatGUI.getValue, and any exception
         * there is ignored.
         */
        public static <T> Optional<T> getValueOpt(String fieldName, Object obj) {
            Optional<T> valueOpt = Optional.empty();
            for (Class clazz : getClasses(obj)) { // similar to this.getClass().getSuperclass().getSuperclass()
                Optional<Field> field = getFieldFromClassOpt(fieldName, clazz);
                if (field.isPresent()) {
                    try {
                        valueOpt = Optional.of((T) field.get().get(obj));
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        valueOpt = Optional.of((T) FlatGUI.getValue(obj, fieldName));
                    } catch (Exception ignored) {
                    }
                }
            }
            return valueOpt;
        }

        /**
         * The first class in the chain, starting from the object's own class, that declares the
         * field wins. Only if none does is FlatGUI.setValue used, and all failures are silently
         * ignored, so the caller gets no sign that nothing was set.
         */
        public static void setValue(String fieldName, Object sourceObject, Object value) {
            try {
                Optional<Field> fieldOpt = Optional.empty();
                for (Class clazz : getClasses(sourceObject)) { // similar to this.getClass().getSuperclass().getSuperclass()
                    fieldOpt = getFieldFromClassOpt(fieldName, clazz);
                    if (fieldOpt.isPresent()) {
                        break;
                    }
                }
                if (fieldOpt.isPresent()) {
                    fieldOpt.ifPresent(field -> field.setAccessible(true));
                    fieldOpt.ifPresent(field -> {
                        try {
                            field.set(sourceObject, value);
                        } catch (Exception ignored) {
                        }
                    });
                } else {
                    FlatGUI.setValue(fieldName, value, sourceObject);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Looks only at fields declared by this exact class, not inherited ones; a missing field
         * or a failed setAccessible both give empty.
         */
        public static Optional<Field> getFieldFromClassOpt(String methodName, Class clazz) {
            try {
                Field field = clazz.getDeclaredField(methodName);
                field.setAccessible(true);
                return Optional.of(field);
            } catch (Exception e) {
                return Optional.empty();
            }
        }

        /**
         * The subclass is searched before its superclasses, so an override is found before the
         * method it overrides. Parameter types must match the declaration exactly.
         */
        public static Optional<Method> getMethodOpt(String methodName, Object obj, Class... parameters) {
            for (Class clazz : getClasses(obj)) { // similar to this.getClass().getSuperclass().getSuperclass()
                Optional opt = getMethodFromClassOpt(methodName, clazz, parameters);
                if (opt.isPresent()) {
                    return opt;
                }
            }
            return Optional.empty();
        }

        private static Optional<Method> getMethodFromClassOpt(String methodName, Class clazz, Class... parameters) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, parameters);
                method.setAccessible(true);
                return Optional.of(method);
            } catch (Exception e) {
                return Optional.empty();
            }
        }

        /**
         * Parameter types come from each argument's runtime class, so a boxed Integer will not
         * match a method declared with int, and a null argument throws inside the try. Either
         * case, a missing method, or an exception thrown by the method itself returns false.
         */
        public static boolean callMethod(String methodName, Object obj, Object... parameters) {
            try {
                Optional<Method> methodOpt = getMethodOpt(methodName, obj, Arrays.stream(parameters).map(Object::getClass).toArray(Class[]::new));
                if (!methodOpt.isPresent()) {
                    return false;
                }
                methodOpt.get().invoke(obj, parameters);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Takes the declared parameter types explicitly, for primitives, supertypes or null
         * arguments; returns true only when the invoke completes.
         */
        public static boolean callMethod(String methodName, Object obj, Class[] parameters, Object... objects) {
            try {
                Optional<Method> methodOpt = getMethodOpt(methodName, obj, parameters);
                if (!methodOpt.isPresent()) {
                    return false;
                }
                methodOpt.get().invoke(obj, objects);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Lists the runtime class first and then each superclass up to and including Object;
         * interfaces are not included.
         */
        private static Class[] getClasses(Object obj) {
            List<Class> classes = new ArrayList<>();
            classes.add(obj.getClass());
            while (classes.get(classes.size() - 1).getSuperclass() != null) {
                classes.add(classes.get(classes.size() - 1).getSuperclass());
            }
            return classes.toArray(new Class[0]);
        }
    }

    public static class Coordinates {
        /**
         * Compares the window's on-screen x with a fixed value. A null window, or one not showing
         * on screen, throws inside the try and counts as not minimized.
         */
        public static boolean isMinimized(Component com) {
            try {
                Window w = SwingUtilities.getWindowAncestor(com);
                return ((w.getLocationOnScreen().x) == -32000);
            } catch (Exception ignored) {
                return false;
            }
        }

        /**
         * Uses the default toolkit's screen size and the component's current size; for example a
         * 400x300 component on a 1920x1080 screen goes to (960-200, 540-150) = (760, 390). A
         * component not yet sized has width and height 0 and is placed with its corner at the
         * screen centre.
         */
        public static void setToCenterScreen(Component com) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int xMidPoint = screenSize.width / 2;
            int yMidPoint = screenSize.height / 2;
            xMidPoint = xMidPoint - com.getWidth() / 2;
            yMidPoint = yMidPoint - com.getHeight() / 2;
            com.setLocation(new Point(xMidPoint, yMidPoint));
        }

        public static void showInsideBounds(Component com, int x, int y) {
            GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice[] devices = g.getScreenDevices();
            for (int i = 0; i < devices.length; i++) {
                Rectangle rect = new Rectangle(x, y, com.getPreferredSize().width, com.getPreferredSize().height);
                GraphicsDevice device = devices[i];
                if (device.getDefaultConfiguration().getBounds().contains(rect)) {
                }
            }
        }

        /**
         * Screen height minus the usable window height, for example 1080 - 1040 = 40; the
         * difference includes any screen inset on the top or bottom, not just a bottom bar.
         */
        public static int getTaskBarHeight() {
            Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle winSize =
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            return scrnSize.height - winSize.height;
        }
    }

    public static class OS {
        public static enum OPERATING_SYSTEM {
            /**
             * Each system matches when the lowercased os.name contains any of its listed
             * fragments; for example "Linux" becomes "linux", which contains "nux".
             */
            WINDOWS("windows"), LINUX("nix", "nux", "aix"), MAC("mac");

            private final String[] validOsNames;

            OPERATING_SYSTEM(String... validOsNames) {
                this.validOsNames = validOsNames;
            }

            public boolean isCurrentOS() {
                Optional<String> currentOs = getCurrentOsOpt();
                return currentOs.isPresent() ?
                        Stream.of(validOsNames).anyMatch(val -> currentOs.get().toLowerCase().contains(val)) :
                        false;
            }

            /**
             * Returns the first system found to match, or empty when the OS name matches none of
             * them or cannot be read.
             */
            public static Optional<OPERATING_SYSTEM> getCurrentOperatingSystem() {
                return Stream.of(values())
                        .filter(OPERATING_SYSTEM::isCurrentOS)
                        .findAny();
            }
        }

        /**
         * A missing os.name property gives null, and the exception that follows on toLowerCase is
         * caught, so the result is empty rather than an error.
         */
        private static Optional<String> getCurrentOsOpt() {
            Optional<String> output = Optional.empty();
            try {
                output = Optional.of(System.getProperty("os.name").toLowerCase());
            } catch (Exception ignored) {
            }
            return output;
        }
    }

    public static class DataMapping {
        /**
         * Both formatters are created on first use and then shared by every caller for the rest of
         * the run.
         */
        private static SimpleDateFormat dateFormat = null;
        private static SimpleDateFormat shortDateFormat = null;

        /**
         * A timestamp of exactly 0 gives an empty string. The pattern is looked up through
         * Shared.getMessage with the default pattern as its key, and a null Date in the overload
         * below throws on getTime.
         */
        public static String getShortDateString(long timestamp) {
            if (timestamp == 0) {
                return "";
            }
            if (shortDateFormat == null) {
                shortDateFormat = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy"));
            }
            return shortDateFormat.format(timestamp);
        }

        public static String getShortDateString(Date timestamp) {
            return getShortDateString(timestamp.getTime());
        }

        /**
         * Same rules as getShortDateString, but if building the pattern from Shared.getMessage
         * throws, the fixed day, month, year and time pattern is used instead.
         */
        public static String getDateString(long timestamp) {
            if (timestamp == 0) {
                return "";
            }
            if (dateFormat == null) {
                try {
                    dateFormat = new SimpleDateFormat(Shared.getMessage("dd/MM/yyyy HH:mm:ss"));
                } catch (Exception ex) {
                    dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                }
            }
            return dateFormat.format(timestamp);
        }

        public static String getDateString(Date timestamp) {
            return getDateString(timestamp.getTime());
        }
    }
}
