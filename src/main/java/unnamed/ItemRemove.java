package unnamed;

class ItemRemove {
    static PacketHelper packet = Texture2D2.sampleBuffer;
}
