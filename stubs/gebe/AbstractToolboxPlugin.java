/*
 * Stand-in for the toolbox host's plug-in base class (the host program is not part of this
 * project). The host hands each plug-in its GebeData; settings are kept in the plug-in's own
 * section, named by getId().
 */
package gebe;

import java.util.logging.Level;

import javax.swing.JComponent;

public abstract class AbstractToolboxPlugin {

    /**
     * the host's data, handed in by the host before start()
     */
    public GebeData data;

    public abstract void start();

    public abstract void end();

    public abstract JComponent getGUI();

    public abstract String getId();

    public abstract String getMenuEntry(int level);

    public abstract int getMenuLevel();

    public abstract String getName();

    public abstract String getType();

    public abstract String getVersion();

    public abstract boolean isStatusMessage();

    public abstract String getSecurityEntry();

    public abstract String getDescription();

    public abstract boolean run();

    public abstract boolean setMessage(GebeMessage m);

    public void debug(String text) {
        data.logMessage(Level.FINE, getId() + ": " + text);
    }

    public void debug(Exception e) {
        data.logThrowing(getName(), "debug", e);
    }

    /**
     * a setting of this plug-in, "" when unset
     */
    public String read(String key) {
        return data.getEntry(getId(), key);
    }

    public void write(String key, String value) {
        data.setEntry(getId(), key, value);
    }
}
