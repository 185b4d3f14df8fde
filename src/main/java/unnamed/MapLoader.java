package unnamed;

class MapLoader {
    static SizeClass tileResetPacket;
}
