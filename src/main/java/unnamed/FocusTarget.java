package unnamed;

/**
 * The control ids focus moves to from a control, one per direction; -1 means none.
 */
public final class FocusTarget {

    public int left;
    public int right;
    public int up;
    public int down;

    public FocusTarget(int left, int right, int up, int down) {
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }
}
