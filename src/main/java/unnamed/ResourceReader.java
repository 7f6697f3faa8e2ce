/*
 * Builds a complete PNG image in memory from a chunk stored inside a bundled resource. The caller
 * sets resourceName, skipCount and length, and load then skips to the chunk and wraps it between
 * the signature and trailer taken from ImageCache. It returns null when the resource is missing or
 * reading fails.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ResourceReader {
   String resourceName;
   int skipCount;
   int length;

   private ResourceReader(byte unused) {
   }

   // reads a slice of the resource and wraps it with a PNG header and trailer
   final byte[] load() {
      InputStream resource;
      if((resource = this.getClass().getResourceAsStream(this.resourceName)) == null) {
         return null;
      } else {
         DataInputStream stream = new DataInputStream(resource);

         byte[] data;
         try {
            int skipped = 0;

            // skipBytes may skip fewer bytes than asked, so the loop adds up the bytes skipped
            // until skipCount is reached.
            while((skipped = skipped + stream.skipBytes(this.skipCount - skipped)) < this.skipCount) {
               ;
            }

            // The array holds 8 signature bytes, the chunk and a 12-byte trailer; a length of 100
            // gives 120 bytes, with the trailer at offset 108.
            data = new byte[20 + this.length];
            System.arraycopy(ImageCache.getPngSignature(), 0, data, 0, 8);
            // readFully throws EOFException, an IOException, if the resource ends early, and load
            // then returns null.
            stream.readFully(data, 8, this.length);
            System.arraycopy(ImageCache.getPngTrailer(), 0, data, 8 + this.length, 12);
            return data;
         } catch (IOException e) {
            ;
         } finally {
            try {
               // The stream is closed on every path, including the successful return.
               stream.close();
            } catch (IOException e) {
               ;
            }

         }

         return null;
      }
   }

   ResourceReader() {
      this((byte)0);
   }
}
