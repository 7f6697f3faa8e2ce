/*
 * Login outcome whose succeeded always returns false and which carries the reason byte; toString
 * renders the reason through LoginResponse.describeResult. UserAccount creates one with reason -1
 * when the banner size resources are missing.
 */
package unnamed;

public final class LoginFailedResult implements Condition {
    public final byte reason;

    private LoginFailedResult(byte reason, byte tag) {
        this.reason = reason;
    }

    public final boolean succeeded() {
        return false;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("login failed, ");
        sb.append("reason: ").append(LoginResponse.describeResult(this.reason));
        return sb.toString();
    }

    public LoginFailedResult(byte reason) {
        this(reason, (byte) 0);
    }
}
