/*
 * Uploads a 3D OpenGL texture from a byte array, and holds two static helpers: handleMenuAction,
 * which turns a clicked menu entry into queued outgoing packets and interaction state, and
 * adjustMemoryUsage, which tests a value for 3 or 4. handleMenuAction reads the entry's kind, x, y
 * and 64-bit id, then chooses a packet descriptor (an IntPair) by kind. For most kinds it first
 * queues a packet built from CursorState.encodeAction toward the target, and then queues the
 * action packet, both through Viewport.requestQueue. Most branches also write the same shared
 * state: InteractionState.state, HuffmanCodec.frameCounter, ActionEvent2.pending and
 * ClientState.unusedCount. The static counters count calls, and lastMode and pendingMode record
 * unexpected check values.
 */
package unnamed;

import jaggl.OpenGL;

/** A 3D texture uploaded from byte data.
*/
public class Texture3D extends MipmapTexture implements StreamListener
{

    /** The depth of the 3D texture.*/
    private int depth;

    /** The height of the 3D texture.*/
    private int height;

    /** The width of the 3D texture.*/
    private int width;

    /** Set to -33 by adjustMemoryUsage() on an unexpected check value.*/
    static int lastMode=0;

    /** Set to 28 by handleMenuAction() on an unexpected check value.*/
    static int pendingMode;

    /** The number of calls to adjustMemoryUsage().*/
    static int checkCount;

    /** The number of calls to handleMenuAction().*/
    static int actionCount;

    /**
     * The client packet that interaction mode 60 sends after the route (its opcode and size are not
     * in the repo; nothing sets it, as with the other packet holders).
     */
    static IntPair objectActionPacket = new IntPair(77, 13);

