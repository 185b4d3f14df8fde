package unnamed;

class MessageRouter {
    // Hands a typed message from the server to the chat box; messages that are not quick chat
    // carry no phrase id.
    static final void route(String message, String name, int check, int flags, String senderName, String displayName, int type) {
        ChatEntry.addEntry(displayName, name, -1, message, null, false, flags, senderName, type);
    }
}
