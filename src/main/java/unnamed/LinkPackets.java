package unnamed;

class LinkPackets {
    static SizeClass linkPacket = AppletToneSynth.colorTable;
}
