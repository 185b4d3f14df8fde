/*
 * Holds a mesh as a list of point positions (faceX/faceY/faceZ, faceCount entries) and triangles
 * whose three corners in vertexX/vertexY/vertexZ are indices into that point list. Each triangle
 * can also carry optional colour, priority, alpha, group, label and texture arrays, and the mesh
 * has a separate table of extra faces. A model is built in one of three ways: decoded from one of
 * two byte layouts chosen by the trailing marker bytes, allocated by capacity and then filled by
 * addVertex, mergeVertexIndex and addExtraFace, or merged from several models, where mergeVertex
 * folds identical positions into one point tagged with a per-source bit. After construction,
 * rotate, translate and shiftCoords rewrite point positions in place, and the grouping methods
 * bucket point, triangle or faceGroups indices by an 8-bit key. Static counters record how often
 * each method runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

public class Model {

	/**
	 * Counts the call and reads the slot at [minX][zOffset] before testing level, so that index
	 * must be in range even when nothing else happens. Only level 8 acts: a null slot falls back
	 * to EventUtil.defaultChannelSettings, and level ^ 9, which is 1 for level 8, goes to
	 * TileMap.applyPreset.
	 */
	static final void drawTile(int startY, byte level, int minX, int zOffset) {
		Model.drawCalls++;
		ChannelSettings tileSettings = SceneHolder2.tileSlots[minX][zOffset];
		if (level == 8) {
			TileMap.applyPreset(startY, tileSettings == null ? EventUtil.defaultChannelSettings : tileSettings,
					level ^ 9);
		}
	}
	/**
	 * vertexCount counts triangles and faceCount counts points. visibleFaceCount is the number of
	 * points that triangles reference; the decoders derive it from the highest index any triangle
	 * uses.
	 */
	protected int vertexCount = 0;
	protected int visibleFaceCount = 0;
	protected int faceCount = 0;

	/**
	 * Number of entries in the extra-face table. Both formats store it in one unsigned byte, which
	 * is why addExtraFace refuses to go past 255.
	 */
	protected int extraFaceCount = 0;
	protected int[] extraFaceVertexC;
	protected int[] faceZ;

	protected int[] extraFaceTexB;
	protected int[] extraFaceTexA;
	protected byte[] faceAlpha;
	/**
	 * Priority shared by every triangle while vertexPriority is null; the merging constructor uses
	 * -1 to mean that no value has been taken yet.
	 */
	protected byte defaultPriority = 0;
	protected byte[] vertexPriority;

	protected Region[] faceGroups;
	protected SessionState[] textureFaces;
	protected byte[] extraFaceType;
	protected byte[] vertexTextureId;

	protected byte[] vertexAlpha;
	protected short[] extraFaceColorA;
	protected short[] extraFaceColorC;
	/**
	 * Per-triangle label; -1 means the triangle has none, and replaceVertexLabel rewrites these
	 * values.
	 */
	protected short[] vertexLabel;

	protected int[] faceLabel;
	protected byte[] vertexTransparency;
	protected int[] extraFaceVertexA;

	protected short[] extraFaceColorB;
	protected int[] extraFaceTexCoord;
	protected short[] vertexZ;

	protected short[] vertexX;
	protected short[] vertexY;
	protected short[] vertexColors;
	protected byte[] extraFacePriority;
	/**
	 * For each point, the combination of the bits of every merged source that contributed that
	 * position.
	 */
	protected short[] faceGroupMask;
	protected int[] faceX;
	protected int[] faceY;

	/**
	 * An 8-bit group per triangle, or -1 in a merged model for triangles from sources without
	 * groups; groupByVertexGroup buckets triangles by this value.
	 */
	protected int[] vertexGroup;
	protected short[] vertexGroupMask;
	protected Viewport[] faceTexCoords;
	protected int[] extraFaceVertexB;
	/**
	 * Static call counters, each incremented by one method and never reset in this class.
	 */
	static int translateCalls;
	static int lookupCalls;

	static int decodeCalls;
	static int groupCalls;
	static int addVertexCalls;
	static int priorityGroupCalls;
	static int drawCalls;
	static int recolorCalls;

	static int decodeFileCalls;
	static int mergeCalls;
	static int rotateCalls;
	static int addFaceCalls;

	static int groupByAlphaCalls;
	static int scaleCalls;
	static int replaceColorCalls;

	/**
	 * Format version, 12 unless the new-format footer carries a stored value. It decides how wide
	 * the index fields of complex extra faces are.
	 */
	protected int version = 12;

	public Model() {
	}

	/**
	 * Both decoders seek to a fixed-size footer measured from the end of data, so the array must
	 * at least hold that footer.
	 */
	Model(byte[] data) {
		// the newer format ends with two 0xFF marker bytes
		if (~data[data.length - 1] == 0 && data[data.length - 2] == -1) {
			this.decodeNewFormat(data, true);
		} else {
			this.decodeOldFormat(-51, data);
		}
	}

	/**
	 * Allocates empty arrays for later filling: triangle arrays sized vertexCap for addVertex,
	 * point arrays sized faceCap for mergeVertexIndex, and extra-face arrays for addExtraFace. All
	 * counts start at 0 and no capacity is checked, so writing past a cap throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Model(int faceCap, int vertexCap, int hint) {
		this.vertexGroup = new int[vertexCap];
		this.vertexLabel = new short[vertexCap];
		this.vertexColors = new short[vertexCap];
		this.vertexY = new short[vertexCap];
		this.vertexPriority = new byte[vertexCap];
		this.vertexAlpha = new byte[vertexCap];
		this.faceY = new int[faceCap];
		this.vertexX = new short[vertexCap];
		// ~hint < -1 holds exactly when hint > 0; with 0 or less the extra-face arrays stay null
		// and addExtraFace cannot write.
		if (~hint < -1) {
			this.extraFaceColorB = new short[hint];
			this.extraFaceVertexA = new int[hint];
			this.faceAlpha = new byte[hint];
			this.extraFaceTexCoord = new int[hint];
			this.extraFaceColorA = new short[hint];
			this.extraFaceColorC = new short[hint];
			this.extraFaceType = new byte[hint];
			this.extraFaceVertexC = new int[hint];
			this.extraFacePriority = new byte[hint];
			this.extraFaceTexA = new int[hint];
			this.extraFaceTexB = new int[hint];
			this.extraFaceVertexB = new int[hint];
		}
		this.faceX = new int[faceCap];
		this.faceLabel = new int[faceCap];
		this.faceZ = new int[faceCap];
		this.vertexTextureId = new byte[vertexCap];
		this.vertexTransparency = new byte[vertexCap];
		this.vertexZ = new short[vertexCap];
	}

	/**
	 * Merges the first count entries of models and skips null entries. It works in two passes: the
	 * first sums the sizes and records which optional arrays any source has, and the second copies
	 * the data. Each source's triangle, point and extra-face indices are rebased by the totals
	 * accumulated before it, so the merged arrays refer to the right entries.
	 */
	Model(Model[] models, int count) {
		boolean hasTextureIds = false;
		boolean hasAlpha = false;
		boolean hasPriorities = false;
		boolean hasGroups = false;
		boolean hasTransparency = false;
		boolean hasLabels = false;
		this.extraFaceCount = 0;
		this.faceCount = 0;
		this.vertexCount = 0;
		int textureFaceTotal = 0;
		int faceGroupTotal = 0;
		int faceTexCoordTotal = 0;
		// -1 means no source without per-triangle priorities has been seen yet. The first such
		// source sets the default, and a later one with a different default forces a per-triangle
		// array so both values survive.
		this.defaultPriority = -1;
		for (int index = 0; index < count; ++index) {
			Model model = models[index];
			if (model != null) {
				this.vertexCount += model.vertexCount;
				this.extraFaceCount += model.extraFaceCount;
				this.faceCount += model.faceCount;
				if (model.faceTexCoords != null) {
					faceTexCoordTotal += model.faceTexCoords.length;
				}
				if (model.faceGroups != null) {
					faceGroupTotal += model.faceGroups.length;
				}
				if (model.textureFaces != null) {
					textureFaceTotal += model.textureFaces.length;
				}
				// An optional array is allocated for the merged model when at least one source has
				// it; sources lacking it contribute zeros or -1 below.
				hasAlpha |= model.vertexAlpha != null;
				hasTransparency |= model.vertexTransparency != null;
				if (model.vertexPriority != null) {
					hasPriorities = true;
				} else {
					if (~this.defaultPriority == 0) {
						this.defaultPriority = model.defaultPriority;
					}
					if (model.defaultPriority != this.defaultPriority) {
						hasPriorities = true;
					}
				}
				hasTextureIds |= model.vertexTextureId != null;
				hasGroups |= model.vertexGroup != null;
				hasLabels |= model.vertexLabel != null;
			}
		}
		// Point arrays are sized to the sum over all sources, an upper bound, because merging
		// identical positions can only lower the count.
		this.faceX = new int[this.faceCount];
		this.vertexX = new short[this.vertexCount];
		if (hasAlpha) {
			this.vertexAlpha = new byte[this.vertexCount];
		}
		if (faceTexCoordTotal > 0) {
			this.faceTexCoords = new Viewport[faceTexCoordTotal];
		}
		this.faceGroupMask = new short[this.faceCount];
		this.faceY = new int[this.faceCount];
		this.vertexGroupMask = new short[this.vertexCount];
		if (hasGroups) {
			this.vertexGroup = new int[this.vertexCount];
		}
		this.vertexColors = new short[this.vertexCount];
		this.vertexY = new short[this.vertexCount];
		this.vertexZ = new short[this.vertexCount];
		// Extra-face arrays are allocated only when some source has extra faces, so a merge of
		// plain meshes leaves them null.
		if (this.extraFaceCount > 0) {
			this.extraFaceVertexA = new int[this.extraFaceCount];
			this.extraFacePriority = new byte[this.extraFaceCount];
			this.faceAlpha = new byte[this.extraFaceCount];
			this.extraFaceColorC = new short[this.extraFaceCount];
			this.extraFaceColorA = new short[this.extraFaceCount];
			this.extraFaceVertexC = new int[this.extraFaceCount];
			this.extraFaceColorB = new short[this.extraFaceCount];
			this.extraFaceTexA = new int[this.extraFaceCount];
			this.extraFaceType = new byte[this.extraFaceCount];
			this.extraFaceTexCoord = new int[this.extraFaceCount];
			this.extraFaceVertexB = new int[this.extraFaceCount];
			this.extraFaceTexB = new int[this.extraFaceCount];
		}
		if (~faceGroupTotal < -1) {
			this.faceGroups = new Region[faceGroupTotal];
		}
		if (hasTextureIds) {
			this.vertexTextureId = new byte[this.vertexCount];
		}
		this.faceLabel = new int[this.faceCount];
		this.faceZ = new int[this.faceCount];
		if (hasLabels) {
			this.vertexLabel = new short[this.vertexCount];
		}
		if (hasTransparency) {
			this.vertexTransparency = new byte[this.vertexCount];
		}
		if (textureFaceTotal > 0) {
			this.textureFaces = new SessionState[textureFaceTotal];
		}
		if (hasPriorities) {
			this.vertexPriority = new byte[this.vertexCount];
		}
		// The counts are reset so they can serve as write cursors while the loops below fill the
		// arrays.
		int faceGroupIndex = 0;
		this.extraFaceCount = 0;
		int textureFaceIndex = 0;
		int faceTexCoordIndex = 0;
		this.vertexCount = 0;
		this.faceCount = 0;
		// ~count < ~modelIndex is the complement form of modelIndex < count.
		for (int modelIndex = 0; ~count < ~modelIndex; ++modelIndex) {
			// Each source gets bit 1 << modelIndex. The cast to short keeps 16 distinct bits:
			// index 15 gives -32768, and indices 16 to 31 give 0.
			short groupBit = (short) (1 << modelIndex);
			Model model = models[modelIndex];
			if (model != null) {
				// Face groups are copied with x advanced by the number of triangles already
				// merged, because this source's triangles are placed after those. Example: x 5 in
				// the second source, after a first source of 10 triangles, becomes 15.
				if (model.faceGroups != null) {
					for (int i = 0; model.faceGroups.length > i; ++i) {
						Region group = model.faceGroups[i];
						this.faceGroups[faceGroupIndex++] = group.withX(-2, group.x - -this.vertexCount);
					}
				}
				for (int i = 0; i < model.vertexCount; ++i) {
					// Alpha and transparency stay 0 for sources lacking them, while labels and
					// groups below get -1 so they read as absent.
					if (hasAlpha && model.vertexAlpha != null) {
						this.vertexAlpha[this.vertexCount] = model.vertexAlpha[i];
					}

					if (hasPriorities) {
						if (model.vertexPriority != null) {
							this.vertexPriority[this.vertexCount] = model.vertexPriority[i];
						} else {
							this.vertexPriority[this.vertexCount] = model.defaultPriority;
						}
					}

					if (hasTransparency && model.vertexTransparency != null) {
						this.vertexTransparency[this.vertexCount] = model.vertexTransparency[i];
					}

					if (hasLabels) {
						if (model.vertexLabel == null) {
							this.vertexLabel[this.vertexCount] = -1;
						} else {
							this.vertexLabel[this.vertexCount] = model.vertexLabel[i];
						}
					}

					if (hasGroups) {
						if (model.vertexGroup == null) {
							this.vertexGroup[this.vertexCount] = -1;
						} else {
							this.vertexGroup[this.vertexCount] = model.vertexGroup[i];
						}
					}

					// Corner indices are remapped into the merged point list. If sources 0 and 1
					// both have a point at (0,0,0), the first call appends it with mask 1, and the
					// second returns the same index and combines 2 into its mask through
					// BitUtil.bitOr.
					this.vertexX[this.vertexCount] = (short) this.mergeVertex(model, 0, model.vertexX[i], groupBit);
					this.vertexY[this.vertexCount] = (short) this.mergeVertex(model, 0, model.vertexY[i], groupBit);
					this.vertexZ[this.vertexCount] = (short) this.mergeVertex(model, 0, model.vertexZ[i], groupBit);
					this.vertexGroupMask[this.vertexCount] = groupBit;
					this.vertexColors[this.vertexCount] = model.vertexColors[i];
					++this.vertexCount;
				}
				// Texture faces and tex coords also hold point indices, so they are remapped the
				// same way and stored as copies carrying the new indices.
				if (model.textureFaces != null) {
					for (int i = 0; model.textureFaces.length > i; ++i) {
						int first = this.mergeVertex(model, 0, model.textureFaces[i].sizeX, groupBit);
						int second = this.mergeVertex(model, 0, model.textureFaces[i].sizeY, groupBit);
						int third = this.mergeVertex(model, 0, model.textureFaces[i].cellDepth, groupBit);
						this.textureFaces[textureFaceIndex] = model.textureFaces[i].copyWith(false, first, second,
								third);
						textureFaceIndex++;
					}
				}
				if (model.faceTexCoords != null) {
					for (int i = 0; ~i > ~model.faceTexCoords.length; ++i) {
						int merged = this.mergeVertex(model, 0, model.faceTexCoords[i].height, groupBit);
						this.faceTexCoords[faceTexCoordIndex] = model.faceTexCoords[i].copy(false, merged);
						faceTexCoordIndex++;
					}
				}
			}
		}
		// Every merged point came from some triangle or texture reference, so the visible count is
		// set to the full point count.
		this.visibleFaceCount = this.faceCount;
		int textureIdIndex = 0;
		// The second pass runs after all points exist and counts extra faces again from zero,
		// because texture ids must be offset by the extra faces merged before each source.
		for (int modelIndex = 0; modelIndex < count; ++modelIndex) {
			short groupBit = (short) (1 << modelIndex);
			Model model = models[modelIndex];
			if (model != null) {
				for (int i = 0; i < model.vertexCount; ++i) {
					if (hasTextureIds) {
						// A texture id indexes the extra-face table, so it is shifted by the extra
						// faces from earlier sources; -1 and sources without the array both give
						// -1. Example: id 2 after 3 earlier extra faces becomes 5; the byte cast
						// wraps above 127.
						this.vertexTextureId[textureIdIndex++] = (byte) (
								model.vertexTextureId != null && ~model.vertexTextureId[i] != 0 ?
										model.vertexTextureId[i] + this.extraFaceCount : -1);
					}
				}
				for (int i = 0; ~model.extraFaceCount < ~i; ++i) {
					// Type 0 entries pass their three colour fields through mergeVertex as point
					// indices. Types 1 to 3 copy their fields unchanged, and type 2 also carries
					// tex A and B.
					byte type = this.extraFaceType[this.extraFaceCount] = model.extraFaceType[i];
					if (type == 0) {
						this.extraFaceColorA[this.extraFaceCount] = (short) this
								.mergeVertex(model, 0, model.extraFaceColorA[i], groupBit);
						this.extraFaceColorB[this.extraFaceCount] = (short) this
								.mergeVertex(model, 0, model.extraFaceColorB[i], groupBit);
						this.extraFaceColorC[this.extraFaceCount] = (short) this
								.mergeVertex(model, 0, model.extraFaceColorC[i], groupBit);
					}
					// ~type <= -2 means type >= 1, so this branch covers types 1, 2 and 3.
					if (~type <= -2 && type <= 3) {
						this.extraFaceColorA[this.extraFaceCount] = model.extraFaceColorA[i];
						this.extraFaceColorB[this.extraFaceCount] = model.extraFaceColorB[i];
						this.extraFaceColorC[this.extraFaceCount] = model.extraFaceColorC[i];
						this.extraFaceVertexA[this.extraFaceCount] = model.extraFaceVertexA[i];
						this.extraFaceVertexB[this.extraFaceCount] = model.extraFaceVertexB[i];
						this.extraFaceVertexC[this.extraFaceCount] = model.extraFaceVertexC[i];
						this.extraFacePriority[this.extraFaceCount] = model.extraFacePriority[i];
						this.faceAlpha[this.extraFaceCount] = model.faceAlpha[i];
						this.extraFaceTexCoord[this.extraFaceCount] = model.extraFaceTexCoord[i];
					}
					if (type == 2) {
						this.extraFaceTexA[this.extraFaceCount] = model.extraFaceTexA[i];
						this.extraFaceTexB[this.extraFaceCount] = model.extraFaceTexB[i];
					}
					++this.extraFaceCount;
				}
			}
		}
	}

	/**
	 * Returns the index of the point at (x, y, z), appending it when no equal point exists; note
	 * the argument order is z, y, x. The search is linear in faceCount, so building n points this
	 * way costs O(n²), and the point arrays need room for one more entry.
	 */
	final int mergeVertexIndex(int unusedA, int z, int y, int x) {
		++lookupCalls;
		if (unusedA > -79) {
			this.extraFaceTexA = null;
		}
		for (int index = 0; ~index > ~this.faceCount; ++index) {
			if (~x == ~this.faceX[index] && this.faceY[index] == y && this.faceZ[index] == z) {
				return index;
			}
		}
		// Appending makes the new point the highest index, so visibleFaceCount becomes one past
		// it.
		this.faceX[this.faceCount] = x;
		this.faceY[this.faceCount] = y;
		this.faceZ[this.faceCount] = z;
		this.visibleFaceCount = 1 + this.faceCount;
		return this.faceCount++;
	}

	/**
	 * Appends one triangle at index vertexCount and returns that index. It writes every
	 * per-triangle array, so all of them must exist, as the capacity constructor allocates them.
	 */
	final int addVertex(boolean skipRotate, int x, int z, int y, short color, short label, byte transparency,
			byte alpha, byte textureId) {
		this.vertexX[this.vertexCount] = (short) x;
		++addVertexCalls;
		this.vertexY[this.vertexCount] = (short) y;
		this.vertexZ[this.vertexCount] = (short) z;
		this.vertexAlpha[this.vertexCount] = alpha;
		if (!skipRotate) {

			this.rotate(-75, 8, 99, 125);
		}
		this.vertexTextureId[this.vertexCount] = textureId;
		this.vertexColors[this.vertexCount] = color;
		this.vertexTransparency[this.vertexCount] = transparency;
		this.vertexLabel[this.vertexCount] = label;
		return this.vertexCount++;
	}

	/**
	 * Multiplies point positions from fromFace up by 2^shift; for example, shift 2 turns 25 into
	 * 100. The extra-face A and B fields are shifted over the whole array length, and C is shifted
	 * too except for type 1 entries.
	 */
	final void shiftCoords(int shift, int fromFace) {
		for (int i = fromFace; ~i > ~this.faceCount; ++i) {
			this.faceX[i] <<= shift;
			this.faceY[i] <<= shift;
			this.faceZ[i] <<= shift;
		}
		scaleCalls++;
		if (this.extraFaceCount > 0 && this.extraFaceVertexA != null) {
			for (int idx = 0; ~idx > ~this.extraFaceVertexA.length; ++idx) {
				this.extraFaceVertexA[idx] <<= shift;
				this.extraFaceVertexB[idx] <<= shift;
				if (~this.extraFaceType[idx] != -2) {
					this.extraFaceVertexC[idx] <<= shift;
				}
			}
		}
	}

	/**
	 * Adds the three deltas to every point. Triangles need no change because they hold indices,
	 * not positions.
	 */
	final void translate(int deltaa, int deltab, int unused, int deltac) {
		++translateCalls;
		for (int i = 0; this.faceCount > i; ++i) {
			this.faceX[i] += deltaa;
			this.faceY[i] += deltab;
			this.faceZ[i] += deltac;
		}

	}

	/**
	 * Buckets point indices by faceLabel. faceLabel must be non-null and below 256 because counts
	 * has 256 slots, and negative labels are left out. With labeled false, only the first
	 * visibleFaceCount points are scanned. Counting first and filling second gives exact-size
	 * arrays: labels [0, 2, 0] give {{0, 2}, {}, {1}}, and with no label of 0 or more the result
	 * is one empty group.
	 */
	final int[][] groupFacesByLabel(int offset, boolean labeled) {
		groupCalls++;
		int[] counts = new int[256];
		int max_label = 0;
		int limit = labeled ? this.faceCount : this.visibleFaceCount;
		for (int i = 0; ~limit < ~i; i++) {
			int label = this.faceLabel[i];
			// ~label <= -1 means label >= 0; max_label tracks the largest label seen.
			if (~label <= -1) {
				if (~max_label > ~label) {
					max_label = label;
				}
				counts[label]++;
			}
		}
		// The counts are reused as fill cursors, so they are zeroed once each group array exists.
		int[][] groups = new int[max_label + 1][];
		for (int label = 0; label <= max_label; label++) {
			groups[label] = new int[counts[label]];
			counts[label] = 0;
		}
		for (int i = offset; i < limit; i++) {
			int label = this.faceLabel[i];
			if (label >= 0) {
				groups[label][counts[label]++] = i;
			}
		}
		return groups;
	}

	/**
	 * Decodes the layout whose footer fills the last 23 bytes with counts, flags and section
	 * lengths. The body is a run of sections placed back to back. The first half only advances a
	 * cursor to compute where each section starts; the second half points several ByteBuffer
	 * instances at different sections and reads them in step. When version14 is false, decoding
	 * stops after the triangle indices.
	 */
	private final void decodeNewFormat(byte[] data, boolean version14) {
		decodeFileCalls++;
		ByteBuffer header = new ByteBuffer(data);
		ByteBuffer flagBuffer = new ByteBuffer(data);
		ByteBuffer vertexXBuffer = new ByteBuffer(data);
		ByteBuffer vertexYBuffer = new ByteBuffer(data);
		ByteBuffer vertexZBuffer = new ByteBuffer(data);
		ByteBuffer faceLabelBuffer = new ByteBuffer(data);
		ByteBuffer vertexTexBuffer = new ByteBuffer(data);
		// The footer holds two shorts, two bytes, five bytes and five shorts, 21 bytes in all; the
		// two 0xFF marker bytes make it 23.
		header.position = data.length - 23;
		this.faceCount = header.readUnsignedShort();
		this.vertexCount = header.readUnsignedShort();
		this.extraFaceCount = header.readUnsignedByte();
		int flags = header.readUnsignedByte();
		// Flag bit 1 enables per-triangle alpha, bit 2 the tail texture tables, bit 4 the tail
		// group table and bit 8 a stored version byte.
		boolean readVAlpha = ~(flags & 1) == -2;
		boolean texId = (flags & 2) == 2;
		boolean readArrays = ~(flags & 4) == -5;
		boolean readCompile = (~(flags & 8) == -9);
		if (readCompile) {
			// After six footer bytes the position is length-17. Stepping back 7 reads the byte at
			// length-24, just before the footer, and stepping forward 6 returns to length-17 for
			// the rest of the footer.
			header.position -= 7;
			this.version = header.readUnsignedByte();
			header.position += 6;
		}
		// A priority of 255 selects per-triangle priorities; any other value is the shared
		// default. faceTextureId, faceType, shape and mark each turn on one section when equal to
		// 1.
		int priority = header.readUnsignedByte();
		int faceTextureId = header.readUnsignedByte();
		int faceType = header.readUnsignedByte();
		int shape = header.readUnsignedByte();
		int mark = header.readUnsignedByte();
		int faceLabelLen = header.readUnsignedShort();
		int txLen = header.readUnsignedShort();
		int typeLen = header.readUnsignedShort();
		int unusedLen = header.readUnsignedShort();
		int vTxLen = header.readUnsignedShort();
		int nA = 0;
		int nB = 0;
		int nC = 0;
		// The extra-face type bytes are the first bytes of data. nA counts type 0, nB counts types
		// 1 to 3 and nC counts type 2, and these counts size the extra-face sections below.
		if (~this.extraFaceCount < -1) {
			this.extraFaceType = new byte[this.extraFaceCount];
			header.position = 0;
			for (int i = 0; ~this.extraFaceCount < ~i; ++i) {
				byte type = this.extraFaceType[i] = header.readByte();
				if (type == 0) {
					++nA;
				}
				if (~type == -3) {
					++nC;
				}
				if (type >= 1 && ~type >= -4) {
					++nB;
				}
			}
		}
		// Section order: point flags, optional alpha, strip types, optional priorities, groups,
		// point labels and transparencies, index data, labels, texture ids, colours, x/y/z point
		// deltas, then the extra-face sections. Each optional section takes no space when its flag
		// is off.
		int offset = this.extraFaceCount;
		int offsetVertexXFlags = offset;
		int cursor = offset + this.faceCount;
		int alphaOffset = cursor;
		if (readVAlpha) {
			cursor += this.vertexCount;
		}
		int faceTypeOffset = cursor;
		cursor += this.vertexCount;
		int priorityOffset = cursor;
		if (~priority == -256) {
			cursor += this.vertexCount;
		}
		int groupOffset = cursor;
		if (faceType == 1) {
			cursor += this.vertexCount;
		}
		int faceLabelOffset = cursor;
		if (~mark == -2) {
			cursor += this.faceCount;
		}
		int transparencyOffset = cursor;
		if (faceTextureId == 1) {
			cursor += this.vertexCount;
		}
		int indexOffset = cursor;
		cursor += unusedLen;
		int labelOffset = cursor;
		if (~shape == -2) {
			cursor += this.vertexCount * 2;
		}
		int textureIdOffset = cursor;
		cursor += vTxLen;
		int colorOffset = cursor;
		cursor += 2 * this.vertexCount;
		int xOffset = cursor;
		cursor += faceLabelLen;
		int yOffset = cursor;
		cursor += txLen;
		int zOffset = cursor;
		cursor += typeLen;
		int simpleTextureOffset = cursor;
		cursor += nA * 6;
		int complexTextureOffset = cursor;
		cursor += nB * 6;
		// Per-entry bytes of the complex index section: 6 before version 14, 7 at version 14 and 9
		// from version 15. This matches which fields the loop below reads with readMedium.
		int textureEntrySize = 6;
		if (this.version == 14) {
			textureEntrySize = 7;
		} else if (~this.version <= -16) {
			textureEntrySize = 9;
		}
		int textureScaleOffset = cursor;
		cursor += nB * textureEntrySize;
		int texturePriorityOffset = cursor;
		cursor += nB;
		int textureAlphaOffset = cursor;
		cursor += nB;
		int textureCoordOffset = cursor;
		// Coord bytes are one per type 1 to 3 entry, plus two more per type 2 entry for tex A and
		// B.
		cursor += nB - -(2 * nC);
		this.vertexColors = new short[this.vertexCount];
		header.position = offsetVertexXFlags;
		if (readVAlpha) {
			this.vertexAlpha = new byte[this.vertexCount];
		}
		if (~this.extraFaceCount < -1) {
			this.extraFaceColorA = new short[this.extraFaceCount];
			if (~nB < -1) {
				this.extraFaceVertexC = new int[nB];
				this.faceAlpha = new byte[nB];
				this.extraFaceVertexA = new int[nB];
				this.extraFacePriority = new byte[nB];
				this.extraFaceTexCoord = new int[nB];
				this.extraFaceVertexB = new int[nB];
			}
			if (~nC < -1) {
				this.extraFaceTexA = new int[nC];
				this.extraFaceTexB = new int[nC];
			}
			this.extraFaceColorB = new short[this.extraFaceCount];
			this.extraFaceColorC = new short[this.extraFaceCount];
		}
		this.faceZ = new int[this.faceCount];
		this.vertexZ = new short[this.vertexCount];
		this.faceY = new int[this.faceCount];
		this.vertexX = new short[this.vertexCount];
		// Labels, per-triangle priority, transparency, point labels and groups each get an array
		// only when their flag enables them, so null means the feature is absent.
		if (shape == 1) {
			this.vertexLabel = new short[this.vertexCount];
		}
		if (priority != 255) {
			this.defaultPriority = (byte) priority;
		} else {
			this.vertexPriority = new byte[this.vertexCount];
		}
		if (faceTextureId == 1) {
			this.vertexTransparency = new byte[this.vertexCount];
		}
		// The cursor now points at the optional tail tables, which are read last.
		int tailPos = cursor;
		if (~mark == -2) {
			this.faceLabel = new int[this.faceCount];
		}
		this.faceX = new int[this.faceCount];
		if (shape == 1 && this.extraFaceCount > 0) {
			this.vertexTextureId = new byte[this.vertexCount];
		}
		if (faceType == 1) {
			this.vertexGroup = new int[this.vertexCount];
		}
		this.vertexY = new short[this.vertexCount];
		// header walks the point flag bytes while the other buffers sit on the x, y and z delta
		// sections and on the point label section.
		flagBuffer.position = xOffset;
		vertexXBuffer.position = yOffset;
		vertexYBuffer.position = zOffset;
		vertexZBuffer.position = faceLabelOffset;
		int thingX = 0;
		int thingY = 0;
		int thingZ = 0;
		// Positions are delta coded. Flag bits 1, 2 and 4 say whether an x, y or z delta follows,
		// and a missing delta repeats the previous coordinate. Example: previous (10, 0, 5) with
		// flags 1 and dx -3 gives (7, 0, 5).
		for (int faceIdx = 0; faceIdx < this.faceCount; ++faceIdx) {
			int faceFlags = header.readUnsignedByte();
			int dx = 0;
			if ((1 & faceFlags) != 0) {
				dx = flagBuffer.readSignedSmart();
			}
			int dy = 0;
			if (~(faceFlags & 2) != -1) {
				dy = vertexXBuffer.readSignedSmart();
			}
			int dz = 0;
			if ((faceFlags & 4) != 0) {
				dz = vertexYBuffer.readSignedSmart();
			}
			this.faceX[faceIdx] = dx + thingX;
			this.faceY[faceIdx] = thingY + dy;
			this.faceZ[faceIdx] = dz + thingZ;
			thingY = this.faceY[faceIdx];
			thingZ = this.faceZ[faceIdx];
			thingX = this.faceX[faceIdx];
			if (mark == 1) {
				this.faceLabel[faceIdx] = vertexZBuffer.readUnsignedByte();
			}
		}
		// In the per-triangle pass, every triangle reads one colour and one entry from each
		// enabled section.
		header.position = colorOffset;
		flagBuffer.position = alphaOffset;
		vertexXBuffer.position = priorityOffset;
		vertexYBuffer.position = transparencyOffset;
		vertexZBuffer.position = groupOffset;
		faceLabelBuffer.position = labelOffset;
		vertexTexBuffer.position = textureIdOffset;
		for (int vertexIdx = 0; this.vertexCount > vertexIdx; ++vertexIdx) {
			this.vertexColors[vertexIdx] = (short) header.readUnsignedShort();
			if (readVAlpha) {
				this.vertexAlpha[vertexIdx] = flagBuffer.readByte();
			}
			if (~priority == -256) {
				this.vertexPriority[vertexIdx] = vertexXBuffer.readByte();
			}
			if (~faceTextureId == -2) {
				this.vertexTransparency[vertexIdx] = vertexYBuffer.readByte();
			}
			if (faceType == 1) {
				this.vertexGroup[vertexIdx] = vertexZBuffer.readUnsignedByte();
			}
			if (shape == 1) {
				this.vertexLabel[vertexIdx] = (short) (faceLabelBuffer.readUnsignedShort() - 1);
			}
			// Texture ids exist only alongside labels. A triangle labelled -1 consumes no texture
			// byte, and stored bytes are one-based, so a stored 0 becomes -1.
			if (this.vertexTextureId != null) {
				if (~this.vertexLabel[vertexIdx] != 0) {
					this.vertexTextureId[vertexIdx] = (byte) (-1 + vertexTexBuffer.readUnsignedByte());
				} else {
					this.vertexTextureId[vertexIdx] = -1;
				}
			}
		}
		// Starting at -1, below any index, lets the loop record the highest point index used.
		this.visibleFaceCount = -1;
		// Triangle indices come from a strip code. Each type byte says how to form the next triple
		// from the previous one, and every new index is a signed delta from the last new index,
		// kept in logicalX.
		header.position = indexOffset;
		flagBuffer.position = faceTypeOffset;
		short curX = 0;
		short curY = 0;
		short curZ = 0;
		short logicalX = 0;
		for (int vertexIdx = 0; ~this.vertexCount < ~vertexIdx; ++vertexIdx) {
			int drawType = flagBuffer.readUnsignedByte();
			// Type 1 reads three fresh chained indices; type 2 keeps x, moves old z to y and reads
			// a new z; type 3 keeps y and moves old z to x; type 4 swaps x and y. Example from 0:
			// type 1 with deltas 0,1,1 gives (0,1,2), type 2 with delta 1 gives (0,2,3), type 3
			// with delta 1 gives (3,2,4).
			if (~drawType == -2) {
				curX = (short) (header.readSignedSmart() + logicalX);
				curY = (short) (header.readSignedSmart() + curX);
				curZ = (short) (curY + header.readSignedSmart());
				logicalX = curZ;
				this.vertexX[vertexIdx] = curX;
				this.vertexY[vertexIdx] = curY;
				this.vertexZ[vertexIdx] = curZ;
				if (~this.visibleFaceCount > ~curX) {
					this.visibleFaceCount = curX;
				}
				if (this.visibleFaceCount < curY) {
					this.visibleFaceCount = curY;
				}
				if (~curZ < ~this.visibleFaceCount) {
					this.visibleFaceCount = curZ;
				}
			}
			if (~drawType == -3) {
				curY = curZ;
				curZ = (short) (header.readSignedSmart() + logicalX);
				this.vertexX[vertexIdx] = curX;
				logicalX = curZ;
				this.vertexY[vertexIdx] = curY;
				this.vertexZ[vertexIdx] = curZ;
				if (~this.visibleFaceCount > ~curZ) {
					this.visibleFaceCount = curZ;
				}
			}
			if (~drawType == -4) {
				curX = curZ;
				curZ = (short) (header.readSignedSmart() + logicalX);
				this.vertexX[vertexIdx] = curX;
				logicalX = curZ;
				this.vertexY[vertexIdx] = curY;
				this.vertexZ[vertexIdx] = curZ;
				if (~this.visibleFaceCount > ~curZ) {
					this.visibleFaceCount = curZ;
				}
			}
			if (~drawType == -5) {
				short tmp = curX;
				curX = curY;
				curZ = (short) (logicalX + header.readSignedSmart());
				curY = tmp;
				this.vertexX[vertexIdx] = curX;
				logicalX = curZ;
				this.vertexY[vertexIdx] = curY;
				this.vertexZ[vertexIdx] = curZ;
				if (curZ > this.visibleFaceCount) {
					this.visibleFaceCount = curZ;
				}
			}
		}
		if (!version14) {
			return;
		}
		header.position = simpleTextureOffset;
		// The highest index plus one becomes the number of referenced points.
		this.visibleFaceCount++;
		flagBuffer.position = complexTextureOffset;
		vertexXBuffer.position = textureScaleOffset;
		vertexYBuffer.position = texturePriorityOffset;
		vertexZBuffer.position = textureAlphaOffset;
		faceLabelBuffer.position = textureCoordOffset;
		// Type 0 reads three shorts from the simple section. Types 1 to 3 read three shorts from
		// the complex section, then index fields, a priority byte, an alpha byte and a coord byte;
		// type 2 reads two extra coord bytes.
		for (int texturePatch = 0; texturePatch < this.extraFaceCount; ++texturePatch) {
			byte desc = this.extraFaceType[texturePatch];
			int type = desc & 255;
			if (~type == -1) {
				this.extraFaceColorA[texturePatch] = (short) header.readUnsignedShort();
				this.extraFaceColorB[texturePatch] = (short) header.readUnsignedShort();
				this.extraFaceColorC[texturePatch] = (short) header.readUnsignedShort();
			}
			if (~type == -2) {
				this.extraFaceColorA[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorB[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorC[texturePatch] = (short) flagBuffer.readUnsignedShort();
				// Versions below 14 read three shorts, version 14 reads only B with readMedium,
				// and version 15 and above read all three with readMedium.
				if (this.version < 15) {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readUnsignedShort();
					if (this.version < 14) {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readUnsignedShort();
					} else {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					}
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readUnsignedShort();
				} else {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readMedium();
				}
				this.extraFacePriority[texturePatch] = vertexYBuffer.readByte();
				this.faceAlpha[texturePatch] = vertexZBuffer.readByte();
				this.extraFaceTexCoord[texturePatch] = faceLabelBuffer.readByte();
			}
			if (~type == -3) {
				this.extraFaceColorA[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorB[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorC[texturePatch] = (short) flagBuffer.readUnsignedShort();
				if (~this.version > -16) {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readUnsignedShort();
					if (~this.version <= -15) {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					} else {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readUnsignedShort();
					}
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readUnsignedShort();
				} else {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readMedium();
				}
				this.extraFacePriority[texturePatch] = vertexYBuffer.readByte();
				this.faceAlpha[texturePatch] = vertexZBuffer.readByte();
				this.extraFaceTexCoord[texturePatch] = faceLabelBuffer.readByte();
				this.extraFaceTexA[texturePatch] = faceLabelBuffer.readByte();
				this.extraFaceTexB[texturePatch] = faceLabelBuffer.readByte();
			}
			if (~type == -4) {
				this.extraFaceColorA[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorB[texturePatch] = (short) flagBuffer.readUnsignedShort();
				this.extraFaceColorC[texturePatch] = (short) flagBuffer.readUnsignedShort();
				if (~this.version > -16) {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readUnsignedShort();
					if (this.version < 14) {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readUnsignedShort();
					} else {
						this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					}
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readUnsignedShort();
				} else {
					this.extraFaceVertexA[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexB[texturePatch] = vertexXBuffer.readMedium();
					this.extraFaceVertexC[texturePatch] = vertexXBuffer.readMedium();
				}
				this.extraFacePriority[texturePatch] = vertexYBuffer.readByte();
				this.faceAlpha[texturePatch] = vertexZBuffer.readByte();
				this.extraFaceTexCoord[texturePatch] = faceLabelBuffer.readByte();
			}
		}
		// The tail follows the extra-face sections. With flag 2 it holds a count byte and 4 bytes
		// per texture face, then a count byte and 4 bytes per coord entry; with flag 4 it holds a
		// count byte and 6 bytes per face group.
		header.position = tailPos;
		if (texId) {
			int texCount = header.readUnsignedByte();
			if (texCount > 0) {
				this.textureFaces = new SessionState[texCount];
				for (int index = 0; ~index > ~texCount; ++index) {
					int id = header.readUnsignedShort();
					int vertex = header.readUnsignedShort();
					byte priority1;
					// A texture face takes the priority of the triangle it names, or the shared
					// default, and takes its three point indices from that triangle's corners.
					if (priority == 255) {
						priority1 = this.vertexPriority[vertex];
					} else {
						priority1 = (byte) priority;
					}
					this.textureFaces[index] = new SessionState(id, this.vertexX[vertex], this.vertexY[vertex],
							this.vertexZ[vertex], priority1);
				}
			}
			int coordCount = header.readUnsignedByte();
			if (coordCount > 0) {
				this.faceTexCoords = new Viewport[coordCount];
				for (int index = 0; index < coordCount; ++index) {
					int first = header.readUnsignedShort();
					int second = header.readUnsignedShort();
					this.faceTexCoords[index] = new Viewport(first, second);
				}
			}
		}
		if (readArrays) {
			int groupCount = header.readUnsignedByte();
			if (~groupCount < -1) {
				this.faceGroups = new Region[groupCount];
				for (int index = 0; groupCount > index; ++index) {
					int first = header.readUnsignedShort();
					int second = header.readUnsignedShort();
					int third = header.readUnsignedByte();
					byte fourth = header.readByte();
					this.faceGroups[index] = new Region(first, second, third, fourth);
				}
			}
		}

	}

	// angles index the 14-bit fixed-point sine and cosine tables
	final void rotate(int angle1, int angle2, int checkA, int angle3) {
		// Rotates every point in three planes in turn: XY by angle1, YZ by angle2 and XZ by
		// angle3. An angle of 0 skips its step, and any other angle must be a valid table index.
		// The new first coordinate goes into a local because the second formula still needs the
		// old value. Example in the first step with sin 16384 and cos 0: (10, 0) becomes (0, -10).
		// The shift floors the results.
		if (angle1 != 0) {
			int sin = NodeCache.sinTable[angle1];
			int cos = NodeCache.cosTable[angle1];
			for (int i = 0; ~this.faceCount < ~i; ++i) {
				int x = cos * this.faceX[i] + sin * this.faceY[i] >> 14;
				this.faceY[i] = -(this.faceX[i] * sin) + cos * this.faceY[i] >> 14;
				this.faceX[i] = x;
			}
		}
		rotateCalls++;
		if (~angle2 != -1) {
			int sin = NodeCache.sinTable[angle2];
			int cos = NodeCache.cosTable[angle2];
			for (int i = 0; this.faceCount > i; i++) {
				int y = -(sin * this.faceZ[i]) + cos * this.faceY[i] >> 14;
				this.faceZ[i] = sin * this.faceY[i] - -(this.faceZ[i] * cos) >> 14;
				this.faceY[i] = y;
			}
		}
		if (checkA >= -34)
			mergeVertex(null, 2, 37, (short) -86);
		if (~angle3 != -1) {
			int sin = NodeCache.sinTable[angle3];
			int cos = NodeCache.cosTable[angle3];
			for (int i = 0; ~this.faceCount < ~i; ++i) {
				int x = sin * this.faceZ[i] + cos * this.faceX[i] >> 14;
				this.faceZ[i] = -(sin * this.faceX[i]) + this.faceZ[i] * cos >> 14;
				this.faceX[i] = x;
			}
		}
	}

	/**
	 * Appends a type 3 extra face at index extraFaceCount and returns that index as a byte, so
	 * indices above 127 come back negative and need & 255. It throws IllegalStateException at 255
	 * entries, the most a one-byte count can describe. The extra-face arrays must exist, as the
	 * capacity constructor makes them for a positive hint.
	 */
	final byte addExtraFace(byte priority, byte alpha, byte check, short colorC, short colorA, short vertexA,
			short colorB, short vertexB, short vertexC, byte texCoord) {
		if (check != -66) {
			this.extraFaceVertexA = null;
		}
		addFaceCalls++;
		if (this.extraFaceCount >= 255) {
			throw new IllegalStateException();
		}
		this.extraFaceType[this.extraFaceCount] = 3;
		this.extraFaceColorA[this.extraFaceCount] = colorA;
		this.extraFaceColorB[this.extraFaceCount] = colorB;
		this.extraFaceColorC[this.extraFaceCount] = colorC;
		this.extraFaceVertexA[this.extraFaceCount] = vertexA;
		this.extraFaceVertexB[this.extraFaceCount] = vertexB;
		this.extraFaceVertexC[this.extraFaceCount] = vertexC;
		this.extraFacePriority[this.extraFaceCount] = priority;
		this.faceAlpha[this.extraFaceCount] = alpha;
		this.extraFaceTexCoord[this.extraFaceCount] = texCoord;
		return (byte) this.extraFaceCount++;
	}

	/**
	 * Buckets faceGroups indices by each group's y, counting then filling like groupFacesByLabel.
	 * faceGroups must be non-null and y below 256, and groups with negative y are omitted.
	 */
	final int[][] groupByFaceGroup(byte check) {
		priorityGroupCalls++;
		int[] counts = new int[256];
		int maxGroup = 0;
		for (int i = 0; ~i > ~this.faceGroups.length; i++) {
			int group = this.faceGroups[i].y;
			if (group >= 0) {
				if (~group < ~maxGroup) {
					maxGroup = group;
				}
				counts[group]++;
			}
		}
		if (check != -80) {
			this.vertexGroup = null;
		}
		int[][] groups = new int[maxGroup + 1][];
		for (int i = 0; ~i >= ~maxGroup; i++) {
			groups[i] = new int[counts[i]];
			counts[i] = 0;
		}
		for (int i = 0; this.faceGroups.length > i; i++) {
			int group = this.faceGroups[i].y;
			if (group >= 0) {
				groups[group][counts[group]++] = i;
			}
		}
		return groups;
	}

	/**
	 * Buckets triangle indices by vertexGroup, which must be non-null. Decoded groups are unsigned
	 * bytes and fit the 256 counts, while the -1 that merging gives to triangles from group-less
	 * sources is left out.
	 */
	final int[][] groupByVertexGroup(byte check) {
		groupByAlphaCalls++;
		if (check != 73) {
			this.vertexGroup = null;
		}
		int[] counts = new int[256];
		int maxAlpha = 0;
		for (int i = 0; this.vertexCount > i; i++) {
			int alpha = this.vertexGroup[i];
			if (~alpha <= -1) {
				counts[alpha]++;
				if (~alpha < ~maxAlpha) {
					maxAlpha = alpha;
				}
			}
		}
		int[][] groups = new int[maxAlpha + 1][];
		for (int i = 0; maxAlpha >= i; i++) {
			groups[i] = new int[counts[i]];
			counts[i] = 0;
		}
		for (int i = 0; ~i > ~this.vertexCount; i++) {
			int alpha = this.vertexGroup[i];
			if (alpha >= 0) {
				groups[alpha][counts[alpha]++] = i;
			}
		}
		return groups;
	}

	/**
	 * Decodes the layout with an 18-byte footer of two shorts, six single bytes and four shorts.
	 * Like decodeNewFormat, it first advances a cursor to find each section's start and then reads
	 * sections in parallel with several buffers. This layout has only type 0 extra faces, three
	 * shorts each, and no version field.
	 */
	private final void decodeOldFormat(int check, byte[] data) {
		decodeCalls++;
		boolean newFormat = false;
		boolean hasLabels = false;
		ByteBuffer header = new ByteBuffer(data);
		ByteBuffer xBuffer = new ByteBuffer(data);
		ByteBuffer yBuffer = new ByteBuffer(data);
		ByteBuffer zBuffer = new ByteBuffer(data);
		ByteBuffer labelBuffer = new ByteBuffer(data);
		header.position = data.length - 18;
		this.faceCount = header.readUnsignedShort();
		this.vertexCount = header.readUnsignedShort();
		this.extraFaceCount = header.readUnsignedByte();
		int textureFlag = header.readUnsignedByte();
		int priority = header.readUnsignedByte();
		int transparencyFlag = header.readUnsignedByte();
		int groupFlag = header.readUnsignedByte();
		int faceLabelFlag = header.readUnsignedByte();
		int xLength = header.readUnsignedShort();
		int yLength = header.readUnsignedShort();
		int zLength = header.readUnsignedShort();
		int indexLength = header.readUnsignedShort();
		// Sections start at byte 0: point flags, strip types, optional priorities, groups, texture
		// flags, point labels and transparencies, then index data, colours, extra faces at 6 bytes
		// each, and the x, y and z deltas.
		int cursor = 0;
		int faceFlagsOffset = cursor;
		cursor += this.faceCount;
		int faceTypeOffset = cursor;
		cursor += this.vertexCount;
		int priorityOffset = cursor;
		if (priority == 255) {
			cursor += this.vertexCount;
		}
		int groupOffset = cursor;
		if (~groupFlag == -2) {
			cursor += this.vertexCount;
		}
		int textureFlagOffset = cursor;
		if (textureFlag == 1) {
			cursor += this.vertexCount;
		}
		int faceLabelOffset = cursor;
		if (~faceLabelFlag == -2) {
			cursor += this.faceCount;
		}
		int transparencyOffset = cursor;
		if (~transparencyFlag == -2) {
			cursor += this.vertexCount;
		}
		int indexOffset = cursor;
		cursor += indexLength;
		int colorOffset = cursor;
		cursor += this.vertexCount * 2;
		int textureOffset = cursor;
		cursor += this.extraFaceCount * 6;
		int xOffset = cursor;
		if (check < -18) {
			cursor += xLength;
			int yOffset = cursor;
			cursor += yLength;
			int zOffset = cursor;
			if (priority == 255) {
				this.vertexPriority = new byte[this.vertexCount];
			} else {
				this.defaultPriority = (byte) priority;
			}
			if (groupFlag == 1) {
				this.vertexGroup = new int[this.vertexCount];
			}
			this.vertexColors = new short[this.vertexCount];
			this.faceZ = new int[this.faceCount];
			if (faceLabelFlag == 1) {
				this.faceLabel = new int[this.faceCount];
			}
			this.vertexY = new short[this.vertexCount];
			this.faceY = new int[this.faceCount];
			this.faceX = new int[this.faceCount];
			header.position = faceFlagsOffset;
			cursor += zLength;
			if (~this.extraFaceCount < -1) {
				this.extraFaceColorB = new short[this.extraFaceCount];
				this.extraFaceColorC = new short[this.extraFaceCount];
				this.extraFaceType = new byte[this.extraFaceCount];
				this.extraFaceColorA = new short[this.extraFaceCount];
			}
			if (textureFlag == 1) {
				this.vertexAlpha = new byte[this.vertexCount];
				this.vertexLabel = new short[this.vertexCount];
				this.vertexTextureId = new byte[this.vertexCount];
			}
			if (~transparencyFlag == -2) {
				this.vertexTransparency = new byte[this.vertexCount];
			}
			this.vertexX = new short[this.vertexCount];
			this.vertexZ = new short[this.vertexCount];
			xBuffer.position = xOffset;
			yBuffer.position = yOffset;
			zBuffer.position = zOffset;
			labelBuffer.position = faceLabelOffset;
			int lastX = 0;
			int lastY = 0;
			int lastZ = 0;
			// Point positions use the same flag-and-delta coding as decodeNewFormat, and labels
			// are read alongside when faceLabelFlag is 1.
			for (int face = 0; this.faceCount > face; ++face) {
				int faceFlags = header.readUnsignedByte();
				int dx = 0;
				if ((faceFlags & 1) != 0) {
					dx = xBuffer.readSignedSmart();
				}
				int dy = 0;
				if (~(2 & faceFlags) != -1) {
					dy = yBuffer.readSignedSmart();
				}
				int dz = 0;
				if ((faceFlags & 4) != 0) {
					dz = zBuffer.readSignedSmart();
				}
				this.faceX[face] = dx + lastX;
				this.faceY[face] = lastY + dy;
				this.faceZ[face] = lastZ - -dz;
				lastX = this.faceX[face];
				lastY = this.faceY[face];
				lastZ = this.faceZ[face];
				if (~faceLabelFlag == -2) {
					this.faceLabel[face] = labelBuffer.readUnsignedByte();
				}
			}
			header.position = colorOffset;
			xBuffer.position = textureFlagOffset;
			yBuffer.position = priorityOffset;
			zBuffer.position = transparencyOffset;
			labelBuffer.position = groupOffset;
			for (int vertex = 0; this.vertexCount > vertex; ++vertex) {
				this.vertexColors[vertex] = (short) header.readUnsignedShort();
				// Each texture flag byte packs three things: bit 0 sets alpha to 1, bit 1 marks
				// the triangle textured, and the bits from 2 up give its texture id. A textured
				// triangle moves its colour into vertexLabel and takes colour 127. Example: 11
				// gives alpha 1, textured, id 11 >> 2 = 2.
				if (textureFlag == 1) {
					int mask = xBuffer.readUnsignedByte();
					if ((1 & mask) == 1) {
						this.vertexAlpha[vertex] = 1;
						newFormat = true;
					} else {
						this.vertexAlpha[vertex] = 0;
					}
					if (~(mask & 2) == -3) {
						this.vertexTextureId[vertex] = (byte) (mask >> 2);
						this.vertexLabel[vertex] = this.vertexColors[vertex];
						this.vertexColors[vertex] = 127;
						if (~this.vertexLabel[vertex] != 0) {
							hasLabels = true;
						}
					} else {
						this.vertexTextureId[vertex] = -1;
						this.vertexLabel[vertex] = -1;
					}
				}
				if (~priority == -256) {
					this.vertexPriority[vertex] = yBuffer.readByte();
				}
				if (transparencyFlag == 1) {
					this.vertexTransparency[vertex] = zBuffer.readByte();
				}
				if (groupFlag == 1) {
					this.vertexGroup[vertex] = labelBuffer.readUnsignedByte();
				}
			}
			// Triangle indices use the same four-type strip code as decodeNewFormat.
			this.visibleFaceCount = -1;
			header.position = indexOffset;
			xBuffer.position = faceTypeOffset;
			short curX = 0;
			short curY = 0;
			short curZ = 0;
			short logicalX = 0;
			for (int vertex = 0; vertex < this.vertexCount; ++vertex) {
				int drawType = xBuffer.readUnsignedByte();
				if (drawType == 1) {
					curX = (short) (logicalX + header.readSignedSmart());
					curY = (short) (header.readSignedSmart() + curX);
					curZ = (short) (header.readSignedSmart() + curY);
					logicalX = curZ;
					this.vertexX[vertex] = curX;
					this.vertexY[vertex] = curY;
					this.vertexZ[vertex] = curZ;
					if (this.visibleFaceCount < curX) {
						this.visibleFaceCount = curX;
					}
					if (this.visibleFaceCount < curY) {
						this.visibleFaceCount = curY;
					}
					if (curZ > this.visibleFaceCount) {
						this.visibleFaceCount = curZ;
					}
				}
				if (~drawType == -3) {
					curY = curZ;
					curZ = (short) (header.readSignedSmart() + logicalX);
					logicalX = curZ;
					this.vertexX[vertex] = curX;
					this.vertexY[vertex] = curY;
					this.vertexZ[vertex] = curZ;
					if (this.visibleFaceCount < curZ) {
						this.visibleFaceCount = curZ;
					}
				}
				if (~drawType == -4) {
					curX = curZ;
					curZ = (short) (logicalX + header.readSignedSmart());
					this.vertexX[vertex] = curX;
					logicalX = curZ;
					this.vertexY[vertex] = curY;
					this.vertexZ[vertex] = curZ;
					if (~this.visibleFaceCount > ~curZ) {
						this.visibleFaceCount = curZ;
					}
				}
				if (~drawType == -5) {
					short tmp = curX;
					curX = curY;
					curZ = (short) (header.readSignedSmart() + logicalX);
					curY = tmp;
					this.vertexX[vertex] = curX;
					logicalX = curZ;
					this.vertexY[vertex] = curY;
					this.vertexZ[vertex] = curZ;
					if (~this.visibleFaceCount > ~curZ) {
						this.visibleFaceCount = curZ;
					}
				}
			}
			header.position = textureOffset;
			// The highest index plus one becomes the referenced point count.
			this.visibleFaceCount++;
			for (int index = 0; this.extraFaceCount > index; ++index) {
				this.extraFaceType[index] = 0;
				this.extraFaceColorA[index] = (short) header.readUnsignedShort();
				this.extraFaceColorB[index] = (short) header.readUnsignedShort();
				this.extraFaceColorC[index] = (short) header.readUnsignedShort();
			}
			// & 255 turns the -1 "no texture" into 255, which is skipped. A texture whose three
			// fields, read as unsigned, equal the triangle's own corner indices is cleared to -1,
			// and if no textured triangle differs, the whole array is dropped.
			if (this.vertexTextureId != null) {
				boolean keepTextureIds = false;
				for (int vertex = 0; vertex < this.vertexCount; ++vertex) {
					int textureIndex = this.vertexTextureId[vertex] & 255;
					if (textureIndex != 255) {
						if ((this.extraFaceColorA[textureIndex] & '\uffff') == this.vertexX[vertex]
								&& this.vertexY[vertex] == (this.extraFaceColorB[textureIndex] & '\uffff')
								&& this.vertexZ[vertex] == (this.extraFaceColorC[textureIndex] & '\uffff')) {
							this.vertexTextureId[vertex] = -1;
						} else {
							keepTextureIds = true;
						}
					}
				}
				if (!keepTextureIds) {
					this.vertexTextureId = null;
				}
			}
			// Alpha and label arrays are dropped when no triangle set bit 0 or carried a label
			// other than -1, so they are null as in a model without those features.
			if (!newFormat) {
				this.vertexAlpha = null;
			}
			if (!hasLabels) {
				this.vertexLabel = null;
			}
		}
	}

	/**
	 * Finds where other's point sourceIndex lives in this model by a linear search from startIndex
	 * for an equal position. On a hit it folds bitMask into that point's mask; otherwise it
	 * appends the position with bitMask and other's label, or -1 when other has no labels. Callers
	 * size the point arrays to the sum of all sources, so an append always fits.
	 */
	private final int mergeVertex(Model other, int startIndex, int sourceIndex, short bitMask) {
		mergeCalls++;
		int x = other.faceX[sourceIndex];
		int y = other.faceY[sourceIndex];
		int z = other.faceZ[sourceIndex];
		for (int index = startIndex; ~this.faceCount < ~index; ++index) {
			if (~x == ~this.faceX[index] && ~y == ~this.faceY[index] && z == this.faceZ[index]) {
				this.faceGroupMask[index] = (short) BitUtil.bitOr(this.faceGroupMask[index], bitMask);
				return index;
			}
		}
		this.faceX[this.faceCount] = x;
		this.faceY[this.faceCount] = y;
		this.faceZ[this.faceCount] = z;
		this.faceGroupMask[this.faceCount] = bitMask;
		this.faceLabel[this.faceCount] = other.faceLabel != null ? other.faceLabel[sourceIndex] : -1;
		return this.faceCount++;
	}

	/**
	 * Prints each distinct triangle colour with its use count, most used first, then two Java
	 * array literals: the colours, and one random short per colour from -32768 to 32765. Distinct
	 * colours are found by linear search, and Collections.sort is stable, so ties keep
	 * first-appearance order.
	 */
	public void printColorStats() {
		ArrayList<ColorCount> list = new ArrayList<>();
		for (int i = 0; i < this.vertexCount; i++) {
			short value = this.vertexColors[i];
			// value is effectively final, which lets the lambda capture it.
			Optional<ColorCount> first = list.stream().filter(val -> val.color == value).findFirst();
			first.ifPresent(cnt -> cnt.useCount++);
			if (!first.isPresent()) {
				list.add(new ColorCount(value, 1));
			}
		}
		Collections.sort(list, (a, b) -> b.useCount - a.useCount);
		list.stream().forEach(obj -> {
			System.out.println(obj.color + " [uses: " + obj.useCount + "]");
		});
		System.out.print("def.originalColors = new short[] {");
		list.stream().forEach(obj -> {
			System.out.print(obj.color + ",");
		});
		System.out.println("};");
		System.out.println("def.modifiedColors = new short[] {");
		list.stream().forEach(obj -> {
			System.out.print((short) (-32768 + Math.random() * 65534) + ",");
		});
		System.out.println("};");
	}

	/**
	 * Mutable tally used by printColorStats; as an inner class, each instance keeps a reference to
	 * its Model.
	 */
	class ColorCount {
		public short color;
		public int useCount;

		public ColorCount(short color, int useCount) {
			this.color = color;
			this.useCount = useCount;
		}
	}

	/**
	 * Replaces every triangle colour equal to color, across all vertexCount entries.
	 */
	final void replaceVertexColor(short color, short newColor, int unused) {
		replaceColorCalls++;
		for (int i = 0; ~i > ~this.vertexCount; i++) {
			if (color == this.vertexColors[i]) {
				this.vertexColors[i] = newColor;
			}
		}
	}

	/**
	 * Does nothing when the model has no labels. Otherwise it replaces each label equal to label,
	 * compared through complements, which is plain equality.
	 */
	final void replaceVertexLabel(short label, short newLabel, int offset) {
		recolorCalls++;
		if (this.vertexLabel != null) {
			for (int i = 0; this.vertexCount > i; i++) {
				if (~this.vertexLabel[i] == ~label) {
					this.vertexLabel[i] = newLabel;
				}
			}
		}
	}
}
