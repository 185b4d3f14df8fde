/*
 * Scene actor at fixed world coordinates whose tile is found by shifting worldX and worldZ right
 * by Settings2.tileShift; subclasses supply the tile height and the models. Path cost, walkability
 * and visibility all derive their tile that way. A static helper compiles ARB assembly program
 * source through OpenGL and wraps the program id in a PanelTypeK, or returns null.
 */
package unnamed;

import jaggl.OpenGL;

abstract class SceneEntity5 extends Actor {

  static int throwCount;
  protected short offsetX;
  static int pendingFlag = 0;
  protected short offsetZ;

  static int costCount;
  @Override
	final int getPathCost
      (ColorPalette[] colors, int check) {
    // Any check other than 1 returns -69 without counting. The tile Z is passed before the tile X.
    if (check != 1)
      return -69;
    costCount++;
    return computePathCost
        (-23024, colors,
            this.worldZ >> Settings2.tileShift,
            this.worldX >> Settings2.tileShift);
  }

  static int stateCount;
  @Override
  final void reset(int i) {
	  stateCount++;
    // 27811 is the only value that throws; any other value only counts.
    if (i == 27811)
      throw new IllegalStateException();
  }

  static int blockedCount;
  @Override
  final boolean isTransparent(int i) {
    blockedCount++;
    if (i != 0)
      compileProgram(null, 109, null, (byte) 91);
    return false;
  }

  static int updateCount;
  @Override
  final boolean canWalkTo(byte check, RenderContext ctx) {
    updateCount++;
    if (check != 59)
      offsetX = -126;
    // The subclass height from getTileHeight(2) goes to TileInfo.isWalkable together with the
    // current tile.
    int height = getTileHeight(2);
    return TileInfo.isWalkable
        (height, this.level,
            this.worldX >> Settings2.tileShift, 0,
            (this.worldZ >> Settings2.tileShift));
  }

  static int visibleCount;
  @Override
  final boolean isVisibleTile(int i) {
    if (i != 0)
      offsetX = 74;
    visibleCount++;
    // Indices are shifted by Sentinel.stateCount, RegionBase.originZ and
    // ViewRange.radius; a tile outside the array throws
    // ArrayIndexOutOfBoundsException.
    return (VisibilityGrid
        .visibility)
        [-Sentinel.stateCount +
            ((this.worldX >> Settings2.tileShift) -
                -ViewRange.radius)]
        [-RegionBase.originZ + ((this.worldZ >> Settings2.tileShift) +
            ViewRange.radius)];
  }

  static int compileCount;
  static final PanelTypeK compileProgram
      (String source, int target,
          PanelHost owner, byte check) {
	  compileCount++;
    // A check of 97 or less returns null without touching OpenGL.
    if (check <= 97) {
      return null;
    } else {
      int programId = OpenGL.glGenProgramARB();
      OpenGL.glBindProgramARB(target, programId);
      OpenGL.glProgramStringARB(target, 34933, source);
      // 34379 is GL_PROGRAM_ERROR_POSITION_ARB; the value lands in MenuStateHandler.sharedSlots[0].
      OpenGL.glGetIntegerv(34379, MenuStateHandler.sharedSlots,
          0);
      // a program error position other than -1 means compilation failed
      if (~MenuStateHandler.sharedSlots[0] != 0) {
        // Both branches unbind the target before returning, so no program stays bound after
        // compiling.
        OpenGL.glBindProgramARB(target, 0);
        OpenGL.glDeleteProgramARB(programId);
        return null;
      } else {
        OpenGL.glBindProgramARB(target, 0);
        return new PanelTypeK
            (owner, target, programId);
      }
    }
  }

  @Override
	final void unusedUpdate
      (int y, boolean flag,
          RenderContext ctx, int x, byte check,
          int z, Actor actor) {
    // Always throws IllegalStateException after counting; a check below 101 also sets pendingFlag
    // to -26.
    if (check < 101)
      pendingFlag = -26;
    throwCount++;
    throw new IllegalStateException();
  }

  SceneEntity5(int x, int y, int z, int plane, int level, int offsetX,
      int offsetZ) {
    // The casts keep only the low bits: plane and level keep 8, the offsets keep 16, so offsetX
    // 40000 becomes -25536.
    this.plane = (byte) plane;
    this.offsetX = (short) offsetX;
    this.worldZ = z;
    this.offsetZ = (short) offsetZ;
    this.worldX = x;
    this.level = (byte) level;
    this.worldY = y;
  }

  static int extractCount;
  final static int extractBits(int bidderId, int check) {
    if (check != 34933)
      compileProgram(null, 59, null, (byte) 88);
    extractCount++;
    // Bits below 11 are shifted out, so only bits 11-17 of the mask count and the result is always
    // 0..127; for example 0x1800 gives 3.
    return (bidderId & 0x3fda8) >> 11;
  }

}
