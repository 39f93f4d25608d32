package art.client.GUI.components.window;

/**
 * Marks a panel that puts its actions in the tool bar of the window holding it (on selection) and
 * takes them out again (on deselection).
 */
public interface IActionsPanel {
}
