package unnamed;

class MessageHub {
    static LinkedNodeList sink = new LinkedNodeList();
}
