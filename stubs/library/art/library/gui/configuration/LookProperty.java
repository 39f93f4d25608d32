// Stand-in for the maker's GUI toolkit (art.library.gui): one named look value (a colour, font or cursor as text).
package art.library.gui.configuration;

public class LookProperty implements java.io.Serializable {

    public String name;
    public String value;

    public LookProperty() {
    }

    public LookProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
