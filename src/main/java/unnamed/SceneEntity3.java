/*
 * Provides static routines for the local player's scene interaction, plus a small instance type.
 * findRoute runs a path search from the player's first queued scene position to a destination and
 * stores the route's final step in shared static fields. updateParticles steps every particle
 * system in ParticleSystemList.currentFrame and can print totals. buildMenuOptions turns a pointer
 * position into menu entries for the tile, players, actors, ground items and locations under it,
 * one pass per view. sendRequest and reset work on a cache entry and on the shared pendingRequest
 * field, and instances only keep their constructor arguments, which isReady checks through mode.
 */
package unnamed;

public class SceneEntity3 {

   /**
    * Incremented once per updateParticles call; menuBuilds, resetCount, checkCount and pathCount
    * are likewise bumped once per call of buildMenuOptions, sendRequest, isReady and findRoute.
    */
   static int particleUpdates = 0;
   static int menuBuilds = 0;
   /**
    * Allocated with 2 and 8 slots; reset sets both arrays to null.
    */
   static int[] sceneBufferX = new int[2];
   static int[] sceneBufferY = new int[8];
   static int resetCount = 0;
   /**
    * Set to null by sendRequest whenever its check argument is not -36, and by reset.
    */
   static ArchiveGroup pendingRequest = null;
   static int checkCount = 0;
   static int pathCount = 0;
   protected int flags;
   /**
    * The constructor never assigns sceneGraph, frameCursor, target or sceneTemplate, so these
    * start as null.
    */
   protected TransformableBlock sceneGraph;
   protected Model2 frameCursor;
   protected int groupId;
   protected byte mode;
   protected int originX;
   protected int originY;
   protected VorbisBlock target;
   protected int stride;
   protected int size;
   protected TextureFile sceneTemplate;
   protected Actor callback;

