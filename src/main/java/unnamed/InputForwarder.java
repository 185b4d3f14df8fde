package unnamed;

/** An input slot handed on to the renderer; its callers use no members of it. */
interface InputForwarder {
}
