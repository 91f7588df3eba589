/*
 * Checks start-up: base lookups over the loaded base pack, settings that survive a reopen, a port
 * without a printer, and the host's open-port message.
 */
import gebe.GebeMessage;
import gebe.device.printer.packer.PackBase;

import javax.swing.JTabbedPane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, host messages and the lookups over basePack.xml.
 */
public class HostStartTest extends Fixture {

    @Test
    public void startLoadsBaseAndStoredSettingsComeBackAfterRestart() throws Exception {
        assertEquals("ATMega64", plugin.findBase(64).name);
        String folder = tmp.newFolder("Firmware").getAbsolutePath();
        // Stored through the plug-in, then read back after open() restarts it on the same settings
        // file.
        plugin.write("PathBin", folder);
        plugin.write("file", folder + "/Last.xml");

        open(new PrinterStandIn(), 115200);

        assertEquals(folder, plugin.dia.strPathBin);
        assertEquals(folder + "/Last.xml", plugin.lastFile);
        // Nothing was stored for this path, so it falls back to the working directory.
        assertEquals(System.getProperty("user.dir"), plugin.dia.strPathGbe);
    }

    @Test
    public void portErrorIsLoggedAndOpenPortCancelsRunningQuery() throws Exception {
        open(null, 115200);
        clickAndWait("jButtonGetVersionInfo");
        waitFor(() -> log().contains("Error"), 2000);
        assertFalse(plugin.dia.jButtonGetVersionInfo.isEnabled());

        // This is the same message ToolboxHost sends after start; the asserts expect it to
        // re-enable the query button and stop timerGetVersion.
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_OPENPORT, "HOST", plugin.getId()));
        idle();
        assertTrue(plugin.dia.jButtonGetVersionInfo.isEnabled());
        assertFalse(plugin.timerGetVersion.isRunning());
        assertEquals("gbe Builder Firmware", ((JTabbedPane) plugin.dia.getParent()).getTitleAt(0));
    }

    @Test
    public void lookupsOverBasePack() {
        PackBase base = plugin.findBase(32);
        assertEquals("maxFonts", plugin.findBaseOption(base, 8));
        // Unmatched lookups give "" for an option, -1 for a config value and null for a base, as
        // the asserts below show.
        assertEquals("", plugin.findBaseOption(base, 7));
        assertEquals(8, plugin.findConfigValue("ATMega32", "maxFonts"));
        assertEquals(64, plugin.findConfigValue(64, "flashKB"));
        assertEquals(32, plugin.findConfigValue(plugin.findBase(128), "maxFonts"));
        assertEquals(-1, plugin.findConfigValue("ATMega32", "unknown"));
        assertEquals(null, plugin.findBase(16));
    }
}
