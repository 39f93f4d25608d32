/*
 * Drives the expired-contracts and reports windows end to end through Swing. Each test opens a
 * window through GuiManager, finds its components with SwingSupport, clicks a button without
 * waiting, answers the file chooser, and then reads back the file that was written. Spreadsheets
 * are checked by unzipping the xlsx and searching the first worksheet's XML for cell text. PDFs
 * are checked by their first four bytes. TestEnvironment.start runs once for the class, and both
 * window classes are disposed after every test so later tests only find their own frames.
 */
package art.client.GUI.components.reports;

import art.client.GUI.components.PanelTreeEtdsRTZ;
import art.client.GUI.components.contracts.WindowExpiredContracts;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.reports.WindowReports;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.Device;
import art.library.model.devices.etd.information.EtdInformationSection;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JList;
import javax.swing.tree.TreeNode;

import static org.junit.jupiter.api.Assertions.*;

class ReportsTest {

    /**
     * Runs once, before any test of the class, so every test shares one started environment.
     */
    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    /**
     * Both window classes are disposed whichever one the test opened, so SwingSupport.frame in the
     * next test cannot pick up a leftover window.
     */
    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowExpiredContracts.class);
        SwingSupport.dispose(WindowReports.class);
    }

    /** The worksheet of an xlsx file. */
    private static String sheet(File file) throws Exception {
        // The whole file is read into memory and its zip entries are scanned in archive order.
        // Only xl/worksheets/sheet1.xml is ever returned, so in a workbook with several sheets
        // only that one is checked.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("xl/worksheets/sheet1.xml")) {
                    // readAllBytes on a ZipInputStream stops at the end of the current entry, so
                    // this is just the worksheet XML, decoded as UTF-8.
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // Reaching the end of the archive without the worksheet fails the test with the file's
        // path.
        throw new AssertionError("no worksheet in " + file);
    }

    /**
     * Builds a summary with only plate and nifcif filled in, dated relative to the current time.
     */
    private static Access_Contract_Summary contract(String plate, String nifcif) {
        Access_Contract_Summary summary = new Access_Contract_Summary();
        summary.plate = plate;
        summary.nifcif = nifcif;
        // 86400000 ms is one day, so commencement is 100 days before now.
        summary.commencement = System.currentTimeMillis() - 86400000L * 100;
        // Expiration is 10 days after now.
        summary.expiration = System.currentTimeMillis() + 86400000L * 10;
        return summary;
    }

    @Test
    void printSavesTheTableRowsAsAServerSpreadsheet() throws Exception {
        // The window receives exactly two contracts, so its table must end up with two rows.
        GuiManager.newExpiredContractsWindow(List.of(contract("1111AAA", "11111111A"), contract("2222BBB", "22222222B")));
        WindowExpiredContracts window = SwingSupport.frame(WindowExpiredContracts.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        // Rows appear asynchronously; waits up to 10 s for both.
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 2, 10000));

        // A fresh temporary directory guarantees the file does not exist yet, so the exists check
        // below passes only once printing has written it.
        File file = Files.createTempDirectory("print").resolve("contracts.xlsx").toFile();
        // The click is not waited for; the next line handles the file chooser and must get back
        // the default name "Contracts expiration.xlsx".
        SwingSupport.clickLater(SwingSupport.button(window, "Print"));
        assertEquals("Contracts expiration.xlsx", SwingSupport.chooseFile(file));
        assertTrue(TestEnvironment.waitFor(file::exists, 10000));
        // answered here, or it stays open for the next test's dialogs
        assertEquals("File contracts.xlsx saved correctly.", SwingSupport.answerDialog());
        String sheet = sheet(file);
        // title, header and the two rows; every declared column is printed (ArticCustomReport skips
        // only the table's three leading columns)
        for (String column : List.of("NIF/CIF", "Plate", "Device", "Commencement", "Expiration", "Email 1", "Email 2")) {
            // Wrapping the header in > and < matches a whole cell text, not part of a longer one.
            assertTrue(sheet.contains(">" + column + "<"), column);
        }
        // Checks one value from each row: the first contract's NIF/CIF and the second contract's
        // plate.
        assertTrue(sheet.contains(">11111111A<") && sheet.contains(">2222BBB<"));
        // split gives one more piece than there are "<row " tags. Title, header and two rows are 4
        // tags, which give 5 pieces, and 5 - 1 = 4.
        assertEquals(4, sheet.split("<row ").length - 1);
        // The expected date is formatted by the client's own helper from the first table row, so
        // the check follows whatever date format the client uses.
        String expiration = art.client.utils.ArticSwingUtils.DataMapping.getDateString(((Access_Contract_Summary) table.getData()[0]).expiration);
        assertTrue(sheet.contains(expiration), expiration);
    }

    @Test
    void reportsWindowGivesTheCountsOfACheckedMeasurementPointAsXlsxOrPdf() throws Exception {
        // The reports window starts with nothing checked; the test checks one measurement point
        // and picks the type itself.
        GuiManager.newReportsWindow();
        WindowReports window = SwingSupport.frame(WindowReports.class);
        PanelTreeEtdsRTZ tree = SwingSupport.find(window, PanelTreeEtdsRTZ.class);
        // onEdt runs the block on the event thread and returns its value, here the identifier of
        // the ETD that owns the checked section.
        String etd = SwingSupport.onEdt(() -> {
            // Searches depth-first from the root for the first section node and marks it checked
            // by setting the field directly.
            FlatTree.DefaultMutableTreeCheckNode section = first((TreeNode) tree.treeFilter.tree.getModel().getRoot());
            section.checked = true;
            // the type (mean daily intensity) and the format are the user's to choose
            FlatComboBox type = combo(window, "Type");
            assertTrue(type.isEnabled());
            // Index 1 is the second report type; the sheet later names it IMD.
            type.setSelectedIndex(1);
            // mSectionEtd maps the section's user object to its ETD, whose identifier must then
            // appear as a cell in the sheet.
            return tree.mSectionEtd.get(section.getUserObject()).getIdentifier();
        });
        File file = Files.createTempDirectory("report").resolve("points.xlsx").toFile();
        SwingSupport.clickLater(SwingSupport.button(window, "Get report"));
        SwingSupport.chooseFile(file);
        // the file is there once it is written whole
        assertTrue(TestEnvironment.waitFor(() -> { try { return sheet(file) != null; } catch (Throwable e) { return false; } }, 10000));
        String sheet = sheet(file);
        assertTrue(sheet.contains(">IMD<") && sheet.contains(">" + etd + "<"), sheet);
        // Numeric cells appear as <v>digits</v>. The loop keeps only the last match: for values 3,
        // 17 and 42, last ends at 42.
        Matcher values = Pattern.compile("<v>(\\d+)</v>").matcher(sheet);
        long last = 0;
        while (values.find()) {
            last = Long.parseLong(values.group(1));
        }
        // Only the last numeric value must be positive.
        assertTrue(last > 0, "no vehicles counted");

        // Looks up the Format row's combo, the same way the Type combo was found.
        FlatComboBox format = combo(window, "Format");
        assertTrue(format.isEnabled());
        SwingSupport.onEdt(() -> {
            // Index 1 is the second format; the file written must then begin with the PDF
            // signature.
            format.setSelectedIndex(1);
            return null;
        });
        File pdf = Files.createTempDirectory("report").resolve("points.pdf").toFile();
        SwingSupport.clickLater(SwingSupport.button(window, "Get report"));
        SwingSupport.chooseFile(pdf);
        // Waits until at least the four signature bytes are on disk.
        assertTrue(TestEnvironment.waitFor(() -> pdf.length() >= 4, 10000));
        // The first four bytes are read as ASCII and must spell %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    void theMeasurementPointTreeReplacesTheDeviceList() throws Exception {
        GuiManager.newReportsWindow();
        WindowReports window = SwingSupport.frame(WindowReports.class);
        SwingSupport.find(window, PanelTreeEtdsRTZ.class);
        // A list counts as a device list only when it is non-empty and its first element is a
        // Device, so empty lists and lists of other items pass.
        assertTrue(SwingSupport.onEdt(() -> SwingSupport.findAll(window, JList.class).stream()
                .noneMatch(list -> list.getModel().getSize() > 0 && list.getModel().getElementAt(0) instanceof Device)));
    }

    /** The combo of the reports window's form row of that name. */
    private static FlatComboBox combo(WindowReports window, String name) {
        // Each form table is asked for the component of the translated row label. Tables without
        // that row give null and are skipped. get() throws if no table has the row, and the cast
        // assumes the component is a FlatComboBox.
        return SwingSupport.findAll(window, FlatTableInput.class).stream().map(t -> (FlatComboBox) t.getComponentValue(Shared.getMessage(name))).filter(c -> c != null).findFirst().get();
    }

    /** The first section node of the tree. */
    private static FlatTree.DefaultMutableTreeCheckNode first(TreeNode node) {
        // A node matches when it is a check node whose user object is an EtdInformationSection.
        if (node instanceof FlatTree.DefaultMutableTreeCheckNode && ((FlatTree.DefaultMutableTreeCheckNode) node).getUserObject() instanceof EtdInformationSection) {
            return (FlatTree.DefaultMutableTreeCheckNode) node;
        }
        // Children are visited in index order, so the first match in preorder wins.
        for (int i = 0; i < node.getChildCount(); i++) {
            FlatTree.DefaultMutableTreeCheckNode found = first(node.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null means no section lies anywhere under this node.
        return null;
    }
}
