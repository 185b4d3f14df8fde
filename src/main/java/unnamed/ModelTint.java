package unnamed;

class ModelTint {
    static SizeClass regionUpdatePacket;
}
