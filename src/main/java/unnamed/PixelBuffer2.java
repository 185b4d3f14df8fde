/*
 * Holds a byte pixel array and draws into it. fillTriangle scan-fills triangles row by row through
 * SceneLinkReader.fillBytes, using rowStride from setClip to move between rows; clearPixels zeroes
 * the array, and hasCapacity checks a size against it. The class also carries two static helpers
 * that do not touch the buffer: formatTime builds a day/month/year hour:minute string from a
 * calendar, and processMenuAction turns a menu choice on a looked-up entry into a queued event and
 * an outgoing packet. Static counters record how often methods run.
 */
package unnamed;

import java.util.Calendar;

public class PixelBuffer2 extends LightData {
   protected int offsetX;
   protected int rowStride;
   protected byte[] pixels;
   protected int originY;
   protected int width;
   static int fitCount;
   static int lookupCount;
   static int clearPixelCount;
   static int clipCount;
   static ArchiveGroup archive;
   static int drawCount;
   static int timeCount;
   public static void clearArchive(int logId) {
      archive = null;
   }

   static final String formatTime(boolean offset, int time, long tick, int useTicks) {
      timeCount++;
      Calendar cal;
      // offset true selects the local calendar and false the UTC one, after tick is passed to the
      // matching update call.
      if(offset) {
         TimerState.updateTime(-1, tick);
         cal = AsyncLoader.localCalendar;
      } else {
         ObjectDefinition2.updateTimestamp(6, tick);
         cal = AsyncLoader.utcCalendar;
      }

      // Calendar field numbers: 5 is day of month, 2 is month (zero-based, hence the + 1), 1 is
      // year, 11 is hour of day, and 12 is minute.
      int dayDigit1 = cal.get(5);
      int mDigit1 = 1 + cal.get(2);
      int yDigit1 = cal.get(1);
      int hDigit1 = cal.get(11);
      int mDigit2 = cal.get(12);
      // Starting with Integer.toString makes the whole expression string concatenation, so the
      // tens and units digits are appended rather than added. Each field prints as two digits and
      // the year as its last two; for example, day 5, month field 2, hour 9 and minute 7 give
      // 05/03/.. 09:07.
      return Integer.toString(dayDigit1 / 10) + dayDigit1 % 10 + "/" + (mDigit1 / 10) + mDigit1 % 10 + "/" + yDigit1 % 100 / 10 + yDigit1 % 10 + " " + (hDigit1 / 10) + hDigit1 % 10 + ":" + (mDigit2 / 10) + mDigit2 % 10;
   }

