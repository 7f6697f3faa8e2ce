/*
 * Builds and sends one table action as a packet whose type is the command code, and names the
 * action through toString.
 */
package unnamed;

/**
 * Outgoing table action. Only commands 24, 25 and 30 carry the value, written as a long before the
 * packet is built.
 */
public final class TableCommand implements OutgoingMessage {
    private final byte command;
    private final long value;

    /**
     * Commands without an amount use 0, which writeTo never sends for them.
     */
    public TableCommand(byte command) {
        this(command, 0L);
    }

    public TableCommand(byte command, long value) {
        this.command = command;
        this.value = value;
    }

    /**
     * Each listed code sends exactly one packet. The three amount codes fall through after writing
     * the value, so their packet holds the 8-byte long while the others carry no payload.
     */
    public final void writeTo(ServerConnection connection) {
        PacketWriter writer = new PacketWriter();
        switch (this.command) {
            case 24:
            case 25:
            case 30: {
                // amount commands carry a value, then fall through to send
                writer.writeLong(this.value);
            }
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 27:
            case 28:
            case 29:
            case 31:
            case 33:
            case 36:
            case 37:
            // Any command code not listed writes and sends nothing.
            case 49: {
                // toPacket takes the command byte as the packet type, in the same way that
                // ForgotPasswordRequest passes 43.
                byte[] packet = writer.toPacket(this.command);
                connection.send(packet);
            }
        }
    }

    /**
     * The readable names of codes 24, 25 and 30 include the formatted amount.
     */
    public final String toString() {
        switch (this.command) {
            case 13: {
                return "[FOLD]";
            }
            case 14: {
                return "[SMALL BLIND]";
            }
            case 15: {
                return "[BIG BLIND]";
            }
            case 16: {
                return "[CALL]";
            }
            case 17: {
                return "[CHECK]";
            }
            case 24: {
                return "[BET " + ItemList.formatChips(this.value) + "]";
            }
            case 25: {
                return "[RAISE TO " + ItemList.formatChips(this.value) + "]";
            }
            case 27: {
                return "[OUT]";
            }
            case 28: {
                return "[BACK]";
            }
            case 29: {
                return "[STANDUP]";
            }
            case 30: {
                return "[REBUY " + ItemList.formatChips(this.value) + "]";
            }
            case 31: {
                return "[LEAVE]";
            }
            case 33: {
                return "[GET SIT PARAMS]";
            }
            case 36: {
                return "[WAIT FOR BIG BLIND]";
            }
            case 37: {
                return "[DON'T WAIT FOR BIG BLIND]";
            }
            case 49: {
                return "[SHOW CARDS]";
            }
        }
        return "[UNKNOWN TABLE COMMAND]";
    }
}
