/*
 * Turns a monochrome heightfield into per-row surface normals, and also carries static scene
 * helpers that share global tables and counters. computeBlock reads three input rows per output
 * row and writes three normal channels, using strength and smoothShading, which readSettings sets
 * from opcodes 0 and 1. floodFill spreads outward from one tile through a 4096-entry ring queue
 * held in RippleEffect.cosTable and AdState.levelBits. It marks visited tiles in
 * ErosionFilter.tileData and widens per-slot bounds arrays. drawLine rasterises a line into
 * Texture1D.lookupTable, linkNode splices a node into a doubly linked list, and prepareScene
 * decides whether the canvas layout is forced.
 */
package unnamed;

public class NormalMapper extends BaseFilter {
   static SceneEntity3[] pool = new SceneEntity3[50];
   static int fillCount;
   static ArchiveGroup currentNode;
   static int renderCount;
   static int normalCount;
   static int lineCount;
   static int[] pixelBuffer = new int[2048];
   static int linkCount;
   static int drawCount;
   static float scaleFactor;
   static int lastIndex = -1;
   private boolean smoothShading;
   /**
    * Fixed point with 4096 as 1.0, so the default applies the height differences unscaled. Opcode
    * 0 in readSettings replaces it.
    */
   private int strength = 4096;

   /**
    * Inserts node directly after anchor in the list threaded through previousSecondary and
    * nextSecondary. anchor must already have a non-null nextSecondary, since that neighbour is
    * dereferenced when it is repointed to node.
    */
   static final void linkNode(int guard, BaseMaterial anchor, BaseMaterial node) {
      linkCount++;
      // If node is already linked, it goes through unlinkSecondary before its own links are
      // overwritten below.
      if (node.previousSecondary != null) {
         node.unlinkSecondary((byte) -118);
      }

      // Node's own links must be set before its neighbours are repointed, because the next line
      // reaches the anchor through node.previousSecondary.
      node.nextSecondary = anchor.nextSecondary;
      node.previousSecondary = anchor;
      node.previousSecondary.nextSecondary = node;
      node.nextSecondary.previousSecondary = node;
      if (guard != 255) {
         drawLine(2, 99, 72, (byte)57, -126, -32);
      }

   }

   /**
    * pool ends up null whatever guard is.
    */
   public static void releaseArrays(int guard) {
      pixelBuffer = null;
      currentNode = null;
      if (guard < 92) {
         pool = null;
      }

      pool = null;
   }

