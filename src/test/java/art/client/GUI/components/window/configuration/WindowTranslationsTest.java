/*
 * Covers the translations window. A key looked up without a translation falls back to itself and
 * is listed with empty text. A text saved from the table reaches the server's language
 * configuration, then the client's lookup, and is still there when the window is reopened.
 * Choosing a language relabels the main window's menu, and the check box turns on a mode in which
 * an unknown key opens a window asking for its text. Keys carry System.nanoTime so a run does not
 * meet a translation left by an earlier one.
 */
package art.client.GUI.components.window.configuration;

import art.client.GUI.components.MainMenu;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.map.MapWindow;
import art.client.GUI.components.window.translation.WindowTranslationComponent;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.configuration.Configuration;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JMenuItem;

import static org.junit.jupiter.api.Assertions.*;

class WindowTranslationsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowTranslations.class);
    }

    /**
     * Each call opens a new translations window and returns its table, so callers dispose the old
     * window first.
     */
    private static FlatTableVerticalFilter openTable() throws Exception {
        GuiManager.newTranslationsWindow();
        return SwingSupport.find(SwingSupport.frame(WindowTranslations.class), FlatTableVerticalFilter.class);
    }

    private static Optional<PanelTranslationManagement.TranslationRow> row(FlatTableVerticalFilter table, String key) throws Exception {
        // Rows are read on the event thread; the Optional is empty when the key is not listed.
        return SwingSupport.onEdt(() -> Arrays.stream(table.getData()).map(o -> (PanelTranslationManagement.TranslationRow) o).filter(r -> key.equals(r.key)).findFirst());
    }

    private static ControllerTransactions controller() {
        // The controller is looked up by its class name in the shared model and cast.
        return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
    }

    @Test
    void aMissingKeyIsShownAsItselfAndListedAsPending() throws Exception {
        String key = "Text without translation " + System.nanoTime();
        // The unknown key comes back unchanged, and this lookup is what puts it in the window's
        // list.
        assertEquals(key, Shared.getMessage(key));
        assertEquals("", row(openTable(), key).orElseThrow().text);
    }

    @Test
    void aSavedTranslationReachesTheServerAndTheLookup() throws Exception {
        String key = "Text to translate " + System.nanoTime();
        // The lookup alone registers the key, so the window lists it for translation.
        Shared.getMessage(key);
        FlatTableVerticalFilter table = openTable();
        // The row's text is set directly, and Save then sends it.
        row(table, key).orElseThrow().text = "Translated text";
        SwingSupport.clickLater(SwingSupport.button(SwingSupport.frame(WindowTranslations.class), "Save"));

        String language = Shared.configuration.general.language;
        assertTrue(TestEnvironment.waitFor(() -> {
            try {
                // Reads the server's stored message for the current language and key; exceptions
                // while it is unavailable count as not yet.
                return "Translated text".equals(controller().getConfigurationLanguage(-1L).messages.get(language).messages.get(key));
            } catch (Exception e) {
                return false;
            }
        }, 10000), "not saved on the server");
        // the transactions poll brings the new messages to the client
        assertTrue(TestEnvironment.waitFor(() -> "Translated text".equals(Shared.getMessage(key)), 15000));
        // Reopening shows that the table is built from the updated messages, not from the edit
        // made in the closed window.
        SwingSupport.dispose(WindowTranslations.class);
        assertEquals("Translated text", row(openTable(), key).orElseThrow().text);
    }

    @Test
    void theChosenLanguageRelabelsTheOpenMenusAndTranslationModeAsksForMissingTexts() throws Exception {
        MapWindow map = SwingSupport.frame(MapWindow.class);
        // mainMenu is private, so it is read through reflection.
        Field menu = MapWindow.class.getDeclaredField("mainMenu");
        menu.setAccessible(true);
        openTable();
        WindowTranslations window = SwingSupport.frame(WindowTranslations.class);
        try {
            SwingSupport.onEdt(() -> {
                SwingSupport.find(window, FlatComboBox.class).setSelectedItem("es_ES");
                return null;
            });
            SwingSupport.button(window, "Use language").doClick();
            assertTrue(TestEnvironment.waitFor(() -> {
                try {
                    // Looks for a top-level menu item whose label is the Spanish one.
                    return Arrays.stream(((MainMenu) menu.get(map)).getComponents()).anyMatch(c -> c instanceof JMenuItem && "Mapa".equals(((JMenuItem) c).getText()));
                } catch (IllegalAccessException e) {
                    return false;
                }
            }, 5000), "menu not in Spanish");

            // The window's only check box turns translation mode on, so looking up a new key must
            // open WindowTranslationComponent.
            SwingSupport.find(window, FlatCheckBox.class).doClick();
            Shared.getMessage("Text asked in translation mode " + System.nanoTime());
            assertNotNull(SwingSupport.frame(WindowTranslationComponent.class));
        } finally {
            // Translation mode, the component window and the language are reset, and windows are
            // refreshed, so later tests see English labels.
            Configuration.isTranslationMode = false;
            SwingSupport.dispose(WindowTranslationComponent.class);
            Shared.configuration.setLanguage("en_GB");
            GuiManager.hideShowWindows();
        }
    }
}
