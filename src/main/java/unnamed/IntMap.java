package unnamed;

public final class IntMap {

    /*
     * holds int keys
     */
    public int[] keys = new int[0];
    /*
     * holds int values
     */
    public int[] values = new int[0];
    /*
     * holds actual items count
     */
    public int size;

    /**
     * returns an int value that associates with specified key
     * or zero if nothing was found.
     * key -> any integer
     */
    public int get(int key) {
        // Linear scan over the first size entries; the first match wins. A missing key returns 0,
        // the same as a stored 0.
        int index = -1;
        for (int i = 0; i < this.size; i++) {
            if (key == this.keys[i]) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            return this.values[index];
        }
        return 0;
    }

    /**
     * Replaces the value of a present key, otherwise appends the pair.
     */
    public void put(int key, int value) {
        for (int i = 0; i < this.size; i++) {
            if (key == this.keys[i]) {
                this.values[i] = value;
                return;
            }
        }
        if (this.size == this.keys.length) {
            int[] k = new int[this.size + 4];
            int[] v = new int[this.size + 4];
            System.arraycopy(this.keys, 0, k, 0, this.size);
            System.arraycopy(this.values, 0, v, 0, this.size);
            this.keys = k;
            this.values = v;
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.size++;
    }
}