    /** Handles a clicked menu entry and sends the matching packets.
      * @param frameCounter the value stored in HuffmanCodec.frameCounter
      * @param dummy check value, expected to be 1
      * @param menuItem the clicked menu entry
      * @param playerIndex the value stored in ClientState.unusedCount
    */
    static final void handleMenuAction(int frameCounter,int dummy,SceneHolder menuItem,int playerIndex)
    {
      // attackX1 and attackX2 take the entry's x and y, which are passed to encodeAction in the
      // same space as the scene position queues; packets send them offset by
      // ModelLoader5.delayTicks and MapOffsetY.offset.
      int attackX1;
      int attackX2;
      int interactionMode;

      Player player;

      long uid;
      PoolableNode packet;

      // Counted before the null check, so calls with no usable entry are counted too.
      actionCount++;

      // A null entry or the list's sentinel node ends the call with no packets sent and no state
      // changed.
      if ((null!=menuItem) && (MenuState.entries.sentinel!=menuItem))
      {
        attackX1=menuItem.x;
        attackX2=menuItem.y;
        interactionMode=menuItem.kind;
        // The full 64-bit id is kept for the object kinds, which unpack fields from its low 32
        // bits and send its high 32 bits.
        uid=menuItem.valueId;

        // Only the low 32 bits are kept; this value serves as a player index, an npc key, or a
        // packet field, depending on the kind.
        int type=(int)menuItem.valueId;

        /* Types from 2000 up are handled like their base type*/
        if (interactionMode>=2000)
        {
          // The offset is subtracted only once: 2044 is handled as 44, while 4044 becomes 2044 and
          // matches no branch.
          interactionMode-=2000;
        }

        // ~m == -45 holds exactly when m is 44, an action on another player looked up by type in
        // PlayerTable.players.
        if (~interactionMode==-45)
        {
          player=PlayerTable.players[type];
          if (null!=player)
          {
            // The first packet encodes a path from the local player's first queued scene position
            // to the target player's, with both players' sizes; its second argument is 0 here.
            packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                EventUtil.myPlayer.scenePositionYQueue[0],player.scenePositionXQueue[0],
                player.scenePositionYQueue[0],EventUtil.myPlayer.getSize((byte)0),
                -1,true,player.getSize((byte)0),player.getSize((byte)0),0,0,
                VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                MipmapTexture2.pixelBuffer,(byte)-41),0);

            // The encodeAction packet is queued ahead of the action packet, so the two are sent in
            // that order.
            Viewport.requestQueue.enqueue(126,packet);

            ActionEvent2.pending=0;

            ClientState.unusedCount=playerIndex;
            ClientConstants.initCount++;

            InteractionState.state=2;
            // Every successful branch stores the caller's frameCounter and playerIndex in the same
            // shared fields, so later code sees the most recent action.
            HuffmanCodec.frameCounter=frameCounter;

            // When dummy is 1, the first argument -386 equals the dummy^0xfffffe7f and dummy-387
            // forms used by later branches.
            packet=PacketBuffer.buildOutgoingPacket(-386,AnimationDefinition.settingsCache,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeByte(type);

            packet.bitBuffer.writeFlag(MovementBlock.lastValue);
            packet.bitBuffer.writeInt(ThreadRunner.activeIndex);
            // Writes 1 if the checked key is held and 0 otherwise; every action packet carries
            // such a key flag.
            packet.bitBuffer.writeByteNeg(!Display.keyboard.isKeyDown(93,82)?0:1);
            packet.bitBuffer.writeIntLE(SessionInfo.sessionKey);

            Viewport.requestQueue.enqueue(126,packet);

            // Called after both packets are queued, with the target player's position and size.
            SceneEntity3.findRoute(0,player.scenePositionYQueue[0],player.getSize((byte)99),true,player.scenePositionXQueue[0],0,-2,32,player.getSize((byte)110));
          }
        }

        // Mode 4 acts on the local player: no encodeAction packet is built, the index written is
        // EventUtil.myPlayer.index, and the packet is queued with 127 rather than 126.
        if (-5==~interactionMode)
        {
          InteractionState.state=2;
          HuffmanCodec.frameCounter=frameCounter;
          ActionEvent2.pending=0;
          ClientState.unusedCount=playerIndex;
          ClientConstants.initCount++;
          packet=PacketBuffer.buildOutgoingPacket(-386,AnimationDefinition.settingsCache,Viewport.requestQueue.buffer);

          packet.bitBuffer.writeByte(EventUtil.myPlayer.index);
          packet.bitBuffer.writeFlag(MovementBlock.lastValue);
          packet.bitBuffer.writeInt(ThreadRunner.activeIndex);
          packet.bitBuffer.writeByteNeg(!Display.keyboard.isKeyDown(dummy^0xffffffdf,82)?0:1);
          packet.bitBuffer.writeIntLE(SessionInfo.sessionKey);

          Viewport.requestQueue.enqueue(127,packet);
        }

        // Mode 12 sends nothing. It looks up the entry at x, y and sets the target verb and label;
        // dummy^0xffffff9a is -101 when dummy is 1, the same value passed at the mode 10 and mode
        // 18 lookups.
        if (12==interactionMode)
        {
          ItemTable locEntry=PathNode.findLocEntry(dummy^0xffffff9a,attackX1,attackX2);

          if (null!=locEntry)
          {
            // When dummy is 1 the argument is -19316, the same value used at the end of the
            // method.
            CellularNoiseFilter.clearSelection(dummy^0xffffb48d);

            FlagHolder state=client.getFlagHolder(locEntry);

            BlendModeMixer.applySettings(state.computeMask(-49),(byte)-109,locEntry,state.state);

            TileMap.targetVerb=SpriteSheet.load(locEntry,(byte)-104);
            // The label is the entry's display name followed by a white colour tag.
            TargetLabel.text=locEntry.displayName+"<col=ffffff>";

            // A null from SpriteSheet.load becomes the string "Null", so targetVerb is never null
            // once an entry has been found.
            if (null==TileMap.targetVerb)
            {
              TileMap.targetVerb="Null";
            }
          }
        }
        else
        {
          // Mode 58 acts on a tile. If rights is above 0 (~rights < -1) and both keys are held, it
          // sends a teleport to the offset coordinates; otherwise it sends a walk to x, y.
          if (-59==~interactionMode)
          {
            if (~ViewSettings.rights<-1&&
                Display.keyboard.isKeyDown(119,82)&&Display.keyboard.isKeyDown(dummy^0x6a,81))
            {
                LocationTable.sendTeleport(false,EventUtil.myPlayer.plane,
                    MapOffsetY.offset-(-attackX2),ModelLoader5.delayTicks+attackX1);
            }
            else
            {
              // Unlike the other branches, type is passed as buildPacket's second argument here.
              packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                  EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                  EventUtil.myPlayer.getSize((byte)0),-4,true,1,1,0,0,
                  VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                  MipmapTexture2.pixelBuffer,(byte)-41),type);

              // When type is 1, extra fields are appended to the encodeAction packet, including
              // the player's world X and Z, and the interaction state is left unchanged; any other
              // type sets state 1 instead.
              if (type==1)
              {
                packet.bitBuffer.writeByteAdd(-1);
                packet.bitBuffer.writeByteAdd(-1);
                packet.bitBuffer.writeInt((int)ValueSource.sampleRate);
                packet.bitBuffer.writeByteAdd(57);
                packet.bitBuffer.writeByteAdd(Projectile2.angleOffset);
                packet.bitBuffer.writeByteAdd(TargetBlock.cycleCount);
                packet.bitBuffer.writeByteAdd(89);
                packet.bitBuffer.writeInt(EventUtil.myPlayer.worldX);
                packet.bitBuffer.writeInt(EventUtil.myPlayer.worldZ);
                packet.bitBuffer.writeByteAdd(63);
              }
              else
              {
                HuffmanCodec.frameCounter=frameCounter;
                InteractionState.state=1;
                ActionEvent2.pending=0;
                ClientState.unusedCount=playerIndex;
              }

              Viewport.requestQueue.enqueue(126,packet);

              // When dummy is 1, dummy^0xffffff94 is -107, matching the findRoute call for mode
              // 21.
              SceneEntity3.findRoute(0,attackX2,1,true,attackX1,0,-4,dummy^0xffffff94,1);
            }
          }

