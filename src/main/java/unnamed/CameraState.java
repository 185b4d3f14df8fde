/*
 * Holds per-instance camera and scene fields, plus static helpers that hand objects to other
 * classes' statics. updateCamera measures cycles since ClanChatBlock.initFlag. From 100 cycles on
 * it only resets three shared fields. Before that it positions the camera at a distance taken from
 * the largest of several sources, then eases five shared values toward their base values.
 * clearState, setStore and updateCamera each bump their own static call counter.
 */
package unnamed;

public class CameraState extends BaseNode {

  protected int offsetX;
  protected int heightLevel;
  protected int maxY;
  protected int windLevel;
  protected int maxX;
  protected int stateFlags;
  static int spareCount;
  protected int lightLevel;
  protected int zoom;
  protected int speedY;
  protected int offsetY;
  protected int targetX;
  protected Model2 listener;
  protected int fogLevel;
  static int setStoreCalls;
  protected ModelHolder mapRegion;
  protected TransformableBlock trackedNode;
  protected TerrainRenderer linkedSource;
  protected int angle;
  protected int targetY;
  protected int minY;
  protected int speedX;
  protected int panLevel;
  static int clearCalls;
  static int updateCalls;
  static int cameraX;
  static int bCount;
  static String label = "";

  CameraState() {}

  public static void resetLabel(byte unused) {
    label = null;
  }

  /**
   * Drops the four object references this instance holds and leaves its int fields as they are.
   */
  final void clearState(int unused) {
    this.listener = null;
    ++clearCalls;
    this.linkedSource = null;
    this.trackedNode = null;
    this.mapRegion = null;
  }

  /**
   * Publishes store as TextEncoder.cachedRenderer; a check of -127 or more also clears label.
   */
  static final void setStore(ArchiveGroup store, int check) {
    if(check >= -127) {
      label = null;
    }

    ++setStoreCalls;
    TextEncoder.cachedRenderer = store;
  }

  /** The font PixelBuffer3 hands over after a map load (null in view mode 0); nothing reads it yet. */
  static FontRenderer source;

  static final void setSource(FontRenderer font) {
    source = font;
  }

  static final void setHandler(EventHandler handler) {
    EventDispatch.handler = handler;
  }

  static final void updateCamera(int speed, boolean skip) {
    ++updateCalls;
    int elapsed = ClientTime.cycle - ClanChatBlock.initFlag;
    if(!skip) {
      // From 100 cycles on no easing happens; these three fields are simply set on every call.
      if(elapsed >= 100) {
        MapRenderer2.mode = -1;
        ItemContainer.selectedIndex = -1;
        ModeTwoState.sizeCount = 1;
      } else {
        // The distance is the largest of the scale, intensity >> 8 and, when slot 4 is enabled,
        // table[4] + 128; for example, scale 500 and intensity 153600 give 600.
        int distance = (int)PacketHelper.scale;
        if(BlendOff.intensity >> 8 > distance) {
          distance = BlendOff.intensity >> 8;
        }

        if(CameraShake.enabled[4] && 128 + ObjectEntity.table[4] > distance) {
          distance = ObjectEntity.table[4] - -128;
        }

        // + binds before &, so the sum is wrapped into 0..16383.
        int yaw = ClientState3.cameraYaw + (int)ValueSource.sampleRate & 16383;
        // The second argument grows with distance: 600 gives (75 * 3 + 600) << 2 = 3300. The last
        // is sampleTile at the player's worldX and worldZ, minus 200.
        CameraController.position(distance, (distance >> 3) * 3 + 600 << 2, speed, 127, ErrorReporter.renderX, yaw, ItemTable.renderY, TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, EventUtil.myPlayer.worldZ, EventUtil.myPlayer.worldX) - 200);
        // Each value moves between its computed target and its current value by a cubic factor of the elapsed time.
        float blend = 1.0F - (float)((100 - elapsed) * (100 - elapsed) * (100 - elapsed)) / 1000000.0F;
        // At elapsed 0 the blend is 0 and each value snaps to its base; at 50 it is 0.875, so a
        // gap of 800 from the base shrinks to 700 on that call.
        EntityState.lastMode = (int)((float)PerlinNoise.initCount + (float)(EntityState.lastMode - PerlinNoise.initCount) * blend);
        CameraPose.height = (int)(blend * (float)(CameraPose.height - BoxBlurEffect.targetPitch) + (float)BoxBlurEffect.targetPitch);
        cameraX = (int)((float)FixedFunctionPass.toggleCount + blend * (float)(cameraX - FixedFunctionPass.toggleCount));
        IntPair.pendingCount = (int)((float)ScheduleQueue.flagCount + (float)(IntPair.pendingCount - ScheduleQueue.flagCount) * blend);
        int yawDelta = TileRenderer2.spareE - Buffer.targetYaw;
        // Takes the shorter way round the circle.
        if(yawDelta > 8192) {
          yawDelta -= 16384;
        } else if(yawDelta < -8192) {
          yawDelta += 16384;
        }

        // Example: spareE 16000 and targetYaw 100 give a delta of 15900, wrapped to -484; at blend
        // 0.5 the sum is -142, and the mask turns it into 16242.
        TileRenderer2.spareE = (int)(blend * (float)yawDelta + (float)Buffer.targetYaw);
        TileRenderer2.spareE &= 16383;
      }

    }
  }
}
