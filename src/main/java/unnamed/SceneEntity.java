/*
 * Renders one scene element into a small square texture and later draws that texture at the
 * element's projected screen position. computeDistanceAndSize must run first: it derives distance,
 * on-screen size, a power-of-two texture size and two direction angles from a viewer point, and
 * drops any earlier texture. prepare then builds the texture on demand according to renderType,
 * from a pixel source, the shared model from buildRingModel or a loaded model, and drawProjected
 * draws only once a texture exists. The shared model, the two overlay textures and the saved
 * viewport array are static, built once and used by all instances.
 */
package unnamed;

public class SceneEntity {
    private static int[] savedViewport = new int[4];
    private static Renderer2 spriteModel;
    private static ShapeRenderer ringTexture;
    private static ShapeRenderer glowTexture;
    private int posY;
    private int screenSize;
    private int posZ;
    private int rollAngle;
    private int yawAngle;
    private int pitchAngle;
    private int modelId;
    private int tint;
    private int posX;
    /**
     * When true the position is used as a direction rather than a point: computeDistanceAndSize
     * skips the distance to the viewer, and another element lit from this one uses the negated
     * position.
     */
    private boolean isFixed;
    private int rotationX;
    private int sizeFactor;
    private ShapeRenderer renderedTexture;
    /**
     * Power-of-two side of the texture, set by computeDistanceAndSize and capped at 512.
     */
    private int viewportSize;
    /**
     * rollAngle2 and yawAngle use units where 16384 is a full turn and come from the viewer
     * direction; rollAngle, pitchAngle and rotationX come from the constructor and only turn the
     * loaded model.
     */
    private int rollAngle2;
    private int renderType;
    protected int distance;

    /**
     * Drops the shared model and the glow texture; because buildGlowTextures tests only
     * glowTexture, its next run also remakes ringTexture.
     */
    static final void clearCachedModels() {
        spriteModel = null;
        glowTexture = null;
    }

    /**
     * Builds the shared model once from two fixed points at y = 128 and y = -128, then 25 steps of
     * 23 points each, with faces joining each step's points to the previous step's. Both angle
     * loops advance by 8192 / 24 = 341 table units, reaching 8192 at the last step. With table
     * values peaking at 16384, cos >> 7 and the product >> 21 both reach 128, so no point lies
     * more than 128 units from the origin.
     */
    private static final void buildRingModel(RenderContext context) {
        if (spriteModel == null) {
            Model model = new Model(580, 1104, 1);
            model.addExtraFace((byte) 0, (byte) 0, (byte) -66, (short) 0, (short) 0, (short) 1024,
                (short) 32767, (short) 1024, (short) 1024, (byte) 0);
            model.mergeVertexIndex(-115, 0, 128, 0);
            model.mergeVertexIndex(-88, 0, -128, 0);

            for (int step = 0; step <= 24; step++) {
                int angle = step * 8192 / 24;
                int sinA = NodeCache.sinTable[angle];
                int cosA = NodeCache.cosTable[angle];

                // Build ring vertices for this step
                for (int j = 1; j < 24; j++) {
                    int angle2 = j * 8192 / 24;
                    int yy = NodeCache.cosTable[angle2] >> 7;
                    model.mergeVertexIndex(-86, -(NodeCache.sinTable[angle2] * sinA >> 21),
                        yy, NodeCache.sinTable[angle2] * cosA >> 21);
                }

                if (step > 0) {
                    // The arithmetic numbers points from 2 in blocks of 23 per step, after fixed
                    // points 0 and 1, so step 1 joins block 25..47 to block 2..24; each call
                    // passes three point indices.
                    int ringTop = step * 23 + 2;
                    int ringBottom = ringTop - 23;

                    // Closes the strip at one end with fixed point 0.
                    model.addVertex(true, 0, ringTop,
                        ringBottom,
                        (short) 127, (short) 0, (byte) 0, (byte) 0, (byte) 0);

                    for (int k = 1; k < 23; k++) {
                        int nextBottom = ringBottom + 1;
                        int nextTop = ringTop + 1;

                        // these draw the ring pieces
                        model.addVertex(true, ringBottom, ringTop,
                            nextBottom, (short) 127, (short) 0, (byte) 0, (byte) 0, (byte) 0);
                        model.addVertex(true, nextBottom, ringTop,
                            nextTop, (short) 127, (short) 0, (byte) 0, (byte) 0, (byte) 0);

                        ringBottom = nextBottom;
                        ringTop = nextTop;
                    }

                    // Closes the other end with fixed point 1.
                    model.addVertex(true, ringTop, 1,
                        ringBottom,
                        (short) 127, (short) 0, (byte) 0, (byte) 0, (byte) 0);
                }
            }

            // All faces are made visible, and the per-vertex group, label and priority data are
            // dropped before the renderer is created.
            model.visibleFaceCount = model.faceCount;
            model.vertexGroup = null;
            model.faceLabel = null;
            model.vertexPriority = null;
            spriteModel = context.createModelRenderer(model, 51200, 33, 64, 768);
        }
    }

