/*
 * Stand-in for the toolbox host's window that shows the converter's output.
 */
package gebe.device.printer.packer;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class FontTxtPackMessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public final JTextArea text;

    public FontTxtPackMessageDialog(String output) {
        text = new JTextArea(output);
        text.setEditable(false);
        add(new JScrollPane(text));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(700, 400);
        setLocationRelativeTo(null);
    }
}
