package unnamed;

class MusicLoader {
    static TextureLoader3 chatHandler;
}