   /**
    * Queues an ActionEvent2 when the model has menu options, to run its onOp listener. Separately,
    * under layout 11 and a passing check, it sends one packet for options 1 to 10; any other
    * option value sends nothing.
    */
   static final void processMenuAction(int mode, int idHash, int x, String caption, int optionIndex) {
      lookupCount++;
      // Nothing happens when no entry is found for x and idHash.
      ItemTable model = PathNode.findLocEntry(-101, x, idHash);
      if(model != null) {
         // The event is queued whenever the entry has menu options, independent of the packet step
         // below.
         if(model.menuOptions != null) {
            ActionEvent2 evt = new ActionEvent2();
            evt.actions = model.menuOptions;
            evt.callback = model.onOp;
            evt.index = optionIndex;
            evt.text = caption;
            evt.source = model;
            EventQueue.enqueue(evt);
         }

         // Option n passes n - 1 to isBitShifted; both tests must pass before any packet is built.
         if(Config.currentState == 11 && client.getFlagHolder(model).isBitShifted((byte) -98, optionIndex - 1)) {
            // Every branch follows one pattern: bump a counter, build a packet on the request
            // queue's buffer from that option's own opcode source, fill it with configureSprite
            // from idHash, locationId and x, then enqueue it. Options 3, 7 and 9 enqueue with 126,
            // and the rest with 127.
            if(optionIndex == 1) {
               AppletToneSynth.lineCount++;
               PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, BuildPanel.infoCache, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -15, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            // The ifs are not chained, but optionIndex can equal at most one of them, so at most
            // one packet is sent per call.
            PoolableNode packet;
            if(optionIndex == 2) {
               ClickStats.count++;
               packet = PacketBuffer.buildOutgoingPacket(-386, TileRenderer2.tilePool, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -127, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            if(optionIndex == 3) {
               ShopLoader.sessionCount++;
               packet = PacketBuffer.buildOutgoingPacket(-386, ViewNode.layout, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, 9, packet, x);
               Viewport.requestQueue.enqueue(126, packet);
            }

            if(optionIndex == 4) {
               ActorStats.count++;
               packet = PacketBuffer.buildOutgoingPacket(-386, HoverStats.counter, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -127, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            if(optionIndex == 5) {
               SceneUtil.tickCount++;
               packet = PacketBuffer.buildOutgoingPacket(-386, MapRenderer2.cacheTable, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -126, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            if(optionIndex == 6) {
               RankCompare.count++;
               packet = PacketBuffer.buildOutgoingPacket(-386, SpriteRenderer.vertexBuffer, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, 97, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            if(optionIndex == 7) {
               RenderSurface.drawCount++;
               packet = PacketBuffer.buildOutgoingPacket(-386, OggStreamReader.tableCache, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -127, packet, x);
               Viewport.requestQueue.enqueue(126, packet);
            }

            if(optionIndex == 8) {
               Panel.ticks++;
               packet = PacketBuffer.buildOutgoingPacket(-386, StringList.buffer, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -127, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }

            if(optionIndex == 9) {
               SessionState.flushCalls++;
               packet = PacketBuffer.buildOutgoingPacket(-386, ItemSlot.bufferPool, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -128, packet, x);
               Viewport.requestQueue.enqueue(126, packet);
            }

            if(optionIndex == 10) {
               ActionStats.count++;
               packet = PacketBuffer.buildOutgoingPacket(-386, ItemType.typeCode, Viewport.requestQueue.buffer);
               SceneLocation5.configureSprite(idHash, model.locationId, -128, packet, x);
               Viewport.requestQueue.enqueue(127, packet);
            }
         }

      }
   }

   final boolean hasCapacity(int pixelCount, boolean width, int height) {
      if(width) {
         this.clearPixels((byte) 76);
      }
      fitCount++;
      // True when height * pixelCount fits in the array; for example, a 100-byte array fits 10 by
      // 10 but not 10 by 11.
      return height * pixelCount > this.pixels.length?false:true;
   }

   final void setClip(int y, int x, int w, int h, int widthScale) {
      // Values below 70 change nothing. For example, setClip(10, 50, 640, 480, 70) sets width 480,
      // offsetX 40, rowStride 160 and originY 10.
      if(widthScale >= 70) {
         this.width = h;
         this.offsetX = x - y;
         clipCount++;
         this.rowStride = w - h;
         this.originY = y;
      }
   }

   final void clearPixels(byte b) {
      // Any argument other than 0 leaves the array untouched.
      if(b == 0) {
         clearPixelCount++;
         int index = -1;
         int limit = -8 + this.pixels.length;

         // Unrolled by eight: ~limit < ~index is index < limit, and since index < length - 8 when
         // a pass starts, its eight writes reach at most the last element.
         while(~limit < ~index) {
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
            this.pixels[++index] = 0;
         }

         // Clears the remainder one byte at a time. For example, length 20 clears 0 to 15 in two
         // unrolled passes and 16 to 19 here; an array shorter than 8 is cleared entirely here.
         while(~(-1 + this.pixels.length) < ~index) {
            this.pixels[++index] = 0;
         }

      }
   }

   /**
    * width and height only size the array. The width and rowStride fields stay 0 until setClip
    * runs with widthScale 70 or more, and fillTriangle needs rowStride to step between rows.
    */
   PixelBuffer2(LoadContext cArray, int width, int height) {
      this.pixels = new byte[width * height];
   }

   // Scan-converts a triangle into the byte buffer, stepping the edges in 16.16 fixed point row by row.
   final void fillTriangle(int x0, int x1, int x2, int alpha, int y0, int y1, int y2) {
      drawCount++;
      // Each y pairs with a different x: the point on row y0 has x1, y1 has x2, and y2 has x0, as
      // the slopes and starting edges show. slopeA runs between the y1 and y0 points, slopeB
      // between y0 and y2, and slopeC between y2 and y1, each as x change per row in 16.16. For
      // example, x1 10, x2 30, y0 0, y1 20 gives (-20 << 16) / -20 = 65536, one pixel per row.
      int slopeA = 0;
      // A slope is left at 0 when its two rows are equal, which avoids division by zero; such an
      // edge spans no rows.
      if(y1 != y0) {
         slopeA = (x1 - x2 << 16) / (y0 - y1);
      }

      int slopeB = 0;
      if(~y0 != ~y2) {
         slopeB = (-x1 + x0 << 16) / (y2 - y0);
      }

      int slopeC = 0;
      // All drawing sits inside this test, so with alpha above -83 only slopeA and slopeB are
      // computed and nothing is filled.
      if(alpha <= -83) {
         if(~y2 != ~y1) {
            slopeC = (-x0 + x2 << 16) / (y1 - y2);
         }

         int edgeA;
         int edgeB;
         int edgeC;
         int lowerRows;
         int upperRows;
         int offset;
         // ~a < ~b is a > b, so this asks whether y1 is greater than y0 or y2, that is, whether y1
         // is not the smallest row. The six branches below each handle one ordering of the three
         // rows.
         if(~y1 < ~y0 || y1 > y2) {
            if(y2 >= y0) {
               // Here y0 <= y2 < y1: the top is the y0 point, the middle the y2 point and the
               // bottom the y1 point. edgeA follows slopeB to the middle and edgeB follows the
               // long slopeA to the bottom.
               if(~y1 < ~y2) {
                  edgeB = edgeA = x1 << 16;
                  // Clips rows above 0 by advancing each top edge -y0 rows. For example, y0 -4
                  // with slopeB 2 << 16 adds 8 << 16 to edgeA, and drawing then starts at row 0.
                  if(y0 < 0) {
                     edgeA -= slopeB * y0;
                     edgeB -= y0 * slopeA;
                     y0 = 0;
                  }

                  edgeC = x0 << 16;
                  // ~y2 > -1 means y2 < 0, and the middle edge is advanced the same way. If both
                  // rows are clipped, upperRows becomes 0 and edgeC already sits at row 0.
                  if(~y2 > -1) {
                     edgeC -= y2 * slopeC;
                     y2 = 0;
                  }

                  // Compares the slopes leaving the top to choose which edge goes in fillBytes'
                  // first coordinate argument and which in its fifth. When the top and middle
                  // share a row the upper part is empty, so the lower edges slopeC and slopeA are
                  // compared instead.
                  if(~y2 != ~y0 && slopeA < slopeB || y2 == y0 && slopeC < slopeA) {
                     // lowerRows counts middle to bottom and upperRows top to middle; offset is
                     // the start index of the top row.
                     lowerRows = y1 - y2;
                     upperRows = y2 - y0;
                     offset = this.rowStride * y0;

                     // One fillBytes call per row, after which every active edge steps by its
                     // slope and offset advances one row.
                     while(--upperRows >= 0) {
                        SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 125);
                        edgeB += slopeA;
                        edgeA += slopeB;
                        offset += this.rowStride;
                     }

                     // ~n > -1 means n < 0, so like while(--n >= 0) this runs exactly the starting
                     // count, for example 3 rows for lowerRows 3; a count of 0 or less draws
                     // nothing.
                     while(true) {
                        --lowerRows;
                        if(~lowerRows > -1) {
                           return;
                        }

                        // In the lower part, edgeC (the middle-to-bottom edge) replaces edgeA,
                        // while edgeB continues along the long edge.
                        SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 108);
                        edgeB += slopeA;
                        edgeC += slopeC;
                        offset += this.rowStride;
                     }
                  }

                  // Same row counts as the branch above, but with the two edge arguments swapped.
                  lowerRows = y1 - y2;
                  upperRows = y2 - y0;
                  offset = this.rowStride * y0;

                  while(true) {
                     --upperRows;
                     if(~upperRows > -1) {
                        break;
                     }

                     SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 98);
                     edgeA += slopeB;
                     offset += this.rowStride;
                     edgeB += slopeA;
                  }

                  while(true) {
                     --lowerRows;
                     if(~lowerRows > -1) {
                        return;
                     }

                     SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 114);
                     edgeC += slopeC;
                     edgeB += slopeA;
                     offset += this.rowStride;
                  }
               }

               // Here y0 < y1 <= y2: top y0 (x1), middle y1 (x2), bottom y2 (x0). edgeA follows
               // the long slopeB, edgeB follows slopeA to the middle, and edgeC starts on x2 along
               // slopeC.
               edgeB = edgeA = x1 << 16;
               edgeC = x2 << 16;
               if(y0 < 0) {
                  edgeA -= slopeB * y0;
                  edgeB -= y0 * slopeA;
                  y0 = 0;
               }

               if(y1 < 0) {
                  edgeC -= y1 * slopeC;
                  y1 = 0;
               }

               // ~a > ~b is a < b. Before clipping, y0 < y1 in this case, so only the upper edges'
               // slopes decide the argument order.
               if(~slopeA > ~slopeB) {
                  lowerRows = y2 - y1;
                  upperRows = y1 - y0;
                  offset = this.rowStride * y0;

                  while(--upperRows >= 0) {
                     SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 96);
                     offset += this.rowStride;
                     edgeB += slopeA;
                     edgeA += slopeB;
                  }

                  while(true) {
                     --lowerRows;
                     if(~lowerRows > -1) {
                        return;
                     }

                     // The long edgeA continues, and edgeC replaces the finished upper edge.
                     SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 125);
                     edgeA += slopeB;
                     offset += this.rowStride;
                     edgeC += slopeC;
                  }
               }

               lowerRows = y2 - y1;
               upperRows = y1 - y0;
               offset = y0 * this.rowStride;

               while(--upperRows >= 0) {
                  SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 102);
                  edgeB += slopeA;
                  edgeA += slopeB;
                  offset += this.rowStride;
               }

               while(true) {
                  --lowerRows;
                  if(~lowerRows > -1) {
                     return;
                  }

                  SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 106);
                  edgeA += slopeB;
                  edgeC += slopeC;
                  offset += this.rowStride;
               }
            }

            // From here y2 < y0 and y1 is not the smallest row, so y2 is the top. With y0 > y1:
            // top y2 (x0), middle y1 (x2), bottom y0 (x1); edgeA follows slopeC, edgeB the long
            // slopeB, and edgeC slopeA from the middle.
            if(y0 > y1) {
               edgeB = edgeA = x0 << 16;
               edgeC = x2 << 16;
               if(~y2 > -1) {
                  edgeA -= slopeC * y2;
                  edgeB -= slopeB * y2;
                  y2 = 0;
               }

               if(y1 < 0) {
                  edgeC -= y1 * slopeA;
                  y1 = 0;
               }

               // ~slopeC < ~slopeB is slopeC > slopeB.
               if(~slopeC < ~slopeB) {
                  lowerRows = y0 - y1;
                  upperRows = y1 - y2;
                  offset = this.rowStride * y2;

                  while(true) {
                     --upperRows;
                     if(~upperRows > -1) {
                        break;
                     }

                     SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 108);
                     edgeB += slopeB;
                     edgeA += slopeC;
                     offset += this.rowStride;
                  }

                  while(--lowerRows >= 0) {
                     SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 113);
                     offset += this.rowStride;
                     edgeC += slopeA;
                     edgeB += slopeB;
                  }

                  return;
               }

               lowerRows = y0 - y1;
               upperRows = y1 - y2;
               offset = y2 * this.rowStride;

               while(--upperRows >= 0) {
                  SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 124);
                  offset += this.rowStride;
                  edgeB += slopeB;
                  edgeA += slopeC;
               }

               while(true) {
                  --lowerRows;
                  if(~lowerRows > -1) {
                     return;
                  }

                  SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 122);
                  edgeC += slopeA;
                  edgeB += slopeB;
                  offset += this.rowStride;
               }
            }

            // The remaining case is y2 < y0 <= y1: top y2 (x0), middle y0 (x1), bottom y1 (x2).
            // edgeB follows slopeB to the middle, edgeA the long slopeC, and edgeC slopeA.
            edgeB = edgeA = x0 << 16;
            edgeC = x1 << 16;
            if(~y2 > -1) {
               edgeB -= slopeB * y2;
               edgeA -= y2 * slopeC;
               y2 = 0;
            }

            if(~y0 > -1) {
               edgeC -= y0 * slopeA;
               y0 = 0;
            }

            // ~slopeC >= ~slopeB is slopeC <= slopeB, so equal slopes take this branch.
            if(~slopeC >= ~slopeB) {
               lowerRows = y1 - y0;
               upperRows = y0 - y2;
               offset = this.rowStride * y2;

               while(true) {
                  --upperRows;
                  if(~upperRows > -1) {
                     break;
                  }

                  SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 97);
                  edgeA += slopeC;
                  edgeB += slopeB;
                  offset += this.rowStride;
               }

               while(--lowerRows >= 0) {
                  SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 109);
                  edgeC += slopeA;
                  offset += this.rowStride;
                  edgeA += slopeC;
               }