   /**
    * Returns true only when both endpoints lie in bounds and CursorState.encodeAction reports at
    * least one step. The route comes back in PerlinNoise.scratch and MipmapTexture2.pixelBuffer,
    * and only their entries at steps - 1 are read here.
    */
   final static boolean findRoute(int shape, int destY, int rotation, boolean nearest, int destX, int blockMask, int sizeX, int spare, int sizeY) {
      pathCount++;
      int startX = EventUtil.myPlayer.scenePositionXQueue[0];
      int startY = EventUtil.myPlayer.scenePositionYQueue[0];
      // ~v <= -1 means v >= 0: start and destination must both lie inside ViewOffsetsWidth.width
      // by RenderConfig2.sizeY, else no route is tried.
      if(~startX <= -1 && startX < ViewOffsetsWidth.width && ~startY <= -1 && ~RenderConfig2.sizeY < ~startY) {
         // ~a < ~b holds exactly when a > b, so this tests destX < ViewOffsetsWidth.width; with
         // width 104, destX 103 passes and destX 104 fails.
         if(destX >= 0 && ~ViewOffsetsWidth.width < ~destX && ~destY <= -1 && destY < RenderConfig2.sizeY) {
            // Uses the local player's size, and passes the VarbitUpdater.slotArray entry for the
            // player's current plane, so the search depends on which plane the player stands on.
            int steps = CursorState.encodeAction(startX, startY, destX, destY, EventUtil.myPlayer.getSize((byte)107), sizeX, nearest, sizeY, rotation, blockMask, shape, VarbitUpdater.slotArray[EventUtil.myPlayer.plane], PerlinNoise.scratch, MipmapTexture2.pixelBuffer, (byte)-41);
            // A result of zero or less means no route; the two result arrays are then left unread
            // and no shared state changes.
            if(steps < 1) {
               return false;
            } else {
               // The last step of the route becomes the destination.
               ItemContainerLoader.currentId = PerlinNoise.scratch[-1 + steps];
               ClanChatBlock.pendingIndex = MipmapTexture2.pixelBuffer[steps - 1];
               // Runs only after a route was found: the ready flag is cleared and ModelDef.reset
               // is called once the new destination is stored.
               ShapeBase.ready = false;
               ModelDef.reset((byte)97);
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Gets or creates the entry for id through IntNodeCache.getOrCreateCache(3, 5, id), calls
    * expire(0) on it, and then writes the new state.
    */
   final static void sendRequest(int id, int state, byte check) {
      resetCount++;
      TimedEntry entry = IntNodeCache.getOrCreateCache(3, 5, id);
      entry.expire(0);
      // Any check other than -36 clears pendingRequest; reset passes 76, so its call always clears
      // it.
      if(check != -36) {
         pendingRequest = null;
      }

      // state is written last, after expire(0) has already run on the entry.
      entry.state = state;
   }

   /**
    * Resets the per-frame counters, calls update on each system in the current frame list, counts
    * the ones that return true, and every hundredth time value prints a summary when
    * ProgressTracker.initialized is set.
    */
   final static void updateParticles(long time, int emitters, RenderContext context) {
      // Copies the running particle total out before it is zeroed two lines below, so the previous
      // frame's figure survives the reset.
      ObjectNode.lastParticleCount = OrientationRotator.defaultValue;
      ++particleUpdates;
      DrawCommand.emitterCount = emitters;
      // Counts systems whose update returns true; the debug output reports it as "running".
      SceneTile.state = 0;
      OrientationRotator.defaultValue = 0;
      long startTime = RenderHelper.currentTimeAdjusted(false);

      // peekFirst starts the walk and getNext advances it; a null result ends the loop, so an
      // empty list updates nothing.
      for(SpellCaster system = (SpellCaster)ParticleSystemList.currentFrame.peekFirst((byte)-128); system != null; system = (SpellCaster)ParticleSystemList.currentFrame.getNext(109)) {
         if(system.update(context, time)) {
            ++SceneTile.state;
         }
      }

      // ~(time % 100) == -1 means time % 100 == 0: time 300 prints, 301 does not, and -200 also
      // prints because its remainder is 0.
      if(ProgressTracker.initialized && ~(time % 100L) == -1L) {
         System.out.println("Particle system count: " + ParticleSystemList.currentFrame.countNodes(-1) + ", running: " + SceneTile.state);
         // Elapsed time is the current RenderHelper.currentTimeAdjusted value minus the value
         // taken before the loop.
         System.out.println("Emitters: " + DrawCommand.emitterCount + " Particles: " + OrientationRotator.defaultValue + ". Time taken: " + (-startTime + RenderHelper.currentTimeAdjusted(false)) + "ms");
      }
   }

   /**
    * Sets both scene buffers and pendingRequest to null; unless skipRequest is true it also calls
    * sendRequest(-3, 113, 76) between the two buffer resets.
    */
   public static void reset(boolean skipRequest) {
      sceneBufferX = null;
      if(!skipRequest) {
         SceneEntity3.sendRequest(-3, 113, (byte)76);
      }

      sceneBufferY = null;
      pendingRequest = null;
   }

   /**
    * Builds menu entries for what lies under the pointer: first a tile picked by a ray cast, then,
    * per pass, every drawn scene entry whose layer the pointer hits, adding player, actor, ground
    * item and location options.
    */
   final static void buildMenuOptions(int mouseY, int firstPass, int mouseX, RenderContext context) {
      ++menuBuilds;
      // Runs only for non-negative mouse coordinates and a non-zero view size (~w != -1 means w !=
      // 0); otherwise nothing is added and rendering is never enabled.
      if(~mouseX <= -1 && ~mouseY <= -1 && ~ErrorReporter.viewWidth != -1 && Sweep.viewHeight != 0) {
         Canvas2 camera;
         int viewY;
         int viewWidth;
         int viewHeight;
         int viewX;
         int pointerX;
         int pointerY;
         // When StereoMode.disabled is true the viewport and pointer offsets come from the
         // context's current state; otherwise a new state is built from static camera values and
         // installed on the context.
         if(StereoMode.disabled) {
            ComponentModel.applyState(3, false);
            camera = context.getState();
            // The bounds array is read as x, y, width, height at indices 0 to 3.
            int[] bounds = context.Y();
            viewY = bounds[1];
            viewWidth = bounds[2];
            viewHeight = bounds[3];
            viewX = bounds[0];
            pointerX = PlayerActions.getSelectedState(12447, false) + mouseX;
            pointerY = ViewOffsets.getOffset(-1, false) + mouseY;
         } else {
            context.setViewportBounds(ViewportState.viewX, ItemTable.viewY, ErrorReporter.viewWidth, Sweep.viewHeight);
            viewWidth = ErrorReporter.viewWidth;
            viewHeight = Sweep.viewHeight;
            viewY = ItemTable.viewY;
            viewX = ViewportState.viewX;
            context.DA(ActorStats.clipX, LocalState.clipY, ErrorReporter.viewWidth, Sweep.viewHeight);
            camera = context.createState();
            camera.drawRect(QuaternaryConfig.value, SecondaryConfig.value, SenaryConfig.value, TertiaryConfig.value, PrimaryConfig.value, QuinaryConfig.value);
            pointerX = mouseX;
            context.setState(camera);
            pointerY = mouseY;
         }

         // Paired with setRenderEnabled(false) at the end of the method; both run only inside the
         // guard above.
         RenderConfig2.setRenderEnabled(true, -10385);
         // A zero width or height is raised to 1 so the projection below never divides by zero;
         // bounds taken from the context are not covered by the guard above.
         if(~viewHeight == -1) {
            viewHeight = 1;
         }

         if(~viewWidth == -1) {
            viewWidth = 1;
         }

         // Tile picking happens only when ToneCurveFilter.renderers exists and either no targeting
         // is active or bit value 64 of SpriteQueue.flags is set.
         if(ToneCurveFilter.renderers != null && (!NodeList3.targeting || (64 & SpriteQueue.flags) != 0)) {
            int tileX = -1;
            int tileY = -1;
            int nearZ = context.i_2();
            int farZ = context.E();
            int nearY;
            int farX;
            int nearX;
            int farY;
            if(!AnimationBlock.pendingFlag) {
               // Scales the pointer's offset inside the viewport by each depth: 50 pixels into a
               // 100-pixel-wide view with nearZ 50 and farZ 3000 gives nearX 25 and farX 1500.
               nearY = (-viewY + pointerY) * nearZ / viewHeight;
               farX = farZ * (-viewX + pointerX) / viewWidth;
               nearX = (-viewX + pointerX) * nearZ / viewWidth;
               farY = (-viewY + pointerY) * farZ / viewHeight;
            } else {
               // With AnimationBlock.pendingFlag both points share X and Y, so the ray runs
               // straight along Z.
               nearX = farX = ModelCache.defaultTimeout * (pointerX - viewX) / viewWidth;
               nearY = farY = ModelCache.defaultTimeout * (-viewY + pointerY) / viewHeight;
            }

            // Cast a ray from the pointer into the scene to find the tile under it.
            int[] near = new int[]{nearX, nearY, nearZ};
            int[] far = new int[]{farX, farY, farZ};
            // camera.setPalette is applied to both arrays before castRay reads their elements, so
            // castRay sees whatever it leaves in them.
            camera.setPalette(near);
            camera.setPalette(far);
            // The result is used as a fraction along the segment from near to far; with near[0] 0,
            // far[0] 1000 and hit 0.25, hitX becomes 250.
            float hit = ObjectHolder.castRay((byte)56, near[0], far[2], 4, near[2], far[1], near[1], far[0]);
            if(hit > 0.0F) {
               int deltaX = far[0] + -near[0];
               int deltaZ = far[2] + -near[2];
               int hitX = (int)((float)near[0] + hit * (float)deltaX);
               int hitZ = (int)((float)near[2] + hit * (float)deltaZ);
               // Adds (size - 1) * 256 and divides by 512: for size 1, hitX 1300 gives tile 2; for
               // size 2, 1300 + 256 = 1556 gives tile 3.
               tileX = hitX + (EventUtil.myPlayer.getSize((byte)111) - 1 << 8) >> 9;
               tileY = hitZ - -(-1 + EventUtil.myPlayer.getSize((byte)102) << 8) >> 9;
               int plane = EventUtil.myPlayer.plane;
               if(~plane > -4 && ~(2 & CollisionMap.tileFlags[1][hitX >> 9][hitZ >> 9]) != -1) {
                  ++plane;
               }
            }

            // Options for the tile are added only when the ray hit, since both coordinates stay -1
            // otherwise.
            if(tileX != -1 && tileY != -1) {
               // While targeting with bit value 64 set, a target option (action 21) is added only
               // if PathNode.findLocEntry finds an entry; otherwise the selection is cleared.
               if(NodeList3.targeting && ~(64 & SpriteQueue.flags) != -1) {
                  if(PathNode.findLocEntry(firstPass ^ 0xffffff9b, ThreadRunner.activeIndex, MovementBlock.lastValue) != null) {
                     IntValue.addOption(false, -1, 0L, tileX, tileY, TileMap.targetVerb, 21, true, RangeSettings.targetCursor, " ->", tileX << 0 | tileY, (byte)-18, true);
                  } else {
                     CellularNoiseFilter.clearSelection(-19316);
                  }
               } else {
                  // The optional entry uses action 11 and is added before the action 58 entry,
                  // which is added on every hit outside targeting.
                  if(RenderConfig2.extraOptionEnabled) {
                     IntValue.addOption(false, -1, 0L, tileX, tileY, SelectionTable.text.get(CircleRenderer.clipCount), 11, true, -1, "", tileX << 0 | tileY, (byte)-18, true);
                  }

                  IntValue.addOption(false, -1, 0L, tileX, tileY, BSource.cachedName, 58, true, BSource.lastIndex, "", tileX << 0 | tileY, (byte)-18, true);
                  ++NullInputStream.resetCount;
               }
            }
         }

         // Ends the stereo pass used for tile picking; each pass of the loop below ends its own.
         if(StereoMode.disabled) {
            ScratchBuffers.endStereoPass((byte)122);
         }

         // One pass per view: two in stereo mode, otherwise one.
         for(int pass = firstPass; ~pass > ~(StereoMode.disabled?2:1); ++pass) {
            boolean primary = pass == 0;
            // Pass 0 reads the frames the last scene draw queued for hit testing (RenderQueue.pending),
            // any later pass reads StreamQueues.streamPool.
            ScheduleQueue queue = !primary?StreamQueues.streamPool:RenderQueue.pending;
            int passX = mouseX;
            int passY = mouseY;
            // Each pass adds its own pointer offset, chosen by whether it is the primary pass.
            if(StereoMode.disabled) {
               ComponentModel.applyState(3, primary);
               passX += PlayerActions.getSelectedState(firstPass ^ 0x309f, primary);
               passY += ViewOffsets.getOffset(firstPass - 1, primary);
            }

            LinkedNodeList entries = queue.queue;

            for(SceneRenderer2 renderer = (SceneRenderer2)entries.peekFirst((byte)-113); renderer != null; renderer = (SceneRenderer2)entries.getNext(115)) {
               // An entry counts only when it is on the local player's plane, or when
               // ClipBounds.alwaysVisible is set, and tryLayerHit reports the pointer over it.
               if((ClipBounds.alwaysVisible || ~renderer.scene.plane == ~EventUtil.myPlayer.plane) && renderer.tryLayerHit(context, (byte)126, passY, passX)) {
                  int tileX;
                  int tileY;
                  // SceneEntity4 scenes carry their own tile coordinates; other scenes derive them from
                  // scene units divided by 512.
                  if(!(renderer.scene instanceof SceneEntity4)) {
                     tileX = renderer.scene.worldX >> 9;
                     tileY = renderer.scene.worldZ >> 9;
                  } else {
                     tileY = ((SceneEntity4)renderer.scene).tileY;
                     tileX = ((SceneEntity4)renderer.scene).tileX;
                  }

                  if(renderer.scene instanceof Player) {
                     Player player = (Player)renderer.scene;
                     int size = player.getSize((byte)50);
                     // Extra entries are collected only when the player is centred on its
                     // footprint: an even size at a tile corner (both coordinates multiples of
                     // 512), an odd size at a tile centre (offset 256); size 1 at worldX 1280
                     // passes since 1280 & 511 is 256.
                     if((1 & size) == 0 && (511 & player.worldZ) == 0 && (511 & player.worldX) == 0 || (1 & size) == 1 && (511 & player.worldZ) == 256 && (player.worldX & 511) == 256) {
                        // Subtracting (size - 1) * 256 moves to the footprint's lowest corner; for
                        // size 1 the base equals the world position.
                        int baseY = player.worldZ - (-1 + player.getSize((byte)79) << 8);
                        int baseX = player.worldX - (player.getSize((byte)61) - 1 << 8);

                        // ButtonState.count keys from TextureTile.scratchPixels are looked up in
                        // Flags.entries; missing nodes are skipped.
                        for(int index = 0; ~ButtonState.count < ~index; ++index) {
                           RenderQuality npcNode = (RenderQuality)Flags.entries.get(3512, TextureTile.scratchPixels[index]);
                           if(npcNode != null) {
                              ActorEntry npc = npcNode.owner;
                              // lastTick equal to the current tick marks an actor already given
                              // options this tick, which stops duplicates across renderers and
                              // passes.
                              if(~ClientTime.tick != ~npc.lastTick && npc.visible) {
                                 int npcY = npc.worldZ - (-1 + npc.definition.size << 8);
                                 int npcX = -(-1 + npc.definition.size << 8) + npc.worldX;
                                 // Adds the actor when its footprint starts at or past the base
                                 // and fits inside the player's size minus its tile offset: a size
                                 // 1 actor one tile east of a size 3 player's base passes since 1
                                 // <= 3 - 1.
                                 if(~baseY >= ~npcY && npc.definition.size <= -(-baseY + npcY >> 9) + player.getSize((byte)126) && npcX >= baseX && ~npc.definition.size >= ~(player.getSize((byte)121) - (-baseX + npcX >> 9))) {
                                    // The first argument is true when the hit entry lies on a
                                    // different plane from the local player.
                                    EntityUpdater2.addPlayerOptions(~renderer.scene.plane != ~EventUtil.myPlayer.plane, npc);
                                    npc.lastTick = ClientTime.tick;
                                 }
                              }
                           }
                        }

                        int playerCount = RegionLoader.lastState;
                        int[] playerIndices = PlayerList.indices;

                        for(int index = 0; ~index > ~playerCount; ++index) {
                           Player other = PlayerTable.players[playerIndices[index]];
                           if(other != null && other.lastTick != ClientTime.tick && other != player && other.visible) {
                              int otherY = other.worldZ + -(other.getSize((byte)123) - 1 << 8);
                              int otherX = other.worldX + -(other.getSize((byte)67) - 1 << 8);
                              if(otherY >= baseY && other.getSize((byte)71) <= -(otherY + -baseY >> 9) + player.getSize((byte)110) && ~otherX <= ~baseX && other.getSize((byte)79) <= -(otherX + -baseX >> 9) + player.getSize((byte)100)) {
                                 PlayerOptions.addPlayerOption(renderer.scene.plane != EventUtil.myPlayer.plane, other, -15052);
                                 other.lastTick = ClientTime.tick;
                              }
                           }
                        }
                     }

                     // If this player already received options this tick, continue skips the
                     // actor, ground item and location checks for this entry as well.
                     if(~ClientTime.tick == ~player.lastTick) {
                        continue;
                     }

                     PlayerOptions.addPlayerOption(~EventUtil.myPlayer.plane != ~renderer.scene.plane, player, -15052);
                     player.lastTick = ClientTime.tick;
                  }

                  if(renderer.scene instanceof ActorEntry) {
                     ActorEntry actor = (ActorEntry)renderer.scene;
                     if(actor.definition != null) {
                        // Same centring rule as for players, using the definition's size; actors
                        // with no definition get no options.
                        if(~(actor.definition.size & 1) == -1 && ~(511 & actor.worldZ) == -1 && (511 & actor.worldX) == 0 || ~(1 & actor.definition.size) == -2 && (511 & actor.worldZ) == 256 && (511 & actor.worldX) == 256) {
                           int baseY = actor.worldZ - (-1 + actor.definition.size << 8);
                           int baseX = actor.worldX - (actor.definition.size - 1 << 8);

                           for(int index = 0; ~ButtonState.count < ~index; ++index) {
                              RenderQuality npcNode = (RenderQuality)Flags.entries.get(3512, TextureTile.scratchPixels[index]);
                              if(npcNode != null) {
                                 ActorEntry npc = npcNode.owner;
                                 // Unlike the player branch, the hit actor itself is excluded
                                 // here, since it gets its own options after the loops.
                                 if(npc.lastTick != ClientTime.tick && npc != actor && npc.visible) {
                                    int npcY = -(npc.definition.size - 1 << 8) + npc.worldZ;
                                    int npcX = npc.worldX + -(npc.definition.size - 1 << 8);
                                    if(~baseY >= ~npcY && ~(-(-baseY + npcY >> 9) + actor.definition.size) <= ~npc.definition.size && ~npcX <= ~baseX && ~npc.definition.size >= ~(-(-baseX + npcX >> 9) + actor.definition.size)) {
                                       EntityUpdater2.addPlayerOptions(EventUtil.myPlayer.plane != renderer.scene.plane, npc);
                                       npc.lastTick = ClientTime.tick;
                                    }
                                 }
                              }
                           }

                           int playerCount = RegionLoader.lastState;
                           int[] playerIndices = PlayerList.indices;

                           for(int index = 0; playerCount > index; ++index) {
                              Player other = PlayerTable.players[playerIndices[index]];
                              if(other != null && ~other.lastTick != ~ClientTime.tick && other.visible) {
                                 int otherY = other.worldZ + -(other.getSize((byte)125) - 1 << 8);
                                 int otherX = other.worldX - (-1 + other.getSize((byte)76) << 8);
                                 if(~baseY >= ~otherY && other.getSize((byte)98) <= -(otherY - baseY >> 9) + actor.definition.size && baseX <= otherX && ~other.getSize((byte)127) >= ~(-(otherX - baseX >> 9) + actor.definition.size)) {
                                    PlayerOptions.addPlayerOption(EventUtil.myPlayer.plane != renderer.scene.plane, other, firstPass ^ 0xffffc534);
                                    other.lastTick = ClientTime.tick;
                                 }
                              }
                           }
                        }

                        // As in the player branch, an actor already handled this tick ends
                        // processing of this entry.
                        if(~ClientTime.tick == ~actor.lastTick) {
                           continue;
                        }

                        EntityUpdater2.addPlayerOptions(~EventUtil.myPlayer.plane != ~renderer.scene.plane, actor);
                        actor.lastTick = ClientTime.tick;
                     }
                  }

                  if(renderer.scene instanceof SceneOwner) {
                     // Tile coordinates are shifted by MapOffsetY.offset and
                     // ModelLoader5.delayTicks before being packed into the lookup key.
                     int regionY = tileY - -MapOffsetY.offset;
                     int regionX = ModelLoader5.delayTicks + tileX;
                     // Key layout: regionY from bit 14, plane from bit 28, regionX in the low 14
                     // bits (GroundItems.insert); both must stay below 16384 or the fields overlap.
                     GroundTile tile = (GroundTile)StreamLoader.buffer.get(3512, regionY << 14 | renderer.scene.plane << 28 | regionX);
                     if(tile != null) {
                        // Counts each item's position in the tile's list; the count is passed with
                        // every option for that item.
                        int itemIndex = 0;

                        for(GroundItem item = (GroundItem)tile.items.getFirst(-60); item != null; item = (GroundItem)tile.items.next(106)) {
                           RawModel itemDefinition = ItemLoader.loader.get(item.itemId, 14434);
                           if(NodeList3.targeting && ~EventUtil.myPlayer.plane == ~renderer.scene.plane) {
                              // A parameter definition is looked up only when
                              // PlayerSyncUpdater.flagCount is not -1.
                              ParamDefinition selected = PlayerSyncUpdater.flagCount != -1?ParamLoader.params.get(PlayerSyncUpdater.flagCount, -89):null;
                              // Bit 1 of SpriteQueue.flags allows targeting ground items; the
                              // option is added when nothing is selected or when evaluate returns
                              // something other than selected.value.
                              if(~(1 & SpriteQueue.flags) != -1 && (selected == null || ~itemDefinition.getIntParam(PlayerSyncUpdater.flagCount, selected.value, 10247) != ~selected.value)) {
                                 ++GroundItemStats.useOptionCount;
                                 IntValue.addOption(false, -1, item.itemId, tileX, tileY, TileMap.targetVerb, 17, true, RangeSettings.targetCursor, TargetLabel.text + " -> <col=" + GroundItemOverlay.getStackColorHex(itemDefinition.colorTag, 1) + ">" + itemDefinition.name, itemIndex, (byte)-18, false);
                              }
                           }

                           // Regular item options are offered only on the local player's plane.
                           if(~renderer.scene.plane == ~EventUtil.myPlayer.plane) {
                              String[] options = itemDefinition.options;

                              // Walks the option names from last to first, so higher indices are
                              // added first; null names are skipped.
                              for(int option = -1 + options.length; option >= 0; --option) {
                                 if(options[option] != null) {
                                    // Index to action: 0 to 25, 1 to 5, 2 to 50, 3 to 6, 4 to 45,
                                    // 5 to 1007; any other index keeps action 0.
                                    int action = 0;
                                    int cursor = EventDispatcher.defaultPriority;
                                    if(~option == -1) {
                                       action = 25;
                                    }

                                    if(option == 1) {
                                       action = 5;
                                    }

                                    if(~option == -3) {
                                       action = 50;
                                    }

                                    if(~option == -4) {
                                       action = 6;
                                    }

                                    if(option == 4) {
                                       action = 45;
                                    }

                                    if(option == 5) {
                                       action = 1007;
                                    }

                                    // The secondary cursor check runs second, so if both cursor
                                    // options name this index, the secondary cursor wins.
                                    if(~option == ~itemDefinition.primaryCursorOption) {
                                       cursor = itemDefinition.primaryCursor;
                                    }

                                    if(~option == ~itemDefinition.secondaryCursorOption) {
                                       cursor = itemDefinition.secondaryCursor;
                                    }

                                    ++SceneEntity2.countD;
                                    IntValue.addOption(false, -1, item.itemId, tileX, tileY, options[option], action, true, cursor, "<col=" + GroundItemOverlay.getStackColorHex(itemDefinition.colorTag, 1) + ">" + itemDefinition.name, itemIndex, (byte)-18, false);
                                 }
                              }
                           }

                           ++itemIndex;
                        }
                     }
                  }

                  if(renderer.scene instanceof Slot) {
                     Slot location = (Slot)renderer.scene;
                     // The location definition is found by the location's flags; when it has
                     // altIds the transformed definition replaces it, and the null check below
                     // covers that result.
                     EntityDefinition locationDefinition = EntityDefinitions.loader.loadNode(location.getFlags(-32136), 102);
                     if(locationDefinition.altIds != null) {
                        locationDefinition = locationDefinition.getTransformed(13, ShaderCompiler.cache);
                     }

                     if(locationDefinition != null) {
                        if(NodeList3.targeting && EventUtil.myPlayer.plane == renderer.scene.plane) {
                           // ~flagCount != 0 is the same test as flagCount != -1.
                           ParamDefinition selected = ~PlayerSyncUpdater.flagCount != 0?ParamLoader.params.get(PlayerSyncUpdater.flagCount, -95):null;
                           // Bit value 4 of SpriteQueue.flags allows targeting locations, with the
                           // same selected-value comparison as for ground items.
                           if((SpriteQueue.flags & 4) != 0 && (selected == null || locationDefinition.getAltValue(selected.value, 11, PlayerSyncUpdater.flagCount) != selected.value)) {
                              AttributeType.touchCount++;
                              IntValue.addOption(false, -1, SceneLocation5.packLocationKey(location, tileX, tileY, true), tileX, tileY, TileMap.targetVerb, 60, true, RangeSettings.targetCursor, TargetLabel.text + " -> <col=00ffff>" + locationDefinition.name, location.hashCode(), (byte)-18, false);
                           }
                        }

                        if(EventUtil.myPlayer.plane == renderer.scene.plane) {
                           String[] actions = locationDefinition.actions;
                           if(actions != null) {
                              // ~option <= -1 means option >= 0, so every index from last to first
                              // is visited.
                              for(int option = actions.length - 1; ~option <= -1; --option) {
                                 if(actions[option] != null) {
                                    int action = 0;
                                    int cursor = EventDispatcher.defaultPriority;
                                    // Index to action: 0 to 19, 1 to 13, 2 to 46, 3 to 8, 4 to
                                    // 1010, 5 to 1008; other indices keep action 0.
                                    if(option == 0) {
                                       action = 19;
                                    }

                                    if(~option == -2) {
                                       action = 13;
                                    }

                                    if(option == 2) {
                                       action = 46;
                                    }

                                    if(option == 3) {
                                       action = 8;
                                    }

                                    if(~option == -5) {
                                       action = 1010;
                                    }

                                    // The cullDistance check comes later, so when both fields
                                    // match the index its animationFrame cursor is used.
                                    if(~option == ~locationDefinition.tileRange) {
                                       cursor = locationDefinition.tileOffset;
                                    }

                                    if(option == 5) {
                                       action = 1008;
                                    }

                                    if(locationDefinition.cullDistance == option) {
                                       cursor = locationDefinition.animationFrame;
                                    }

                                    IntValue.addOption(false, -1, SceneLocation5.packLocationKey(location, tileX, tileY, true), tileX, tileY, actions[option], action, true, cursor, "<col=00ffff>" + locationDefinition.name, location.hashCode(), (byte)-18, false);
                                    ++LocationStats.countG;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // Closes the stereo pass opened for this pass when StereoMode.disabled is true.
            if(StereoMode.disabled) {
               ScratchBuffers.endStereoPass((byte)122);
            }
         }

         RenderConfig2.setRenderEnabled(false, -10385);
      }
   }

   /**
    * Stores each argument in the field of the same name; the parameter order differs from the
    * field order.
    */
   SceneEntity3(byte mode, int size, int originX, int flags, int originY, int stride, int groupId, Actor callback) {
      this.groupId = groupId;
      this.mode = mode;
      this.size = size;
      this.flags = flags;
      this.stride = stride;
      this.originX = originX;
      this.callback = callback;
      this.originY = originY;
   }

   final boolean isReady(byte check) {
      ++checkCount;
      if(check != -9) {
         this.isReady((byte)66);
      }

      // ~mode == -4 means mode == 3, so only modes 2 and 3 count as ready.
      return this.mode == 2 || ~this.mode == -4;
   }
}
