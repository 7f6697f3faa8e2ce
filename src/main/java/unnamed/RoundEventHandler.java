/*
 * Event object that acts on the application controller when it is handled.
 */
package unnamed;

public interface RoundEventHandler
{
    void handle(AppController game);
}