               return;
            }

            lowerRows = y1 - y0;
            upperRows = y0 - y2;
            offset = this.rowStride * y2;

            while(true) {
               --upperRows;
               if(~upperRows > -1) {
                  break;
               }

               SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 118);
               offset += this.rowStride;
               edgeB += slopeB;
               edgeA += slopeC;
            }

            while(--lowerRows >= 0) {
               SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 104);
               offset += this.rowStride;
               edgeA += slopeC;
               edgeC += slopeA;
            }

            return;
         }

         // y1 is the smallest row here. With y0 >= y2: top y1 (x2), middle y2 (x0), bottom y0
         // (x1); edgeA follows the long slopeA, edgeB slopeC, and edgeC slopeB.
         if(y0 >= y2) {
            edgeB = edgeA = x2 << 16;
            if(~y1 > -1) {
               edgeA -= slopeA * y1;
               edgeB -= slopeC * y1;
               y1 = 0;
            }

            edgeC = x0 << 16;
            if(~y2 > -1) {
               edgeC -= y2 * slopeB;
               y2 = 0;
            }

            // ~y1 != ~y2 is y1 != y2. A flat top (y1 == y2) compares the lower edges slopeB and
            // slopeA instead.
            if(~y1 != ~y2 && slopeA > slopeC || ~y1 == ~y2 && slopeB > slopeA) {
               lowerRows = y0 - y2;
               upperRows = y2 - y1;
               offset = y1 * this.rowStride;

               while(--upperRows >= 0) {
                  SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 94);
                  edgeB += slopeC;
                  edgeA += slopeA;
                  offset += this.rowStride;
               }

               while(true) {
                  --lowerRows;
                  if(~lowerRows > -1) {
                     return;
                  }

                  SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 99);
                  edgeC += slopeB;
                  offset += this.rowStride;
                  edgeA += slopeA;
               }
            }

            lowerRows = y0 - y2;
            upperRows = y2 - y1;
            offset = this.rowStride * y1;

            while(true) {
               --upperRows;
               if(~upperRows > -1) {
                  break;
               }

               SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 94);
               offset += this.rowStride;
               edgeA += slopeA;
               edgeB += slopeC;
            }

            while(true) {
               --lowerRows;
               if(~lowerRows > -1) {
                  return;
               }

               SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 115);
               edgeC += slopeB;
               edgeA += slopeA;
               offset += this.rowStride;
            }
         }

         // The last case is y1 <= y0 < y2: top y1 (x2), middle y0 (x1), bottom y2 (x0). edgeB
         // follows the long slopeC, edgeA slopeA, and edgeC slopeB.
         edgeB = edgeA = x2 << 16;
         if(y1 < 0) {
            edgeB -= slopeC * y1;
            edgeA -= y1 * slopeA;
            y1 = 0;
         }

         edgeC = x1 << 16;
         if(y0 < 0) {
            edgeC -= y0 * slopeB;
            y0 = 0;
         }

         // ~slopeB > ~slopeC is slopeB < slopeC; the y0 == y1 test handles a flat top as in the
         // other cases.
         if(y0 != y1 && slopeC < slopeA || y0 == y1 && ~slopeB > ~slopeC) {
            lowerRows = y2 - y0;
            upperRows = y0 - y1;
            offset = this.rowStride * y1;

            while(true) {
               --upperRows;
               if(~upperRows > -1) {
                  break;
               }

               SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeA >> 16, (byte) 124);
               offset += this.rowStride;
               edgeB += slopeC;
               edgeA += slopeA;
            }

            while(--lowerRows >= 0) {
               SceneLinkReader.fillBytes(edgeB >> 16, this.pixels, offset, 0, edgeC >> 16, (byte) 125);
               edgeB += slopeC;
               edgeC += slopeB;
               offset += this.rowStride;
            }

            return;
         }

         lowerRows = y2 - y0;
         upperRows = y0 - y1;
         offset = this.rowStride * y1;

         while(--upperRows >= 0) {
            SceneLinkReader.fillBytes(edgeA >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 96);
            edgeA += slopeA;
            offset += this.rowStride;
            edgeB += slopeC;
         }

         while(--lowerRows >= 0) {
            SceneLinkReader.fillBytes(edgeC >> 16, this.pixels, offset, 0, edgeB >> 16, (byte) 113);
            offset += this.rowStride;
            edgeB += slopeC;
            edgeC += slopeB;
         }

      }
   }
}
