/*
 * Stand-in for the toolbox host's message between host and plug-in.
 */
package gebe;

public class GebeMessage {

    public enum GebeMessageType {
        ID_SEND, ID_OPENPORT, ID_CLOSEPORT, ID_PORTRETURN, ID_ERROR
    }

    private final GebeMessageType mType;
    public final String id;
    public final String target;
    /**
     * what arrived on the port (ID_PORTRETURN)
     */
    public byte[] bytes;

    public GebeMessage(GebeMessageType mType, String id, String target) {
        this.mType = mType;
        this.id = id;
        this.target = target;
    }

    public GebeMessageType getmType() {
        return mType;
    }
}
