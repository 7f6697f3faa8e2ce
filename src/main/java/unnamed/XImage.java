package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * (non-Java-doc)
 * A region of a named source image.        
 */
public final class XImage 
{
    /**
     * Resolved lazily from ImageCache by imageName on first draw or size query.
     */
    private SpriteImage image;
    private String imageName;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private boolean dynamic;

    /*
     * (non-Java-doc)
     * Constructor.
     * 
     * @param imageName parent image name
     * @param offsetX region top-left X
     * @param offsetY region top-left Y
     * @param width region width
     * @param height region height
     */
    public XImage(String imageName, int offsetX, int offsetY, int width, int height)
    {
        this.imageName = imageName;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    /*
     * (non-Java-doc)
     * Constructor.
     * 
     * @param parent parent image
     * @param offsetX region X relative to the parent region
     * @param offsetY region Y relative to the parent region
     * @param width region width
     * @param height region height
     */
    public XImage(XImage parent, int offsetX, int offsetY, int width, int height)
    {
        this.imageName = parent.imageName;
        // The resolved image is shared if the parent has one. Offsets accumulate, e.g. parent
        // (10,20) plus (5,5) gives (15,25) in the source.
        this.image = parent.image;
        this.offsetX = parent.offsetX + offsetX;
        this.offsetY = parent.offsetY + offsetY;
        this.width = width;
        this.height = height;
    }
    
    /*
     * (non-Java-doc)
     * Constructor.
     * 
     * @param imageName parent image name
     */
    public XImage(String imageName)
    {
        // The size stays 0 until the image is resolved, then is taken from the whole image.
        this(imageName, 0, 0, 0, 0);
        this.dynamic = true;
    }
    
    /*
     * (non-Java-doc)
     * Constructor.
     * 
     * @param image source image
     */
    public XImage(SpriteImage image)
    {
        // if image is not loaded, we cannot use it
        if (!image.isLoaded())
        {
            // Requires an already loaded image, because the size is taken at once.
            throw new java.lang.RuntimeException();
        }
        
        this.imageName = "dynamic";
        this.image = image;
        this.offsetY = this.offsetX = 0;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.dynamic = true;
    }

    /*
     * (non-Java-doc)
     * Helper method. Makes sure that the source image
     * for this instance is loaded.
     */
    private void ensureLoaded()
    {
        // we need to resolve the image if it is not
        // loaded yet
        if (this.image == null)
        {
            this.image = ImageCache.getInstance().getTexture(this.imageName);
            
            // if the tile could not be loaded, throw an exception
            if (this.image == null)
            {
                throw new RuntimeException("Source image not loaded");
            }
            
            // if the associated texture is not loaded, load it
            if (!this.image.isLoaded())
            {
                this.image.load();
            }
            
            // if we are a dynamically sized image, extract dimensions
            if (this.dynamic)
            {
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
        }
    }

    /*
     * (non-Java-doc)
     * Draws this image at the specified location.
     * 
     * @param g graphics
     * @param x top-left X
     * @param y top-left Y
     */
    public final void draw(Graphics g, int x, int y)
    {
        this.ensureLoaded();
        
        // set clip region, offset and draw
        g.setClip(x, y, this.width, this.height);
        this.image.draw(g, x - this.offsetX, y - this.offsetY);
    }

    /*
     * (non-Java-doc)
     * Draws this image at the specified location, clipped to the specified
     * bounds.
     * 
     * @param g graphics
     * @param x top-left X
     * @param y top-left Y
     * @param width clip region width
     * @param height clip region height
     */
    public final void drawClipped(Graphics g, int x, int y, int width, int height)
    {
        this.ensureLoaded();
        
        // set clip region, offset and draw
        g.setClip(x, y, Math.min(this.width, width), Math.min(this.height, height));
        this.image.draw(g, x - this.offsetX, y - this.offsetY);
    }
    
    /*
     * (non-Java-doc)
     * Returns width of this instance.
     */
    public final int getWidth()
    {
        // This can load the source image, and throws if the name is not registered.
        this.ensureLoaded();
        return this.width;
    }

    /*
     * (non-Java-doc)
     * Returns height of this instance.
     */
    public final int getHeight()
    {
        this.ensureLoaded();
        return this.height;
    }
    
    public final String toString()
    {
        StringBuffer sb;
        
        sb = new StringBuffer();
        sb.append("XImage, image: ").append(imageName);
        sb.append(", region: [").append(this.offsetX).append(',').append(this.offsetY)
          .append(',').append(this.width).append(',').append(this.height).append(']');
        sb.append(", image: [");
        if (this.image == null)
        {
            sb.append("null");
        }
        else
        {
            sb.append(this.image.toString());
        }

        sb.append(']');
        
        return sb.toString();
    }
}
