/*
 * Base of the panel tests. Before each test it makes a settings file in a fresh temporary folder
 * and opens the plug-in through ToolboxHost with a PrinterStandIn at 115200 baud, and after each
 * test it disposes every window. The helpers act as a user would: they find buttons by the panel's
 * field names through reflection and click them on the event thread. They find the choosers and
 * message boxes those clicks open by polling the showing dialogs, then answer them. Calling open()
 * again within a test acts as a restart on the same settings file.
 */
import gebe.GebeData;
import gebe.PortConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * Starts the plug-in through the host start and works its panel as a user would: clicks buttons,
 * answers the file dialogs and message boxes.
 */
public abstract class Fixture {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    GebeData data;
    PrinterStandIn printer;
    GEBE_FontTxtPackFirmware plugin;
    /**
     * Kept across open() calls, so stored entries can be checked after a restart.
     */
    File settings;

    @Before
    public void openHost() throws Exception {
        settings = new File(tmp.getRoot(), "settings.properties");
        open(new PrinterStandIn(), 115200);
    }

    @After
    public void closeHost() throws Exception {
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    void open(PrinterStandIn printerOnPort, int baud) throws Exception {
        // Disposed windows stop showing, so the dialog searches only see the new plug-in's
        // windows.
        closeHost();
        data = new GebeData(settings);
        data.appDirectory = new File("stubs").getAbsolutePath();
        data.appConfigDirectory = new File("config").getAbsolutePath();
        data.currentPort = new PortConfiguration(1, baud);
        printer = printerOnPort;
        // invokeAndWait, so plugin is set before open returns.
        SwingUtilities.invokeAndWait(() -> plugin = ToolboxHost.open(data, printer));
    }

    /**
     * Clicks a button of the panel, named by its field, without waiting for it.
     */
    void click(String buttonField) throws Exception {
        AbstractButton button = (AbstractButton) field(buttonField);
        // Not waited for, because a click that opens a modal dialog returns only when that dialog
        // closes, and the test must answer the dialog first.
        SwingUtilities.invokeLater(button::doClick);
    }

    Object field(String name) throws Exception {
        Field f = FontTxtPackFirmwarePanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(plugin.dia);
    }

    /**
     * Clicks and waits until the click and what it queued are done.
     */
    void clickAndWait(String buttonField) throws Exception {
        click(buttonField);
        idle();
    }

    void idle() throws Exception {
        // Returns only after every event queued before this empty task has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    void waitFor(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 20 ms, so with ms = 5000 that is about 250 checks before the timed-out
        // assertion fails.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        idle();
    }

    private <T extends Component> T showing(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Only showing dialogs are searched, so the main frame is never matched.
                if (w instanceof JDialog && w.isShowing()) {
                    T found = find(w, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Depth first, checking the component itself before its children; null if nothing matches.
     */
    private static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the open file dialog with the file, or cancels it when file is null.
     */
    void choose(File file) throws Exception {
        JFileChooser chooser = showing(JFileChooser.class);
        // Approving or cancelling ends the chooser and hands the result to the code that opened
        // it.
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        idle();
    }

    /**
     * Presses a button of the message box shown and returns its message.
     */
    String answer(String buttonText) throws Exception {
        JOptionPane pane = showing(JOptionPane.class);
        // Read before pressing, since the press closes the box.
        String message = String.valueOf(pane.getMessage());
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton b : buttons(pane)) {
                // The match is exact and case-sensitive; each matching button is clicked, and with
                // no match the box stays open.
                if (b.getText().equals(buttonText)) {
                    b.doClick();
                }
            }
        });
        idle();
        return message;
    }

    private static List<AbstractButton> buttons(Container c) {
        List<AbstractButton> list = new ArrayList<AbstractButton>();
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) {
                list.add((AbstractButton) child);
            } else if (child instanceof Container) {
                list.addAll(buttons((Container) child));
            }
        }
        return list;
    }

    String log() {
        return plugin.dia.textArea.getText();
    }
}
