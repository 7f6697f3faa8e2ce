/*
 * Image wrapper that loads on demand. A file-named sprite fetches its bytes from ImageCache on
 * first draw and keeps the decoded Image until unload. An Image-backed sprite is loaded and marked
 * dynamic from the start. A failed load is final: draw then paints a red 25×25 box and never
 * retries. Width and height stay 0 until the image is loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage {

    public SpriteImage(String fileName) {
        this.fileName = fileName;
        loaded = false;
        failed = false;
        width = 0;
        height = 0;
        // Each draw refreshes lastUsed.
        lastUsed = System.currentTimeMillis();
    }

    public SpriteImage(Image image) {
        this.image = image;
        // Names come from a static counter shared by all instances: "dynamic0", "dynamic1" and so
        // on. lastUsed stays 0 here until the first draw.
        fileName = new StringBuffer().append("dynamic").append(nextId++).toString();
        width = image.getWidth();
        height = image.getHeight();
        loaded = true;
        dynamic = true;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void draw(Graphics g, int x, int y) {
        // The red placeholder is painted on every draw after a failure.
        if (failed) {
            g.setColor(0xff0000);
            g.fillRect(x, y, 25, 25);
        }
        if (!loaded) {
            load();
        }
        // An image that failed to load has none.
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
        lastUsed = System.currentTimeMillis();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        // After a success or a failure, later calls do nothing.
        if (loaded || failed) {
            return;
        }
        try {
            byte[] imageData;
            if ((imageData = ImageCache.getInstance().getBytes(fileName)) == null) {
                // Missing bytes are thrown so that they take the same failure path as a decode
                // error.
                throw new Throwable (new StringBuffer().append("Image data is not available [").append(fileName).append("]").toString());
            } else {
                image = Image.createImage(imageData, 0, imageData.length);
                width = image.getWidth();
                height = image.getHeight();
                loaded = true;
            }
        } catch (Throwable ex) {
        	ex.printStackTrace();
            image = null;
            failed = true;
        }
    }

    /**
     * Width and height are kept; the next draw or load decodes the bytes from ImageCache again.
     */
    public void unload() {
        if (!loaded) {
            return;
        } else {
            image = null;
            loaded = false;
            return;
        }
    }

    public long getLastUsed() {
        return lastUsed;
    }

    private Image image;
    private final String fileName;
    private int width;
    private int height;
    private boolean loaded;
    private boolean failed;
    private boolean dynamic;
    private long lastUsed;
    private static int nextId = 0;
}
