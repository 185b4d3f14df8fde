/*
 * Builds and draws the terrain tiles of one scene. The constructor bakes a light value for each
 * vertex from smoothed heights, ka darkens vertices through a shadow map, and U or drawBlock turn
 * each cell's vertex and color lists into one of three stored forms. drawBlock stores flat headers
 * or general meshes. U stores quads or meshes when flag 0x20 is set, and lit vertex lists when it
 * is clear. markVisible, markRegion and setScale project stored tiles through the scene's view
 * matrix via renderCellTiles, while fillRegion draws the same tiles as a flat 2D grid. U and
 * drawBlock read lightMap and shadowMap, so every one of their calls must come before YA, which
 * drops both maps.
 */
package unnamed;

/**
 * Inherits rows, columns, tileSize, tileShift, heights and sampleHeight, which it uses
 * unqualified. A cell (x, z) reads heights and both per-vertex maps at x+1 and z+1, so those
 * arrays must be one larger than the cell grid in each direction; for example, rows 64 needs
 * heights indices 0..64.
 */
public class TerrainRenderer2 extends Rasterizer2 {
  /**
   * First view-matrix row (m00, m01, m02, tx), cached by markVisible and markRegion. Its dot
   * product with a world point, plus the offset, is the screen X numerator that is then scaled by
   * scene.focalX and divided by the depth.
   */
  private float screenXX;
  private float screenXY;
  private float screenXZ;
  private float screenXOffset;
  /**
   * Second view-matrix row, used the same way as the first for screen Y with scene.focalY.
   */
  private float screenYX;
  private float screenYY;
  private float screenYZ;
  private float screenYOffset;
  /**
   * Third view-matrix row. Its dot product with a world point is the camera depth; that depth is
   * tested against scene.nearPlane, used as the perspective divisor and, past renderer.maxLevel,
   * turned into fog.
   */
  private float depthX;
  private float depthY;
  private float depthZ;
  private float depthOffset;
  /**
   * -1 selects perspective: each vertex divides by its own depth, and any vertex at or nearer than
   * nearPlane drops its whole cell. Any other value, stored by markRegion, becomes the single
   * divisor and fog base for every vertex, and near-plane rejection is skipped. The depths handed
   * to the rasterizer stay the real per-vertex depths in both modes.
   */
  private int fixedDepth = -1;
  /**
   * Two-triangle cells built by drawBlock, indexed [x][z]. Each drawBlock call writes a cell into
   * this array or into texturedTiles, never both, and drawTile looks here first.
   */
  private FrameHeader[][] flatTiles;
  /**
   * General indexed meshes built by drawBlock for cells that fail its two-face quad test. drawTile
   * and drawShadedTiles read them only when flatTiles has no entry for the cell.
   */
  private ModelBuffers[][] texturedTiles;
  /**
   * Quads built by U while flag bit 0x20 is set, allocated together with meshTiles. While this
   * array is non-null it takes priority in renderCellTiles and drawColoredTiles.
   */
  private FrameHeader3[][] quadTiles;
  /**
   * Per-vertex light sized (width+1) by (length+1). The constructor fills inner vertices with
   * values in 2..126, while the border rows and columns at 0, width and length keep the value 0.
   */
  private byte[][] lightMap;
  /**
   * Per-vertex darkening that every shade read subtracts from lightMap. ka only ever raises
   * entries, so each entry holds the largest level it was given.
   */
  private byte[][] shadowMap;
  /**
   * Triangle lists built by U while flag bit 0x20 is clear. drawLitTile draws them in 3D and
   * drawColoredTiles draws them on the 2D grid.
   */
  private ModelData[][] litTiles;
  /**
   * Meshes built by U in quad mode for cells that fail the quad test. They are drawn only where
   * quadTiles holds no entry for the cell.
   */
  private GlyphData[][] meshTiles;
  /**
   * Supplies the light vector, view matrix, near plane, focal lengths, texture entries, texture
   * colors and the per-thread renderer.
   */
  private Camera scene;
  /**
   * Bit 0x20 picks which form U builds, and bit 0x8 turns isLiquidType on.
   */
  private int flags;

  /**
   * Scales each 8-bit channel of a 0xRRGGBB color by brightness/128 and clamps each channel to
   * 2..253. Red and green are masked in place, so the shift also undoes their position: (r << 16)
   * * b >> 23 equals r * b >> 7. Example: 0x804020 at brightness 64 gives red 64, green 32, blue
   * 16, so the result is 0x402010. Brightness 0 gives 0x020202. For brightness up to 128, the red
   * product stays below 2^31.
   */
  private static final int scaleColor(int color, int brightness) {
    int red = (color & 0xFF0000) * brightness >> 23;
    if (red < 2)
      red = 2;
    else if (red > 253)
      red = 253;
    int green = (color & 0xFF00) * brightness >> 15;
    if (green < 2)
      green = 2;
    else if (green > 253)
      green = 253;
    int blue = (color & 0xFF) * brightness >> 7;
    if (blue < 2)
      blue = 2;
    else if (blue > 253)
      blue = 253;
    // Every channel is at most 253, so the top byte of the result is always 0 and callers can OR
    // an alpha byte in.
    return red << 16 | green << 8 | blue;
  }

  /**
   * Computes a light value for every inner vertex from the central differences of smoothHeights,
   * so smoothHeights needs indices 0..width and 0..length. heightMap and tileScale are passed on
   * to Rasterizer2.
   */
  TerrainRenderer2(Camera scene, int level, int flags, int width, int length, int[][] heightMap, int[][] smoothHeights,
      int tileScale) {
    super(width, length, tileScale, heightMap);
    this.scene = scene;
    this.flags = flags;
    lightMap = new byte[width + 1][length + 1];
    // The ambient part is the scene's lightShift scaled down by 2^9. It is the starting value
    // before the directional term is added.
    int ambient = this.scene.lightShift >> 9;
    // The loops stop one short of each border, so every neighbour read at x±1 and z±1 stays inside
    // smoothHeights, and the border entries of lightMap keep the value 0.
    for (int z = 1; z < length; z++) {
      for (int x = 1; x < width; x++) {
        int light = ambient;
        // The slope across two vertex spacings in x and in z. On flat ground both are 0.
        int dx = smoothHeights[x + 1][z] - smoothHeights[x - 1][z];
        int dz = smoothHeights[x][z + 1] - smoothHeights[x][z - 1];
        // len treats 512 * tileScale as the squared vertical term. For flat ground with tileScale
        // 128, len is sqrt(65536) = 256, so the normal comes out as (0, -256, 0).
        int len = (int) Math.sqrt(dx * dx + 512 * tileScale + dz * dz);
        int normalX = (dx << 8) / len;
        int normalY = -512 * tileScale / len;
        int normalZ = (dz << 8) / len;
        // Adds the directional term to the ambient part (lightShift >> 9). The term is the dot
        // product of the light direction with the 256-scaled normal, shifted down by 17.
        light += (this.scene.lightX * normalX
                  + this.scene.lightY * normalY
                  + this.scene.lightZ * normalZ) >> 17;
        // Halving and then clamping to 2..126 keeps each stored value positive and inside the
        // signed byte range, so the (byte) cast below never changes it. For example, a sum of 300
        // halves to 150 and clamps to 126.
        light >>= 1;
        if (light < 2)
          light = 2;
        else if (light > 126)
          light = 126;
        lightMap[x][z] = (byte) light;
      }
    }
    // All entries start at zero, so a vertex's shade equals its light until ka raises its entry.
    shadowMap = new byte[width + 1][length + 1];
  }

  @Override
  final void ka(int x, int z, int level) {
    // The comparison is made against the stored signed byte, and the cast keeps only the low 8
    // bits of level. A lower or equal level leaves the entry unchanged.
    if (shadowMap[x][z] < level)
      shadowMap[x][z] = (byte) level;
  }

  @Override
  final LightData fa(int x, int z, LightData toolkit) {
    return null;
  }

  @Override
  final void setScale(int x, int z) {
    // Draws the single cell (x, z) with the currently cached matrix and fixedDepth. Mask 0 means
    // no cell is skipped by the liquid and solid mask tests.
    renderCellTiles(x, z, 0);
  }

  @Override
  final void fillRegion(int leftX, int originX, int scale, int minX, int minZ, int rightX, int leftOffset,
      boolean[][] bools) {
    // contextFor returns the calling thread's renderer, so each thread draws with its own
    // rasterizer state and scratch arrays.
    SceneRenderer renderer = this.scene.contextFor(Thread.currentThread());
    // The 2D passes draw into this rasterizer and use the renderer's colorBuffer and yBuffer as
    // screen X and Y scratch. rightX and leftOffset become the exclusive upper bounds maxX and
    // maxZ of the tile range.
    Rasterizer raster = renderer.layerCache;
    // Neither 2D pass assigns tint or clipped per triangle, so both are set once here for the
    // whole pass. clipped true matches the state the 3D paths give a triangle with a vertex
    // outside 0..clipMax.
    raster.tint = 0;
    raster.clipped = true;
    this.scene.endFrame();
    // drawShadedTiles runs only if U has never been called, because U's first call always
    // allocates quadTiles or litTiles. Once either store exists, the colored pass draws instead.
    // With no stores at all, nothing is drawn.
    if (quadTiles == null && litTiles == null) {
      if (flatTiles != null)
        drawShadedTiles(leftX, originX, scale, minX, minZ, rightX, leftOffset, bools,
                        renderer, raster, renderer.colorBuffer, renderer.yBuffer);
    } else
      drawColoredTiles(leftX, originX, scale, minX, minZ, rightX, leftOffset, bools,
                       renderer, raster, renderer.colorBuffer, renderer.yBuffer);
  }

  @Override
  final void applyPalette(ColorPalette palette, int[] is) {
  }

  @Override
  final void markVisible(int centerX, int centerZ, int radius, boolean[][] visible, boolean bool, int mask) {
    // The matrix is copied into scalar fields so the per-vertex projection in every draw path
    // reads plain floats.
    AffineMatrix2 matrix = scene.viewMatrix;
    // Reset on every call, because markRegion leaves its own value behind for later calls and
    // setScale uses whatever is cached.
    fixedDepth = -1;
    screenXX = matrix.m00;
    screenXY = matrix.m01;
    screenXZ = matrix.m02;
    screenXOffset = matrix.tx;
    screenYX = matrix.m10;
    screenYY = matrix.m11;
    screenYZ = matrix.m12;
    screenYOffset = matrix.ty;
    depthX = matrix.m20;
    depthY = matrix.m21;
    depthZ = matrix.m22;
    depthOffset = matrix.tz;
    // Walks a window 2*radius cells wide, from centerX - radius inclusive to centerX + radius
    // exclusive. visible is indexed from the window corner: with center (10, 10) and radius 3, dx
    // 0..5 maps to x 7..12. visible must therefore be at least 2*radius in each dimension.
    for (int dx = 0; dx < radius + radius; dx++) {
      for (int dz = 0; dz < radius + radius; dz++) {
        if (visible[dx][dz]) {
          int x = centerX - radius + dx;
          int z = centerZ - radius + dz;
          // Cells outside 0..rows-1 in x or 0..columns-1 in z are skipped, so the window may hang
          // off the grid edge.
          if (x >= 0 && x < rows && z >= 0 && z < columns)
            renderCellTiles(x, z, mask);
        }
      }
    }
  }

  @Override
  final void markRegion(int centerX, int centerZ, int radius, boolean[][] visible, boolean bool, int fixedDepth,
      int mask) {
    AffineMatrix2 matrix = scene.viewMatrix;
    // Every projection in this pass divides by this one value. Passing -1 makes this call behave
    // like markVisible.
    this.fixedDepth = fixedDepth;
    screenXX = matrix.m00;
    screenXY = matrix.m01;
    screenXZ = matrix.m02;
    screenXOffset = matrix.tx;
    screenYX = matrix.m10;
    screenYY = matrix.m11;
    screenYZ = matrix.m12;
    screenYOffset = matrix.ty;
    depthX = matrix.m20;
    depthY = matrix.m21;
    depthZ = matrix.m22;
    depthOffset = matrix.tz;
    // The same window walk and bounds check as markVisible, with the same mask passed on to
    // renderCellTiles.
    for (int dx = 0; dx < radius + radius; dx++) {
      for (int dz = 0; dz < radius + radius; dz++) {
        if (visible[dx][dz]) {
          int x = centerX - radius + dx;
          int z = centerZ - radius + dz;
          if (x >= 0 && x < rows && z >= 0 && z < columns)
            renderCellTiles(x, z, mask);
        }
      }
    }
  }

  @Override
  final boolean clipTile(LightData light, int x, int y, int z, int radius, boolean bool) {
    return false;
  }

  @Override
  final void wa(LightData light, int x, int y, int z, int radius, boolean bool) {
  }

  @Override
  final void YA() {
    // Drops both per-vertex maps. U and drawBlock index them on every call, so neither may run
    // afterward. The draw paths read heights and stored tile data only, so they keep working.
    lightMap = null;
    shadowMap = null;
  }

