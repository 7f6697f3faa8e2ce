/*
 * Decodes a your-turn prompt into a HandAction that lists the offered actions and, for bet or
 * raise, the allowed amount range, then queues itself on the open table if there is one. Layout: a
 * first action byte, a boolean flag, then, when the flag is set, a second action byte, followed by
 * two longs when that byte is 24 or 25. actionName maps action codes to names for logs.
 */
package unnamed;

public final class YourTurnMessage implements RoundEventHandler {
    public HandAction action;

    public YourTurnMessage(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            byte firstAction = dr.readByte();
            boolean hasMoreActions = dr.readBoolean();
            if(hasMoreActions) {
                byte actionByte = dr.readByte();
                // E.g. bytes 16, true, 25 and then two longs give actions {16, 25} with that
                // minimum and maximum.
                byte[] actionArray = new byte[]{firstAction, actionByte};
                // bet and raise carry the allowed amount range
                if(actionByte != 24 && actionByte != 25) {
                    this.action = new HandAction(actionArray);
                } else {
                    long minBet = dr.readLong();
                    long maxBet = dr.readLong();
                    this.action = new HandAction(actionArray, minBet, maxBet);
                }
            } else {
                // Without the flag, only the first action is offered.
                this.action = new HandAction(new byte[]{firstAction});
            }
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController app) {
        // With no table open, the prompt is discarded.
        if(app.model.lobby.table != null) {
            app.model.lobby.table.enqueue(this);
        }

    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // "FOLD/" is always printed before the decoded action.
        sb.append("YOUR TURN, FOLD/").append(this.action);
        sb.append("]");
        return sb.toString();
    }

    static String actionName(byte actionCode) {
        switch(actionCode) {
            case 14:
                return "SMALL BLIND";
            case 15:
                return "BIG BLIND";
            case 16:
                return "CALL";
            case 17:
                return "CHECK";
            case 24:
                return "BET";
            case 25:
                return "RAISE";
            case 36:
                return "WAIT FOR BB";
            case 49:
                return "SHOW CARDS";
            // Codes not listed fall back to a fixed placeholder name.
            default:
                return "UNRECOGNIZED ACTION";
        }
    }
}
