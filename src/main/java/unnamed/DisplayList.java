/*
 * Wraps a contiguous block of OpenGL display lists, each addressed as an offset from one base
 * name: lists are compiled between beginList and endList and replayed with callList. Alongside it,
 * emitCommand unpacks a packed long into an action, a rotation and an object id, turns the
 * object's footprint by the rotation, and passes the result to SceneEntity3.findRoute.
 */
package unnamed;

import jaggl.OpenGL;

public class DisplayList {
	static int emitCount;
	static int beginCount;
	static int resetCount = 0;
	static int endCount;
	static int emitterCount;
	static int callCount;
	static int timeCount;
	static int lastKind = 0;

	private int listBase;

	static final void emitCommand(int dummy, int offset, long flags, int direction) {
		int action = (0x7d32b & (int) flags) >> 14;
		int rot = ((int) flags & 0x3b48d1) >> 20;
		int objectUid = 0x7fffffff & (int) (flags >>> 32);
		// Actions 10, 11 and 22 route around the object's footprint. Rotations 0 and 2 keep width
		// and length, and any other rotation swaps them.
		if (action == 10 || action == 11 || ~action == -23) {
			EntityDefinition objectDef = ResourceManager.definitions.loadNode(objectUid, 63);
			int width;
			int length;
			if (~rot == -1 || rot == 2) {
				width = objectDef.widthLimit;
				length = objectDef.animSpeed;
			} else {
				width = objectDef.animSpeed;
				length = objectDef.widthLimit;
			}
			int heightModifier = objectDef.weight;
			if (rot != 0) {
				// Rotates the 4-bit modifier left by rot. For example, weight 3 (0011) with rot 3
				// gives 8 + 1 = 9 (1001).
				heightModifier = (0xf & heightModifier << rot) - -(heightModifier >> -rot + 4);
			}
			SceneEntity3.findRoute(0, direction, width, true, offset, heightModifier, 0, 127, length);
		} else {
			SceneEntity3.findRoute(rot, direction, 0, true, offset, 0, action, 48, 0);
		}
	}

	static final long timeOffset(int dummy, boolean bol) {
		timeCount++;
		if (bol) {
			return -106L;
		}
		// 86400000 is the number of milliseconds in a day. The long literal keeps the product from
		// overflowing int: dummy 0 gives 1014768000000.
		return 86400000L * (11745 + dummy);
	}

	DisplayList(PanelHost panel, int dummy) {
		// glGenLists reserves dummy consecutive list names and returns the first one, which
		// beginList and callList add their offsets to.
		listBase = OpenGL.glGenLists(dummy);
	}

	final void beginList(int dummy, int dummy2) {
		// OpenGL does not nest list compilation, so each glNewList must be closed by endList
		// before another list is begun.
		OpenGL.glNewList(listBase + dummy, dummy2);
		beginCount++;
	}

	final void endList(boolean dummy) {
		endCount++;
		OpenGL.glEndList();
		if (dummy) {
			listBase = 43;
		}
	}

	final void callList(char dummy, byte dummy2) {
		if (dummy2 >= -13) {
			endList(false);
		}
		callCount++;
		OpenGL.glCallList(dummy + listBase);
	}
}
