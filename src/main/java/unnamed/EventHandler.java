package unnamed;

/**
 * Receives the client's input events.
 */
interface EventHandler {
}
