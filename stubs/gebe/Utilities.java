/*
 * Stand-in for the toolbox host's file and XML helpers.
 */
package gebe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Utilities {

    public static final String fileSep = File.separator;
    public static final String linefeed = System.lineSeparator();

    public static String spaces(int count) {
        return " ".repeat(count);
    }

    /**
     * Open-file dialog.
     *
     * @param path a folder, or a file in the folder to show
     * @param ext  the extension to show, "" for all files
     * @return the chosen file's absolute path, "" when cancelled
     */
    public static String searchFile(String path, String ext) {
        JFileChooser chooser = new JFileChooser(path);
        if (!ext.isEmpty()) {
            chooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
        }
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return "";
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /**
     * @return the name after the last separator
     */
    public static String splitFilename(String path) {
        return path.substring(path.lastIndexOf(fileSep) + 1);
    }

    public static void fileCopy(String src, String dst) throws IOException {
        Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * @return the file's bytes, null when it is no file
     */
    public static byte[] readData(String file) throws IOException {
        File f = new File(file);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public static void gebeXmlParser(String file, DefaultHandler handler) throws SAXException, IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new File(file), handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
