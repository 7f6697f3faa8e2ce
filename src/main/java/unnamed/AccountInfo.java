package unnamed;

/**
 * A carrier access-point preset from gprs.pak. zipCode is the entry type: 0 sends the
 * configuration SMS at once, 1 opens the SMS edit form, 2 only shows instructions. surname is the
 * SMS number, email the SMS text or the instructions, phone the info text of type 1.
 */
public final class AccountInfo {
    public String name;
    public int zipCode;
    public String surname;
    public String email;
    public String phone;
}
