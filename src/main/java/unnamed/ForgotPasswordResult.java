/*
 * Decodes the server's forgot-password reply, a single result byte, and hands itself to the
 * forgot-password screen if that screen is current. Any read failure is rethrown as a
 * ProtocolException that carries the original message. toString turns the known result codes into
 * text for logs.
 */
package unnamed;

public final class ForgotPasswordResult implements RoundEventHandler {
    public byte result;

    public ForgotPasswordResult(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            this.result = dr.readByte();
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController app) {
        BaseScreen current;
        // When another screen is showing, the reply is not stored anywhere.
        if((current = app.screen) instanceof ForgotPasswordScreen) {
            ((ForgotPasswordScreen)current).response = this;
        }
    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        sb.append("FORGOT PASSWORD, ");
        sb.append("result: ");
        switch(this.result) {
            case -1:
                sb.append("Internal error");
                break;
            case 0:
                sb.append("OK");
                break;
            case 4:
                sb.append("Invalid email");
                break;
            case 16:
                sb.append("No user registered with specified email");
                break;
            case 17:
                sb.append("Could not send mail");
                break;
            // Unknown codes still produce a log line, so new server codes do not break toString.
            default:
                sb.append("Unrecognized result");
        }

        sb.append("]");
        return sb.toString();
    }
}
