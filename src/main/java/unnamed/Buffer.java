package unnamed;

import java.io.IOException;

/**
 * A server session: the socket stream, the buffer that incoming packets are read into with the
 * state of the packet being read, the last three packet types (for error reports), and the queue
 * of outgoing packets that flush writes out.
 */
public class Buffer {
	static RegistryEntry ENTRY;
	static LoginSlot defaults;
	static SizeClass ignoreListPacket = Texture2D.cacheB;
	static int targetYaw;
	StreamBase stream;
	BitBuffer inBuffer = new BitBuffer(5000);
	SizeClass currentPacket;
	SizeClass lastPacket;
	SizeClass secondLastPacket;
	SizeClass thirdLastPacket;
	int packetSize = 0;
	boolean opcodePending = true;
	int idleTicks = 0;
	int bytesRead = 0;
	int queuedCount = 0;
	boolean connectionLost;
	/** Cleared with the session's read state (ChatManager.resetState). */
	int resetIndex;
	/** Cleared when a login starts (LoginSlot.applyLogin). */
	boolean visible;
	/** Cipher handed to each outgoing packet of this session. */
	ResourceRef2 buffer;
	private NodeList2 outgoing = new NodeList2();

	/**
	 * Queues an outgoing packet; flush sends it.
	 */
	final void enqueue(int guard, PoolableNode packet) {
		this.outgoing.addLast((byte) -54, packet);
	}

	/**
	 * Writes every queued packet to the stream in queue order and empties the queue; a packet
	 * written restarts queuedCount (the ticks since the last one, GameLoop's keep-alive).
	 */
	final void flush(byte guard) throws IOException {
		if (this.stream == null) {
			return;
		}
		for (PoolableNode packet = (PoolableNode) this.outgoing.pollFirst(-113); packet != null; packet = (PoolableNode) this.outgoing.pollFirst(-113)) {
			this.stream.write(packet.bitBuffer.data, packet.bitBuffer.position, (byte) -29, 0);
			this.queuedCount = 0;
		}
	}

	/**
	 * Ends the session: closes the stream, drops the queued packets and resets the read state.
	 */
	final void updateState(byte guard) {
		if (this.stream != null) {
			this.stream.close(-2);
			this.stream = null;
		}
		this.outgoing.clear(-601);
		this.currentPacket = null;
		this.lastPacket = null;
		this.secondLastPacket = null;
		this.thirdLastPacket = null;
		this.opcodePending = true;
		this.packetSize = 0;
		this.idleTicks = 0;
		this.inBuffer.position = 0;
	}

	/** The same end of session under the name SceneSprite.releaseAll calls. */
	final void clear(int guard) {
		this.updateState((byte) guard);
	}
}
