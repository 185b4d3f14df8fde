package unnamed;

class LabelWidget {
    static int mapHeight;
}