    public static void releaseResources() {
        spriteModel = null;
        ringTexture = null;
        glowTexture = null;
        savedViewport = null;
    }

    /**
     * Computes one 64 by 64 quarter and mirrors each value into all four quarters of a 128 by 128
     * image, so row 0 pairs with row 127 and column 0 with column 127.
     */
    private static final void buildGlowTextures(RenderContext context) {
        if (glowTexture == null) {
            int[] alphaPixels = new int[16384];
            int[] redPixels = new int[16384];
            for (int row = 0; row < 64; row++) {
                int dy = 64 - row;
                int dySq = dy * dy;
                int mirrorRow = 128 - row - 1;
                int rowOffset = row * 128;
                int mirrorOffset = mirrorRow * 128;
                for (int col = 0; col < 64; col++) {
                    int dx = 64 - col;
                    int dxSq = dx * dx;
                    int mirrorCol = 128 - col - 1;
                    // Reduces to 2 * (256 - d² / 16) for squared distance d², clamped to 0..255:
                    // dx = dy = 40 gives d² = 3200, 3200 * 256 / 4096 = 200, and (256 - 200) * 2 =
                    // 112; at d² of 4096 or more the result is 0.
                    int intensity = (256 - (dxSq + dySq << 8) / 4096) * 16 * 192 / 1536;
                    if (intensity < 0) {
                        intensity = 0;
                    } else if (intensity > 255) {
                        intensity = 255;
                    }
                    int halfIntensity = intensity / 2;
                    // Opaque pixels whose red channel carries the intensity.
                    int redArgb = 0xff000000 | intensity << 16;
                    redPixels[mirrorOffset + mirrorCol] = redArgb;
                    redPixels[mirrorOffset + col] = redArgb;
                    redPixels[rowOffset + mirrorCol] = redArgb;
                    redPixels[rowOffset + col] = redArgb;
                    // Shift binds looser than minus, so the alpha byte is 127 - intensity / 2 over
                    // white: intensity 255 gives alpha 0 and intensity 0 gives 127.
                    int alphaArgb = 127 - halfIntensity << 24 | 0xffffff;
                    alphaPixels[mirrorOffset + mirrorCol] = alphaArgb;
                    alphaPixels[mirrorOffset + col] = alphaArgb;
                    alphaPixels[rowOffset + mirrorCol] = alphaArgb;
                    alphaPixels[rowOffset + col] = alphaArgb;
                }
            }
            // The red image becomes glowTexture and the alpha-over-white image becomes
            // ringTexture.
            glowTexture = context.createRasterFromPixels(redPixels, 0, 128, 128, 128, false);
            ringTexture = context.createRasterFromPixels(alphaPixels, 0, 128, 128, 128, false);
        }
    }

