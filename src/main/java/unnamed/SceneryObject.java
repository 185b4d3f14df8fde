/*
 * Scenery made of up to three ItemLoader definitions, drawn as layers of one frame. The primary
 * part is always built; the secondary and tertiary parts are built only when their ids are not -1.
 * buildModel lifts the object onto a raising tile object or ground decoration, tilts it to the
 * terrain sampled around its last built size, then builds each part, recording the largest
 * bounding size and whether any part is ready. testHit checks the same parts in primary, tertiary,
 * secondary order. getRadius and isReady report what the last build recorded.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class SceneryObject extends SceneOwner {

  static Model[] frameBuffers = new Model[4];
  static IntPair cacheKey = new IntPair(37, -1);
  static float scale;
  static int defaultState = 0;
  static int poolIndex;
  protected int secondaryId = -1;
  protected int tertiaryId;
  /**
   * OR of isReady over the parts built by the last buildModel; isReady returns it.
   */
  private boolean animating = false;
  protected int secondaryOffset;
  /**
   * Largest bounding size from the last buildModel. It sets the terrain sampling span of the next
   * build, so the first build samples a single point.
   */
  private int maxHeight = 0;
  protected int primaryOffset;
  protected int secondaryIndex;
  protected int primaryId;
  /**
   * Vertical shift currently folded into worldY, kept so that a new height replaces it instead of
   * stacking.
   */
  protected int currentHeight = 0;
  static Clock renderer;

  public static void release(int check) {
    SceneryObject.frameBuffers = null;
    if (check != 7528)
      release(100);
    SceneryObject.renderer = null;
    SceneryObject.cacheKey = null;
  }

  static int readFileCount;
  static final byte[] readFileBytes
      (byte check, File f, int buffSize) {
    readFileCount++;
    try {
      // The buffer is sized to buffSize before TileInfo.read fills it. An IOException yields null,
      // but a negative size throws NegativeArraySizeException, which the catch does not handle.
      byte[] buff = new byte[buffSize];
      if (check != 22)
        release(82);
      TileInfo.read(f, 127, buff, buffSize);
      return buff;
    } catch (IOException ioexception) {
      return null;
    }
  }

  SceneryObject(int x, int y, int z,
      int plane, int level) {
    super(x, y, z, plane, level, 0, 0);
    // secondaryId already defaults to -1, so a new object has only its primary part until the ids
    // are set.
    this.tertiaryId = -1;
  }

  static int buildModelCount;
  @Override
	final SceneRenderer2 buildModel(int clipping, RenderContext ctx) {
    buildModelCount++;
    // Both lookups use the current tile on this.plane.
    LinkNode obj = TileObjects.find
        (this.plane,
            this.worldX >> Settings2.tileShift,
            this.worldZ >> Settings2.tileShift);
    SceneLocation key = SceneModel.getGroundDecoration
        (this.plane,
            this.worldX >> Settings2.tileShift,
            this.worldZ >> Settings2.tileShift);
    int height = 0;
    // Only a tile object whose owner raises objects adds height, through its getTileHeight(2).
    if (obj != null && obj.owner.raisesObjects)
      height = obj.owner.getTileHeight(2);
    // ~-height > ~heightOffset means height > -heightOffset, so the lower of the two wins: height
    // 0 with heightOffset 20 becomes -20, while -30 stays -30.
    if (key != null && ~-height > ~key.heightOffset)
      height = -key.heightOffset;
    // worldY drops the old shift and adds the new one; for example, currentHeight going from -20
    // to -30 lowers worldY by 10.
    if (height != this.currentHeight) {
      this.worldY -= this.currentHeight;
      this.currentHeight = height;
      this.worldY += height;
    }
    Canvas2 c = ctx.getDefaultState();
    c.flush();
    // Tilting applies only to objects resting on the ground, not to ones lifted by a tile object
    // or decoration.
    if (this.currentHeight == 0) {
      // tilt the model to follow the ground under its footprint
      Rasterizer2 ground = EntityArray.entries
          [this.level];
      // The span is twice the previous build's largest bounding size; heights are sampled at the
      // four corners of that square, centred on worldX and worldZ.
      int spanX = this.maxHeight << 1;
      int spanZ = spanX;
      int southWest = ground.sampleHeight
                ((this.worldZ + -spanZ / 2), -122,
                    -spanX / 2 + this.worldX),
                southEast = ground.sampleHeight
                    ((this.worldZ - -(-spanZ / 2)), -125,
                        spanX / 2 + this.worldX),
                northWest = ground.sampleHeight
                    ((spanZ / 2 + this.worldZ), -117,
                     this.worldX + -spanX / 2),
                northEast = ground.sampleHeight
                    ((this.worldZ - -(spanZ / 2)), -123,
                     spanX / 2 + this.worldX);

      // Each ternary keeps the lower of its edge's two corners. ~a < ~b means a > b, so south is
      // min(southWest, southEast), and north, east and west work the same way.
      int south = ~southEast < ~southWest ? southWest : southEast;
      int north = northEast > northWest ? northWest : northEast;
      int east = ~southEast > ~northEast ? southEast : northEast;
      int west = southWest >= northWest ? northWest : southWest;
      if (spanZ != 0) {
        // Pitch is atan2 of the south minus north difference over the span, scaled and masked to
        // 0..16383; a zero pitch is not applied.
        int pitch = 0x3fff & (int) (2607.5945876176133
            * Math.atan2(-north + south, spanZ));
        if (~pitch != -1)
          c.setOffsetX(pitch);
      }
      if (spanX != 0) {
        // Roll uses the west minus east difference and is applied negated.
        int roll
            = 0x3fff & (int) (Math.atan2
                     (-east + west, spanX)
                     * 2607.5945876176133);
        if (roll != 0) {
          c.setMode(-roll);
        }
      }
      // lowest is the smaller diagonal sum. For example, NE 10 + SW 20 = 30 against NW 12 + SE 14
      // = 26 gives 26, halved to 13; with worldY 10 the offset is 3.
      int lowest = northEast + southWest;
      if (~(northWest + southEast) > ~lowest)
        lowest = southEast + northWest;
      int offset = (lowest >> 1) + -this.worldY;

      if (~offset != -1)
        c.blendPixel(0, offset, 0);
    }
    // Drawn at worldY - 10, the same point testHit uses.
    c.blendPixel(this.worldX, -10 + this.worldY,
        this.worldZ);
    // The frame's layers 2, 1 and 0 receive the secondary, tertiary and primary parts.
    SceneRenderer2 frame = ModelData2.obtainFrame
        (true, (byte) 69, 3);
    // Cleared before rebuilding so that they reflect only the parts built now; the tilt above
    // already used the old maxHeight.
    this.maxHeight = 0;
    this.animating = false;
    if (this.secondaryId != -1) {
      RawModel def = (ItemLoader.loader.get
          (this.secondaryId, 14434));
      Renderer2 state = def.createModel
          (null, 2048, null,
           this.secondaryIndex, ctx, 83);
      if (state != null) {
        if (!AnimationBlock.pendingFlag)
          state.projectTo(c, frame.layers[2], 0);
        else
          state.applyTransformWith(c, frame.layers[2], LightingState.active,
              0);
        this.animating
            |= state.isReady();
        this.maxHeight = state.getBoundingSize();
      }
    }
    if (~this.tertiaryId != 0) {
      RawModel def
          = (ItemLoader.loader.get
             (this.tertiaryId, 14434));
      // The tertiary part is built with secondaryOffset as its index.
      Renderer2 state = def.createModel
          (null, 2048, null,
           secondaryOffset, ctx, 68);
      if (state != null) {
        if (!AnimationBlock.pendingFlag)
          state.projectTo(c, frame.layers[1], 0);
        else
          state.applyTransformWith(c, frame.layers[1], LightingState.active,
              0);
        this.animating
            |= state.isReady();
        if (state.getBoundingSize() > this.maxHeight)
          this.maxHeight = state.getBoundingSize();
      }
    }
    // The primary part is always built, so ItemLoader must return a definition for primaryId.
    RawModel def
        = (ItemLoader.loader.get
           (this.primaryId, 14434));
    Renderer2 state = def.createModel
        (null, 2048, null, this.primaryOffset,
         ctx, 127);
    if (state != null) {
      if (!AnimationBlock.pendingFlag)
        state.projectTo(c, frame.layers[0], 0);
      else
        state.applyTransformWith(c, frame.layers[0], LightingState.active, 0);
      this.animating |= state.isReady();
      // ~size < ~maxHeight means size > maxHeight.
      if (~state.getBoundingSize() < ~this.maxHeight)
        this.maxHeight = state.getBoundingSize();
    }
    return frame;
  }

  static int outlineCount;
  @Override
  final Circle getOutline
      (RenderContext ctx, int check) {
    // A check of -93 or less counts the call and returns null.
    if (check > -93)
      getOutline(null, 61);
    outlineCount++;
    return null;
  }

  static int hitTestCount;
  @Override
  final boolean testHit(int mouseY, int mouseX,
      boolean check, RenderContext ctx) {
    hitTestCount++;
    if (check)
      getOutline(null, 104);
    // The canvas sits at worldY - 10, where buildModel draws. Parts are tested primary, tertiary,
    // then secondary with flags 131072 and each definition's anchor, and the first hit returns
    // true.
    Canvas2 c = ctx.getDefaultState();
    c.fillSpan(this.worldX,
        this.worldY - 10,
        this.worldZ);
    RawModel primary
        = (ItemLoader.loader.get
           (this.primaryId, 14434));
    Renderer2 state
        = primary.createModel
           (null, 131072, null,
            primaryOffset, ctx, 89);
    if (state != null) {
      boolean hit;
      if (!AnimationBlock.pendingFlag)
        hit = (state.applyTransformSimple
                    (mouseX, mouseY, c, true,
                        primary.anchor));
      else
        hit = (state.applyMaskedTransform
                    (mouseX, mouseY, c, true,
                        primary.anchor, LightingState.active));
      if (hit)
        return true;
    }
    if (~this.tertiaryId != 0) {
      RawModel tertiary
          = (ItemLoader.loader.get
             (this.tertiaryId, 14434));
      Renderer2 tertiaryModel
          = tertiary.createModel
          (null, 131072, null,
           secondaryOffset, ctx, 116);
      if (tertiaryModel != null) {
        boolean hit;
        // The flag is tested the other way round here, but the mapping is the same: the masked
        // transform is used when pendingFlag is set.
        if (AnimationBlock.pendingFlag)
          hit = (tertiaryModel.applyMaskedTransform
                      (mouseX, mouseY, c, true,
                          tertiary.anchor, LightingState.active));
        else
          hit = (tertiaryModel.applyTransformSimple
                      (mouseX, mouseY, c, true,
                          tertiary.anchor));
        if (hit)
          return true;
      }
    }
    if (~this.secondaryId != 0) {
      RawModel secondary
          = (ItemLoader.loader.get
             (this.secondaryId, 14434));
      Renderer2 secondaryModel
          = (secondary.createModel
             (null, 131072, null,
              this.secondaryIndex, ctx, 118));
      if (secondaryModel != null) {
        boolean hit;
        if (!AnimationBlock.pendingFlag)
          hit = (secondaryModel.applyTransformSimple
                      (mouseX, mouseY, c, true,
                          secondary.anchor));
        else
          hit = (secondaryModel.applyMaskedTransform
                      (mouseX, mouseY, c, true,
                          secondary.anchor, LightingState.active));
        if (hit) {
          return true;
        }
      }
    }
    return false;
  }

  static int isAnimatingCount;
  @Override
  final boolean isReady(int i) {
    isAnimatingCount++;
    // Returns the flag from the last buildModel; a non-zero i also sets maxHeight to -87, which
    // changes the next build's sampling span.
    if(i != 0) {
      this.maxHeight = -87;
    }

    return this.animating;
  }

  static int transparentCount;
  @Override
  final boolean isInteractive(byte check) {
    transparentCount++;
    // Always false, whatever check is.
    return false;
  }

  static int tileHeightCount;
  @Override
  final int getTileHeight(int i) {
    // Returns a fixed -10 for i of 2; other values return -14 without counting.
    if (i != 2)
      return -14;
    tileHeightCount++;
    return -10;
  }

  static int maxHeightCount;
  @Override
  final int getMaxHeight(byte check) {
    maxHeightCount++;
    RawModel def = (ItemLoader.loader.get
        (this.primaryId, 14434));
    // Largest anchor among the primary and any set tertiary and secondary definitions; needs no
    // prior build, unlike getRadius.
    int maxHeight = def.anchor;
    if (this.tertiaryId != -1) {
      RawModel tertiary = (ItemLoader.loader.get
          (this.tertiaryId, 14434));
      if (tertiary.anchor > maxHeight)
        maxHeight = tertiary.anchor;
    }
    if (~this.secondaryId != 0) {
      RawModel secondary = (ItemLoader.loader.get
          (this.secondaryId, 14434));
      if (~secondary.anchor < ~maxHeight)
        maxHeight = secondary.anchor;
    }
    return maxHeight;
  }

  static int tickCount;
  @Override
  final void applyEffects(RenderContext ctx, int check) {
    // Only counts, and only for check -5.
    if (check == -5)
      tickCount++;
  }

  static int frameHeightCount;
	@Override
	final int getRadius
      (byte check) {
		  frameHeightCount++;
    // Returns maxHeight from the last buildModel (0 before any build), or -65 for a check other
    // than -21.
    if (check != -21)
      return -65;
    return this.maxHeight;
  }

}
