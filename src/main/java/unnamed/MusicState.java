package unnamed;

class MusicState {
    static TextureLoader3 sceneState;
}
