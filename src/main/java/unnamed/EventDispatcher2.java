/*
 * Reports a reason code either as a local EventQueue post or as an int written into an outgoing
 * packet on Viewport.requestQueue, chosen by flush.
 */
package unnamed;

public class EventDispatcher2 {
    static int dispatchCount = 0;
    static int dispatchTotal;
    static final void dispatch(int reason, boolean flush, byte obfuscated) {
        dispatchTotal++;
        // The recursive call passes 92, above 78, so it nests only once.
        if(obfuscated <= 78) {
            dispatch(69, true, (byte) 92);
        }

        if(!flush) {
            EventQueue.post(SceneTileCleaner.emptyName, reason, -1);
        }else {
            PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, Margins.defaults, Viewport.requestQueue.buffer);
            packet.bitBuffer.writeInt(reason);
            Viewport.requestQueue.enqueue(127, packet);
        }
    }
    
}
