package unnamed;

/**
 * The outcome of a request, such as a login.
 */
public interface Condition {
    boolean succeeded();
}
