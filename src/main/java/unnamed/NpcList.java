package unnamed;

class NpcList {
    static RenderQuality[] entries = CameraController.pool;
}
