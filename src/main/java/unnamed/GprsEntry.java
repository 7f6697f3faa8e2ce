package unnamed;

/**
 * A carrier access-point preset from gprs.pak. type is the entry type: 0 sends the
 * configuration SMS at once, 1 opens the SMS edit form, 2 only shows instructions. number is the
 * SMS number, text the SMS text or the instructions, info the info text of type 1.
 */
public final class GprsEntry {
    public String name;
    public int type;
    public String number;
    public String text;
    public String info;
}
