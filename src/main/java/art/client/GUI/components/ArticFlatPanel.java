/*
 * Provides a fluent Swing panel for assembling layouts. Static factories wrap a component in a
 * BorderLayout panel, region setters place or replace children, and the with...Border methods add
 * per-side raised border flags. The label helpers wrap the current panel in a new outer panel with
 * a label on one side and a dividing border, and they return that outer panel. The ArticPanel
 * lifecycle hooks are left empty.
 */
package art.client.GUI.components;

import art.client.utils.ArticSwingUtils;
import art.library.gui.flat.FlatLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ArticFlatPanel extends ArticPanel {

    /**
     * Per-side border flags; no method resets them, so borders only accumulate, and updateBorders
     * turns each flag into a width of 1 or 0.
     */
    private boolean topBorder;
    private boolean leftBorder;
    private boolean bottomBorder;
    private boolean rightBorder;

    /**
     * The ArticPanel hooks from here through deselection do nothing for this panel.
     */
    @Override
    public void reload() {

    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    /**
     * Returns empty when the panel has no window ancestor: getWindowAncestor then gives null and
     * Optional.of throws, which the catch absorbs. The cast to T is unchecked, so a wrong T only
     * fails where the caller uses the window.
     */
    protected final <T extends Window> Optional<T> getParentWindow() {
        Optional<T> parentWindowOpt = Optional.empty();
        try {
            parentWindowOpt = Optional.of((T) SwingUtilities.getWindowAncestor(this));
        } catch (Exception ex) {
        }
        return parentWindowOpt;
    }

    /**
     * The label methods return a new wrapping panel, not this one, so callers must add the
     * returned value.
     */
    public ArticFlatPanel withLeftLabel(String labelText) {
        return this.withLabel("West", labelText, null);
    }

    public ArticFlatPanel withLeftLabel(String labelText, Integer width) {
        return this.withLabel("West", labelText, width);
    }

    public ArticFlatPanel withRightLabel(String labelText) {
        return this.withLabel("East", labelText, null);
    }

    public ArticFlatPanel withTopLabel(String labelText) {
        return this.withLabel("North", labelText, null);
    }

    public ArticFlatPanel withBottomLabel(String labelText) {
        return this.withLabel("South", labelText, null);
    }

    /**
     * For example, withLeftLabel("Name", 120) gives an outer panel with this panel in CENTER and
     * the label in WEST. The label's panel gets a right border and this panel a left border,
     * forming one dividing line. A non-null width fixes the label's preferred width with height 0.
     * An unknown orientation adds no label.
     */
    private ArticFlatPanel withLabel(String orientation, String labelText, Integer width) {
        ArticFlatPanel panelOutput = new ArticFlatPanel();
        panelOutput.setCenterComponent(this);

        FlatLabel label = new FlatLabel(labelText);
        if (width != null) {
            label.setPreferredSize(new Dimension(width, 0));
        }
        switch (orientation) {
            case "North":
                label.getLook().horizontalAlignment = 0;
                panelOutput.setNorthComponent(ArticFlatPanel.getPanelWith(label).withBottomBorder());
                this.withTopBorder();
                break;
            case "South":
                label.getLook().horizontalAlignment = 0;
                panelOutput.setSouthComponent(ArticFlatPanel.getPanelWith(label).withTopBorder());
                this.withBottomBorder();
                break;
            case "West":
                panelOutput.setWestComponent(ArticFlatPanel.getPanelWith(label).withRightBorder());
                this.withLeftBorder();
                break;
            case "East":
                panelOutput.setEastComponent(ArticFlatPanel.getPanelWith(label).withLeftBorder());
                this.withRightBorder();
                break;
        }
        label.revalidate();
        return panelOutput;
    }

    /**
     * Puts com in the centre of a fresh BorderLayout panel; the other factories build on this.
     */
    public static ArticFlatPanel getPanelWith(Component com) {
        ArticFlatPanel panel = new ArticFlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(com, BorderLayout.CENTER);
        return panel;
    }

    public static ArticFlatPanel getPanelWithVerticalSplit(JComponent com1, JComponent com2) {
        return ArticFlatPanel.getPanelWith(ArticSwingUtils.getVerticalSplitPane(com1, com2));
    }

    public static ArticFlatPanel getPanelWithHorizontalSplit(JComponent com1, JComponent com2) {
        return ArticFlatPanel.getPanelWith(ArticSwingUtils.getHorizontalSplitPane(com1, com2));
    }

    public static ArticFlatPanel getPanelWithTitle(String title, Component com) {
        return ArticFlatPanel.getPanelWith(ArticSwingUtils.getPanelWithTitle(com, title));
    }

    public ArticFlatPanel getPanelWithTitle(String title) {
        return ArticFlatPanel.getPanelWith(ArticSwingUtils.getPanelWithTitle(this, title));
    }

    /**
     * Removes all existing children before switching the layout.
     */
    public ArticFlatPanel withBorderLayout() {
        this.removeAll();
        this.setLayout(new BorderLayout());
        return this;
    }

    public ArticFlatPanel setNorthComponent(Component com) {
        return this.setBorderComponent(com, BorderLayout.NORTH);
    }

    public ArticFlatPanel setCenterComponent(Component com) {
        return this.setBorderComponent(com, BorderLayout.CENTER);
    }

    public ArticFlatPanel setSouthComponent(Component com) {
        return this.setBorderComponent(com, BorderLayout.SOUTH);
    }

    public ArticFlatPanel setEastComponent(Component com) {
        return this.setBorderComponent(com, BorderLayout.EAST);
    }

    public ArticFlatPanel setWestComponent(Component com) {
        return this.setBorderComponent(com, BorderLayout.WEST);
    }

    /**
     * If the layout is not BorderLayout, withBorderLayout first clears every child. A component
     * already in the same region is removed, so each call replaces that region rather than
     * stacking components.
     */
    private ArticFlatPanel setBorderComponent(Component com, String layoutOrientation) {
        if (this.getLayout() == null || !(this.getLayout() instanceof BorderLayout)) {
            this.withBorderLayout();
        }
        if (((BorderLayout) BorderLayout.class.cast(this.getLayout())).getLayoutComponent(layoutOrientation) != null) {
            this.remove(((BorderLayout) BorderLayout.class.cast(this.getLayout())).getLayoutComponent(layoutOrientation));
        }
        this.add(com, layoutOrientation);
        this.revalidate();
        this.repaint();
        return this;
    }

    /**
     * Like withBorderLayout, clears all children before switching the layout.
     */
    public ArticFlatPanel withGridLayout(int rows, int columns) {
        this.removeAll();
        this.setLayout(new GridLayout(rows, columns));
        return this;
    }

    public ArticFlatPanel withGridBagLayout() {
        this.removeAll();
        this.setLayout(new GridBagLayout());
        return this;
    }

    // Borders
    public ArticFlatPanel withTopAndBottomBorders() {
        this.topBorder = true;
        this.bottomBorder = true;
        return this.updateBorders();
    }

    public ArticFlatPanel withLeftAndRightBorders() {
        this.leftBorder = true;
        this.rightBorder = true;
        return this.updateBorders();
    }

    public ArticFlatPanel withTopBorder() {
        this.topBorder = true;
        return this.updateBorders();
    }

    public ArticFlatPanel withLeftBorder() {
        this.leftBorder = true;
        return this.updateBorders();
    }

    public ArticFlatPanel withBottomBorder() {
        this.bottomBorder = true;
        return this.updateBorders();
    }

    public ArticFlatPanel withRightBorder() {
        this.rightBorder = true;
        return this.updateBorders();
    }

    /**
     * Applies the accumulated flags together, so adding one side keeps any borders set earlier;
     * for example, withTopBorder followed by withLeftBorder gives widths 1, 1, 0, 0.
     */
    private ArticFlatPanel updateBorders() {
        this.setRaisedBorder(this.topBorder ? 1 : 0, this.leftBorder ? 1 : 0, this.bottomBorder ? 1 : 0, this.rightBorder ? 1 : 0);
        return this;
    }
}
