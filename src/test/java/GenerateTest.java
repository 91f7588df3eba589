/*
 * Checks the converter start and the txt-to-prn conversion. saved() writes a project with one font
 * and the given batches into a folder with spaces in its path, loads it through the load button
 * and its chooser, and returns where the package should appear. generate() starts the converter
 * and returns the output dialog. packed() reads back the file names stored in the package.
 */
import gebe.device.printer.packer.FontTxtPackMessageDialog;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Generate through the converter, and convert through winZ1conv.
 */
public class GenerateTest extends Fixture {

    private File folder;

    private File saved(String... batches) throws Exception {
        folder = tmp.newFolder("My Projects", "Pack A");
        StringBuilder xml = new StringBuilder("<GeBE><packagesettings name=\"\" genumber=\"DEMO\" atmega=\"64\">"
                + "<setting name=\"font\" number=\"-1\" vis=\"null\">Arial12.exp</setting>");
        // Each file holds its own name as bytes, so its size is the name's length: Logo.prn is 8
        // bytes, as the output line asserts.
        Files.write(new File(folder, "Arial12.exp").toPath(), "ARIAL".getBytes());
        for (String batch : batches) {
            xml.append("<setting name=\"batch\" number=\"-1\" vis=\"null\">" + batch + "</setting>");
            Files.write(new File(folder, batch).toPath(), batch.getBytes());
        }
        File project = new File(folder, "My Pack.xml");
        Files.write(project.toPath(), (xml + "</packagesettings></GeBE>").getBytes(StandardCharsets.UTF_8));
        click("loadButton");
        choose(project);
        // Same folder and base name as the project file, with .gbe.
        return new File(folder, "My Pack.gbe");
    }

    private FontTxtPackMessageDialog generate() throws Exception {
        clickAndWait("jButtonConverterStart");
        // Checked once, with no polling: the output dialog must already be showing when the click
        // has been handled.
        for (Window w : Window.getWindows()) {
            if (w instanceof FontTxtPackMessageDialog && w.isShowing()) {
                return (FontTxtPackMessageDialog) w;
            }
        }
        throw new AssertionError("no converter output shown");
    }

    /**
     * names of the files in a package, in order
     */
    private static List<String> packed(File gbe) throws Exception {
        byte[] b = Files.readAllBytes(gbe.toPath());
        List<String> names = new ArrayList<String>();
        // Skips the header line; ISO-8859-1 maps each byte to one char, so the char index is also
        // a byte index.
        int pos = new String(b, StandardCharsets.ISO_8859_1).indexOf('\n') + 1;
        while (pos < b.length) {
            int end = pos;
            while (b[end] != '\n') {
                end++;
            }
            // SIZE and NAME are split at the first space only, so names with spaces stay whole.
            String[] entry = new String(b, pos, end - pos, StandardCharsets.UTF_8).split(" ", 2);
            names.add(entry[1]);
            // Jumps over the newline and the SIZE content bytes: for "3 arial.exp\nabc" the next
            // entry starts 15 bytes on.
            pos = end + 1 + Integer.parseInt(entry[0]);
        }
        return names;
    }

    @Test
    public void generatePacksFontsAndBatchesInOrder() throws Exception {
        File gbe = saved("Logo.prn", "Intro.prn");
        FontTxtPackMessageDialog output = generate();
        assertEquals("Output", output.getTitle());
        assertTrue(output.text.getText(), output.text.getText().contains(" 1: " + folder + "/Logo.prn (8 bytes)"));
        assertEquals(Arrays.asList("Arial12.exp", "Logo.prn", "Intro.prn"), packed(gbe));
        assertEquals(gbe.getPath(), plugin.dia.jTextGbeFile.getText());
        assertTrue(new String(Files.readAllBytes(gbe.toPath())).startsWith("GBE-PACKAGE ATMEGA_64 DEMO\n"));
    }

    @Test
    public void generateMovesPdf417TabToBatchSlot20() throws Exception {
        File gbe = saved("PDF417tab.prn", "Intro.prn");
        generate();
        // Entry 0 is the font, so this takes 21 batch slots, 0 to 20; with only two batches given,
        // the gaps are filled with dummy.prn, and slot 0, left by PDF417tab, becomes a dummy too.
        List<String> batches = packed(gbe).subList(1, 22);
        assertEquals("PDF417tab.prn", batches.get(20));
        assertEquals(Arrays.asList("dummy.prn", "Intro.prn", "dummy.prn"), batches.subList(0, 3));
        assertEquals(21, batches.size());
    }

    @Test
    public void generateSwapsPdf417TabWithSlot20InALongList() throws Exception {
        String[] names = new String[22];
        for (int i = 0; i < names.length; i++) {
            // Makes 22 batches, B0 to B21, with PDF417tab in place of B3; it is expected to swap
            // with B20 while B21 stays last.
            names[i] = i == 3 ? "PDF417tab.prn" : "B" + i + ".prn";
        }
        File gbe = saved(names);
        generate();
        List<String> batches = packed(gbe).subList(1, 23);
        assertEquals("B20.prn", batches.get(3));
        assertEquals("PDF417tab.prn", batches.get(20));
        assertEquals("B21.prn", batches.get(21));
    }

    @Test
    public void generateWithMissingFileShowsErrorAndLeavesNoGbe() throws Exception {
        File gbe = saved("Intro.prn");
        // Deleted after loading, so the project still lists it.
        new File(folder, "Intro.prn").delete();
        FontTxtPackMessageDialog output = generate();
        assertEquals("Output: Error", output.getTitle());
        assertTrue(output.text.getText().contains("Exit-Code: 1"));
        assertEquals("Error!!!", plugin.dia.jTextGbeFile.getText());
        assertFalse(gbe.exists());
    }

    @Test
    public void generateNeedsSavedProject() throws Exception {
        // A plain click, as the message box is modal; nothing is loaded, so there is no saved
        // project.
        click("jButtonConverterStart");
        assertEquals("Select a base controller type and/or save the project.", answer("OK"));
    }

    @Test
    public void convertWritesPrnFromTxt() throws Exception {
        File txt = tmp.newFile("Label.txt");
        Files.write(txt.toPath(), "line 1\nline 2\n".getBytes());
        // Called directly, not through the panel; the .prn is expected beside the .txt with the
        // same base name.
        plugin.convert(txt.getPath());
        File prn = new File(tmp.getRoot(), "Label.prn");
        // Polls up to 5 seconds for a non-empty result, then checks that LF line ends became CRLF.
        waitFor(() -> prn.length() > 0, 5000);
        assertEquals("line 1\r\nline 2\r\n", new String(Files.readAllBytes(prn.toPath())));
    }
}
