package unnamed;

// Something that holds a mob and can place it, as SceneLinkReader.applyToScene uses it.
interface MobHolder {
    void setPosition(int x, byte check, int mode, int y);

    Mob getMob(int check);
}
