/*
 * GameLoader subclass whose static drawFrame updates loadedScene with the scene id XOR 0x2890 and,
 * if draw is set, renders it through Renderer.render using globals from other classes.
 */
package unnamed;

public class Scene extends GameLoader {
    static int sceneCount = 0;
    static ArchiveGroup gpu;
    static int frameCount;
    static int version = 1405;
    protected int sceneId;

    Scene(Actor actor) {
        super(actor, false);
    }

    public static void resetStatics(byte mode) {
        gpu = null;
        if (mode >= -85) {
            sceneCount = -80;
        }
    }

    static final void drawFrame(boolean draw, int sceneId, MidiSynthesizer synth) {
        ++frameCount;
        loadedScene.update(sceneId ^ 0x2890, synth);
        if (draw) {
            Renderer.render(loadedScene, SceneEntity3.pendingRequest, ArrayRecycler.pool, Viewport.outputStream, sceneId + 311506859, synth);
        }

        // Any id other than 1405 also nulls gpu and sets sceneCount to -80, since 54 passes the
        // mode check.
        if (sceneId != 1405) {
            resetStatics((byte) 54);
        }

    }
}
