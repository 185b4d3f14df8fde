/*
 * A circular doubly linked list built on a sentinel node, which links to itself when the list is
 * empty. addLast puts nodes at the tail and removeFirst takes them from the head, which gives FIFO
 * order. peekFirst and peekLast return an end node and set cursor to its neighbour, and getNext
 * returns that cursor and moves it along next until it reaches the sentinel.
 */
package unnamed;

public class LinkedNodeList {
    static int clearCount;
    static int sizeCount;
    static int nextCount;
    static int lastCount;
    static int displayCount;
    static int addCount;
    static int peekLastCount;
    static int isEmptyCount;
    static int removeFirstCount;
    /**
     * Never handed out as an element; sentinel.next == sentinel means the list is empty.
     */
    private LinkedNode sentinel;
    private LinkedNode cursor;

    static final void setDisplayMode(boolean unused, int index) {
        ProgressTracker.resetCount = index;
        UiState.activeIndex = -1;
        LinkedNodeList.displayCount++;
        if (unused)
            setDisplayMode(true, -44);
        UiState.activeIndex = -1;
        BitPacker.updateState(81);
    }

    public LinkedNodeList() {
        sentinel = new LinkedNode();
        sentinel.previous = sentinel;
        sentinel.next = sentinel;
    }

    final boolean isEmpty(int unused) {
        if (unused > -89)
            getNext(57);
        LinkedNodeList.isEmptyCount++;
        if (sentinel != sentinel.next)
            return false;
        return true;
    }

    /**
     * Returns null when the list is empty. Otherwise it detaches the head and returns it, so
     * repeated calls drain the list in insertion order.
     */
    final LinkedNode removeFirst(int unused) {
        LinkedNodeList.removeFirstCount++;
        if (unused <= 26)
            cursor = null;
        LinkedNode first = sentinel.next;
        if (first == sentinel) {
            return null;
        }
        first.unlink(false);
        return first;
    }

    final int countNodes(int unused) {
        LinkedNodeList.sizeCount++;
        int count = 0;
        LinkedNode node = sentinel.next;
        if (unused != -1)
            return -128;
        // Counts by walking next links from the head back to the sentinel, so the cost grows with
        // the length.
        for (; sentinel != node; node = node.next)
            ++count;
        return count;
    }

    final LinkedNode getNext(int unused) {
        LinkedNodeList.nextCount++;
        LinkedNode result = cursor;
        // Reaching the sentinel ends the walk and clears cursor, so later calls need a new peek
        // first.
        if (sentinel == result) {
            cursor = null;
            return null;
        }
        cursor = result.next;
        if (unused <= 56)
            cursor = null;
        return result;
    }

    final void addLast(boolean unused, LinkedNode node) {
        // A node that is still linked (non-null previous) is detached first, so adding it moves it
        // instead of putting it in two places.
        if (node.previous != null)
            node.unlink(unused);
        LinkedNodeList.addCount++;
        // Splices the node between the old tail (sentinel.previous) and the sentinel, which makes
        // it the new tail.
        node.previous = sentinel.previous;
        node.next = sentinel;
        node.previous.next = node;
        node.next.previous = node;
        if (unused)
            cursor = null;
    }

    final LinkedNode peekLast(int unused) {
        LinkedNodeList.lastCount++;
        LinkedNode last = sentinel.previous;
        if (last == sentinel) {
            cursor = null;
            return null;
        }
        cursor = last.previous;
        return last;
    }

    final void clear(byte unused) {
        if (unused > -112)
            cursor = null;
        // Detaches the head until the sentinel links to itself again.
        for (;;) {
            LinkedNode node = sentinel.next;
            if (node == sentinel)
                break;
            node.unlink(false);
        }
        ++LinkedNodeList.clearCount;
        cursor = null;
    }

    final LinkedNode peekFirst(byte unused) {
        ++LinkedNodeList.peekLastCount;
        LinkedNode last = sentinel.next;
        if (last == sentinel) {
            cursor = null;
            return null;
        }
        cursor = last.next;
        return last;
    }
}
