package unnamed;

class LocalPlayerHolder {
    static Player myPlayer;
}
