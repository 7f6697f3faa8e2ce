/*
 * Opens a plain or SSL socket to the server on its own thread, writes the handshake bytes, and
 * hands the new streams to the owning connection's reader and writer. Socket setup runs without
 * any lock, and the outcome is applied under the owner's lock so that a close flagged meanwhile
 * wins. On success the reader gets a fresh thread, the writer's thread is started if it is not
 * running, the state becomes 2 and a ConnectionEstablished handler is queued. Otherwise everything
 * opened is closed, the state becomes 0 and a ConnectionFailedMessage is queued.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectThread extends Thread {
   private String host;
   private int port;
   private boolean secure;

   private final ServerConnection owner;

   ConnectThread(ServerConnection owner, String host, int port, boolean secure) {
      this.owner = owner;
      this.host = host;
      this.port = port;
      this.secure = secure;
   }

   public final void run() {
      InputStream input = null;
      OutputStream output = null;
      boolean connected = false;

      try {
         if(!this.secure) {
            ServerConnection.setSocket(this.owner, (SocketConnection)Connector.open(new StringBuffer().append("socket://").append(this.host).append(":").append(this.port).toString()));
         } else {
            ServerConnection.setSocket(this.owner, (SocketConnection)Connector.open(new StringBuffer().append("ssl://").append(this.host).append(":").append(this.port).toString()));
         }

         // disable send delay and enable keep-alive; not every device supports these options
         try {
            ServerConnection.getSocket(this.owner).setSocketOption(SocketConnection.DELAY, 0);
            ServerConnection.getSocket(this.owner).setSocketOption(SocketConnection.KEEPALIVE, 1);
         } catch (Throwable e) {
            ;
         }

         // connected becomes true only after both streams are open and the handshake is flushed.
         // Any Throwable before that, including one from Connector.open, leaves it false and leads
         // to the failure branch.
         input = ServerConnection.getSocket(this.owner).openInputStream();
         output = ServerConnection.getSocket(this.owner).openOutputStream();
         output.write(ServerConnection.getHandshakeBytes());
         output.flush();
         connected = true;
      } catch (Throwable e) {
         ;
      }

      // Checking isClosing under the owner's lock keeps the check and the state change together
      // for other code that takes this lock. If closing was flagged while connecting, the new
      // socket is discarded.
      synchronized(ServerConnection.getLock(this.owner)) {
         if(connected && !ServerConnection.isClosing(this.owner)) {
            PacketReader reader = ServerConnection.getReader(this.owner);
            synchronized(reader.lock) {
               reader.input = input;
               // The previous reader is stopped before its thread reference is overwritten, so
               // each connection gets one new reading thread on the new input stream.
               reader.stopReading();
               reader.thread = new Thread(reader);
               reader.running = true;
               reader.thread.start();
            }

            StreamWriter writer = ServerConnection.getWriter(this.owner);
            synchronized(writer.lock) {
               writer.output = output;
               // A writer thread that is already running just switches to the new output stream; a
               // new thread is created only when none runs.
               if(!writer.running) {
                  writer.running = true;
                  writer.thread = new Thread(writer);
                  writer.thread.start();

                  // wait until the writer thread has started
                  try {
                     // wait() releases writer.lock but not the owner's lock, so this thread keeps
                     // the owner's lock until it is notified on writer.lock or interrupted.
                     writer.lock.wait();
                  } catch (InterruptedException e) {
                     ;
                  }
               }
            }

            ServerConnection.setState(this.owner, (byte)2);
            ServerConnection.getListener(this.owner).addHandler(new ConnectionEstablished());
         } else {
            try {
               // The socket is closed even if the streams never opened. Close errors are ignored
               // so that the state change and the failure message are still posted.
               if(ServerConnection.getSocket(this.owner) != null) {
                  ServerConnection.getSocket(this.owner).close();
               }

               if(input != null) {
                  input.close();
               }

               if(output != null) {
                  output.close();
               }
            } catch (Throwable e) {
               ;
            }

            ServerConnection.setState(this.owner, (byte)0);
            ServerConnection.getListener(this.owner).addHandler(new ConnectionFailedMessage());
         }

      }
   }
}
