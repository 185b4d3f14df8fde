package unnamed;

class Keyboard {
    static RenderStateBase instance;
}