          // Mode 10 runs only while ButtonState.activeRequest is null, so a second click is
          // ignored until that request is cleared elsewhere.
          if (~interactionMode==-11&&
              null==ButtonState.activeRequest)
          {
            System.out.println("Class134_Sub1=Method Dialogue continue    idk"+attackX1+" hashi:"+attackX2);
            // The request is sent before the entry is looked up and stored, so activeRequest may
            // become null again if findLocEntry finds nothing.
            PacketHelper.sendPacket(attackX1,true,attackX2);
            ButtonState.activeRequest = PathNode.findLocEntry(-101,attackX1,attackX2);
            WidgetRenderer2.redraw(-1,ButtonState.activeRequest);
          }

          /* actions on another player*/
          IntPair pair=null;

          // Chooses the player-action descriptor: modes 2, 22, 52, 30, 53, 9, 51, 15, 48 and 16
          // each map to one IntPair, and any other mode leaves pair null.
          if (~interactionMode==-3)
          {
            pair=DrawCommand.pending;
          }
          else if (-23!=~interactionMode)
          {
            if (-53==~interactionMode)
            {
              pair=ThrowingOutputStream.buffer;
            }
            else if (30!=interactionMode)
            {
              if (-54!=~interactionMode)
              {
                if (9==interactionMode)
                {
                  pair=Stats.cache;
                }
                else if (-52!=~interactionMode)
                {
                  if (-16==~interactionMode)
                  {
                    pair=SceneObjectEntity.sharedTable;
                  }
                  else if (48==interactionMode)
                  {
                    pair=ArchiveIndex.pool;
                  }
                  else if (16==interactionMode)
                  {
                    pair=CellularNoiseFilter.filterKernel;
                  }
                }
                else
                {
                  pair=MathTables.tables;
                }
              }
              else
              {
                pair=ItemContainerLoader.pool;
              }
            }
            else
            {
              pair=PlayerInteraction.packet;
            }
          }
          else
          {
            pair=NodeList2.firstPair;
          }

          if (null!=pair)
          {
            // If the slot is empty, nothing is sent for this player action, and the method goes on
            // to the next checks.
            player=PlayerTable.players[type];

            if (null!=player)
            {
              packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                  EventUtil.myPlayer.scenePositionYQueue[0],player.scenePositionXQueue[0],
                  player.scenePositionYQueue[0],EventUtil.myPlayer.getSize((byte)0),
                  -1,true,player.getSize((byte)0),player.getSize((byte)0),0,0,
                  VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                  MipmapTexture2.pixelBuffer,(byte)-41),0);

              Viewport.requestQueue.enqueue(126,packet);
              ActionEvent2.pending=0;


              PcmToneGenerator.noteCount++;
              HuffmanCodec.frameCounter=frameCounter;
              InteractionState.state=2;

              ClientState.unusedCount=playerIndex;

