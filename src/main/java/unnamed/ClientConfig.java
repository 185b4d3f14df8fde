package unnamed;

/**
 * The configuration handed to the definition caches when they are made; they keep no part of it.
 */
public class ClientConfig {
}
