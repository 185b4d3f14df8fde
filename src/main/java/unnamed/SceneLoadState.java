/*
 * Registers scene objects on tiles and pushes each onto one of three render queues, chosen per
 * object. Non-interactive objects go to PixelFormatCodes.queues, interactive ready ones go to
 * Renderer3.queues, and interactive ones not yet ready go to NodeIterator.pendingTasks, which also
 * sets StateInitializer.enabled. Each queue array has two heads: index 1 while EntityArray.entries
 * is the same array as MapRenderer2.sprites, and index 0 otherwise. The class's own state is kept
 * within 0 to 2 and forced to 2 when the context style is the default theme.
 */
package unnamed;

public class SceneLoadState extends RenderPass {
    static int tickCount;
    static int cycleCount;
    static int validateCount;
    static int dCounter;
    static int flagReadCount;
    static int setCount;
    static boolean pendingFlag = false;
    static int supportCount;
    static int refreshCount;
    static int defaultCount;

    // Attaches both objects to the tile and pushes each onto the render queue matching its kind.
    static final void addLinkedObjects(int level, int x, int y, SceneTile primary, SceneTile secondary) {
        TextureBuilder tile = AppearanceBlock.getTileEntry(level, x, y);
        // When the tile lookup returns null, nothing is stored or queued. primary must be
        // non-null, while secondary is optional.
        if (tile != null) {
            tile.palette = primary;
            tile.pixelData = secondary;
            // This compares array identity, not contents, so the mode is 1 only when both fields
            // refer to one array.
            int mode = EntityArray.entries == MapRenderer2.sprites ? 1 : 0;
            if (primary.isInteractive((byte) 91)) {
                if (primary.isReady(0)) {
                    // Each queue is a singly linked list through anAnimable5941 with a push at the
                    // head, so the object added last is visited first.
                    primary.anAnimable5941 = Renderer3.queues[mode];
                    Renderer3.queues[mode] = primary;
                } else {
                    primary.anAnimable5941 = NodeIterator.pendingTasks[mode];
                    NodeIterator.pendingTasks[mode] = primary;
                    StateInitializer.enabled = true;
                }
            } else {
                primary.anAnimable5941 = PixelFormatCodes.queues[mode];
                PixelFormatCodes.queues[mode] = primary;
            }

            if (secondary != null) {
                if (secondary.isInteractive((byte) 84)) {
                    if (secondary.isReady(0)) {
                        secondary.anAnimable5941 = Renderer3.queues[mode];
                        Renderer3.queues[mode] = secondary;
                    } else {
                        secondary.anAnimable5941 = NodeIterator.pendingTasks[mode];
                        NodeIterator.pendingTasks[mode] = secondary;
                        StateInitializer.enabled = true;
                    }
                } else {
                    secondary.anAnimable5941 = PixelFormatCodes.queues[mode];
                    PixelFormatCodes.queues[mode] = secondary;
                }
            }
        }
    }

    // The tile's wall decorations (secondary, the second of a type 8, may be null) and its ground
    // decoration, each pushed onto its queue as addLinkedObjects pushes walls.
    static final void addWallDecorations(int level, int x, int y, SceneEntity5 primary, SceneEntity5 secondary) {
        TextureBuilder tile = AppearanceBlock.getTileEntry(level, x, y);
        if (tile != null) {
            tile.sprite = primary;
            tile.mask = secondary;
            queue(primary);
            if (secondary != null) {
                queue(secondary);
            }
        }
    }

    static final void addGroundDecoration(int level, int x, int y, SceneLocation decoration) {
        TextureBuilder tile = AppearanceBlock.getTileEntry(level, x, y);
        if (tile != null) {
            tile.colorTable = decoration;
            queue(decoration);
        }
    }

    private static void queue(Actor entity) {
        int mode = EntityArray.entries == MapRenderer2.sprites ? 1 : 0;
        // isReady is asked only of interactive objects; the push order matches addLinkedObjects.
        if (!entity.isInteractive((byte) 91)) {
            entity.anAnimable5941 = PixelFormatCodes.queues[mode];
            PixelFormatCodes.queues[mode] = entity;
        } else if (entity.isReady(0)) {
            entity.anAnimable5941 = Renderer3.queues[mode];
            Renderer3.queues[mode] = entity;
        } else {
            entity.anAnimable5941 = NodeIterator.pendingTasks[mode];
            NodeIterator.pendingTasks[mode] = entity;
            StateInitializer.enabled = true;
        }
    }

    static final void refreshSceneState(boolean enable) {
        refreshCount++;
        WidgetPanel.pool.setRetain(enable);
    }

    SceneLoadState(int id, RankCompare rank) {
        super(id, rank);
    }

    SceneLoadState(RankCompare rank) {
        super(rank);
    }

    final int getStateFlag(boolean enable) {
        flagReadCount++;
        if (enable) {
            // With true the state is validated first. -112 is below -35, so this call does not set
            // pendingFlag.
            validate((byte) -112);
        }
        return stateValue;
    }

    @Override
    final void validate(byte b) {
        validateCount++;

        // The style is compared by reference to defaultTheme. The range check after it then keeps
        // 2, while other values outside 0 to 2 become 1.
        if (context.getStyle(3) == Texture1D.defaultTheme) {
            stateValue = 2;
        }

        if (~stateValue > -1 || ~stateValue < -3) {
            stateValue = getDefaultValue(0);
        }

        if (b >= -35)
            pendingFlag = true;
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        // Any byte other than 54 raises pendingFlag; the result is 1 either way.
        if (b != 54)
            pendingFlag = true;
        supportCount++;
        return 1;
    }

    @Override
    final void setValue(boolean enable, int value) {
        // A true flag leaves both the state and setCount untouched.
        if (!enable) {
            stateValue = value;
            setCount++;
        }
    }

    @Override
    final int getDefaultValue(int i) {
        defaultCount++;
        // A nonzero index re-validates with 102, which sets pendingFlag. validate only calls back
        // with index 0, so the two methods never loop.
        if (i != 0)
            validate((byte) 102);
        return 1;
    }
}
