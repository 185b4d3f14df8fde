package unnamed;

class MusicPlayer {
    static MidiSynthesizer shared;
}
