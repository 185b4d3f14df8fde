package unnamed;

// Told when a new synthesizer has taken over the music, once a track is loaded.
abstract class MusicListener {
    static MusicListener listener;

    abstract void synthesizerChanged(int check, MidiSynthesizer synthesizer);
}
