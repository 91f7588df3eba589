/*
 * Host start: stands in for the toolbox host program that loads this plug-in. It does the host's
 * part and no more: creates the host's data, opens the port with the printer stand-in on it,
 * creates the plug-in, hands it its data, starts it, shows its tab and routes the port's
 * messages to it; closing the window ends the plug-in.
 *
 * Settings (system properties):
 *   gebe.appDir     the application folder, holding External_Tools/ (default stubs)
 *   gebe.configDir  the folder of basePack.xml (default config)
 *   gebe.settings   the settings file (default ~/.gebe-toolbox/settings.properties)
 *   gebe.portType   the port's type, 1 = RS232 (default 1)
 *   gebe.baud       the port's baud rate (default 115200)
 *   gebe.printer    false leaves the port without a printer (default true)
 */
import gebe.GebeData;
import gebe.GebeMessage;
import gebe.PortConfiguration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ToolboxHost {

    public static void main(String[] args) {
        GebeData data = new GebeData(new File(System.getProperty("gebe.settings",
                System.getProperty("user.home") + "/.gebe-toolbox/settings.properties")));
        data.appDirectory = new File(System.getProperty("gebe.appDir", "stubs")).getAbsolutePath();
        data.appConfigDirectory = new File(System.getProperty("gebe.configDir", "config")).getAbsolutePath();
        data.currentPort = new PortConfiguration(Integer.getInteger("gebe.portType", 1),
                Integer.getInteger("gebe.baud", 115200));
        PrinterStandIn printer = Boolean.parseBoolean(System.getProperty("gebe.printer", "true"))
                ? new PrinterStandIn() : null;
        SwingUtilities.invokeLater(() -> open(data, printer));
    }

    /**
     * Puts the printer (null: none) on the port, then creates, starts and shows the plug-in.
     */
    static GEBE_FontTxtPackFirmware open(GebeData data, PrinterStandIn printer) {
        if (printer != null) {
            data.portOut = printer;
            data.portIn = printer.answers;
        }
        GEBE_FontTxtPackFirmware plugin = new GEBE_FontTxtPackFirmware();
        plugin.data = data;
        plugin.start();

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(plugin.getMenuEntry(plugin.getMenuLevel()), plugin.getGUI());
        JFrame frame = new JFrame("Toolbox");
        frame.add(tabs);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                plugin.end();
            }
        });
        frame.setSize(830, 640);
        frame.setVisible(true);

        data.receiver = plugin;
        data.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_OPENPORT, "HOST", plugin.getId()));
        return plugin;
    }
}
