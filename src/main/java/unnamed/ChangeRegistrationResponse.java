/*
 * Parses a change-registration reply that holds a single result byte, applies it to the user
 * account and describes it for logging. The constructor reads the byte and rewraps any failure
 * while reading as a ProtocolException with the same message. handle then clears dataLoaded,
 * stores the code and, only for result 0, makes the pending profile current.
 */
package unnamed;

public final class ChangeRegistrationResponse implements RoundEventHandler {
    private byte result;

    public ChangeRegistrationResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        try {
            result = in.readByte();
        } catch( Throwable ex ) {
            throw new ProtocolException( ex.getMessage() );
        }
    }

    public final void handle( AppController app ) {
        UserAccount account = app.model.account;
        // Cleared for every result, success or failure.
        account.dataLoaded = false;
        // The raw result code is stored in changeRegistrationResult unchanged.
        account.changeRegistrationResult = result;
        // on success the pending profile becomes the current one
        if( result == 0 ) {
            account.profile = account.pendingProfile;
        }
    }

    public final String toString() {
        String s = "[CHANGE REGISTRATION DATA, result: ";
        // Only -1, 0 and 4 to 10 get their own text; any other code, including 1 to 3, falls to
        // the default.
        switch( result ) {
            case 0:
                s += "OK";
                break;
            case -1:
                s += "Internal error";
                break;
            case 4:
                s += "Invalid email";
                break;
            case 5:
                s += "Invalid first name";
                break;
            case 6:
                s += "Invalid last name";
                break;
            case 7:
                s += "Invalid country";
                break;
            case 8:
                s += "Invalid age";
                break;
            case 9:
                s += "Invalid phone group";
                break;
            case 10:
                s += "Invalid phone number";
                break;
            default:
                s += "Unrecognized result";
                break;
        }
        s += "]";
        return s;
    }
}
