package unnamed;

/**
 * A list node that carries only its handle, the id of a GL object queued for deletion.
 */
class IdNode extends BaseNode {
}
