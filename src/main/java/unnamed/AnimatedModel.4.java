package unnamed;

/**
 * Faces index into the vertex arrays through faceVertexA, faceVertexB and faceVertexC. screenX,
 * screenY and screenDepth hold each vertex after projection.
 */
public class AnimatedModel extends Renderer2 {

   private int faceCount;
   private Rasterizer rasterizer;
   private int[] screenX;
   private int[] vertexAbsX;
   private boolean enabled = false;
   private int[] screenY;
   private int[] vertexZ;
   private int vertexCount;
   private short[] faceColors;
   private int[] vertexAbsZ;
   private int[] vertexAbsY;
   private int[] vertexNormalX;
   private short[] faceVertexB;
   private TextureSet2[] cachedNormals;
   private byte[] faceMarks;
   private int[] vertexNormalY;
   private int[] faceLabels;
   private int[] faceColorB;
   private SceneRenderer renderer;
   private int frameId;
   private int renderState;
   private int[] vertexX;
   private int faceType;
   private int lightVertexCount;
   private int[] faceColorA;
   private int[] faceTextureIndex;
   private int[] screenDepth;
   private int[] faceColorC;
   private float[][] faceLightingA;
   private FaceShading[] faceStyles;
   private short[] faceVertexA;
   private int[] vertexNormalZ;
   private Camera camera;
   private int[] vertexY;
   private short[] faceTexture;
   private TextureSet2[] faceMaterials;
   private ModelSkin[] faceNormals;
   private float[][] faceLightingB;
   private byte[] faceAlpha;
   private short[] faceVertexC;
   private Build[] faceData;
   private boolean dirty;

