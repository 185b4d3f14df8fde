package unnamed;

/**
 * Declares no methods; only the type itself is used to mark implementers.
 */
interface Marker {}
