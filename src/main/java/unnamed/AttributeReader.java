/*
 * Reads packets from a data stream: a type byte, followed by an attribute block unless flag 0x40
 * is set. readNextPacket reads the type and sets phase to show whether a block follows. The block
 * is parsed lazily, by getAttribute or by the next readNextPacket, while phase is 1. A block holds
 * a byte-counted list of byte-keyed values followed by a short-counted list of string pairs. Read
 * errors are printed and return fallback values instead of throwing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public final class AttributeReader
{
    /**
     * Last result of readNextPacket: 1 before any read, 2 at end of stream or on error, 3 when
     * attributes follow, 4 when none follow.
     */
    byte state;
    byte packetType;
    /**
     * 0 when the packet has no block, 1 when a block is present but unread, 2 once it has been
     * parsed.
     */
    byte phase;
    
    private DataInputStream input;

    Hashtable optionalAttrs = new Hashtable();
    private Hashtable customAttrs = new Hashtable();
    
    public AttributeReader(DataInputStream _is)
    {
        input = _is;
        state = 1;
        phase = 0;
    }
    
    public final byte readNextPacket()
    {
    	try
        {
            // An unread block from the previous packet is consumed first; otherwise its bytes
            // would be read as the next packet type.
            if(phase == 1)
            {
                readCustomAttributes();
            }
            
            optionalAttrs.clear();
        	customAttrs.clear();
            
            // Returns 3 when attributes follow, 4 when none follow, and 2 at end of stream or on
            // any other read error.
            packetType = input.readByte();
            // flag 0x40 set: no attribute block follows the packet type
            if((packetType&0x40)==0)
            {
                state = 3;
                phase = 1;    
            } else
            {
                // Clears the flag so that getPacketType returns the bare type; for example 0x45
                // becomes 0x05.
                packetType &= ~0x40;
                state = 4;
                phase = 0;
            }
            
            
        } catch (EOFException eofe)
        {
   			state = 2;
   		} catch(Throwable t)
            {
                System.out.println("Error: "+t.toString());
                state = 2;
            }
    	return state;
    }
    
    public final byte getPacketType()
    {
    	return packetType;
    }

    public final String readString()
    {
        try
        {
            return input.readUTF();
        } catch (Exception io)
        {
            System.out.println("BUM: read string "+io.toString());
        }
        return null;
    } 

    public final short readShort()
    {
        try
        {
            return input.readShort();
        } catch (Exception io)
        {
            System.out.println("BUM: read short "+io.toString());
        }
        return -1;
    } 

    public final byte readByte()
    {
        try
        {
            return input.readByte();
        } catch (Exception io)
        {
            System.out.println("BUM: read byte "+io.toString());
        }
        return (byte)-1;
    }  
    
    public final Rect readBounds()
    {
        try
        {
            return new Rect(input.readShort(),input.readShort(), input.readShort(),input.readShort());
        } catch (Exception io)
        {
            System.out.println("BUM: read bounds "+io.toString());
        }
        return null;
    } 

    /**
     * Even if the first list fails, the pair list is still tried. Phase reaches 2 only when the
     * pair list is read in full, so a failure leaves phase at 1, and the next call reads again
     * from the current stream position.
     */
    final void readCustomAttributes()
    {
    	byte count = 0;
        try
        {
            customAttrs.clear();
            optionalAttrs.clear();
            
            count = input.readByte();
            for(byte i = 0; i < count; i++)
	        {
                byte k;
                k = input.readByte();
                // keys 20 to 23 carry a short value instead of a string
	            if(k>=20&&k<=23)
                   customAttrs.put(new Byte(k), ""+input.readShort());
                else          
                    customAttrs.put(new Byte(k), input.readUTF());
	        }
        }
        catch (Exception io)
        {
            System.out.println("custom count = "+count);
            System.out.println("BUM: read custom attrs "+io.toString());
        }

        try
        {
        	short pairCount =  input.readShort();
        	for(short i=0;i<pairCount;i++)
        	{
        		String key = input.readUTF();
        		String val = input.readUTF();
        		optionalAttrs.put(key,val);
        	}
            phase = 2;
        }
        catch (Exception io)
        {
            System.out.println("BUM: read optional attrs "+io.toString());
        }
    }

    /**
     * Returns null when the packet has no block and parses the block on the first call. Keys 20 to
     * 23 give "-1" when absent, and other keys give null.
     */
    public final String getAttribute(byte key)
    {
        switch (phase)
        {
            case 0: return null;
        	case 1: 
        		readCustomAttributes();
        }
        if(key>=20&&key<=23)
        {
           String result = (String)customAttrs.get(new Byte(key));
           if(result==null) return "-1";
           return result;
        }
        else          
        return (String)customAttrs.get(new Byte(key));
    }
   
    /**
     * Errors while closing are ignored.
     */
    public final void close() {
        try {
            customAttrs.clear();
            optionalAttrs.clear();
            input.close();
        } catch (Throwable t)
            {
            }
    }
}