              packet=PacketBuffer.buildOutgoingPacket(-386,pair,Viewport.requestQueue.buffer);

              packet.bitBuffer.writeByteAdd(Display.keyboard.isKeyDown(-42,82)?1:0);
              packet.bitBuffer.writeInt(type);

              // dummy+125 is 126 when dummy is 1, the same queue argument used for the other
              // action packets.
              Viewport.requestQueue.enqueue(dummy+125,packet);

              SceneEntity3.findRoute(0,player.scenePositionYQueue[0],player.getSize((byte)125),true,player.scenePositionXQueue[0],0,-2,127,player.getSize((byte)60));
            }
          }

          // Runs for every mode except 12, because it sits in the else branch.
          if (1!=dummy)
          {
            pendingMode=28;
          }

          /* actions on a tile*/
          IntPair tilePair=null;

          // Chooses the tile-action descriptor: modes 25, 5, 50, 6, 45 and 1007; any other mode
          // leaves tilePair null.
          if (25==interactionMode)
          {
            tilePair=ArchiveCache2.smallTileSize;
          }
          else if (5!=interactionMode)
          {
            if (50==interactionMode)
            {
              tilePair=ResourceBase.itemCache;
            }
            else if (-7!=~interactionMode)
            {
              if (-46==~interactionMode)
              {
                tilePair=PanelHolder.panelCache;
              }
              else if (-1008==~interactionMode)
              {
                tilePair=VertexBuffer.vertexData;
              }
            }
            else
            {
              tilePair=GameState.cacheTable;
            }
          }
          else
          {
            tilePair=Viewport.sampleBuffer;
          }

          if (null!=tilePair)
          {
            // Mode 1007 (VertexBuffer.vertexData) skips the encodeAction packet and sends only the
            // action packet.
            if (VertexBuffer.vertexData!=tilePair)
            {
              packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                  EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                  EventUtil.myPlayer.getSize((byte)0),-1,true,1,1,0,0,
                  VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                  MipmapTexture2.pixelBuffer,(byte)-41),0);

              Viewport.requestQueue.enqueue(126,packet);
            }

            HuffmanCodec.frameCounter=frameCounter;
            ActionEvent2.pending=0;
            InteractionState.state=2;

            ClientState.unusedCount=playerIndex;
            TileActionStats.count++;

            // When dummy is 1, dummy^0xfffffe7f is -386, the same value passed directly in other
            // branches.
            packet=PacketBuffer.buildOutgoingPacket(dummy^0xfffffe7f,tilePair,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeShort(type);
            packet.bitBuffer.writeByteAdd(!Display.keyboard.isKeyDown(94,82)?0:1);
            // y goes out as y + MapOffsetY.offset and x as x + ModelLoader5.delayTicks; other
            // branches use the same two offsets.
            packet.bitBuffer.writeInt(attackX2+MapOffsetY.offset);
            packet.bitBuffer.writeByte(ModelLoader5.delayTicks+attackX1);

            Viewport.requestQueue.enqueue(126,packet);

            PathCache.clear(0,attackX2,attackX1);
          }

          // Mode 11 has the same teleport check as mode 58; otherwise it sends only a walk packet
          // with the offset coordinates, with no encodeAction packet and no findRoute call.
          if (11==interactionMode)
          {
            if (~ViewSettings.rights<-1&&
                Display.keyboard.isKeyDown(-121,82)&&Display.keyboard.isKeyDown(111,81))
            {
              LocationTable.sendTeleport(false,EventUtil.myPlayer.plane,
                  MapOffsetY.offset+attackX2,ModelLoader5.delayTicks+attackX1);
            }
            else
            {
              ActionEvent2.pending=0;
              WalkStats.count++;
              ClientState.unusedCount=playerIndex;
              InteractionState.state=1;
              HuffmanCodec.frameCounter=frameCounter;

              packet=PacketBuffer.buildOutgoingPacket(-386,TilePackets.walkPacket,Viewport.requestQueue.buffer);

              packet.bitBuffer.writeIntLE(attackX2+MapOffsetY.offset);
              packet.bitBuffer.writeByte(ModelLoader5.delayTicks+attackX1);

              Viewport.requestQueue.enqueue(126,packet);
            }
          }

          // Mode 18 looks up the entry at x, y and passes it to ClientState.sendUpdate when it is
          // found.
          if (-19==~interactionMode)
          {
            ItemTable locEntry=PathNode.findLocEntry(-101,attackX1,attackX2);

            if (null!=locEntry)
            {
              ClientState.sendUpdate((byte)-53,locEntry);
            }
          }

          /* actions on an npc*/
          IntPair npcPair=null;

          // Chooses the npc-action descriptor: modes 49, 59, 47, 57, 3 and 1011.
          if (49!=interactionMode)
          {
            if (59!=interactionMode)
            {
              if (-48==~interactionMode)
              {
                npcPair=ObjectPool.npcPacket;
              }
              else if (-58==~interactionMode)
              {
                npcPair=HuffmanCodec.npcPacket;
              }
              else if (3!=interactionMode)
              {
                if (-1012==~interactionMode)
                {
                  npcPair=NpcDirectAction.packet;
                }
              }
              else
              {
                npcPair=NpcPacketHolder.packet;
              }
            }
            else
            {
              npcPair=NpcPacketTable.packet;
            }
          }
          else
          {
            npcPair=NpcInteraction.packet;
          }

          if (null!=npcPair)
          {
            // The npc node is looked up by type, cast to RenderQuality, and its owner is the actor
            // that supplies the position and size; if the node is missing, nothing is sent.
            RenderQuality npcNode=(RenderQuality)Flags.entries.get(3512,type);

            if (null!=npcNode)
            {
              // Unlike the other branches, playerIndex is stored before any packet is built.
              ClientState.unusedCount=playerIndex;
              ActorEntry npc=npcNode.owner;

              // Mode 1011 (NpcDirectAction.packet) sends the action packet without the
              // encodeAction packet in front of it.
              if (npcPair!=NpcDirectAction.packet)
              {
                packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                    EventUtil.myPlayer.scenePositionYQueue[0],npc.scenePositionXQueue[0],
                    npc.scenePositionYQueue[0],EventUtil.myPlayer.getSize((byte)0),-1,true,
                    npc.getSize((byte)0),npc.getSize((byte)0),0,0,
                    VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                    MipmapTexture2.pixelBuffer,(byte)-41),0);

                Viewport.requestQueue.enqueue(126,packet);
              }

              NpcActionStats.count++;
              InteractionState.state=2;
              HuffmanCodec.frameCounter=frameCounter;
              ActionEvent2.pending=0;

              packet=PacketBuffer.buildOutgoingPacket(dummy^0xfffffe7f,npcPair,Viewport.requestQueue.buffer);

              packet.bitBuffer.writeByteSub(!Display.keyboard.isKeyDown(dummy^0x54,82)?0:1);
              packet.bitBuffer.writeShort(type);

              Viewport.requestQueue.enqueue(126,packet);

              SceneEntity3.findRoute(0,npc.scenePositionYQueue[0],npc.getSize((byte)76),true,npc.scenePositionXQueue[0],0,-2,116,npc.getSize((byte)103));
            }
          }

          /* actions on a scene object*/
          IntPair objectPair=null;

          // Chooses the scene-object descriptor: modes 19, 13, 46, 8, 1010 and 1008; mode 1008
          // (ObjectDirectAction.packet) skips the encodeAction packet below.
          if (19!=interactionMode)
          {
            if (13!=interactionMode)
            {
              if (-47!=~interactionMode)
              {
                if (8!=interactionMode)
                {
                  if (-1011==~interactionMode)
                  {
                    objectPair=ObjectPacketTable.packet;
                  }
                  else if (-1009==~interactionMode)
                  {
                    objectPair=ObjectDirectAction.packet;
                  }
                }
                else
                {
                  objectPair=ObjectPacketHolder.packet;
                }
              }
              else
              {
                objectPair=ObjectInteraction.packet;
              }
            }
            else
            {
              objectPair=ObjectPacketList.packet;
            }
          }
          else
          {
            objectPair=ObjectClickPacket.packet;
          }

          if (null!=objectPair)
          {
            if (objectPair!=ObjectDirectAction.packet)
            {
              /* unpack the object fields from the uid*/
              int objectType=(0x7d32b&(int)uid)>>14;
              int rotation=((int)uid&0x3b48d1)>>20;
              int objectId=0x7fffffff&(int)(uid>>>32);
              int encoded;

              // ~objectType != -23 means objectType != 22. Types other than 10, 11 and 22 pass the
              // type and rotation to encodeAction with zero size; those three use the loaded
              // definition's footprint instead.
              if (objectType!=10&&objectType!=11&&~objectType!=-23)
              {
                encoded=CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                    EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                    EventUtil.myPlayer.getSize((byte)0),objectType,true,0,0,0,rotation,
                    VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                    MipmapTexture2.pixelBuffer,(byte)-41);
              }
              else
              {
                EntityDefinition definition=EntityDefinitions.loader.loadNode(objectId,63);
                int sizeX;
                int sizeY;

                // Rotation 0 or 2 gives sizeX = animSpeed and sizeY = widthLimit; any other
                // rotation swaps the two. So a 2 by 1 footprint at rotation 1 becomes 1 by 2.
                if (~rotation!=-1&&rotation!=2)
                {
                  sizeX=definition.widthLimit;
                  sizeY=definition.animSpeed;
                }
                else
                {
                  sizeX=definition.animSpeed;
                  sizeY=definition.widthLimit;
                }

                int flags=definition.weight;

                if (rotation!=0)
                {
                  // Rotates the low four bits of flags left by rotation. For example, flags 0b1000
                  // at rotation 1 gives (0xf & 16) = 0 plus 8 >> 3 = 1, so the result is 0b0001.
                  // Bits above the fourth are not masked out of the shifted-down term.
                  flags=(0xf&flags<<rotation)- -(flags>>-rotation+4);
                }

                encoded=CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                    EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                    EventUtil.myPlayer.getSize((byte)0),0,true,sizeX,sizeY,flags,0,
                    VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                    MipmapTexture2.pixelBuffer,(byte)-41);
              }

              packet=PacketFactory.buildPacket(encoded,0);
              Viewport.requestQueue.enqueue(126,packet);
            }

            HuffmanCodec.frameCounter=frameCounter;
            InteractionState.state=2;
            ActionEvent2.pending=0;
            ClientState.unusedCount=playerIndex;
            ObjectActionStats.count++;

            packet=PacketBuffer.buildOutgoingPacket(dummy^0xfffffe7f,objectPair,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeByteSub(Display.keyboard.isKeyDown(99,82)?1:0);
            packet.bitBuffer.writeShort(ModelLoader5.delayTicks+attackX1);
            // Sends the raw high 32 bits of uid, without the mask applied to objectId above.
            packet.bitBuffer.writeIntMid((int)(uid>>>32));
            packet.bitBuffer.writeByte(attackX2-(-MapOffsetY.offset));

            Viewport.requestQueue.enqueue(dummy+125,packet);

            // Called after the action packet is queued, with the clicked x, y and the full uid.
            DisplayList.emitCommand(-43,attackX1,uid,attackX2);
          }

          // Modes 1003, 1001, 1006, 1009 and 1004 queue no packets here; they pass x, type and the
          // mode to LocationEntity.dispatchMessage.
          if (~interactionMode==-1004||
              -1002==~interactionMode||
              1006==interactionMode||
              1009==interactionMode||
              1004==interactionMode)
          {
            LocationEntity.dispatchMessage((byte)-121,attackX1,type,interactionMode);

          }

          // Mode 21 sets state 1, sends a packet with the offset coordinates and several shared
          // values, and calls findRoute the same way as the walk path of mode 58.
          if (~interactionMode==-22)
          {
            ClientState.unusedCount=playerIndex;
            InteractionState.state=1;
            HuffmanCodec.frameCounter=frameCounter;

            EntityDefinition.placeCount++;
            ActionEvent2.pending=0;

            packet=PacketBuffer.buildOutgoingPacket(-386,Counters.sourceState,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeShort(ModelLoader5.delayTicks-(-attackX1));
            packet.bitBuffer.writeByte(ThreadRunner.activeIndex);
            packet.bitBuffer.writeIntBE(MovementBlock.lastValue);
            packet.bitBuffer.writeShort(attackX2+MapOffsetY.offset);
            packet.bitBuffer.writeInt(SessionInfo.sessionKey);

            Viewport.requestQueue.enqueue(127,packet);

            SceneEntity3.findRoute(0,attackX2,1,true,attackX1,0,-4,-107,1);
          }



          // Mode 17 sends both offset coordinates and type with no encodeAction packet, then
          // clears the path cache at x, y. dummy-387 is -386 when dummy is 1.
          if (-18==~interactionMode)
          {
            InteractionState.state=2;
            ActionEvent2.pending=0;

            HuffmanCodec.frameCounter=frameCounter;
            ClientState.unusedCount=playerIndex;
            TargetStats.count++;
            packet=PacketBuffer.buildOutgoingPacket(dummy-387,AudioFilter.packet,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeInt(attackX1+ModelLoader5.delayTicks);
            packet.bitBuffer.writeInt(attackX2+MapOffsetY.offset);

            packet.bitBuffer.writeIntLE(ThreadRunner.activeIndex);
            packet.bitBuffer.writeShortBE(MovementBlock.lastValue);

            packet.bitBuffer.writeByte(SessionInfo.sessionKey);
            packet.bitBuffer.writeByteAdd(!Display.keyboard.isKeyDown(125,82)?0:1);

            packet.bitBuffer.writeByte(type);

            Viewport.requestQueue.enqueue(127,packet);

            PathCache.clear(0,attackX2,attackX1);
          }

          // Mode 23 is an npc action built like the npc chain above, but with its own descriptor
          // (EntityBase.cacheTable) and field order, queued with 127.
          if (-24==~interactionMode)
          {
            RenderQuality npcNode=(RenderQuality)Flags.entries.get(3512,type);

            if (null!=npcNode)
            {
              ActorEntry npc=npcNode.owner;

              // npcPair still holds what the npc descriptor chain chose for this mode.
              if (npcPair!=NpcDirectAction.packet)
              {
                packet=PacketFactory.buildPacket(CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                    EventUtil.myPlayer.scenePositionYQueue[0],npc.scenePositionXQueue[0],
                    npc.scenePositionYQueue[0],EventUtil.myPlayer.getSize((byte)0),-1,true,
                    npc.getSize((byte)0),npc.getSize((byte)0),0,0,
                    VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                    MipmapTexture2.pixelBuffer,(byte)-41),0);

                Viewport.requestQueue.enqueue(126,packet);
              }

              ActionEvent2.pending=0;
              AnalyticsCounter.counter++;

              InteractionState.state=2;
              ClientState.unusedCount=playerIndex;
              HuffmanCodec.frameCounter=frameCounter;

              packet=PacketBuffer.buildOutgoingPacket(-386,EntityBase.cacheTable,Viewport.requestQueue.buffer);

              packet.bitBuffer.writeIntLE(SessionInfo.sessionKey);
              packet.bitBuffer.writeByte(ThreadRunner.activeIndex);
              packet.bitBuffer.writeByte(type);
              packet.bitBuffer.writeShortBE(MovementBlock.lastValue);
              packet.bitBuffer.writeByteAdd(!Display.keyboard.isKeyDown(-40,82)?0:1);

              Viewport.requestQueue.enqueue(127,packet);

              SceneEntity3.findRoute(0,npc.scenePositionYQueue[0],npc.getSize((byte)44),true,npc.scenePositionXQueue[0],0,-2,dummy^0xffffffa4,npc.getSize((byte)50));
            }
          }

          // Modes 20 and 1002 hand the coordinates, the entry's label and type to
          // PixelBuffer2.processMenuAction.
          if ((-21==~interactionMode)||(-1003==~interactionMode))
          {
            PixelBuffer2.processMenuAction(-54,attackX2,attackX1,menuItem.label,type);
          }

          // Mode 60 unpacks the object id the same way as the object chain. It always queues the
          // encodeAction packet, then the objectActionPacket packet with 127.
          if (60==interactionMode)
          {
            ClientState.unusedCount=playerIndex;

            ActionEvent2.pending=0;
            HuffmanCodec.frameCounter=frameCounter;
            InteractionState.state=2;
            ActorEntry.hitCount++;

            /* unpack the object fields from the uid*/
            int objectType=(0x7d32b&(int)uid)>>14;
            int rotation=((int)uid&0x3b48d1)>>20;
            int objectId=0x7fffffff&(int)(uid>>>32);
            int encoded;

            if (objectType!=10&&objectType!=11&&~objectType!=-23)
            {
              encoded=CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                  EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                  EventUtil.myPlayer.getSize((byte)0),objectType,true,0,0,0,rotation,
                  VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                  MipmapTexture2.pixelBuffer,(byte)-41);
            }
            else
            {
              EntityDefinition definition=EntityDefinitions.loader.loadNode(objectId,63);
              int sizeX;
              int sizeY;

              if (~rotation!=-1&&rotation!=2)
              {
                sizeX=definition.widthLimit;
                sizeY=definition.animSpeed;
              }
              else
              {
                sizeX=definition.animSpeed;
                sizeY=definition.widthLimit;
              }

              int flags=definition.weight;

              if (rotation!=0)
              {
                flags=(0xf&flags<<rotation)- -(flags>>-rotation+4);
              }

              encoded=CursorState.encodeAction(EventUtil.myPlayer.scenePositionXQueue[0],
                  EventUtil.myPlayer.scenePositionYQueue[0],attackX1,attackX2,
                  EventUtil.myPlayer.getSize((byte)0),0,true,sizeX,sizeY,flags,0,
                  VarbitUpdater.slotArray[EventUtil.myPlayer.plane],PerlinNoise.scratch,
                  MipmapTexture2.pixelBuffer,(byte)-41);
            }

            packet=PacketFactory.buildPacket(encoded,0);
            Viewport.requestQueue.enqueue(126,packet);

            packet=PacketBuffer.buildOutgoingPacket(-386,objectActionPacket,Viewport.requestQueue.buffer);

            packet.bitBuffer.writeByteRev(Display.keyboard.isKeyDown(-61,82)?1:0);
            packet.bitBuffer.writeByte(MapOffsetY.offset+attackX2);
            packet.bitBuffer.writeByte(SessionInfo.sessionKey);
            packet.bitBuffer.writeFlag(MovementBlock.lastValue);
            packet.bitBuffer.writeIntLE(ThreadRunner.activeIndex);
            packet.bitBuffer.writeByte(attackX1-(-ModelLoader5.delayTicks));
            packet.bitBuffer.writeIntMid((int)(uid>>>32));

            Viewport.requestQueue.enqueue(127,packet);

            DisplayList.emitCommand(-65,attackX1,uid,attackX2);
          }


          // Runs for every mode except 12: clears the selection while targeting is on, after any
          // packets were queued.
          if (NodeList3.targeting)
          {
            CellularNoiseFilter.clearSelection(-19316);
          }

          // Redraws the pending frame only while DialogState.mode is 0.
          if ((null!=FrameHolder.pending)&&
              DialogState.mode==0)
          {
            WidgetRenderer2.redraw(-1,FrameHolder.pending);
          }
        }
      }
    }

    /** Returns whether the given value is 3 or 4.
      * @param dummy1 the value to check
      * @param dummy2 check value, expected to be -25900
    */
    static final boolean adjustMemoryUsage(int dummy1,int dummy2)
    {
      // Counted on every call, whatever the arguments.
      checkCount++;

      if (dummy2!=-25900)
      {
        lastMode=-33;
      }

      // ~dummy1 == -5 means dummy1 == 4, so only 3 and 4 return true. For example, 5 gives false.
      if ((3==dummy1)||(-5==~dummy1))
      {
        return true;
      }

      return false;
    }

    /** Creates the 3D texture and uploads its byte data.
    */
    Texture3D(GlRenderer renderer,ObjectPool pool,int width,int height,int depth,byte[]data)
    {
      // Passes width*height*depth as the size. The final argument, which TextureCube passes as
      // genMipmaps, is false, so no mipmaps are requested.
      super(renderer, 32879, pool, RadixValue.SMALL_ONE, width*height*depth, false);
      
      this.depth = depth;
      this.width = width;
      this.height = height;
      // The texture must be bound before glTexImage3D, because the upload goes to the texture
      // bound to target.
      context.bindTexture((byte)-21,this);
      // GL_UNPACK_ALIGNMENT is set to 1 so that byte rows whose length is not a multiple of 4 are
      // read without padding.
      OpenGL.glPixelStorei(3317,1);
      // Uploads mip level 0 with no border, reading unsigned bytes from offset 0. data must hold
      // at least width*height*depth texels in the chosen format.
      OpenGL.glTexImage3Dub(target,0,this.getGlInternalFormat(10242),this.width,this.height,this.depth,0,PixelFormatCodes.toGlFormat((byte)-18,format),5121,data,0);
      // Restores the default alignment of 4, so that later uploads, which may assume the default,
      // read their rows correctly.
      OpenGL.glPixelStorei(3317,4);
    }
}
