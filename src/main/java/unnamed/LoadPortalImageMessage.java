/*
 * Decodes a portal image message made of a UTF-8 id string followed by a byte block. Any read
 * failure becomes a ProtocolException. handle does nothing, so the decoded id and the image length
 * appear only through toString.
 */
package unnamed;

public final class LoadPortalImageMessage implements RoundEventHandler {
    private final String portalId;
    private final byte[] imageData;

    public LoadPortalImageMessage(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            this.portalId = dr.readUtf8();
            this.imageData = dr.readBytes();
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    /**
     * Deliberately a no-op: this message never reaches the table or any screen.
     */
    public final void handle(AppController app) {}

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        sb.append("LOAD PORTAL IMAGE, ");
        sb.append("id: \"").append(this.portalId).append("\", ");
        sb.append("image: ").append(this.imageData.length).append(" bytes");
        sb.append("]");
        return sb.toString();
    }

}
