package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Ad payload holding a flag and image bytes. Handling replaces the current table's ad image,
 * releasing the old one first, and marks the ad as changed.
 */
public final class AdMessage implements RoundEventHandler {
    private boolean hasInteractive;
    private byte[] imageData;

    public AdMessage(byte[] payload) throws ProtocolException {
        DataReader stream = new DataReader();
        stream.setData(payload);
        try {
            this.hasInteractive = stream.readBoolean();
            this.imageData = stream.readBytes();
        } catch (Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController controller) {
        // The image is decoded before anything changes, so a bad image leaves the table untouched.
        // With no current table the image is discarded.
        try {
            Image image = Image.createImage(this.imageData, 0, this.imageData.length);
            SpriteImage sprite = new SpriteImage(image);
            PokerTable table = controller.model.lobby.table;
            if (table != null) {
                if (table.adImage != null) {
                    table.adImage.unload();
                }
                table.adImage = sprite;
                table.adChanged = true;
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    public final String toString() {
        return "[NEW AD, interactive: " + this.hasInteractive + ", image: " + this.imageData.length + " bytes]";
    }
}
