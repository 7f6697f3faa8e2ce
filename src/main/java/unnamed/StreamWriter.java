package unnamed;

import java.io.OutputStream;

/**
 * This writes data to output on its own thread, one write per notify on lock.
 */
final class StreamWriter
implements Runnable
{
    final ServerConnection connection;
    Thread thread;
    byte[] data;
    final Object lock;
    OutputStream output;
    boolean running;

    StreamWriter(ServerConnection conn)
    {
        lock = new Object();
        connection = conn;
        running = false;
    }

    public final void run()
    {
        do
        {
            synchronized (lock)
            {
                // Setting running and notifying on every pass tells threads waiting on lock that
                // the writer is idle and ready.
                running = true;
                lock.notifyAll();
                try
                {
                    // An interrupt restarts the loop, which marks the writer running again. Data
                    // queued while the writer was busy is written without waiting.
                    if (data == null)
                        lock.wait();
                }
                catch (InterruptedException ignored)
                {
                    continue;
                }
                // A wake with running cleared ends the thread.
                if (!running)
                    break;
                // data is cleared after each write, so a wake without new data writes nothing.
                if (data == null)
                    continue;
                try
                {
                    output.write(data);
                    output.flush();
                    data = null;
                    continue;
                }
                catch (Throwable breaker)
                {
                    // report the failed write on a separate thread
                    new Thread(new DisconnectTask(this)).start();
                }
            }
            // This is reached only after a failed write, and the writer thread then ends.
            break;
        } while (true);
    }
}
