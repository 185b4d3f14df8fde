package unnamed;

class LobbyState {
    static SizeClass childFlagsPacket = FlagHolder.cacheTable;
    /** The connection the client was on when the server sent it to another world (PacketBuffer). */
    static Connection world;
}
