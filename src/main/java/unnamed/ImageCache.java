package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    /**
     * Stored image data lacks these 8 header and 12 trailer bytes; load() wraps each entry with
     * them.
     */
    private static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10, };
    private static final byte[] pngTrailer   = {0, 0, 0, 0,  73, 69, 78, 68, -82, 66, 96, -126, };    

    // singleton instance
    private static final ImageCache instance = new ImageCache();

    // storage mode: 0 loads images at once, 2 reads them from the resource on demand,
    // any other value keeps the image bytes in memory
    private static int mode = 2;
    
    // named image map
    private Hashtable imageMap;
    private Hashtable entryMap;
    private Hashtable bytesMap;
    
    // font registry
    private Hashtable fonts;

    /*
     * (non-Java-doc)
     * Returns singleton instance.
     */
    public static ImageCache getInstance()
    {
        return instance;
    }

    /*
     * (non-Java-doc)
     * Private constructor.
     */    
    private ImageCache()
    {
        // initialize the image map
        this.imageMap = new Hashtable();
        this.entryMap = new Hashtable();
        this.bytesMap = new Hashtable();

        // initialize the font map
        this.fonts = new Hashtable();
    }
    
    /*
     * (non-Java-doc)
     * Registers a system font.
     * 
     * @param font font
     */
    public final void setSystemFont(GlyphFont font)
    {
        this.fonts.put("system", font);
    }
    
    /*
     * (non-Java-doc)
     * Creates a generic shader.
     */
    public final void createShader()
    {
        // check if we already have it
        if (this.imageMap.get("shader") != null)
        {
            return;
        }
        
        // create the image to hold it
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++)
        {
            // 256 pixels fill the 16x16 image with a single ARGB value whose alpha byte is 0x7f,
            // drawn with alpha enabled.
            pixels[i] = 0x7f000000;
        }
        
        this.imageMap.put("shader", new SpriteImage(Image.createRGBImage(pixels, 16, 16, true)));
    }

    /*
     * (non-Java-doc)
     * Retrieves image bytes.
     * 
     * @param name resource name
     */
    public final byte[] getBytes(String name)
    {
        byte[] bytes;
        
        bytes = null;

        // In mode 2 the bytes are reread from the resource on each call. Otherwise they come from
        // bytesMap, which mode 0 empties after loading, so it yields null. Unknown names also give
        // null.
        if (ImageCache.mode == 2)
        {
            ResourceReader re;
            
            re = (ResourceReader)this.entryMap.get(name);
            if (re != null)
            {
                bytes = re.load();
            }
        }
        else
        {
            bytes = (byte[])this.bytesMap.get(name);
        }
        
        return bytes;
    }
    
    /*
     * (non-Java-doc)
     * Loads all images from specified resource, and adds them to this
     * cache.
     * 
     * @param resource resource name
     * @throws RuntimeException when the resource could not be found
     */
    public final void load(String resource)
    {
        // open the stream
        InputStream stream;
        SpriteImage spr;
        int cnt;
        int l;
        byte[] b;
        
        // Layout: short count and short offset, then per entry an ignored byte, UTF name, int
        // position and int length.
        if ((stream = this.getClass().getResourceAsStream(resource)) == null)
        {
            throw new RuntimeException("Resource file not found");
        }

        DataInputStream ds = new DataInputStream(stream);
        try
        {
            // count images and allocate arrays to hold the names and image lengths
            cnt = ds.readShort();
            short offset = ds.readShort();
            String[] names = new String[cnt];
            int[] lengths = new int[cnt];
            
            // load image names
            for (int i = 0; i < cnt; i++)
            {
                // skip a byte, then read the image name
                ds.readByte();
                String name = ds.readUTF();
                names[i] = name;
                
                // create sprite image and put it to resource map
                spr = new SpriteImage(name);
                this.imageMap.put(name, spr);
                
                // load it's length and store it in the array
                int position = ds.readInt();
                lengths[i] = ds.readInt();
                
                // if the stream mode is active, prepare a reader for the image
                // make resource reader for the image, and put it to entry map
                if (ImageCache.mode == 2)
                {
                    ResourceReader re = new ResourceReader();
                    re.resourceName = resource;
                    // Skip 4 for the two header shorts, plus offset and position, e.g. offset 300
                    // and position 1200 skip 1504 bytes.
                    re.skipCount = 4 + offset + position;
                    re.length = lengths[i];
                    
                    this.entryMap.put(name, re);
                }                
            }
            
            // if we are not in stream mode, load and pack the images
            if (ImageCache.mode != 2)
            {
                // Reads the data sequentially right after the index, so entries must be stored
                // contiguously in index order.
                for (int i = 0; i < cnt; i++)
                {
                    // load the bytes and add the png signatures around them
                    l = lengths[i];
                    // The buffer holds 8 header bytes, the data and 12 trailer bytes, e.g. a
                    // 500-byte entry becomes 520 bytes.
                    b = new byte[l + 20];
                    System.arraycopy(ImageCache.getPngSignature(), 0, b, 0, 8);
                    ds.readFully(b, 8, l);            
                    System.arraycopy(ImageCache.getPngTrailer(), 0, b, l + 8, 12);
                    
                    // add bytes for the image to bytes map
                    this.bytesMap.put(names[i], b);
                    
                    // if we are in direct mode, load image as well
                    if (ImageCache.mode == 0)
                    {
                        spr = (SpriteImage)this.imageMap.get(names[i]);
                        spr.load();
                    }
                }
            }
            
            // check if we are in direct mode, and remove images since them are already loaded
            if (ImageCache.mode == 0)
            {
                this.bytesMap.clear();
            }
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                ds.close();
            }
            catch (Exception x)
            {
            } 
        }
        
        System.gc();
    }

    /**
     * The stream holds glyph strings, then glyph arrays, then fonts. Each font gives its name,
     * texture name, y offset, default width, height and two indexes. Textures must already be
     * registered by load().
     */
    public final void loadFonts(String resource) throws IOException
    {
        DataInputStream stream;
        int i, n;

        stream = new DataInputStream(this.getClass().getResourceAsStream(resource));

        // fill glyph string array
        n = stream.readInt();
        String[] glyphStrings = new String[n];
        for (i = 0; i < n; i++)
        {
        	glyphStrings[i] = stream.readUTF();
        }

        // fill glyph arrays
        n = stream.readInt();
        int[][] glyphArrays = new int[n][];
        for (i = 0; i < n; i++)
        {
            int size;

            size = stream.readInt();
            glyphArrays[i] = new int[size];
            for (int j = 0; j < size; j++)
            {
            	glyphArrays[i][j] = stream.readInt();
            }
        }

        // create and fill fonts
        n = stream.readInt();
        for (i = 0; i < n; i++)
        {
            String name;
            SpriteImage image;
            int yOffset, defaultWidth, height;
            int glyphStringIndex, glyphArrayIndex;
            BitmapFont font;

            name = stream.readUTF();
            image = this.getTexture(stream.readUTF());
            
            yOffset = stream.readInt();
            defaultWidth = stream.readInt();
            height = stream.readInt();
            glyphStringIndex = stream.readInt();
            glyphArrayIndex = stream.readInt();
            
            // The constructor takes height before defaultWidth, the reverse of the read order.
            font = new BitmapFont(name, glyphStrings[glyphStringIndex], glyphArrays[glyphArrayIndex], image,
                                           yOffset, height, defaultWidth);
            
            this.fonts.put(name, font);
        }
        stream.close();

    }    
    
    /*
     * (non-Java-doc)
     * Returns a registered image by name, or null if the image is not
     * registered.
     * 
     * @param name image name
     */
    final SpriteImage getTexture(String name)
    {
        Object val;
        
        if ((val = this.imageMap.get(name)) == null)
        {
            return null;
        }
        
        return ((SpriteImage)val);
    }
    
    /*
     * (non-Java-doc)
     * Returns a registered font.
     * 
     * @param name font name
     */
    public final GlyphFont getFont(String name)
    {
        Object val;
        
        if ((val = this.fonts.get(name)) == null)
        {
            return null;
        }
        
        return (GlyphFont)val;
    }
    
    /*
     * (non-Java-doc)
     * Clears the image cache, removing all images and fonts.
     */
    public final void clear()
    {
        // drop all images and clear the charsets
        this.imageMap.clear();
        // entryMap and bytesMap are left as they are.
        this.fonts.clear();
    }
    
    /*
     * (non-Java-doc)
     * Unloads images which have not been used for 20 seconds.
     */
    public final void evictStale()
    {
        // do nothing in direct mode
        if (ImageCache.mode == 0)
        {
            return;
        }
        
        // iterate all images and drop stale bitmaps
        Enumeration e = this.imageMap.elements();
        long now = System.currentTimeMillis();
        
        while (e.hasMoreElements())
        {
            SpriteImage img = (SpriteImage)e.nextElement();
            
            // Dynamic images are never evicted; others are unloaded after 20000 ms without use.
            if (!img.isDynamic() && (now - img.getLastUsed() > 20000))
            {
                img.unload();
            }
        }
    }

    static byte[] getPngSignature()
    {
        return pngSignature;
    }

    static byte[] getPngTrailer()
    {
        return pngTrailer;
    }
}
