package unnamed;

public final class ItemList2 {


    /**
     * Keeps the given array itself, not a copy, with a separate count.
     */
    public ItemList2(TableWidget boxes[], int count) {
        this.boxes = boxes;
        this.count = count;
    }

    final TableWidget boxes[];
    final int count;

}
