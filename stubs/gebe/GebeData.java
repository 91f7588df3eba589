/*
 * Stand-in for the toolbox host's data: the settings (kept in a settings file), the folders, the
 * log and the current port. Bytes pushed are written to the port on ID_SEND; a reader thread
 * hands what the port returns to the receiving plug-in as ID_PORTRETURN.
 */
package gebe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GebeData {

    private static final Logger LOG = Logger.getLogger("gebe");

    public String appDirectory = "";
    public String appConfigDirectory = "";
    public PortConfiguration currentPort;
    /**
     * pause of the port's reader thread, in ms
     */
    public volatile int iThreadReadIdleTime = 100;
    /**
     * the device on the current port; both null when nothing is connected
     */
    public OutputStream portOut;
    public InputStream portIn;
    /**
     * the plug-in that gets the port's messages
     */
    public AbstractToolboxPlugin receiver;

    private final File settingsFile;
    private final Properties settings = new Properties();
    private final ArrayDeque<ByteContainer> queue = new ArrayDeque<ByteContainer>();
    private Thread reader;

    public GebeData(File settingsFile) {
        this.settingsFile = settingsFile;
        if (settingsFile.isFile()) {
            try (InputStream in = new FileInputStream(settingsFile)) {
                settings.load(in);
            } catch (IOException e) {
                logThrowing("GebeData", "GebeData", e);
            }
        }
    }

    /**
     * @return the stored value, "" when unset
     */
    public String getEntry(String section, String key) {
        return settings.getProperty(section + "." + key, "");
    }

    void setEntry(String section, String key, String value) {
        settings.setProperty(section + "." + key, value);
        settingsFile.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(settingsFile)) {
            settings.store(out, "toolbox settings");
        } catch (IOException e) {
            logThrowing("GebeData", "setEntry", e);
        }
    }

    public String getAppA8DataDir() {
        return appDirectory + Utilities.fileSep + "Data";
    }

    public synchronized void push(ByteContainer b) {
        queue.add(b);
    }

    private synchronized ByteContainer next() {
        return queue.poll();
    }

    public void setMessage(GebeMessage m) {
        if (m.getmType() == GebeMessage.GebeMessageType.ID_SEND) {
            send();
            return;
        }
        if (m.getmType() == GebeMessage.GebeMessageType.ID_OPENPORT) {
            openPort();
        }
        if (receiver != null) {
            receiver.setMessage(m);
        }
    }

    private void send() {
        for (ByteContainer c = next(); c != null; c = next()) {
            try {
                if (portOut == null || (c.port != null && !c.port.sameAs(currentPort))) {
                    throw new IOException("no printer on the port");
                }
                portOut.write(c.bytes);
                portOut.flush();
                logMessage(Level.FINE, c.id + " " + c.command + ": " + c.bytes.length + " bytes");
            } catch (IOException e) {
                logMessage(Level.WARNING, c.id + " " + c.command + ": " + e.getMessage());
                if (receiver != null) {
                    receiver.setMessage(new GebeMessage(GebeMessage.GebeMessageType.ID_ERROR, "PORT", c.id));
                }
            }
        }
    }

    private synchronized void openPort() {
        if (reader == null) {
            reader = new Thread(this::readPort, "port reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void readPort() {
        while (true) {
            try {
                Thread.sleep(iThreadReadIdleTime);
                int available = portIn == null ? 0 : portIn.available();
                if (available > 0 && receiver != null) {
                    GebeMessage m = new GebeMessage(GebeMessage.GebeMessageType.ID_PORTRETURN, "PORT", receiver.getId());
                    m.bytes = new byte[available];
                    portIn.read(m.bytes);
                    receiver.setMessage(m);
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException | RuntimeException e) {
                logThrowing("GebeData", "readPort", e);
            }
        }
    }

    public void logThrowing(String sourceClass, String sourceMethod, Throwable thrown) {
        LOG.logp(Level.WARNING, sourceClass, sourceMethod, thrown.toString(), thrown);
    }

    public void logMessage(Level level, String message) {
        LOG.log(level, message);
    }
}
