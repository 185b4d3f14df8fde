package unnamed;

class PaintSettings {
    static int cameraY;
}
