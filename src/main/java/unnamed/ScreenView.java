package unnamed;

/**
 * The view that paints the repaint loop.
 */
public interface ScreenView {
    void attach( Paintable screen );
}
