/*
 * Gathers three static helpers: creating an OpenGL renderer on a canvas, advancing a mob one step
 * along its waypoint queue, and drawing a text label at an offset rotated with the camera angle.
 * moveMob reports each step through ModeThreeState.flags and CursorState.state, which it rewrites
 * on every exit path.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Canvas;

public class RenderHelper2 extends BaseNode {

    static Config defaults = new Config(14, 0, 4, 1);
    static short[] shortTable;
    static int moveCount;
    static int drawCount;
    static int createCount;
    /** Set: the OpenGL toolkit is not offered (RenderQuality.chooseRenderQuality). */
    static boolean pendingFlush;
    protected String label;
    protected int[] buffer;

    public static void release(int i) {
        defaults = null;
        if (i == 0)
            shortTable = null;
    }

    RenderHelper2(String label, int size) {
        buffer = new int[size];
        this.label = label;
    }

    /**
     * Any failure (the native library check, loading the library, or a zero handle from gl.init)
     * throws a RuntimeException with an empty message, so the caller has to catch it; on success
     * the renderer is configured with seed ^ 0x43 before it is returned.
     */
    static final RenderContext createRenderer(int samples, int seed, ArchiveGroup archive, PixelSource source, Canvas canvas) {
        int costume;
        GlRenderer renderer;

        createCount++;
        if (!EntityUpdater2.checkNativeLibraries(80))
            throw new RuntimeException("");
        if (!GlConstants.loadLibrary(seed, "jaggl"))
            throw new RuntimeException("");
        OpenGL gl = new OpenGL();
        long canvasHandle = gl.init(canvas, 8, 8, 8, 24, 0, samples);
        if (canvasHandle == 0L) {
            throw new RuntimeException("");
        } else {
            renderer = new GlRenderer(gl, canvas, canvasHandle, source, archive, samples);
            costume = seed ^ 0x43;
            renderer.configure(costume);
            return renderer;
        }
    }

    /**
     * Advances the mob one step toward its next waypoint, the last queued entry at index
     * pathLength - 1, and pops that entry once reached; instant disables the far-distance snap and
     * the path-length speed-ups.
     */
    static final void moveMob(boolean defaultRun, Mob mob, boolean instant) {
        moveCount++;
        byte mode = -128;
        ObjectDefinition3 def = mob.getAnimationSet(mode);
        // ~x == -1 means x == 0: with no waypoints the stuck count and the reported step are
        // reset.
        if (~mob.pathLength == -1) {
            mob.stuckCount = 0;
            ModeThreeState.flags = 0;
            CursorState.state = -1;
            return;
        }
        // When animator.isActive holds and hasRemaining does not, a sequence with shadowIndex 0
        // blocks moving while steps are pending, and one with resizeMode 0 blocks it when none
        // are; each block bumps stuckCount, which later buys a faster step.
        if (mob.animator.isActive(-124) && !mob.animator.hasRemaining((byte) -77)) {
            ConfigDefinition frameConfig = mob.animator.getSequence((byte) -24);
            if (mob.pendingSteps > 0 && frameConfig.shadowIndex == 0) {
                ModeThreeState.flags = 0;
                CursorState.state = -1;
                mob.stuckCount++;
                return;
            }
            if (~mob.pendingSteps >= -1 && frameConfig.resizeMode == 0) {
                CursorState.state = -1;
                mob.stuckCount++;
                ModeThreeState.flags = 0;
                return;
            }
        }
        // Applies the same blocking test to each spot graphic whose id is not -1 and whose
        // animator hasRemaining, using the animation id of its sprite definition.
        for (int i = 0; ~mob.currentGraphics.length < ~i; i++) {
            if (~mob.currentGraphics[i].graphicId != 0 && mob.currentGraphics[i].animator.hasRemaining((byte) -77)) {
                LocationDef2 loc = ModelSlot.cache.getSprite(-121, mob.currentGraphics[i].graphicId);
                if (loc.hasSlot && ~loc.animationId != 0) {
                    ConfigDefinition frameConfig = SceneManager.currentScene.loadDefinition(loc.animationId, (byte) -95);
                    if (mob.pendingSteps > 0 && frameConfig.shadowIndex == 0) {
                        CursorState.state = -1;
                        mob.stuckCount++;
                        ModeThreeState.flags = 0;
                        return;
                    }
                    if (mob.pendingSteps <= 0 && frameConfig.resizeMode == 0) {
                        CursorState.state = -1;
                        mob.stuckCount++;
                        ModeThreeState.flags = 0;
                        return;
                    }
                }
            }
        }
        int oldX = mob.worldX;
        int oldY = mob.worldZ;
        // Waypoints are tile coordinates scaled by 512, and the size term centres the mob on its
        // footprint: tile 10 with size 1 gives 5120 + 256 = 5376.
        int destX = 512 * mob.scenePositionXQueue[-1 + mob.pathLength] - -(mob.getSize((byte) 76) * 256);
        int destY = mob.scenePositionYQueue[-1 + mob.pathLength] * 512 + 256 * mob.getSize((byte) 105);
        // Picks one of eight headings, 2048 apart, from the signs of the X and Y differences; the
        // middle branch can only see destX == oldX, and when both differences are zero no heading
        // is set.
        if (oldX < destX) {
            if (~oldY > ~destY)
                mob.setDirection((byte) -108, 10240);
            else
            if (destY < oldY)
                mob.setDirection((byte) 113, 14336);
            else
                mob.setDirection((byte) 34, 12288);
        } else
        if (destX >= oldX) {
            if (oldY >= destY) {
                if (~destY > ~oldY)
                    mob.setDirection((byte) 81, 0);
            } else {
                mob.setDirection((byte) 126, 8192);
            }
        } else
        if (~destY < ~oldY)
            mob.setDirection((byte) 78, 6144);
        else
        if (~destY > ~oldY)
            mob.setDirection((byte) -72, 2048);
        else
            mob.setDirection((byte) 66, 4096);
        byte movementType = mob.movementTypeQueue[-1 + mob.pathLength];
        // Too far from the next waypoint: snap to it instead of stepping
        if (!instant && (destX - oldX > 1024 || destX - oldX < -1024 || ~(-oldY + destY) < -1025 || ~(destY + -oldY) > 1023)) {
            mob.worldZ = destY;
            mob.worldX = destX;
            mob.setPosition(mob.targetDirection, -72, false);
            ModeThreeState.flags = 0;
            if (mob.pendingSteps > 0)
                mob.pendingSteps--;
            CursorState.state = -1;
            mob.pathLength--;
            return;
        }
        // Step size in units per call: 16 by default, raised to 24 or 32 as more waypoints queue
        // up (thresholds one higher when the run flag is set), and 8 while turning under that
        // flag.
        int stepSize = 16;
        boolean runFlag = defaultRun;
        // An ActorEntry's definition.alwaysRun replaces the defaultRun argument.
        if (mob instanceof ActorEntry)
            runFlag = ((ActorEntry) mob).definition.alwaysRun;
        if (!runFlag) {
            if (!instant && mob.pathLength > 1)
                stepSize = 24;
            if (!instant && ~mob.pathLength < -3)
                stepSize = 32;
        } else {
            if (-mob.direction.value + mob.targetDirection != 0 && mob.faceEntity == -1 && mob.rotationSpeed != 0)
                stepSize = 8;
            if (!instant && mob.pathLength > 2)
                stepSize = 24;
            if (!instant && ~mob.pathLength < -4)
                stepSize = 32;
        }
        // A blocked mob catches up: each stuck count spent gives one 32-unit step while more than
        // one waypoint is queued.
        if (mob.stuckCount > 0 && ~mob.pathLength < -2) {
            mob.stuckCount--;
            stepSize = 32;
        }
        // Movement type 0 halves the step and type 2 doubles it, so 32 becomes 64 for type 2;
        // other types keep it.
        if (~movementType != -3) {
            if (~movementType == -1)
                stepSize >>= 1;
        } else {
            stepSize <<= 1;
        }
        // Accelerate or decelerate towards the step size
        if (def.scaleValue != -1) {
            // speed is stored scaled by 512; with scaleValue 64, a mob at rest reaches speed 64,
            // whose >> 9 is 0, so the step is clamped to 1 until speed reaches 512.
            int maxSpeed = stepSize << 9;
            int temp;
            int dy;
            int v;
            // On the last waypoint d is the larger of |dx| and |dy| (~v < ~dy means v > dy),
            // scaled by 512: speed rises while speed² <= 2·scaleValue·d and speed²/2 <= d, falls
            // by scaleValue otherwise, and halves when 2·scaleValue·d is below speed².
            if (mob.pathLength == 1) {
                temp = mob.speed * mob.speed;
                v = destX - mob.worldX;
                if (~destX > ~mob.worldX)
                    v = mob.worldX - destX;
                v <<= 9;
                dy = -mob.worldZ + destY;
                if (mob.worldZ > destY)
                    dy = mob.worldZ + -destY;
                dy <<= 9;
                int minDelta = ~v < ~dy ? v : dy;
                if (minDelta * def.scaleValue * 2 >= temp) {
                    if (temp / 2 <= minDelta) {
                        if (~maxSpeed < ~mob.speed) {
                            mob.speed += def.scaleValue;
                            if (~mob.speed < ~maxSpeed)
                                mob.speed = maxSpeed;
                        }
                    } else {
                        mob.speed -= def.scaleValue;
                        if (~mob.speed > -1)
                            mob.speed = 0;
                    }
                } else {
                    mob.speed /= 2;
                }
            } else if (~maxSpeed >= ~mob.speed) {
                if (mob.speed > 0) {
                    mob.speed -= def.scaleValue;
                    if (~mob.speed > -1)
                        mob.speed = 0;
                }
            } else {
                mob.speed += def.scaleValue;
                if (maxSpeed < mob.speed)
                    mob.speed = maxSpeed;
            }
            stepSize = mob.speed >> 9;
            if (stepSize < 1)
                stepSize = 1;
        }
        // ModeThreeState.flags records this step's directions, 4 for +X, 8 for -X, 1 for +Y and 2
        // for -Y; each move is clamped so it never passes the waypoint.
        ModeThreeState.flags = 0;
        if (~destX == ~oldX && oldY == destY) {
            CursorState.state = -1;
        } else {
            if (destX > oldX) {
                mob.worldX += stepSize;
                ModeThreeState.flags |= 4;
                if (mob.worldX > destX)
                    mob.worldX = destX;
            } else
            if (destX < oldX) {
                mob.worldX -= stepSize;
                ModeThreeState.flags |= 8;
                if (destX > mob.worldX)
                    mob.worldX = destX;
            }
            // ~s <= -33 means stepSize >= 32, reported as state 2; slower steps report the
            // movement type, and a mob already on its waypoint reports -1.
            if (~stepSize <= -33)
                CursorState.state = 2;
            else
                CursorState.state = movementType;
            if (~destY >= ~oldY) {
                if (~destY > ~oldY) {
                    mob.worldZ -= stepSize;
                    ModeThreeState.flags |= 2;
                    if (~destY < ~mob.worldZ)
                        mob.worldZ = destY;
                }
            } else {
                ModeThreeState.flags |= 1;
                mob.worldZ += stepSize;
                if (~destY > ~mob.worldZ)
                    mob.worldZ = destY;
            }
        }
        // Reaching the waypoint pops it and uses up one pending step if any are left.
        if (mob.worldX == destX && ~destY == ~mob.worldZ) {
            mob.pathLength--;
            if (mob.pendingSteps > 0)
                mob.pendingSteps--;
        }
    }

    /**
     * Draws text at offset (offsetX, offsetY) rotated by the camera angle, only when the offset
     * lies within a circle of radius 10 plus half the item's larger side.
     */
    static final void drawLabel(FontRenderer renderer, String text, TextMetrics metrics, int originX, int color, int spriteHeight, boolean centered, ItemTable item, BitFlagBase flags,
                                int offsetY, int originY, int offsetX) {
        drawCount++;
        int angleIndex;
        int sinValue, cosValue;

        // Angles are masked to 0..16383; Projectile2.angleOffset is added except when
        // ModeTwoState.sizeCount is 4, which also skips the zoom scaling below.
        if (ModeTwoState.sizeCount == 4)
            angleIndex = (int) ValueSource.sampleRate & 0x3fff;
        else
            angleIndex = (int) ValueSource.sampleRate - -Projectile2.angleOffset & 0x3fff;
        int radius = 10 + Math.max(item.width / 2, item.height / 2);
        if (centered)
            drawLabel(null, null, null, -66, 108, -17, true, null, null, -31, 37, -11);
        // ~a <= ~b means a >= b, so the offset's squared length must not exceed radius²: an item
        // 40 by 20 gives radius 30, and offset (18, 24), length 30, passes.
        if (~(radius * radius) <= ~(offsetY * offsetY + offsetX * offsetX)) {
            sinValue = NodeCache.sinTable[angleIndex];
            cosValue = NodeCache.cosTable[angleIndex];
            if (ModeTwoState.sizeCount != 4) {
                // Shrinks sin and cos by 256/(256 + cycleCount); a cycleCount of 256 halves them.
                sinValue = sinValue * 256 / (256 + TargetBlock.cycleCount);
                cosValue = cosValue * 256 / (TargetBlock.cycleCount - -256);
            }
            // Rotates the offset by the angle; the >> 14 removes the tables' fixed-point scale.
            int rotX = cosValue * offsetX + offsetY * sinValue >> 14;
            int rotY = -(offsetX * sinValue) + offsetY * cosValue >> 14;
            int lineWidth = metrics.maxLineWidth(null, 0, text, 100);
            int left = rotX - lineWidth / 2;
            int textHeight = metrics.textHeight(100, 0, text, null, (byte) -35);
            // The text's left edge must lie within ±item.width and rotY within ±item.height; it is
            // drawn with its left edge at originX + item.width/2 + left and y = originY -
            // spriteHeight - textHeight + item.height/2 - rotY.
            if (left >= -item.width && ~item.width <= ~left && rotY >= -item.height && ~item.height <= ~rotY)
                renderer.drawText(originY, null, color, text, flags, null, -rotY + (item.height / 2 + (originY + -spriteHeight + -textHeight)), 0, 101, originX, 1, item.width / 2 + (left - -originX), 0, 0,
                        lineWidth, 50);
        }
    }
}
