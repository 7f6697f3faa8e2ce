/*
 * Parses a registration reply that holds one result byte and reports it to the registration
 * screen. handle acts only when the current screen is a RegisterScreen: result 0 moves that screen
 * to state 3, and any other code sets a localized side message and moves it to state 2. toString
 * describes a wider set of codes than handle tells apart.
 */
package unnamed;

public final class RegisterResponse implements RoundEventHandler {
    private byte result;

    public RegisterResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        try {
            result = in.readByte();
        } catch( Throwable ex ) {
            throw new ProtocolException( ex.getMessage() );
        }
    }

    public final void handle( AppController game ) {
        // If any other screen is showing, the reply is dropped without effect.
        if( game.screen instanceof RegisterScreen ) {
            RegisterScreen screen = ( RegisterScreen ) game.screen;
            // Returning here keeps the success path from setting side text and from state 2.
            if( result == 0 ) {
                screen.setState( 3 );
                return;
            }
            // Codes 1 to 4 get their own messages; -1 and every other code, including 5 to 10,
            // fall to the internal-error text.
            switch( result ) {
                case 1:
                    screen.setSideText( screen.game.midlet.getResources().getString( "DUSERNAME_ALREADY_IN_USE" ) );
                    break;
                case 2:
                    screen.setSideText( screen.game.midlet.getResources().getString( "DINVALID_USER_NAME" ) );
                    break;
                case 3:
                    screen.setSideText( screen.game.midlet.getResources().getString( "DPASS_MUST_CONTAIN" ) );
                    break;
                case 4:
                    screen.setSideText( screen.game.midlet.getResources().getString( "DSPECIFY_VALID_EMAIL" ) );
                    break;
                default:
                    screen.setSideText( screen.game.midlet.getResources().getString( "DINTERNAL_ERROR" ) );
                    break;
            }
            // Reached for every non-zero result, after the side text has been set.
            screen.setState( 2 );
        }
    }

    public final String toString() {
        String s = "[REGISTER, result: ";
        switch( result ) {
            case 0:
                s += "OK";
                break;
            case -1:
                s += "Internal error";
                break;
            case 1:
                s += "Username already taken";
                break;
            case 2:
                s += "Invalid username";
                break;
            case 3:
                s += "Invalid password";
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
