package unnamed;

class LocalPlayerState {
    static Player myPlayer;
}
