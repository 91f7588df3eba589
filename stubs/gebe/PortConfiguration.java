/*
 * Stand-in for the toolbox host's port configuration. type 1 is RS232.
 */
package gebe;

public class PortConfiguration {

    public int type;
    public int baud;

    public PortConfiguration(int type, int baud) {
        this.type = type;
        this.baud = baud;
    }

    public PortConfiguration(PortConfiguration other) {
        this(other.type, other.baud);
    }

    boolean sameAs(PortConfiguration other) {
        return type == other.type && baud == other.baud;
    }
}
