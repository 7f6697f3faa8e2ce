/*
 * Outgoing message that writes the old and then the new password as two strings into a packet
 * built with type byte 46 and sends it on the given connection.
 */
package unnamed;

public final class ChangePasswordCommand implements OutgoingMessage {
    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordCommand(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public final void writeTo(ServerConnection out) {
        PacketWriter sender = new PacketWriter();
        sender.writeString(oldPassword);
        sender.writeString(newPassword);

        out.send(sender.toPacket((byte) 46));
    }

    /**
     * Both passwords are printed as "***", so logging the command shows neither value.
     */
    public final String toString() {
        return new StringBuffer().append("[CHANGE PASSWORD, \"")
                .append("***").append("\" -> \"")
                .append("***").append("\"]").toString();
    }
}
