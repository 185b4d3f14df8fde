/*
 * Holds a triangle mesh taken from a Model and changes it in place through animation steps,
 * whole-model turns, scaling, mirroring, recolouring and terrain fitting, then lights, projects
 * and rasterizes it. The constructor sorts faces into a draw order, builds sprite entries and
 * works out texture coordinates. computeNormals, computeFaceColors and applyBrightness turn
 * normals and packed HSL colours into per-corner shades, and renderState records how far that work
 * has got. projectModel culls the model, projects every vertex into per-thread buffers bound by
 * selectTile, and hands faces to drawAll or drawFaces, which cull, clip at the near plane and call
 * the rasterizer. copyTo clones a model for a new frame, copying only the arrays its flags say may
 * change and sharing the rest; on a multi-threaded camera the monitor and the locked and dirty
 * flags serialise work on one model.
 */
package unnamed;

// Renderable model built from a Model: vertices, depth-sorted faces and per-face texture coordinates.
/**
 * A model whose vertices and faces can be moved by animation steps. A label indexes vertexGroups,
 * faceGroups or faceGroups2, and each group lists vertex, face or style indices.
 *
 * Faces index into the vertex arrays through faceVertexA, faceVertexB and faceVertexC. screenX,
 * screenY and screenDepth hold each vertex after projection.
 *
 * A model drawn face by face: each face is culled, clipped against the camera's near plane when
 * needed, and passed to the rasterizer as flat, Gouraud or textured triangles.
 */
public class AnimatedModel extends Renderer2 {

    /**
     * Rasterizer of the current thread's render context. selectTile sets it on every call and
     * projectModel sets it back to null when it finishes, so it is only usable between those two
     * points.
     */
    private Rasterizer canvas;
    /**
     * The six bounds together with radius and boundingSize are written in one pass by
     * computeBounds from the lit vertices and mean something only while boundsValid is true. They
     * are stored as shorts, so an int coordinate outside -32768..32767 is truncated by the cast.
     */
    private short maxZ;
    private short maxY;
    private short maxX;
    /**
     * Number of sprite entries in faceData and faceStyles, taken from model.faceGroups.length;
     * copyTo carries it over to a copy.
     */
    private int renderedCount;
    /**
     * How far face lighting has got. 0 means faceColorA/B/C must be rebuilt from normals by
     * computeFaceColors; 1 means the shades are kept but the colour bits must be redone by
     * applyBrightness; 2 means the lit colours are current. Edits that move normals set 0, while
     * colour and alpha edits only move 2 down to 1.
     */
    private int renderState;
    private short minZ;
    private short boundingSize;
    private short radius;
    /**
     * True while vertex coordinates are held multiplied by 16 for animation. The first vertex step
     * of a frame sets it, and finalizeVertices divides back and clears it, so every step of one
     * frame works in the same units.
     */
    private boolean coordsScaled;
    /**
     * Render context whose copy pools copyPool and copyPoolBackup point into; updateThreadContext
     * rereads the pools only when the calling thread's context differs from this one.
     */
    private SceneRenderer cachedThreadState;
    /**
     * Divisor of both contrast factors in computeFaceColors, so it has to be nonzero whenever
     * faces are lit.
     */
    private int animOrigin;
    // per-thread buffers from the render context
    // clipX2, clipY2, clipZ: clipped polygon coordinates
    private int[] clipZ;
    /**
     * cornerX, cornerY and cornerZ receive the eight corners of the bounding box that
     * containsPoint projects; they are per-thread buffers bound by selectTile.
     */
    private int[] cornerZ;
    /**
     * clipX, clipY and vertexDepth hold view-space x, y and depth per vertex. projectModel fills
     * them only when the near plane cuts the model or anchors or effects exist, and the near-plane
     * clippers read them back; vertexAbsX, vertexAbsY and vertexAbsZ are the same arrays.
     */
    private int[] clipX;
    private int[] clipY2;
    private int[] cornerY;
    private int[] clipY;
    private int[] cornerX;
    private int[] clipX2;
    /**
     * Vertices 0..lightVertexCount-1 take part in bounds, normals, merging and full terrain
     * fitting; vertices from here up to vertexCount are only moved. Taken from
     * model.visibleFaceCount.
     */
    private int lightVertexCount;
    /**
     * Per label, the indices of the vertices an animation step moves. It is built only when flag
     * 32 is set at construction, and the vertex steps of both label-based transform methods read
     * its length without a null check, so those steps need it.
     */
    private int[] vertexGroups[];
    /**
     * Per label, face indices that transparency and colour steps (types 5 and 7) change; built
     * only when a bit of 384 is set at construction.
     */
    private int[] faceGroups[];
    /**
     * Per label, indices into faceStyles that sprite steps (types 8, 9 and 10) change; built only
     * when flag 1024 is set at construction.
     */
    private int[] faceGroups2[];
    private int centerExtentX;
    private int centerExtentZ;
    private int centerExtentY;
    /**
     * Cleared by every edit that moves vertices; each bounds getter calls computeBounds while it
     * is false, so bounds are recomputed lazily at most once per edit.
     */
    private boolean boundsValid;
    /**
     * screenX, screenY and screenDepth are per-thread buffers bound by selectTile. projectModel
     * writes -5000 into screenX for a vertex in front of the near plane, containsPoint writes
     * -999999, and face code tests for those markers before using a corner.
     */
    private int[] screenX;
    private int[] screenDepth;
    private int[] screenY;
    /**
     * True when any face has transparency, or a texture or sprite whose material has hitDelay 2;
     * such models are drawn in sorted or two-pass order instead of plain index order.
     */
    private boolean hasAlpha;
    // clipped polygon shading
    private int[] clipLight;
    /**
     * One style per sprite in faceData. depth carries opacity in the top byte and RGB in the low
     * 24 bits; rotation, originX, scale, scaleY and originY are moved by sprite steps and read by
     * projectModel when it places the sprite.
     */
    private Transform faceStyles[];
    /**
     * Set by a type 0 step that found matching vertices, so the next type 2 or 3 step with a
     * matrix moves the pivot into the matrix's frame once before using it; that step clears it
     * again.
     */
    private boolean centerDirty;
    /**
     * Texture id per face, -1 for none; the whole array is null when no face kept a texture.
     */
    private short faceTexture[];
    // total number of vertices
    private int vertexCount;
    /**
     * Set by colour steps; finalizeVertices then reruns renderFrame so the new HSL values reach
     * the lit colours, and clears it.
     */
    private boolean colorsChanged = false;
    /**
     * Per-face mask tested against a face step's mask; when null every face of a group takes part.
     */
    private short faceGroupIds[];
    // priority group used to order translucent and textured faces
    private byte faceGroup[];
    /**
     * Sprite headers, one per model.faceGroups entry; header.width is the index of the face the
     * sprite sits on, used both for its colour and for its position.
     */
    private FrameHeader2 faceData[];
    /**
     * Packed HSL colour per face. computeFaceColors may set it to null once faces are lit, when no
     * capability flag needs it again.
     */
    private short faceColors[];
    /**
     * Per-thread pool of reusable models for poolIndex 1 to 7, read through updateThreadContext.
     */
    private AnimatedModel copyPool[];
    /**
     * faceLightingA and faceLightingB give, per textured face, the two texture coordinates at each
     * of its three corners. Rows for untextured faces stay null, and both tables are null when no
     * face is textured.
     */
    private float[][] faceLightingB;
    private float[][] faceLightingA;
    // third vertex index of each triangle
    private short faceVertexC[];
    // first vertex index of each triangle
    private short faceVertexA[];
    // second vertex index of each triangle
    private short faceVertexB[];
    /**
     * Lighting type per face: 0 smooth with shared vertex normals, 1 flat with its own normal, 3 a
     * fixed colour, and 2 or any other value hidden. mergeWith writes 2 on faces that become
     * interior.
     */
    private byte faceMarks[];
    // transparency for triangle faces
    private byte faceAlpha[];
    /**
     * True when a material in use has a nonzero toTileY or faceDirection; the constructor and
     * replaceFaceTexture only ever raise it.
     */
    private boolean hasTransparency;
    /**
     * Face normals for flat-lit faces (mark 1): second is x, third is y and first is z, each
     * scaled to length 256 by computeNormals.
     */
    private IntTriple[] faceNormals;
    /**
     * Face indices in sorted draw order, stored only when the model has translucency or sprites.
     */
    private short[] faceOrder;
    /**
     * Normal sums for vertices shared with another model in mergeWith. computeFaceColors prefers
     * an entry here over the vertex's own faceMaterials entry, and drops both arrays when it is
     * done.
     */
    private Bounds2[] mergedWeights;
    // colour at the third vertex, -1 for a flat-shaded face
    private int[] faceColorC;
    // colour at the second vertex
    private int[] faceColorB;
    /**
     * Per-thread buffer mapping a face to its sprite slot, -1 for none. drawAll and drawFaces fill
     * it for sprite host faces and projectModel resets it to -1, so the next model drawn on the
     * thread finds it clean.
     */
    private int[] faceTextureIndex;
    /**
     * Lit colour of the first corner. Untextured faces read its low 16 bits as a colour index into
     * tileHeights; textured faces read its low 24 bits as RGB.
     */
    private int[] faceColorA;
    // total number of faces
    private int faceCount;
    /**
     * Companion pool to copyPool, also indexed by poolIndex - 1 and refreshed by
     * updateThreadContext.
     */
    private AnimatedModel[] copyPoolBackup;
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    private SessionState anchors[];
    /**
     * Per lit vertex normal sum: maxX, maxY and minY add up the x, y and z of the length-256
     * normals of the smooth faces round the vertex, and minX counts those faces. Built by
     * computeNormals and dropped once faces are lit.
     */
    private Bounds2 faceMaterials[];
    private Viewport[] effects;
    /**
     * copyVertexStamp and vertexStamp are per-thread buffers; mergeWith writes mergeStamp into
     * them for shared vertices of the other model and of this one respectively.
     */
    private int[] copyVertexStamp;
    private int[] vertexStamp;
    /**
     * Lightness multiplier out of 128 applied to untextured face colours when they are lit; 128
     * leaves them unchanged.
     */
    private int brightness;
    private int[] vertexBrightness;
    /**
     * Held true while projectModel draws on a multi-threaded camera; other threads wait on this
     * model's monitor until it is cleared.
     */
    private boolean dirty;
    /**
     * Flag behind acquireLock and releaseLock; both only touch it when the camera has more than
     * one thread.
     */
    private boolean locked;
    /**
     * Current thread's render context. selectTile rebinds every buffer field from it only when it
     * changes, so two models on one thread share the same scratch arrays.
     */
    private SceneRenderer canvas2;
    /**
     * Per-vertex mask tested against an animation step's mask; when null every vertex of a group
     * takes part.
     */
    private short vertexLabelMask[];
    /**
     * Capability bits checked by the mutators: 1, 2 and 4 per axis, 16 for mirror, 4096 for
     * brightness, 0x2000 for the origin, 65536 for merging, 524288 for colour blending and 1048576
     * for alpha. copyTo gives a copy exactly the flags it was asked for.
     */
    private int flags;
    /**
     * Model matrix of the last projection or hit test, cast from the Canvas2 argument.
     */
    private AffineMatrix2 transform;
    private Camera camera;
    static int FIXED_ONE = 4096;
    static int TILE_BUFFER_SIZE = 4096;
    private int[] tileHeights;
    private static int instanceCounter = 0;
    private short minY;
    private short minX;

    /**
     * Empty model used as a copy target or pool entry; copyTo later fills in every array and count
     * it needs.
     */
    AnimatedModel(Camera camera) {
        faceCount = 0;
        lightVertexCount = 0;
        vertexCount = 0;
        centerDirty = false;
        hasAlpha = false;
        renderState = 0;
        coordsScaled = false;
        boundsValid = false;
        hasTransparency = false;
        this.camera = camera;
    }

