package unnamed;

public final class FormState {


    /**
     * Keeps the given array itself, not a copy, and the id of the control focused first.
     */
    public FormState(TableWidget components[], int focusId) {
        this.components = components;
        this.focusId = focusId;
    }

    final TableWidget components[];
    final int focusId;

}
