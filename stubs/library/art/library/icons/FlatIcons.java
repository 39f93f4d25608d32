// Stand-in for the maker's icon set (art.library.icons): named 24x24 icons by resource URL.
package art.library.icons;

import java.net.URL;

public class FlatIcons {

    /** 24x24 icons; an icon not among the resources gives a null URL (shown blank). */
    public enum x24 {
        CAR_CAMERA_CONTROL, DGT, EDIT, EXIT, POLICE, RELOAD;

        public URL getURL() {
            return Thread.currentThread().getContextClassLoader()
                    .getResource("data/art.library.icons/icons/24x24/" + name().toLowerCase() + ".png");
        }
    }
}
