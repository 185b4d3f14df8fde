package unnamed;

class LobbyState {
    static SizeClass childFlagsPacket;
}
