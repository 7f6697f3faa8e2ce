package unnamed;

public final class ItemList2 {


    /**
     * Keeps the given array itself, not a copy, and the id of the control focused first.
     */
    public ItemList2(TableWidget boxes[], int focusId) {
        this.boxes = boxes;
        this.count = focusId;
    }

    final TableWidget boxes[];
    final int count;

}
