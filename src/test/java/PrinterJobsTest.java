import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The printer on the port.
 */
public class PrinterJobsTest extends Fixture {

    private int progress() {
        return plugin.dia.getJProgressBarVerlauf().getValue();
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty parts, so a match at the very end is counted: "Error x
        // Error" splits into 3 parts and gives 2. part is a regular expression.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void getIdDataFillsTheIdentificationArea() throws Exception {
        clickAndWait("jButtonGetVersionInfo");
        waitFor(() -> plugin.dia.jButtonGetVersionInfo.isEnabled(), 5000);
        assertEquals("ControllerTyp: ATMega128\nFirmwareVersion: FW 2.10\nBootLoaderVersion: BL 1.04\n"
                + "SerienNummer: GE-000815\nFirmwareReposStand: r2210\nFirmwareReposDatum: 2026-03-02\n"
                + "BootLoaderReposStand: r104\nBootLoaderReposDatum: 2025-11-20\nHardwareVersion: HW C\n"
                + "FactorySettings: factory.prn\nFontPackage: base\nFontNumber: 2\n"
                + "FontName00: Standard\nFontName01: Bold\n", plugin.dia.jTextAreaVersionInfo.getText());
        assertFalse(log(), log().contains("TimeOut"));
    }

    @Test
    public void getIdDataGivesUpAfterFiveResendsWithoutPrinter() throws Exception {
        open(null, 115200);
        clickAndWait("jButtonGetVersionInfo");
        waitFor(() -> plugin.dia.jButtonGetVersionInfo.isEnabled(), 8000);
        // Six errors: the first request plus the five resends the test name gives, after which the
        // button is enabled again.
        assertEquals(6, count(log(), "Error"));
        assertEquals("", plugin.dia.jTextAreaVersionInfo.getText());
    }

    @Test
    public void programPackageWritesItsFontsIntoThePrinter() throws Exception {
        File gbe = tmp.newFile("Demo.gbe");
        Files.write(gbe.toPath(), "GBE-PACKAGE ATMEGA_128 demo\n3 arial.exp\nabc4 intro.prn\nwxyz"
                .getBytes(StandardCharsets.ISO_8859_1));
        plugin.dia.jTextGbeFile.setText(gbe.getPath());
        click("jButtonProgramGbeFile");
        waitFor(() -> progress() == 100, 5000);
        assertTrue(log(), log().contains("Boot: start\nBoot: clr fnt\nBoot: prog fnt\nBoot: finished \n"));
        assertEquals(Arrays.asList("arial"), printer.fonts);
        assertEquals("demo", printer.identity[0x0B]);
    }

    @Test
    public void programFirmwareSwitchesAutoBootloaderOnFirst() throws Exception {
        File bin = tmp.newFile("fw.bin");
        Files.write(bin.toPath(), new byte[] {1, 2, 3, 0x1B});
        // Off at the start, so the job has to switch the auto bootloader on before programming;
        // the image ends with an ESC byte, which must arrive unchanged.
        printer.autoBootloader = false;
        ((JTextField) field("jTextFirmware")).setText(bin.getPath());
        long start = System.currentTimeMillis();
        click("jButtonProgramFirmwareFile");
        waitFor(() -> progress() == 100, 4500);
        // The whole job must finish within 4.5 seconds.
        assertTrue(System.currentTimeMillis() - start < 4500);
        assertTrue(printer.autoBootloader);
        assertArrayEquals(new byte[] {1, 2, 3, 0x1B}, printer.image);
        assertTrue(log(), log().contains("send AutoBootloader: On\nJ_ToolBox: sendStart\nBoot: start\nBoot: clr fw\n"));
    }

    @Test
    public void programRefusesSlowRs232PortAndEmptyNames() throws Exception {
        // No file names were set, so each job stops at its name check without a dialog, and
        // clickAndWait does not block.
        clickAndWait("jButtonProgramFirmwareFile");
        assertTrue(log().contains("Firmware-Filename is wrong or empty"));
        clickAndWait("jButtonProgramFactorySettingsFile");
        assertTrue(log().contains("Settings-Filename is wrong or empty"));

        open(printer, 9600);
        ((JTextField) field("jTextSetting")).setText(tmp.newFile("user.prn").getPath());
        click("jButtonProgramFactorySettingsFile");
        assertTrue(answer("OK").contains("115200"));
        assertEquals("", log());
        assertFalse(printer.inBootloader);
    }

    @Test
    public void restoreFactorySettingsOnlyAfterYes() throws Exception {
        printer.autoBootloader = false;
        // Fonts are cleared first, so the restore shows as the factory fonts coming back.
        printer.fonts.clear();
        click("jButtonRestoreFactorySettings");
        answer("No");
        assertFalse(printer.autoBootloader);

        click("jButtonRestoreFactorySettings");
        answer("Yes");
        waitFor(() -> progress() == 100, 5000);
        assertTrue(printer.autoBootloader);
        assertEquals(Arrays.asList("Standard", "Bold"), printer.fonts);
    }

    @Test
    public void autoBootloaderOffAndOnAfterConfirmation() throws Exception {
        click("jButtonAutomaticBootloaderOff");
        answer("No");
        assertTrue(printer.autoBootloader);
        click("jButtonAutomaticBootloaderOff");
        answer("Yes");
        // The state changes only after the confirmed job runs, so it is polled.
        waitFor(() -> !printer.autoBootloader, 3000);
        click("jButtonAutomaticBootloaderOn");
        answer("Yes");
        waitFor(() -> printer.autoBootloader, 3000);
        assertTrue(log().contains("send AutoBootloader: Off\nJ_ToolBox: send AutoBootloader: On\n"));
    }
}
