package unnamed;

class LevelMarker {
    static int otherLevelSprite;
}
