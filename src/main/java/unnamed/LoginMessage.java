/*
 * Holds the first data the client sends to the server: credentials, client version, language,
 * banner size and device details. writeTo serializes the fields in a fixed order with a
 * PacketWriter, wraps them as a packet of type 2 and hands the bytes to the connection. toString
 * gives a log line in which the password is masked.
 */
package unnamed;

/*
 * This is first data sent by client that identifies user with server. It contains 
 * user name, password, version of game and phone identification.
 */
public final class LoginMessage
    implements OutgoingMessage
{
    
    private final String username;
    private final String password;
    private final byte versionMajor;
    private final byte versionMinor;
    private final byte versionPatch;
    private final byte language;
    private final int bannerWidth;
    private final int bannerHeight;
    private final String copyId;
    private final String phoneModel;


    public LoginMessage(String username, String password, byte major, byte minor, byte patch, byte lang, int width, int height,
            String copyId, String phoneModel) {
        this.username = username;
        this.password = password;
        versionMajor = major;
        versionMinor = minor;
        versionPatch = patch;
        language = lang;
        bannerWidth = width;
        bannerHeight = height;
        // Null copyId or phoneModel become empty strings, so writeTo and toString never receive
        // null for these two fields.
        this.copyId = copyId == null ? "" : copyId;
        this.phoneModel = phoneModel == null ? "" : phoneModel;
    }

    public final void writeTo(ServerConnection conn) {
        // The write order below defines the payload layout; reordering or adding calls changes the
        // bytes sent.
        PacketWriter writer = new PacketWriter();
        writer.writeString(username);
        writer.writeString(password);
        // A fixed byte 1 is written between the password and the three version bytes.
        writer.writeByte((byte) 1);
        writer.writeByte(versionMajor);
        writer.writeByte(versionMinor);
        writer.writeByte(versionPatch);
        writer.writeByte(language);
        writer.writeInt(bannerWidth);
        writer.writeInt(bannerHeight);
        // The last two strings go through writeUtf8String rather than the writeString used for the
        // credentials.
        writer.writeUtf8String(copyId);
        writer.writeUtf8String(phoneModel);
        // Type 2 is passed to toPacket as the packet's type byte.
        byte[] packet = writer.toPacket((byte) 2);
        conn.send(packet);
    }

    public final String toString()
    {
        StringBuffer logText = new StringBuffer();
        // Bytes are appended as numbers, so a version of 1, 2, 3 prints as "version: 1.2.3"; the
        // password is always shown as "***".
        logText.append("[LOGIN, ")
                .append("username: \"").append(username)
                .append("\", password: \"").append("***")
                .append("\", version: ").append(versionMajor).append('.').append(versionMinor).append('.').append(versionPatch)
                .append(", language: ").append(language)
                .append(", banner: ").append(bannerWidth).append('x').append(bannerHeight)
                .append(", copyID: ").append(copyId)
                .append(", phone model: ").append(phoneModel)
                .append(']');
        return logText.toString();
    }

}
