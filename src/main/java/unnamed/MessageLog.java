package unnamed;

class MessageLog {
    // The last 100 message ids, written in a ring at MessageCursor.index, so a repeated id can be
    // dropped.
    static long[] recentIds = new long[100];

    // Adds a game message of the given type, with no sender, to the chat box.
    static final void add(int check, String text, int type) {
        ChatEntry.addEntry("", "", -1, text, null, false, 0, "", type);
    }
}