    SceneEntity(int renderType, int modelId, int posX, int posY, int posZ,
                int sizeFactor, int tint, boolean isFixed, int pitchAngle, int rollAngle, int rotationX) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.isFixed = isFixed;
        this.modelId = modelId;
        this.tint = tint;
        this.sizeFactor = sizeFactor;
        this.renderType = renderType;
        this.pitchAngle = pitchAngle;
        this.rollAngle = rollAngle;
        this.rotationX = rotationX;
    }

    /**
     * Returns true when a texture already exists or ensureTexture could build one; on false
     * nothing is stored, so a later call tries again.
     */
    final boolean prepare(RenderContext context, SceneEntity other) {
        if (renderedTexture == null && !ensureTexture(context, other)) {
            return false;
        }
        return true;
    }

    /**
     * Draws the shared model, with colour 0 replaced by modelId and lit from the direction of
     * other, into a viewportSize square at the top-left, adds ringTexture, and captures that as
     * renderedTexture. After aa it draws glowTexture and then the captured texture. The array
     * passed to K is read back at the end into KA, and the four values from Y are passed back to
     * DA.
     */
    private final void renderSpriteView(RenderContext context, SceneEntity other) {
        buildRingModel(context);
        buildGlowTextures(context);

        // setup
        context.K(savedViewport);
        context.KA(0, 0, viewportSize, viewportSize);
        context.ya();
        context.aa(0, 0, viewportSize, viewportSize, 0xff000000 | tint, 0);

        int offX = 0;
        int offY = 0;
        int offZ = 256;

        // light direction relative to the other entity, if any
        if (other != null) {
            // A fixed other supplies its negated position; otherwise the offset points from this
            // element to other.
            if (other.isFixed) {
                offX = -other.posX;
                offY = -other.posY;
                offZ = -other.posZ;
            } else {
                offX = other.posX - posX;
                offY = other.posY - posY;
                offZ = other.posZ - this.posZ;
            }
        }

        // setup vector rotations
        if (rollAngle2 != 0) {
            int sinR = NodeCache.sinTable[rollAngle2];
            int cosR = NodeCache.cosTable[rollAngle2];
            int tmpY = offY * cosR - offZ * sinR >> 14;
            offZ = offY * sinR + offZ * cosR >> 14;
            offY = tmpY;
        }
        if (yawAngle != 0) {
            int sinY = NodeCache.sinTable[yawAngle];
            int cosY = NodeCache.cosTable[yawAngle];
            int tmpX = offZ * sinY + offX * cosY >> 14;
            offZ = offZ * cosY - offX * sinY >> 14;
            offX = tmpX;
        }

        // set up the recoloured ring model and lighting
        Renderer2 sprite = spriteModel.copyModel((byte) 0, 51200, true);
        sprite.replaceColor((short) 0, (short) modelId);
        context.xa(1.0F);
        context.ZA(16777215, 1.0F, 1.0F, offX, offY, offZ);

        // need to scale model to viewport size
        int scale = 1024 * viewportSize / (sprite.getMaxX() - sprite.getMinX());
        if (tint != 0) {
            scale = scale * 13 / 16;
        }

        // update projection config
        int[] savedRect = context.Y();
        context.DA(viewportSize / 2, viewportSize / 2, scale, scale);

        // set and draw to canvas
        context.setState(context.createState());
        Canvas2 canvas = context.createState();
        canvas.blendPixel(0, 0, context.i_2() - sprite.getMinZ());
        sprite.applyTransformWith(canvas, null, 1024, 1);

        // draw the tinted ring texture over the middle region of the frame
        int size = viewportSize * 13 / 16;
        int offset = (viewportSize - size) / 2;
        ringTexture.drawBlendedRect(offset, offset, size, size, 0, 0xff000000 | tint, 1, 0);

        // store the generated texture
        renderedTexture = context.captureRaster(0, 0, viewportSize, viewportSize, true);

        // clear and draw the glow texture
        context.ya();
        context.aa(0, 0, viewportSize, viewportSize, 0, 0);
        glowTexture.drawBlendedRect(0, 0, viewportSize, viewportSize, 1, 0, 0, 0);

        // effectively resets the setup done at the start of the routine
        renderedTexture.draw(0, 0, 3);
        context.DA(savedRect[0], savedRect[1], savedRect[2], savedRect[3]);
        context.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /**
     * Loads the model for modelId; when loading gives null nothing is drawn and renderedTexture
     * stays null, so prepare reports false and a later call retries. Here the light offset points
     * from other to this element.
     */
    private final void renderModelView(RenderContext context, SceneEntity other) {
        Model model = ModelLoader.load(modelId, 7, 0, MaskedToneSynth.textSink);

        if (model != null) {
            // reset positioning and store used positioning
            context.K(savedViewport);
            context.KA(0, 0, viewportSize, viewportSize);
            context.ya();
            context.aa(0, 0, viewportSize, viewportSize, 0, 0);

            int offX = 0;
            int offY = 0;
            int offZ = 256;
            if (other != null) {
                if (other.isFixed) {
                    offX = -other.posX;
                    offY = -other.posY;
                    offZ = -other.posZ;
                } else {
                    offX = posX - other.posX;
                    offY = posY - other.posY;
                    offZ = this.posZ - other.posZ;
                }
            }

            // setup vector rotations
            if (rollAngle2 != 0) {
                // -angle & 16383 gives the opposite rotation within one turn, so 4096 becomes
                // 12288.
                int sinR = -rollAngle2 & 16383;
                int cosR = NodeCache.cosTable[sinR];
                int sinV = NodeCache.sinTable[sinR];
                int tmpY = offY * cosR - offZ * sinV >> 14;
                offZ = offY * sinV + offZ * cosR >> 14;
                offY = tmpY;
            }
            if (yawAngle != 0) {
                int sinY = -yawAngle & 16383;
                int cosY = NodeCache.cosTable[sinY];
                int sinV = NodeCache.sinTable[sinY];
                int tmpX = offZ * sinV + offX * cosY >> 14;
                offZ = offZ * cosY - offX * sinV >> 14;
                offX = tmpX;
            }

            // set up lighting
            context.xa(1.0F);
            context.ZA(tint, 1.0F, 1.0F, offX, offY, offZ);
            // The element's own angles, masked to one turn, orient the model before the renderer
            // is created from it.
            model.rotate(rotationX & 16383, pitchAngle & 16383, -105, rollAngle & 16383);

            // prepare the model for rendering
            Renderer2 sprite = context.createModelRenderer(model, 2048, 0, 64, 768);
            int spanX = sprite.getMaxX() - sprite.getMinX();
            int spanY = sprite.getMaxY() - sprite.getMinY();
            // Scales the larger of the x and y spans to fill the viewport: viewportSize 128 and an
            // extent of 512 give scale 256.
            int extent = spanX > spanY ? spanX : spanY;
            int scale = 1024 * viewportSize / extent;
            int[] savedRect = context.Y();

            // update projection config
            context.DA(viewportSize / 2, viewportSize / 2, scale, scale);

            // set and draw to canvas
            context.setState(context.createState());
            Canvas2 canvas = context.getState();
            canvas.blendPixel(0, 0, context.i_2() - sprite.getMinZ());
            sprite.applyTransformWith(canvas, null, context.i_2(), 1);

            // store the generated texture
            renderedTexture = context.captureRaster(0, 0, viewportSize, viewportSize, true);

            // effectively resets the setup done at the start of the routine
            renderedTexture.draw(0, 0, 3);
            context.DA(savedRect[0], savedRect[1], savedRect[2], savedRect[3]);
            context.KA(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
        }
    }

    /**
     * Draws the texture as a screenSize square centred on the projected point, with alpha in the
     * top byte of the colour (alpha 128 gives 0x80FFFFFF). The offsets from (cx, cy, cz) are
     * shifted left by 16 and negated for x and z, and shifted by 15 for y. v holds three values
     * written by drawSpan and then da; this code centres on v[0], v[1] and draws only when v[2] >=
     * 0.
     */
    final void drawProjected(RenderContext context, int x, int y, int maxX, int maxY,
                             int extra4, int extra5, int cx, int cy, int cz, int alpha) {
        if (renderedTexture != null) {
            int[] v = new int[3];
            int dx = -(posX - cx << 16);
            int dy = posY - cy << 15;
            int dz = -(posZ - cz << 16);
            context.getState().drawSpan(0, 0, 0, v);
            context.da(dx + v[0], dy + v[1], dz + v[2], v);
            if (v[2] >= 0) {
                int left = v[0] - screenSize / 2;
                int top = v[1] - screenSize / 2;

                // Skips the draw when the square lies wholly outside 0..maxX by 0..maxY; a partly
                // visible square is still drawn.
                if (top < maxY && top + screenSize > 0) {
                    if (left < maxX && left + screenSize > 0) {
                        renderedTexture.drawBlendedRect(left, top, screenSize, screenSize, 0, alpha << 24 | 0xffffff, 1, 0);
                    }
                }
            }
        }
    }

    /**
     * Returns false and drops the texture when the element would be under 8 pixels; otherwise sets
     * viewportSize and the two angles and drops the texture, so the next prepare renders it for
     * the new view.
     */
    final boolean computeDistanceAndSize(int x, int y, int z, int maxSize) {
        int nx;
        int ny;
        int nz;
        if (!isFixed) {
            int dx = posX - x;
            int dy = posY - y;
            int dz = posZ - z;
            // distance is floored at 1 so the divisions below never divide by zero; the direction
            // is then scaled to a length of about 256.
            distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance == 0) {
                distance = 1;
            }
            nx = (dx << 8) / distance;
            ny = (dy << 8) / distance;
            nz = (dz << 8) / distance;
        } else {
            distance = 1073741823;
            nx = posX;
            ny = posY;
            nz = posZ;
        }

        // normalise
        int len = (int) (Math.sqrt(nx * nx + ny * ny + nz * nz) * 256.0);
        if (len > 128) {
            nx = (nx << 16) / len;
            ny = (ny << 16) / len;
            nz = (nz << 16) / len;
            // Example: a fixed element divides by 1024, so sizeFactor 512 and maxSize 256 give 128
            // pixels; a moving one at distance 64 with the same values gives 2048, which the caps
            // below bring down.
            screenSize = sizeFactor * maxSize / (isFixed ? 1024 : distance);
        } else {
            screenSize = 0;
        }

        if (screenSize < 8) {
            renderedTexture = null;
            return false;
        }

        // round up to a power of two, then cap by maxSize and 512
        int newSize = IntNodeCache.nextPowerOfTwo(screenSize, -729073628);
        if (newSize > maxSize) {
            newSize = ModelCache2.alignPow2(maxSize, true);
        }
        if (newSize > 512) {
            newSize = 512;
        }
        if (newSize != viewportSize) {
            viewportSize = newSize;
        }

        // convert the direction from radians to 14-bit angle units
        rollAngle2 = (int) (Math.asin(ny / 256F) * 2607.5945876176133) & 16383;
        // nx = 0 and nz = -256 give atan2(0, 256) = 0, so that direction has yaw 0.
        yawAngle = (int) (Math.atan2(nx, -nz) * 2607.5945876176133) & 16383;

        renderedTexture = null;
        return true;
    }

    /**
     * renderType 0 takes pixels from CookieWriter.appletHost, 1 renders the ring view and 2 the model
     * view. Any other value yields no texture.
     */
    private final boolean ensureTexture(RenderContext context, SceneEntity other) {
        if (renderedTexture == null) {
            if (renderType == 0) {
                // Type 0 needs CookieWriter.appletHost to report a pixel entry for modelId; when
                // it does, a viewportSize square of pixels is fetched and wrapped as a raster,
                // otherwise no texture is made.
                if (CookieWriter.appletHost.hasPixel(9900, modelId)) {
                    int[] pixels = CookieWriter.appletHost.getFloatPixels(0.7f, modelId, viewportSize, false, false, viewportSize);
                    renderedTexture = context.createRasterFromPixels(pixels, 0, viewportSize, viewportSize, viewportSize, false);
                }
            } else if (renderType == 2) {
                renderModelView(context, other);
            } else if (renderType == 1) {
                renderSpriteView(context, other);
            }
        }
        if (renderedTexture == null) {
            return false;
        }
        return true;
    }
}
