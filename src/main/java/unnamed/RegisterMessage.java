/*
 * Outgoing registration request that holds the sign-up fields and sends them as packet type 1. The
 * constructor fixes country, age group and phone group at -1 and gender at 2. The write order in
 * writeTo is the wire layout, so reordering the writes changes what the server reads. toString
 * masks the password with asterisks.
 */
package unnamed;

public final class RegisterMessage implements OutgoingMessage {
    private final String username;
    private final String password;
    private final long referrer;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final short countryId;
    private final byte genderId;
    private final byte ageGroupId;
    private final short phoneGroupId;
    private final String phoneNumber;
    private final byte languageId;
    private final String advId;

    public RegisterMessage(String username, String password, long referrer, String email, String firstName, String lastName, String phoneNumber, byte languageId, String advId) {
        this.username = username;
        this.password = password;
        this.referrer = referrer;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        // These four values are fixed here rather than taken from parameters.
        this.countryId = -1;
        this.genderId = 2;
        this.ageGroupId = -1;
        this.phoneGroupId = -1;
        this.phoneNumber = phoneNumber;
        this.languageId = languageId;
        // A null advId becomes an empty string, so writeTo always has a string to encode.
        this.advId = advId == null ? "" : advId;
    }

    public final void writeTo(ServerConnection connection) {
        PacketWriter w;
        (w = new PacketWriter()).writeString(this.username);
        w.writeString(this.password);
        w.writeLong(this.referrer);
        w.writeString(this.email);
        w.writeString(this.firstName);
        w.writeString(this.lastName);
        w.writeShort(this.countryId);
        w.writeByte(this.genderId);
        w.writeByte(this.ageGroupId);
        w.writeShort(this.phoneGroupId);
        w.writeString(this.phoneNumber);
        w.writeByte(this.languageId);
        // advId is the only field written with writeUtf8String; the other strings go through
        // writeString.
        w.writeUtf8String(this.advId);
        connection.send(w.toPacket((byte) 1));
    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        sb.append("REGISTER, ");
        sb.append("username: \"").append(this.username).append("\", ");
        // The password is never put into the log string.
        sb.append("password: \"").append("***").append("\", ");
        sb.append("referrer: ").append(this.referrer).append(", ");
        sb.append("email: \"").append(this.email).append("\", ");
        sb.append("first name: \"").append(this.firstName).append("\", ");
        sb.append("last name: \"").append(this.lastName).append("\", ");
        sb.append("country: ").append(this.countryId).append(", ");
        sb.append("gender: ").append(this.genderId).append(", ");
        sb.append("age group: ").append(this.ageGroupId).append(", ");
        sb.append("phone group: ").append(this.phoneGroupId).append(", ");
        sb.append("phone number: ").append(this.phoneNumber).append(", ");
        sb.append("advID: ").append(this.advId);
        sb.append(']');
        return sb.toString();
    }
}
