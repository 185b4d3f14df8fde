package unnamed;

class MessageCursor {
    static int index;
}
