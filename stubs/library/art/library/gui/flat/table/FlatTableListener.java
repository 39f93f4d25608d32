// Stand-in for the maker's GUI toolkit (art.library.gui): the events a FlatTable reports about its row objects.
package art.library.gui.flat.table;

import java.awt.event.KeyEvent;

public abstract class FlatTableListener {

    /** The selected row objects changed (an empty array when nothing is selected). */
    public abstract void selection(Object[] objects);

    /** A cell of this row object was edited and written into it. */
    public abstract void modified(Object object);

    /** The user asked for a new row (Insert key) at this row index. */
    public abstract void add(int index);

    /** A row was double-clicked; the selected row objects. */
    public abstract void doubleClick(Object[] objects);

    /** The user asked to delete the selected row objects (Delete key). */
    public abstract void delete(Object[] objects, KeyEvent event);

    /** A button of the table was pressed for these row objects. */
    public abstract void button(Object source, Object[] objects);
}
