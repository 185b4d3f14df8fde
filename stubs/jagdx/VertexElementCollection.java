// Stand-in for jagdx's native builder of D3DVERTEXELEMENT9 arrays, from which a vertex declaration is made.
package jagdx;

import java.util.ArrayList;
import java.util.List;

import render.StateTracker;

public class VertexElementCollection {
	private final StateTracker tracker;
	private final List<int[]> elements = new ArrayList<>();
	private boolean finished;

	public VertexElementCollection(StateTracker tracker) {
		this.tracker = tracker;
	}

	/** Adds one element: the stream, D3DDECLTYPE, method, D3DDECLUSAGE, usage index and byte offset. */
	public void addElement(int stream, int type, int method, int usage, int usageIndex, int offset) {
		if (finished) {
			throw new IllegalStateException();
		}
		elements.add(new int[] {stream, type, method, usage, usageIndex, offset});
	}

	/** Ends the collection (D3DDECL_END); no element can be added after it. */
	public void finish() {
		finished = true;
	}

	/** The elements in the order added, each {stream, type, method, usage, usageIndex, offset}. */
	int[][] toArray() {
		return elements.toArray(new int[0][]);
	}
}
