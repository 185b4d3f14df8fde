package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Client of the cache file server: queues file requests (priority ones that a caller waits for,
 * background ones that fill the stored copy), sends them over its connection, and hands each
 * response's bytes to the request waiting for it. Also the holder of the ground tile table and a
 * ready flag.
 *
 * A request is 6 bytes: 1 for priority or 0 for background, the store id byte and the file id
 * int. A response is 9 bytes, the store id byte, the file id int and the data length int, then
 * the data. The request's buffer is the data plus its offset of trailer bytes, left for the
 * version that the store writes there.
 */
public class StreamLoader {
	static HashTable buffer = new HashTable(512);
	static boolean ready;
	/** Most requests of one kind (priority or background) held at once, queued and sent. */
	static final int QUEUE_LIMIT = 20;
	int status;
	int errorCount;
	private StreamBase stream;
	private final NodeList pendingPriority = new NodeList();
	private final NodeList pendingBackground = new NodeList();
	private final NodeList sentPriority = new NodeList();
	private final NodeList sentBackground = new NodeList();
	/** The request whose data is being read; null between responses. */
	private BufferedResource current;
	private final ByteBuffer header = new ByteBuffer(9);
	private final ByteBuffer out = new ByteBuffer(6);
	/** The socket asked of the context (Context.open), until it is answered. */
	private Node connecting;
	/** When a new connection may be asked for: after a failure, errorCount seconds on (at most 30). */
	private long retryTime;

	/**
	 * Keeps the connection to the server open: with none, and the wait after the last failure
	 * over, asks the context for a socket to the server's host and port, and takes it as the
	 * stream once it is open. A socket that could not be opened counts as an error.
	 */
	final void connect(Context context, Connection server) {
		if (this.stream != null) {
			return;
		}

		if (this.connecting == null) {
			if (RenderHelper.currentTimeAdjusted(false) < this.retryTime) {
				return;
			}

			this.connecting = server.buildRequest((byte) -20, context);
		}

		if (this.connecting.flags != 0) {
			try {
				if (this.connecting.flags != 1) {
					throw new IOException();
				}

				this.stream = ParamDefinition.openConnection((Socket) this.connecting.volatilePayload, 5000, (byte) 0);
			} catch (IOException e) {
				closeConnection((byte) 98);
			}

			this.connecting = null;
		}
	}

	/**
	 * The id of the definition the actor shows now: its own, or the one its transforms pick from
	 * the current varps (as the callers then read the model of); -1 when that is none. A change
	 * of it tells the callers to take the model fields again.
	 */
	static final int resolveFrame(int guard, ActorEntry actor) {
		ModelDef definition = actor.definition;
		if (definition == null) {
			return -1;
		}
		if (definition.transforms != null) {
			definition = definition.transform(65535, ShaderCompiler.cache);
		}
		return definition == null ? -1 : definition.id;
	}

	/** True while the priority requests fill the queue, so no more may be asked for. */
	final boolean isIdle(int guard) {
		return this.pendingPriority.size((byte) 0) + this.sentPriority.size((byte) 0) >= QUEUE_LIMIT;
	}

	/** True while the background requests fill the queue, so no more may be asked for. */
	final boolean isReady(int guard) {
		return this.pendingBackground.size((byte) 0) + this.sentBackground.size((byte) 0) >= QUEUE_LIMIT;
	}

	/**
	 * Queues a request for a file; it stays running until its data has arrived. offset is the
	 * number of trailer bytes kept free after the data.
	 */
	final BufferedResource queueRequest(int storeId, int fileId, byte guard, boolean priority, byte offset) {
		BufferedResource request = new BufferedResource();
		request.packed = (long) storeId << 32 | fileId & 0xffffffffL;
		request.loaded = priority;
		request.offset = offset;
		(priority ? this.pendingPriority : this.pendingBackground).insertNode(true, request);
		return request;
	}

