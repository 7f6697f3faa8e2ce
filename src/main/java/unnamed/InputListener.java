package unnamed;

/**
 * Told when the widget list changes, so the screen is redrawn.
 */
public interface InputListener {

    public void onItemsChanged();
    public void onItemsCleared();
}
