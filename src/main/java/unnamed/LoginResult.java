/*
 * Immutable result of a successful login that holds a table id and an updates string; succeeded
 * always returns true.
 */
package unnamed;

public final class LoginResult implements Condition
{

    public final boolean succeeded()
    {
        return true;
    }

    public final String toString()
    {
        java.lang.StringBuffer sb = new StringBuffer();
        // For example, id 7 and updates "x" give: Login successful, tableId: 7, updates: "x".
        sb.append("Login successful, tableId: ").append(tableId).append(", updates: ").append("\"").append(updates).append("\"");
        return sb.toString();
    }

    public LoginResult(long id, java.lang.String update)
    {
        // The byte argument is passed as 0 and is not stored.
        this(id, update, (byte)0);
    }

    private LoginResult(long id, java.lang.String update, byte unused)
    {
        tableId = id;
        updates = update;
    }

    public final long tableId;
    public final java.lang.String updates;
}
