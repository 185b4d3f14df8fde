/*
 * Sets up shared option and cache state. scaleVolume rescales the low 7 bits of a packed setting.
 * initCaches writes default values into the option slots of RenderPasses.state. readConfig decodes
 * a ShapeRamp from a buffer, and clearCaches drops the static layers and cache.
 */
package unnamed;

class StateInitializer extends GameBootstrap {

    static int drawCount;

    static int volumeCount;

    static boolean enabled = true;

    static SceneHolder cache;

    static LocationTable[] layers;

    static int initCount;

    static final int scaleVolume(int level, int offset, int settings) {
        volumeCount++;

        // A settings value of -1 is answered with the fixed 12345678 rather than scaled.
        if(settings == -1) {
            return 12345678;
        } else {
            // The low 7 bits are scaled by level/128 and clamped to 2..126; bits 7 to 15 pass
            // through and higher bits are dropped. For level 64 and settings 484 (high part 384,
            // low part 100), 6400 >> 7 gives 50, so the result is 434.
            int levelA = level * (0x7f & settings) >> 7;

            if(levelA >= 2) {
                // ~x < -127 means x > 126.
                if(~levelA < -127) {
                    levelA = 126;
                }
            } else {
                levelA = 2;
            }

            if(offset != -14042) {
                enabled = false;
            }

            return levelA + (settings & 0xff80);
        }
    }

    /**
     * Clearing char tables, resetting Flags2, marking the whole screen for redraw and setting ReadyFlag.ready
     * all come after every slot is set.
     */
    static final void initCaches(byte z) {
        // The second argument is 1 for the first six options, 0 for the next fourteen, and 2 for
        // sceneState and cpuUsage.
        RenderPasses.state.set(82, 1, RenderPasses.state.brightness);
        drawCount++;
        RenderPasses.state.set(28, 1, RenderPasses.state.flickering);
        RenderPasses.state.set(61, 1, RenderPasses.state.groundDecoration);
        RenderPasses.state.set(28, 1, RenderPasses.state.textures);
        RenderPasses.state.set(98, 1, RenderPasses.state.lightDetail);
        RenderPasses.state.set(22, 1, RenderPasses.state.waterDetail);
        RenderPasses.state.set(103, 0, RenderPasses.state.fog);
        RenderPasses.state.set(65, 0, RenderPasses.state.antiAliasing);
        RenderPasses.state.set(19, 0, RenderPasses.state.particles);
        RenderPasses.state.set(119, 0, RenderPasses.state.shadows);
        RenderPasses.state.set(76, 0, RenderPasses.state.sceneryShadows);
        RenderPasses.state.set(71, 0, RenderPasses.state.groundBlending);

        if(z >= -91) {
            readConfig((byte) 82, null);
        }

        RenderPasses.state.set(39, 0, RenderPasses.state.characterShadows);
        RenderPasses.state.set(78, 0, RenderPasses.state.idleAnimations);
        RenderPasses.state.set(115, 0, RenderPasses.state.bloom);
        RenderPasses.state.set(106, 0, RenderPasses.state.buildArea);
        RenderPasses.state.set(66, 0, RenderPasses.state.skyboxes);
        RenderPasses.state.set(119, 0, RenderPasses.state.hdr);
        RenderPasses.state.set(124, 0, RenderPasses.state.customCursors);
        RenderPasses.state.set(82, 0, RenderPasses.state.removeRoofs);
        CharTable.reset((byte) 125);
        RenderPasses.state.set(121, 2, RenderPasses.state.sceneState);
        RenderPasses.state.set(105, 2, RenderPasses.state.cpuUsage);
        Flags2.reset(0);
        ModeOneState.resetFlags(-109);
        ReadyFlag.ready = true;
    }

    static final ShapeRamp readConfig(byte z, ByteBuffer buffer) {
        initCount++;

        int bonus = 33 / ((-52 - z) / 45);

        // Java evaluates arguments left to right, so the stream order is four unsigned shorts, two
        // signed bytes, then one unsigned byte. Reordering the arguments would change the format
        // read.
        return new ShapeRamp(buffer.readUnsignedShort(),
                             buffer.readUnsignedShort(),
                             buffer.readUnsignedShort(),
                             buffer.readUnsignedShort(),
                             buffer.readByte(),
                             buffer.readByte(),
                             buffer.readUnsignedByte());
    }

    public static void clearCaches(int z) {
        // Only a z of -11840 clears anything.
        if(z == -11840) {
            layers = null;
            cache = null;
        }
    }
}
