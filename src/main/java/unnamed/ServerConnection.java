/*
 * Manages one socket connection to the server. connect starts a ConnectThread, send queues
 * outgoing bytes in the StreamWriter's data slot, and dispatch turns incoming payloads into
 * handlers that it queues on the MessageDispatcher. state is 0 when idle, 1 while connecting and 2
 * when open. connect and notifyDisconnected change it under lock, which helper classes reach
 * through getLock. The package-level static accessors give those helpers access to the private
 * fields.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

public final class ServerConnection {

    private final Object lock = new Object();
    /**
     * 0 idle, 1 connecting, 2 open; the connecting side moves it on through setState.
     */
    private byte state;
    private SocketConnection socket;
    private final PacketReader reader;
    private final StreamWriter writer;
    private final MessageDispatcher listener;
    /**
     * Set by disconnect during state 1 and read through isClosing; connect clears it.
     */
    private boolean closing;
    private static final byte[] HANDSHAKE_BYTES = new byte[]{(byte) 0x80, 0x00, 0x04, 0x00, 0x01, 0x00, 0x02};

    ServerConnection(MessageDispatcher listener) {
        this.listener = listener;
        this.state = 0;
        this.reader = new PacketReader(this);
        this.writer = new StreamWriter(this);
    }

    /**
     * Tears down only an open connection, but always queues a ConnectionLost handler, even when
     * the connection was already idle.
     */
    final void notifyDisconnected() {
        synchronized (this.lock) {
            if (this.state == 2) {
                this.disconnect();
            }
            this.listener.addHandler(new ConnectionLost());
        }
    }

    /**
     * Payloads that are unknown, too short or fail to parse give null and are dropped without
     * notice.
     */
    final void dispatch(byte[] payload) {
        RoundEventHandler handler = parseMessage(payload);
        if (handler != null) {
            this.listener.addHandler(handler);
        }
    }

    // The first payload byte selects the message type.
    private static RoundEventHandler parseMessage(byte[] payload) {
        // Payloads shorter than three bytes are dropped before their type byte is examined.
        if (payload == null || payload.length < 3) {
            return null;
        }
        // Any exception from a message constructor, ProtocolException included, is swallowed, and
        // the payload then yields null.
        try {
            switch (payload[0]) {
                case 1: {
                    return new RegisterResponse(payload);
                }
                case 2: {
                    return new LoginResponse(payload);
                }
                case 4: {
                    return new GameListMessage(payload);
                }
                case 5: {
                    return new RoomsResponse(payload);
                }
                case 6: {
                    return new TableListMessage(payload);
                }
                case 7: {
                    return new GetMoreMoneyResponse(payload);
                }
                case 8: {
                    return new JoinMessage(payload);
                }
                case 9: {
                    return new SitResponse(payload);
                }
                case 10: {
                    return new SitResultMessage(payload);
                }
                // All of these types decode into the generic TableEvent.
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 24:
                case 25:
                case 27:
                case 28:
                case 29:
                case 31:
                case 32:
                case 34:
                case 35:
                case 57: {
                    return new TableEvent(payload);
                }
                case 12: {
                    return new YourTurnMessage(payload);
                }
                case 18: {
                    return new GetCardsResponse(payload);
                }
                case 19: {
                    return new HoleCardsMessage(payload);
                }
                case 20: {
                    return new FlopMessage(payload);
                }
                case 21: {
                    return new TurnMessage(payload);
                }
                case 22: {
                    return new RiverMessage(payload);
                }
                case 23: {
                    return new ShowdownMessage(payload);
                }
                case 26: {
                    return new WaitingEvent();
                }
                case 30: {
                    return new RebuyMessage(payload);
                }
                case 33: {
                    return new GetSitParamsResponse(payload);
                }
                case 43: {
                    return new ForgotPasswordResult(payload);
                }
                case 44: {
                    return new RegistrationDataReply(payload);
                }
                case 45: {
                    return new ChangeRegistrationResponse(payload);
                }
                case 46: {
                    return new ChangePasswordResponse(payload);
                }
                case 47: {
                    return new PingMessage();
                }
                case 48: {
                    return new PongResponse();
                }
                case 49: {
                    return new ShowCardsEvent(payload);
                }
                case 50: {
                    return new ShowdownStartsEvent();
                }
                case 51: {
                    return new ShutdownWarning(payload);
                }
                case 52: {
                    return new AdMessage(payload);
                }
                case 61: {
                    return new LoadPortalImageMessage(payload);
                }
                case 58: {
                    return new ChatMessage(payload);
                }
                case 63: {
                    return new PortalUpdate(payload);
                }
            }
        } catch (ProtocolException protocolException) {
        } catch (Throwable throwable) {

        }
        // Reached for type bytes that no case lists, such as 3, and after a parse failure.
        return null;
    }

    /**
     * Appends the payload to the writer's data slot and wakes the writer thread waiting on its
     * lock. Packets not yet written stay in the slot ahead of it.
     */
    public final void send(byte[] payload) {
        // Example: 10 bytes still waiting plus a new 6-byte packet give a 16-byte slot, with the
        // older bytes first.
        StreamWriter streamWriter = this.writer;
        synchronized (streamWriter.lock) {
            byte[] queued = streamWriter.data;
            // A null slot means nothing is waiting, so the new payload becomes the slot unchanged.
            if (queued != null) {
                byte[] joined = new byte[queued.length + payload.length];
                System.arraycopy(queued, 0, joined, 0, queued.length);
                System.arraycopy(payload, 0, joined, queued.length, payload.length);
                payload = joined;
            }
            streamWriter.data = payload;
            streamWriter.lock.notifyAll();
        }
    }

    public final void connect(String hostname, int port) {
        synchronized (this.lock) {
            // Only an idle connection starts a thread; calls made while connecting or open are
            // ignored.
            if (this.state == 0) {
                this.state = 1;
                // Cleared so that a cancel from an earlier attempt does not carry over to this
                // one.
                this.closing = false;
                new ConnectThread(this, hostname, port, false).start();
            }
        }
    }


    /**
     * Takes no lock itself; notifyDisconnected calls it while holding lock.
     */
    public final void disconnect() {
        if (this.state == 1) {
            // the connecting thread closes the connection once it is done
            this.closing = true;
        } else if (this.state == 2) {
            try {
                // State drops to 0 before teardown. The reader is stopped, the writer is woken
                // with running false and its pending bytes discarded, and then its output and the
                // socket are closed. Failures in any of these steps are ignored.
                this.state = 0;
                this.reader.stopReading();
                StreamWriter streamWriter = this.writer;
                synchronized (streamWriter.lock) {
                    streamWriter.running = false;
                    streamWriter.data = null;
                    streamWriter.lock.notifyAll();
                }
                // Nested so that a failing output close does not skip closing the socket.
                try {
                    streamWriter.thread = null;
                    streamWriter.output.close();
                } catch (Throwable e) {
                }
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Throwable throwable) {
            }

        }
    }

    /**
     * setSocket and setState return the value they stored, so a caller can use them inside an
     * expression.
     */
    static SocketConnection setSocket(ServerConnection connection, SocketConnection socket) {
        connection.socket = socket;
        return socket;
    }

    static SocketConnection getSocket(ServerConnection connection) {
        return connection.socket;
    }

    static byte[] getHandshakeBytes() {
        return HANDSHAKE_BYTES;
    }

    static Object getLock(ServerConnection connection) {
        return connection.lock;
    }

    static boolean isClosing(ServerConnection connection) {
        return connection.closing;
    }

    static PacketReader getReader(ServerConnection connection) {
        return connection.reader;
    }

    static StreamWriter getWriter(ServerConnection connection) {
        return connection.writer;
    }

    static byte setState(ServerConnection connection, byte state) {
        connection.state = state;
        return state;
    }

    static MessageDispatcher getListener(ServerConnection connection) {
        return connection.listener;
    }
}
