/*
 * Decodes the reply to a sit request, one result byte, and queues itself on the open table; it is
 * dropped when none is open. Read failures become ProtocolExceptions. toString maps the known
 * codes to log text: 0 OK, -1 internal error, and 20–24 for the seat and buy-in refusals.
 */
package unnamed;

public final class SitResultMessage implements RoundEventHandler {
    public byte result;

    public SitResultMessage(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            this.result = dr.readByte();
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController app) {
        // The reply is queued rather than applied here, so the table handles it in order with the
        // other round events.
        if(app.model.lobby.table != null) {
            app.model.lobby.table.enqueue(this);
        }

    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        sb.append("YOU SIT: ");
        sb.append("result: ");
        switch(this.result) {
            case -1:
                sb.append("Internal error");
                break;
            case 0:
                sb.append("OK");
                break;
            case 20:
                sb.append("Seat already taken");
                break;
            case 21:
                sb.append("You already sit");
                break;
            case 22:
                sb.append("Not enough money");
                break;
            case 23:
                sb.append("Above buyin");
                break;
            case 24:
                sb.append("Below buyin");
                break;
            // Unknown codes still produce a readable log line.
            default:
                sb.append("Unrecognized result");
        }

        sb.append("]");
        return sb.toString();
    }
}
