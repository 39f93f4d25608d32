// Stand-in for the maker's GUI toolkit (art.library.gui): the events a flat tree reports about the user objects of its nodes.
package art.library.gui.flat.listeners;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public abstract class FlatTreeListener {

    /** The user objects of the selected nodes. */
    public abstract void selected(List<Object> listObjects);

    /** The user object of a double-clicked node. */
    public abstract void doubleClick(Object object);

    public abstract void keyPressed(KeyEvent event);

    /** The mouse rests over the node holding this user object. */
    public abstract void tooltip(Object object, Component component, MouseEvent event);

    /** Right click: the user objects of the selected nodes. */
    public abstract void popup(List<Object> lselectedObject, Component component, MouseEvent event);

    public abstract void dragDrop(Object object);

    public abstract void dragging(Object object);

    /** A check box of the tree was ticked or unticked. */
    public abstract void checked();
}
