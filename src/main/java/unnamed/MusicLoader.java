package unnamed;

class MusicLoader {
    static SampleLoader chatHandler;
}
