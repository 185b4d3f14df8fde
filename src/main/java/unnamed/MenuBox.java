package unnamed;

class MenuBox {
    // Runs the default menu entry at the position of the click that is being handled, as a click
    // on that entry of the open menu would.
    static final void runDefault(byte check) {
        ScriptBase clock = (ScriptBase) ClickQueue.queue.getFirst(65280);
        Texture3D.handleMenuAction(clock.getWidth(5), 1, DefaultEntry.entry, clock.getFlags(2));
    }
}
