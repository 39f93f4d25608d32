package art.client.GUI.components.reports;

import art.client.GUI.components.contracts.WindowExpiredContracts;
import art.client.GUI.components.window.GuiManager;
import art.client.GUI.components.window.reports.WindowReports;
import art.client.SwingSupport;
import art.client.TestEnvironment;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.gost.types.permissions.Access_Contract_Summary;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

class ReportsTest {

    @BeforeAll
    static void start() throws Exception {
        TestEnvironment.start();
    }

    @AfterEach
    void close() throws Exception {
        SwingSupport.dispose(WindowExpiredContracts.class);
        SwingSupport.dispose(WindowReports.class);
    }

    /** The worksheet of an xlsx file. */
    private static String sheet(File file) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("xl/worksheets/sheet1.xml")) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("no worksheet in " + file);
    }

    private static Access_Contract_Summary contract(String plate, String nifcif) {
        Access_Contract_Summary summary = new Access_Contract_Summary();
        summary.plate = plate;
        summary.nifcif = nifcif;
        summary.commencement = System.currentTimeMillis() - 86400000L * 100;
        summary.expiration = System.currentTimeMillis() + 86400000L * 10;
        return summary;
    }

    @Test
    void printSavesTheTableRowsAsAServerSpreadsheet() throws Exception {
        GuiManager.newExpiredContractsWindow(List.of(contract("1111AAA", "11111111A"), contract("2222BBB", "22222222B")));
        WindowExpiredContracts window = SwingSupport.frame(WindowExpiredContracts.class);
        FlatTableVerticalFilter table = SwingSupport.find(window, FlatTableVerticalFilter.class);
        assertTrue(TestEnvironment.waitFor(() -> table.getData().length == 2, 10000));

        File file = Files.createTempDirectory("print").resolve("contracts.xlsx").toFile();
        SwingSupport.clickLater(SwingSupport.button(window, "Print"));
        assertEquals("Contracts expiration.xlsx", SwingSupport.chooseFile(file));
        assertTrue(TestEnvironment.waitFor(file::exists, 10000));
        // answered here, or it stays open for the next test's dialogs
        assertEquals("File contracts.xlsx saved correctly.", SwingSupport.answerDialog());
        String sheet = sheet(file);
        // title, header and the two rows; every declared column is printed (ArticCustomReport skips
        // only the table's three leading columns)
        for (String column : List.of("NIF/CIF", "Plate", "Device", "Commencement", "Expiration", "Email 1", "Email 2")) {
            assertTrue(sheet.contains(">" + column + "<"), column);
        }
        assertTrue(sheet.contains(">11111111A<") && sheet.contains(">2222BBB<"));
        assertEquals(4, sheet.split("<row ").length - 1);
        String expiration = art.client.utils.ArticSwingUtils.DataMapping.getDateString(((Access_Contract_Summary) table.getData()[0]).expiration);
        assertTrue(sheet.contains(expiration), expiration);
    }

    @Test
    void reportsWindowMakesTheMeasurementPointsReport() throws Exception {
        GuiManager.newReportsWindow();
        WindowReports window = SwingSupport.frame(WindowReports.class);
        File file = Files.createTempDirectory("report").resolve("points.xlsx").toFile();
        SwingSupport.clickLater(SwingSupport.button(window, "Get report"));
        SwingSupport.chooseFile(file);
        assertTrue(TestEnvironment.waitFor(file::exists, 10000));
        assertTrue(sheet(file).contains("rtz-traffic-counter"));
    }
}
