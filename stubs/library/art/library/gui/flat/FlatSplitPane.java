// Stand-in for the maker's GUI toolkit (art.library.gui): a JSplitPane with a thin divider that keeps a proportional location.
package art.library.gui.flat;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

public class FlatSplitPane extends JSplitPane {

    private double pendingLocation = -1;

    public FlatSplitPane() {
        this(HORIZONTAL_SPLIT);
    }

    public FlatSplitPane(int orientation) {
        super(orientation);
        setBorder(BorderFactory.createEmptyBorder());
        setDividerSize(5);
        setContinuousLayout(true);
    }

    public void changeDividerSize(int size) {
        setDividerSize(size);
    }

    public void setOneTouchExpandable() {
        setOneTouchExpandable(true);
    }

    /** A proportional location set before the pane has a size is applied once it has one. */
    @Override
    public void setDividerLocation(double proportion) {
        int size = getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
        if (size <= 0) {
            pendingLocation = proportion;
            setResizeWeight(Math.max(0, Math.min(1, proportion)));
            return;
        }
        pendingLocation = -1;
        super.setDividerLocation(proportion);
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (pendingLocation >= 0 && (getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight()) > 0) {
            double proportion = pendingLocation;
            pendingLocation = -1;
            super.setDividerLocation(proportion);
        }
    }
}