	/**
	 * Drops the connection, or counts a connection that could not be made. The request being read
	 * loses its bytes, and every sent request goes back in front of the queued ones, to be sent
	 * again on the next connection.
	 */
	final void closeConnection(byte guard) {
		if (this.stream != null) {
			// -2 is the value for which SocketStream.close does not call itself again.
			this.stream.close(-2);
			this.stream = null;
		}

		if (this.current != null) {
			this.current.buffer = null;
			this.current = null;
		}

		requeue(this.sentPriority, this.pendingPriority);
		requeue(this.sentBackground, this.pendingBackground);
		++this.errorCount;
		this.status = -1;
		this.retryTime = RenderHelper.currentTimeAdjusted(false) + Math.min(this.errorCount, 30) * 1000L;
	}

	private static void requeue(NodeList sent, NodeList pending) {
		NodeList waiting = new NodeList();
		for (BaseMaterial node = pending.pollFirst(-93); node != null; node = pending.pollFirst(-93)) {
			waiting.insertNode(true, node);
		}

		for (BaseMaterial node = sent.pollFirst(-93); node != null; node = sent.pollFirst(-93)) {
			pending.insertNode(true, node);
		}

		for (BaseMaterial node = waiting.pollFirst(-93); node != null; node = waiting.pollFirst(-93)) {
			pending.insertNode(true, node);
		}
	}

	/**
	 * Sends the queued requests and reads what has arrived, handing each response's bytes to
	 * its request. Returns false when there is no connection or it failed; a failed one is
	 * closed.
	 */
	final boolean process() {
		if (this.stream == null) {
			return false;
		}

		try {
			send(this.pendingPriority, this.sentPriority, 1);
			send(this.pendingBackground, this.sentBackground, 0);

			while (true) {
				if (this.current == null) {
					if (!this.stream.isAvailable(9, 18)) {
						return true;
					}

					this.header.position = 0;
					readFully(this.header.data, 9);
					long key = (long) this.header.readUByte() << 32 | this.header.readInt() & 0xffffffffL;
					int length = this.header.readInt();
					BufferedResource request = find(this.sentPriority, key);
					if (request == null) {
						request = find(this.sentBackground, key);
					}

					// A response that no sent request waits for, or with a negative length, means
					// the stream is out of step.
					if (request == null || length < 0) {
						throw new IOException();
					}

					request.buffer = new ByteBuffer(length + request.offset);
					this.current = request;
				} else {
					BufferedResource request = this.current;
					int left = request.buffer.data.length - request.offset - request.buffer.position;
					if (left > 0) {
						if (!this.stream.isAvailable(1, 18)) {
							return true;
						}

						request.buffer.position += this.stream.read((byte) -118, request.buffer.data, left, request.buffer.position);
					}

					if (request.buffer.position >= request.buffer.data.length - request.offset) {
						request.unlinkSecondary((byte) 0);
						this.current = null;
						request.running = false;
					}
				}
			}
		} catch (IOException e) {
			closeConnection((byte) 98);
			return false;
		}
	}

	private void send(NodeList pending, NodeList sent, int priority) throws IOException {
		for (BaseMaterial node = pending.pollFirst(-93); node != null; node = pending.pollFirst(-93)) {
			this.out.position = 0;
			this.out.writeByte(priority);
			this.out.writeByte((int) (node.packed >>> 32));
			this.out.writeInt((int) node.packed);
			// Through SocketStream the second argument is the length and the fourth the offset.
			this.stream.write(this.out.data, 6, (byte) -29, 0);
			sent.insertNode(true, node);
		}
	}

	private static BufferedResource find(NodeList list, long key) {
		for (BaseMaterial node = list.prevNode(13); node != null; node = list.nextNode(0)) {
			if (node.packed == key) {
				return (BufferedResource) node;
			}
		}

		return null;
	}

	/** Reads count bytes that are known to be buffered already. */
	private void readFully(byte[] data, int count) throws IOException {
		int position = 0;
		while (position < count) {
			position += this.stream.read((byte) -118, data, count - position, position);
		}
	}
}
