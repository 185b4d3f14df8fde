package unnamed;

/**
 * Outgoing packet waiting in a session queue: its type, its declared size (-1 and -2 for sizes
 * sent as one or two bytes) and the buffer that holds the opcode and body.
 */
public class PoolableNode extends BaseNode {
	static int unusedCount;
	static int initCount;
	BitBuffer bitBuffer;
	IntPair type;
	int size;
	int offset;
}
