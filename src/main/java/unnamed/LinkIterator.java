package unnamed;

// Walks a NodeList from head to tail; the node to return next is read before the current one is
// handed out, so the caller may unlink what it gets.
class LinkIterator {
    static ModelCache lruList;
    static boolean enabled;

    private NodeList list;
    private BaseMaterial cursor;

    LinkIterator(NodeList list) {
        this.list = list;
    }

    final BaseMaterial first(int guard) {
        this.cursor = this.list.sentinel.nextSecondary;
        return this.next(guard);
    }

    final BaseMaterial next(int guard) {
        BaseMaterial node = this.cursor;
        if (node == null || node == this.list.sentinel) {
            this.cursor = null;
            return null;
        }
        this.cursor = node.nextSecondary;
        return node;
    }
}
