/*
 * Checks project editing in the panel: the font and batch lists, new, save as, load, loading a
 * package, and the folders the choosers store. Helpers write files under the temporary folder and
 * write a sample project with controller 128, one font and two batches. Other helpers read list 0
 * (fonts) or list 1 (batches) of the plug-in's project, and read the file-name column of a table.
 * Stored folders are read back through data.getEntry under ID_8382.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The project, and the folders the browse buttons store.
 */
public class ProjectJobsTest extends Fixture {

    private File file(String path, String content) throws Exception {
        File f = new File(tmp.getRoot(), path);
        // Creates missing parent folders, so paths such as Src Files/Arial12.exp work on first
        // use.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private File project(String path) throws Exception {
        // Settings are numbered 1 to 3; the lookup test relies on these numbers and on the batch
        // order.
        return file(path, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeBE>\n"
                + " <packagesettings name=\"\" genumber=\"DEMO\" atmega=\"128\">\n"
                + "  <setting name=\"Font\" number=\"1\" vis=\"null\">Arial12.exp</setting>\n"
                + "  <setting name=\"batch\" number=\"2\" vis=\"null\">Intro.prn</setting>\n"
                + "  <setting name=\"batch\" number=\"3\" vis=\"null\">Logo.prn</setting>\n"
                + " </packagesettings>\n</GeBE>\n");
    }

    private void add(String button, File f) throws Exception {
        click(button);
        choose(f);
    }

    private List<String> project(int list) {
        List<String> names = new ArrayList<String>();
        // newValue holds the file name of each setting.
        plugin.containerList.get(list).settingList.forEach(s -> names.add(s.newValue));
        return names;
    }