  @Override
  final void U(int x, int z, int[] vertexX, int[] vertexY, int[] vertexZ, int[] waterDepths, int[] colors,
      int[] blendColors, int[] textures, int[] textureScales, int fogColor, int maxWaterDepth, int brightness,
      boolean bool) {
    // lit means flag bit 0x20 is clear; in that case the cell becomes a ModelData. Otherwise it
    // becomes a FrameHeader3 quad or a GlyphData mesh.
    boolean lit = (flags & 0x20) == 0;
    // Each store is allocated on the first call for its mode. The flatTiles check only runs once
    // the chosen store already exists.
    if (quadTiles == null && !lit) {
      quadTiles = new FrameHeader3[rows][columns];
      meshTiles = new GlyphData[rows][columns];
    } else if (litTiles == null && lit)
      litTiles = new ModelData[rows][columns];
    else if (flatTiles != null)
      throw new IllegalStateException();
    // Null or empty vertexX leaves the cell without an entry, although the stores above are still
    // allocated. vertexX and vertexZ are offsets inside the cell (0..tileSize), and each run of
    // three consecutive vertices forms a triangle.
    if (vertexX != null && vertexX.length != 0) {
      // colors and blendColors are rewritten in place into the caller's arrays. A converted value
      // is a tileHeights entry shifted up 8 bits with 0xff in the low byte, so 0 can only come
      // from -1. The rest of U uses 0 to mean "no color".
      for (int v = 0; v < colors.length; v++) {
        if (colors[v] == -1)
          colors[v] = 0;
        else
          colors[v] = TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, colors[v]) & 0xffff] << 8 | 0xff;
      }
      if (blendColors != null) {
        for (int v = 0; v < blendColors.length; v++) {
          if (blendColors[v] == -1)
            blendColors[v] = 0;
          else
            blendColors[v] = TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, blendColors[v]) & 0xffff] << 8
                | 0xff;
        }
      }
      // Lit path: one ModelData with per-vertex position, packed color and texture data. faceCount
      // is vertexCount / 3, so vertices after the last full triple get data but belong to no face.
      if (lit) {
        ModelData data = new ModelData();
        data.vertexCount = (short) vertexX.length;
        data.faceCount = (short) (vertexX.length / 3);
        data.texU = new short[data.vertexCount];
        data.texV = new short[data.vertexCount];
        data.faceIndices = new short[data.vertexCount];
        data.colors = new int[data.vertexCount];
        data.normals = new short[data.vertexCount];
        data.textureIds = new short[data.vertexCount];
        data.flags = new byte[data.vertexCount];
        // colorIndices exists only when waterDepths is given. drawLitTile's submerged sinking
        // reads it, so submerged drawing needs lit tiles that were built with water depths.
        if (waterDepths != null)
          data.colorIndices = new short[data.vertexCount];
        for (int v = 0; v < data.vertexCount; v++) {
          int vx = vertexX[v];
          int vz = vertexZ[v];
          int shade;
          // A vertex on a cell corner takes that corner's light minus shadow directly. Any other
          // vertex interpolates the four corners bilinearly.
          if (vx == 0 && vz == 0)
            shade = lightMap[x][z] - shadowMap[x][z];
          else if (vx == 0 && vz == tileSize)
            shade = lightMap[x][z + 1] - shadowMap[x][z + 1];
          else if (vx == tileSize && vz == tileSize)
            shade = lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1];
          else if (vx == tileSize && vz == 0)
            shade = lightMap[x + 1][z] - shadowMap[x + 1][z];
          else {
            // shadeNear blends the two corners at z across x, shadeFar blends the two at z+1, and
            // the sum is weighted across z and shifted by 2 * tileShift. Example with tileSize
            // 128, tileShift 7, corner shades 40, 80, 60, 100 and (vx, vz) = (64, 32): near =
            // 7680, far = 10240, and (7680*96 + 10240*32) >> 14 = 65.
            int shadeNear = (lightMap[x][z] - shadowMap[x][z]) * (tileSize - vx)
                + (lightMap[x + 1][z] - shadowMap[x + 1][z]) * vx;
            int shadeFar = (lightMap[x][z + 1] - shadowMap[x][z + 1]) * (tileSize - vx)
                + (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]) * vx;
            shade = shadeNear * (tileSize - vz) + shadeFar * vz >> 2 * tileShift;
          }
          int worldX = (x << tileShift) + vx;
          int worldZ = (z << tileShift) + vz;
          // texU holds the in-cell X and faceIndices the in-cell Z. drawLitTile and
          // drawColoredTiles read them back under these names.
          data.texU[v] = (short) vx;
          data.faceIndices[v] = (short) vz;
          // texV holds the absolute height: the terrain height sampled at the vertex's world point
          // plus the optional vertexY offset.
          data.texV[v] = (short) (sampleHeight(worldZ, -113, worldX) + (vertexY != null ? vertexY[v] : 0));
          // A shadow larger than the light would make shade negative, so it is clamped to 0.
          // scaleColor then yields its floor color 0x020202.
          if (shade < 0)
            shade = 0;
          // A colorless vertex keeps color 0, and drawLitTile skips any face whose first vertex
          // has no RGB. When blending, the shade is still recorded in flags.
          if (colors[v] == 0) {
            data.colors[v] = 0;
            if (blendColors != null)
              data.flags[v] = (byte) shade;
          } else {
            int depthFog = 0;
            if (waterDepths != null) {
              // The water depth is stored, then turned into fog as 255 * depth / maxWaterDepth
              // clamped to 0..255. For example, depth 64 with maxWaterDepth 256 gives 63. A
              // maxWaterDepth of 0 leaves the fog at 0 and avoids the division.
              short depth = data.colorIndices[v] = (short) waterDepths[v];
              if (maxWaterDepth != 0) {
                depthFog = 255 * depth / maxWaterDepth;
                if (depthFog < 0)
                  depthFog = 0;
                else if (depthFog > 255)
                  depthFog = 255;
              }
            }
            // -16777216 is 0xFF000000. A vertex whose texture entry passes isLiquidType gets the
            // top byte of -1694498816, which is 0x9B000000, instead.
            int alpha = -16777216;
            if (textures[v] != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(textures[v], -8217).animDelay))
              alpha = -1694498816;
            // colors[v] >> 8 drops the 0xff low byte to recover the table RGB for scaleColor. The
            // shaded color and depthFog then go to blendPixels together with fogColor.
            data.colors[v] = alpha | Rasterizer2.blendPixels(fogColor, 100, scaleColor(colors[v] >> 8, shade), depthFog);
            if (blendColors != null)
              data.flags[v] = (byte) shade;
          }
          // normals holds the texture id (-1 for none) and textureIds holds the texture scale.
          // drawLitTile reads them back under these names.
          data.normals[v] = (short) textures[v];
          data.textureIds[v] = (short) textureScales[v];
        }
        if (blendColors != null)
          data.vertexColors = new int[data.faceCount];
        // Each face takes the blend color of its first vertex, forced opaque. Faces whose first
        // blend color is 0 keep the 0 from allocation, and drawColoredTiles treats 0 as "no blend"
        // and uses the per-vertex colors instead.
        for (int face = 0; face < data.faceCount; face++) {
          int first = face * 3;
          if (blendColors != null && blendColors[first] != 0)
            data.vertexColors[face] = 0xff000000 | blendColors[first] >> 8;
        }
        litTiles[x][z] = data;
      } else {
        // Quad test: exactly six vertices, all four corners present, vertices on the same corner
        // carrying the same color, the first four vertexY offsets zero, and vertices 1..3 within
        // one tileSize of vertex 0 on each axis. Any failure produces a GlyphData mesh instead.
        boolean isQuad = true;
        int corner00 = -1;
        int corner10 = -1;
        int corner11 = -1;
        int corner01 = -1;
        if (vertexX.length == 6) {
          for (int v = 0; v < 6; v++) {
            // Each cornerNN keeps the last vertex index found on that corner. A second vertex on
            // the same corner with a different color ends the scan, and vertices away from the
            // corners are ignored.
            if (vertexX[v] == 0 && vertexZ[v] == 0) {
              if (corner00 != -1 && colors[corner00] != colors[v]) {
                isQuad = false;
                break;
              }
              corner00 = v;
            } else if (vertexX[v] == tileSize && vertexZ[v] == 0) {
              if (corner10 != -1 && colors[corner10] != colors[v]) {
                isQuad = false;
                break;
              }
              corner10 = v;
            } else if (vertexX[v] == tileSize && vertexZ[v] == tileSize) {
              if (corner11 != -1 && colors[corner11] != colors[v]) {
                isQuad = false;
                break;
              }
              corner11 = v;
            } else if (vertexX[v] == 0 && vertexZ[v] == tileSize) {
              if (corner01 != -1 && colors[corner01] != colors[v]) {
                isQuad = false;
                break;
              }
              corner01 = v;
            }
          }
          // Four distinct corners must each have been seen; six vertices covering only three
          // corners fail here.
          if (corner00 == -1 || corner10 == -1 || corner11 == -1 || corner01 == -1)
            isQuad = false;
          if (isQuad) {
            // Only the first four vertexY entries are checked. A null vertexY counts as all zero.
            if (vertexY != null) {
              for (int v = 0; v < 4; v++) {
                if (vertexY[v] != 0) {
                  isQuad = false;
                  break;
                }
              }
            }
            if (isQuad) {
              // Vertices 1..3 must match vertex 0 or differ from it by exactly tileSize on both X
              // and Z.
              for (int v = 1; v < 4; v++) {
                if (vertexX[v] != vertexX[0] && vertexX[v] != vertexX[0] + tileSize
                    && vertexX[v] != vertexX[0] - tileSize) {
                  isQuad = false;
                  break;
                }
                if (vertexZ[v] != vertexZ[0] && vertexZ[v] != vertexZ[0] + tileSize
                    && vertexZ[v] != vertexZ[0] - tileSize) {
                  isQuad = false;
                  break;
                }
              }
            }
          }
        } else
          isQuad = false;
        if (isQuad) {
          FrameHeader3 quad = new FrameHeader3();
          // The quad takes its base color and texture from vertex 0 alone. The per-corner colors
          // are read through the cornerNN indices below.
          int color = colors[0];
          int texture = textures[0];
          // With blendColors, baseValue holds the blend RGB (the >> 8 undoes the conversion
          // above), and a colorless base sets modeFlag 0x2. Without blendColors, a colorless quad
          // returns early, leaving both quadTiles and meshTiles empty for this cell.
          if (blendColors != null) {
            quad.baseValue = blendColors[0] >> 8;
            if (color == 0)
              quad.modeFlag |= 0x2;
          } else if (color == 0)
            return;
          // modeFlag 0x1 marks a level cell whose four corner heights are equal. drawQuadTile then
          // projects all corners from one shared height.
          if (heights[x][z] == heights[x + 1][z] && heights[x][z] == heights[x + 1][z + 1]
              && heights[x][z] == heights[x][z + 1])
            quad.modeFlag |= 0x1;
          // Textured branch: a texture is present, the quad is not marked 0x2, and its entry's
          // isAttacking is false. Both branches fill the same four fields: offsetX for (x, z),
          // heightA for (x+1, z), sizeValue for (x+1, z+1) and offsetY for (x, z+1).
          if (texture != -1 && (quad.modeFlag & 0x2) == 0
              && !this.scene.pixelSource.getPixelRow(texture, -8217).isAttacking) {
            int fog00;
            // Corner fog is 255 * waterDepth / maxWaterDepth clamped to 0..255. It is 0 when there
            // are no water depths or maxWaterDepth is 0. The same rule repeats for each corner
            // below.
            if (waterDepths != null && maxWaterDepth != 0) {
              fog00 = 255 * waterDepths[corner00] / maxWaterDepth;
              if (fog00 < 0)
                fog00 = 0;
              else if (fog00 > 255)
                fog00 = 255;
            } else
              fog00 = 0;
            // Each corner color is that corner's raw table color scaled by the corner's light
            // minus shadow, then fogged by its water depth.
            quad.offsetX = Rasterizer2.blendPixels(fogColor, 105,
                scaleColor(colors[corner00] >> 8, lightMap[x][z] - shadowMap[x][z]), fog00);
            // With a blend color, (255 - shade) << 25 is ORed into the upper bits. Subtraction
            // binds tighter than the shift, so the whole difference is shifted. drawColoredTiles
            // masks these bits back out for its blend.
            if (quad.baseValue != 0)
              quad.offsetX |= 255 - (lightMap[x][z] - shadowMap[x][z]) << 25;
            int fog10;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog10 = 255 * waterDepths[corner10] / maxWaterDepth;
              if (fog10 < 0)
                fog10 = 0;
              else if (fog10 > 255)
                fog10 = 255;
            } else
              fog10 = 0;
            quad.heightA = Rasterizer2.blendPixels(fogColor, 99,
                scaleColor(colors[corner10] >> 8, lightMap[x + 1][z] - shadowMap[x + 1][z]), fog10);
            if (quad.baseValue != 0)
              quad.heightA |= 255 - (lightMap[x + 1][z] - shadowMap[x + 1][z]) << 25;
            int fog11;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog11 = 255 * waterDepths[corner11] / maxWaterDepth;
              if (fog11 < 0)
                fog11 = 0;
              else if (fog11 > 255)
                fog11 = 255;
            } else
              fog11 = 0;
            quad.sizeValue = Rasterizer2.blendPixels(fogColor, 91,
                scaleColor(colors[corner11] >> 8, lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]), fog11);
            if (quad.baseValue != 0)
              quad.sizeValue |= 255 - (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]) << 25;
            int fog01;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog01 = 255 * waterDepths[corner01] / maxWaterDepth;
              if (fog01 < 0)
                fog01 = 0;
              else if (fog01 > 255)
                fog01 = 255;
            } else
              fog01 = 0;
            quad.offsetY = Rasterizer2.blendPixels(fogColor, 74,
                scaleColor(colors[corner01] >> 8, lightMap[x][z + 1] - shadowMap[x][z + 1]), fog01);
            if (quad.baseValue != 0)
              quad.offsetY |= 255 - (lightMap[x][z + 1] - shadowMap[x][z + 1]) << 25;
            // A texture id in depthA marks the textured form for both draw paths. The untextured
            // branch stores -1 instead.
            quad.depthA = (short) texture;
          } else {
            // Untextured branch: it computes the same four corner colors and blend bits, but with
            // different blendPixels arguments.
            int fog00;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog00 = 255 * waterDepths[corner00] / maxWaterDepth;
              if (fog00 < 0)
                fog00 = 0;
              else if (fog00 > 255)
                fog00 = 255;
            } else
              fog00 = 0;
            quad.offsetX = Rasterizer2.blendPixels(fogColor, 79,
                scaleColor(colors[corner00] >> 8, lightMap[x][z] - shadowMap[x][z]), fog00);
            if (quad.baseValue != 0)
              quad.offsetX |= 255 - (lightMap[x][z] - shadowMap[x][z]) << 25;
            int fog10;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog10 = 255 * waterDepths[corner10] / maxWaterDepth;
              if (fog10 < 0)
                fog10 = 0;
              else if (fog10 > 255)
                fog10 = 255;
            } else
              fog10 = 0;
            quad.heightA = Rasterizer2.blendPixels(fogColor, 65,
                scaleColor(colors[corner10] >> 8, lightMap[x + 1][z] - shadowMap[x + 1][z]), fog10);
            if (quad.baseValue != 0)
              quad.heightA |= 255 - (lightMap[x + 1][z] - shadowMap[x + 1][z]) << 25;
            int fog11;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog11 = 255 * waterDepths[corner11] / maxWaterDepth;
              if (fog11 < 0)
                fog11 = 0;
              else if (fog11 > 255)
                fog11 = 255;
            } else
              fog11 = 0;
            quad.sizeValue = Rasterizer2.blendPixels(fogColor, 35,
                scaleColor(colors[corner11] >> 8, lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]), fog11);
            if (quad.baseValue != 0)
              quad.sizeValue |= 255 - (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]) << 25;
            int fog01;
            if (waterDepths != null && maxWaterDepth != 0) {
              fog01 = 255 * waterDepths[corner01] / maxWaterDepth;
              if (fog01 < 0)
                fog01 = 0;
              else if (fog01 > 255)
                fog01 = 255;
            } else
              fog01 = 0;
            quad.offsetY = Rasterizer2.blendPixels(fogColor, 51,
                scaleColor(colors[corner01] >> 8, lightMap[x][z + 1] - shadowMap[x][z + 1]), fog01);
            if (quad.baseValue != 0)
              quad.offsetY |= 255 - (lightMap[x][z + 1] - shadowMap[x][z + 1]) << 25;
            quad.depthA = -1;
          }
          // Corner water depths for drawQuadTile's submerged sinking: lengthValue for (x, z),
          // heightB for (x+1, z), widthB for (x+1, z+1) and heightC for (x, z+1).
          if (waterDepths != null) {
            quad.widthB = (short) waterDepths[corner11];
            quad.heightC = (short) waterDepths[corner01];
            quad.heightB = (short) waterDepths[corner10];
            quad.lengthValue = (short) waterDepths[corner00];
          }
          quadTiles[x][z] = quad;
        } else {
          // General mesh: per-vertex position, height, packed color and optional water depth. The
          // per-face blend, texture and texture-scale arrays are added only when the input needs
          // them.
          GlyphData mesh = new GlyphData();
          mesh.glyphCount = (short) vertexX.length;
          mesh.lineGap = (short) (vertexX.length / 3);
          mesh.bearingX = new short[mesh.glyphCount];
          mesh.bearingY = new short[mesh.glyphCount];
          mesh.kernY = new short[mesh.glyphCount];
          mesh.glyphOffsets = new int[mesh.glyphCount];
          if (waterDepths != null)
            mesh.advanceX = new short[mesh.glyphCount];
          for (int v = 0; v < mesh.glyphCount; v++) {
            int vx = vertexX[v];
            int vz = vertexZ[v];
            int shade;
            // The same corner-or-bilinear shading as the lit path above, with the same 2 *
            // tileShift normalisation.
            if (vx == 0 && vz == 0)
              shade = lightMap[x][z] - shadowMap[x][z];
            else if (vx == 0 && vz == tileSize)
              shade = lightMap[x][z + 1] - shadowMap[x][z + 1];
            else if (vx == tileSize && vz == tileSize)
              shade = lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1];
            else if (vx == tileSize && vz == 0)
              shade = lightMap[x + 1][z] - shadowMap[x + 1][z];
            else {
              int shadeNear = (lightMap[x][z] - shadowMap[x][z]) * (tileSize - vx)
                  + (lightMap[x + 1][z] - shadowMap[x + 1][z]) * vx;
              int shadeFar = (lightMap[x][z + 1] - shadowMap[x][z + 1]) * (tileSize - vx)
                  + (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]) * vx;
              shade = shadeNear * (tileSize - vz) + shadeFar * vz >> 2 * tileShift;
            }
            int worldX = (x << tileShift) + vx;
            int worldZ = (z << tileShift) + vz;
            // bearingX holds the in-cell X, kernY the in-cell Z, and bearingY the sampled terrain
            // height plus the optional offset. The draw paths rebuild world coordinates from
            // these.
            mesh.bearingX[v] = (short) vx;
            mesh.kernY[v] = (short) vz;
            mesh.bearingY[v] = (short) (sampleHeight(worldZ, -117, worldX) + (vertexY != null ? vertexY[v] : 0));
            if (shade < 0)
              shade = 0;
            // A colorless vertex keeps only its shade in the upper bits when blending, and 0
            // otherwise. drawQuadTile skips faces whose first vertex has no RGB.
            if (colors[v] == 0) {
              if (blendColors != null)
                mesh.glyphOffsets[v] = shade << 25;
              else
                mesh.glyphOffsets[v] = 0;
            } else {
              int depthFog = 0;
              if (waterDepths != null) {
                // advanceX records the water depth only when waterDepths is given. Submerged
                // drawing reads it for every vertex.
                short depth = mesh.advanceX[v] = (short) waterDepths[v];
                if (maxWaterDepth != 0) {
                  depthFog = 255 * depth / maxWaterDepth;
                  if (depthFog < 0)
                    depthFog = 0;
                  else if (depthFog > 255)
                    depthFog = 255;
                }
              }
              // A colored vertex gets the shaded, fogged RGB. When blending, shade << 25 is ORed
              // in so that drawColoredTiles can recover it from the top bits.
              mesh.glyphOffsets[v] = Rasterizer2.blendPixels(fogColor, 22, scaleColor(colors[v] >> 8, shade), depthFog);
              if (blendColors != null)
                mesh.glyphOffsets[v] |= shade << 25;
            }
          }
          // textured becomes true when any face's first vertex has a texture whose entry has
          // isAttacking false. Only then are the per-face texture arrays allocated.
          boolean textured = false;
          for (int face = 0; face < mesh.lineGap; face++) {
            if (textures[face * 3] != -1 && !this.scene.pixelSource.getPixelRow(textures[face * 3], -8217).isAttacking)
              textured = true;
          }
          if (blendColors != null)
            mesh.glyphIndices = new int[mesh.lineGap];
          if (textured) {
            mesh.advanceY = new short[mesh.lineGap];
            mesh.kernX = new short[mesh.lineGap];
          }
          for (int face = 0; face < mesh.lineGap; face++) {
            int v0 = face * 3;
            // The face blend color is the RGB of its first vertex's blend color. A zero entry
            // means "no blend" to drawColoredTiles.
            if (blendColors != null && blendColors[v0] != 0)
              mesh.glyphIndices[face] = blendColors[v0] >> 8;
            if (textured) {
              int v1 = v0 + 1;
              int v2 = v1 + 1;
              // A face counts as textured only when all three of its vertices have a usable
              // texture. It then stores the third vertex's texture and the first vertex's scale.
              boolean anyTextured = false;
              boolean allTextured = true;
              int texture0 = textures[v0];
              if (texture0 != -1 && !this.scene.pixelSource.getPixelRow(texture0, -8217).isAttacking)
                anyTextured = true;
              else
                allTextured = false;
              int texture1 = textures[v1];
              if (texture1 != -1 && !this.scene.pixelSource.getPixelRow(texture1, -8217).isAttacking)
                anyTextured = true;
              else
                allTextured = false;
              int texture2 = textures[v2];
              if (texture2 != -1 && !this.scene.pixelSource.getPixelRow(texture2, -8217).isAttacking)
                anyTextured = true;
              else
                allTextured = false;
              if (allTextured) {
                mesh.advanceY[face] = (short) texture2;
                mesh.kernX[face] = (short) textureScales[v0];
              } else {
                // A partly textured face is drawn untextured. Each of its vertices that does have
                // a usable texture swaps its shaded color for a tileHeights color derived from
                // that texture entry's emoteId.
                if (anyTextured) {
                  int first = textures[v0];
                  if (first != -1 && !this.scene.pixelSource.getPixelRow(first, -8217).isAttacking)
                    mesh.glyphOffsets[v0] = TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310,
                        this.scene.pixelSource.getPixelRow(first, -8217).emoteId & 0xffff) & 0xffff];
                  int second = textures[v1];
                  if (second != -1 && !this.scene.pixelSource.getPixelRow(second, -8217).isAttacking)
                    mesh.glyphOffsets[v1] = TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310,
                        this.scene.pixelSource.getPixelRow(second, -8217).emoteId & 0xffff) & 0xffff];
                  int third = textures[v2];
                  if (third != -1 && !this.scene.pixelSource.getPixelRow(third, -8217).isAttacking)
                    mesh.glyphOffsets[v2] = TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310,
                        this.scene.pixelSource.getPixelRow(third, -8217).emoteId & 0xffff) & 0xffff];
                }
                // -1 marks the face as untextured, so both draw paths use its vertex colors.
                mesh.advanceY[face] = -1;
              }
            }
          }
          meshTiles[x][z] = mesh;
        }
      }
    }
  }

  /**
   * Stores one cell from an indexed mesh in which faceA, faceB and faceC index the vertex arrays.
   * A two-face cell whose faces share a color or a texture becomes a FrameHeader holding four
   * corner values. Anything else becomes ModelBuffers with per-vertex shades and per-face colors
   * and textures.
   */
  @Override
  final void drawBlock(int x, int z, int[] vertexX, int[] vertexY, int[] vertexZ, int[] normals, int[] faceA,
      int[] faceB, int[] faceC, int[] faceColors, int[] faceBlendColors, int[] faceTextures,
      int[] faceTextureScales, int fogColor, int maxWaterDepth, int brightness, boolean bool) {
    // flatTiles and texturedTiles are allocated together on the first call. After that, an
    // existing quad or lit store raises IllegalStateException.
    if (flatTiles == null) {
      flatTiles = new FrameHeader[rows][columns];
      texturedTiles = new ModelBuffers[rows][columns];
    } else if (quadTiles != null || litTiles != null)
      throw new IllegalStateException();
    boolean isQuad = false;
    // Quad candidate: exactly two faces whose colors are equal, or which share the same texture
    // other than -1.
    if (faceColors.length == 2 && faceA.length == 2
        && (faceColors[0] == faceColors[1] || faceTextures[0] != -1 && faceTextures[0] == faceTextures[1])) {
      isQuad = true;
      // The loop body runs once, for face 1. It requires that face's first vertex to sit on a cell
      // corner, meaning X and Z each equal 0 or tileSize.
      for (int face = 1; face < 2; face++) {
        int vx = vertexX[faceA[face]];
        int vz = vertexZ[faceA[face]];
        if (vx != 0 && vx != tileSize || vz != 0 && vz != tileSize) {
          isQuad = false;
          break;
        }
      }
    }
    if (!isQuad) {
      ModelBuffers buffers = new ModelBuffers();
      short vertexCount = (short) vertexX.length;
      short faceCount = (short) faceColors.length;
      buffers.vertexCount = vertexCount;
      buffers.vertexShades = new short[vertexCount];
      buffers.xs = new short[vertexCount];
      buffers.heights = new short[vertexCount];
      buffers.ys = new short[vertexCount];
      // Per-vertex shade uses the same corner-or-bilinear rule as U, and xs, ys and heights keep
      // the in-cell X, in-cell Z and absolute height.
      for (int v = 0; v < vertexCount; v++) {
        int vx = vertexX[v];
        int vz = vertexZ[v];
        if (vx == 0 && vz == 0)
          buffers.vertexShades[v] = (short) (lightMap[x][z] - shadowMap[x][z]);
        else if (vx == 0 && vz == tileSize)
          buffers.vertexShades[v] = (short) (lightMap[x][z + 1] - shadowMap[x][z + 1]);
        else if (vx == tileSize && vz == tileSize)
          buffers.vertexShades[v] = (short) (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]);
        else if (vx == tileSize && vz == 0)
          buffers.vertexShades[v] = (short) (lightMap[x + 1][z] - shadowMap[x + 1][z]);
        else {
          int shadeNear = (lightMap[x][z] - shadowMap[x][z]) * (tileSize - vx)
              + (lightMap[x + 1][z] - shadowMap[x + 1][z]) * vx;
          int shadeFar = (lightMap[x][z + 1] - shadowMap[x][z + 1]) * (tileSize - vx)
              + (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]) * vx;
          buffers.vertexShades[v] = (short) (shadeNear * (tileSize - vz) + shadeFar * vz >> 2 * tileShift);
        }
        int worldX = (x << tileShift) + vx;
        int worldZ = (z << tileShift) + vz;
        buffers.xs[v] = (short) vx;
        buffers.ys[v] = (short) vz;
        buffers.heights[v] = (short) (sampleHeight(worldZ, -114, worldX) + (vertexY != null ? vertexY[v] : 0));
        // Shades below 2 are raised to 2, the same floor as the light map. This also keeps them
        // non-negative for the tileHeights lookups in drawTile.
        if (buffers.vertexShades[v] < 2)
          buffers.vertexShades[v] = 2;
      }
      boolean textured = false;
      int visibleFaces = 0;
      // First pass: counts the faces to keep and checks textures. A face is kept when its color is
      // non-negative, or when its blend color is non-negative.
      for (int face = 0; face < faceCount; face++) {
        if (faceColors[face] >= 0 || faceBlendColors != null && faceBlendColors[face] >= 0)
          visibleFaces++;
        int texture = faceTextures[face];
        if (texture != -1) {
          GameSync textureEntry = this.scene.pixelSource.getPixelRow(texture, -8217);
          if (!textureEntry.isAttacking) {
            textured = true;
            // flags 0x4 marks the cell for drawTile's mask when any usable texture is liquid-type,
            // has a non-zero toTileY, or has isMoving set.
            if (isLiquidType(textureEntry.animDelay) || textureEntry.toTileY != 0 || textureEntry.isMoving)
              buffers.flags |= 0x4;
          }
        }
      }
      buffers.faceColors = new int[visibleFaces];
      if (faceBlendColors != null)
        buffers.faceColorsAlt = new int[visibleFaces];
      buffers.faceA = new short[visibleFaces];
      buffers.faceB = new short[visibleFaces];
      buffers.faceC = new short[visibleFaces];
      if (textured) {
        buffers.faceTextureIds = new short[visibleFaces];
        buffers.faceTexCoords = new short[visibleFaces];
      }
      // Second pass: packs the kept faces densely, with faceCount as the write cursor, so face
      // numbers in buffers no longer match the input face numbers. A missing color or blend color
      // becomes -1, which the draw paths treat as "absent".
      for (int face = 0; face < faceCount; face++) {
        if (faceColors[face] >= 0 || faceBlendColors != null && faceBlendColors[face] >= 0) {
          if (faceColors[face] >= 0)
            buffers.faceColors[buffers.faceCount] = ChatMessageBlock.packHslColor(5310, faceColors[face]);
          else
            buffers.faceColors[buffers.faceCount] = -1;
          if (faceBlendColors != null) {
            if (faceBlendColors[face] != -1)
              buffers.faceColorsAlt[buffers.faceCount] = ChatMessageBlock.packHslColor(5310, faceBlendColors[face]);
            else
              buffers.faceColorsAlt[buffers.faceCount] = -1;
          }
          buffers.faceA[buffers.faceCount] = (short) faceA[face];
          buffers.faceB[buffers.faceCount] = (short) faceB[face];
          buffers.faceC[buffers.faceCount] = (short) faceC[face];
          if (textured) {
            // A face whose texture is -1 or whose entry has isAttacking set gets texture -1 and is
            // drawn by color.
            if (faceTextures[face] != -1 && !this.scene.pixelSource.getPixelRow(faceTextures[face], -8217).isAttacking) {
              buffers.faceTextureIds[buffers.faceCount] = (short) faceTextures[face];
              buffers.faceTexCoords[buffers.faceCount] = (short) faceTextureScales[face];
            } else
              buffers.faceTextureIds[buffers.faceCount] = -1;
          }
          buffers.faceCount++;
        }
      }
      texturedTiles[x][z] = buffers;
    } else if (faceColors[0] >= 0 || faceBlendColors != null && faceBlendColors[0] >= 0) {
      FrameHeader header = new FrameHeader();
      int color = faceColors[0];
      int texture = faceTextures[0];
      if (faceBlendColors != null) {
        // index holds the blend color scaled by corner (x, z)'s shade. drawShadedTiles treats
        // index -1 as "no blend".
        header.index = NamedArchive.scaleValue((byte) 31, lightMap[x][z] - shadowMap[x][z],
            ChatMessageBlock.packHslColor(5310, faceBlendColors[0]));
        if (color == -1)
          header.depth |= 0x2;
      }
      // depth 0x1 marks a level cell, letting drawTile project all four corners from one shared
      // height.
      if (heights[x][z] == heights[x + 1][z] && heights[x][z] == heights[x + 1][z + 1]
          && heights[x][z] == heights[x][z + 1])
        header.depth |= 0x1;
      GameSync textureEntry = null;
      if (texture != -1)
        textureEntry = this.scene.pixelSource.getPixelRow(texture, -8217);
      // Textured form: stores the raw shades at the four corners (stride (x, z), top (x+1, z),
      // bottom (x+1, z+1), right (x, z+1)) and the texture id in left. drawTile looks these shades
      // up in TileRenderer2.tileHeights.
      if (textureEntry != null && (header.depth & 0x2) == 0 && !textureEntry.isAttacking) {
        header.stride = (short) (lightMap[x][z] - shadowMap[x][z]);
        header.top = (short) (lightMap[x + 1][z] - shadowMap[x + 1][z]);
        header.bottom = (short) (lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1]);
        header.right = (short) (lightMap[x][z + 1] - shadowMap[x][z + 1]);
        header.left = (short) texture;
        if (isLiquidType(textureEntry.animDelay) || textureEntry.toTileY != 0 || textureEntry.isMoving)
          header.depth |= 0x4;
      } else {
        // Untextured form: stores each corner's color already scaled by that corner's shade, and
        // sets left to -1, which drawTile reads as untextured.
        short hsl = ChatMessageBlock.packHslColor(5310, color);
        header.stride = (short) NamedArchive.scaleValue((byte) 31, lightMap[x][z] - shadowMap[x][z], hsl);
        header.top = (short) NamedArchive.scaleValue((byte) 31, lightMap[x + 1][z] - shadowMap[x + 1][z], hsl);
        header.bottom = (short) NamedArchive.scaleValue((byte) 31, lightMap[x + 1][z + 1] - shadowMap[x + 1][z + 1],
            hsl);
        header.right = (short) NamedArchive.scaleValue((byte) 31, lightMap[x][z + 1] - shadowMap[x][z + 1], hsl);
        header.left = -1;
      }
      flatTiles[x][z] = header;
    }
  }

  /**
   * Projects and draws one litTiles cell; it is skipped when mask has bit 0x2. Each vertex goes
   * through the cached matrix rows, gains fog for depth past renderer.maxLevel, and sinks by its
   * water depth when submerged. Each front-facing triangle is then drawn, and fully fogged ones
   * are handed to drawFoggedTriangle.
   */
  private final void drawLitTile(int x, int z, boolean submerged, SceneRenderer renderer, Rasterizer raster,
      int[] screenX, int[] screenY, int[] depths, int[] fogs, int mask) {
    ModelData data = litTiles[x][z];
    if ((mask == 0 || (mask & 0x2) == 0) && data != null) {
      // Perspective mode: a single vertex at or nearer than nearPlane aborts the whole cell before
      // any triangle is drawn, though earlier vertices already wrote to the scratch arrays.
      if (fixedDepth == -1) {
        for (int v = 0; v < data.vertexCount; v++) {
          int worldX = data.texU[v] + (x << tileShift);
          int worldY = data.texV[v];
          int worldZ = data.faceIndices[v] + (z << tileShift);
          float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
          if (depth <= this.scene.nearPlane)
            return;
          fogs[v] = 0;
          // Submerged fog is clamped to 255 and lowers worldY by waterDepth * fog / 255; for
          // example, depth 40 at fog 128 sinks by 20. This reads colorIndices, so the cell needs
          // water depths from U.
          if (submerged) {
            int fog = (int) (depth - renderer.maxLevel);
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fogs[v] = fog;
              int sink = data.colorIndices[v] * fog / 255;
              if (sink > 0)
                worldY -= sink;
            }
          } else if (renderer.selected) {
            int fog = (int) (depth - renderer.maxLevel);
            if (fog > 0) {
              fogs[v] = fog;
              if (fogs[v] > 255)
                fogs[v] = 255;
            }
          }
          // Screen position = raster offset + (row · point) * focal length / depth, rounded toward
          // zero by the int cast.
          float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
          float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
          screenX[v] = raster.offsetX + (int) (projX * scene.focalX / depth);
          screenY[v] = raster.offsetY + (int) (projY * scene.focalY / depth);
          depths[v] = (int) depth;
        }
      } else {
        // Fixed-depth mode: fog and projection use fixedDepth for every vertex, while depths still
        // records each vertex's true depth for the rasterizer.
        for (int v = 0; v < data.vertexCount; v++) {
          int worldX = data.texU[v] + (x << tileShift);
          int worldY = data.texV[v];
          int worldZ = data.faceIndices[v] + (z << tileShift);
          float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
          fogs[v] = 0;
          if (submerged) {
            int fog = fixedDepth - renderer.maxLevel;
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fogs[v] = fog;
              int sink = data.colorIndices[v] * fog / 255;
              if (sink > 0)
                worldY -= sink;
            }
          } else if (renderer.selected) {
            int fog = fixedDepth - renderer.maxLevel;
            if (fog > 0) {
              fogs[v] = fog;
              if (fogs[v] > 255)
                fogs[v] = 255;
            }
          }
          float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
          float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
          screenX[v] = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
          screenY[v] = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
          depths[v] = (int) depth;
        }
      }
      float tile_size_as_float = tileSize;
      for (int face = 0; face < data.faceCount; face++) {
        int v0 = face * 3;
        int v1 = v0 + 1;
        int v2 = v1 + 1;
        int x0 = screenX[v0];
        int x1 = screenX[v1];
        int x2 = screenX[v2];
        int y0 = screenY[v0];
        int y1 = screenY[v1];
        int y2 = screenY[v2];
        // The sign of this screen-space cross product picks one winding. Only positive triangles
        // draw, so back-facing and zero-area triangles are skipped.
        if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
          // clipped is set when any vertex X lies below 0 or above clipMax, and is recomputed
          // before every drawn triangle.
          raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
              || x2 > raster.clipMax;
          // 765 is three times the 255 cap, so a triangle goes to drawFoggedTriangle only when all
          // three vertices are fully fogged. Fogs of 255, 255 and 254 (sum 764) still draw
          // normally.
          if (fogs[v0] + fogs[v1] + fogs[v2] < 765) {
            int baseX = x << tileShift;
            int baseZ = z << tileShift;
            // A face whose first vertex has no RGB draws nothing, matching how U leaves colorless
            // vertices at 0.
            if ((data.colors[v0] & 0xffffff) != 0) {
              // When all three vertices share a texture and scale, each UV is the world position
              // divided by that scale; for example, world X 1344 at scale 256 gives 5.25.
              // Otherwise UVs are in tile units, and each vertex's texture goes along with its own
              // tileSize / scale ratio.
              if (data.normals[v0] == data.normals[v1] && data.normals[v0] == data.normals[v2]
                  && data.textureIds[v0] == data.textureIds[v1] && data.textureIds[v0] == data.textureIds[v2]) {
                float tex_u0 = (float) (baseX + data.texU[v0]) / data.textureIds[v0];
                float tex_u1 = (float) (baseX + data.texU[v1]) / data.textureIds[v1];
                float tex_u2 = (float) (baseX + data.texU[v2]) / data.textureIds[v2];
                float tex_v0 = (float) (baseZ + data.faceIndices[v0]) / data.textureIds[v0];
                float tex_v1 = (float) (baseZ + data.faceIndices[v1]) / data.textureIds[v1];
                float tex_v2 = (float) (baseZ + data.faceIndices[v2]) / data.textureIds[v2];
                raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2], tex_u0, tex_u1,
                    tex_u2, tex_v0, tex_v1, tex_v2, data.colors[v0], data.colors[v1], data.colors[v2],
                    renderer.planeIndex, fogs[v0], fogs[v1], fogs[v2], data.normals[v0]);
              } else {
                float tex_u0 = (baseX + data.texU[v0]) / tile_size_as_float;
                float tex_u1 = (baseX + data.texU[v1]) / tile_size_as_float;
                float tex_u2 = (baseX + data.texU[v2]) / tile_size_as_float;
                float tex_v0 = (baseZ + data.faceIndices[v0]) / tile_size_as_float;
                float tex_v1 = (baseZ + data.faceIndices[v1]) / tile_size_as_float;
                float tex_v2 = (baseZ + data.faceIndices[v2]) / tile_size_as_float;
                raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2], tex_u0, tex_u1,
                    tex_u2, tex_v0, tex_v1, tex_v2, data.colors[v0], data.colors[v1], data.colors[v2],
                    renderer.planeIndex, fogs[v0], fogs[v1], fogs[v2], data.normals[v0],
                    tile_size_as_float / data.textureIds[v0], data.normals[v1],
                    tile_size_as_float / data.textureIds[v1], data.normals[v2],
                    tile_size_as_float / data.textureIds[v2]);
              }
            }
          } else
            raster.drawFoggedTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                renderer.planeIndex);
        }
      }
    }
  }

  @Override
  final void CA(LightData toolkit, int x, int y, int z, int radius, boolean bool) {
  }

  /**
   * Returns true only when flag bit 0x8 is set and type is 4, 8 or 9. With the bit clear, every
   * caller gets false, which turns off the liquid alpha and tint everywhere.
   */
  private final boolean isLiquidType(int type) {
    if ((flags & 0x8) == 0)
      return false;
    if (type == 4 || type == 8 || type == 9)
      return true;
    return false;
  }

  /**
   * Draws flatTiles and texturedTiles as an axis-aligned 2D grid. Each cell is a cellSize square,
   * screen X grows with tile x, and screen Y shrinks as tile z grows. Depth is a constant 100, and
   * bools is indexed relative to (minX, minZ).
   */
  private final void drawShadedTiles(int startX, int startY, int scale, int minX, int minZ, int maxX, int maxZ,
      boolean[][] bools, SceneRenderer renderer, Rasterizer raster, int[] screenX, int[] screenY) {
    // scale is in 256ths of a pixel per tile, so scale 1024 gives cellSize 4. With 10 rows of z,
    // py starts 40 below startY, which puts row minZ at the bottom.
    int offsetY = (maxZ - minZ) * scale / 256;
    int cellSize = scale >> 8;
    // Batching is off for the pass. Afterward the scene is restored to the renderer's earlier
    // visible value, while the rasterizer is always set back to true.
    boolean wasVisible = renderer.visible;
    this.scene.setBatching(false);
    raster.batching = false;
    raster.skipTexture = false;
    int px = startX;
    int py = startY + offsetY;
    for (int tx = minX; tx < maxX; tx++) {
      for (int tz = minZ; tz < maxZ; tz++) {
        if (bools[tx - minX][tz - minZ]) {
          if (flatTiles[tx][tz] != null) {
            FrameHeader header = flatTiles[tx][tz];
            // Textured, unblended tile: each corner's raw shade scales the texture's color.
            if (header.left != -1 && (header.depth & 0x2) == 0 && header.index == -1) {
              int texColor = this.scene.getTexture(header.left);
              // The first triangle covers corners (x+1, z+1), (x, z+1) and (x+1, z) at screen
              // top-right, top-left and bottom-right. The second covers (x, z), (x+1, z) and (x,
              // z+1) at bottom-left, bottom-right and top-left.
              raster.drawTexturedTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize,
                  100.0F, 100.0F, 100.0F,
                  NamedArchive.scaleValue((byte) 31, header.bottom & 0xffff, texColor),
                  NamedArchive.scaleValue((byte) 31, header.right & 0xffff, texColor),
                  NamedArchive.scaleValue((byte) 31, header.top & 0xffff, texColor));
              raster.drawTexturedTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                  NamedArchive.scaleValue((byte) 31, header.stride & 0xffff, texColor),
                  NamedArchive.scaleValue((byte) 31, header.top & 0xffff, texColor),
                  NamedArchive.scaleValue((byte) 31, header.right & 0xffff, texColor));
            } else if (header.index == -1) {
              raster.drawTexturedTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize,
                  100.0F, 100.0F, 100.0F, header.bottom & 0xffff, header.right & 0xffff, header.top & 0xffff);
              raster.drawTexturedTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                  header.stride & 0xffff, header.top & 0xffff, header.right & 0xffff);
            } else {
              int color = header.index;
              raster.drawTexturedTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize,
                  100.0F, 100.0F, 100.0F, color, color, color);
              raster.drawTexturedTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                  color, color, color);
            }
          } else if (texturedTiles[tx][tz] != null) {
            ModelBuffers buffers = texturedTiles[tx][tz];
            // Vertex offsets scale from tile units to pixels; for example, vx 64 of tileSize 128
            // with cellSize 4 lands 2 pixels right of px.
            for (int v = 0; v < buffers.vertexCount; v++) {
              screenX[v] = px + buffers.xs[v] * cellSize / tileSize;
              screenY[v] = py - buffers.ys[v] * cellSize / tileSize;
            }
            for (int face = 0; face < buffers.faceCount; face++) {
              short a = buffers.faceA[face];
              short b = buffers.faceB[face];
              short c = buffers.faceC[face];
              int x0 = screenX[a];
              int x1 = screenX[b];
              int x2 = screenX[c];
              int y0 = screenY[a];
              int y1 = screenY[b];
              int y2 = screenY[c];
              // Per-face color priority: blend color, then texture color, then base color, each
              // scaled by the three vertex shades.
              if (buffers.faceColorsAlt != null && buffers.faceColorsAlt[face] != -1) {
                int color = buffers.faceColorsAlt[face];
                raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F,
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], color));
              } else if (buffers.faceTextureIds != null && buffers.faceTextureIds[face] != -1) {
                int texColor = this.scene.getTexture(buffers.faceTextureIds[face]);
                raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F,
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], texColor),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], texColor),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], texColor));
              } else {
                int color = buffers.faceColors[face];
                raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F,
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], color));
              }
            }
          }
        }
        // The next z cell sits one cellSize higher. After each x column, py goes back to the
        // bottom row and px moves one cell right.
        py -= cellSize;
      }
      py = startY + offsetY;
      px += cellSize;
    }
    raster.batching = true;
    this.scene.setBatching(wasVisible);
  }

  /**
   * Draws U's output on the same 2D grid layout as drawShadedTiles. When quadTiles exists it draws
   * quads, or meshes where a cell has no quad. Otherwise it reads litTiles, which fillRegion
   * guarantees is non-null in that case.
   */
  private final void drawColoredTiles(int startX, int startY, int scale, int minX, int minZ, int maxX, int maxZ,
      boolean[][] bools, SceneRenderer renderer, Rasterizer raster, int[] screenX, int[] screenY) {
    int offsetY = (maxZ - minZ) * scale / 256;
    int cellSize = scale >> 8;
    boolean wasVisible = renderer.visible;
    this.scene.setBatching(false);
    raster.batching = false;
    raster.skipTexture = false;
    int px = startX;
    int py = startY + offsetY;
    for (int tx = minX; tx < maxX; tx++) {
      for (int tz = minZ; tz < maxZ; tz++) {
        if (bools[tx - minX][tz - minZ]) {
          if (quadTiles != null) {
            if (quadTiles[tx][tz] != null) {
              FrameHeader3 quad = quadTiles[tx][tz];
              // Textured, unblended quad: the texture color is scaled by each corner value, with
              // the same corner placement as drawShadedTiles.
              if (quad.depthA != -1 && (quad.modeFlag & 0x2) == 0 && quad.baseValue == 0) {
                int texColor = this.scene.getTexture(quad.depthA);
                raster.drawTexturedTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize,
                    100.0F, 100.0F, 100.0F,
                    NamedArchive.scaleValue((byte) 31, quad.sizeValue, texColor),
                    NamedArchive.scaleValue((byte) 31, quad.offsetY, texColor),
                    NamedArchive.scaleValue((byte) 31, quad.heightA, texColor));
                raster.drawTexturedTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                    NamedArchive.scaleValue((byte) 31, quad.offsetX, texColor),
                    NamedArchive.scaleValue((byte) 31, quad.heightA, texColor),
                    NamedArchive.scaleValue((byte) 31, quad.offsetY, texColor));
              } else if (quad.baseValue == 0) {
                // Untextured, unblended quad: the stored corner colors are drawn directly.
                raster.drawTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize, 100.0F,
                    100.0F, 100.0F, quad.sizeValue, quad.offsetY, quad.heightA);
                raster.drawTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                    quad.offsetX, quad.heightA, quad.offsetY);
              } else {
                // Blended quad: the blend color is combined through EntityDecoder.blendColor with
                // each corner's upper bits, which hold the (255 - shade) << 25 value written by U.
                int blend = quad.baseValue;
                raster.drawTriangle(py - cellSize, py - cellSize, py, px + cellSize, px, px + cellSize, 100.0F,
                    100.0F, 100.0F,
                    EntityDecoder.blendColor(quad.sizeValue & ~0xffffff, blend, (byte) -56),
                    EntityDecoder.blendColor(quad.offsetY & ~0xffffff, blend, (byte) -56),
                    EntityDecoder.blendColor(quad.heightA & ~0xffffff, blend, (byte) -56));
                raster.drawTriangle(py, py, py - cellSize, px, px + cellSize, px, 100.0F, 100.0F, 100.0F,
                    EntityDecoder.blendColor(quad.offsetX & ~0xffffff, blend, (byte) -56),
                    EntityDecoder.blendColor(quad.heightA & ~0xffffff, blend, (byte) -56),
                    EntityDecoder.blendColor(quad.offsetY & ~0xffffff, blend, (byte) -56));
              }
            } else if (meshTiles[tx][tz] != null) {
              GlyphData mesh = meshTiles[tx][tz];
              for (int v = 0; v < mesh.glyphCount; v++) {
                // Mesh vertices scale from in-cell units to pixels, the same way as the general
                // meshes in drawShadedTiles.
                screenX[v] = px + mesh.bearingX[v] * cellSize / tileSize;
                screenY[v] = py - mesh.kernY[v] * cellSize / tileSize;
              }
              for (int face = 0; face < mesh.lineGap; face++) {
                int v0 = face * 3;
                int v1 = v0 + 1;
                int v2 = v1 + 1;
                int x0 = screenX[v0];
                int x1 = screenX[v1];
                int x2 = screenX[v2];
                int y0 = screenY[v0];
                int y1 = screenY[v1];
                int y2 = screenY[v2];
                // The blend color wins for a face that has one and is untextured, meaning there is
                // no advanceY array or its entry is -1. The vertices' shade bits from U go into
                // each blend.
                if (mesh.glyphIndices != null && mesh.glyphIndices[face] != 0
                    && (mesh.advanceY == null || mesh.advanceY != null && mesh.advanceY[face] == -1)) {
                  int blend = mesh.glyphIndices[face];
                  raster.drawTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F,
                      EntityDecoder.blendColor(-16777216 - (mesh.glyphOffsets[v0] & ~0xffffff), blend, (byte) -56),
                      EntityDecoder.blendColor(-16777216 - (mesh.glyphOffsets[v1] & ~0xffffff), blend, (byte) -56),
                      EntityDecoder.blendColor(-16777216 - (mesh.glyphOffsets[v2] & ~0xffffff), blend, (byte) -56));
                } else if (mesh.advanceY != null && mesh.advanceY[face] != -1) {
                  // A textured face is filled with the texture's flat color, without shading.
                  int texColor = this.scene.getTexture(mesh.advanceY[face]);
                  raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F, texColor, texColor,
                      texColor);
                } else {
                  raster.drawTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F, mesh.glyphOffsets[v0],
                      mesh.glyphOffsets[v1], mesh.glyphOffsets[v2]);
                }
              }
            }
          } else if (litTiles[tx][tz] != null) {
            ModelData data = litTiles[tx][tz];
            // Lit tiles reuse texU and faceIndices as the in-cell X and Z.
            for (int v = 0; v < data.vertexCount; v++) {
              screenX[v] = px + data.texU[v] * cellSize / tileSize;
              screenY[v] = py - data.faceIndices[v] * cellSize / tileSize;
            }
            for (int face = 0; face < data.faceCount; face++) {
              int v0 = face * 3;
              int v1 = v0 + 1;
              int v2 = v1 + 1;
              int x0 = screenX[v0];
              int x1 = screenX[v1];
              int x2 = screenX[v2];
              int y0 = screenY[v0];
              int y1 = screenY[v1];
              int y2 = screenY[v2];
              // A non-zero per-face blend color fills the whole face. Otherwise the three
              // per-vertex colors are used.
              if (data.vertexColors != null && data.vertexColors[face] != 0) {
                int color = data.vertexColors[face];
                raster.drawTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F, color, color, color);
              } else {
                raster.drawTriangle(y0, y1, y2, x0, x1, x2, 100.0F, 100.0F, 100.0F, data.colors[v0],
                    data.colors[v1], data.colors[v2]);
              }
            }
          }
        }
        py -= cellSize;
      }
      py = startY + offsetY;
      px += cellSize;
    }
    raster.batching = true;
    this.scene.setBatching(wasVisible);
  }

  /**
   * Projects and draws one cell of drawBlock output. A FrameHeader is split into the triangles
   * (x+1, z+1)-(x, z+1)-(x+1, z) and (x, z)-(x+1, z)-(x, z+1). Without a FrameHeader, the cell's
   * ModelBuffers, if any, is projected vertex by vertex and drawn face by face.
   */
  private final void drawTile(int x, int z, Rasterizer raster, int[] screenX, int[] screenY, int[] depths,
      int[] fogs, int mask) {
    FrameHeader header = flatTiles[x][z];
    if (header != null) {
      // A header marked 0x2 draws nothing, and its cell never falls through to texturedTiles.
      if ((header.depth & 0x2) == 0) {
        // Mask filter: cells flagged 0x4 are skipped when mask has bit 0x1, and all other cells
        // when it has bit 0x2. Mask 0 draws every cell.
        if (mask != 0) {
          if ((header.depth & 0x4) != 0) {
            if ((mask & 0x1) != 0)
              return;
          } else if ((mask & 0x2) != 0)
            return;
        }
        // Corner world coordinates span x * tileSize to one tileSize further on each axis. Corners
        // are numbered 0 (x, z), 1 (x+1, z), 2 (x+1, z+1) and 3 (x, z+1).
        int worldX0 = x * tileSize;
        int worldX1 = worldX0 + tileSize;
        int worldZ0 = z * tileSize;
        int worldZ1 = worldZ0 + tileSize;
        float depth0;
        float depth1;
        float depth2;
        float depth3;
        int sx0;
        int sy0;
        int sx1;
        int sy1;
        int sx2;
        int sy2;
        int sx3;
        int sy3;
        float projX;
        float projY;
        // Level cell: one height serves all four corners, so its depth and screen terms are
        // computed once.
        if ((header.depth & 0x1) != 0) {
          int height = heights[x][z];
          float heightDepth = depthY * height;
          if (fixedDepth == -1) {
            // Perspective mode returns at the first corner at or nearer than nearPlane, dropping
            // both triangles.
            depth0 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ0);
            if (depth0 <= scene.nearPlane)
              return;
            depth1 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ0);
            if (depth1 <= scene.nearPlane)
              return;
            depth2 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ1);
            if (depth2 <= scene.nearPlane)
              return;
            depth3 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ1);
            if (depth3 <= scene.nearPlane)
              return;
          } else {
            // Fixed-depth mode still computes the real corner depths for the depth buffer, but
            // never rejects the cell.
            depth0 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ0);
            depth1 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ0);
            depth2 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ1);
            depth3 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ1);
          }
          float heightX = screenXY * height;
          float heightY = screenYY * height;
          if (fixedDepth == -1) {
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / depth0);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / depth0);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / depth1);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / depth1);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / depth2);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / depth2);
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / depth3);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / depth3);
          } else {
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
          }
        } else {
          // Sloped cell: each corner uses its own entry in heights.
          int height0 = heights[x][z];
          int height1 = heights[x + 1][z];
          int height2 = heights[x + 1][z + 1];
          int height3 = heights[x][z + 1];
          if (fixedDepth == -1) {
            depth0 = depthOffset + (depthX * worldX0 + depthY * height0 + depthZ * worldZ0);
            if (depth0 <= scene.nearPlane)
              return;
            depth1 = depthOffset + (depthX * worldX1 + depthY * height1 + depthZ * worldZ0);
            if (depth1 <= scene.nearPlane)
              return;
            depth2 = depthOffset + (depthX * worldX1 + depthY * height2 + depthZ * worldZ1);
            if (depth2 <= scene.nearPlane)
              return;
            depth3 = depthOffset + (depthX * worldX0 + depthY * height3 + depthZ * worldZ1);
            if (depth3 <= scene.nearPlane)
              return;
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height0 + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / depth0);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height0 + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / depth0);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height1 + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / depth1);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height1 + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / depth1);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height2 + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / depth2);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height2 + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / depth2);
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height3 + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / depth3);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height3 + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / depth3);
          } else {
            depth0 = depthOffset + (depthX * worldX0 + depthY * height0 + depthZ * worldZ0);
            depth1 = depthOffset + (depthX * worldX1 + depthY * height1 + depthZ * worldZ0);
            depth2 = depthOffset + (depthX * worldX1 + depthY * height2 + depthZ * worldZ1);
            depth3 = depthOffset + (depthX * worldX0 + depthY * height3 + depthZ * worldZ1);
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height0 + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height0 + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height1 + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height1 + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height2 + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height2 + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height3 + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height3 + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
          }
        }
        if (fixedDepth == -1) {
          // Same facing test as elsewhere: only triangles with a positive cross product draw.
          if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
            raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax
                || sx1 > raster.clipMax;
            // left >= 0 is a texture id. The corner shades index tileHeights to get opaque vertex
            // tints, and the UVs are each corner's fraction of the cell. Otherwise the corners
            // already hold shaded colors.
            if (header.left >= 0) {
              raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F,
                  0.0F, 0xff000000 | TileRenderer2.tileHeights[header.bottom & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.right & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.top & 0xffff] & 0xffffff, 0, 0, 0, 0, header.left);
            } else {
              raster.drawTexturedTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                  header.bottom & 0xffff, header.right & 0xffff, header.top & 0xffff);
            }
          }
          if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
            raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax
                || sx3 > raster.clipMax;
            if (header.left >= 0) {
              raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F,
                  1.0F, 0xff000000 | TileRenderer2.tileHeights[header.stride & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.top & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.right & 0xffff] & 0xffffff, 0, 0, 0, 0, header.left);
            } else {
              raster.drawTexturedTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                  header.stride & 0xffff, header.top & 0xffff, header.right & 0xffff);
            }
          }
        } else {
          // The fixed-depth branch draws the same two triangles with the same texture rule.
          if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
            raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax
                || sx1 > raster.clipMax;
            if (header.left >= 0) {
              raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F,
                  0.0F, 0xff000000 | TileRenderer2.tileHeights[header.bottom & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.right & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.top & 0xffff] & 0xffffff, 0, 0, 0, 0, header.left);
            } else {
              raster.drawTexturedTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                  header.bottom & 0xffff, header.right & 0xffff, header.top & 0xffff);
            }
          }
          if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
            raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax
                || sx3 > raster.clipMax;
            if (header.left >= 0) {
              raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F,
                  1.0F, 0xff000000 | TileRenderer2.tileHeights[header.stride & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.top & 0xffff] & 0xffffff,
                  0xff000000 | TileRenderer2.tileHeights[header.right & 0xffff] & 0xffffff, 0, 0, 0, 0, header.left);
            } else {
              raster.drawTexturedTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                  header.stride & 0xffff, header.top & 0xffff, header.right & 0xffff);
            }
          }
        }
      }
    } else {
      // Only reached when flatTiles has no entry for the cell. A missing ModelBuffers draws
      // nothing.
      ModelBuffers buffers = texturedTiles[x][z];
      if (buffers != null) {
        if (mask != 0) {
          if ((buffers.flags & 0x4) != 0) {
            if ((mask & 0x1) != 0)
              return;
          } else if ((mask & 0x2) != 0)
            return;
        }
        if (fixedDepth == -1) {
          // Perspective mode aborts the cell at the first vertex at or nearer than nearPlane.
          // heights holds absolute heights, so no terrain lookup is needed here.
          for (int v = 0; v < buffers.vertexCount; v++) {
            int worldX = buffers.xs[v] + (x << tileShift);
            short worldY = buffers.heights[v];
            int worldZ = buffers.ys[v] + (z << tileShift);
            float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
            if (depth <= scene.nearPlane)
              return;
            float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
            float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
            screenX[v] = raster.offsetX + (int) (projX * scene.focalX / depth);
            screenY[v] = raster.offsetY + (int) (projY * scene.focalY / depth);
            depths[v] = (int) depth;
          }
        } else {
          for (int v = 0; v < buffers.vertexCount; v++) {
            int worldX = buffers.xs[v] + (x << tileShift);
            short worldY = buffers.heights[v];
            int worldZ = buffers.ys[v] + (z << tileShift);
            float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
            float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
            float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
            screenX[v] = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            screenY[v] = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            depths[v] = (int) depth;
          }
        }
        // With texture arrays, a textured face gets in-cell UVs in tile units and tileHeights
        // lookups of its vertex shades. A face with texture -1 falls back to its color, and color
        // -1 draws nothing.
        if (buffers.faceTextureIds != null) {
          if (fixedDepth == -1) {
            for (int face = 0; face < buffers.faceCount; face++) {
              short a = buffers.faceA[face];
              short b = buffers.faceB[face];
              short c = buffers.faceC[face];
              int x0 = screenX[a];
              int x1 = screenX[b];
              int x2 = screenX[c];
              int y0 = screenY[a];
              int y1 = screenY[b];
              int y2 = screenY[c];
              if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
                raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                    || x2 > raster.clipMax;
                short texture = buffers.faceTextureIds[face];
                if (texture != -1) {
                  raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[a], depths[b], depths[c],
                      (float) buffers.xs[a] / tileSize, (float) buffers.xs[b] / tileSize,
                      (float) buffers.xs[c] / tileSize, (float) buffers.ys[a] / tileSize,
                      (float) buffers.ys[b] / tileSize, (float) buffers.ys[c] / tileSize,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[a] & 0xffff] & 0xffffff,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[b] & 0xffff] & 0xffffff,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[c] & 0xffff] & 0xffffff, 0, 0, 0, 0,
                      texture);
                } else {
                  int color = buffers.faceColors[face];
                  if (color != -1) {
                    raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, depths[a], depths[b], depths[c],
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], color),
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], color),
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], color));
                  }
                }
              }
            }
          } else {
            for (int face = 0; face < buffers.faceCount; face++) {
              short a = buffers.faceA[face];
              short b = buffers.faceB[face];
              short c = buffers.faceC[face];
              int x0 = screenX[a];
              int x1 = screenX[b];
              int x2 = screenX[c];
              int y0 = screenY[a];
              int y1 = screenY[b];
              int y2 = screenY[c];
              if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
                raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                    || x2 > raster.clipMax;
                short texture = buffers.faceTextureIds[face];
                if (texture != -1) {
                  raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[a], depths[b], depths[c],
                      (float) buffers.xs[a] / tileSize, (float) buffers.xs[b] / tileSize,
                      (float) buffers.xs[c] / tileSize, (float) buffers.ys[a] / tileSize,
                      (float) buffers.ys[b] / tileSize, (float) buffers.ys[c] / tileSize,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[a] & 0xffff] & 0xffffff,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[b] & 0xffff] & 0xffffff,
                      0xff000000 | TileRenderer2.tileHeights[buffers.vertexShades[c] & 0xffff] & 0xffffff, 0, 0, 0, 0,
                      texture);
                } else {
                  int color = buffers.faceColors[face];
                  if (color != -1) {
                    raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, depths[a], depths[b], depths[c],
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], color),
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], color),
                        NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], color));
                  }
                }
              }
            }
          }
        } else {
          // Without texture arrays, only colored faces draw, and clipped is updated only for those
          // faces.
          for (int face = 0; face < buffers.faceCount; face++) {
            short a = buffers.faceA[face];
            short b = buffers.faceB[face];
            short c = buffers.faceC[face];
            int x0 = screenX[a];
            int x1 = screenX[b];
            int x2 = screenX[c];
            int y0 = screenY[a];
            int y1 = screenY[b];
            int y2 = screenY[c];
            if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
              int color = buffers.faceColors[face];
              if (color != -1) {
                raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                    || x2 > raster.clipMax;
                raster.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, depths[a], depths[b], depths[c],
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[a], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[b], color),
                    NamedArchive.scaleValue((byte) 31, buffers.vertexShades[c], color));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Projects and draws one quadTiles cell, or the meshTiles cell when no quad is stored. Fog grows
   * with depth past renderer.maxLevel up to 255, and when submerged each corner also sinks by its
   * water depth scaled by fog. Triangles whose three fogs sum to 765 go to drawFoggedTriangle; the
   * rest draw textured or colored.
   */
  private final void drawQuadTile(int x, int z, boolean submerged, SceneRenderer renderer, Rasterizer raster,
      int[] screenX, int[] screenY, int[] depths, int[] fogs, int mask) {
    FrameHeader3 quad = quadTiles[x][z];
    if (quad != null) {
      // A quad marked 0x2 draws nothing. The mesh branch does not run for it either, because that
      // branch runs only when the cell has no quad.
      if ((quad.modeFlag & 0x2) == 0) {
        if (mask != 0) {
          if ((quad.modeFlag & 0x4) != 0) {
            if ((mask & 0x1) != 0)
              return;
          } else if ((mask & 0x2) != 0)
            return;
        }
        int worldX0 = x * tileSize;
        int worldX1 = worldX0 + tileSize;
        int worldZ0 = z * tileSize;
        int worldZ1 = worldZ0 + tileSize;
        int fog0 = 0;
        int fog1 = 0;
        int fog2 = 0;
        int fog3 = 0;
        float depth0;
        float depth1;
        float depth2;
        float depth3;
        int sx0;
        int sy0;
        int sx1;
        int sy1;
        int sx2;
        int sy2;
        int sx3;
        int sy3;
        float projX;
        float projY;
        // The shared-height shortcut applies only out of water, since sinking moves each corner by
        // a different amount.
        if ((quad.modeFlag & 0x1) != 0 && !submerged) {
          int height = heights[x][z];
          float heightDepth = depthY * height;
          if (fixedDepth == -1) {
            depth0 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ0);
            if (depth0 <= scene.nearPlane)
              return;
            depth1 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ0);
            if (depth1 <= scene.nearPlane)
              return;
            depth2 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ1);
            if (depth2 <= scene.nearPlane)
              return;
            depth3 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ1);
            if (depth3 <= scene.nearPlane)
              return;
          } else {
            depth0 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ0);
            depth1 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ0);
            depth2 = depthOffset + (depthX * worldX1 + heightDepth + depthZ * worldZ1);
            depth3 = depthOffset + (depthX * worldX0 + heightDepth + depthZ * worldZ1);
          }
          // Out of water, fog applies only while renderer.selected is set. Each corner's fog is
          // its depth past maxLevel, capped at 255.
          if (renderer.selected) {
            int fog = (int) (depth0 - renderer.maxLevel);
            if (fog > 0) {
              fog0 = fog;
              if (fog0 > 255)
                fog0 = 255;
            }
            fog = (int) (depth1 - renderer.maxLevel);
            if (fog > 0) {
              fog1 = fog;
              if (fog1 > 255)
                fog1 = 255;
            }
            fog = (int) (depth2 - renderer.maxLevel);
            if (fog > 0) {
              fog2 = fog;
              if (fog2 > 255)
                fog2 = 255;
            }
            fog = (int) (depth3 - renderer.maxLevel);
            if (fog > 0) {
              fog3 = fog;
              if (fog3 > 255)
                fog3 = 255;
            }
          }
          float heightX = screenXY * height;
          float heightY = screenYY * height;
          if (fixedDepth == -1) {
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / depth0);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / depth0);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / depth1);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / depth1);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / depth2);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / depth2);
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / depth3);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / depth3);
          } else {
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + heightX + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + heightY + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX0 + heightX + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + heightY + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
          }
        } else {
          int height0 = heights[x][z];
          int height1 = heights[x + 1][z];
          int height2 = heights[x + 1][z + 1];
          int height3 = heights[x][z + 1];
          if (fixedDepth == -1) {
            depth0 = depthOffset + (depthX * worldX0 + depthY * height0 + depthZ * worldZ0);
            if (depth0 <= scene.nearPlane)
              return;
            depth1 = depthOffset + (depthX * worldX1 + depthY * height1 + depthZ * worldZ0);
            if (depth1 <= scene.nearPlane)
              return;
            depth2 = depthOffset + (depthX * worldX1 + depthY * height2 + depthZ * worldZ1);
            if (depth2 <= scene.nearPlane)
              return;
            depth3 = depthOffset + (depthX * worldX0 + depthY * height3 + depthZ * worldZ1);
            if (depth3 <= scene.nearPlane)
              return;
          } else {
            depth0 = depthOffset + (depthX * worldX0 + depthY * height0 + depthZ * worldZ0);
            depth1 = depthOffset + (depthX * worldX1 + depthY * height1 + depthZ * worldZ0);
            depth2 = depthOffset + (depthX * worldX1 + depthY * height2 + depthZ * worldZ1);
            depth3 = depthOffset + (depthX * worldX0 + depthY * height3 + depthZ * worldZ1);
          }
          if (submerged) {
            // sink each corner by its water depth, scaled by its fog level
            int fog = (int) (depth0 - renderer.maxLevel);
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fog0 = fog;
              // Example: lengthValue 40 at fog 255 lowers corner 0 by 40, and at fog 51 by 8.
              int sink = quad.lengthValue * fog / 255;
              if (sink > 0)
                height0 -= sink;
            }
            fog = (int) (depth1 - renderer.maxLevel);
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fog1 = fog;
              int sink = quad.heightB * fog / 255;
              if (sink > 0)
                height1 -= sink;
            }
            fog = (int) (depth2 - renderer.maxLevel);
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fog2 = fog;
              int sink = quad.widthB * fog / 255;
              if (sink > 0)
                height2 -= sink;
            }
            fog = (int) (depth3 - renderer.maxLevel);
            if (fog > 255)
              fog = 255;
            if (fog > 0) {
              fog3 = fog;
              int sink = quad.heightC * fog / 255;
              if (sink > 0)
                height3 -= sink;
            }
          } else if (renderer.selected) {
            int fog = (int) (depth0 - renderer.maxLevel);
            if (fog > 0) {
              fog0 = fog;
              if (fog0 > 255)
                fog0 = 255;
            }
            fog = (int) (depth1 - renderer.maxLevel);
            if (fog > 0) {
              fog1 = fog;
              if (fog1 > 255)
                fog1 = 255;
            }
            fog = (int) (depth2 - renderer.maxLevel);
            if (fog > 0) {
              fog2 = fog;
              if (fog2 > 255)
                fog2 = 255;
            }
            fog = (int) (depth3 - renderer.maxLevel);
            if (fog > 0) {
              fog3 = fog;
              if (fog3 > 255)
                fog3 = 255;
            }
          }
          if (fixedDepth == -1) {
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height0 + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / depth0);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height0 + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / depth0);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height1 + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / depth1);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height1 + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / depth1);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height2 + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / depth2);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height2 + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / depth2);
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height3 + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / depth3);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height3 + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / depth3);
          } else {
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height0 + screenXZ * worldZ0);
            sx0 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height0 + screenYZ * worldZ0);
            sy0 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height1 + screenXZ * worldZ0);
            sx1 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height1 + screenYZ * worldZ0);
            sy1 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX1 + screenXY * height2 + screenXZ * worldZ1);
            sx2 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX1 + screenYY * height2 + screenYZ * worldZ1);
            sy2 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            projX = screenXOffset + (screenXX * worldX0 + screenXY * height3 + screenXZ * worldZ1);
            sx3 = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            projY = screenYOffset + (screenYX * worldX0 + screenYY * height3 + screenYZ * worldZ1);
            sy3 = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
          }
        }
        // liquid decides the alpha byte and tint for both triangles. A quad with texture -1 is
        // never liquid.
        boolean liquid = quad.depthA != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(quad.depthA, -8217).animDelay);
        if (fixedDepth == -1) {
          // The first triangle uses corners 2, 3 and 1, so its fog sum leaves out fog0.
          int fogSum = fog1 + fog2 + fog3;
          if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
            raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax
                || sx1 > raster.clipMax;
            if (fogSum < 765) {
              // With some fog, textured draws pass the fog values along with renderer.planeIndex,
              // while untextured draws fold each corner's fog and planeIndex into its color
              // through blendColor.
              if (fogSum > 0) {
                if (quad.depthA >= 0) {
                  int alpha = -16777216;
                  if (liquid)
                    alpha = -1694498816;
                  raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F,
                      1.0F, 0.0F, alpha | quad.sizeValue & 0xffffff, alpha | quad.offsetY & 0xffffff,
                      alpha | quad.heightA & 0xffffff, renderer.planeIndex, fog2, fog3, fog1, quad.depthA);
                } else {
                  if (liquid)
                    raster.tint = 100;
                  raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                      EntityDecoder.blendColor(fog2 << 24 | renderer.planeIndex, quad.sizeValue, (byte) -56),
                      EntityDecoder.blendColor(fog3 << 24 | renderer.planeIndex, quad.offsetY, (byte) -56),
                      EntityDecoder.blendColor(fog1 << 24 | renderer.planeIndex, quad.heightA, (byte) -56));
                  // Tint goes back to 0 after each untextured draw, so the raised value does not
                  // leak into the next triangle.
                  raster.tint = 0;
                }
              } else if (quad.depthA >= 0) {
                int alpha = -16777216;
                if (liquid)
                  alpha = -1694498816;
                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F,
                    1.0F, 0.0F, alpha | quad.sizeValue & 0xffffff, alpha | quad.offsetY & 0xffffff,
                    alpha | quad.heightA & 0xffffff, 0, 0, 0, 0, quad.depthA);
              } else {
                if (liquid)
                  raster.tint = 100;
                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                    quad.sizeValue, quad.offsetY, quad.heightA);
                raster.tint = 0;
              }
            } else
              raster.drawFoggedTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                  renderer.planeIndex);
          }
          // The second triangle uses corners 0, 1 and 3, so its fog sum leaves out fog2.
          int fogSum2 = fog0 + fog1 + fog3;
          if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
            raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax
                || sx3 > raster.clipMax;
            if (fogSum2 < 765) {
              if (liquid)
                raster.tint = -1694498816;
              if (fogSum2 > 0) {
                if (quad.depthA >= 0) {
                  int alpha = -16777216;
                  if (liquid)
                    alpha = -1694498816;
                  raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F,
                      0.0F, 1.0F, alpha | quad.offsetX & 0xffffff, alpha | quad.heightA & 0xffffff,
                      alpha | quad.offsetY & 0xffffff, renderer.planeIndex, fog0, fog1, fog3, quad.depthA);
                } else {
                  if (liquid)
                    raster.tint = 100;
                  raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                      EntityDecoder.blendColor(fog0 << 24 | renderer.planeIndex, quad.offsetX, (byte) -56),
                      EntityDecoder.blendColor(fog1 << 24 | renderer.planeIndex, quad.heightA, (byte) -56),
                      EntityDecoder.blendColor(fog3 << 24 | renderer.planeIndex, quad.offsetY, (byte) -56));
                  raster.tint = 0;
                }
              } else if (quad.depthA >= 0) {
                int alpha = -16777216;
                if (liquid)
                  alpha = -1694498816;
                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F,
                    0.0F, 1.0F, alpha | quad.offsetX & 0xffffff, alpha | quad.heightA & 0xffffff,
                    alpha | quad.offsetY & 0xffffff, 0, 0, 0, 0, quad.depthA);
              } else {
                if (liquid)
                  raster.tint = 100;
                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                    quad.offsetX, quad.heightA, quad.offsetY);
                raster.tint = 0;
              }
            } else
              raster.drawFoggedTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                  renderer.planeIndex);
          }
        } else {
          // The fixed-depth branch draws the same two triangles with the same fog and liquid
          // rules.
          int fogSum = fog1 + fog2 + fog3;
          if ((sx2 - sx3) * (sy1 - sy3) - (sy2 - sy3) * (sx1 - sx3) > 0) {
            raster.clipped = sx2 < 0 || sx3 < 0 || sx1 < 0 || sx2 > raster.clipMax || sx3 > raster.clipMax
                || sx1 > raster.clipMax;
            if (fogSum < 765) {
              if (liquid)
                raster.tint = -1694498816;
              if (fogSum > 0) {
                if (quad.depthA >= 0) {
                  int alpha = -16777216;
                  if (liquid)
                    alpha = -1694498816;
                  raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F,
                      1.0F, 0.0F, alpha | quad.sizeValue & 0xffffff, alpha | quad.offsetY & 0xffffff,
                      alpha | quad.heightA & 0xffffff, renderer.planeIndex, fog2, fog3, fog1, quad.depthA);
                } else {
                  if (liquid)
                    raster.tint = 100;
                  raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                      EntityDecoder.blendColor(fog2 << 24 | renderer.planeIndex, quad.sizeValue, (byte) -56),
                      EntityDecoder.blendColor(fog3 << 24 | renderer.planeIndex, quad.offsetY, (byte) -56),
                      EntityDecoder.blendColor(fog1 << 24 | renderer.planeIndex, quad.heightA, (byte) -56));
                  raster.tint = 0;
                }
              } else if (quad.depthA >= 0) {
                int alpha = -16777216;
                if (liquid)
                  alpha = -1694498816;
                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, depth2, depth3, depth1, 1.0F, 0.0F, 1.0F, 1.0F,
                    1.0F, 0.0F, alpha | quad.sizeValue & 0xffffff, alpha | quad.offsetY & 0xffffff,
                    alpha | quad.heightA & 0xffffff, 0, 0, 0, 0, quad.depthA);
              } else {
                if (liquid)
                  raster.tint = 100;
                raster.drawTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                    quad.sizeValue, quad.offsetY, quad.heightA);
                raster.tint = 0;
              }
            } else
              raster.drawFoggedTriangle(sy2, sy3, sy1, sx2, sx3, sx1, (int) depth2, (int) depth3, (int) depth1,
                  renderer.planeIndex);
          }
          int fogSum2 = fog0 + fog1 + fog3;
          if ((sx0 - sx1) * (sy3 - sy1) - (sy0 - sy1) * (sx3 - sx1) > 0) {
            raster.clipped = sx0 < 0 || sx1 < 0 || sx3 < 0 || sx0 > raster.clipMax || sx1 > raster.clipMax
                || sx3 > raster.clipMax;
            if (fogSum2 < 765) {
              if (liquid)
                raster.tint = -1694498816;
              if (fogSum2 > 0) {
                if (quad.depthA >= 0) {
                  int alpha = -16777216;
                  if (liquid)
                    alpha = -1694498816;
                  raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F,
                      0.0F, 1.0F, alpha | quad.offsetX & 0xffffff, alpha | quad.heightA & 0xffffff,
                      alpha | quad.offsetY & 0xffffff, renderer.planeIndex, fog0, fog1, fog3, quad.depthA);
                } else {
                  if (liquid)
                    raster.tint = 100;
                  raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                      EntityDecoder.blendColor(fog0 << 24 | renderer.planeIndex, quad.offsetX, (byte) -56),
                      EntityDecoder.blendColor(fog1 << 24 | renderer.planeIndex, quad.heightA, (byte) -56),
                      EntityDecoder.blendColor(fog3 << 24 | renderer.planeIndex, quad.offsetY, (byte) -56));
                  raster.tint = 0;
                }
              } else if (quad.depthA >= 0) {
                int alpha = -16777216;
                if (liquid)
                  alpha = -1694498816;
                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, depth0, depth1, depth3, 0.0F, 1.0F, 1.0F, 0.0F,
                    0.0F, 1.0F, alpha | quad.offsetX & 0xffffff, alpha | quad.heightA & 0xffffff,
                    alpha | quad.offsetY & 0xffffff, 0, 0, 0, 0, quad.depthA);
              } else {
                if (liquid)
                  raster.tint = 100;
                raster.drawTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                    quad.offsetX, quad.heightA, quad.offsetY);
                raster.tint = 0;
              }
            } else
              raster.drawFoggedTriangle(sy0, sy1, sy3, sx0, sx1, sx3, (int) depth0, (int) depth1, (int) depth3,
                  renderer.planeIndex);
          }
        }
      }
    } else {
      // Mesh path for cells where U built GlyphData. It uses the same mask filter, reading
      // mesh.flags.
      GlyphData mesh = meshTiles[x][z];
      if (mesh != null) {
        if (mask != 0) {
          if ((mesh.flags & 0x4) != 0) {
            if ((mask & 0x1) != 0)
              return;
          } else if ((mask & 0x2) != 0)
            return;
        }
        if (fixedDepth == -1) {
          for (int v = 0; v < mesh.glyphCount; v++) {
            int worldX = mesh.bearingX[v] + (x << tileShift);
            int worldY = mesh.bearingY[v];
            int worldZ = mesh.kernY[v] + (z << tileShift);
            float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
            if (depth <= scene.nearPlane)
              return;
            fogs[v] = 0;
            // Submerged vertices sink by advanceX * fog / 255, which exists only if U received
            // water depths.
            if (submerged) {
              int fog = (int) (depth - renderer.maxLevel);
              if (fog > 255)
                fog = 255;
              if (fog > 0) {
                fogs[v] = fog;
                int sink = mesh.advanceX[v] * fog / 255;
                if (sink > 0)
                  worldY -= sink;
              }
            } else if (renderer.selected) {
              int fog = (int) (depth - renderer.maxLevel);
              if (fog > 0) {
                fogs[v] = fog;
                if (fogs[v] > 255)
                  fogs[v] = 255;
              }
            }
            float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
            float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
            screenX[v] = raster.offsetX + (int) (projX * scene.focalX / depth);
            screenY[v] = raster.offsetY + (int) (projY * scene.focalY / depth);
            depths[v] = (int) depth;
          }
        } else {
          for (int v = 0; v < mesh.glyphCount; v++) {
            int worldX = mesh.bearingX[v] + (x << tileShift);
            int worldY = mesh.bearingY[v];
            int worldZ = mesh.kernY[v] + (z << tileShift);
            float depth = depthOffset + (depthX * worldX + depthY * worldY + depthZ * worldZ);
            fogs[v] = 0;
            if (submerged) {
              int fog = fixedDepth - renderer.maxLevel;
              if (fog > 255)
                fog = 255;
              if (fog > 0) {
                fogs[v] = fog;
                int sink = mesh.advanceX[v] * fog / 255;
                if (sink > 0)
                  worldY -= sink;
              }
            } else if (renderer.selected) {
              int fog = fixedDepth - renderer.maxLevel;
              if (fog > 0) {
                fogs[v] = fog;
                if (fogs[v] > 255)
                  fogs[v] = 255;
              }
            }
            float projX = screenXOffset + (screenXX * worldX + screenXY * worldY + screenXZ * worldZ);
            float projY = screenYOffset + (screenYX * worldX + screenYY * worldY + screenYZ * worldZ);
            screenX[v] = raster.offsetX + (int) (projX * scene.focalX / fixedDepth);
            screenY[v] = raster.offsetY + (int) (projY * scene.focalY / fixedDepth);
            depths[v] = (int) depth;
          }
        }
        // advanceY exists when at least one face is textured. For each face, -1 there means the
        // face is drawn by its vertex colors.
        if (mesh.advanceY != null) {
          if (fixedDepth == -1) {
            for (int face = 0; face < mesh.lineGap; face++) {
              int v0 = face * 3;
              int v1 = v0 + 1;
              int v2 = v1 + 1;
              int x0 = screenX[v0];
              int x1 = screenX[v1];
              int x2 = screenX[v2];
              int y0 = screenY[v0];
              int y1 = screenY[v1];
              int y2 = screenY[v2];
              int fogSum = fogs[v0] + fogs[v1] + fogs[v2];
              if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
                raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                    || x2 > raster.clipMax;
                short texture = mesh.advanceY[face];
                if (fogSum < 765) {
                  if (fogSum > 0) {
                    // A textured face carries in-cell UVs in tile units, and the vertex colors
                    // with a liquid-aware alpha byte.
                    if (texture != -1) {
                      int alpha = -16777216;
                      if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                        alpha = -1694498816;
                      raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                          (float) mesh.bearingX[v0] / tileSize, (float) mesh.bearingX[v1] / tileSize,
                          (float) mesh.bearingX[v2] / tileSize, (float) mesh.kernY[v0] / tileSize,
                          (float) mesh.kernY[v1] / tileSize, (float) mesh.kernY[v2] / tileSize,
                          alpha | mesh.glyphOffsets[v0] & 0xffffff, alpha | mesh.glyphOffsets[v1] & 0xffffff,
                          alpha | mesh.glyphOffsets[v2] & 0xffffff, renderer.planeIndex, fogs[v0], fogs[v1], fogs[v2],
                          texture);
                    } else if ((mesh.glyphOffsets[v0] & 0xffffff) != 0) {
                      if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                        raster.tint = -1694498816;
                      raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                          EntityDecoder.blendColor(fogs[v0] << 24 | renderer.planeIndex, mesh.glyphOffsets[v0], (byte) -56),
                          EntityDecoder.blendColor(fogs[v1] << 24 | renderer.planeIndex, mesh.glyphOffsets[v1], (byte) -56),
                          EntityDecoder.blendColor(fogs[v2] << 24 | renderer.planeIndex, mesh.glyphOffsets[v2], (byte) -56));
                      raster.tint = 0;
                    }
                  } else if (texture != -1) {
                    int alpha = -16777216;
                    if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                      alpha = -1694498816;
                    raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                        (float) mesh.bearingX[v0] / tileSize, (float) mesh.bearingX[v1] / tileSize,
                        (float) mesh.bearingX[v2] / tileSize, (float) mesh.kernY[v0] / tileSize,
                        (float) mesh.kernY[v1] / tileSize, (float) mesh.kernY[v2] / tileSize,
                        alpha | mesh.glyphOffsets[v0] & 0xffffff, alpha | mesh.glyphOffsets[v1] & 0xffffff,
                        alpha | mesh.glyphOffsets[v2] & 0xffffff, 0, 0, 0, 0, texture);
                  } else if ((mesh.glyphOffsets[v0] & 0xffffff) != 0) {
                    if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                      raster.tint = -1694498816;
                    raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                        mesh.glyphOffsets[v0], mesh.glyphOffsets[v1], mesh.glyphOffsets[v2]);
                    raster.tint = 0;
                  }
                } else
                  raster.drawFoggedTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                      renderer.planeIndex);
              }
            }
          } else {
            // The fixed-depth branch uses the same per-face rules, with tint reset to 0 after
            // every face that is not fully fogged.
            for (int face = 0; face < mesh.lineGap; face++) {
              int v0 = face * 3;
              int v1 = v0 + 1;
              int v2 = v1 + 1;
              int x0 = screenX[v0];
              int x1 = screenX[v1];
              int x2 = screenX[v2];
              int y0 = screenY[v0];
              int y1 = screenY[v1];
              int y2 = screenY[v2];
              int fogSum = fogs[v0] + fogs[v1] + fogs[v2];
              if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
                raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                    || x2 > raster.clipMax;
                short texture = mesh.advanceY[face];
                if (fogSum < 765) {
                  if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                    raster.tint = -1694498816;
                  if (fogSum > 0) {
                    if (texture != -1) {
                      int alpha = -16777216;
                      if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                        alpha = -1694498816;
                      raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                          (float) mesh.bearingX[v0] / tileSize, (float) mesh.bearingX[v1] / tileSize,
                          (float) mesh.bearingX[v2] / tileSize, (float) mesh.kernY[v0] / tileSize,
                          (float) mesh.kernY[v1] / tileSize, (float) mesh.kernY[v2] / tileSize,
                          alpha | mesh.glyphOffsets[v0] & 0xffffff, alpha | mesh.glyphOffsets[v1] & 0xffffff,
                          alpha | mesh.glyphOffsets[v2] & 0xffffff, renderer.planeIndex, fogs[v0], fogs[v1], fogs[v2],
                          texture);
                    } else if ((mesh.glyphOffsets[v0] & 0xffffff) != 0) {
                      if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                        raster.tint = -1694498816;
                      raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                          EntityDecoder.blendColor(fogs[v0] << 24 | renderer.planeIndex, mesh.glyphOffsets[v0], (byte) -56),
                          EntityDecoder.blendColor(fogs[v1] << 24 | renderer.planeIndex, mesh.glyphOffsets[v1], (byte) -56),
                          EntityDecoder.blendColor(fogs[v2] << 24 | renderer.planeIndex, mesh.glyphOffsets[v2], (byte) -56));
                      raster.tint = 0;
                    }
                  } else if (texture != -1) {
                    int alpha = -16777216;
                    if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                      alpha = -1694498816;
                    raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                        (float) mesh.bearingX[v0] / tileSize, (float) mesh.bearingX[v1] / tileSize,
                        (float) mesh.bearingX[v2] / tileSize, (float) mesh.kernY[v0] / tileSize,
                        (float) mesh.kernY[v1] / tileSize, (float) mesh.kernY[v2] / tileSize,
                        alpha | mesh.glyphOffsets[v0] & 0xffffff, alpha | mesh.glyphOffsets[v1] & 0xffffff,
                        alpha | mesh.glyphOffsets[v2] & 0xffffff, 0, 0, 0, 0, texture);
                  } else if ((mesh.glyphOffsets[v0] & 0xffffff) != 0) {
                    if (texture != -1 && isLiquidType(this.scene.pixelSource.getPixelRow(texture, -8217).animDelay))
                      raster.tint = -1694498816;
                    raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                        mesh.glyphOffsets[v0], mesh.glyphOffsets[v1], mesh.glyphOffsets[v2]);
                    raster.tint = 0;
                  }
                  raster.tint = 0;
                } else
                  raster.drawFoggedTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                      renderer.planeIndex);
              }
            }
          }
        } else {
          // No face is textured. Fogged faces blend each vertex color through
          // Rasterizer2.blendPixels with renderer.planeIndex and that vertex's fog. Faces whose
          // first vertex has no RGB are skipped.
          for (int face = 0; face < mesh.lineGap; face++) {
            int v0 = face * 3;
            int v1 = v0 + 1;
            int v2 = v1 + 1;
            int x0 = screenX[v0];
            int x1 = screenX[v1];
            int x2 = screenX[v2];
            int y0 = screenY[v0];
            int y1 = screenY[v1];
            int y2 = screenY[v2];
            int fogSum = fogs[v0] + fogs[v1] + fogs[v2];
            if ((x0 - x1) * (y2 - y1) - (y0 - y1) * (x2 - x1) > 0) {
              raster.clipped = x0 < 0 || x1 < 0 || x2 < 0 || x0 > raster.clipMax || x1 > raster.clipMax
                  || x2 > raster.clipMax;
              if (fogSum < 765) {
                if (fogSum > 0) {
                  if ((mesh.glyphOffsets[v0] & 0xffffff) != 0)
                    raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                        Rasterizer2.blendPixels(renderer.planeIndex, 21, mesh.glyphOffsets[v0], fogs[v0]),
                        Rasterizer2.blendPixels(renderer.planeIndex, 80, mesh.glyphOffsets[v1], fogs[v1]),
                        Rasterizer2.blendPixels(renderer.planeIndex, 31, mesh.glyphOffsets[v2], fogs[v2]));
                } else if ((mesh.glyphOffsets[v0] & 0xffffff) != 0)
                  raster.drawTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                      mesh.glyphOffsets[v0], mesh.glyphOffsets[v1], mesh.glyphOffsets[v2]);
              } else
                raster.drawFoggedTriangle(y0, y1, y2, x0, x1, x2, depths[v0], depths[v1], depths[v2],
                    renderer.planeIndex);
            }
          }
        }
      }
    }
  }

  /**
   * Draws one cell from whichever store exists, checked in the order quadTiles, flatTiles,
   * litTiles. The per-thread renderer supplies the rasterizer, uses hovering as the submerged
   * switch, and lends colorBuffer, yBuffer, stack and visitOrder as scratch for screen X, screen
   * Y, depth and fog. Each scratch array must hold at least the cell's vertex count.
   */
  private final void renderCellTiles(int x, int z, int mask) {
    SceneRenderer renderer = scene.contextFor(Thread.currentThread());
    // Tint is cleared so each cell starts from 0, whatever the previous cell's last draw left
    // behind.
    renderer.layerCache.tint = 0;
    if (quadTiles != null)
      drawQuadTile(x, z, renderer.hovering, renderer, renderer.layerCache, renderer.colorBuffer, renderer.yBuffer,
          renderer.stack, renderer.visitOrder, mask);
    else if (flatTiles != null)
      drawTile(x, z, renderer.layerCache, renderer.colorBuffer, renderer.yBuffer, renderer.stack,
          renderer.visitOrder, mask);
    else if (litTiles != null)
      drawLitTile(x, z, renderer.hovering, renderer, renderer.layerCache, renderer.colorBuffer, renderer.yBuffer,
          renderer.stack, renderer.visitOrder, mask);
  }
}