   /**
    * Breadth-first fill from (startX, startY) on plane ObjectHolder.resetCount3. It returns false,
    * changing nothing, when the start tile already holds the marker or lacks flag bit 4. Otherwise
    * it returns true after the queue drains, with the height and bounds entries for slot updated.
    */
   static final boolean floodFill(int check, int startY, TextureBuilder[][][] tiles, int slot, int startX, boolean fixedMarker) {
      ++fillCount;
      int ratio = 82 / ((check - 38) / 54);
      byte marker;
      // A tile counts as visited only when its tileData byte equals this marker: 1 with
      // fixedMarker, otherwise the low byte of Tile.marker.
      if (!fixedMarker) {
         marker = (byte)(Tile.marker & 255);
      } else {
         marker = 1;
      }

      // Because flag bit 4 must be set here, a fill always begins on a tile that is allowed to
      // expand.
      if (~ErosionFilter.tileData[ObjectHolder.resetCount3][startX][startY] == ~marker) {
         return false;
      } else if ((4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][startX][startY]) == 0) {
         return false;
      } else {
         // head and tail index a ring of 4096 entries, masked with 4095. The start entry stores
         // only x and y, so its shape keys are all zero.
         int tail = 0;
         RippleEffect.cosTable[tail] = startX;
         int head = 0;
         AdState.levelBits[tail++] = startY;

         // Each tile is marked when it is queued, both here and for every neighbour below, so no
         // tile enters the queue twice for the same marker.
         ErosionFilter.tileData[ObjectHolder.resetCount3][startX][startY] = marker;

         // queue entries pack x with two shape keys in the upper bytes, and y with a third
         while(~head != ~tail) {
            // x is the low 16 bits of cosTable, and shape and altShape are its next two bytes. y
            // is the low 16 bits of levelBits, and extraShape is bits 16 to 23.
            int x = '\uffff' & RippleEffect.cosTable[head];
            int shape = 255 & RippleEffect.cosTable[head] >> 16;
            int altShape = RippleEffect.cosTable[head] >> 24 & 255;
            int y = AdState.levelBits[head] & '\uffff';
            int extraShape = (AdState.levelBits[head] & 16735654) >> 16;
            // Wraps the read position, e.g. 4095 + 1 becomes 0.
            head = 1 + head & 4095;
            boolean open = false;
            // open means flag bit 4 is clear. Open tiles are still marked on the levels above, but
            // they never queue neighbours, so they form the border of the fill.
            if (~(CollisionMap.tileFlags[ObjectHolder.resetCount3][x][y] & 4) == -1) {
               open = true;
            }

            boolean changed = false;
            if (tiles != null) {
               // Visits each level from the one above the current plane up to 3 (~level >= -4
               // means level <= 3). Levels are skipped when they have no tile array or when the
               // tile has flag bit 8 set.
               levelLoop:
               for(int level = ObjectHolder.resetCount3 + 1; ~level >= -4; ++level) {
                  if (tiles[level] != null && (CollisionMap.tileFlags[level][x][y] & 8) == 0) {
                     int key;
                     int value;
                     // On an open tile, a level is skipped when the palette or pixelData tileFlag
                     // equals the slot key of a shape key. shape is always tested; altShape and
                     // extraShape are tested only when non-zero.
                     if (open && tiles[level][x][y] != null) {
                        if (tiles[level][x][y].palette != null) {
                           key = ModelLoader.getEquipSlot(-125, shape);
                           if (~tiles[level][x][y].palette.tileFlag == ~key || tiles[level][x][y].pixelData != null && key == tiles[level][x][y].pixelData.tileFlag) {
                              continue;
                           }

                           if (~altShape != -1) {
                              key = ModelLoader.getEquipSlot(-124, altShape);
                              if (tiles[level][x][y].palette.tileFlag == key || tiles[level][x][y].pixelData != null && ~key == ~tiles[level][x][y].pixelData.tileFlag) {
                                 continue;
                              }
                           }

                           if (extraShape != 0) {
                              key = ModelLoader.getEquipSlot(-125, extraShape);
                              if (tiles[level][x][y].palette.tileFlag == key || tiles[level][x][y].pixelData != null && ~tiles[level][x][y].pixelData.tileFlag == ~key) {
                                 continue;
                              }
                           }
                        }

                        TextureBuilder tile = tiles[level][x][y];
                        // Slot owners are compared by key = length | offset << 6, with a length of
                        // 21 counted as 19. For example, length 21 with offset 2 gives 19 | 128 =
                        // 147. A match skips the whole level.
                        if (tile.links != null) {
                           for(LinkNode link = tile.links; link != null; link = link.previous) {
                              SceneEntity4 owner = link.owner;
                              if (owner instanceof Slot) {
                                 Slot locatable = (Slot)owner;
                                 value = locatable.getLength(-118);
                                 int offset = locatable.getOffset(23796);
                                 if (~value == -22) {
                                    value = 19;
                                 }

                                 key = value | offset << 6;
                                 if (~key == ~shape || altShape != 0 && altShape == key || ~extraShape != -1 && ~key == ~extraShape) {
                                    continue levelLoop;
                                 }
                              }
                           }
                        }
                     }

                     // Every owner spanning more than one tile has its whole rectangle, tileX to
                     // boundsMaxX by tileY to boundsMaxY, marked on this level, whether or not the
                     // tile is open.
                     TextureBuilder stackedTile = tiles[level][x][y];
                     if (stackedTile != null && stackedTile.links != null) {
                        for(LinkNode link = stackedTile.links; link != null; link = link.previous) {
                           SceneEntity4 rect = link.owner;
                           if (rect.boundsMaxX != rect.tileX || rect.tileY != rect.boundsMaxY) {
                              for(value = rect.tileX; ~value >= ~rect.boundsMaxX; ++value) {
                                 for(int tileY = rect.tileY; ~tileY >= ~rect.boundsMaxY; ++tileY) {
                                    ErosionFilter.tileData[level][value][tileY] = marker;
                                 }
                              }
                           }
                        }
                     }

                     ErosionFilter.tileData[level][x][y] = marker;
                     changed = true;
                  }
               }
            }

            if (changed) {
               // Keeps the largest heightAt value among changed tiles, read from entry resetCount3
               // + 1.
               int cost = EntityArray.entries[ObjectHolder.resetCount3 + 1].heightAt(y, x, (byte)-118);
               if (~ObjectDefinition3.scratchPair[slot] > ~cost) {
                  ObjectDefinition3.scratchPair[slot] = cost;
               }

               // Tiles become world units by shifting left 9, so 512 units per tile; e.g. x 3
               // gives 1536. SpriteStateHolder.scratchPair and ResourceLoader.indexBuffer hold the
               // minimum X and Y, and PaletteBuilder.tableBuffer and TileMap.scratch hold the
               // maximum.
               int worldX = x << 9;
               int worldY = y << 9;
               if (SpriteStateHolder.scratchPair[slot] <= worldX) {
                  if (~PaletteBuilder.tableBuffer[slot] > ~worldX) {
                     PaletteBuilder.tableBuffer[slot] = worldX;
                  }
               } else {
                  SpriteStateHolder.scratchPair[slot] = worldX;
               }

               if (worldY < ResourceLoader.indexBuffer[slot]) {
                  ResourceLoader.indexBuffer[slot] = worldY;
               } else if (~worldY < ~TileMap.scratch[slot]) {
                  TileMap.scratch[slot] = worldY;
               }
            }

            // Only tiles with flag bit 4 set expand. West and east neighbours need only be
            // unmarked and inside the grid. The rows y + 1 (below RenderConfig2.sizeY) and y - 1
            // (from 0) are tested at x - 1, x and x + 1.
            if (!open) {
               // ~x <= -2 means x >= 1, so a west neighbour exists.
               if (~x <= -2 && marker != ErosionFilter.tileData[ObjectHolder.resetCount3][-1 + x][y]) {
                  RippleEffect.cosTable[tail] = BitMath.or(-754974720, BitMath.or(1179648, -1 + x));
                  AdState.levelBits[tail] = BitMath.or(1245184, y);
                  ErosionFilter.tileData[ObjectHolder.resetCount3][x - 1][y] = marker;
                  tail = tail + 1 & 4095;
               }

               y = 1 + y;
               if (y < RenderConfig2.sizeY) {
                  // A diagonal is queued only when both tiles beside it, here (x, y + 1) and (x -
                  // 1, y), have flag bit 4 clear. The same rule guards the other three diagonals.
                  if (~(x - 1) <= -1 && ~marker != ~ErosionFilter.tileData[ObjectHolder.resetCount3][-1 + x][y] && ~(CollisionMap.tileFlags[ObjectHolder.resetCount3][x][y] & 4) == -1 && ~(CollisionMap.tileFlags[ObjectHolder.resetCount3][-1 + x][-1 + y] & 4) == -1) {
                     RippleEffect.cosTable[tail] = BitMath.or(BitMath.or(-1 + x, 1179648), 1375731712);
                     AdState.levelBits[tail] = BitMath.or(y, 1245184);
                     tail = 1 + tail & 4095;
                     ErosionFilter.tileData[ObjectHolder.resetCount3][x - 1][y] = marker;
                  }

                  if (marker != ErosionFilter.tileData[ObjectHolder.resetCount3][x][y]) {
                     RippleEffect.cosTable[tail] = BitMath.or(318767104, BitMath.or(5373952, x));
                     AdState.levelBits[tail] = BitMath.or(y, 5439488);
                     ErosionFilter.tileData[ObjectHolder.resetCount3][x][y] = marker;
                     tail = tail + 1 & 4095;
                  }

                  if (ModelBuffer.offsetX > 1 + x && marker != ErosionFilter.tileData[ObjectHolder.resetCount3][1 + x][y] && ~(4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][x][y]) == -1 && (4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][1 + x][y - 1]) == 0) {
                     RippleEffect.cosTable[tail] = BitMath.or(-1845493760, BitMath.or(5373952, x + 1));
                     AdState.levelBits[tail] = BitMath.or(5439488, y);
                     ErosionFilter.tileData[ObjectHolder.resetCount3][1 + x][y] = marker;
                     tail = 1 + tail & 4095;
                  }
               }

               // Returns y to the tile's own row for the east test, before stepping to the row
               // below.
               y = y + -1;

               if (x - -1 < ModelBuffer.offsetX && ErosionFilter.tileData[ObjectHolder.resetCount3][1 + x][y] != marker) {
                  RippleEffect.cosTable[tail] = BitMath.or(BitMath.or(146 << 16, 1 + x), 1392508928);
                  AdState.levelBits[tail] = BitMath.or(147 << 16, y);
                  ErosionFilter.tileData[ObjectHolder.resetCount3][x + 1][y] = marker;
                  tail = 1 + tail & 4095;
               }

               y = y + -1;
               if (y >= 0) {
                  if (x - 1 >= 0 && ~ErosionFilter.tileData[ObjectHolder.resetCount3][-1 + x][y] != ~marker && ~(4 & CollisionMap.tileFlags[ObjectHolder.resetCount3][x][y]) == -1 && (CollisionMap.tileFlags[ObjectHolder.resetCount3][x - 1][1 + y] & 4) == 0) {
                     RippleEffect.cosTable[tail] = BitMath.or(BitMath.or(210 << 16, -1 + x), 301989888);
                     AdState.levelBits[tail] = BitMath.or(y, 13828096);
                     tail = 1 + tail & 4095;
                     ErosionFilter.tileData[ObjectHolder.resetCount3][x - 1][y] = marker;
                  }

                  if (~ErosionFilter.tileData[ObjectHolder.resetCount3][x][y] != ~marker) {
                     RippleEffect.cosTable[tail] = BitMath.or(-1828716544, BitMath.or(210 << 16, x));
                     AdState.levelBits[tail] = BitMath.or(211 << 16, y);
                     ErosionFilter.tileData[ObjectHolder.resetCount3][x][y] = marker;
                     tail = 1 + tail & 4095;
                  }

                  if (x + 1 < ModelBuffer.offsetX && ~ErosionFilter.tileData[ObjectHolder.resetCount3][1 + x][y] != ~marker && (CollisionMap.tileFlags[ObjectHolder.resetCount3][x][y] & 4) == 0 && (CollisionMap.tileFlags[ObjectHolder.resetCount3][x - -1][y + 1] & 4) == 0) {
                     RippleEffect.cosTable[tail] = BitMath.or(BitMath.or(x + 1, 146 << 16), -771751936);
                     AdState.levelBits[tail] = BitMath.or(y, 9633792);
                     ErosionFilter.tileData[ObjectHolder.resetCount3][1 + x][y] = marker;
                     tail = tail + 1 & 4095;
                  }
               }
            }
         }

         // Skipped while the height value equals -1000000 (~v != 999999 tests this). Otherwise the
         // height gains 40 and each bound is pushed out by one 512-unit tile, e.g. a minimum X of
         // 1536 becomes 1024 and a maximum of 2048 becomes 2560.
         if (~ObjectDefinition3.scratchPair[slot] != 999999) {
            ObjectDefinition3.scratchPair[slot] += 40;
            SpriteStateHolder.scratchPair[slot] -= 512;
            PaletteBuilder.tableBuffer[slot] += 512;
            TileMap.scratch[slot] += 512;
            ResourceLoader.indexBuffer[slot] -= 512;
         }

         return true;
      }
   }

   /**
    * The layout is forced when mode is 3, when the applet state is 3, or when
    * CacheUtil.streamBuffer is not ready. Otherwise the caller's forceLayout is passed through
    * unchanged.
    */
   static final void prepareScene(int appletId, int mode, int width, boolean forceLayout, int height) {
      ResourceStore.processUpdate(-4);
      ++renderCount;
      LineRasterizer.lastTime = 0L;
      int state = AppletToneSynth.getAppletState(appletId);
      if (~mode == -4 || state == 3) {
         forceLayout = true;
      }

      if (!CacheUtil.streamBuffer.isReady()) {
         forceLayout = true;
      }

      GameBootstrap.layoutCanvas(state, height, mode, 81, width, forceLayout);
   }

   /**
    * Writes into Texture1D.lookupTable, indexed [y][x], by Bresenham stepping; note the argument
    * order startX, endX, colour, check, endY, startY. Vertical lines go to PanelTypeK.drawPoint
    * and horizontal ones to LineRasterizer.drawHorizontalLine. A zero-length line draws nothing.
    */
   static final void drawLine(int startX, int endX, int colour, byte check, int endY, int startY) {
      ++drawCount;
      int deltaY = -startY + endY;
      int deltaX = -startX + endX;
      int cursor = 0;
      if (deltaX == 0) {
         if (~deltaY != -1) {
            PanelTypeK.drawPoint(endY, startY, colour, startX, 1);
         }
      } else {
         if (deltaY == 0) {
            LineRasterizer.drawHorizontalLine(startY, endX, 0, colour, startX);
            return;
         }

         if (~deltaX > -1) {
            deltaX = -deltaX;
         }

         if (deltaY < 0) {
            deltaY = -deltaY;
         }

         // Steep lines (|dy| > |dx|) swap x and y so that the loop steps one pixel along the
         // longer axis each time.
         int steep = deltaY > deltaX ? 1 : 0;
         if (steep != 0) {
            int savedStartX = startX;
            int savedEndX = endX;
            startX = startY;
            startY = savedStartX;
            endX = endY;
            endY = savedEndX;
         }

         // Sloped lines are rasterised only when check is 126 or more; below that they draw
         // nothing.
         if (check >= 126) {
            // Swaps endpoints so iteration runs upward from the smaller coordinate.
            if (~startX < ~endX) {
               cursor = startX;
               startX = endX;
               endX = cursor;
               cursor = startY;
               startY = endY;
               endY = cursor;
            }

            cursor = startY;
            int spanX = endX + -startX;
            int spanY = endY - startY;
            // error starts at minus half the long span. From (0,0) to (4,2): spanX is 4, spanY is
            // 2 and error is -2. The cursor steps after positions 1 and 3, giving (0,0), (1,0),
            // (2,1), (3,1) and (4,2).
            int error = -(spanX >> 1);
            int step = endY > startY ? 1 : -1;
            if (spanY < 0) {
               spanY = -spanY;
            }

            // In the steep case position runs along the original y and cursor along the original
            // x, so both loops write table[y][x].
            if (steep != 0) {
               for(int position = startX; endX >= position; ++position) {
                  Texture1D.lookupTable[position][cursor] = colour;
                  error += spanY;
                  if (error > 0) {
                     error -= spanX;
                     cursor += step;
                  }
               }
            } else {
               for(int position = startX; position <= endX; ++position) {
                  Texture1D.lookupTable[cursor][position] = colour;
                  error += spanY;
                  if (error > 0) {
                     error -= spanX;
                     cursor += step;
                  }
               }
            }
         }

      }
   }

   /**
    * smoothShading starts true, so normals are remapped unless opcode 1 reads a byte other than 1.
    */
   public NormalMapper() {
      super(1, false);
      this.smoothShading = true;
   }

   /**
    * A row is computed only when colorRowCache reports a miss; otherwise the cached slot is
    * returned unchanged. dy comes from the rows below and above, and dx from the neighbouring
    * columns. Both are multiplied by strength, which is 4096 fixed point.
    */
   @Override
   final int[][] computeBlock(int row, boolean returnOutput) {
      ++normalCount;
      int[][] output = this.colorRowCache.getImageSlot(row, 3168);
      if (this.colorRowCache.missed) {
         // Neighbour rows and columns are ANDed with PixelBuffer3.loadState and
         // TextureMetrics.maxX rather than used raw, so row or column -1 is never indexed
         // directly.
         int[] above = this.getMonochromeInput(-1 + row & PixelBuffer3.loadState, 0, 0);
         int[] current = this.getMonochromeInput(row, 0, 0);
         int[] below = this.getMonochromeInput(1 + row & PixelBuffer3.loadState, 0, 0);
         int[] channel0 = output[0];
         int[] channel1 = output[1];
         int[] channel2 = output[2];

         for(int column = 0; ~column > ~ViewSettings.count; ++column) {
            int dy = (below[column] - above[column]) * this.strength;
            int dyScaled = dy >> 12;
            int dx = this.strength * (-current[-1 + column & TextureMetrics.maxX] + current[TextureMetrics.maxX & column - -1]);
            int dxScaled = dx >> 12;
            // length is the magnitude of (dx, dy, 1) in 4096 fixed point. On flat input dx and dy
            // are 0, so length is 4096, nz is 16777216 / 4096 = 4096, and nx and ny are 0.
            int length = (int)(Math.sqrt((4096 + (dyScaled * dyScaled >> 12) + (dxScaled * dxScaled >> 12)) / 4096.0F) * 4096.0D);
            int nz;
            int nx;
            int ny;
            // Guards the three divisions below against a zero length.
            if (length == 0) {
               nz = 0;
               ny = 0;
               nx = 0;
            } else {
               nz = 16777216 / length;
               ny = dy / length;
               nx = dx / length;
            }

            // Halves each component and adds 2048, mapping -4096..4096 onto 0..4096; the flat
            // normal becomes (2048, 2048, 4096).
            if (this.smoothShading) {
               nx = 2048 + (nx >> 1);
               nz = 2048 + (nz >> 1);
               ny = 2048 + (ny >> 1);
            }

            channel0[column] = nx;
            channel1[column] = ny;
            channel2[column] = nz;
         }
      }

      // With returnOutput false the row is still filled into the cache, but null is returned.
      if (!returnOutput) {
         return null;
      } else {
         return output;
      }
   }

   /**
    * Opcode 0 reads a short into strength, and opcode 1 reads a byte and sets smoothShading when
    * it is 1. Other opcodes read nothing, and with skip set nothing is read at all.
    */
   @Override
   final void readSettings(boolean skip, ByteBuffer buffer, int opcode) {
      if (!skip) {
         ++lineCount;
         int code = opcode;
         if (~code != -1) {
            if (~code == -2) {
               this.smoothShading = buffer.readByte() == 1;
            }
         } else {
            this.strength = buffer.readShort();
         }

      }
   }
}
