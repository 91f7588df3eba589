/*
 * Stand-in for the toolbox host's container of bytes to write to a port.
 */
package gebe;

public class ByteContainer {

    public final String id;
    public final String command;
    public final byte[] bytes;
    /**
     * null: the current port
     */
    PortConfiguration port;

    public ByteContainer(String id, String command, byte[] bytes) {
        this.id = id;
        this.command = command;
        this.bytes = bytes;
    }

    public void setPort(PortConfiguration port) {
        this.port = port;
    }
}