   /**
    * The face is drawn with per-corner fog. When the renderer is hovering, the fog is measured
    * from vertexNormalZ, and otherwise from screen depth.
    */
   private final void drawShadedTriangle(int face) {
      if(!renderer.hovering) {
         // fog strength from the screen depth of each vertex, clamped to 0..255
         short vertexA = this.faceVertexA[face];
         short vertexB = this.faceVertexB[face];
         short vertexC = this.faceVertexC[face];
         int lightA = this.screenDepth[vertexA] - renderer.maxLevel;
         if(lightA > 255) {
            lightA = 255;
         } else if(lightA < 0) {
            lightA = 0;
         }

         int lightB = this.screenDepth[vertexB] - renderer.maxLevel;
         if(lightB > 255) {
            lightB = 255;
         } else if(lightB < 0) {
            lightB = 0;
         }

         int lightC = this.screenDepth[vertexC] - renderer.maxLevel;
         if(lightC > 255) {
            lightC = 255;
         } else if(lightC < 0) {
            lightC = 0;
         }

         int lightSum = lightA + lightB + lightC;
         // 765 is 3 * 255, so the face is skipped entirely when all three corners are at full fog.
         // A sum of 0 means no fog at all, so the plain drawFace path is used instead.
         if(lightSum != 765) {
            if(lightSum == 0) {
               this.drawFace(face);
            } else {
               if(this.faceAlpha == null) {
                  this.rasterizer.alpha = 0;
               } else {
                  this.rasterizer.alpha = this.faceAlpha[face] & 255;
               }

               if(this.faceTexture == null || this.faceTexture[face] == -1) {
                  // A third colour of -1 marks a flat face, so colour A is used at all three
                  // corners.
                  if(this.faceColorC[face] == -1) {
                     // The colour index is masked to 0..65535 before the tileHeights lookup. The
                     // fog strength goes into the top byte, OR'd onto planeIndex.
                     this.rasterizer.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                  } else {
                     this.rasterizer.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                  }
               } else {
                  // This is 0xFF000000, a fully opaque top byte, used when the model has no
                  // per-face alpha.
                  int alphaMask = -16777216;
                  if(this.faceAlpha != null) {
                     // Java applies the subtraction before the shift, so this is (255 - alpha) <<
                     // 24. For example, a face alpha of 64 gives 191 << 24, which is 0xBF000000.
                     alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                  }

                  // For a flat textured face colour A is repeated for all corners, each with the
                  // alpha byte replacing the top 8 bits.
                  if(this.faceColorC[face] == -1) {
                     int color = this.faceColorA[face] & 16777215 | alphaMask;
                     this.rasterizer.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                  } else {
                     this.rasterizer.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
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
         // Unlike the depth-based path, this path never skips a fully fogged face. All three
         // corners are always passed to the rasterizer.
         if(this.vertexNormalZ[vertexA] > renderer.tileCount) {
            lightA = 255;
         } else if(this.vertexNormalZ[vertexA] > renderer.frameCount) {
            // Corners past tileCount get full fog, and corners at or before frameCount get none.
            // For example, frameCount 100, tileCount 200 and z 150 give (100 - 150) * 255 / (100 -
            // 200) = 127. This branch is only reached when frameCount < tileCount, so the divisor
            // is never zero here.
            lightA = (renderer.frameCount - this.vertexNormalZ[vertexA]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.vertexNormalZ[vertexB] > renderer.tileCount) {
            lightB = 255;
         } else if(this.vertexNormalZ[vertexB] > renderer.frameCount) {
            lightB = (renderer.frameCount - this.vertexNormalZ[vertexB]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.vertexNormalZ[vertexC] > renderer.tileCount) {
            lightC = 255;
         } else if(this.vertexNormalZ[vertexC] > renderer.frameCount) {
            lightC = (renderer.frameCount - this.vertexNormalZ[vertexC]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.faceAlpha == null) {
            this.rasterizer.alpha = 0;
         } else {
            this.rasterizer.alpha = this.faceAlpha[face] & 255;
         }

         if(this.faceTexture == null || this.faceTexture[face] == -1) {
            if(this.faceColorC[face] == -1) {
               this.rasterizer.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
            } else {
               this.rasterizer.drawShadedFace(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
            }
         } else {
            int alphaMask = -16777216;
            if(this.faceAlpha != null) {
               alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
            }

            if(this.faceColorC[face] == -1) {
               int color = this.faceColorA[face] & 16777215 | alphaMask;
               this.rasterizer.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
            } else {
               this.rasterizer.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
            }
         }
      }

   }

   /**
    * The lock is taken only when the camera runs more than one thread. flipNormals and
    * restoreNormals always lock on this, so colour computation cannot interleave with them.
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
    * clears the dirty flag.
    */
   private final void resetCaches() {
      this.faceMaterials = null;
      this.cachedNormals = null;
      this.faceNormals = null;
      this.dirty = false;
   }

   /**
    * This turns every vertex a quarter turn about the Y axis, (x, z) -> (z, -x). For example, x
    * 10, z 3 becomes x 3, z -10. Normals built from the old positions no longer match, so the
    * caches are dropped.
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
    * This returns false when the model has no alpha array. Any nonzero alpha byte counts as having
    * alpha.
    */
   private final boolean hasAlpha(int faceId) {
      if(this.faceAlpha == null) {
         return false;
      } else {
         return this.faceAlpha[faceId] == 0?false:true;
      }
   }

   /**
    * This follows the same rules as drawShadedTriangle but uses the rasterizer's blend calls and
    * drawFaceBlend.
    */
   private final void drawShadedTriangleBlend(int face) {
      if(!renderer.hovering) {
         // fog strength from the screen depth of each vertex, clamped to 0..255
         short vertexA = this.faceVertexA[face];
         short vertexB = this.faceVertexB[face];
         short vertexC = this.faceVertexC[face];
         int lightA = this.screenDepth[vertexA] - renderer.maxLevel;
         if(lightA > 255) {
            lightA = 255;
         } else if(lightA < 0) {
            lightA = 0;
         }

         int lightB = this.screenDepth[vertexB] - renderer.maxLevel;
         if(lightB > 255) {
            lightB = 255;
         } else if(lightB < 0) {
            lightB = 0;
         }

         int lightC = this.screenDepth[vertexC] - renderer.maxLevel;
         if(lightC > 255) {
            lightC = 255;
         } else if(lightC < 0) {
            lightC = 0;
         }

         int lightSum = lightA + lightB + lightC;
         // 765 means all three corners are fully fogged, so nothing is drawn. A sum of 0 means no
         // fog, which falls back to drawFaceBlend.
         if(lightSum != 765) {
            if(lightSum == 0) {
               this.drawFaceBlend(face);
            } else {
               if(this.faceAlpha == null) {
                  this.rasterizer.alpha = 0;
               } else {
                  this.rasterizer.alpha = this.faceAlpha[face] & 255;
               }

               if(this.faceTexture == null || this.faceTexture[face] == -1) {
                  if(this.faceColorC[face] == -1) {
                     this.rasterizer.drawShadedFaceBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
                  } else {
                     this.rasterizer.drawShadedFaceBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
                  }
               } else {
                  int alphaMask = -16777216;
                  if(this.faceAlpha != null) {
                     // Subtraction binds before the shift, so this is (255 - alpha) << 24. For
                     // example, an alpha of 64 gives 0xBF000000.
                     alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
                  }

                  if(this.faceColorC[face] == -1) {
                     int color = this.faceColorA[face] & 16777215 | alphaMask;
                     this.rasterizer.drawTexturedTriangleBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
                  } else {
                     this.rasterizer.drawTexturedTriangleBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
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
         if(this.vertexNormalZ[vertexA] > renderer.tileCount) {
            lightA = 255;
         } else if(this.vertexNormalZ[vertexA] > renderer.frameCount) {
            // This branch is reached only when frameCount < tileCount, so the divisor is never
            // zero. For example, frameCount 100, tileCount 200 and z 150 give 127.
            lightA = (renderer.frameCount - this.vertexNormalZ[vertexA]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.vertexNormalZ[vertexB] > renderer.tileCount) {
            lightB = 255;
         } else if(this.vertexNormalZ[vertexB] > renderer.frameCount) {
            lightB = (renderer.frameCount - this.vertexNormalZ[vertexB]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.vertexNormalZ[vertexC] > renderer.tileCount) {
            lightC = 255;
         } else if(this.vertexNormalZ[vertexC] > renderer.frameCount) {
            lightC = (renderer.frameCount - this.vertexNormalZ[vertexC]) * 255 / (renderer.frameCount - renderer.tileCount);
         }

         if(this.faceAlpha == null) {
            this.rasterizer.alpha = 0;
         } else {
            this.rasterizer.alpha = this.faceAlpha[face] & 255;
         }

         if(this.faceTexture == null || this.faceTexture[face] == -1) {
            if(this.faceColorC[face] == -1) {
               this.rasterizer.drawShadedFaceBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56));
            } else {
               this.rasterizer.drawShadedFaceBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], EntityDecoder.blendColor(renderer.planeIndex | lightA << 24, TileRenderer2.tileHeights[this.faceColorA[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightB << 24, TileRenderer2.tileHeights[this.faceColorB[face] & '\uffff'], (byte) -56), EntityDecoder.blendColor(renderer.planeIndex | lightC << 24, TileRenderer2.tileHeights[this.faceColorC[face] & '\uffff'], (byte) -56));
            }
         } else {
            int alphaMask = -16777216;
            if(this.faceAlpha != null) {
               alphaMask = 255 - (this.faceAlpha[face] & 255) << 24;
            }

            if(this.faceColorC[face] == -1) {
               int color = this.faceColorA[face] & 16777215 | alphaMask;
               this.rasterizer.drawTexturedTriangleBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], color, color, color, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
            } else {
               this.rasterizer.drawTexturedTriangleBlend(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[face][0], faceLightingA[face][1], faceLightingA[face][2], faceLightingB[face][0], faceLightingB[face][1], faceLightingB[face][2], this.faceColorA[face] & 16777215 | alphaMask, this.faceColorB[face] & 16777215 | alphaMask, this.faceColorC[face] & 16777215 | alphaMask, renderer.planeIndex, lightA, lightB, lightC, this.faceTexture[face]);
            }
         }
      }

   }

   private final void drawPolygon(int faceId, boolean allowClipping, boolean blend) {
      // A third colour of -2 marks a face that is never drawn.
      if(this.faceColorC[faceId] != -2) {
         short vertexA = this.faceVertexA[faceId];
         short vertexB = this.faceVertexB[faceId];
         short vertexC = this.faceVertexC[faceId];
         int aX = this.screenX[vertexA];
         int bX = this.screenX[vertexB];
         int cX = this.screenX[vertexC];
         // A screen x of -5000 marks a vertex that could not be projected.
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
            // This is the sign of view-space vertex B dotted with the cross product of the two
            // edges from B. A positive value sends the face to clipFace, and any other value draws
            // nothing.
            if(viewXB * (deltaYA * deltaZC - deltaZA * deltaYC) + viewYB * (deltaZA * deltaXC - deltaXA * deltaZC) + viewZB * (deltaXA * deltaYC - deltaYA * deltaXC) > 0) {
               this.clipFace(faceId);
            }

         } else if(this.faceTextureIndex[faceId] != -1 || (aX - bX) * (this.screenY[vertexC] - this.screenY[vertexB]) - (this.screenY[vertexA] - this.screenY[vertexB]) * (cX - bX) > 0) {
            // textured faces are always drawn, others only when front-facing
            if(aX >= 0 && bX >= 0 && cX >= 0 && aX <= renderer.lastHeight && bX <= renderer.lastHeight && cX <= renderer.lastHeight) {
               this.rasterizer.clipped = false;
            } else {
               this.rasterizer.clipped = true;
            }

            // In blend mode only faces with no texture index, or whose mesh is not visible, are
            // drawn. Other faces draw nothing here.
            if(blend) {
               int meshID = this.faceTextureIndex[faceId];
               if(meshID == -1 || !this.faceData[meshID].visible) {
                  this.drawShadedTriangle(faceId);
                  return;
               }
            } else {
               int meshID = this.faceTextureIndex[faceId];
               if(meshID != -1) {
                  Build mesh = this.faceData[meshID];
                  FaceShading coord = this.faceStyles[meshID];
                  // camera.drawTexturedFace is called next whether or not drawFace ran for this
                  // face.
                  if(!mesh.visible) {
                     this.drawFace(faceId);
                  }

                  // Only the low 16 bits of originX are passed, read as unsigned.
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
    * State 0 means face colours must be recomputed. Any other state only reapplies brightness,
    * under the same threading rule as renderPolygons.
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

   private final void computeNormals() {
      // There is one accumulator per lit vertex. Faces must only reference vertices below
      // lightVertexCount, or the indexing further down goes out of bounds.
      this.faceMaterials = new TextureSet2[this.lightVertexCount];
      for(int a = 0; a < this.lightVertexCount; ++a) {
         this.faceMaterials[a] = new TextureSet2();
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

         int length = (int)Math.sqrt((double)(normalX * normalX + normalY * normalY + normalZ * normalZ));
         if(length <= 0) {
            length = 1;
         }

         // Each component is scaled to a unit length of 256. For example, (0, 0, 100) has length
         // 100 and becomes (0, 0, 256). A zero-length normal was forced to length 1 above, so it
         // stays (0, 0, 0).
         normalX = normalX * 256 / length;
         normalY = normalY * 256 / length;
         normalZ = normalZ * 256 / length;
         byte transparency;
         // Without a marks array every face is treated as mark 0 and feeds the per-vertex sums.
         if(this.faceMarks == null) {
            transparency = 0;
         } else {
            transparency = this.faceMarks[face];
         }

         TextureSet2 normal;
         // A mark of 0 adds the face normal into each of its three corners and counts the face in
         // minX. A mark of 1 keeps a separate per-face normal instead. Any other mark contributes
         // no normal.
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
            // The per-face array is allocated only once the first mark-1 face is met. It stays
            // null for models that have none.
            if(this.faceNormals == null) {
               this.faceNormals = new ModelSkin[this.faceCount];
            }

            ModelSkin faceNormal;
            faceNormal = this.faceNormals[face] = new ModelSkin();
            // The x, y and z components go into second, third and first, in that order.
            faceNormal.second = normalX;
            faceNormal.third = normalY;
            faceNormal.first = normalZ;
         }
      }

   }

   /**
    * This applies the same (x, z) -> (z, -x) turn as flipNormals. It also turns the cached
    * per-vertex and per-face normals, so they stay valid instead of being discarded. faceMaterials
    * must already be built, because it is indexed without a null check.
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

         // Vertices from lightVertexCount up to vertexCount have no normal accumulators, so only
         // their positions are turned.
         for(int vertex = this.lightVertexCount; vertex < this.vertexCount; ++vertex) {
            int buffer = this.vertexX[vertex];
            this.vertexX[vertex] = this.vertexZ[vertex];
            this.vertexZ[vertex] = -buffer;
         }

         // Setting state 0 makes the next renderFrame recompute face colours through
         // renderPolygons.
         this.renderState = 0;
         this.dirty = false;
      }
   }
}
