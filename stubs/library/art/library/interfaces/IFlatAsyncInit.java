// Stand-in for the maker's GUI toolkit (art.library.interfaces): a window or panel that builds its content asynchronously.
package art.library.interfaces;

import java.awt.Component;

public interface IFlatAsyncInit {

    /** Builds the content; FlatWindow/FlatPanel.buildContentAsync() puts it in place. */
    Component getPanelContent();
}
