package unnamed;

class MinimapIcons {
    static ShapeRenderer[] sprites;
    /** The minimap icon the server last set (PacketBuffer's icon packet): its type (the hint slot whose target it marks, Minimap.drawMinimap) and index (the map marker's sprite), -1 both for none. */
    static int iconType = -1;
    static int iconIndex = -1;

    /** Keeps the icon the packet names; type 255 on the wire arrives here as -1 with index -1 (cleared). */
    static final void set(int index, int type, byte guard) {
        iconIndex = index;
        iconType = type;
    }
}
