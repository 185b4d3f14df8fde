/*
 * Draws the menu and repositions the map each frame, reading nearly all inputs from static fields
 * of other classes. drawMinimap lays out a title and 16-pixel rows, picking a flat entry list or
 * grouped entries by NetworkProcessor.pendingFlush, then marks drawn areas through
 * PanelHeight.invalidate. refreshMap chooses a tile for Model.drawTile, then runs a fixed chain of
 * update, render, initialise and flush calls. pendingCount serves MenuSearch.loadMusic as its
 * stage counter.
 */
package unnamed;

/**
 * Menu drawing and map refresh helpers.
 *
 * <p>{@link #drawMinimap} draws the menu entries and, when present, the open sub-menu.
 * {@link #randomPowerOfTwo} returns a random value that is uniform on a log2 scale.
 * {@link #refreshMap} repositions the map and runs the per-frame updates.
 */
public class MinimapRenderer {

    static int[] offsets = new int[5];
    static NodeList2 minimapCache = new NodeList2();
    static int pendingCount = 0;

    static int randomCalls;
    static int drawCalls;
    static int resetCode;
    static int callCount;

    /**
     * Returns a random integer between {@code n} and {@code maxExclusive}, uniform on the log2 axis.
     */
    static final int randomPowerOfTwo(int n, int type, int maxExclusive) {
        if (type != 26817)
            resetCode = -44;
        randomCalls++;
        // Both bounds must be positive for finite logarithms. Example: n 2 and maxExclusive 32
        // give exponents 1 and 5, so 2 is raised to a uniform value in [1, 5), and after adding
        // 0.5 and truncating the result lies from 2 to 32.
        double logMax = Math.log(maxExclusive) / Math.log(2.0D);
        double logMin = Math.log(n) / Math.log(2.0D);
        return (int) (0.5D + Math.pow(2.0D, logMin + Math.random() * (-logMin + logMax)));
    }

    public static void reset(int check) {
        minimapCache = null;
        offsets = null;
        // Any other check nulls the fields and repeats once with 31, which ends the recursion.
        if (check != 31)
            reset(31);
    }