    /**
     * Array fields are assigned straight from the Model, so they share its position, index, colour
     * and alpha arrays: an in-place edit such as translate also changes the Model unless a copy is
     * made first. renderFlags become the capability bits, and bit 0x40 of lightingMode drops the
     * texture of any face whose material has isAttacking set.
     */
    AnimatedModel(Camera camera, Model model, int renderFlags,
                  int brightness, int animOrigin, int lightingMode) {
        faceCount = 0;
        lightVertexCount = 0;
        vertexCount = 0;
        centerDirty = false;
        hasAlpha = false;
        renderState = 0;
        coordsScaled = false;
        boundsValid = false;
        hasTransparency = false;
        this.camera = camera;
        this.flags = renderFlags;
        this.brightness = brightness;
        this.animOrigin = animOrigin;
        PixelSource pixelSource = this.camera.pixelSource;
        // Counts and arrays are taken crosswise from the Model's names as they stand: this model's
        // vertices come from model.faceX, faceY and faceZ, and its faces from model.vertexX,
        // vertexY and vertexZ.
        vertexCount = model.faceCount;
        lightVertexCount = model.visibleFaceCount;
        vertexX = model.faceX;
        vertexY = model.faceY;
        vertexZ = model.faceZ;
        faceCount = model.vertexCount;
        faceVertexA = model.vertexX;
        faceVertexB = model.vertexY;
        faceVertexC = model.vertexZ;
        faceGroup = model.vertexPriority;
        faceColors = model.vertexColors;
        faceAlpha = model.vertexTransparency;
        faceGroupIds = model.vertexGroupMask;
        faceMarks = model.vertexAlpha;
        anchors = model.textureFaces;
        effects = model.faceTexCoords;
        vertexLabelMask = model.faceGroupMask;
        // faceOrder starts as the identity, so inside the key loop fi equals i.
        int faceOrder[] = new int[faceCount];
        for (int i = 0; i < faceCount; i++) {
            faceOrder[i] = i;
        }

        // One sort key per face: priority, transparency and material in the high word,
        // texture id and original index in the low word.
        long sortKeys[] = new long[faceCount];
        // Render flag 256 adds the priority group to every face's key, not only to translucent
        // faces, so all faces then sort by priority first.
        boolean alphaFacesFirst = (this.flags & 256) != 0;
        for (int i = 0; i < faceCount; i++) {
            int fi = faceOrder[i];
            GameSync el = null;
            int secondary = 0;
            int secondary_tex = 0;
            byte tex_id = 0;
            byte tex_index = 0;
            // A face that hosts a sprite whose loaded entry is enabled gets the largest possible
            // key, so it sorts after every face with an ordinary key.
            if (model.faceGroups != null) {
                boolean face_is_group = false;
                for (int md = 0; md < model.faceGroups.length; md++) {
                    Region td = model.faceGroups[md];
                    if (fi != td.x)
                        continue;
                    EntityUpdater2 vtd = ModelCache2.loadArchive(0, td.height);
                    if (vtd.enabled)
                        face_is_group = true;
                    // A sprite whose primaryId material has hitDelay 2 makes the whole model count
                    // as translucent.
                    if (vtd.primaryId != -1
                            && pixelSource.getPixelRow(vtd.primaryId, -8217).hitDelay == 2) {
                        hasAlpha = true;
                    }
                }

                if (face_is_group)
                    sortKeys[i] = 0x7fffffffffffffffL;
            }
            // Texture id of the face, -1 for none; bit 0x40 of lightingMode discards textures
            // whose material is flagged isAttacking, and the face then keys as untextured.
            short personal_tex_id = -1;
            if (model.vertexLabel != null) {
                personal_tex_id = model.vertexLabel[fi];
                if (personal_tex_id != -1) {
                    el = pixelSource.getPixelRow(personal_tex_id & 0xffff, -8217);
                    if ((lightingMode & 0x40) != 0 && el.isAttacking) {
                        personal_tex_id = -1;
                    } else {
                        tex_id = el.animDelay;
                        tex_index = el.animFrame;
                    }
                }
            }
            // A face is translucent when its transparency byte is nonzero or its material has
            // hitDelay 2.
            boolean face_alpha = faceAlpha != null
                    && faceAlpha[fi] != 0
                    || el != null && el.hitDelay == 2;
            // Priority sits at bit 17 of the high word and the translucency flag at bit 16, so
            // keys compare first by priority, then by translucency, then by the material's
            // animDelay and animFrame bytes.
            if ((alphaFacesFirst || face_alpha) && faceGroup != null) {
                secondary += faceGroup[fi] << 17;
            }
            if (face_alpha) {
                secondary += 0x10000;
            }
            // Example: a translucent face of priority 3 with animDelay 2, animFrame 1 and texture
            // 5 at index 9 gets high word 3<<17 + 0x10000 + 2<<8 + 1 = 0x70201 and low word 5<<16
            // + 9 = 0x50009. The index in the low 16 bits keeps every key distinct.
            if (sortKeys[i] != 0x7fffffffffffffffL)
                sortKeys[i] = ((long) (secondary + ((tex_id & 0xff) << 8) + (tex_index & 0xff)) << 32)
                        + (secondary_tex + ((personal_tex_id & 0xffff) << 16) + (i & 0xffff));
            // hasAlpha may already be true from a sprite, so a face can only raise it here.
            hasAlpha |= face_alpha;
        }

        // sortKeys and faceOrder are passed together; from here on faceOrder[i] is read as the
        // face drawn at sorted position i.
        PathNode.sortByKeys(122, sortKeys, faceOrder);
        // Each entry of model.faceGroups becomes a sprite: a header built from the face it sits on
        // and the entry loaded for its height value, and a style whose depth packs opacity and
        // colour.
        if (model.faceGroups != null) {
            renderedCount = model.faceGroups.length;
            faceData = new FrameHeader2[renderedCount];
            faceStyles = new Transform[renderedCount];
            for (int si = 0; si < model.faceGroups.length; si++) {
                Region shape = model.faceGroups[si];
                EntityUpdater2 frame = ModelCache2.loadArchive(0, shape.height);
                // Opacity is 255 minus the face's transparency in the top byte and RGB from
                // tileHeights in the low 24 bits; with no transparency array the top byte is 0xff,
                // fully opaque.
                int tile_color = 255 - ((model.vertexTransparency != null) ? (model.vertexTransparency[shape.x] & 0xff) : 0)
                        << 24
                        | TileRenderer2.tileHeights[model.vertexColors[shape.x] & 0xffff]
                        & 0xffffff;
                faceData[si] = new FrameHeader2(shape.x,
                        model.vertexX[shape.x], model.vertexY[shape.x],
                        model.vertexZ[shape.x], frame.size, frame.offset,
                        frame.primaryId, frame.scale, frame.depth,
                        frame.enabled, shape.width);
                faceStyles[si] = new Transform(tile_color);
            }
        }
        // Texture coordinates of each textured face, computed by the mapping type of its texture face.
        faceLightingA = new float[faceCount][];
        faceLightingB = new float[faceCount][];
        // Helper data for the projected mapping types; its offsets, counts, indices and weights
        // arrays are all indexed by texture face number.
        ModelData2 b2d = SceneBuilder.buildModel(87, model, faceCount, faceOrder);
        // Scratch array of the current thread's context; each mapping call below leaves the two
        // coordinates of one corner in its first two slots, which are copied out before the next
        // call.
        float[] textel_buf = this.camera.contextFor(Thread.currentThread()).weights;
        boolean found_lightable_face = false;
        for (int i = 0; i < faceCount; i++) {
            int face_num = faceOrder[i];
            byte vertex_texture_id;
            if (model.vertexTextureId == null)
                vertex_texture_id = -1;
            else
                vertex_texture_id = model.vertexTextureId[face_num];
            short textureId = model.vertexLabel == null ? -1 : model.vertexLabel[face_num];
            // Same isAttacking rule as the key loop, so a dropped texture gets no coordinates and
            // does not count as a textured face.
            if (textureId != -1 && (lightingMode & 0x40) != 0
                    && pixelSource.getPixelRow(textureId & 0xffff, -8217).isAttacking) {
                textureId = -1;
            }
            if (textureId != -1) {
                found_lightable_face = true;
                float relative_a[] = faceLightingA[face_num] = new float[3];
                float relative_b[] = faceLightingB[face_num] = new float[3];
                // With no texture face, corners A, B and C get the fixed coordinate pairs (0,1),
                // (1,1) and (0,0).
                if (vertex_texture_id == -1) {
                    relative_a[0] = 0.0F;
                    relative_b[0] = 1.0F;
                    relative_a[1] = 1.0F;
                    relative_b[1] = 1.0F;
                    relative_a[2] = 0.0F;
                    relative_b[2] = 0.0F;
                } else {
                    int anchor_index = vertex_texture_id & 0xff;
                    byte anchor_type = model.extraFaceType[anchor_index];
                    // Planar mapping: extra vertex A is the origin P, and U and V are the edges to
                    // extra vertices B and C. A corner d = a*U + b*V is solved by dotting with V x
                    // N and U x N, where N = U x V. Example: U = (1,0,0), V = (0,1,0) gives N =
                    // (0,0,1), V x N = (1,0,0) and U x N = (0,-1,0), so a corner at P + (3,5,0)
                    // gets a = 3, b = 5.
                    if (anchor_type == 0) {
                        short fvc_0 = faceVertexA[face_num];
                        short fvc_1 = faceVertexB[face_num];
                        short fvc_2 = faceVertexC[face_num];
                        short evc_0 = model.extraFaceColorA[anchor_index];
                        short evc_1 = model.extraFaceColorB[anchor_index];
                        short evc_2 = model.extraFaceColorC[anchor_index];
                        float fx = vertexX[evc_0];
                        float fy = vertexY[evc_0];
                        float fz = vertexZ[evc_0];
                        float ux = vertexX[evc_1] - fx;
                        float uy = vertexY[evc_1] - fy;
                        float uz = vertexZ[evc_1] - fz;
                        float vx = vertexX[evc_2] - fx;
                        float vy = vertexY[evc_2] - fy;
                        float vz = vertexZ[evc_2] - fz;
                        float dx0 = vertexX[fvc_0] - fx;
                        float dy0 = vertexY[fvc_0] - fy;
                        float dz0 = vertexZ[fvc_0] - fz;
                        float dx1 = vertexX[fvc_1] - fx;
                        float dy1 = vertexY[fvc_1] - fy;
                        float dz1 = vertexZ[fvc_1] - fz;
                        float dx2 = vertexX[fvc_2] - fx;
                        float dy2 = vertexY[fvc_2] - fy;
                        float dz2 = vertexZ[fvc_2] - fz;
                        float vcross_x = uy * vz - uz * vy;
                        float vcross_y = uz * vx - ux * vz;
                        float vcross_z = ux * vy - uy * vx;
                        float calptr_a_x = vy * vcross_z - vz * vcross_y;
                        float calptr_a_y = vz * vcross_x - vx * vcross_z;
                        float calptr_a_z = vx * vcross_y - vy * vcross_x;
                        // U and V lying along one line makes this divisor zero, and the float
                        // coordinates then come out infinite or NaN.
                        float caldiv_a = 1.0F
                                / (calptr_a_x * ux + calptr_a_y * uy + calptr_a_z * uz);
                        relative_a[0] = (calptr_a_x * dx0 + calptr_a_y * dy0 + calptr_a_z * dz0)
                                * caldiv_a;
                        relative_a[1] = (calptr_a_x * dx1 + calptr_a_y * dy1 + calptr_a_z * dz1)
                                * caldiv_a;
                        relative_a[2] = (calptr_a_x * dx2 + calptr_a_y * dy2 + calptr_a_z * dz2)
                                * caldiv_a;
                        float calptr_b_x = uy * vcross_z - uz * vcross_y;
                        float calptr_b_y = uz * vcross_x - ux * vcross_z;
                        float calptr_b_z = ux * vcross_y - uy * vcross_x;
                        float caldiv_b = 1.0F
                                / (calptr_b_x * vx + calptr_b_y * vy + calptr_b_z * vz);
                        relative_b[0] = (calptr_b_x * dx0 + calptr_b_y * dy0 + calptr_b_z * dz0)
                                * caldiv_b;
                        relative_b[1] = (calptr_b_x * dx1 + calptr_b_y * dy1 + calptr_b_z * dz1)
                                * caldiv_b;
                        relative_b[2] = (calptr_b_x * dx2 + calptr_b_y * dy2 + calptr_b_z * dz2)
                                * caldiv_b;
                    } else {
                        // Other mapping types evaluate each corner through a helper that writes
                        // into textel_buf, using the texture face's helper data, a scale of
                        // extraFaceTexCoord/256 and tex_type, which is read from the same element
                        // as anchor_type.
                        short face_vertex_x = faceVertexA[face_num];
                        short face_vertex_y = faceVertexB[face_num];
                        short face_vertex_z = faceVertexC[face_num];
                        int m_numTrianglesSuperVis = b2d.offsets[anchor_index];
                        int m_numTrianglesVis = b2d.counts[anchor_index];
                        int b2d_i = b2d.indices[anchor_index];
                        float b2d_f[] = b2d.weights[anchor_index];
                        byte tex_type = model.extraFaceType[anchor_index];
                        float tex_scale = model.extraFaceTexCoord[anchor_index] / 256F;
                        if (anchor_type == 1) {
                            // Type 1 takes its wrap length from extraFaceVertexC/1024; it is also
                            // passed to each corner call.
                            float p_x = model.extraFaceVertexC[anchor_index] / 1024F;
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_x], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_x], vertexZ[face_vertex_x],
                                    m_numTrianglesSuperVis);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_y], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_y], vertexZ[face_vertex_y],
                                    m_numTrianglesSuperVis);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            EntityRenderer.rotateCoords(b2d_f, tex_scale, b2d_i,
                                    vertexX[face_vertex_z], tex_type, textel_buf,
                                    p_x, m_numTrianglesVis, -2356,
                                    vertexY[face_vertex_z], vertexZ[face_vertex_z],
                                    m_numTrianglesSuperVis);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                            // Keep the three coordinates on the same wrap of the texture.
                            float unrap_sub = p_x / 2.0F;
                            if ((tex_type & 1) == 0) {
                                if (relative_a[1] - relative_a[0] > unrap_sub)
                                    relative_a[1] -= p_x;
                                else if (relative_a[0] - relative_a[1] > unrap_sub)
                                    relative_a[1] += p_x;
                                if (relative_a[2] - relative_a[0] > unrap_sub)
                                    relative_a[2] -= p_x;
                                else if (relative_a[0] - relative_a[2] > unrap_sub)
                                    relative_a[2] += p_x;
                            } else {
                                if (relative_b[1] - relative_b[0] > unrap_sub)
                                    relative_b[1] -= p_x;
                                else if (relative_b[0] - relative_b[1] > unrap_sub)
                                    relative_b[1] += p_x;
                                if (relative_b[2] - relative_b[0] > unrap_sub)
                                    relative_b[2] -= p_x;
                                else if (relative_b[0] - relative_b[2] > unrap_sub)
                                    relative_b[2] += p_x;
                            }
                        } else if (anchor_type == 2) {
                            // Type 2 also takes two segment values, extraFaceTexA and
                            // extraFaceTexB over 256, passed to every corner call.
                            float a_seg = model.extraFaceTexA[anchor_index] / 256F;
                            float b_seg = model.extraFaceTexB[anchor_index] / 256F;
                            int face_x = vertexX[face_vertex_y] - vertexX[face_vertex_x];
                            int face_y = vertexY[face_vertex_y] - vertexY[face_vertex_x];
                            int face_z = vertexZ[face_vertex_y] - vertexZ[face_vertex_x];
                            int mid_x = vertexX[face_vertex_z] - vertexX[face_vertex_x];
                            int mid_y = vertexY[face_vertex_z] - vertexY[face_vertex_x];
                            int mid_z = vertexZ[face_vertex_z] - vertexZ[face_vertex_x];
                            // Integer cross product of the face's edges B-A and C-A; its direction
                            // is the face's facing.
                            int cross_x = face_y * mid_z - mid_y * face_z;
                            int cross_y = face_z * mid_x - mid_z * face_x;
                            int cross_z = face_x * mid_y - mid_x * face_y;
                            // Each dot of that normal with a row of three weights is in effect
                            // multiplied by extraFaceVertexA, B or C over 64, since it is divided
                            // by 64 over that value. The three results go to quadrantOf, and its
                            // single result is shared by all three corner calls.
                            float a_proj = 64F / model.extraFaceVertexA[anchor_index];
                            float b_proj = 64F / model.extraFaceVertexB[anchor_index];
                            float c_proj = 64F / model.extraFaceVertexC[anchor_index];
                            float a_off = (cross_x * b2d_f[0] + cross_y * b2d_f[1] + cross_z
                                    * b2d_f[2])
                                    / a_proj;
                            float b_off = (cross_x * b2d_f[3] + cross_y * b2d_f[4] + cross_z
                                    * b2d_f[5])
                                    / b_proj;
                            float c_off = (cross_x * b2d_f[6] + cross_y * b2d_f[7] + cross_z
                                    * b2d_f[8])
                                    / c_proj;
                            int p0_rel = GameSync.quadrantOf(2, c_off, a_off, b_off);
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_x], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_x], 99,
                                    vertexZ[face_vertex_x], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_y], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_y], 108,
                                    vertexZ[face_vertex_y], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            TextTable.computeTexCoords(tex_scale, p0_rel,
                                    vertexX[face_vertex_z], a_seg, m_numTrianglesVis, textel_buf,
                                    vertexY[face_vertex_z], 75,
                                    vertexZ[face_vertex_z], m_numTrianglesSuperVis, b2d_i,
                                    b_seg, b2d_f, tex_type);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                        } else if (anchor_type == 3) {
                            // Type 3 works with a fixed wrap of 1.0, so its unwrap below tests
                            // against 0.5 and shifts by 1.0.
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_x], vertexY[face_vertex_x],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_x], -4, m_numTrianglesVis);
                            relative_a[0] = textel_buf[0];
                            relative_b[0] = textel_buf[1];
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_y], vertexY[face_vertex_y],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_y], -4, m_numTrianglesVis);
                            relative_a[1] = textel_buf[0];
                            relative_b[1] = textel_buf[1];
                            TextureUploader.computeSphereUv(m_numTrianglesSuperVis,
                                    vertexZ[face_vertex_z], vertexY[face_vertex_z],
                                    textel_buf, b2d_i, tex_scale, b2d_f, tex_type,
                                    vertexX[face_vertex_z], -4, m_numTrianglesVis);
                            relative_a[2] = textel_buf[0];
                            relative_b[2] = textel_buf[1];
                            if ((tex_type & 1) == 0) {
                                if (relative_a[1] - relative_a[0] > 0.5F)
                                    relative_a[1] -= 1.0F;
                                else if (relative_a[0] - relative_a[1] > 0.5F)
                                    relative_a[1] += 1.0F;
                                if (relative_a[2] - relative_a[0] > 0.5F)
                                    relative_a[2] -= 1.0F;
                                else if (relative_a[0] - relative_a[2] > 0.5F)
                                    relative_a[2] += 1.0F;
                            } else {
                                if (relative_b[1] - relative_b[0] > 0.5F)
                                    relative_b[1] -= 1.0F;
                                else if (relative_b[0] - relative_b[1] > 0.5F)
                                    relative_b[1] += 1.0F;
                                if (relative_b[2] - relative_b[0] > 0.5F)
                                    relative_b[2] -= 1.0F;
                                else if (relative_b[0] - relative_b[2] > 0.5F)
                                    relative_b[2] += 1.0F;
                            }
                        }
                    }
                }
            }
        }
        // Both coordinate tables are dropped when no face kept a texture; draw code only indexes
        // them for faces that have a texture id.
        if (!found_lightable_face) {
            faceLightingB = null;
            faceLightingA = null;
        }
        // Label groupings are built only for capabilities the flags ask for: 32 for vertex steps,
        // bits of 384 for face steps and 1024 for sprite steps.
        if (model.faceLabel != null && (this.flags & 32) != 0)
            vertexGroups = model.groupFacesByLabel(0, true);
        if (model.vertexGroup != null && (this.flags & 384) != 0)
            faceGroups = model.groupByVertexGroup((byte) 73);
        if (model.faceGroups != null && (this.flags & 1024) != 0)
            faceGroups2 = model.groupByFaceGroup((byte) -80);
        // Texture ids go into a new array, so replaceFaceTexture can edit them without touching
        // the Model; isAttacking textures become -1 again, and the array is dropped when no face
        // keeps one.
        if (model.vertexLabel != null) {
            faceTexture = new short[faceCount];
            boolean found_face_texture = false;
            for (int fi = 0; fi < faceCount; fi++) {
                short face_texture = model.vertexLabel[fi];
                if (face_texture != -1) {
                    GameSync material = this.camera.pixelSource
                            .getPixelRow(face_texture, -8217);
                    if ((lightingMode & 0x40) != 0 && material.isAttacking)
                        faceTexture[fi] = -1;
                    else {
                        faceTexture[fi] = face_texture;
                        found_face_texture = true;
                        if (material.hitDelay == 2)
                            hasAlpha = true;
                        if (material.toTileY != 0 || material.faceDirection != 0)
                            hasTransparency = true;
                    }
                } else
                    faceTexture[fi] = -1;
            }
            if (!found_face_texture)
                faceTexture = null;
        } else
            faceTexture = null;
        // The sorted order is stored only when drawing can use it, that is with translucency or
        // sprites; it is narrowed to short, so face counts must stay within short range.
        if (hasAlpha || faceData != null) {
            this.faceOrder = new short[faceCount];
            for (int fi = 0; fi < faceCount; fi++)
                this.faceOrder[fi] = (short) faceOrder[fi];
        }
    }

    /**
     * Turns every vertex about the vertical axis by yaw in 14-bit angle units and drops normals
     * and bounds. Needs flags 1 and 4. The three quarter-turn angles swap and negate coordinates
     * exactly instead of going through the tables and the truncating shift.
     */
    @Override
    final void rotateY(int yaw) {
        if ((this.flags & 5) != 5)
            throw new IllegalStateException();
        // Quarter turns have their own paths; other angles use the 14-bit fixed-point sin/cos tables.
        if (yaw == 4096)
            flipNormals();
        else if (yaw == 8192)
            rotate180();
        else if (yaw == 12288)
            flipSortOrder();
        else {
            // x becomes (x cos + z sin) >> 14 and z becomes (z cos - x sin) >> 14; the new x is
            // held in the temporary named z until the z line has used the old x.
            int sin = NodeCache.sinTable[yaw];
            int cos = NodeCache.cosTable[yaw];
            synchronized (this) {
                for (int fi = 0; fi < vertexCount; fi++) {
                    int z = sin * vertexZ[fi] + vertexX[fi] * cos >> 14;
                    vertexZ[fi] = cos * vertexZ[fi] - vertexX[fi] * sin >> 14;
                    vertexX[fi] = z;
                }

                // Normals are dropped rather than turned, so the next flushRender while
                // renderState is 0 rebuilds them from the moved vertices.
                resetCaches();
            }
        }
    }

    /**
     * Swaps every face using texture_id to replacement; a model without textures is left alone. A
     * replacement's material can only raise hasTransparency, and lit colours are not redone here.
     */
    @Override
    final void replaceFaceTexture(short texture_id, short replacement) {
        if (faceTexture != null) {
            if (!hasTransparency && replacement >= 0) {
                GameSync player = camera.pixelSource.getPixelRow(replacement & 0xffff, -8217);
                if (player.toTileY != 0 || player.faceDirection != 0)
                    hasTransparency = true;
            }
            for (int i = 0; i < faceCount; i++)
                if (faceTexture[i] == texture_id)
                    faceTexture[i] = replacement;

        }
    }

    @Override
    final TextUtil resolveText(TextUtil text) {
        return null;
    }

    /**
     * Needs flag 4096. Setting renderState to 0 makes the next render relight every face with the
     * new multiplier.
     */
    @Override
    final void setBrightness(int brightness) {
        if ((flags & 4096) != 4096)
            throw new IllegalStateException();
        this.brightness = brightness;
        this.renderState = 0;
    }

    @Override
    final int getAnimOrigin() {
        return animOrigin;
    }

    /**
     * Perspective projection: -1 as the fixed depth makes projectModel divide by each vertex's own
     * depth.
     */
    @Override
    final void projectTo(Canvas2 target, SegmentArea bounds, int mode) {
        projectModel(target, bounds, -1, mode);
    }

    /**
     * Bounds getters recompute lazily, so the first read after an edit that cleared boundsValid
     * costs one pass over the lit vertices.
     */
    @Override
    final int getMaxY() {
        if (!boundsValid)
            computeBounds();
        return maxY;
    }

    @Override
    final boolean isTranslucent() {
        return hasAlpha;
    }

    @Override
    final int getMinY() {
        if (!boundsValid)
            computeBounds();
        return minY;
    }

    /**
     * Turns every vertex about the X axis by roll; needs flags 2 and 4. y becomes (y cos - z sin)
     * >> 14 and z becomes (y sin + z cos) >> 14, with the new y held back until z has used the old
     * one; normals are dropped.
     */
    @Override
    final void rotateX(int roll) {
        if ((flags & 6) != 6)
            throw new IllegalStateException();
        int sin = NodeCache.sinTable[roll];
        int cos = NodeCache.cosTable[roll];
        synchronized (this) {
            for (int fi = 0; fi < vertexCount; fi++) {
                int y = cos * vertexY[fi] - sin * vertexZ[fi] >> 14;
                vertexZ[fi] = sin * vertexY[fi] + cos * vertexZ[fi] >> 14;
                vertexY[fi] = y;
            }

            resetCaches();
        }
    }

    @Override
    final int getMaxZ() {
        if (!boundsValid)
            computeBounds();
        return maxZ;
    }

    /**
     * An axis with a zero offset skips its flag check, so translate(0, 5, 0) needs only flag 2. A
     * shift leaves face directions alone, so normals are kept and only the bounds are cleared.
     */
    @Override
    final void translate(int tx, int ty, int tz) {
        if (tx != 0 && (flags & 1) != 1)
            throw new IllegalStateException();
        if (ty != 0 && (flags & 2) != 2)
            throw new IllegalStateException();
        if (tz != 0 && (flags & 4) != 4)
            throw new IllegalStateException();
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                vertexX[i] += tx;
                vertexY[i] += ty;
                vertexZ[i] += tz;
            }
            boundsValid = false;
        }
    }

    @Override
    final int getMinZ() {
        if (!boundsValid)
            computeBounds();
        return minZ;
    }

    private int[] sortKeys;
    private int centerZ;
    private int state;
    private int centerY;
    /**
     * centerX, centerY and centerZ are the pivot of the current animation frame, in the same units
     * as the vertices (times 16 while coordsScaled). Type or mode 0 steps set them and later
     * rotate and scale steps turn around them.
     */
    private int centerX;

    // Applies one animation step of the given type to the vertex or face groups named by labels.
    // Fixed-point values use 14 fractional bits; coordinates are kept scaled by 16 once scaled.
    @Override
    final void transform(int type, int[] labels, int dx, int dy, int dz, boolean animated, int mask, int[] matrix) {
        // Labels at or beyond a grouping's length are skipped, so one label list can drive models
        // with fewer groups.
        int labelCount = labels.length;
        if (type == 0) {
            // Offsets are scaled by 16 to match coordinates that the first vertex step of a frame
            // scales up.
            int offsetX = dx << 4;
            int offsetY = dy << 4;
            int offsetZ = dz << 4;
            // Every vertex, grouped or not, is scaled once, so later steps and finalizeVertices
            // agree on units.
            if (!coordsScaled) {
                for (int vertex = 0; vertex < vertexCount; vertex++) {
                    vertexX[vertex] <<= 4;
                    vertexY[vertex] <<= 4;
                    vertexZ[vertex] <<= 4;
                }
                coordsScaled = true;
            }
            int count = 0;
            centerX = 0;
            centerY = 0;
            centerZ = 0;
            // Only vertices passing the mask count toward the mean.
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                if (label < vertexGroups.length) {
                    int[] group = vertexGroups[label];
                    for (int member = 0; member < group.length; member++) {
                        int vertex = group[member];
                        if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                            centerX += vertexX[vertex];
                            centerY += vertexY[vertex];
                            centerZ += vertexZ[vertex];
                            count++;
                        }
                    }
                }
            }
            if (count > 0) {
                // Example: two matching vertices at x 10 and 30 are stored as 160 and 480; their
                // mean 320 plus dx 2 scaled to 32 gives centerX 352, that is 22 in model units.
                centerX = centerX / count + offsetX;
                centerY = centerY / count + offsetY;
                centerZ = centerZ / count + offsetZ;
                centerDirty = true;
            } else {
                centerX = offsetX;
                centerY = offsetY;
                centerZ = offsetZ;
            }
        } else if (type == 1) {
            // A 3x3 matrix in 14-bit fixed point turns the offset first; adding 8192 before the
            // shift rounds to nearest.
            if (matrix != null) {
                int rotatedX = matrix[0] * dx + matrix[1] * dy + matrix[2] * dz + 8192 >> 14;
                int rotatedY = matrix[3] * dx + matrix[4] * dy + matrix[5] * dz + 8192 >> 14;
                int rotatedZ = matrix[6] * dx + matrix[7] * dy + matrix[8] * dz + 8192 >> 14;
                dx = rotatedX;
                dy = rotatedY;
                dz = rotatedZ;
            }
            int offsetX = dx << 4;
            int offsetY = dy << 4;
            int offsetZ = dz << 4;
            if (!coordsScaled) {
                for (int vertex = 0; vertex < vertexCount; vertex++) {
                    vertexX[vertex] <<= 4;
                    vertexY[vertex] <<= 4;
                    vertexZ[vertex] <<= 4;
                }
                coordsScaled = true;
            }
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                if (label < vertexGroups.length) {
                    int[] group = vertexGroups[label];
                    for (int member = 0; member < group.length; member++) {
                        int vertex = group[member];
                        if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                            vertexX[vertex] += offsetX;
                            vertexY[vertex] += offsetY;
                            vertexZ[vertex] += offsetZ;
                        }
                    }
                }
            }
        } else if (type == 2) {
            // With a matrix the turn happens in the matrix's frame: each selected vertex v becomes
            // M R Mt v plus one shared offset, where R is built from the three angles and Mt is
            // the transpose of M.
            if (matrix != null) {
                if (!coordsScaled) {
                    for (int vertex = 0; vertex < vertexCount; vertex++) {
                        vertexX[vertex] <<= 4;
                        vertexY[vertex] <<= 4;
                        vertexZ[vertex] <<= 4;
                    }
                    coordsScaled = true;
                }
                int originX = matrix[9] << 4;
                int originY = matrix[10] << 4;
                int originZ = matrix[11] << 4;
                int translateX = matrix[12] << 4;
                int translateY = matrix[13] << 4;
                int translateZ = matrix[14] << 4;
                // A pivot found by type 0 is carried into the frame once: multiplied by the
                // transposed matrix and shifted by entries 12 to 14 scaled by 16; clearing
                // centerDirty stops later steps from doing it again.
                if (centerDirty) {
                    int transformedX = matrix[0] * centerX + matrix[3] * centerY + matrix[6] * centerZ + 8192 >> 14;
                    int transformedY = matrix[1] * centerX + matrix[4] * centerY + matrix[7] * centerZ + 8192 >> 14;
                    int transformedZ = matrix[2] * centerX + matrix[5] * centerY + matrix[8] * centerZ + 8192 >> 14;
                    int movedX = transformedX + translateX;
                    int movedY = transformedY + translateY;
                    int movedZ = transformedZ + translateZ;
                    centerX = movedX;
                    centerY = movedY;
                    centerZ = movedZ;
                    centerDirty = false;
                }
                // Rotation matrix from the X, Y and Z angles, each entry rounded back to 14 bits;
                // entry 5 is -sinX taken straight from the table, which is already 14-bit.
                int[] rotation = new int[9];
                int cosX = NodeCache.cosTable[dx];
                int sinX = NodeCache.sinTable[dx];
                int cosY = NodeCache.cosTable[dy];
                int sinY = NodeCache.sinTable[dy];
                int cosZ = NodeCache.cosTable[dz];
                int sinZ = NodeCache.sinTable[dz];
                int sinXcosZ = sinX * cosZ + 8192 >> 14;
                int sinXsinZ = sinX * sinZ + 8192 >> 14;
                rotation[0] = cosY * cosZ + sinY * sinXsinZ + 8192 >> 14;
                rotation[1] = -cosY * sinZ + sinY * sinXcosZ + 8192 >> 14;
                rotation[2] = sinY * cosX + 8192 >> 14;
                rotation[3] = cosX * sinZ + 8192 >> 14;
                rotation[4] = cosX * cosZ + 8192 >> 14;
                rotation[5] = -sinX;
                rotation[6] = -sinY * cosZ + cosY * sinXsinZ + 8192 >> 14;
                rotation[7] = sinY * sinZ + cosY * sinXcosZ + 8192 >> 14;
                rotation[8] = cosY * cosX + 8192 >> 14;
                // Together with the pivot added below this is c - R c, the shift that keeps the
                // pivot c in place when R turns about the origin.
                int pivotX = rotation[0] * -centerX + rotation[1] * -centerY + rotation[2] * -centerZ + 8192 >> 14;
                int pivotY = rotation[3] * -centerX + rotation[4] * -centerY + rotation[5] * -centerZ + 8192 >> 14;
                int pivotZ = rotation[6] * -centerX + rotation[7] * -centerY + rotation[8] * -centerZ + 8192 >> 14;
                int pivotOffsetX = pivotX + centerX;
                int pivotOffsetY = pivotY + centerY;
                int pivotOffsetZ = pivotZ + centerZ;
                // combined is R times the transpose of M: element (row, col) is row "row" of R
                // dotted with row "col" of M.
                int[] combined = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += rotation[row * 3 + term] * matrix[col * 3 + term];
                        }
                        combined[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int rotatedX = rotation[0] * translateX + rotation[1] * translateY + rotation[2] * translateZ + 8192 >> 14;
                int rotatedY = rotation[3] * translateX + rotation[4] * translateY + rotation[5] * translateZ + 8192 >> 14;
                int rotatedZ = rotation[6] * translateX + rotation[7] * translateY + rotation[8] * translateZ + 8192 >> 14;
                int shiftX = rotatedX + pivotOffsetX;
                int shiftY = rotatedY + pivotOffsetY;
                int shiftZ = rotatedZ + pivotOffsetZ;
                int[] result = new int[9];
                // result is M times combined, that is M R Mt.
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += matrix[row * 3 + term] * combined[col + term * 3];
                        }
                        result[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                // The shared offset is M (R t + c - R c) plus the origin from entries 9 to 11, all
                // in 1/16 units.
                int finalX = matrix[0] * shiftX + matrix[1] * shiftY + matrix[2] * shiftZ + 8192 >> 14;
                int finalY = matrix[3] * shiftX + matrix[4] * shiftY + matrix[5] * shiftZ + 8192 >> 14;
                int finalZ = matrix[6] * shiftX + matrix[7] * shiftY + matrix[8] * shiftZ + 8192 >> 14;
                int offsetX = finalX + originX;
                int offsetY = finalY + originY;
                int offsetZ = finalZ + originZ;
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                int newX = result[0] * vertexX[vertex] + result[1] * vertexY[vertex] + result[2] * vertexZ[vertex] + 8192 >> 14;
                                int newY = result[3] * vertexX[vertex] + result[4] * vertexY[vertex] + result[5] * vertexZ[vertex] + 8192 >> 14;
                                int newZ = result[6] * vertexX[vertex] + result[7] * vertexY[vertex] + result[8] * vertexZ[vertex] + 8192 >> 14;
                                newX += offsetX;
                                newY += offsetY;
                                newZ += offsetZ;
                                vertexX[vertex] = newX;
                                vertexY[vertex] = newY;
                                vertexZ[vertex] = newZ;
                            }
                        }
                    }
                }
            } else {
                // Without a matrix each selected vertex is moved to the pivot, turned about Z by
                // dz, then X by dx, then Y by dy, and moved back. A zero angle skips its turn;
                // adding 16383 before the shift rounds the result up.
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                vertexX[vertex] -= centerX;
                                vertexY[vertex] -= centerY;
                                vertexZ[vertex] -= centerZ;
                                if (dz != 0) {
                                    int sin = NodeCache.sinTable[dz];
                                    int cos = NodeCache.cosTable[dz];
                                    int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                    vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                    vertexX[vertex] = rotated;
                                }
                                if (dx != 0) {
                                    int sin = NodeCache.sinTable[dx];
                                    int cos = NodeCache.cosTable[dx];
                                    int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                    vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                    vertexY[vertex] = rotated;
                                }
                                if (dy != 0) {
                                    int sin = NodeCache.sinTable[dy];
                                    int cos = NodeCache.cosTable[dy];
                                    int rotated = vertexZ[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                    vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                    vertexX[vertex] = rotated;
                                }
                                vertexX[vertex] += centerX;
                                vertexY[vertex] += centerY;
                                vertexZ[vertex] += centerZ;
                            }
                        }
                    }
                }
            }
        } else if (type == 3) {
            // Scaling with a matrix uses the same frame change as type 2 with a diagonal S in
            // place of R: the vertices get M S Mt and an offset that keeps the pivot in place.
            if (matrix != null) {
                if (!coordsScaled) {
                    for (int vertex = 0; vertex < vertexCount; vertex++) {
                        vertexX[vertex] <<= 4;
                        vertexY[vertex] <<= 4;
                        vertexZ[vertex] <<= 4;
                    }
                    coordsScaled = true;
                }
                int originX = matrix[9] << 4;
                int originY = matrix[10] << 4;
                int originZ = matrix[11] << 4;
                int translateX = matrix[12] << 4;
                int translateY = matrix[13] << 4;
                int translateZ = matrix[14] << 4;
                if (centerDirty) {
                    int transformedX = matrix[0] * centerX + matrix[3] * centerY + matrix[6] * centerZ + 8192 >> 14;
                    int transformedY = matrix[1] * centerX + matrix[4] * centerY + matrix[7] * centerZ + 8192 >> 14;
                    int transformedZ = matrix[2] * centerX + matrix[5] * centerY + matrix[8] * centerZ + 8192 >> 14;
                    int movedX = transformedX + translateX;
                    int movedY = transformedY + translateY;
                    int movedZ = transformedZ + translateZ;
                    centerX = movedX;
                    centerY = movedY;
                    centerZ = movedZ;
                    centerDirty = false;
                }
                // Scale factors given in 1/128 units, converted to 14-bit fixed point
                int scaleX = dx << 15 >> 7;
                int scaleY = dy << 15 >> 7;
                int scaleZ = dz << 15 >> 7;
                int pivotX = scaleX * -centerX + 8192 >> 14;
                int pivotY = scaleY * -centerY + 8192 >> 14;
                int pivotZ = scaleZ * -centerZ + 8192 >> 14;
                int pivotOffsetX = pivotX + centerX;
                int pivotOffsetY = pivotY + centerY;
                int pivotOffsetZ = pivotZ + centerZ;
                int[] scaled = new int[9];
                scaled[0] = scaleX * matrix[0] + 8192 >> 14;
                scaled[1] = scaleX * matrix[3] + 8192 >> 14;
                scaled[2] = scaleX * matrix[6] + 8192 >> 14;
                scaled[3] = scaleY * matrix[1] + 8192 >> 14;
                scaled[4] = scaleY * matrix[4] + 8192 >> 14;
                scaled[5] = scaleY * matrix[7] + 8192 >> 14;
                scaled[6] = scaleZ * matrix[2] + 8192 >> 14;
                scaled[7] = scaleZ * matrix[5] + 8192 >> 14;
                scaled[8] = scaleZ * matrix[8] + 8192 >> 14;
                int scaledX = scaleX * translateX + 8192 >> 14;
                int scaledY = scaleY * translateY + 8192 >> 14;
                int scaledZ = scaleZ * translateZ + 8192 >> 14;
                int shiftX = scaledX + pivotOffsetX;
                int shiftY = scaledY + pivotOffsetY;
                int shiftZ = scaledZ + pivotOffsetZ;
                int[] result = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += matrix[row * 3 + term] * scaled[col + term * 3];
                        }
                        result[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int finalX = matrix[0] * shiftX + matrix[1] * shiftY + matrix[2] * shiftZ + 8192 >> 14;
                int finalY = matrix[3] * shiftX + matrix[4] * shiftY + matrix[5] * shiftZ + 8192 >> 14;
                int finalZ = matrix[6] * shiftX + matrix[7] * shiftY + matrix[8] * shiftZ + 8192 >> 14;
                int offsetX = finalX + originX;
                int offsetY = finalY + originY;
                int offsetZ = finalZ + originZ;
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                int newX = result[0] * vertexX[vertex] + result[1] * vertexY[vertex] + result[2] * vertexZ[vertex] + 8192 >> 14;
                                int newY = result[3] * vertexX[vertex] + result[4] * vertexY[vertex] + result[5] * vertexZ[vertex] + 8192 >> 14;
                                int newZ = result[6] * vertexX[vertex] + result[7] * vertexY[vertex] + result[8] * vertexZ[vertex] + 8192 >> 14;
                                newX += offsetX;
                                newY += offsetY;
                                newZ += offsetZ;
                                vertexX[vertex] = newX;
                                vertexY[vertex] = newY;
                                vertexZ[vertex] = newZ;
                            }
                        }
                    }
                }
            } else {
                // Without a matrix scaling is about the pivot by dx/128, dy/128 and dz/128 per
                // axis, with Java division truncating toward zero. Example: a vertex 48 units
                // right of the pivot with dx 192 ends 72 units right of it.
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                vertexX[vertex] -= centerX;
                                vertexY[vertex] -= centerY;
                                vertexZ[vertex] -= centerZ;
                                vertexX[vertex] = vertexX[vertex] * dx / 128;
                                vertexY[vertex] = vertexY[vertex] * dy / 128;
                                vertexZ[vertex] = vertexZ[vertex] * dz / 128;
                                vertexX[vertex] += centerX;
                                vertexY[vertex] += centerY;
                                vertexZ[vertex] += centerZ;
                            }
                        }
                    }
                }
            }
        } else if (type == 5) {
            // Transparency steps need both face groups and a transparency array; a model lacking
            // either is left alone.
            if (faceGroups != null && faceAlpha != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups.length) {
                        int[] group = faceGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int face = group[member];
                            if (faceGroupIds == null || (mask & faceGroupIds[face]) != 0) {
                                // Each unit of dx adds 8 to the transparency byte, clamped to
                                // 0..255: 200 with dx 10 becomes 255, and 40 with dx -10 becomes
                                // 0.
                                int alpha = (faceAlpha[face] & 0xff) + dx * 8;
                                if (alpha < 0) {
                                    alpha = 0;
                                } else if (alpha > 255) {
                                    alpha = 255;
                                }
                                faceAlpha[face] = (byte) alpha;
                            }
                        }
                    }
                }
                // Each sprite style takes opacity 255 minus its host face's transparency into the
                // top byte and keeps its RGB.
                if (faceData != null) {
                    for (int index = 0; index < renderedCount; index++) {
                        FrameHeader2 header = faceData[index];
                        Transform style = faceStyles[index];
                        style.depth = style.depth & 0xffffff | 255 - (faceAlpha[header.width] & 0xff) << 24;
                    }
                }
            }
        } else if (type == 7) {
            if (faceGroups != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups.length) {
                        int[] group = faceGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int face = group[member];
                            if (faceGroupIds == null || (mask & faceGroupIds[face]) != 0) {
                                // Colors are packed as 6-bit hue, 3-bit saturation, 7-bit lightness
                                int color = faceColors[face] & 0xffff;
                                int hue = color >> 10 & 0x3f;
                                int saturation = color >> 7 & 7;
                                int lightness = color & 0x7f;
                                // Hue wraps round its 64 values while saturation and lightness
                                // clamp: hue 62 plus dx 5 gives 3, saturation 6 plus dy 4 gives 7.
                                int newHue = hue + dx & 0x3f;
                                int newSaturation = saturation + dy;
                                if (newSaturation < 0) {
                                    newSaturation = 0;
                                } else if (newSaturation > 7) {
                                    newSaturation = 7;
                                }
                                int newLightness = lightness + dz;
                                if (newLightness < 0) {
                                    newLightness = 0;
                                } else if (newLightness > 127) {
                                    newLightness = 127;
                                }
                                faceColors[face] = (short) (newHue << 10 | newSaturation << 7 | newLightness);
                            }
                        }
                        // Set for each label processed, even when the mask let no face through, so
                        // finalizeVertices redoes the lit colours.
                        colorsChanged = true;
                    }
                }
                // Sprite RGB is refreshed from each host face's new colour through packHslColor
                // and tileHeights, keeping the opacity byte.
                if (faceData != null) {
                    for (int index = 0; index < renderedCount; index++) {
                        FrameHeader2 header = faceData[index];
                        Transform style = faceStyles[index];
                        style.depth = style.depth & ~0xffffff | TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[header.width] & 0xffff) & 0xffff] & 0xffffff;
                    }
                }
            }
        } else if (type == 8) {
            // Sprite move: dx and dy are added to a style's rotation and originX, which
            // projectModel adds to the sprite's view x and y.
            if (faceGroups2 != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups2.length) {
                        int[] group = faceGroups2[label];
                        for (int member = 0; member < group.length; member++) {
                            Transform style = faceStyles[group[member]];
                            style.rotation += dx;
                            style.originX += dy;
                        }
                    }
                }
            }
        } else if (type == 10) {
            // Sprite scale: dx and dy over 128 multiply scale and scaleY, so 64 halves the
            // sprite's drawn width and height.
            if (faceGroups2 != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups2.length) {
                        int[] group = faceGroups2[label];
                        for (int member = 0; member < group.length; member++) {
                            Transform style = faceStyles[group[member]];
                            style.scale = style.scale * dx >> 7;
                            style.scaleY = style.scaleY * dy >> 7;
                        }
                    }
                }
            }
        } else if (type == 9 && faceGroups2 != null) {
            // originY moves by dx and wraps to 14 bits: 16380 plus 10 gives 6.
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                if (label < faceGroups2.length) {
                    int[] group = faceGroups2[label];
                    for (int member = 0; member < group.length; member++) {
                        Transform style = faceStyles[group[member]];
                        style.originY = style.originY + dx & 0x3fff;
                    }
                }
            }
        }
    }

    /**
     * Swaps every face colour equal to oldColor and refreshes sprite RGB; no flag is checked, and
     * faceColors has to still exist. renderState 2 drops to 1 so applyBrightness redoes the lit
     * colours from the new values while keeping the shades.
     */
    @Override
    final void replaceColor(short oldColor, short newColor) {
        for (int i = 0; i < faceCount; i++) {
            if (faceColors[i] == oldColor) {
                faceColors[i] = newColor;
            }
        }

        if (faceData != null) {
            for (int index = 0; index < renderedCount; index++) {
                FrameHeader2 header = faceData[index];
                Transform style = faceStyles[index];
                style.depth = style.depth & ~0xffffff | TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[header.width]) & 0xffff] & 0xffffff;
            }
        }

        if (renderState == 2) {
            renderState = 1;
        }
    }

    /**
     * Turns about the vertical axis while turning the cached normals with the vertices, so they
     * need not be rebuilt by computeNormals. Needs flags 1, 4 and 8; without cached normals it
     * falls back to rotateY.
     */
    @Override
    final void rotate(int angle) {
        if ((flags & 0xd) != 13) {
            throw new IllegalStateException();
        }
        if (faceMaterials != null) {
            if (angle == 4096) {
                restoreNormals();
            } else if (angle == 8192) {
                negateCoordinates();
            } else if (angle == 12288) {
                rotateQuarterTurn();
            } else {
                int sin = NodeCache.sinTable[angle];
                int cos = NodeCache.cosTable[angle];
                synchronized (this) {
                    // A vertex normal turns like a position, with maxX as its x and minY as its z;
                    // vertices past lightVertexCount have no normal and are turned in the loop
                    // further down.
                    for (int vertex = 0; vertex < lightVertexCount; vertex++) {
                        int rotatedZ = vertexZ[vertex] * sin + vertexX[vertex] * cos >> 14;
                        vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin >> 14;
                        vertexX[vertex] = rotatedZ;
                        if (faceMaterials[vertex] != null) {
                            int rotated = faceMaterials[vertex].minY * sin + faceMaterials[vertex].maxX * cos >> 14;
                            faceMaterials[vertex].minY = faceMaterials[vertex].minY * cos - faceMaterials[vertex].maxX * sin >> 14;
                            faceMaterials[vertex].maxX = rotated;
                        }
                    }

                    // Flat face normals turn the same way, with second as x and first as z.
                    if (faceNormals != null) {
                        for (int face = 0; face < faceCount; face++) {
                            if (faceNormals[face] != null) {
                                int rotated = faceNormals[face].first * sin + faceNormals[face].second * cos >> 14;
                                faceNormals[face].first = faceNormals[face].first * cos - faceNormals[face].second * sin >> 14;
                                faceNormals[face].second = rotated;
                            }
                        }
                    }

                    for (int vertex = lightVertexCount; vertex < vertexCount; vertex++) {
                        int rotatedZ = vertexZ[vertex] * sin + vertexX[vertex] * cos >> 14;
                        vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin >> 14;
                        vertexX[vertex] = rotatedZ;
                    }

                    // Clears the state field and the bounds; renderState is left as it is.
                    state = 0;
                    boundsValid = false;
                }
            }
        } else {
            // Without materials, the angle is passed to rotateY unchanged.
            rotateY(angle);
        }
    }

    /**
     * Needs flag 0x2000. The new origin divides the contrast factors the next time faces are lit.
     */
    @Override
    final void setAnimOrigin(int origin) {
        if ((flags & 0x2000) != 8192) {
            throw new IllegalStateException();
        }
        this.animOrigin = origin;
        state = 0;
    }

    @Override
    final int getBoundingSize() {
        if (!boundsValid) {
            computeBounds();
        }

        return boundingSize;
    }

    /**
     * True when every texture id in use is loaded by the camera; a model with no textures is
     * always ready.
     */
    @Override
    final boolean isReady() {
        if (faceTexture == null) {
            return true;
        } else {
            for (int i = 0; i < faceTexture.length; ++i) {
                if (faceTexture[i] != -1 && !camera.isTextureLoaded(faceTexture[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Places attached points with the given float matrix: each anchor gets three model vertices,
     * at indices sizeX, sizeY and cellDepth, transformed into nine fields, and each effect gets
     * one vertex, at index height, plus its own copy of the matrix. When a parent is set it
     * receives the values instead of the entry itself.
     */
    @Override
    final void applyTransform(Canvas2 transform) {
        AffineMatrix2 matrix = (AffineMatrix2) transform;
        int i;
        SessionState anchor;
        if (anchors != null) {
            for (i = 0; i < anchors.length; ++i) {
                anchor = anchors[i];
                SessionState target = anchor;
                if (anchor.parent != null) {
                    target = anchor.parent;
                }

                target.scaleX = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.sizeX] + matrix.m01 * vertexY[anchor.sizeX] + matrix.m02 * vertexZ[anchor.sizeX]));
                target.cellX = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.sizeX] + matrix.m11 * vertexY[anchor.sizeX] + matrix.m12 * vertexZ[anchor.sizeX]));
                target.cellZ = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.sizeX] + matrix.m21 * vertexY[anchor.sizeX] + matrix.m22 * vertexZ[anchor.sizeX]));
                target.baseY = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.sizeY] + matrix.m01 * vertexY[anchor.sizeY] + matrix.m02 * vertexZ[anchor.sizeY]));
                target.minX = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.sizeY] + matrix.m11 * vertexY[anchor.sizeY] + matrix.m12 * vertexZ[anchor.sizeY]));
                target.maxX = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.sizeY] + matrix.m21 * vertexY[anchor.sizeY] + matrix.m22 * vertexZ[anchor.sizeY]));
                target.maxY = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.cellDepth] + matrix.m01 * vertexY[anchor.cellDepth] + matrix.m02 * vertexZ[anchor.cellDepth]));
                target.cellY = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.cellDepth] + matrix.m11 * vertexY[anchor.cellDepth] + matrix.m12 * vertexZ[anchor.cellDepth]));
                target.scaleY = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.cellDepth] + matrix.m21 * vertexY[anchor.cellDepth] + matrix.m22 * vertexZ[anchor.cellDepth]));
            }
        }

        if (effects != null) {
            for (i = 0; i < effects.length; ++i) {
                Viewport effect = effects[i];
                Viewport effectTarget = effect;
                if (effect.parent != null) {
                    effectTarget = effect.parent;
                }

                // An effect's existing matrix is overwritten through copyFrom, so repeated calls
                // only allocate the first time.
                if (effect.renderer != null) {
                    effect.renderer.copyFrom(matrix);
                } else {
                    effect.renderer = matrix.copy();
                }

                effectTarget.frameIndex = (int) (matrix.tx + (matrix.m00 * vertexX[effect.height] + matrix.m01 * vertexY[effect.height] + matrix.m02 * vertexZ[effect.height]));
                effectTarget.originY = (int) (matrix.ty + (matrix.m10 * vertexX[effect.height] + matrix.m11 * vertexY[effect.height] + matrix.m12 * vertexZ[effect.height]));
                effectTarget.originX = (int) (matrix.tz + (matrix.m20 * vertexX[effect.height] + matrix.m21 * vertexY[effect.height] + matrix.m22 * vertexZ[effect.height]));
            }
        }

    }

    @Override
    final void prepare() {
    }

    /**
     * Counter bumped once per merge. A vertex counts as shared only when its stamp equals the
     * current value, so the stamp buffers never need clearing between merges.
     */
    private static int mergeStamp = 0;

    @Override
    final Viewport[] getLinkedFaces() {
        return effects;
    }

    /**
     * Joins this model's normals with another model placed at the offset, so a seam between them
     * lights smoothly. Both need flag 65536. Vertices at identical positions add each other's
     * normal sums into mergedWeights copies; with markFaces and at least three shared vertices,
     * faces whose corners are all shared get mark 2 and are hidden once lit.
     */
    @Override
    final void mergeWith(Renderer2 renderer, int offsetX, int offsetY, int offsetZ, boolean markFaces) {
        AnimatedModel other = (AnimatedModel) renderer;
        if ((flags & 65536) != 65536) {
            throw new IllegalStateException("");
        } else if ((other.flags & 65536) != 65536) {
            throw new IllegalStateException("");
        } else {
            // Binds this thread's stamp buffers and makes sure both models have bounds and normals
            // before comparing positions.
            this.selectTile(Thread.currentThread());
            computeBounds();
            flushRender();
            other.computeBounds();
            other.flushRender();
            ++mergeStamp;
            int shared = 0;
            int[] otherX = other.vertexX;
            int otherCount = other.lightVertexCount;

            int i;
            Bounds2 material;
            int dy;
            int dx;
            for (i = 0; i < lightVertexCount; ++i) {
                material = faceMaterials[i];
                // minX counts the smooth faces round a vertex; a vertex with none has no normal to
                // share.
                if (material.minX != 0) {
                    dy = vertexY[i] - offsetY;
                    // The other model's bounding box rejects most vertices before the inner scan
                    // over all of its lit vertices.
                    if (dy >= other.minY && dy <= other.maxY) {
                        dx = vertexX[i] - offsetX;
                        if (dx >= other.minX && dx <= other.maxX) {
                            int dz = vertexZ[i] - offsetZ;
                            if (dz >= other.minZ && dz <= other.maxZ) {
                                for (int j = 0; j < otherCount; ++j) {
                                    Bounds2 otherMaterial = other.faceMaterials[j];
                                    // vertices at the same position share their summed weights
                                    if (dx == otherX[j] && dz == other.vertexZ[j] && dy == other.vertexY[j] && otherMaterial.minX != 0) {
                                        if (mergedWeights == null) {
                                            mergedWeights = new Bounds2[lightVertexCount];
                                        }

                                        if (other.mergedWeights == null) {
                                            other.mergedWeights = new Bounds2[otherCount];
                                        }

                                        // A copy is made the first time, so faceMaterials keeps
                                        // the vertex's own sum; a vertex matched more than once
                                        // keeps adding into the same copy.
                                        Bounds2 merged = mergedWeights[i];
                                        if (merged == null) {
                                            merged = mergedWeights[i] = new Bounds2(material);
                                        }

                                        Bounds2 otherMerged = other.mergedWeights[j];
                                        if (otherMerged == null) {
                                            otherMerged = other.mergedWeights[j] = new Bounds2(otherMaterial);
                                        }

                                        merged.maxX += otherMaterial.maxX;
                                        merged.maxY += otherMaterial.maxY;
                                        merged.minY += otherMaterial.minY;
                                        merged.minX += otherMaterial.minX;
                                        otherMerged.maxX += material.maxX;
                                        otherMerged.maxY += material.maxY;
                                        otherMerged.minY += material.minY;
                                        otherMerged.minX += material.minX;
                                        ++shared;
                                        // vertexStamp marks this model's vertices and
                                        // copyVertexStamp the other model's, both indexed by
                                        // vertex.
                                        vertexStamp[i] = mergeStamp;
                                        copyVertexStamp[j] = mergeStamp;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Example: a face whose three corners were all matched in this merge gets mark 2,
            // computeFaceColors later sets its faceColorC to -2, and the draw code skips it. The
            // mark arrays are created on demand.
            if (shared >= 3 && markFaces) {
                for (i = 0; i < faceCount; ++i) {
                    if (vertexStamp[faceVertexA[i]] == mergeStamp && vertexStamp[faceVertexB[i]] == mergeStamp && vertexStamp[faceVertexC[i]] == mergeStamp) {
                        if (faceMarks == null) {
                            faceMarks = new byte[faceCount];
                        }

                        faceMarks[i] = 2;
                    }
                }

                for (i = 0; i < other.faceCount; ++i) {
                    if (copyVertexStamp[other.faceVertexA[i]] == mergeStamp && copyVertexStamp[other.faceVertexB[i]] == mergeStamp && copyVertexStamp[other.faceVertexC[i]] == mergeStamp) {
                        if (other.faceMarks == null) {
                            other.faceMarks = new byte[other.faceCount];
                        }

                        other.faceMarks[i] = 2;
                    }
                }

            }
        }
    }

    @Override
    final SessionState[] getAnchors() {
        return anchors;
    }

    /**
     * Hit test passing mask on as the bounding box widening shift and index as a fixed depth,
     * which is used only when positive.
     */
    @Override
    final boolean applyMaskedTransform(int x, int y, Canvas2 transform, boolean exact, int mask, int index) {
        return containsPoint(x, y, transform, exact, mask, index);
    }

    /**
     * Projects with x as a fixed depth and y as the draw flags of projectModel.
     */
    @Override
    final void applyTransformWith(Canvas2 transform, SegmentArea area, int x, int y) {
        projectModel(transform, area, x, y);
    }

    /**
     * Hit test at the model's own depths: -1 is not positive, so every corner and vertex is
     * divided by its own depth.
     */
    @Override
    final boolean applyTransformSimple(int x, int y, Canvas2 transform, boolean exact, int mask) {
        return containsPoint(x, y, transform, exact, mask, -1);
    }

    /**
     * Needs flag 524288. Moves hue, saturation and lightness of every face toward the given
     * targets by weight/128, skipping any target of -1. Example: lightness 40 toward 100 at weight
     * 64 becomes 40 + (60*64 >> 7) = 70.
     */
    @Override
    final void blendFaceColors(int hue, int saturation, int lightness, int weight) {
        if ((flags & 524288) != 524288) {
            throw new IllegalStateException("FMT");
        } else {
            for (int i = 0; i < faceCount; ++i) {
                // colours are packed as 6 bits hue, 3 bits saturation, 7 bits lightness
                int color = faceColors[i] & '\uffff';
                int faceHue = color >> 10 & 63;
                int faceSaturation = color >> 7 & 7;
                int faceLightness = color & 127;
                if (hue != -1) {
                    faceHue += (hue - faceHue) * weight >> 7;
                }

                if (saturation != -1) {
                    faceSaturation += (saturation - faceSaturation) * weight >> 7;
                }

                if (lightness != -1) {
                    faceLightness += (lightness - faceLightness) * weight >> 7;
                }

                faceColors[i] = (short) (faceHue << 10 | faceSaturation << 7 | faceLightness);
            }

            // Sprite colours follow their host faces, keeping their opacity byte.
            if (faceData != null) {
                for (int i = 0; i < renderedCount; ++i) {
                    FrameHeader2 header = faceData[i];
                    Transform style = faceStyles[i];
                    int packed = ChatMessageBlock.packHslColor(5310, faceColors[header.width] & '\uffff');
                    packed &= '\uffff';
                    style.depth = style.depth & -16777216 | TileRenderer2.tileHeights[packed] & 16777215;
                }
            }

            // renderState 2 drops to 1 so applyBrightness picks up the new colours on the next
            // render.
            if (renderState == 2) {
                renderState = 1;
            }

        }
    }

    @Override
    final byte[] getFaceAlpha() {
        return faceAlpha;
    }

    /**
     * Locks only on a multi-threaded camera: waits on the monitor until locked is false, then
     * takes it. An interrupt is swallowed and the wait goes on; it has to be paired with
     * releaseLock.
     */
    @Override
    final void acquireLock() {
        if (camera.threadCount > 1) {
            synchronized (this) {
                while (true) {
                    if (!locked) {
                        break;
                    }

                    try {
                        this.wait();
                    } catch (InterruptedException ignored) {
                    }
                }

                locked = true;
            }

        }
    }

    /**
     * Passes each lit vertex whose label mask meets labelMask through the transform and writes the
     * result back; inverse chooses which of the transform's two point methods is used. Bounds and
     * normals are not cleared here.
     */
    @Override
    final void transformByLabel(Canvas2 transform, int labelMask, boolean inverse) {
        if (vertexLabelMask != null) {
            int[] result = new int[3];

            for (int i = 0; i < lightVertexCount; ++i) {
                if ((labelMask & vertexLabelMask[i]) != 0) {
                    if (inverse) {
                        transform.drawMaskedImage(vertexX[i], vertexY[i], vertexZ[i], result);
                    } else {
                        transform.drawSpan(vertexX[i], vertexY[i], vertexZ[i], result);
                    }

                    vertexX[i] = result[0];
                    vertexY[i] = result[1];
                    vertexZ[i] = result[2];
                }
            }

        }
    }

    /**
     * Clears locked and wakes every waiter, again only on a multi-threaded camera, matching
     * acquireLock.
     */
    @Override
    final void releaseLock() {
        if (camera.threadCount > 1) {
            synchronized (this) {
                locked = false;
                this.notifyAll();
            }
        }

    }

    /**
     * Copies into a per-thread pool slot for poolIndex 1 to 7, or into a new model otherwise.
     * copyFlags says which arrays the copy may change; option asks this model to bring its lit
     * colours and normals up to date first so the copy can share them.
     */
    @Override
    final Renderer2 copyModel(byte poolIndex, int copyFlags, boolean option) {
        Thread current = Thread.currentThread();
        this.updateThreadContext(current);
        AnimatedModel target = null;
        AnimatedModel backup = null;
        boolean pooled = false;
        if (poolIndex > 0 && poolIndex <= 7) {
            // The model from copyPoolBackup becomes the copy and the one from copyPool lends its
            // buffers, so arrays are reused across frames on the same thread.
            target = copyPool[poolIndex - 1];
            backup = copyPoolBackup[poolIndex - 1];
            pooled = true;
        } else {
            backup = target = new AnimatedModel(camera);
        }

        // pooled makes copyTo pad newly made face mark and texture coordinate arrays by 100
        // entries, so the pool slot fits slightly larger models later.
        return copyTo(backup, target, copyFlags, pooled, option);
    }

    /**
     * Needs flag 1048576, otherwise throws. Without base values every face gets alpha; with them
     * each face combines the two as 255 - (255 - base)(255 - alpha)/255, so two values of 128 give
     * 192. renderState 2 drops to 1 so colours are refreshed.
     */
    @Override
    final void setFaceAlpha(byte alpha, byte[] baseAlpha) {
        if ((flags & 1048576) == 0) {
            throw new RuntimeException();
        } else {
            if (faceAlpha == null) {
                faceAlpha = new byte[faceCount];
            }

            if (baseAlpha == null) {
                for (int i = 0; i < faceCount; ++i) {
                    faceAlpha[i] = alpha;
                }
            } else {
                for (int i = 0; i < faceCount; ++i) {
                    int combined = 255 - (255 - (baseAlpha[i] & 255)) * (255 - (alpha & 255)) / 255;
                    faceAlpha[i] = (byte) combined;
                }
            }

            if (renderState == 2) {
                renderState = 1;
            }

        }
    }

    /**
     * Group-based animation step with no masks and no matrix, with the same type numbers as
     * transform. rotationOrder bit 0 picks the turn order for type 2: clear gives Z, X, Y and set
     * gives X, Z, Y.
     */
    @Override
    final void applyGroupTransform(int type, int[] groups, int x, int y, int z, int rotationOrder, boolean flag) {
        if (type == 0) {
            int count = groups.length;
            x <<= 4;
            y <<= 4;
            z <<= 4;
            // vertex coordinates are kept in 1/16 units once the model is animated
            if (!coordsScaled) {
                for (int i = 0; i < vertexCount; ++i) {
                    vertexX[i] <<= 4;
                    vertexY[i] <<= 4;
                    vertexZ[i] <<= 4;
                }

                coordsScaled = true;
            }

            // Unlike transform, this type 0 never sets centerDirty.
            int total = 0;
            centerX = 0;
            centerY = 0;
            centerZ = 0;

            for (int g = 0; g < count; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        centerX += vertexX[vertex];
                        centerY += vertexY[vertex];
                        centerZ += vertexZ[vertex];
                        ++total;
                    }
                }
            }

            if (total > 0) {
                centerX = centerX / total + x;
                centerY = centerY / total + y;
                centerZ = centerZ / total + z;
            } else {
                centerX = x;
                centerY = y;
                centerZ = z;
            }
        } else if (type == 1) {
            int count = groups.length;
            x <<= 4;
            y <<= 4;
            z <<= 4;
            if (!coordsScaled) {
                for (int i = 0; i < vertexCount; ++i) {
                    vertexX[i] <<= 4;
                    vertexY[i] <<= 4;
                    vertexZ[i] <<= 4;
                }

                coordsScaled = true;
            }

            for (int g = 0; g < count; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        vertexX[vertex] += x;
                        vertexY[vertex] += y;
                        vertexZ[vertex] += z;
                    }
                }
            }
        } else if (type == 2) {
            // rotations use 14-bit fixed point sine and cosine tables
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    // Both orders move each vertex to the pivot, turn it, and move it back; only
                    // the order of the Z and X turns differs.
                    if ((rotationOrder & 1) == 0) {
                        for (int j = 0; j < vertices.length; ++j) {
                            int vertex = vertices[j];
                            vertexX[vertex] -= centerX;
                            vertexY[vertex] -= centerY;
                            vertexZ[vertex] -= centerZ;
                            if (z != 0) {
                                int sin = NodeCache.sinTable[z];
                                int cos = NodeCache.cosTable[z];
                                int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            if (x != 0) {
                                int sin = NodeCache.sinTable[x];
                                int cos = NodeCache.cosTable[x];
                                int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = rotated;
                            }

                            if (y != 0) {
                                int sin = NodeCache.sinTable[y];
                                int cos = NodeCache.cosTable[y];
                                int rotated = vertexZ[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            vertexX[vertex] += centerX;
                            vertexY[vertex] += centerY;
                            vertexZ[vertex] += centerZ;
                        }
                    } else {
                        for (int j = 0; j < vertices.length; ++j) {
                            int vertex = vertices[j];
                            vertexX[vertex] -= centerX;
                            vertexY[vertex] -= centerY;
                            vertexZ[vertex] -= centerZ;
                            if (x != 0) {
                                int sin = NodeCache.sinTable[x];
                                int cos = NodeCache.cosTable[x];
                                int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = rotated;
                            }

                            if (z != 0) {
                                int sin = NodeCache.sinTable[z];
                                int cos = NodeCache.cosTable[z];
                                int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            if (y != 0) {
                                int sin = NodeCache.sinTable[y];
                                int cos = NodeCache.cosTable[y];
                                int rotated = vertexZ[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            vertexX[vertex] += centerX;
                            vertexY[vertex] += centerY;
                            vertexZ[vertex] += centerZ;
                        }
                    }
                }
            }
        } else if (type == 3) {
            // Scales about the pivot by x, y and z over 128, truncating toward zero.
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        vertexX[vertex] -= centerX;
                        vertexY[vertex] -= centerY;
                        vertexZ[vertex] -= centerZ;
                        vertexX[vertex] = vertexX[vertex] * x / 128;
                        vertexY[vertex] = vertexY[vertex] * y / 128;
                        vertexZ[vertex] = vertexZ[vertex] * z / 128;
                        vertexX[vertex] += centerX;
                        vertexY[vertex] += centerY;
                        vertexZ[vertex] += centerZ;
                    }
                }
            }
        } else if (type == 5) {
            // Each unit of x adds 8 to the transparency byte, clamped to 0..255; sprite opacity
            // follows below.
            if (faceGroups != null && faceAlpha != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups.length) {
                        int[] faces = faceGroups[group];
                        for (int j = 0; j < faces.length; ++j) {
                            int face = faces[j];
                            int alpha = (faceAlpha[face] & 255) + x * 8;
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            faceAlpha[face] = (byte) alpha;
                        }
                    }
                }

                if (faceData != null) {
                    for (int i = 0; i < renderedCount; ++i) {
                        FrameHeader2 header = faceData[i];
                        Transform style = faceStyles[i];
                        style.depth = style.depth & 16777215 | 255 - (faceAlpha[header.width] & 255) << 24;
                    }
                }
            }
        } else if (type == 7) {
            if (faceGroups != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups.length) {
                        int[] faces = faceGroups[group];
                        for (int j = 0; j < faces.length; ++j) {
                            int face = faces[j];
                            int color = faceColors[face] & '\uffff';
                            int hue = color >> 10 & 63;
                            int saturation = color >> 7 & 7;
                            int brightness = color & 127;
                            hue = hue + x & 63;
                            saturation += y;
                            if (saturation < 0) {
                                saturation = 0;
                            } else if (saturation > 7) {
                                saturation = 7;
                            }

                            brightness += z;
                            if (brightness < 0) {
                                brightness = 0;
                            } else if (brightness > 127) {
                                brightness = 127;
                            }

                            faceColors[face] = (short) (hue << 10 | saturation << 7 | brightness);
                        }

                        // Set for each group processed, so finalizeVertices reapplies colours.
                        colorsChanged = true;
                    }
                }

                if (faceData != null) {
                    for (int i = 0; i < renderedCount; ++i) {
                        FrameHeader2 header = faceData[i];
                        Transform style = faceStyles[i];
                        int packed = ChatMessageBlock.packHslColor(5310, faceColors[header.width] & '\uffff');
                        packed &= '\uffff';
                        style.depth = style.depth & -16777216 | TileRenderer2.tileHeights[packed] & 16777215;
                    }
                }
            }
        } else if (type == 8) {
            // Sprite steps as in transform: 8 moves, 10 scales by /128, and 9 wraps originY to 14
            // bits.
            if (faceGroups2 != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups2.length) {
                        int[] faces = faceGroups2[group];
                        for (int j = 0; j < faces.length; ++j) {
                            Transform style = faceStyles[faces[j]];
                            style.rotation += x;
                            style.originX += y;
                        }
                    }
                }
            }
        } else if (type == 10) {
            if (faceGroups2 != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups2.length) {
                        int[] faces = faceGroups2[group];
                        for (int j = 0; j < faces.length; ++j) {
                            Transform style = faceStyles[faces[j]];
                            style.scale = style.scale * x >> 7;
                            style.scaleY = style.scaleY * y >> 7;
                        }
                    }
                }
            }
        } else if (type == 9 && faceGroups2 != null) {
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < faceGroups2.length) {
                    int[] faces = faceGroups2[group];
                    for (int j = 0; j < faces.length; ++j) {
                        Transform style = faceStyles[faces[j]];
                        style.originY = style.originY + x & 16383;
                    }
                }
            }
        }

    }

    // Turns the model half way round its vertical axis.
    private final void rotate180() {
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                vertexX[i] = -vertexX[i];
                vertexZ[i] = -vertexZ[i];
            }
            // Coordinates negate exactly, but normals are dropped like the other whole-model turns
            // that go through resetCaches.
            resetCaches();
        }
    }

    private int[] vertexDepth;
    private Rasterizer rasterizer;
    private int[] vertexAbsX;
    private boolean enabled = false;
    private int[] vertexAbsZ;
    private int[] vertexAbsY;
    private int[] vertexNormalX;
    private Bounds2[] cachedNormals;
    private int[] vertexNormalY;
    private int[] faceLabels;
    private SceneRenderer renderer;
    private int frameId;
    private int faceType;
    /**
     * Same array as vertexBrightness: projectModel writes each vertex's height in the model
     * matrix's frame into it when the context is hovering, and height fog reads it.
     */
    private int[] vertexNormalZ;

    /**
     * Draws a face with fog blended into its corner colours, falling back to drawFace when no fog
     * applies. Fog strength per corner runs 0..255 and is combined with the context's planeIndex
     * through EntityDecoder.blendColor.
     */
    private final void drawShadedTriangle(int face) {
        if(!canvas2.hovering) {
            // fog strength from the screen depth of each vertex, clamped to 0..255
            short vertexA = this.faceVertexA[face];
            short vertexB = this.faceVertexB[face];
            short vertexC = this.faceVertexC[face];
            // Example: maxLevel 1000 and corner depths 900, 1100 and 1400 give fog strengths 0,
            // 100 and 255.
            int lightA = this.screenDepth[vertexA] - canvas2.maxLevel;
            if(lightA > 255) {
                lightA = 255;
            } else if(lightA < 0) {
                lightA = 0;
            }

            int lightB = this.screenDepth[vertexB] - canvas2.maxLevel;
            if(lightB > 255) {
                lightB = 255;
            } else if(lightB < 0) {
                lightB = 0;
            }

            int lightC = this.screenDepth[vertexC] - canvas2.maxLevel;
            if(lightC > 255) {
                lightC = 255;
            } else if(lightC < 0) {
                lightC = 0;
            }

            int lightSum = lightA + lightB + lightC;
            // 765 is 3 * 255: every corner fully fogged, so nothing is drawn. A sum of 0 draws the
            // face unfogged through drawFace.
            if(lightSum != 765) {
                if(lightSum == 0) {
                    this.drawFace(face);
                } else {
                    // Translucency is set on the rasterizer before the shaded call.
                    if(this.faceAlpha == null) {
                        this.canvas.alpha = 0;
                    } else {
                        this.canvas.alpha = this.faceAlpha[face] & 255;
                    }

                    // Untextured faces look their colour index up in tileHeights per corner; a
                    // flat face, with faceColorC -1, uses corner A's colour for all three.
                    if(this.faceTexture == null || this.faceTexture[face] == -1) {
                        if(this.faceColorC[face] == -1) {
                            this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                        } else {
                            this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                        }
                    } else {
                        // Textured faces put opacity, 255 minus transparency, into the top byte of
                        // each RGB and pass the fog strengths to the rasterizer separately.
                        int alphaMask = -16777216;
                        if(this.faceAlpha != null) {
                            alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                        }

                        if(this.faceColorC[face] == -1) {
                            int color = this.faceColorA[face] & 16777215 | alphaMask;
                            this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                        } else {
                            this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                        }
                    }
                }
            }
        } else {
            // fog strength interpolated between the renderer's near and far fog distances
            short vertexA = this.faceVertexA[face];
            short vertexB = this.faceVertexB[face];
            short vertexC = this.faceVertexC[face];
            int lightA = 0;
            int lightB = 0;
            int lightC = 0;
            // Example: frameCount 100 and tileCount 200 turn a height of 150 into (100 - 150) *
            // 255 / (100 - 200) = 127; at or below 100 there is no fog and above 200 it is full.
            // Unlike the depth path, a fog-free face still goes through the shaded call.
            if(this.vertexNormalZ[vertexA] > canvas2.tileCount) {
                lightA = 255;
            } else if(this.vertexNormalZ[vertexA] > canvas2.frameCount) {
                lightA = (canvas2.frameCount - this.vertexNormalZ[vertexA]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.vertexNormalZ[vertexB] > canvas2.tileCount) {
                lightB = 255;
            } else if(this.vertexNormalZ[vertexB] > canvas2.frameCount) {
                lightB = (canvas2.frameCount - this.vertexNormalZ[vertexB]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.vertexNormalZ[vertexC] > canvas2.tileCount) {
                lightC = 255;
            } else if(this.vertexNormalZ[vertexC] > canvas2.frameCount) {
                lightC = (canvas2.frameCount - this.vertexNormalZ[vertexC]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.faceAlpha == null) {
                this.canvas.alpha = 0;
            } else {
                this.canvas.alpha = this.faceAlpha[face] & 255;
            }

            if(this.faceTexture == null || this.faceTexture[face] == -1) {
                if(this.faceColorC[face] == -1) {
                    this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                } else {
                    this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                }
            } else {
                int alphaMask = -16777216;
                if(this.faceAlpha != null) {
                    alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                }

                if(this.faceColorC[face] == -1) {
                    int color = this.faceColorA[face] & 16777215 | alphaMask;
                    this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                } else {
                    this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                }
            }
        }

    }

    /**
     * Lights faces, serialised on the model's monitor when the camera runs several threads; the
     * flag says whether face marks are dropped afterwards.
     */
    private final void renderPolygons(boolean renderFromCache) {
        if(camera.threadCount > 1) {
            synchronized(this) {
                this.computeFaceColors(renderFromCache);
            }
        } else {
            this.computeFaceColors(renderFromCache);
        }

    }

    /**
     * This drops every derived normal so it is rebuilt from the current vertex positions, and
     * marks the bounds stale.
     */
    private final void resetCaches() {
        this.faceMaterials = null;
        this.cachedNormals = null;
        this.faceNormals = null;
        // renderState is not touched, so lit colours computed earlier stay in use until something
        // else resets it.
        this.boundsValid = false;
    }

    /**
     * Quarter turn of every vertex about the vertical axis: x takes z and z takes the old x
     * negated; normals are dropped.
     */
    private final void flipNormals() {
        synchronized(this) {
            for(int a = 0; a < this.vertexCount; ++a) {
                int buffer = this.vertexX[a];
                this.vertexX[a] = this.vertexZ[a];
                this.vertexZ[a] = -buffer;
            }

            this.resetCaches();
        }
    }

    /**
     * A face counts as translucent only with a nonzero transparency byte; models without the array
     * have none.
     */
    private final boolean hasAlpha(int faceId) {
        if(this.faceAlpha == null) {
            return false;
        } else {
            return this.faceAlpha[faceId] == 0?false:true;
        }
    }

    /**
     * This follows the same rules as drawShadedTriangle but falls back to drawFace2.
     */
    private final void drawShadedTriangleBlend(int face) {
        if(!canvas2.hovering) {
            // fog strength from the screen depth of each vertex, clamped to 0..255
            short vertexA = this.faceVertexA[face];
            short vertexB = this.faceVertexB[face];
            short vertexC = this.faceVertexC[face];
            int lightA = this.screenDepth[vertexA] - canvas2.maxLevel;
            if(lightA > 255) {
                lightA = 255;
            } else if(lightA < 0) {
                lightA = 0;
            }

            int lightB = this.screenDepth[vertexB] - canvas2.maxLevel;
            if(lightB > 255) {
                lightB = 255;
            } else if(lightB < 0) {
                lightB = 0;
            }

            int lightC = this.screenDepth[vertexC] - canvas2.maxLevel;
            if(lightC > 255) {
                lightC = 255;
            } else if(lightC < 0) {
                lightC = 0;
            }

            int lightSum = lightA + lightB + lightC;
            // 765 means all three corners are fully fogged, so nothing is drawn. A sum of 0 means no
            // fog, which falls back to drawFace2.
            if(lightSum != 765) {
                if(lightSum == 0) {
                    this.drawFace2(face);
                } else {
                    if(this.faceAlpha == null) {
                        this.canvas.alpha = 0;
                    } else {
                        this.canvas.alpha = this.faceAlpha[face] & 255;
                    }

                    if(this.faceTexture == null || this.faceTexture[face] == -1) {
                        if(this.faceColorC[face] == -1) {
                            this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                        } else {
                            this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                        }
                    } else {
                        int alphaMask = -16777216;
                        if(this.faceAlpha != null) {
                            alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                        }

                        if(this.faceColorC[face] == -1) {
                            int color = this.faceColorA[face] & 16777215 | alphaMask;
                            this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                        } else {
                            this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                        }
                    }
                }
            }
        } else {
            // fog strength interpolated between the renderer's near and far fog distances
            short vertexA = this.faceVertexA[face];
            short vertexB = this.faceVertexB[face];
            short vertexC = this.faceVertexC[face];
            int lightA = 0;
            int lightB = 0;
            int lightC = 0;
            if(this.vertexNormalZ[vertexA] > canvas2.tileCount) {
                lightA = 255;
            } else if(this.vertexNormalZ[vertexA] > canvas2.frameCount) {
                lightA = (canvas2.frameCount - this.vertexNormalZ[vertexA]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.vertexNormalZ[vertexB] > canvas2.tileCount) {
                lightB = 255;
            } else if(this.vertexNormalZ[vertexB] > canvas2.frameCount) {
                lightB = (canvas2.frameCount - this.vertexNormalZ[vertexB]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.vertexNormalZ[vertexC] > canvas2.tileCount) {
                lightC = 255;
            } else if(this.vertexNormalZ[vertexC] > canvas2.frameCount) {
                lightC = (canvas2.frameCount - this.vertexNormalZ[vertexC]) * 255 / (canvas2.frameCount - canvas2.tileCount);
            }

            if(this.faceAlpha == null) {
                this.canvas.alpha = 0;
            } else {
                this.canvas.alpha = this.faceAlpha[face] & 255;
            }

            if(this.faceTexture == null || this.faceTexture[face] == -1) {
                if(this.faceColorC[face] == -1) {
                    this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                } else {
                    this.canvas.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(canvas2.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(canvas2.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                }
            } else {
                int alphaMask = -16777216;
                if(this.faceAlpha != null) {
                    alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                }

                if(this.faceColorC[face] == -1) {
                    int color = this.faceColorA[face] & 16777215 | alphaMask;
                    this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                } else {
                    this.canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, canvas2.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                }
            }
        }

    }

    /**
     * Culls, clips and draws one face for drawAll. Faces with faceColorC -2 are hidden. With
     * allowClipping, a face with a corner in front of the near plane is tested in view space and
     * sent to clipFace; otherwise the screen winding decides, except that sprite host faces always
     * pass. blend picks the fogged path.
     */
    private final void drawPolygon(int faceId, boolean allowClipping, boolean blend) {
        if(this.faceColorC[faceId] != -2) {
            short vertexA = this.faceVertexA[faceId];
            short vertexB = this.faceVertexB[faceId];
            short vertexC = this.faceVertexC[faceId];
            int aX = this.screenX[vertexA];
            int bX = this.screenX[vertexB];
            int cX = this.screenX[vertexC];
            if(allowClipping && (aX == -5000 || bX == -5000 || cX == -5000)) {
                // a vertex lies behind the near plane; test facing in view space instead
                int viewXA = this.vertexAbsX[vertexA];
                int viewXB = this.vertexAbsX[vertexB];
                int viewXC = this.vertexAbsX[vertexC];
                int viewYA = this.vertexAbsY[vertexA];
                int viewYB = this.vertexAbsY[vertexB];
                int viewYC = this.vertexAbsY[vertexC];
                int viewZA = this.vertexAbsZ[vertexA];
                int viewZB = this.vertexAbsZ[vertexB];
                int viewZC = this.vertexAbsZ[vertexC];
                int deltaXA = viewXA - viewXB;
                int deltaXC = viewXC - viewXB;
                int deltaYA = viewYA - viewYB;
                int deltaYC = viewYC - viewYB;
                int deltaZA = viewZA - viewZB;
                int deltaZC = viewZC - viewZB;
                // Sign of B . ((A - B) x (C - B)) decides facing in view space, where the eye is
                // at the origin; only faces giving a positive value are clipped and drawn.
                if(viewXB * (deltaYA * deltaZC - deltaZA * deltaYC) + viewYB * (deltaZA * deltaXC - deltaXA * deltaZC) + viewZB * (deltaXA * deltaYC - deltaYA * deltaXC) > 0) {
                    this.clipFace(faceId);
                }

            } else if(this.faceTextureIndex[faceId] != -1 || (aX - bX) * (this.screenY[vertexC] - this.screenY[vertexB]) - (this.screenY[vertexA] - this.screenY[vertexB]) * (cX - bX) > 0) {
                // textured faces are always drawn, others only when front-facing
                if(aX >= 0 && bX >= 0 && cX >= 0 && aX <= canvas2.lastHeight && bX <= canvas2.lastHeight && cX <= canvas2.lastHeight) {
                    this.canvas.clipped = false;
                } else {
                    this.canvas.clipped = true;
                }

                // Fogged path: a face without a sprite, or with an invisible one, is drawn fogged;
                // a face with a visible sprite draws nothing here.
                if(blend) {
                    int meshID = this.faceTextureIndex[faceId];
                    if(meshID == -1 || !this.faceData[meshID].visible) {
                        this.drawShadedTriangle(faceId);
                        return;
                    }
                } else {
                    // Unfogged path: a face whose sprite is not visible is drawn as a triangle,
                    // and the sprite is passed to camera.drawTexturedFace with its projected style
                    // values either way.
                    int meshID = this.faceTextureIndex[faceId];
                    if(meshID != -1) {
                        FrameHeader2 mesh = this.faceData[meshID];
                        Transform coord = this.faceStyles[meshID];
                        if(!mesh.visible) {
                            this.drawFace(faceId);
                        }

                        this.camera.drawTexturedFace(coord.offsetY, coord.skew, coord.tilt, coord.alpha, coord.offsetX, coord.originY, mesh.originX & 65535, coord.depth, mesh.shift, mesh.depth);
                        return;
                    }

                    this.drawFace(faceId);
                    return;
                }
            }

        }
    }

    /**
     * Brings lit colours up to date: a full relight when none exist, otherwise only the brightness
     * and colour pass, under the monitor when several threads render.
     */
    private final void renderFrame() {
        if(this.renderState == 0) {
            this.renderPolygons(false);
        } else if(camera.threadCount > 1) {
            synchronized(this) {
                this.applyBrightness();
            }
        } else {
            this.applyBrightness();
        }

    }

    /**
     * Builds per-vertex normal sums and flat face normals from the current vertices; face marks
     * decide where each face's normal goes.
     */
    private final void computeNormals() {
        this.faceMaterials = new Bounds2[this.lightVertexCount];
        for(int a = 0; a < this.lightVertexCount; ++a) {
            this.faceMaterials[a] = new Bounds2();
        }

        for(int face = 0; face < this.faceCount; ++face) {
            short vertexA = this.faceVertexA[face];
            short vertexB = this.faceVertexB[face];
            short vertexC = this.faceVertexC[face];
            int deltaX1 = this.vertexX[vertexB] - this.vertexX[vertexA];
            int deltaY1 = this.vertexY[vertexB] - this.vertexY[vertexA];
            int deltaZ1 = this.vertexZ[vertexB] - this.vertexZ[vertexA];
            int deltaX2 = this.vertexX[vertexC] - this.vertexX[vertexA];
            int deltaY2 = this.vertexY[vertexC] - this.vertexY[vertexA];
            int deltaZ2 = this.vertexZ[vertexC] - this.vertexZ[vertexA];
            int normalX = deltaY1 * deltaZ2 - deltaY2 * deltaZ1;
            int normalY = deltaZ1 * deltaX2 - deltaZ2 * deltaX1;

            int normalZ;
            // scale the cross product down so its squared length fits in an int
            for(normalZ = deltaX1 * deltaY2 - deltaX2 * deltaY1; normalX > 8192 || normalY > 8192 || normalZ > 8192 || normalX < -8192 || normalY < -8192 || normalZ < -8192; normalZ >>= 1) {
                normalX >>= 1;
                normalY >>= 1;
            }

            // Example: a normal of (0, 0, 20000) is halved twice to (0, 0, 5000). Components of at
            // most 8192 keep the sum of three squares below 2^31, so the int sum cannot overflow.
            int length = (int)Math.sqrt((double)(normalX * normalX + normalY * normalY + normalZ * normalZ));
            // A degenerate face has length 0; 1 is used so the division is defined and the normal
            // stays zero.
            if(length <= 0) {
                length = 1;
            }

            // Scaled to length 256, so (0, 0, 5000) becomes (0, 0, 256).
            normalX = normalX * 256 / length;
            normalY = normalY * 256 / length;
            normalZ = normalZ * 256 / length;
            byte transparency;
            if(this.faceMarks == null) {
                transparency = 0;
            } else {
                transparency = this.faceMarks[face];
            }

            Bounds2 normal;
            // Mark 0 faces add their normal to each corner's sum and count it in minX; mark 1
            // faces keep their own normal; any other mark adds nothing.
            if(transparency == 0) {
                normal = this.faceMaterials[vertexA];
                normal.maxX += normalX;
                normal.maxY += normalY;
                normal.minY += normalZ;
                ++normal.minX;
                normal = this.faceMaterials[vertexB];
                normal.maxX += normalX;
                normal.maxY += normalY;
                normal.minY += normalZ;
                ++normal.minX;
                normal = this.faceMaterials[vertexC];
                normal.maxX += normalX;
                normal.maxY += normalY;
                normal.minY += normalZ;
                ++normal.minX;
            } else if(transparency == 1) {
                if(this.faceNormals == null) {
                    this.faceNormals = new IntTriple[this.faceCount];
                }

                IntTriple faceNormal;
                faceNormal = this.faceNormals[face] = new IntTriple();
                faceNormal.second = normalX;
                faceNormal.third = normalY;
                faceNormal.first = normalZ;
            }
        }

    }

    /**
     * Quarter turn as in flipNormals, but the cached normals are turned with the vertices instead
     * of dropped; renderState 0 makes faces relit from them.
     */
    private final void restoreNormals() {
        synchronized(this) {
            for(int a = 0; a < this.lightVertexCount; ++a) {
                int vertexX = this.vertexX[a];
                this.vertexX[a] = this.vertexZ[a];
                this.vertexZ[a] = -vertexX;
                if(this.faceMaterials[a] != null) {
                    int normBuffer = this.faceMaterials[a].maxX;
                    this.faceMaterials[a].maxX = this.faceMaterials[a].minY;
                    this.faceMaterials[a].minY = -normBuffer;
                }
            }

            if(this.faceNormals != null) {
                for(int i = 0; i < this.faceCount; ++i) {
                    if(this.faceNormals[i] != null) {
                        int normAngleBuffer = this.faceNormals[i].second;
                        this.faceNormals[i].second = this.faceNormals[i].first;
                        this.faceNormals[i].first = -normAngleBuffer;
                    }
                }
            }

            for(int vertex = this.lightVertexCount; vertex < this.vertexCount; ++vertex) {
                int buffer = this.vertexX[vertex];
                this.vertexX[vertex] = this.vertexZ[vertex];
                this.vertexZ[vertex] = -buffer;
            }

            this.renderState = 0;
            this.boundsValid = false;
        }
    }

    // Lights every face: untextured faces keep the shade in the bits above 17 next to the lit colour,
    // textured faces keep it in the top byte next to the blended texture colour.
    private final void computeFaceColors(boolean releaseFaceTypes) {
        // State 1 only needs the brightness pass; state 2 has nothing to light but still releases
        // colours and marks as asked.
        if(this.renderState == 1) {
            this.renderFrame();
        } else if(this.renderState == 2) {
            if((this.flags & 0x97098) == 0 && this.faceLightingA == null) {
                this.faceColors = null;
            }

            if(releaseFaceTypes) {
                this.faceMarks = null;
            }
        } else {
            this.flushRender();
            int lightX = this.camera.lightX;
            int lightY = this.camera.lightY;
            int lightZ = this.camera.lightZ;
            // Ambient level is lightShift over 256; both contrast factors are scaled by 768 over
            // animOrigin, with the height scale used for dots above 256 and the width scale for
            // the rest.
            int ambient = this.camera.lightShift >> 8;
            int highContrast = this.camera.modelHeightScale * 768 / this.animOrigin;
            int lowContrast = this.camera.modelWidthScale * 768 / this.animOrigin;
            if(this.faceColorA == null) {
                this.faceColorA = new int[this.faceCount];
                this.faceColorB = new int[this.faceCount];
                this.faceColorC = new int[this.faceCount];
            }

            for(int face = 0; face < this.faceCount; ++face) {
                byte type;
                if(this.faceMarks == null) {
                    type = 0;
                } else {
                    type = this.faceMarks[face];
                }

                byte alpha;
                if(this.faceAlpha == null) {
                    alpha = 0;
                } else {
                    alpha = this.faceAlpha[face];
                }

                short texture;
                if(this.faceTexture == null) {
                    texture = -1;
                } else {
                    texture = this.faceTexture[face];
                }

                // Transparency bytes read as -2 and -1 (254 and 255 unsigned) override the mark
                // with 3 and 2.
                if(alpha == -2) {
                    type = 3;
                }

                if(alpha == -1) {
                    type = 2;
                }

                if(texture == -1) {
                    if(type == 0) {
                        int hsl = this.faceColors[face] & 0xffff;
                        // Lightness is scaled by brightness/128 before packing, hue and saturation
                        // untouched: lightness 100 at brightness 64 becomes 50.
                        short color = ChatMessageBlock.packHslColor(5310, hsl & ~0x7f | (hsl & 0x7f) * this.brightness >> 7);
                        Bounds2 normalA;
                        // A merged normal sum from mergeWith wins over the vertex's own.
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexA[face]] != null) {
                            normalA = this.mergedWeights[this.faceVertexA[face]];
                        } else {
                            normalA = this.faceMaterials[this.faceVertexA[face]];
                        }
                        // The light vector is dotted with the summed normal, divided by the number
                        // of faces summed and shifted down 16 bits. The shade is stored above bit
                        // 17 next to the lit colour so applyBrightness can reuse it.
                        int dotA = (lightX * normalA.maxX + lightY * normalA.maxY + lightZ * normalA.minY) / normalA.minX >> 16;
                        int shadeA = (ambient >> 1) + ((dotA > 256 ? highContrast : lowContrast) * dotA >> 17);
                        this.faceColorA[face] = shadeA << 17 | NamedArchive.scaleValue((byte)31, shadeA, color);
                        Bounds2 normalB;
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexB[face]] != null) {
                            normalB = this.mergedWeights[this.faceVertexB[face]];
                        } else {
                            normalB = this.faceMaterials[this.faceVertexB[face]];
                        }
                        int dotB = (lightX * normalB.maxX + lightY * normalB.maxY + lightZ * normalB.minY) / normalB.minX >> 16;
                        int shadeB = (ambient >> 1) + ((dotB > 256 ? highContrast : lowContrast) * dotB >> 17);
                        this.faceColorB[face] = shadeB << 17 | NamedArchive.scaleValue((byte)31, shadeB, color);
                        Bounds2 normalC;
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexC[face]] != null) {
                            normalC = this.mergedWeights[this.faceVertexC[face]];
                        } else {
                            normalC = this.faceMaterials[this.faceVertexC[face]];
                        }
                        int dotC = (lightX * normalC.maxX + lightY * normalC.maxY + lightZ * normalC.minY) / normalC.minX >> 16;
                        int shadeC = (ambient >> 1) + ((dotC > 256 ? highContrast : lowContrast) * dotC >> 17);
                        this.faceColorC[face] = shadeC << 17 | NamedArchive.scaleValue((byte)31, shadeC, color);
                    } else if(type == 1) {
                        int hsl = this.faceColors[face] & 0xffff;
                        short color = ChatMessageBlock.packHslColor(5310, hsl & ~0x7f | (hsl & 0x7f) * this.brightness >> 7);
                        IntTriple normal = this.faceNormals[face];
                        int dot = lightX * normal.second + lightY * normal.third + lightZ * normal.first >> 16;
                        int shade = (ambient >> 1) + ((dot > 256 ? highContrast : lowContrast) * dot >> 17);
                        this.faceColorA[face] = shade << 17 | NamedArchive.scaleValue((byte)31, shade, color);
                        this.faceColorC[face] = -1;
                    } else if(type == 3) {
                        // Mark 3 faces get the fixed colour value 128 and are drawn flat.
                        this.faceColorA[face] = 128;
                        this.faceColorC[face] = -1;
                    } else {
                        // Any other mark, 2 included, hides the face through faceColorC -2.
                        this.faceColorC[face] = -2;
                    }
                } else {
                    int hsl = this.faceColors[face] & 0xffff;
                    if(type == 0) {
                        Bounds2 normalA;
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexA[face]] != null) {
                            normalA = this.mergedWeights[this.faceVertexA[face]];
                        } else {
                            normalA = this.faceMaterials[this.faceVertexA[face]];
                        }
                        int dotA = (lightX * normalA.maxX + lightY * normalA.maxY + lightZ * normalA.minY) / normalA.minX >> 16;
                        // Textured faces use a quarter of the ambient and one more bit of shift,
                        // clamp the shade to 2..126, and store it in the top byte for the
                        // rasterizer.
                        int shadeA = this.clampShade((ambient >> 2) + ((dotA > 256 ? highContrast : lowContrast) * dotA >> 18));
                        this.faceColorA[face] = shadeA << 24 | this.blendColor(hsl, texture, shadeA);
                        Bounds2 normalB;
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexB[face]] != null) {
                            normalB = this.mergedWeights[this.faceVertexB[face]];
                        } else {
                            normalB = this.faceMaterials[this.faceVertexB[face]];
                        }
                        int dotB = (lightX * normalB.maxX + lightY * normalB.maxY + lightZ * normalB.minY) / normalB.minX >> 16;
                        int shadeB = this.clampShade((ambient >> 2) + ((dotB > 256 ? highContrast : lowContrast) * dotB >> 18));
                        this.faceColorB[face] = shadeB << 24 | this.blendColor(hsl, texture, shadeB);
                        Bounds2 normalC;
                        if(this.mergedWeights != null && this.mergedWeights[this.faceVertexC[face]] != null) {
                            normalC = this.mergedWeights[this.faceVertexC[face]];
                        } else {
                            normalC = this.faceMaterials[this.faceVertexC[face]];
                        }
                        int dotC = (lightX * normalC.maxX + lightY * normalC.maxY + lightZ * normalC.minY) / normalC.minX >> 16;
                        int shadeC = this.clampShade((ambient >> 2) + ((dotC > 256 ? highContrast : lowContrast) * dotC >> 18));
                        this.faceColorC[face] = shadeC << 24 | this.blendColor(hsl, texture, shadeC);
                    } else if(type == 1) {
                        IntTriple normal = this.faceNormals[face];
                        int dot = lightX * normal.second + lightY * normal.third + lightZ * normal.first >> 16;
                        int shade = this.clampShade((ambient >> 2) + ((dot > 256 ? highContrast : lowContrast) * dot >> 18));
                        this.faceColorA[face] = shade << 24 | this.blendColor(hsl, texture, shade);
                        this.faceColorC[face] = -1;
                    } else {
                        // Textured faces with marks other than 0 and 1, mark 3 included, are
                        // hidden.
                        this.faceColorC[face] = -2;
                    }
                }
            }

            // Normals are dropped once used; flushRender rebuilds them only after renderState is
            // back to 0.
            this.faceMaterials = null;
            this.mergedWeights = null;
            this.faceNormals = null;
            // Face colours are released when no capability bit of 0x97098 is set and no face is
            // textured.
            if((this.flags & 0x97098) == 0 && this.faceLightingA == null) {
                this.faceColors = null;
            }

            if(releaseFaceTypes) {
                this.faceMarks = null;
            }

            // Lit colours are now current.
            this.renderState = 2;
        }

    }

    // Tests whether a screen point falls on the model: first against the projected bounding box,
    // then, unless only the box is wanted, against every projected face.
    private final boolean containsPoint(int pointX, int pointY, Canvas2 matrix, boolean boundsOnly, int boundsShift, int screenOffsetY) {
        this.transform = (AffineMatrix2)matrix;
        AffineMatrix2 viewMatrix = this.camera.viewMatrix;
        // Composes the view matrix with the model matrix: offset is the model origin in view
        // space, and r00 to r22 the combined rotation.
        float offsetX = viewMatrix.tx + (viewMatrix.m00 * transform.tx + viewMatrix.m01 * transform.ty + viewMatrix.m02 * transform.tz);
        float offsetY = viewMatrix.ty + (viewMatrix.m10 * transform.tx + viewMatrix.m11 * transform.ty + viewMatrix.m12 * transform.tz);
        float offsetZ = viewMatrix.tz + (viewMatrix.m20 * transform.tx + viewMatrix.m21 * transform.ty + viewMatrix.m22 * transform.tz);
        float r00 = viewMatrix.m00 * transform.m00 + viewMatrix.m01 * transform.m10 + viewMatrix.m02 * transform.m20;
        float r01 = viewMatrix.m00 * transform.m01 + viewMatrix.m01 * transform.m11 + viewMatrix.m02 * transform.m21;
        float r02 = viewMatrix.m00 * transform.m02 + viewMatrix.m01 * transform.m12 + viewMatrix.m02 * transform.m22;
        float r10 = viewMatrix.m10 * transform.m00 + viewMatrix.m11 * transform.m10 + viewMatrix.m12 * transform.m20;
        float r11 = viewMatrix.m10 * transform.m01 + viewMatrix.m11 * transform.m11 + viewMatrix.m12 * transform.m21;
        float r12 = viewMatrix.m10 * transform.m02 + viewMatrix.m11 * transform.m12 + viewMatrix.m12 * transform.m22;
        float r20 = viewMatrix.m20 * transform.m00 + viewMatrix.m21 * transform.m10 + viewMatrix.m22 * transform.m20;
        float r21 = viewMatrix.m20 * transform.m01 + viewMatrix.m21 * transform.m11 + viewMatrix.m22 * transform.m21;
        float r22 = viewMatrix.m20 * transform.m02 + viewMatrix.m21 * transform.m12 + viewMatrix.m22 * transform.m22;
        boolean anyVisible = false;
        int screenCenterX = this.camera.offsetX;
        int screenCenterY = this.camera.offsetY;
        int focalX = this.camera.focalX;
        int focalY = this.camera.focalY;
        int minScreenX = Integer.MAX_VALUE;
        int maxScreenX = Integer.MIN_VALUE;
        int minScreenY = Integer.MAX_VALUE;
        int maxScreenY = Integer.MIN_VALUE;
        // Binds this thread's screen and corner buffers, which the projection below overwrites.
        this.selectTile(Thread.currentThread());
        if(!this.boundsValid) {
            this.computeBounds();
        }

        int sizeX = this.maxX - this.minX;
        int sizeY = this.maxY - this.minY;
        int sizeZ = this.maxZ - this.minZ;
        int halfX = sizeX >> 1;
        int halfY = sizeY >> 1;
        int halfZ = sizeZ >> 1;
        int midX = this.minX + halfX;
        int midY = this.minY + halfY;
        int midZ = this.minZ + halfZ;
        // boundsShift widens the box about its middle: 1 doubles it, so minX -10 and maxX 30 (half
        // 20, middle 10) are tested from -30 to 50.
        int lowX = midX - (halfX << boundsShift);
        int lowY = midY - (halfY << boundsShift);
        int lowZ = midZ - (halfZ << boundsShift);
        int highX = midX + (halfX << boundsShift);
        int highY = midY + (halfY << boundsShift);
        int highZ = midZ + (halfZ << boundsShift);
        // Corner k takes the high x when bit 0 of k is set, the high y for bit 1 and the high z
        // for bit 2.
        this.cornerX[0] = lowX;
        this.cornerY[0] = lowY;
        this.cornerZ[0] = lowZ;
        this.cornerX[1] = highX;
        this.cornerY[1] = lowY;
        this.cornerZ[1] = lowZ;
        this.cornerX[2] = lowX;
        this.cornerY[2] = highY;
        this.cornerZ[2] = lowZ;
        this.cornerX[3] = highX;
        this.cornerY[3] = highY;
        this.cornerZ[3] = lowZ;
        this.cornerX[4] = lowX;
        this.cornerY[4] = lowY;
        this.cornerZ[4] = highZ;
        this.cornerX[5] = highX;
        this.cornerY[5] = lowY;
        this.cornerZ[5] = highZ;
        this.cornerX[6] = lowX;
        this.cornerY[6] = highY;
        this.cornerZ[6] = highZ;
        this.cornerX[7] = highX;
        this.cornerY[7] = highY;
        this.cornerZ[7] = highZ;

        for(int corner = 0; corner < 8; ++corner) {
            int cx = this.cornerX[corner];
            int cy = this.cornerY[corner];
            int cz = this.cornerZ[corner];
            float px = offsetX + (r00 * cx + r01 * cy + r02 * cz);
            float py = offsetY + (r10 * cx + r11 * cy + r12 * cz);
            float dz = offsetZ + (r20 * cx + r21 * cy + r22 * cz);
            // Corners nearer than nearPlane are left out of the box. If no corner survives, the
            // method reports no hit.
            if(dz >= this.camera.nearPlane) {
                // A positive screenOffsetY replaces every depth, projecting the box at one fixed
                // depth.
                if(screenOffsetY > 0) {
                    dz = (float)screenOffsetY;
                }

                int sx = screenCenterX + (int)(px * (float)focalX / dz);
                int sy = screenCenterY + (int)(py * (float)focalY / dz);
                if(sx < minScreenX) {
                    minScreenX = sx;
                }

                if(sx > maxScreenX) {
                    maxScreenX = sx;
                }

                if(sy < minScreenY) {
                    minScreenY = sy;
                }

                if(sy > maxScreenY) {
                    maxScreenY = sy;
                }

                anyVisible = true;
            }
        }

        // The point has to lie strictly inside the projected box; a point on its edge misses.
        if(!anyVisible || pointX <= minScreenX || pointX >= maxScreenX || pointY <= minScreenY || pointY >= maxScreenY) {
            return false;
        } else if(boundsOnly) {
            return true;
        } else {
            for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
                int vx = this.vertexX[vertex];
                int vy = this.vertexY[vertex];
                int vz = this.vertexZ[vertex];
                float x = offsetX + (r00 * vx + r01 * vy + r02 * vz);
                float y = offsetY + (r10 * vx + r11 * vy + r12 * vz);
                float z = offsetZ + (r20 * vx + r21 * vy + r22 * vz);
                if(z >= this.camera.nearPlane) {
                    if(screenOffsetY > 0) {
                        z = (float)screenOffsetY;
                    }

                    // Screen positions here use the camera's own screen offsets, not the render
                    // context's.
                    this.screenX[vertex] = screenCenterX + (int)(x * (float)focalX / z);
                    this.screenY[vertex] = screenCenterY + (int)(y * (float)focalY / z);
                } else {
                    // vertex lies in front of the near plane and cannot be projected
                    this.screenX[vertex] = -999999;
                }
            }

            for(int face = 0; face < this.faceCount; ++face) {
                // boundsOverlap only checks the face's screen bounding box, so the point need not
                // be inside the triangle itself; faces with a vertex in front of the near plane
                // are skipped.
                if(this.screenX[this.faceVertexA[face]] != -999999 && this.screenX[this.faceVertexB[face]] != -999999 && this.screenX[this.faceVertexC[face]] != -999999 && boundsOverlap(pointX, pointY,
                        this.screenY[this.faceVertexA[face]], this.screenY[this.faceVertexB[face]], this.screenY[this.faceVertexC[face]], this.screenX[this.faceVertexA[face]], this.screenX[this.faceVertexB[face]], this.screenX[this.faceVertexC[face]])) {
                    return true;
                }
            }

            return false;
        }
    }

    // Copies this model into target. Arrays selected by copyFlags are copied into buffers taken from
    // cache (reallocated when too small); all others are shared.
    private final Renderer2 copyTo(AnimatedModel target, AnimatedModel cache, int copyFlags, boolean padded, boolean prepare) {
        // Bounds are copied only when valid; otherwise the copy computes its own on first use.
        target.boundsValid = this.boundsValid;
        if(this.boundsValid) {
            target.maxX = this.maxX;
            target.maxY = this.maxY;
            target.maxZ = this.maxZ;
            target.minX = this.minX;
            target.minY = this.minY;
            target.minZ = this.minZ;
            target.radius = this.radius;
            target.boundingSize = this.boundingSize;
        }

        target.brightness = this.brightness;
        target.animOrigin = this.animOrigin;
        target.vertexCount = this.vertexCount;
        target.lightVertexCount = this.lightVertexCount;
        target.faceCount = this.faceCount;
        target.renderedCount = this.renderedCount;
        // Copying transparency (bit 256) marks the copy translucent, so it is drawn in sorted or
        // two-pass order.
        if((copyFlags & 256) != 0) {
            target.hasAlpha = true;
        } else {
            target.hasAlpha = this.hasAlpha;
        }

        target.hasTransparency = this.hasTransparency;
        // Axis selection: bits 1, 2 and 4 pick X, Y and Z; all three together or bit 32 pick every
        // axis, and bit 16 also copies Z, which mirror negates.
        boolean allAxes = (copyFlags & 7) == 7 | (copyFlags & 32) != 0;
        boolean copyX = allAxes | (copyFlags & 1) != 0;
        boolean copyY = allAxes | (copyFlags & 2) != 0;
        boolean copyZ = allAxes | (copyFlags & 4) != 0 | (copyFlags & 16) != 0;
        if(copyX | copyY | copyZ) {
            if(copyX) {
                // A cache array at least as long as needed is reused and only its first
                // vertexCount entries are written; otherwise a new one is made and left in the
                // cache for next time.
                if(cache.vertexX != null && cache.vertexX.length >= this.vertexCount) {
                    target.vertexX = cache.vertexX;
                } else {
                    target.vertexX = cache.vertexX = new int[this.vertexCount];
                }

                for(int i = 0; i < this.vertexCount; ++i) {
                    target.vertexX[i] = this.vertexX[i];
                }
            } else {
                target.vertexX = this.vertexX;
            }

            if(copyY) {
                if(cache.vertexY != null && cache.vertexY.length >= this.vertexCount) {
                    target.vertexY = cache.vertexY;
                } else {
                    target.vertexY = cache.vertexY = new int[this.vertexCount];
                }

                for(int i = 0; i < this.vertexCount; ++i) {
                    target.vertexY[i] = this.vertexY[i];
                }
            } else {
                target.vertexY = this.vertexY;
            }

            if(copyZ) {
                if(cache.vertexZ != null && cache.vertexZ.length >= this.vertexCount) {
                    target.vertexZ = cache.vertexZ;
                } else {
                    target.vertexZ = cache.vertexZ = new int[this.vertexCount];
                }

                for(int i = 0; i < this.vertexCount; ++i) {
                    target.vertexZ[i] = this.vertexZ[i];
                }
            } else {
                target.vertexZ = this.vertexZ;
            }
        } else {
            target.vertexX = this.vertexX;
            target.vertexY = this.vertexY;
            target.vertexZ = this.vertexZ;
        }

        // Colours are copied for the bits of 0x84080, which include the 524288 bit that
        // blendFaceColors checks, so in-place colour edits stay on the copy.
        if((copyFlags & 0x84080) != 0) {
            if(cache.faceColors != null && cache.faceColors.length >= this.faceCount) {
                target.faceColors = cache.faceColors;
            } else {
                target.faceColors = cache.faceColors = new short[this.faceCount];
            }

            for(int i = 0; i < this.faceCount; ++i) {
                target.faceColors[i] = this.faceColors[i];
            }
        } else {
            target.faceColors = this.faceColors;
        }

        // Bits of 0x97018 leave the copy with no lit colours and renderState 0, so it relights
        // from its own data.
        if((copyFlags & 0x97018) != 0) {
            target.renderState = 0;
            target.faceColorC = null;
            target.faceColorB = null;
            target.faceColorA = null;
        } else if((copyFlags & 128) != 0) {
            // Bit 128 copies lit colours, so brightness and colour passes on the copy leave this
            // model's alone; prepare lights this model first.
            if(prepare) {
                this.renderPolygons(false);
            }

            if(this.faceColorA != null) {
                if(cache.faceColorA != null && cache.faceColorA.length >= this.faceCount) {
                    target.faceColorA = cache.faceColorA;
                    target.faceColorB = cache.faceColorB;
                    target.faceColorC = cache.faceColorC;
                } else {
                    target.faceColorA = cache.faceColorA = new int[this.faceCount];
                    target.faceColorB = cache.faceColorB = new int[this.faceCount];
                    target.faceColorC = cache.faceColorC = new int[this.faceCount];
                }

                for(int i = 0; i < this.faceCount; ++i) {
                    target.faceColorA[i] = this.faceColorA[i];
                    target.faceColorB[i] = this.faceColorB[i];
                    target.faceColorC[i] = this.faceColorC[i];
                }
            }

            target.renderState = this.renderState;
        } else {
            // Otherwise the lit colour arrays are shared with this model, and prepare lights them
            // first so both models see the same result.
            if(prepare) {
                this.renderPolygons(false);
            }

            target.faceColorA = this.faceColorA;
            target.faceColorB = this.faceColorB;
            target.faceColorC = this.faceColorC;
            target.renderState = this.renderState;
        }

        // Without transparency on the source, the copy gets a zeroed array.
        if((copyFlags & 256) != 0) {
            if(cache.faceAlpha != null && cache.faceAlpha.length >= this.faceCount) {
                target.faceAlpha = cache.faceAlpha;
            } else {
                target.faceAlpha = cache.faceAlpha = new byte[this.faceCount];
            }

            int i;
            if(this.faceAlpha != null) {
                for(i = 0; i < this.faceCount; ++i) {
                    target.faceAlpha[i] = this.faceAlpha[i];
                }
            } else {
                for(i = 0; i < this.faceCount; ++i) {
                    target.faceAlpha[i] = 0;
                }
            }
        } else {
            target.faceAlpha = this.faceAlpha;
        }

        // Without bits 8 and 16 normals are shared; prepare computes them first so both models use
        // the same ones.
        if((copyFlags & 8) == 0 && (copyFlags & 16) == 0) {
            if(prepare) {
                this.flushRender();
            }

            target.faceMaterials = this.faceMaterials;
            target.faceNormals = this.faceNormals;
        } else {
            // Otherwise a new Bounds2 and IntTriple is built from each entry, so turning the copy
            // leaves this model's normals alone.
            if(cache.faceMaterials != null && cache.faceMaterials.length >= this.lightVertexCount) {
                target.faceMaterials = cache.faceMaterials;
            } else {
                target.faceMaterials = cache.faceMaterials = new Bounds2[this.lightVertexCount];
            }

            int i;
            if(this.faceMaterials != null) {
                for(i = 0; i < this.lightVertexCount; ++i) {
                    target.faceMaterials[i] = new Bounds2(this.faceMaterials[i]);
                }
            } else {
                target.faceMaterials = null;
            }

            if(this.faceNormals != null) {
                if(cache.faceNormals != null && cache.faceNormals.length >= this.faceCount) {
                    target.faceNormals = cache.faceNormals;
                } else {
                    target.faceNormals = cache.faceNormals = new IntTriple[this.faceCount];
                }

                for(i = 0; i < this.faceCount; ++i) {
                    target.faceNormals[i] = this.faceNormals[i] != null?new IntTriple(this.faceNormals[i]):null;
                }
            } else {
                target.faceNormals = null;
            }
        }

        // Texture ids are copied for the bit tested with this char constant, so replaceFaceTexture
        // on the copy stays local to it.
        if((copyFlags & '耀') != 0) {
            if(this.faceTexture == null) {
                target.faceTexture = null;
            } else {
                if(cache.faceTexture != null && cache.faceTexture.length >= this.faceCount) {
                    target.faceTexture = cache.faceTexture;
                } else {
                    target.faceTexture = cache.faceTexture = new short[this.faceCount];
                }

                for(int i = 0; i < this.faceCount; ++i) {
                    target.faceTexture[i] = this.faceTexture[i];
                }
            }
        } else {
            target.faceTexture = this.faceTexture;
        }

        // Face marks are copied for merging (bit 65536), since mergeWith writes them; new arrays
        // for pooled copies get 100 spare entries.
        if((copyFlags & 65536) != 0) {
            if(this.faceMarks == null) {
                target.faceMarks = null;
            } else {
                if(cache.faceMarks != null && cache.faceMarks.length >= this.faceCount) {
                    target.faceMarks = cache.faceMarks;
                } else {
                    target.faceMarks = cache.faceMarks = new byte[padded?this.faceCount + 100:this.faceCount];
                }

                for(int i = 0; i < this.faceCount; ++i) {
                    target.faceMarks[i] = this.faceMarks[i];
                }
            }
        } else {
            target.faceMarks = this.faceMarks;
        }

        int index;
        // Sprite styles are copied for the bits of 0xc580: into the cache's existing styles
        // through copyFrom, or into new ones from copy when the cache array is too short.
        if((copyFlags & 0xc580) != 0) {
            if(cache.faceStyles != null && cache.faceStyles.length >= this.renderedCount) {
                target.faceStyles = cache.faceStyles;

                for(index = 0; index < this.renderedCount; ++index) {
                    target.faceStyles[index].copyFrom(this.faceStyles[index], 84);
                }
            } else {
                target.faceStyles = cache.faceStyles = new Transform[this.renderedCount];

                for(index = 0; index < this.renderedCount; ++index) {
                    target.faceStyles[index] = this.faceStyles[index].copy((byte)-90);
                }
            }
        } else {
            target.faceStyles = this.faceStyles;
        }

        // Texture coordinates are copied for bit 16, since mirror swaps them; rows for untextured
        // faces keep whatever the cache held.
        if(this.faceLightingA != null && (copyFlags & 16) != 0) {
            if(cache.faceLightingA != null && cache.faceLightingA.length >= this.faceCount) {
                target.faceLightingA = cache.faceLightingA;
            } else {
                target.faceLightingA = cache.faceLightingA = new float[padded?this.faceCount + 100:this.faceCount][3];
            }

            for(index = 0; index < this.faceCount; ++index) {
                if(this.faceLightingA[index] != null) {
                    target.faceLightingA[index][0] = this.faceLightingA[index][0];
                    target.faceLightingA[index][1] = this.faceLightingA[index][1];
                    target.faceLightingA[index][2] = this.faceLightingA[index][2];
                }
            }

            if(cache.faceLightingB != null && cache.faceLightingB.length >= this.faceCount) {
                target.faceLightingB = cache.faceLightingB;
            } else {
                target.faceLightingB = cache.faceLightingB = new float[padded?this.faceCount + 100:this.faceCount][3];
            }

            for(index = 0; index < this.faceCount; ++index) {
                if(this.faceLightingB[index] != null) {
                    target.faceLightingB[index][0] = this.faceLightingB[index][0];
                    target.faceLightingB[index][1] = this.faceLightingB[index][1];
                    target.faceLightingB[index][2] = this.faceLightingB[index][2];
                }
            }
        } else {
            target.faceLightingA = this.faceLightingA;
            target.faceLightingB = this.faceLightingB;
        }

        // Topology, groupings, masks, anchors, effects, sprite headers and draw order are not
        // edited per copy and are always shared.
        target.vertexGroups = this.vertexGroups;
        target.faceGroups = this.faceGroups;
        target.faceGroups2 = this.faceGroups2;
        target.vertexLabelMask = this.vertexLabelMask;
        target.faceGroupIds = this.faceGroupIds;
        target.faceGroup = this.faceGroup;
        target.faceVertexA = this.faceVertexA;
        target.faceVertexB = this.faceVertexB;
        target.faceVertexC = this.faceVertexC;
        target.anchors = this.anchors;
        target.effects = this.effects;
        target.faceData = this.faceData;
        target.faceOrder = this.faceOrder;
        // The copy's capabilities are exactly the flags it was copied with.
        target.flags = copyFlags;
        return target;
    }

    private boolean hasAlphaFaces;

    /**
     * Turn about the vertical axis in which z takes x and x takes the old z negated; normals are
     * dropped.
     */
    private final void flipSortOrder() {
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                int oldZ = vertexZ[i];
                vertexZ[i] = vertexX[i];
                vertexX[i] = -oldZ;
            }
            resetCaches();
        }
    }

    /**
     * Draws every face through drawPolygon: index order when nothing is translucent and there are
     * no sprites, the constructor's sorted order when flag 0x100 is clear and it exists, otherwise
     * opaque faces first and then translucent or sprite faces by priority.
     */
    private final void drawAll(boolean opaque, boolean shaded, int minX, int offY) {
        if (faceData != null)
            for (int slot = 0; slot < renderedCount; slot++) {
                FrameHeader2 faceMeta = faceData[slot];
                // Sprite host faces are marked with their slot so drawPolygon can find them;
                // projectModel clears the marks again.
                faceTextureIndex[faceMeta.width] = slot;
            }
        if (!hasAlpha && faceData == null)
            for (int face = 0; face < faceCount; face++)
                drawPolygon(face, opaque, shaded);
        else if ((flags & 0x100) == 0 && faceOrder != null) {
            for (int face = 0; face < faceCount; face++)
                drawPolygon(faceOrder[face], opaque, shaded);
        } else {
            int face;
            for (face = 0; face < faceCount; face++)
                if (!hasAlpha(face) && !hasTexture(face))
                    drawPolygon(face, opaque, shaded);
            if (faceGroup == null) {
                for (face = 0; face < faceCount; face++)
                    if (hasAlpha(face) || hasTexture(face))
                        drawPolygon(face, opaque, shaded);
            } else {
                // Priorities 0 to 11 are drawn in turn; a translucent face with any other priority
                // is not drawn by this pass.
                for (int group = 0; group < 12; group++) {
                    for (int faceIndex = 0; faceIndex < faceCount; faceIndex++) {
                        if (faceGroup[faceIndex] == group && (hasAlpha(faceIndex) || hasTexture(faceIndex)))
                            drawPolygon(faceIndex, opaque, shaded);
                    }
                }
            }
        }
    }

    /**
     * Draws one face without fog: textured faces with opacity in the top byte and zero fog
     * strengths, untextured faces flat from tileHeights or Gouraud from the corner colour indices.
     */
    private final void drawFace(int i) {
        short v0 = faceVertexA[i];
        short v1 = faceVertexB[i];
        short v2 = faceVertexC[i];

        if (faceTexture != null && faceTexture[i] != -1) {

            int alpha = 0xff000000;
            if (faceAlpha != null)
                alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

            if (faceColorC[i] == -1) {
                int rgb = faceColorA[i] & 0xffffff | alpha;
                canvas.drawTexturedTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb,
                        rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);

            } else
                canvas.drawTexturedTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2],
                        alpha | faceColorA[i] & 0xffffff, alpha | faceColorB[i] & 0xffffff, alpha | faceColorC[i] & 0xffffff, canvas2.planeIndex, 0, 0, 0,
                        faceTexture[i]);
        } else {

            if (faceAlpha == null)
                canvas.alpha = 0;
            else
                canvas.alpha = faceAlpha[i] & 0xff;

            // The Gouraud call gets the low 16 bits of each corner colour as floats, the colour
            // index without the shade stored above it.
            if (faceColorC[i] == -1)
                canvas.drawFlatTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        TileRenderer2.tileHeights[faceColorA[i] & 0xffff]);
            else
                canvas.drawGouraudTriangle(screenY[v0], screenY[v1], screenY[v2], screenX[v0], screenX[v1], screenX[v2], screenDepth[v0], screenDepth[v1], screenDepth[v2],
                        (float) (faceColorA[i] & 0xffff), (float) (faceColorB[i] & 0xffff), (float) (faceColorC[i] & 0xffff));
        }
    }

    // draws a face that crosses the near plane, clipped to a triangle or a quad
    private final void clipFace(int i) {
        int edge = camera.nearPlane; // near clip depth
        int outCount = 0; // number of vertices of the clipped polygon

        // Triangles
        short v0 = faceVertexA[i];
        short v1 = faceVertexB[i];
        short v2 = faceVertexC[i];

        // Triangle depths
        int d0 = vertexDepth[v0];
        int d1 = vertexDepth[v1];
        int d2 = vertexDepth[v2];

        if (faceAlpha == null)
            canvas.alpha = 0;
        else
            canvas.alpha = faceAlpha[i] & 0xff;

        // A corner at or beyond the plane is kept with its projected values; a corner in front of
        // it is replaced by the crossing points on its two edges whose other end is beyond. One
        // cut corner yields four points, two cut corners yield three.
        if (d0 >= edge) {
            this.clipX2[outCount] = screenX[v0];
            this.clipY2[outCount] = screenY[v0];
            this.clipZ[outCount] = screenDepth[v0];
            this.clipLight[outCount++] = faceColorA[i] & 0xffff;

        } else {
            int x2 = clipX[v0];
            int y2 = clipY[v0];
            int l2 = faceColorA[i] & 0xffff;

            if (d2 >= edge) {
                // rate is the crossing fraction in 16.16 fixed point: plane 50 and depths 10 and
                // 90 give 65536 / 80 = 819 and rate 40 * 819 = 32760, about one half. The crossing
                // is projected at the plane's depth round the context's screen centre.
                int rate = (edge - d0) * (65536 / (d2 - d0));

                this.clipX2[outCount] = canvas2.lastWidth + ((x2 + (((clipX[v2] - x2) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((y2 + (((clipY[v2] - y2) * rate) >> 16)) * camera.focalY / edge);
                this.clipZ[outCount] = (edge);

                // The colour index is interpolated along the same fraction so shading stays
                // continuous at the cut.
                this.clipLight[outCount++] = l2 + ((((faceColorC[i] & 0xffff) - l2) * rate) >> 16);
            }

            if (d1 >= edge) {
                int rate = (edge - d0) * (65536 / (d1 - d0));

                this.clipX2[outCount] = canvas2.lastWidth + ((x2 + (((clipX[v1] - x2) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((y2 + (((clipY[v1] - y2) * rate) >> 16)) * camera.focalY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = l2 + ((((faceColorB[i] & 0xffff) - l2) * rate) >> 16);
            }
        }

        if (d1 >= edge) {
            this.clipX2[outCount] = screenX[v1];
            this.clipY2[outCount] = screenY[v1];
            this.clipZ[outCount] = screenDepth[v1];
            this.clipLight[outCount++] = faceColorB[i] & 0xffff;

        } else {
            int xB = clipX[v1];
            int yB = clipY[v1];
            int lB = faceColorB[i] & 0xffff;

            if (d0 >= edge) {
                int rate = (edge - d1) * (65536 / (d0 - d1));

                this.clipX2[outCount] = canvas2.lastWidth + ((xB + (((clipX[v0] - xB) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yB + (((clipY[v0] - yB) * rate) >> 16)) * camera.focalY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = lB + ((((faceColorA[i] & 0xffff) - lB) * rate) >> 16);
            }

            if (d2 >= edge) {
                int rate = (edge - d1) * (65536 / (d2 - d1));

                this.clipX2[outCount] = canvas2.lastWidth + ((xB + (((clipX[v2] - xB) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yB + (((clipY[v2] - yB) * rate) >> 16)) * camera.focalY / edge);
                this.clipZ[outCount] = (edge);

                this.clipLight[outCount++] = lB + ((((faceColorC[i] & 0xffff) - lB) * rate) >> 16);
            }
        }

        if (d2 >= edge) {
            this.clipX2[outCount] = screenX[v2];
            this.clipY2[outCount] = screenY[v2];
            this.clipZ[outCount] = screenDepth[v2];
            this.clipLight[outCount++] = faceColorC[i] & 0xffff;
        } else {
            int xC = clipX[v2];
            int yC = clipY[v2];
            int lC = faceColorC[i] & 0xffff;

            if (d1 >= edge) {
                int rate = (edge - d2) * (65536 / (d1 - d2));

                this.clipX2[outCount] = canvas2.lastWidth + ((xC + (((clipX[v1] - xC) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yC + (((clipY[v1] - yC) * rate) >> 16)) * camera.focalY / edge);
                this.clipZ[outCount] = edge;
                this.clipLight[outCount++] = lC + ((((faceColorB[i] & 0xffff) - lC) * rate) >> 16);
            }

            if (d0 >= edge) {
                int rate = (edge - d2) * (65536 / (d0 - d2));

                this.clipX2[outCount] = canvas2.lastWidth + ((xC + (((clipX[v0] - xC) * rate) >> 16)) * camera.focalX / edge);
                this.clipY2[outCount] = canvas2.lightLevel + ((yC + (((clipY[v0] - yC) * rate) >> 16)) * camera.focalY / edge);

                this.clipZ[outCount] = edge;
                this.clipLight[outCount++] = lC + ((((faceColorA[i] & 0xffff) - lC) * rate) >> 16);
            }
        }

        int x0 = this.clipX2[0];
        int x1 = this.clipX2[1];
        int x2 = this.clipX2[2];
        int y0 = this.clipY2[0];
        int y1 = this.clipY2[1];
        int y2 = this.clipY2[2];
        int z0 = this.clipZ[0];
        int z1 = this.clipZ[1];
        int z2 = this.clipZ[2];

        // clipped starts false and is raised when any output x leaves 0..lastHeight.
        canvas.clipped = false;

        if (outCount == 3) {

            if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > canvas2.lastHeight || x1 > canvas2.lastHeight || x2 > canvas2.lastHeight)
                canvas.clipped = true;

            if (faceTexture != null && faceTexture[i] != -1) {

                int alpha = 0xff000000;
                if (faceAlpha != null)
                    alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

                int rgb = faceColorA[i] & 0xffffff | alpha;
                if (faceColorC[i] == -1)
                    canvas.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                else
                    canvas.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
            } else {
                if (faceColorC[i] == -1)
                    canvas.drawFlatTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, TileRenderer2.tileHeights[faceColorA[i] & 0xffff]);
                else
                    canvas.drawGouraudTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, (float) clipLight[0], (float) clipLight[1], (float) clipLight[2]);
            }
        }
        // A quad is drawn as the triangles (0, 1, 2) and (0, 2, 3).
        if (outCount == 4) {

            if (x0 < 0 || x1 < 0 || x2 < 0 || x0 > canvas2.lastHeight || x1 > canvas2.lastHeight || x2 > canvas2.lastHeight || clipX2[3] < 0
                    || clipX2[3] > canvas2.lastHeight)
                canvas.clipped = true;

            if (faceTexture != null && faceTexture[i] != -1) {

                int alpha = 0xff000000;
                if (faceAlpha != null)
                    alpha = (255 - (faceAlpha[i] & 0xff)) << 24;

                int rgb = faceColorA[i] & 0xffffff | alpha;
                if (faceColorC[i] == -1) {
                    canvas.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                    canvas.drawTexturedTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z2, clipZ[3], faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2],
                            faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                } else {
                    canvas.drawTexturedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2], faceLightingB[i][0],
                            faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                    canvas.drawTexturedTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z2, clipZ[3], faceLightingA[i][0], faceLightingA[i][1], faceLightingA[i][2],
                            faceLightingB[i][0], faceLightingB[i][1], faceLightingB[i][2], rgb, rgb, rgb, canvas2.planeIndex, 0, 0, 0, faceTexture[i]);
                }
            } else {

                if (faceColorC[i] == -1) {

                    int height = TileRenderer2.tileHeights[faceColorA[i] & 0xffff];

                    canvas.drawFlatTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, height);
                    canvas.drawFlatTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z1, clipZ[3], height);

                } else {

                    canvas.drawGouraudTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, (float) clipLight[0], (float) clipLight[1], (float) clipLight[2]);
                    canvas.drawGouraudTriangle(y0, y2, clipY2[3], x0, x2, clipX2[3], z0, z1, clipZ[3], (float) clipLight[0], (float) clipLight[2], (float) clipLight[3]);
                }
            }
        }
    }

    // binds the render context of the given thread and caches its buffers
    private final void selectTile(Thread thread) {

        SceneRenderer scene = camera.contextFor(thread);

        // The rasterizer is refreshed on every call; the other buffers only when the thread's
        // context changed.
        canvas = scene.layerCache;
        if (scene != canvas2) {
            this.canvas2 = scene;
            vertexBrightness = canvas2.ys;
            vertexNormalZ = canvas2.ys;
            this.clipX = canvas2.queue;
            clipY = canvas2.distances;
            vertexDepth = canvas2.stateBuffer;
            // View-space arrays alias the clip arrays: vertexAbsX is clipX, vertexAbsY is clipY
            // and vertexAbsZ is vertexDepth, while vertexBrightness and vertexNormalZ are one
            // array.
            vertexAbsX = clipX;
            vertexAbsY = clipY;
            vertexAbsZ = vertexDepth;
            screenX = canvas2.costs;
            screenY = canvas2.depths;
            screenDepth = canvas2.indexBuffer;
            cornerX = canvas2.xs;
            cornerY = canvas2.xBuffer;
            cornerZ = canvas2.widthBuffer;
            clipX2 = canvas2.flagsBuffer;
            clipY2 = canvas2.parents;
            clipZ = canvas2.offsetsBuffer;
            clipLight = canvas2.countsBuffer;
            vertexStamp = canvas2.tileIds;
            copyVertexStamp = canvas2.tileHeights;
            faceTextureIndex = canvas2.indexMap;
        }
    }

    /**
     * True unless the point lies strictly beyond all three corners on one side, that is inside or
     * on the edge of the triangle's bounding box.
     */
    private final boolean boundsOverlap(int x, int y, int y1, int y2, int y3, int x1, int x2, int x3) {
        if (y < y1 && y < y2 && y < y3)
            return false;
        if (y > y1 && y > y2 && y > y3)
            return false;

        if (x < x1 && x < x2 && x < x3)
            return false;
        if (x > x1 && x > x2 && x > x3)
            return false;
        return true;
    }

    /**
     * Clips a face against the camera's near plane and draws the resulting
     * triangle or quad.
     */
    private final void clipPolygon(int faceIndex) {
        // Clip the polygon against the near plane.
        int n = 0;
        int planeZ = this.camera.nearPlane;

        short vxA = this.faceVertexA[faceIndex];
        short vxB = this.faceVertexB[faceIndex];
        short vxC = this.faceVertexC[faceIndex];

        int za = this.vertexDepth[vxA];
        int zb = this.vertexDepth[vxB];
        int zc = this.vertexDepth[vxC];
        if (this.faceAlpha == null) {
            this.canvas.alpha = 0;
        } else {
            this.canvas.alpha = this.faceAlpha[faceIndex] & 255;
        }
        int dx;
        int dy;
        int t;
        int da;
        int db;

        // --- Vertex A ---
        if (za >= planeZ) {
            this.clipX2[n] = this.screenX[vxA];
            this.clipY2[n] = this.screenY[vxA];
            this.clipZ[n] = this.screenDepth[vxA];
            this.clipLight[n++] = this.faceColorA[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxA];
            dy = this.clipY[vxA];
            da = this.faceColorA[faceIndex] & 65535;
            // Compute attributes for edge A -> C
            if (zc >= planeZ) {
                t = (planeZ - za) * (65536 / (zc - za));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxC] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxC] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorC[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            // Compute attributes for edge A -> B
            if (zb >= planeZ) {
                t = (planeZ - za) * (65536 / (zb - za));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxB] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxB] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorB[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // --- Vertex B ---
        if (zb >= planeZ) {
            this.clipX2[n] = this.screenX[vxB];
            this.clipY2[n] = this.screenY[vxB];
            this.clipZ[n] = this.screenDepth[vxB];
            this.clipLight[n++] = this.faceColorB[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxB];
            dy = this.clipY[vxB];
            da = this.faceColorB[faceIndex] & 65535;
            if (za >= planeZ) {
                // B -> A crosses plane
                t = (planeZ - zb) * (65536 / (za - zb));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxA] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxA] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorA[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            if (zc >= planeZ) {
                // B -> C crosses plane
                t = (planeZ - zb) * (65536 / (zc - zb));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxC] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxC] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorC[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // --- Vertex C ---
        if (zc >= planeZ) {
            this.clipX2[n] = this.screenX[vxC];
            this.clipY2[n] = this.screenY[vxC];
            this.clipZ[n] = this.screenDepth[vxC];
            this.clipLight[n++] = this.faceColorC[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxC];
            dy = this.clipY[vxC];
            da = this.faceColorC[faceIndex] & 65535;
            if (zb >= planeZ) {
                // C -> B crosses plane
                t = (planeZ - zc) * (65536 / (zb - zc));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxB] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxB] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorB[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            if (za >= planeZ) {
                // C -> A crosses plane
                t = (planeZ - zc) * (65536 / (za - zc));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxA] - dx) * t >> 16)) * this.camera.focalX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxA] - dy) * t >> 16)) * this.camera.focalY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorA[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // Render clipped polygon
        int ax = this.clipX2[0];
        int bx = this.clipX2[1];
        int cx = this.clipX2[2];
        int ay = this.clipY2[0];
        int by = this.clipY2[1];
        int cy = this.clipY2[2];
        int az = this.clipZ[0];
        int bz = this.clipZ[1];
        int cz = this.clipZ[2];
        this.canvas.clipped = false;
        // A triangle comes out when two corners were cut, a quad when one was.
        if (n == 3) {
            // Clipped to a triangle
            if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight) {
                this.canvas.clipped = false;
            } else {
                this.canvas.clipped = true;
            }
            if (this.faceTexture == null || this.faceTexture[faceIndex] == -1) {
                if (this.faceColorC[faceIndex] == -1) {
                    this.canvas.drawFlatTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, TileRenderer2.tileHeights[this.faceColorA[faceIndex] & 65535]);
                } else {
                    this.canvas.drawGouraudTriangle((float) ay, (float) by, (float) cy, (float) ax, (float) bx, (float) cx, (float) az, (float) bz, (float) cz, (float) this.clipLight[0], (float) this.clipLight[1], (float) this.clipLight[2]);
                }
            } else {
                int color = -16777216;
                if (this.faceAlpha != null) {
                    color = 255 - (this.faceAlpha[faceIndex] & 255) << 24;
                }
                int colorMask = color | this.faceColorA[faceIndex] & 16777215;
                if (this.faceColorC[faceIndex] == -1) {
                    this.canvas.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                } else {
                    this.canvas.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                }
            }
        }

        if (n == 4) {
            // Clipped to a quad: drawn as two triangles sharing the first and third points.
            if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight && this.clipX2[3] >= 0 && this.clipX2[3] <= this.canvas2.lastHeight) {
                this.canvas.clipped = false;
            } else {
                this.canvas.clipped = true;
            }
            if (this.faceTexture == null || this.faceTexture[faceIndex] == -1) {
                if (this.faceColorC[faceIndex] == -1) {
                    int flatColor = TileRenderer2.tileHeights[this.faceColorA[faceIndex] & 65535];
                    this.canvas.drawFlatTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, flatColor);
                    this.canvas.drawFlatTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, bz, this.clipZ[3], flatColor);
                } else {
                    this.canvas.drawGouraudTriangle((float) ay, (float) by, (float) cy, (float) ax, (float) bx, (float) cx, (float) az, (float) bz, (float) cz, (float) this.clipLight[0], (float) this.clipLight[1], (float) this.clipLight[2]);
                    this.canvas.drawGouraudTriangle((float) ay, (float) cy, (float) this.clipY2[3], (float) ax, (float) cx, (float) this.clipX2[3], (float) az, (float) bz, (float) this.clipZ[3], (float) this.clipLight[0], (float) this.clipLight[2], (float) this.clipLight[3]);
                }
            } else {
                int color = -16777216;
                if (this.faceAlpha != null) {
                    color = 255 - (this.faceAlpha[faceIndex] & 255) << 24;
                }
                int colorMask = color | this.faceColorA[faceIndex] & 16777215;
                if (this.faceColorC[faceIndex] == -1) {
                    this.canvas.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                    this.canvas.drawTexturedTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, cz, this.clipZ[3], this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                } else {
                    this.canvas.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                    this.canvas.drawTexturedTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, cz, this.clipZ[3], this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                }
            }
        }
    }

    /**
     * Counterpart of drawPolygon for drawFaces: the same hidden-face, near-plane and winding
     * tests, with clipping through clipPolygon, fog through drawShadedTriangleBlend and plain
     * faces through drawFace2.
     */
    private final void renderFace(int faceIndex, boolean drawCircle, boolean isFloor) {
        if (this.faceColorC[faceIndex] != -2) {
            // Project vertices
            short vxA = this.faceVertexA[faceIndex];
            short vxB = this.faceVertexB[faceIndex];
            short vxC = this.faceVertexC[faceIndex];

            int ax = this.screenX[vxA];
            int bx = this.screenX[vxB];
            int cx = this.screenX[vxC];
            // A screen x of -5000 marks a vertex in front of the near plane; such
            // faces are culled in view space and then clipped.
            if (drawCircle && (ax == -5000 || bx == -5000 || cx == -5000)) {
                int clipAx = this.clipX[vxA];
                int clipBx = this.clipX[vxB];
                int clipCx = this.clipX[vxC];
                int clipAy = this.clipY[vxA];
                int clipBy = this.clipY[vxB];
                int clipCy = this.clipY[vxC];
                int clipAz = this.vertexDepth[vxA];
                int clipBz = this.vertexDepth[vxB];
                int clipCz = this.vertexDepth[vxC];
                // Compute edge vectors
                int dABx = clipAx - clipBx;
                int dCBx = clipCx - clipBx;

                int dABy = clipAy - clipBy;
                int dCBy = clipCy - clipBy;

                int dABz = clipAz - clipBz;
                int dCBz = clipCz - clipBz;

                // Backface cull
                int nx = clipBx * (dABy * dCBz - dABz * dCBy)
                        + clipBy * (dABz * dCBx - dABx * dCBz)
                        + clipBz * (dABx * dCBy - dABy * dCBx);
                if (nx > 0) {
                    clipPolygon(faceIndex);
                }
            } else if (this.faceTextureIndex[faceIndex] != -1 || (ax - bx) * (this.screenY[vxC] - this.screenY[vxB]) - (this.screenY[vxA] - this.screenY[vxB]) * (cx - bx) > 0) {
                if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight) {
                    this.canvas.clipped = false;
                } else {
                    this.canvas.clipped = true;
                }

                // isFloor selects the fogged path; a face with a visible sprite draws nothing
                // there.
                if (isFloor) {
                    int texture = this.faceTextureIndex[faceIndex];
                    if (texture == -1 || !this.faceData[texture].visible) {
                        drawShadedTriangleBlend(faceIndex);
                    }
                } else if (this.faceTextureIndex[faceIndex] != -1) {
                    int texture = this.faceTextureIndex[faceIndex];
                    FrameHeader2 texturePack = this.faceData[texture];
                    Transform modifiers = this.faceStyles[texture];
                    // A sprite that is not visible leaves its face drawn as a triangle, and the
                    // sprite is passed on to the camera either way.
                    if (!texturePack.visible) {
                        drawFace2(faceIndex);
                    }
                    this.camera.drawTexturedFace(
                            modifiers.offsetY,
                            modifiers.skew,
                            modifiers.tilt,
                            modifiers.alpha,
                            modifiers.offsetX,
                            modifiers.originY,
                            texturePack.originX & 65535,
                            modifiers.depth,
                            texturePack.shift,
                            texturePack.depth);
                } else {
                    drawFace2(faceIndex);
                }
            }
        }
    }

    /**
     * Computes the vertex normals before rendering when the model has no cached
     * render state yet.
     */
    private final void flushRender() {
        // Nothing to do once lit colours exist or normals are already cached.
        if (this.renderState != 0 || this.faceMaterials != null) {
            return;
        }

        // Guarded when the camera renders on more than one thread.
        if (this.camera.threadCount > 1) {
            synchronized (this) {
                computeNormals();
            }
        } else {
            computeNormals();
        }
    }

    /**
     * Keeps a shade within 2..126.
     */
    private final int clampShade(int lightSum) {
        if (lightSum < 2) {
            lightSum = 2;
        } else if (lightSum > 126) {
            lightSum = 126;
        }
        return lightSum;
    }

    // Computes the axis-aligned bounds and the XZ and full radii of the vertices, once.
    private final void computeBounds() {
        if (!this.boundsValid) {
            int maxRadius = 0;
            int maxHeight = 0;
            // Starting values are the short extremes, so a model with no lit vertices keeps min
            // 32767, max -32768 and a radius of 0.
            int minBoundX = 32767;
            int minBoundY = 32767;
            int minBoundZ = 32767;
            int maxBoundX = -32768;
            int maxBoundY = -32768;
            int maxBoundZ = -32768;
            // Only lit vertices count; vertices past lightVertexCount are left out of the bounds
            // and radii.
            for (int vertex = 0; vertex < this.lightVertexCount; vertex++) {
                int vertexX = this.vertexX[vertex];
                int vertexY = this.vertexY[vertex];
                int vertexZ = this.vertexZ[vertex];
                if (vertexX < minBoundX) {
                    minBoundX = vertexX;
                }
                if (vertexX > maxBoundX) {
                    maxBoundX = vertexX;
                }
                if (vertexY < minBoundY) {
                    minBoundY = vertexY;
                }
                if (vertexY > maxBoundY) {
                    maxBoundY = vertexY;
                }
                if (vertexZ < minBoundZ) {
                    minBoundZ = vertexZ;
                }
                if (vertexZ > maxBoundZ) {
                    maxBoundZ = vertexZ;
                }
                int xzMagnitudeSquared = vertexX * vertexX + vertexZ * vertexZ;
                if (xzMagnitudeSquared > maxRadius) {
                    maxRadius = xzMagnitudeSquared;
                }
                int yMagnitudeSquared = xzMagnitudeSquared + vertexY * vertexY;
                if (yMagnitudeSquared > maxHeight) {
                    maxHeight = yMagnitudeSquared;
                }
            }
            this.minX = (short) minBoundX;
            this.maxX = (short) maxBoundX;
            this.minY = (short) minBoundY;
            this.maxY = (short) maxBoundY;
            this.minZ = (short) minBoundZ;
            this.maxZ = (short) maxBoundZ;
            // Adding 0.99 before truncating rounds up any root whose fraction exceeds 0.01: a
            // squared extent of 25 gives 5, 26 gives 6.
            this.radius = (short) ((int) (Math.sqrt(maxRadius) + 0.99D));
            this.boundingSize = (short) ((int) (Math.sqrt(maxHeight) + 0.99D));
            this.boundsValid = true;
        }
    }

    /**
     * True for sprite host faces: it reads faceTextureIndex, not faceTexture, and is false when
     * that buffer is unbound.
     */
    private final boolean hasTexture(int faceIndex) {
        if (this.faceTextureIndex == null) {
            return false;
        }
        if (this.faceTextureIndex[faceIndex] == -1) {
            return false;
        }
        return true;
    }

    // Scales the lightness of every untextured face by the model's brightness.
    private final void applyBrightness() {
        for (int i = 0; i < this.faceCount; i++) {
            int material = this.faceTexture != null ? this.faceTexture[i] : -1;
            if (material == -1) {
                int hsl = this.faceColors[i] & 0xFFFF;
                int hue = hsl >> 10 & 0x3F;
                int sat = hsl >> 7 & 0x7;
                int lum = hsl & 0x7F;
                lum = lum * this.brightness >> 7;
                short shade = ChatMessageBlock.packHslColor(5310, hue << 10 | sat << 7 | lum);
                // Shade bits above 17 are kept and the low bits redone from the new colour at that
                // shade; hidden faces (-2) are skipped and textured faces are left as they are.
                if (this.faceColorC[i] == -1) {
                    int existingHue = this.faceColorA[i] & 0xFFFE0000;
                    // The value here is the shade: the kept top bits shifted down by 17.
                    int existingSaturation = existingHue >> 17;
                    this.faceColorA[i] = existingHue | NamedArchive.scaleValue((byte) 31, existingSaturation, shade);
                } else if (this.faceColorC[i] != -2) {
                    int hueA = this.faceColorA[i] & 0xFFFE0000;
                    int satA = hueA >> 17;
                    this.faceColorA[i] = hueA | NamedArchive.scaleValue((byte) 31, satA, shade);
                    int hueB = this.faceColorB[i] & 0xFFFE0000;
                    int satB = hueB >> 17;
                    this.faceColorB[i] = hueB | NamedArchive.scaleValue((byte) 31, satB, shade);
                    int hueC = this.faceColorC[i] & 0xFFFE0000;
                    int satC = hueC >> 17;
                    this.faceColorC[i] = hueC | NamedArchive.scaleValue((byte) 31, satC, shade);
                }
            }
        }
        this.renderState = 2;
    }

    /**
     * Projects and draws the model. fixedDepth -1 divides by each vertex's depth; any other value
     * projects every vertex at that depth. The model is first culled as the vertical segment
     * through its origin from minY to maxY, widened by its radius; drawFlags bit 1 sets the
     * initial clipped state and bit 4 picks drawAll over drawFaces.
     */
    private final void projectModel(Canvas2 modelMatrix, SegmentArea segmentArea, int fixedDepth, int drawFlags) {
        // A model with no lit vertices draws nothing.
        if (lightVertexCount < 1) {
            return;
        }

        transform = (AffineMatrix2) modelMatrix;
        AffineMatrix2 view = camera.viewMatrix;
        if (!boundsValid) {
            computeBounds();
        }
        // an identity rotation lets the view rows be used directly
        boolean identity = false;
        // Rotation entries are 14-bit fixed point stored as floats, so 16384 on the diagonal and 0
        // elsewhere is the identity.
        if (transform.m00 == 16384.0F && transform.m01 == 0.0F && transform.m02 == 0.0F
                && transform.m10 == 0.0F && transform.m11 == 16384.0F && transform.m12 == 0.0F
                && transform.m20 == 0.0F && transform.m21 == 0.0F && transform.m22 == 16384.0F) {
            identity = true;
        }
        // zBase is the view depth of the model origin and zPerY the depth change per unit of model
        // y.
        float zBase = view.tz + view.m20 * transform.tx + view.m21 * transform.ty + view.m22 * transform.tz;
        float zPerY = identity ? view.m21
                : view.m20 * transform.m01 + view.m21 * transform.m11 + view.m22 * transform.m21;
        int depthA = (int) (zBase + minY * zPerY);
        int depthB = (int) (zBase + maxY * zPerY);
        int nearDepth;
        int farDepth;
        if (depthA > depthB) {
            // Example: depths 400 at minY and 600 at maxY with radius 50 give near 350 and far
            // 650.
            nearDepth = depthB - radius;
            farDepth = depthA + radius;
        } else {
            nearDepth = depthA - radius;
            farDepth = depthB + radius;
        }
        // Culled when wholly beyond the camera range or wholly in front of the near plane.
        if (nearDepth >= camera.range || farDepth <= camera.nearPlane) {
            return;
        }
        float xBase = view.tx + view.m00 * transform.tx + view.m01 * transform.ty + view.m02 * transform.tz;
        float xPerY = identity ? view.m01
                : view.m00 * transform.m01 + view.m01 * transform.m11 + view.m02 * transform.m21;
        int screenA = (int) (xBase + minY * xPerY);
        int screenB = (int) (xBase + maxY * xPerY);
        int left;
        int right;
        if (screenA > screenB) {
            // Horizontal extent times focalX, later divided by the far or fixed depth and compared
            // to limitTop and limitBottom as they stand; the vertical test below uses limitLeft
            // and limitRight.
            left = (screenB - radius) * camera.focalX;
            right = (screenA + radius) * camera.focalX;
        } else {
            left = (screenA - radius) * camera.focalX;
            right = (screenB + radius) * camera.focalX;
        }
        if (fixedDepth == -1) {
            if (left / farDepth >= camera.limitTop || right / farDepth <= camera.limitBottom) {
                return;
            }
        } else if (left / fixedDepth >= camera.limitTop || right / fixedDepth <= camera.limitBottom) {
            return;
        }
        float yBase = view.ty + view.m10 * transform.tx + view.m11 * transform.ty + view.m12 * transform.tz;
        float yPerY = identity ? view.m11
                : view.m10 * transform.m01 + view.m11 * transform.m11 + view.m12 * transform.m21;
        int screenC = (int) (yBase + minY * yPerY);
        int screenD = (int) (yBase + maxY * yPerY);
        int top;
        int bottom;
        if (screenC > screenD) {
            top = (screenD - radius) * camera.focalY;
            bottom = (screenC + radius) * camera.focalY;
        } else {
            top = (screenC - radius) * camera.focalY;
            bottom = (screenD + radius) * camera.focalY;
        }
        if (fixedDepth == -1) {
            if (top / farDepth >= camera.limitLeft || bottom / farDepth <= camera.limitRight) {
                return;
            }
        } else if (top / fixedDepth >= camera.limitLeft || bottom / fixedDepth <= camera.limitRight) {
            return;
        }
        float xPerX;
        float yPerX;
        float zPerX;
        float xPerZ;
        float yPerZ;
        float zPerZ;
        if (identity) {
            xPerX = view.m00;
            yPerX = view.m10;
            zPerX = view.m20;
            xPerZ = view.m02;
            yPerZ = view.m12;
            zPerZ = view.m22;
        } else {
            xPerX = view.m00 * transform.m00 + view.m01 * transform.m10 + view.m02 * transform.m20;
            yPerX = view.m10 * transform.m00 + view.m11 * transform.m10 + view.m12 * transform.m20;
            zPerX = view.m20 * transform.m00 + view.m21 * transform.m10 + view.m22 * transform.m20;
            xPerZ = view.m00 * transform.m02 + view.m01 * transform.m12 + view.m02 * transform.m22;
            yPerZ = view.m10 * transform.m02 + view.m11 * transform.m12 + view.m12 * transform.m22;
            zPerZ = view.m20 * transform.m02 + view.m21 * transform.m12 + view.m22 * transform.m22;
        }
        // When threadCount is above 1, "dirty" acts as a per-model lock across threads. It is
        // cleared at the end of this method, and draw exceptions are caught below so that the
        // release still runs. Interrupts are swallowed and the wait continues.
        if (camera.threadCount > 1) {
            synchronized (this) {
                while (dirty) {
                    try {
                        this.wait();
                    } catch (InterruptedException interruptedexception) {
                    }
                }
                dirty = true;
            }
        }
        selectTile(Thread.currentThread());
        // Every caller draws into the toolkit's clip (the scene's viewport, a widget's box).
        canvas.setClipping(true);
        boolean clipped = false;
        // View-space copies are only kept when the near plane cuts the model or anchors or effects
        // exist.
        boolean keepViewSpace = nearDepth <= camera.nearPlane || anchors != null || effects != null;
        // The context takes the rasterizer's depth buffer, screen centre and clip width so the
        // clippers can project cut points.
        canvas2.depthBuffer = canvas.depthBuffer;
        canvas2.lastWidth = canvas.offsetX;
        canvas2.lightLevel = canvas.offsetY;
        canvas2.lastHeight = canvas.clipMax;
        int focalX = camera.focalX;
        int focalY = camera.focalY;
        int near = camera.nearPlane;
        if (fixedDepth == -1) {
            for (int vertex = 0; vertex < vertexCount; vertex++) {
                int x = vertexX[vertex];
                int y = vertexY[vertex];
                int z = vertexZ[vertex];
                float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
                float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
                float viewZ = zBase + zPerX * x + zPerY * y + zPerZ * z;
                // screenDepth holds the truncated view depth even for vertices in front of the
                // plane.
                screenDepth[vertex] = (int) viewZ;
                if (viewZ >= near) {
                    screenX[vertex] = canvas2.lastWidth + (int) (viewX * focalX / viewZ);
                    screenY[vertex] = canvas2.lightLevel + (int) (viewY * focalY / viewZ);
                } else {
                    // -5000 marks a vertex the face code must clip, and clipped tells the draw
                    // loops that some face may need it.
                    screenX[vertex] = -5000;
                    clipped = true;
                }
                if (keepViewSpace) {
                    clipX[vertex] = (int) viewX;
                    clipY[vertex] = (int) viewY;
                    vertexDepth[vertex] = (int) viewZ;
                }
                // When hovering, each vertex's height in the model matrix's frame is stored for
                // height fog.
                if (canvas2.hovering) {
                    vertexBrightness[vertex] = (int) (transform.ty
                            + (transform.m10 * x + transform.m11 * y + transform.m12 * z));
                }
            }
            // Each sprite sits at the centroid of its host face, offset in view space by its
            // style's rotation and originX; its drawn size is scale/128 of the header size
            // projected at that depth. A sprite in front of the plane gets size 0.
            if (faceData != null) {
                for (int sprite = 0; sprite < renderedCount; sprite++) {
                    FrameHeader2 header = faceData[sprite];
                    Transform billboard = faceStyles[sprite];
                    short cornerA = faceVertexA[header.width];
                    short cornerB = faceVertexB[header.width];
                    short cornerC = faceVertexC[header.width];
                    int x = (vertexX[cornerA] + vertexX[cornerB] + vertexX[cornerC]) / 3;
                    int y = (vertexY[cornerA] + vertexY[cornerB] + vertexY[cornerC]) / 3;
                    int z = (vertexZ[cornerA] + vertexZ[cornerB] + vertexZ[cornerC]) / 3;
                    float viewX = billboard.rotation + (xBase + xPerX * x + xPerY * y + xPerZ * z);
                    float viewY = billboard.originX + (yBase + yPerX * x + yPerY * y + yPerZ * z);
                    float viewZ = zBase + zPerX * x + zPerY * y + zPerZ * z;
                    if (viewZ > camera.nearPlane) {
                        billboard.offsetY = camera.offsetX + (int) (viewX * focalX / viewZ);
                        billboard.skew = camera.offsetY + (int) (viewY * focalY / viewZ);
                        billboard.tilt = (int) viewZ - header.depth;
                        billboard.alpha = (int) (billboard.scale * header.offsetX * focalX / (viewZ * 128.0F));
                        billboard.offsetX = (int) (billboard.scaleY * header.originY * focalY / (viewZ * 128.0F));
                    } else {
                        billboard.offsetX = 0;
                        billboard.alpha = 0;
                    }
                }
            }
        } else {
            for (int vertex = 0; vertex < vertexCount; vertex++) {
                int x = vertexX[vertex];
                int y = vertexY[vertex];
                int z = vertexZ[vertex];
                float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
                float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
                screenDepth[vertex] = (int) (zBase + zPerX * x + zPerY * y + zPerZ * z);
                screenX[vertex] = canvas2.lastWidth + (int) (viewX * focalX / fixedDepth);
                screenY[vertex] = canvas2.lightLevel + (int) (viewY * focalY / fixedDepth);
                if (keepViewSpace) {
                    clipX[vertex] = (int) viewX;
                    clipY[vertex] = (int) viewY;
                    vertexDepth[vertex] = fixedDepth;
                }
                if (canvas2.hovering) {
                    vertexBrightness[vertex] = (int) (transform.ty
                            + (transform.m10 * x + transform.m11 * y + transform.m12 * z));
                }
            }
            if (faceData != null) {
                for (int sprite = 0; sprite < renderedCount; sprite++) {
                    FrameHeader2 header = faceData[sprite];
                    Transform billboard = faceStyles[sprite];
                    short cornerA = faceVertexA[header.width];
                    short cornerB = faceVertexB[header.width];
                    short cornerC = faceVertexC[header.width];
                    int x = (vertexX[cornerA] + vertexX[cornerB] + vertexX[cornerC]) / 3;
                    int y = (vertexY[cornerA] + vertexY[cornerB] + vertexY[cornerC]) / 3;
                    int z = (vertexZ[cornerA] + vertexZ[cornerB] + vertexZ[cornerC]) / 3;
                    float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
                    float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
                    billboard.offsetY = camera.offsetX + (int) (viewX * focalX / fixedDepth);
                    billboard.skew = camera.offsetY + (int) (viewY * focalY / fixedDepth);
                    // At a fixed depth every sprite takes that depth, and its size divides by
                    // fixedDepth times 128.
                    billboard.tilt = fixedDepth - header.depth;
                    billboard.alpha = billboard.scale * header.offsetX * focalX / (fixedDepth << 7);
                    billboard.offsetX = billboard.scaleY * header.originY * focalY / (fixedDepth << 7);
                }
            }
        }
        // The segment area gets the screen ends of the vertical line through the box's middle x
        // and z, and a radius in screen pixels taken at the deeper end's depth.
        if (segmentArea != null) {
            boolean partlyBehind = false;
            boolean visible = true;
            int midX = minX + maxX >> 1;
            int midZ = minZ + maxZ >> 1;
            float startViewX = xBase + xPerX * midX + xPerY * minY + xPerZ * midZ;
            float startViewY = yBase + yPerX * midX + yPerY * minY + yPerZ * midZ;
            float startViewZ = zBase + zPerX * midX + zPerY * minY + zPerZ * midZ;
            if (startViewZ >= near) {
                int depth = (int) startViewZ;
                if (fixedDepth != -1) {
                    depth = fixedDepth;
                }
                segmentArea.startX = camera.offsetX + (int) (startViewX * focalX / depth);
                segmentArea.startY = camera.offsetY + (int) (startViewY * focalY / depth);
            } else {
                partlyBehind = true;
            }
            float endViewX = xBase + xPerX * midX + xPerY * maxY + xPerZ * midZ;
            float endViewY = yBase + yPerX * midX + yPerY * maxY + yPerZ * midZ;
            float endViewZ = zBase + zPerX * midX + zPerY * maxY + zPerZ * midZ;
            if (endViewZ >= near) {
                int depth = (int) endViewZ;
                if (fixedDepth != -1) {
                    depth = fixedDepth;
                }
                segmentArea.endX = camera.offsetX + (int) (endViewX * focalX / depth);
                segmentArea.endY = camera.offsetY + (int) (endViewY * focalY / depth);
            } else {
                partlyBehind = true;
            }
            if (partlyBehind) {
                // If both ends fail the near test, segmentArea.enabled is left untouched. If only
                // one fails, a cut point is projected in its place.
                if (startViewZ < near && endViewZ < near) {
                    visible = false;
                } else if (startViewZ < near) {
                    float ratio = (endViewZ - camera.nearPlane) / (endViewZ - startViewZ);
                    int cutX = (int) (endViewX + (endViewX - startViewX) * ratio);
                    int cutY = (int) (endViewY + (endViewY - startViewY) * ratio);
                    int depth = near;
                    if (fixedDepth != -1) {
                        depth = fixedDepth;
                    }
                    segmentArea.startX = camera.offsetX + cutX * focalX / depth;
                    segmentArea.startY = camera.offsetY + cutY * focalY / depth;
                } else if (endViewZ < near) {
                    float ratio = (startViewZ - near) / (startViewZ - endViewZ);
                    int cutX = (int) (startViewX + (startViewX - endViewX) * ratio);
                    int cutY = (int) (startViewY + (startViewY - endViewY) * ratio);
                    int depth = near;
                    if (fixedDepth != -1) {
                        depth = fixedDepth;
                    }
                    segmentArea.endX = camera.offsetX + cutX * focalX / depth;
                    segmentArea.endY = camera.offsetY + cutY * focalY / depth;
                }
            }
            if (visible) {
                if (startViewZ > endViewZ) {
                    int depth = (int) startViewZ;
                    if (fixedDepth != -1) {
                        depth = fixedDepth;
                    }
                    segmentArea.radius = camera.offsetX + (int) ((startViewX + radius) * focalX / depth)
                            - segmentArea.startX;
                } else {
                    int depth = (int) endViewZ;
                    if (fixedDepth != -1) {
                        depth = fixedDepth;
                    }
                    segmentArea.radius = camera.offsetX + (int) ((endViewX + radius) * focalX / depth)
                            - segmentArea.endX;
                }
                // enabled is only ever set here, never cleared.
                segmentArea.enabled = true;
            }
        }
        // Lights faces when needed and drops face marks before drawing.
        renderPolygons(true);
        // Starting clipped state for the rasterizer; the face code overrides it per face.
        canvas.clipped = (drawFlags & 1) == 0;
        canvas.alphaEnabled = false;
        boolean drawAllFaces = (drawFlags & 0x4) != 0;
        try {
            if (drawAllFaces) {
                // Fog applies when the context is selected and the model reaches past maxLevel, or
                // when it is hovering.
                drawAll(clipped, canvas2.selected && farDepth > canvas2.maxLevel || canvas2.hovering,
                        nearDepth, farDepth - nearDepth);
            } else {
                drawFaces(clipped, canvas2.selected && farDepth > canvas2.maxLevel || canvas2.hovering,
                        nearDepth, farDepth - nearDepth);
            }
        } catch (Exception exception) {
        }

        // Sprite slots are cleared so the shared per-thread buffer holds -1 for the next model.
        if (faceData != null) {
            for (int face = 0; face < faceCount; face++) {
                faceTextureIndex[face] = -1;
            }
        }

        // canvas stays null until the next selectTile.
        canvas = null;
        if (camera.threadCount > 1) {
            synchronized (this) {
                dirty = false;
                this.notifyAll();
            }
        }
    }

    /**
     * Same ordering as drawAll, with faces going through renderFace and the sorted order chosen by
     * renderState bit 0x100.
     */
    private final void drawFaces(boolean clipped, boolean fogged, int minDepth, int depthRange) {
        if (faceData != null) {
            for (int sprite = 0; sprite < renderedCount; sprite++) {
                FrameHeader2 header = faceData[sprite];
                faceTextureIndex[header.width] = sprite;
            }
        }

        if (!hasAlpha && faceData == null) {
            for (int face = 0; face < faceCount; face++) {
                renderFace(face, clipped, fogged);
            }
        } else if ((renderState & 0x100) == 0 && faceOrder != null) {
            for (int face = 0; face < faceCount; face++) {
                renderFace(faceOrder[face], clipped, fogged);
            }
        } else {
            // opaque faces first, then the see-through ones
            for (int face = 0; face < faceCount; face++) {
                if (!hasAlpha(face) && !hasTexture(face)) {
                    renderFace(face, clipped, fogged);
                }
            }
            if (faceGroup == null) {
                for (int face = 0; face < faceCount; face++) {
                    if (hasAlpha(face) || hasTexture(face)) {
                        renderFace(face, clipped, fogged);
                    }
                }
            } else {
                for (int counter = 0; counter < 12; counter++) {
                    for (int idx = 0; idx < faceCount; idx++) {
                        if (faceGroup[idx] == counter && (hasAlpha(idx) || hasTexture(idx))) {
                            renderFace(idx, clipped, fogged);
                        }
                    }
                }
            }
        }
    }

    /**
     * Half turn about the vertical axis negating x and z of vertices and cached normals, so no
     * rebuild is needed; renderState 0 relights.
     */
    private final void negateCoordinates() {
        synchronized(this) {
            for (int idx = 0; idx < lightVertexCount; idx++) {
                vertexX[idx] = -vertexX[idx];
                vertexZ[idx] = -vertexZ[idx];
                if (faceMaterials[idx] != null) {
                    faceMaterials[idx].maxX = -faceMaterials[idx].maxX;
                    faceMaterials[idx].minY = -faceMaterials[idx].minY;
                }
            }

            if (faceNormals != null) {
                for (int idx = 0; idx < faceCount; idx++) {
                    if (faceNormals[idx] != null) {
                        faceNormals[idx].second = -faceNormals[idx].second;
                        faceNormals[idx].first = -faceNormals[idx].first;
                    }
                }
            }

            for (int start = lightVertexCount; start < vertexCount; start++) {
                vertexX[start] = -vertexX[start];
                vertexZ[start] = -vertexZ[start];
            }

            renderState = 0;
            boundsValid = false;
        }
    }

    /**
     * Turns a packed HSL colour and shade into RGB for a textured face, then applies the texture
     * entry's two adjustments: a blend toward an overlay made from the shade, weighted
     * hitCount/256, and a brightening by (256 + graphicsHeight)/256 per channel.
     */
    private final int blendColor(int color, short texId, int intensity) {
        color = clampShade(color, intensity);
        color = TileRenderer2.tileHeights[color];
        GameSync entry = camera.pixelSource.getPixelRow(texId & 0xffff, -8217);
        int alpha = entry.hitCount & 0xff;
        if (alpha != 0) {
            int overlay = intensity * 131586;
            if (alpha == 256) {
                color = overlay;
            } else {
                int inverse = 256 - alpha;
                // Red and blue are blended together through the 0xff00ff mask and green alone,
                // each product shifted back by 8.
                color = ((((overlay & 0xff00ff) * alpha + (color & 0xff00ff) * inverse) & ~0xff00ff)
                        + (((overlay & 0xff00) * alpha + (color & 0xff00) * inverse) & 0xff0000)) >> 8;
            }
        }

        int highlight = entry.graphicsHeight & 0xff;
        if (highlight != 0) {
            highlight += 256;
            // Example: a channel of 200 with graphicsHeight 64 becomes 200 * 320 >> 8 = 250; 240
            // would give 76800, capped at 65535, which ends as 255.
            int r = ((color & 0xff0000) >> 16) * highlight;
            if (r > 65535) {
                r = 65535;
            }

            int g = ((color & 0xff00) >> 8) * highlight;
            if (g > 65535) {
                g = 65535;
            }

            int b = (color & 0xff) * highlight;
            if (b > 65535) {
                b = 65535;
            }

            color = ((r << 8) & 0xff0000) + (g & 0xff00) + (b >> 8);
        }

        return color;
    }

    /**
     * Turn with normals kept: z takes x and x takes the old z negated, for vertices and normals
     * alike; renderState 0 relights.
     */
    private final void rotateQuarterTurn() {

        synchronized(this) {
            for (int idx = 0; idx < lightVertexCount; idx++) {
                int temp = vertexZ[idx];
                vertexZ[idx] = vertexX[idx];
                vertexX[idx] = -temp;
                if (faceMaterials[idx] != null) {
                    int out = faceMaterials[idx].minY;
                    faceMaterials[idx].minY = faceMaterials[idx].maxX;
                    faceMaterials[idx].maxX = -out;
                }
            }

            if (faceNormals != null) {
                for (int idx = 0; idx < faceCount; idx++) {
                    if (faceNormals[idx] != null) {
                        int out = faceNormals[idx].first;
                        faceNormals[idx].first = faceNormals[idx].second;
                        faceNormals[idx].second = -out;
                    }
                }
            }

            for (int start = lightVertexCount; start < vertexCount; start++) {
                int temp = vertexZ[start];
                vertexZ[start] = vertexX[start];
                vertexX[start] = -temp;
            }

            renderState = 0;
            this.boundsValid = false;
        }
    }

    /**
     * Same as drawFace but with Gouraud coordinates passed as floats; used by renderFace.
     */
    private final void drawFace2(int index) {
        short vertexA = faceVertexA[index];
        short vertexB = faceVertexB[index];
        short vertexC = faceVertexC[index];

        if (faceTexture == null || faceTexture[index] == -1) {
            if (faceAlpha == null) {
                canvas.alpha = 0;
            } else {
                canvas.alpha = faceAlpha[index] & 0xff;
            }

            if (faceColorC[index] == -1) {
                canvas.drawFlatTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], TileRenderer2.tileHeights[faceColorA[index] & 0xffff]);
            } else {
                canvas.drawGouraudTriangle((float) screenY[vertexA], (float) screenY[vertexB], (float) screenY[vertexC], (float) screenX[vertexA], (float) screenX[vertexB], (float) screenX[vertexC], (float) screenDepth[vertexA], (float) screenDepth[vertexB], (float) screenDepth[vertexC], (float) (faceColorA[index] & 0xffff), (float) (faceColorB[index] & 0xffff), (float) (faceColorC[index] & 0xffff));
            }
        } else {
            int alphaMask = -16777216;
            if (faceAlpha != null) {
                alphaMask = 255 - (faceAlpha[index] & 0xff) << 24;
            }

            if (faceColorC[index] == -1) {
                int color = alphaMask | faceColorA[index] & 0xffffff;
                canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[index][0], faceLightingA[index][1], faceLightingA[index][2], faceLightingB[index][0], faceLightingB[index][1], faceLightingB[index][2], color, color, color, canvas2.planeIndex, 0, 0, 0, faceTexture[index]);
            } else {
                canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[index][0], faceLightingA[index][1], faceLightingA[index][2], faceLightingB[index][0], faceLightingB[index][1], faceLightingB[index][2], alphaMask | faceColorA[index] & 0xffffff, alphaMask | faceColorB[index] & 0xffffff, alphaMask | faceColorC[index] & 0xffffff, canvas2.planeIndex, 0, 0, 0, faceTexture[index]);
            }
        }
    }

    /**
     * Scales the lightness bits of a packed HSL colour by intensity/128 and clamps to 2..126,
     * keeping hue and saturation: lightness 100 at intensity 64 gives 50.
     */
    private final int clampShade(int color, int intensity) {
        intensity = intensity * (color & 0x7f) >> 7;
        if (intensity < 2) {
            intensity = 2;
        } else if (intensity > 126) {
            intensity = 126;
        }
        return (color & 0xff80) + intensity;
    }

    /**
     * Refreshes the copy pools only when the thread's context changes.
     */
    private final void updateThreadContext(Thread thread) {
        SceneRenderer threadContext = camera.contextFor(thread);
        if (threadContext != this.cachedThreadState) {
            this.cachedThreadState = threadContext;
            this.copyPoolBackup = this.cachedThreadState.backBuffers;
            this.copyPool = this.cachedThreadState.forwardBuffers;
        }
    }

    @Override
    final int getBoundingRadius() {
        if (!boundsValid) {
            computeBounds();
        }
        return radius;
    }

    /**
     * False when the model has no vertex groups to animate; otherwise the pivot is cleared for a
     * new frame.
     */
    @Override
    final boolean resetState() {
        if (vertexGroups == null)
            return false;

        centerX = 0;
        centerY = 0;
        centerZ = 0;
        return true;
    }

    private int[] indexBuffer;

    /**
     * Scales about the origin by xScale/128 per axis; an axis left at 128 needs no flag. The
     * arithmetic shift rounds toward negative infinity: -3 at 64 gives -2.
     */
    @Override
    final void scale(int xScale, int yScale, int zScale) {
        if (xScale != 128 && (flags & 1) != 1)
            throw new IllegalStateException();
        if (yScale != 128 && (flags & 2) != 2)
            throw new IllegalStateException();
        if (zScale != 128 && (flags & 4) != 4)
            throw new IllegalStateException();
            synchronized (this) {
                for (int k = 0; k < vertexCount; k++) {
                    vertexX[k] = (vertexX[k] * xScale) >> 7;
                    vertexY[k] = (vertexY[k] * yScale) >> 7;
                    vertexZ[k] = (vertexZ[k] * zScale) >> 7;
                }
                // Only the bounds are cleared; normals are kept.
                boundsValid = false;
            }
    }

    /**
     * Mode 3 of applyLight: tilts the whole model to the ground under the width by height rectangle
     * centred on (x, z), then sets it down as mode 1 sets each vertex. The height difference between
     * the rectangle's far and near edges turns it about X, the one between its right and left edges
     * about Z; each turn is limited to maxPitch and maxRoll (14-bit angles, 16384 a full turn). The
     * mean corner height less value moves every vertex down.
     */
    private final void deformRegion(int value, int maxPitch, int x, int guard, int width, int z, int height, Rasterizer2 base, int maxRoll) {
        int nearLeft = groundHeight(base, x - (width >> 1), z - (height >> 1));
        int nearRight = groundHeight(base, x + (width >> 1), z - (height >> 1));
        int farLeft = groundHeight(base, x - (width >> 1), z + (height >> 1));
        int farRight = groundHeight(base, x + (width >> 1), z + (height >> 1));
        // Rise is half of the far-edge sum minus the near-edge sum, the mean height change across
        // the rectangle: far corners at 100 and near ones at 0 give 100 over the height.
        int pitch = slopeAngle(farLeft + farRight - nearLeft - nearRight >> 1, height, maxPitch) & 0x3fff;
        int roll = slopeAngle(nearRight + farRight - nearLeft - farLeft >> 1, width, maxRoll) & 0x3fff;
        // The model is moved by the mean corner height less value.
        int drop = (nearLeft + nearRight + farLeft + farRight >> 2) - value;
        int pitchSin = NodeCache.sinTable[pitch];
        int pitchCos = NodeCache.cosTable[pitch];
        int rollSin = NodeCache.sinTable[roll];
        int rollCos = NodeCache.cosTable[roll];
        for (int k = 0; k < vertexCount; k++) {
            int vx = vertexX[k];
            int vy = vertexY[k];
            int vz = vertexZ[k];
            // Y grows downwards as heights do, so a far edge lower than the near one takes the
            // model's far end down with it.
            if (pitch != 0) {
                int turned = vy * pitchCos + vz * pitchSin >> 14;
                vz = vz * pitchCos - vy * pitchSin >> 14;
                vy = turned;
            }
            if (roll != 0) {
                int turned = vy * rollCos + vx * rollSin >> 14;
                vx = vx * rollCos - vy * rollSin >> 14;
                vy = turned;
            }
            vertexX[k] = vx;
            vertexY[k] = vy + drop;
            vertexZ[k] = vz;
        }
    }

    /** The ground height at (x, z), blended between the four corner heights of its tile. */
    private static final int groundHeight(Rasterizer2 base, int x, int z) {
        int[][] heights = ((TerrainRenderer2) base).heights;
        int mask = base.tileSize - 1;
        int fx = x & mask;
        int fz = z & mask;
        int gx = x >> base.tileShift;
        int gz = z >> base.tileShift;
        // Example with tileSize 128: x 192 gives fx 64 and gx 1, so hA is the average of columns 1
        // and 2 at row gz.
        int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
        int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
        return (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
    }

    /** The angle of a rise over a run in 14-bit units, kept within -limit..limit. */
    private static final int slopeAngle(int rise, int run, int limit) {
        // Example: a rise equal to the run is pi/4, which gives 2048.
        int angle = (int) (Math.atan2(rise, run) * 8192.0D / Math.PI);
        return Math.max(-limit, Math.min(limit, angle));
    }

    /**
     * Fits the model to terrain round (x, z): mode 1 moves every vertex by the ground height under
     * it, mode 2 by a share that fades with height, mode 3 tilts the whole model, mode 4 follows
     * the overlay surface and mode 5 stretches between both surfaces. value is the height treated
     * as the model's base.
     */
    @Override
    final void applyLight(int mode, int limit, Rasterizer2 base, Rasterizer2 overlay, int x, int value, int z) {
        // Mode 3 needs all three axis flags; the others only need Y.
        if (mode == 3) {
            if ((flags & 7) != 7)
                throw new IllegalStateException();
        } else {
            if ((flags & 2) != 2)
                throw new IllegalStateException();
        }
        if (!boundsValid)
            computeBounds();
        int x0 = x + minX;
        int x1 = x + maxX;
        int z0 = z + minZ;
        int z1 = z + maxZ;
        // Except in mode 4, a model whose footprint reaches past the map's last tiles is left
        // alone.
        if (mode != 4 && (x0 < 0 || x1 + base.tileSize >> base.tileShift >= base.rows || z0 < 0 || z1 + base.tileSize >> base.tileShift >= base.columns))
            return;
        int heights[][] = ((TerrainRenderer2) base).heights;
        int otherHeights[][] = null;
        if (overlay != null)
            otherHeights = ((TerrainRenderer2) overlay).heights;
        if (mode == 4 || mode == 5) {
            if (overlay == null || x0 < 0 || x1 + overlay.tileSize >> overlay.tileShift >= overlay.rows || z0 < 0 || z1 + overlay.tileSize >> overlay.tileShift >= overlay.columns)
                return;
        } else {
            int tx0 = x0 >> base.tileShift;
            int tx1 = x1 + (base.tileSize - 1) >> base.tileShift;
            int tz0 = z0 >> base.tileShift;
            int tz1 = z1 + (base.tileSize - 1) >> base.tileShift;
            // Modes 1 to 3 stop early when the four corner tiles of the footprint all sit at
            // value.
            if (heights[tx0][tz0] == value && heights[tx1][tz0] == value && heights[tx0][tz1] == value && heights[tx1][tz1] == value)
                return;
        }
        synchronized (this) {
            if (mode == 1) {
                int mask = base.tileSize - 1;
                int k = 0;
                for (/**/; k < lightVertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> base.tileShift;
                    int gz = vz >> base.tileShift;
                    int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                    int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                    int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                    vertexY[k] = vertexY[k] + h - value;
                }
                for (k = lightVertexCount; k < vertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> base.tileShift;
                    int gz = vz >> base.tileShift;
                    // Unlit vertices may lie outside the footprint, so they are bounds-checked and
                    // skipped when off the map.
                    if (gx >= 0 && gx < heights.length - 1 && gz >= 0 && gz < heights[0].length - 1) {
                        int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                        int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                        int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                        vertexY[k] = vertexY[k] + h - value;
                    }
                }
            } else if (mode == 2) {
                int mask = base.tileSize - 1;
                int k = 0;
                for (/**/; k < lightVertexCount; k++) {
                    // Share by height: depthRatio is vertexY over minY in 16.16. With minY -100, a
                    // vertex at -50 gives 32768, so with limit 65536 it moves by half the offset;
                    // one at 0 moves fully and the top one not at all. minY must be nonzero.
                    int depthRatio = (vertexY[k] << 16) / minY;
                    if (depthRatio < limit) {
                        int vx = vertexX[k] + x;
                        int vz = vertexZ[k] + z;
                        int fx = vx & mask;
                        int fz = vz & mask;
                        int gx = vx >> base.tileShift;
                        int gz = vz >> base.tileShift;
                        int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                        int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                        int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                        vertexY[k] = vertexY[k] + (h - value) * (limit - depthRatio) / limit;
                    } else
                        vertexY[k] = vertexY[k];
                }
                for (k = lightVertexCount; k < vertexCount; k++) {
                    int ratio = (vertexY[k] << 16) / minY;
                    if (ratio < limit) {
                        int vx = vertexX[k] + x;
                        int vz = vertexZ[k] + z;
                        int fx = vx & mask;
                        int fz = vz & mask;
                        int gx = vx >> base.tileShift;
                        int gz = vz >> base.tileShift;
                        if (gx >= 0 && gx < base.rows - 1 && gz >= 0 && gz < base.columns - 1) {
                            int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                            int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                            int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                            vertexY[k] = vertexY[k] + (h - value) * (limit - ratio) / limit;
                        }
                    } else
                        vertexY[k] = vertexY[k];
                }
            } else if (mode == 3) {
                // limit packs four bytes: width, height and two further parameters
                int width = (limit & 0xff) * 4;
                int height = ((limit >> 8) & 0xff) * 4;
                int thirdParam = ((limit >> 16) & 0xff) << 6;
                int fourthParam = ((limit >> 24) & 0xff) << 6;
                // Rectangle sizes are bytes times 4 and the two limits bytes times 64, so a byte
                // of 32 allows 2048, an eighth of a turn; the third byte limits pitch and the
                // fourth roll, as passed to deformRegion.
                if (x - (width >> 1) < 0 || x + (width >> 1) + base.tileSize >= 
                        (base.rows << base.tileShift) || z - (height >> 1) < 0 || z + (height >> 1) + base.tileSize >= (base.columns << base.tileShift))
                    return;
                    deformRegion(value, thirdParam, x, -7024, width, z, height, base, fourthParam);
                    
            } else if (mode == 4) {
                int mask = overlay.tileSize - 1;
                // delta is the model's height span; every vertex also moves down by it.
                int delta = maxY - minY;
                int k = 0;
                for (/**/; k < lightVertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> overlay.tileShift;
                    int gz = vz >> overlay.tileShift;
                    int hA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
                    int hB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
                    int h = (hA * (overlay.tileSize - fz) + hB * fz) >> overlay.tileShift;
                    vertexY[k] = vertexY[k] + (h - value) + delta;
                }
                for (k = lightVertexCount; k < vertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> overlay.tileShift;
                    int gz = vz >> overlay.tileShift;
                    if (gx >= 0 && gx < overlay.rows - 1 && gz >= 0 && gz < overlay.columns - 1) {
                        int hA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
                        int hB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
                        int h = (hA * (overlay.tileSize - fz) + hB * fz) >> overlay.tileShift;
                        vertexY[k] = vertexY[k] + (h - value) + delta;
                    }
                }
            } else if (mode == 5) {
                int mask = overlay.tileSize - 1;
                int delta = maxY - minY;
                int k = 0;
                for (/**/; k < lightVertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> base.tileShift;
                    int gz = vz >> base.tileShift;
                    int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                    int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                    int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                    int oA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
                    int oB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
                    // diff is base height minus overlay height minus limit; each y is scaled by
                    // diff/delta in 8-bit fixed point, then moved by h - value.
                    int diff = h - ((oA * (overlay.tileSize - fz) + oB * fz) >> overlay.tileShift) - limit;
                    vertexY[k] = (((vertexY[k] << 8) / delta * diff) >> 8) - (value - h);
                }
                for (k = lightVertexCount; k < vertexCount; k++) {
                    int vx = vertexX[k] + x;
                    int vz = vertexZ[k] + z;
                    int fx = vx & mask;
                    int fz = vz & mask;
                    int gx = vx >> base.tileShift;
                    int gz = vz >> base.tileShift;
                    if (gx >= 0 && gx < base.rows - 1 && gx < overlay.rows - 1 && gz >= 0 && gz < base.columns - 1 && gz < overlay.columns - 1) {
                        int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
                        int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
                        int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
                        int oA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
                        int oB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
                        int diff = h - ((oA * (overlay.tileSize - fz) + oB * fz) >> overlay.tileShift) - limit;
                        vertexY[k] = (((vertexY[k] << 8) / delta * diff) >> 8) - (value - h);
                    }
                }
            }
            // Only the bounds are cleared; normals are kept.
            boundsValid = false;
        }
    }

    // Applies the operation selected by mode to the vertices, face alpha, face colours or face styles
    @Override
    final void transform(int mode, int dx, int dy, int dz) {
        // Whole-model variant: every vertex and face takes part, coordinates are not scaled by 16,
        // and there is no mask or matrix.
        if (mode == 0) {
            int count = 0;
            this.centerX = 0;
            this.centerY = 0;
            this.centerZ = 0;
            for (int k = 0; k < vertexCount; k++) {
                this.centerX += vertexX[k];
                this.centerY += vertexY[k];
                this.centerZ += vertexZ[k];
                count++;
            }
            if (count > 0) {
                this.centerX = this.centerX / count + dx;
                this.centerY = this.centerY / count + dy;
                this.centerZ = this.centerZ / count + dz;
            } else {
                this.centerX = dx;
                this.centerY = dy;
                this.centerZ = dz;
            }
        } else if (mode == 1) {
            for (int k = 0; k < vertexCount; k++) {
                vertexX[k] += dx;
                vertexY[k] += dy;
                vertexZ[k] += dz;
            }
        } else if (mode == 2) {
            for (int k = 0; k < vertexCount; k++) {
                //moves the vertex relative to the stored center
                vertexX[k] -= this.centerX;
                vertexY[k] -= this.centerY;
                vertexZ[k] -= this.centerZ;
                //rotates around the z axis
                if (dz != 0) {
                    int sin = NodeCache.sinTable[dz];
                    int cos = NodeCache.cosTable[dz];
                    int tmp = vertexY[k] * sin + vertexX[k] * cos + 16383 >> 14;
                    vertexY[k] = vertexY[k] * cos - vertexX[k] * sin + 16383 >> 14;
                    vertexX[k] = tmp;
                }
                //rotates around the x axis
                if (dx != 0) {
                    int sin = NodeCache.sinTable[dx];
                    int cos = NodeCache.cosTable[dx];
                    int tmp = vertexY[k] * cos - vertexZ[k] * sin + 16383 >> 14;
                    vertexZ[k] = vertexY[k] * sin + vertexZ[k] * cos + 16383 >> 14;
                    vertexY[k] = tmp;
                }
                //rotates around the y axis
                if (dy != 0) {
                    int sin = NodeCache.sinTable[dy];
                    int cos = NodeCache.cosTable[dy];
                    int tmp = vertexZ[k] * sin + vertexX[k] * cos + 16383 >> 14;
                    vertexZ[k] = vertexZ[k] * cos - vertexX[k] * sin + 16383 >> 14;
                    vertexX[k] = tmp;
                }
                vertexX[k] += this.centerX;
                vertexY[k] += this.centerY;
                vertexZ[k] += this.centerZ;
            }
        } else if (mode == 3) {
            // Scales about the pivot by dx/128, dy/128 and dz/128, truncating toward zero.
            for (int k = 0; k < vertexCount; k++) {
                vertexX[k] -= this.centerX;
                vertexY[k] -= this.centerY;
                vertexZ[k] -= this.centerZ;
                vertexX[k] = (vertexX[k] * dx) / 128;
                vertexY[k] = (vertexY[k] * dy) / 128;
                vertexZ[k] = (vertexZ[k] * dz) / 128;
                vertexX[k] += this.centerX;
                vertexY[k] += this.centerY;
                vertexZ[k] += this.centerZ;
            }
        } else if (mode == 5) {
            // faceAlpha is indexed without a check, so this mode needs a transparency array.
            for (int k = 0; k < faceCount; k++) {
                int alpha = (faceAlpha[k] & 0xff) + dx * 8;
                if (alpha < 0)
                    alpha = 0;
                else if (alpha > 255)
                    alpha = 255;
                faceAlpha[k] = (byte) alpha;
            }
            if (faceData != null) {
                for (int k = 0; k < renderedCount; k++) {
                    FrameHeader2 face = faceData[k];
                    Transform style = faceStyles[k];
                    style.depth = (255 - (faceAlpha[face.width] & 0xff) << 24) | (style.depth & 0xffffff);
                }
            }
        } else if (mode == 7) {
            for (int k = 0; k < faceCount; k++) {
                int packed = faceColors[k] & 0xffff;
                int hue = packed >> 10 & 0x3f;
                int sat = packed >> 7 & 7;
                int lum = packed & 0x7f;
                hue = hue + dx & 0x3f;
                sat += dy;
                if (sat < 0)
                    sat = 0;
                else if (sat > 7)
                    sat = 7;
                lum += dz;
                if (lum < 0)
                    lum = 0;
                else if (lum > 127)
                    lum = 127;
                faceColors[k] = (short) (hue << 10 | sat << 7 | lum);
            }
            // Lit colours are redone by finalizeVertices.
            colorsChanged = true;
            if (faceData != null) {
                for (int k = 0; k < renderedCount; k++) {
                    FrameHeader2 face = faceData[k];
                    Transform style = faceStyles[k];
                    style.depth = style.depth & ~0xffffff | (TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[face.width] & 0xffff) & 0xffff] & 0xffffff);
                }
            }
        } else if (mode == 8) {
            // Sprite modes act on every style.
            for (int i = 0; i < renderedCount; i++) {
                Transform style = faceStyles[i];
                style.rotation += dx;
                style.originX += dy;
            }
        } else if (mode == 10) {
            for (int k = 0; k < renderedCount; k++) {
                Transform style = faceStyles[k];
                style.scale = style.scale * dx >> 7;
                style.scaleY = style.scaleY * dy >> 7;
            }
        } else if (mode == 9) {
            for (int k = 0; k < renderedCount; k++) {
                Transform style = faceStyles[k];
                style.originY = style.originY + dx & 0x3fff;
            }
        }
    }

    @Override
    final boolean hasTransparencyFlag() {
        return hasTransparency;
    }

    @Override
    final int getMaxX() {
        if (!boundsValid)
            computeBounds();
        return maxX;
    }

    @Override
    final void setFlags(int flags) {
        // Locking is taken only when more than one camera exists. Clearing bit 0x10000 ends
        // merging: the faces are lit now, which drops the normals, merged weights and face marks.
        if (camera.threadCount > 1) {
            synchronized (this) {
                if ((this.flags & 0x10000) == 65536 && (flags & 0x10000) == 0)
                    computeFaceColors(true);
                this.flags = flags;
            }
        } else {
            if ((this.flags & 0x10000) == 65536 && (flags & 0x10000) == 0)
                computeFaceColors(true);
            this.flags = flags;
        }
    }

    @Override
    final int getFlags() {
        return flags;
    }

    /**
     * Reflects the model through the z = 0 plane. Needs flag 16. Normal z parts are negated to
     * match; corners A and C swap so faces keep their winding on screen, and their texture
     * coordinates swap with them. renderState 0 relights.
     */
    @Override
    final void mirror() {
        if ((flags & 0x10) != 16)
            throw new IllegalStateException();
            synchronized (this) {
                for (int k = 0; k < vertexCount; k++)
                    vertexZ[k] = -vertexZ[k];
                if (faceMaterials != null) {
                    for (int k = 0; k < lightVertexCount; k++) {
                        if (faceMaterials[k] != null)
                            faceMaterials[k].minY = -faceMaterials[k].minY;
                    }
                }
                if (mergedWeights != null) {
                    for (int k = 0; k < lightVertexCount; k++) {
                        if (mergedWeights[k] != null)
                            mergedWeights[k].minY = -mergedWeights[k].minY;
                    }
                }
                if (faceNormals != null) {
                    for (int k = 0; k < faceCount; k++) {
                        if (faceNormals[k] != null)
                            faceNormals[k].first = -faceNormals[k].first;
                    }
                }
                // The local holds the old A array while the field takes C; the field faceVertexC
                // then takes the old A.
                short[] faceVertexA = this.faceVertexA;
                this.faceVertexA = faceVertexC;
                faceVertexC = faceVertexA;
                if (faceLightingA != null) {
                    for (int k = 0; k < faceCount; k++) {
                        if (faceLightingA[k] != null) {
                            float temp = faceLightingA[k][0];
                            faceLightingA[k][0] = faceLightingA[k][2];
                            faceLightingA[k][2] = temp;
                        }
                        if (faceLightingB[k] != null) {
                            float temp = faceLightingB[k][0];
                            faceLightingB[k][0] = faceLightingB[k][2];
                            faceLightingB[k][2] = temp;
                        }
                    }
                }
                boundsValid = false;
                renderState = 0;
            }
    }

    @Override
    final int getMinX() {
        if (!boundsValid)
            computeBounds();
        return minX;
    }

    /**
     * Ends an animated frame: divides scaled coordinates by 16 with (v + 7) >> 4, so 56 (3.5)
     * gives 3 and 57 gives 4, redoes lit colours after colour steps, and clears the bounds.
     */
    @Override
    final void finalizeVertices() {
        if (coordsScaled) {
            for (int k = 0; k < vertexCount; k++) {
                vertexX[k] = vertexX[k] + 7 >> 4;
                vertexY[k] = vertexY[k] + 7 >> 4;
                vertexZ[k] = vertexZ[k] + 7 >> 4;
            }
            coordsScaled = false;
        }
        if (colorsChanged) {
            renderFrame();
            colorsChanged = false;
        }
        boundsValid = false;
    }

    @Override
    final int getRadius() {
        return brightness;
    }

}