    private static List<Object> rows(DefaultTableModel model) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 1 holds the file name.
            names.add(model.getValueAt(i, 1));
        }
        return names;
    }

    @Test
    public void newClearsTheProject() throws Exception {
        add("fontButton", file("Src/Arial12.exp", "A"));
        clickAndWait("newButton");
        // New empties both lists but keeps the two containers.
        assertEquals(2, plugin.containerList.size());
        assertEquals(Arrays.asList(), project(0));
        assertEquals(0, plugin.dia.modelFont.getRowCount());
        assertEquals("", plugin.dia.fileName.getText());
    }

    @Test
    public void fontsAddDeleteAndReorder() throws Exception {
        add("fontButton", file("Src Files/Arial12.exp", "A"));
        // With row 0 selected, the next font is added ahead of it, giving Big.exp before
        // Arial12.exp.
        plugin.dia.tableFont.setRowSelectionInterval(0, 0);
        add("fontButton", file("Src Files/Big.exp", "B"));
        assertEquals(Arrays.asList("Big.exp", "Arial12.exp"), project(0));
        // Choosing a font stores its folder under PathFontAdd.
        assertEquals(new File(tmp.getRoot(), "Src Files").getPath(), data.getEntry("ID_8382", "PathFontAdd"));

        clickAndWait("upButtonFont");
        assertEquals(Arrays.asList("Arial12.exp", "Big.exp"), project(0));
        clickAndWait("downButtonFont");
        // Checked here on the table model and above on the project list; both are expected to move
        // together.
        assertEquals(Arrays.asList("Big.exp", "Arial12.exp"), rows(plugin.dia.modelFont));
        clickAndWait("deleteButtonFont");
        assertEquals(Arrays.asList("Big.exp"), project(0));

        click("fontButton");
        choose(file("Src Files/Note.txt", "N"));
        // A non-.exp file is refused with a message, and the list stays as it was.
        assertEquals("it's not a font-file *.exp !", answer("OK"));
        assertEquals(Arrays.asList("Big.exp"), rows(plugin.dia.modelFont));
    }

    @Test
    public void batchesAddDeleteAndReorder() throws Exception {
        add("buttonTxt", file("Batches/Intro.prn", "I"));
        add("buttonTxt", file("Batches/Logo.prn", "L"));
        plugin.dia.tableTxt.setRowSelectionInterval(0, 0);
        clickAndWait("downButtonTxt");
        assertEquals(Arrays.asList("Logo.prn", "Intro.prn"), project(1));
        clickAndWait("deleteButtonTxt");
        assertEquals(Arrays.asList("Logo.prn"), rows(plugin.dia.modelTxt));

        click("buttonTxt");
        choose(file("Batches/Intro.txt", "T"));
        // The same rule holds for batches: only .prn files are accepted.
        assertEquals("not a valid file .prn file!", answer("OK"));
        assertEquals(Arrays.asList("Logo.prn"), project(1));
    }

    @Test
    public void saveAsWritesProjectAndCopiesItsFiles() throws Exception {
        add("fontButton", file("Src/Arial12.exp", "A"));
        // Intro.txt is in no list, yet the save is expected to copy it along with Intro.prn.
        file("Src/Intro.txt", "intro");
        add("buttonTxt", file("Src/Intro.prn", "I"));
        plugin.dia.jTextFieldGENumber.setText("DEMO");
        plugin.dia.jRadioButtonATMega128.setSelected(true);
        click("saveButton");
        File folder = new File(tmp.getRoot(), "NewProj");
        // The chooser gets a folder that does not exist yet; the project goes into it as
        // NewProj.xml, beside copies of its files.
        choose(folder);

        String xml = new String(Files.readAllBytes(new File(folder, "NewProj.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("genumber=\"DEMO\" atmega=\"128\">"));
        assertTrue(xml, xml.contains(">Arial12.exp</setting>") && xml.contains(">Intro.prn</setting>"));
        assertEquals("intro", new String(Files.readAllBytes(new File(folder, "Intro.txt").toPath())));
        assertTrue(new File(folder, "Arial12.exp").isFile() && new File(folder, "Intro.prn").isFile());
    }

    @Test
    public void loadRestoresProjectAndFindsItsGbe() throws Exception {
        File xml = project("Projects/Demo/Demo.xml");
        click("loadButton");
        choose(xml);
        assertEquals(Arrays.asList("Arial12.exp"), project(0));
        assertEquals(Arrays.asList("Intro.prn", "Logo.prn"), rows(plugin.dia.modelTxt));
        assertEquals("DEMO", plugin.dia.jTextFieldGENumber.getText());
        assertTrue(plugin.dia.jRadioButtonATMega128.isSelected());
        // There is no .gbe beside the project yet, so the field stays empty; once Demo.gbe is
        // made, the reload fills it in.
        assertEquals("", plugin.dia.jTextGbeFile.getText());

        File gbe = file("Projects/Demo/Demo.gbe", "G");
        click("loadButton");
        choose(xml);
        assertEquals(gbe.getPath(), plugin.dia.jTextGbeFile.getText());
        // The load stores the project's folder under PathProjectLoad.
        assertEquals(xml.getParent(), data.getEntry("ID_8382", "PathProjectLoad"));
    }

    @Test
    public void loadGbeLoadsTheProjectBesideIt() throws Exception {
        project("Packages/Demo.xml");
        File gbe = file("Packages/Demo.gbe", "G");
        click("packageButton");
        // Choosing Demo.gbe also loads Demo.xml from the same folder, as the font table shows.
        choose(gbe);
        assertEquals(gbe.getPath(), plugin.dia.jTextGbeFile.getText());
        assertEquals(Arrays.asList("Arial12.exp"), rows(plugin.dia.modelFont));
        assertEquals(gbe.getParent(), data.getEntry("ID_8382", "PathGbe"));
    }

    @Test
    public void foldersOfLoadBinAndPrnComeBackAfterRestart() throws Exception {
        File bin = file("Firmware/FW.bin", "F");
        add("jButtonBrowseFirmwareFile", bin);
        add("jButtonBrowseFactorySettingsFile", file("Settings/User.prn", "S"));
        assertEquals(bin.getPath(), ((JTextField) field("jTextFirmware")).getText());

        // Restarts on the same settings file; the folders of both chosen files come back.
        open(new PrinterStandIn(), 115200);
        assertEquals(bin.getParent(), plugin.dia.strPathBin);
        assertEquals(new File(tmp.getRoot(), "Settings").getPath(), plugin.dia.strPathPrn);
    }

    @Test
    public void projectLookupsSearchTheBatchListAfterLoad() throws Exception {
        click("loadButton");
        choose(project("Demo.xml"));
        assertEquals(1, plugin.findSetting("batch"));
        assertEquals(-1, plugin.findSetting("font"));
        // After the load, number 2 (Intro.prn) sits at position 0 of the batch list and number 3
        // is Logo.prn, while number 1, the font, is not found there and gives null.
        assertEquals(0, plugin.findSetting(2));
        assertEquals("Logo.prn", plugin.findSettingValue(3));
        assertEquals("Intro.prn", plugin.getSetting(2).oldValue);
        assertEquals(null, plugin.getSetting(1));
    }
}
