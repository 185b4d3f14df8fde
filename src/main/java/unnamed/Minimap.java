package unnamed;

public class Minimap extends BaseMaterial {

    static int minimapCount = -1;
    static int dotCount = -1;
    static int lastIndex = -1;
    protected short[][] heights;
    protected double scale;

    /**
     * Draws only for type 124 and offsets within radiusSquared. Inside the inscribed circle the
     * icon is drawn in place; otherwise it is pinned 10 pixels inside the edge along its bearing.
     */
    static final void drawMinimapDot(int offsetX, int x, byte type, long radiusSquared, BitFlagBase boundClip, int iconIndex, int y, int offsetY, ItemTable region) {
        if (type == 124) {
            int distanceSquared = offsetX * offsetX + offsetY * offsetY;
            if (distanceSquared <= radiusSquared) {
                // Half the smaller side, e.g. 150x120 gives 60.
                int circleRadius = Math.min(region.width / 2, region.height / 2);

                if (distanceSquared <= circleRadius * circleRadius) {
                    ServerState.drawSprite((byte) -116, y, boundClip, SpriteLoader.sprites[iconIndex], offsetY, offsetX, region, x);
                } else {
                    int angle = circleRadius - 10;
                    int rotationAngle;

                    if (ModeTwoState.sizeCount == 4) {
                        // The mask keeps the angle in 0..16383.
                        rotationAngle = (int) ValueSource.sampleRate & 16383;
                    } else {
                        rotationAngle = Projectile2.angleOffset + (int) ValueSource.sampleRate & 16383;
                    }

                    int sinAngle = NodeCache.sinTable[rotationAngle];
                    int cosAngle = NodeCache.cosTable[rotationAngle];

                    if (ModeTwoState.sizeCount != 4) {
                        // Scales both by 256/(cycleCount+256), so a cycleCount of 256 halves them.
                        cosAngle = cosAngle * 256 / (TargetBlock.cycleCount + 256);
                        sinAngle = sinAngle * 256 / (TargetBlock.cycleCount + 256);
                    }

                    // atan2 depends only on the ratio, so the >> 14 shifts and the scaling change
                    // the bearing only through rounding.
                    double rotation = Math.atan2(cosAngle * offsetX + sinAngle * offsetY >> 14, -(offsetX * sinAngle) + cosAngle * offsetY >> 14);

                    int xOffset = (int) (angle * Math.sin(rotation));
                    int yOffset = (int) (angle * Math.cos(rotation));

                    float drawX = x + region.width / 2.0F + xOffset;
                    float drawY = y + region.height / 2.0F - yOffset;

                    float scale = 4096;
                    // Converts radians to 0..65535 units, negated, so π/2 gives -16383.
                    int angleIndex = (int) (-rotation / 6.283185307179586 * 65535.0);

                    UiState.sprites[iconIndex].drawRotated(drawX, drawY, (int) scale, angleIndex);
                }
            }
        }
    }

    /**
     * Content type 3, the minimap (ComponentRenderer): the map image SceneRenderer2.renderRegion
     * makes (ClockBase.packetBuffer, 4 pixels a tile, the window's bottom left tile at (48, 464))
     * turned and scaled as ServerState.drawSprite places its markers, the local player at the
     * widget's centre, through the mask of the widget's sprite; the local player a white dot at
     * the centre. A minimap state of 3 or more blacks it out, as the compass. The widget, once
     * drawn, is what PlaneTracker.checkPlane waits for to have the map image made.
     */
    static final void drawMinimap(ItemTable widget, int x, int y) {
        GrandExchangeObject.current = widget;
        SceneSprite mask = widget.getSprite(CacheUtil.streamBuffer, 0);
        if (mask == null) {
            return;
        }
        if (LocationEntity.lastMode >= 3) {
            CacheUtil.streamBuffer.A(-16777216, mask.frameSource, x, y);
            return;
        }
        if (ClockBase.packetBuffer == null) {
            return;
        }
        int angle = ModeTwoState.sizeCount == 4 ? 0x3fff & (int) ValueSource.sampleRate : 0x3fff & (int) ValueSource.sampleRate + Projectile2.angleOffset;
        float sin = NodeCache.sinTable[angle] / 16384.0F;
        float cos = NodeCache.cosTable[angle] / 16384.0F;
        if (ModeTwoState.sizeCount != 4) {
            sin = sin * 256 / (256 + TargetBlock.cycleCount);
            cos = cos * 256 / (256 + TargetBlock.cycleCount);
        }
        int px = 48 + (EventUtil.myPlayer.worldX >> 7) - 4 * ((ModelBuffer.offsetX - 104) / 2);
        int py = 464 - (EventUtil.myPlayer.worldZ >> 7) + 4 * ((EntityNode.viewHeight - 104) / 2);
        float cx = x + widget.width / 2.0F;
        float cy = y + widget.height / 2.0F;
        // An image point ox east and oy north of the player lands at (cx + cos ox + sin oy, cy - cos oy + sin ox): the top left,
        // top right and bottom left corners.
        ClockBase.packetBuffer.drawMaskedQuad(cx - cos * px + sin * py, cy - cos * py - sin * px, cx + cos * (512 - px) + sin * py,
                cy - cos * py + sin * (512 - px), cx - cos * px + sin * (py - 512), cy - cos * (py - 512) - sin * px, 0, mask.frameSource, x, y);
        CacheUtil.streamBuffer.aa((int) cx - 1, (int) cy - 1, 3, 3, -1, 0);
        // The minimap icon the server set (MinimapIcons): map marker iconIndex on what hint slot
        // iconType marks, wherever it is in the scene (pinned to the edge past the circle).
        HintIcon hint = MinimapIcons.iconType >= 0 && MinimapIcons.iconType < HintIcons.icons.length ? HintIcons.icons[MinimapIcons.iconType] : null;
        Mob mob = hint == null ? null : OverlayMarks.target(hint);
        if (hint != null && (hint.type == 2 || mob != null)) {
            int offsetX = (hint.type == 2 ? hint.offsetX : mob.worldX) - EventUtil.myPlayer.worldX >> 7;
            int offsetY = (hint.type == 2 ? hint.offsetY : mob.worldZ) - EventUtil.myPlayer.worldZ >> 7;
            drawMinimapDot(offsetX, x, (byte) 124, Long.MAX_VALUE, mask.frameSource, MinimapIcons.iconIndex, y, offsetY, widget);
        }
    }

    static final SceneEntity5 getLocation(int height, int tileX, int tileY) {
        TextureBuilder tile = Display.tiles[height][tileX][tileY];
        if (tile == null) {
            return null;
        }
        return tile.sprite;
    }

    Minimap(short[][] heights, double scale) {
        this.scale = scale;
        this.heights = heights;
    }

    final long getSize(boolean all) {
        if (all)
            return -33L;
        else {
            return ((long) this.heights.length << 32) | (this.heights[0].length);
        }
    }
}
