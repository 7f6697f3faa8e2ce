/*
 * Reads length-prefixed packets from an input stream on its own thread and passes each complete
 * packet to the ServerConnection. A packet is a 3-byte header, with the body length in bytes 1 and
 * 2, followed by the body. run collects bytes across loop passes, sleeping 50 ms before each read,
 * and grows its buffer for larger packets. stopReading clears running and closes the stream under
 * the lock. End of stream or a read error stops the loop and reports a disconnect.
 */
package unnamed;

import java.io.InputStream;

final class PacketReader implements Runnable {
    
    private final ServerConnection listener;
    /**
     * Reused for every packet; replaced by a larger array when needed and never shrunk.
     */
    private byte[] readBuffer = new byte[200];
    /**
     * Guards running, together with the stream close, between stopReading and the loop check in
     * run.
     */
    final Object lock = new Object();
    InputStream input;
    boolean running;
    Thread thread;

    PacketReader(ServerConnection listener) {
        this.listener = listener;
    }

    final void stopReading() {
        synchronized (lock) {
            if (running) {
                running = false;
                try {
                    if (input != null) input.close();
                    thread = null;
                } catch (Throwable e) { }
            }
        }        
    }

    public final void run() {
        int received = 0;
        int packetLength = -1;
        int headerRead;
        int bodyRead;
        byte packet[];
        do {            
            synchronized (lock) {
                if (!running) break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            try {
                // 3-byte header; bytes 1 and 2 hold the body length
                if (received < 3) {
                    if ((headerRead = input.read(readBuffer, received, 3 - received)) < 0) {                        
                        throw new Throwable("End of stream when reading packet header");
                    }
                    received += headerRead;
                    if (received == 3) {
                        // Example: header bytes 0x01 0x2C give a body of 300, so packetLength is
                        // 303. Byte 1 is signed, so 0x80 or more gives a negative result; any
                        // length below 3 drops the header and starts over.
                        packetLength = ((readBuffer[1] << 8) + (readBuffer[2] & 0xff)) + 3;
                        if (packetLength < 3) {
                            received = 0;
                            continue;
                        }
                        // The header is copied into the larger buffer so the body is read from
                        // offset 3 onward.
                        if (packetLength > readBuffer.length) {
                            packet = new byte[packetLength];
                            System.arraycopy(readBuffer, 0, packet, 0, received);
                            readBuffer = packet;
                        }
                    }
                    continue;
                }
                if (received < packetLength) {                    
                    if ((bodyRead = input.read(readBuffer, received, packetLength - received)) < 0)
                        throw new Throwable("End of stream when reading packet body");
                    received += bodyRead;
                }
                if (received == packetLength) {                    
                    received = 0;    
                    // Copied out so the listener gets its own array while readBuffer is reused for
                    // the next packet.
                    packet = new byte[packetLength];
                    System.arraycopy(readBuffer, 0, packet, 0, packetLength);
                    listener.dispatch(packet);
                }
            }
            catch (Throwable ex) {                
                running = false;
                listener.notifyDisconnected();
                return;
            }
        } while (true);        
    }
    
}
