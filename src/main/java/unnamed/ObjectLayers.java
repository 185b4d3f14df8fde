package unnamed;

class ObjectLayers {
    /**
     * The scene layer of each location type, as SceneBuilder2.addLocation files them and
     * PacketBuffer.updateLocationInfo reads them: 0 walls (0-3), 1 wall decorations (4-8), 2
     * scenery and roofs (9-21), 3 ground decorations (22).
     */
    static int[] layerForType = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
}