    /**
     * Draws the menu entries, and the open sub-menu if there is one, onto the context.
     */
    static final void drawMinimap(RenderContext context, byte flag) {
        drawCalls++;
        int offsetX = 0;
        int offsetY = 0;
        // The jitter offsets move the main menu only; the sub-menu is drawn at its own position.
        if (ArchiveCache3.disabled) {
            offsetX = MenuJitter.offset(-89);
            offsetY = PanelHeight.offset(256);
        }
        int colour = -10660793;
        // MenuArea.x - -offsetX equals MenuArea.x + offsetX; the same double negation appears in
        // other coordinates.
        FrameDrawer.drawFrame(client.menuY + offsetY, true, MenuArea.x - -offsetX, SettingsUpdater.passCount, colour, context, -16777216, ResourceLoader.resetCode);
        // A flag from -69 to -7 makes (-38 - flag) / 32 zero and throws ArithmeticException.
        int check = 110 % ((-38 - flag) / 32);
        // The title sits 14 pixels below the frame top; entries start 31 pixels below it, 16
        // pixels apart.
        PlayerEntity.sceneState.drawString(MenuArea.x - -offsetX + 3, client.menuY - (-offsetY - 14), LocalizedText.menuTitle.get(CircleRenderer.clipCount), -1, 1, colour);
        int mouseX = Mouse.instance.getClickX((byte) -17) - -offsetX;
        int mouseY = Mouse.instance.getClickY(true) - -offsetY;
        if (!NetworkProcessor.pendingFlush) {
            int row = 0;
            for (SceneHolder entry = (SceneHolder) MapRenderer2.font.getFirst(65280); entry != null; entry = (SceneHolder) MapRenderer2.font.next(16776960)) {
                // Rows count up from the bottom: with ChatFlags.mode 3 the first entry is at menuY
                // + offsetY + 63, the next at +47, the third at +31.
                int entryY = (ChatFlags.mode + (-1 - row)) * 16 + (offsetY + (client.menuY + 31));
                row++;
                ItemTable.drawEntry(context, ResourceLoader.resetCode, SettingsUpdater.passCount, client.menuY + offsetY, entryY, -256, entry, -1, mouseY, offsetX + MenuArea.x, mouseX, -4392);
            }
        } else {
            int row = 0;
            for (NodeCache2 group = (NodeCache2) MenuGroupList.groups.prevNode(13); group != null; group = (NodeCache2) MenuGroupList.groups.nextNode(0)) {
                int entryY = offsetY + client.menuY + (31 + row * 16);
                // A group with exactly one node is drawn as an ordinary entry using that node;
                // larger groups go through ModelLabels.drawLabelText.
                if (group.nodeCount != 1) {
                    ModelLabels.drawLabelText(mouseY, ResourceLoader.resetCode, entryY, -9330, -256, context, mouseX, -1, client.menuY + offsetY, offsetX + MenuArea.x, SettingsUpdater.passCount, group);
                } else {
                    ItemTable.drawEntry(context, ResourceLoader.resetCode, SettingsUpdater.passCount, client.menuY + offsetY, entryY, -256, (SceneHolder) group.nodeList.sentinel.nextSecondary, -1, mouseY, offsetX + MenuArea.x, mouseX, -4392);
                }
                row++;
            }
            // The open sub-menu gets its own frame, title and rows with the same 14 and 31 pixel
            // layout, and its area is invalidated separately.
            if (OpcodeDispatcher.activeSource != null) {
                FrameDrawer.drawFrame(ModelData4.pendingFlag, true, ItemContainer.subMenuX, SceneManager.sceneIndex, colour, context, -16777216, BaseMaterial.subMenuWidth);
                int subRow = 0;
                PlayerEntity.sceneState.drawString(ItemContainer.subMenuX + 3, ModelData4.pendingFlag + 14, OpcodeDispatcher.activeSource.label, -1, 1, colour);
                for (SceneHolder entry = (SceneHolder) OpcodeDispatcher.activeSource.nodeList.prevNode(13); entry != null; entry = (SceneHolder) OpcodeDispatcher.activeSource.nodeList.nextNode(0)) {
                    int entryY = subRow * 16 + ModelData4.pendingFlag + 31;
                    subRow++;
                    ItemTable.drawEntry(context, BaseMaterial.subMenuWidth, SceneManager.sceneIndex, ModelData4.pendingFlag, entryY, -256, entry, -1, mouseY, ItemContainer.subMenuX, mouseX, -4392);
                }
                PanelHeight.invalidate(ItemContainer.subMenuX, ModelData4.pendingFlag, BaseMaterial.subMenuWidth, SceneManager.sceneIndex, -107);
            }
        }
        PanelHeight.invalidate(offsetX + MenuArea.x, offsetY + client.menuY, ResourceLoader.resetCode, SettingsUpdater.passCount, -123);
    }

    /** Per-frame map position update. */
    static final void refreshMap(boolean flush) {
        callCount++;
        // The player-position branch runs only when both checks reject Config.currentState.
        if (!Cp1252Codec.isSupportedFormat(Config.currentState, -5) && !ModelRenderer.checkCode((byte) -61, Config.currentState)) {
            int tileX = EventUtil.myPlayer.scenePositionXQueue[0] >> 3;
            int tileY = EventUtil.myPlayer.scenePositionYQueue[0] >> 3;
            // In range means from 0 up to, but excluding, ModelBuffer.offsetX >> 3 and
            // EntityNode.sizeY >> 3; otherwise the tile comes from those sizes shifted by 4, with
            // 0 in place of ThrowingOutputStream.maxCount.
            if (0 <= tileX && ModelBuffer.offsetX >> 3 > tileX && 0 <= tileY && EntityNode.sizeY >> 3 > tileY) {
                Model.drawTile(ThrowingOutputStream.maxCount, (byte) 8, tileX, tileY);
            } else {
                Model.drawTile(0, (byte) 8, ModelBuffer.offsetX >> 4, EntityNode.sizeY >> 4);
            }
        } else {
            // Both coordinates here are shifted right by 12.
            Model.drawTile(ThrowingOutputStream.maxCount, (byte) 8, EntityState.lastMode >> 12, CameraState.cameraX >> 12);
        }
        // These four calls run in this order after the tile is drawn; flush passes straight to
        // ResourceCache4.flush.
        Resolver.update((byte) 5);
        RenderHelper.renderFrame(-97);
        Crc32.initialise(-21619);
        ResourceCache4.flush(flush);
    }

}
