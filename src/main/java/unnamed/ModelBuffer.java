/*
 * Builds a per-vertex colour buffer and an index buffer for a grid model, then issues one indexed
 * draw. allocateBuffer sizes the colour stream at 4 bytes per vertex. writeColor fills 3 of those
 * bytes and seekVertex the fourth, and initBuffer copies the stream into a vertex buffer.
 * setFaceMask marks triangles per grid cell and buildFaces writes their indices and draws. The
 * file also holds static helpers to draw a boxed multi-line label, resize a canvas's buffers and
 * read the options file.
 */
package unnamed;

import jaclib.memory.Stream;

import java.awt.Canvas;
import java.awt.Dimension;
import java.io.IOException;

import render.BufferHandle;
import render.MemoryBlock;

public class ModelBuffer extends BaseNode {

	static ArchiveCache sharedBuffer;
	static int cycleCount;
	static int frameIndex;
	static int flushCount;
	static int offsetX = 104;
	static int texturedCount;
	static int bufferCount;
	private LoadContext pixelSink;
	static int counter;
	private TerrainChunk model;
	protected int originY;
	protected int originX;
	protected int originZ;
	protected int modelIndex;
	protected float scale;
	protected int frame = 0;
	private RecordStore lightSource;
	static int drawCount;
	private Stream outStream;
	/**
	 * One bit mask per cell, indexed rows*y + x; bit k selects triangle k of that cell's
	 * tileIndex.
	 */
	private int[] faceMasks;
	static int renderCount;
	private MemoryBlock vertexSource;
	static int polyCount;
	static int paintCount;
	static int skipCount = 0;

	static final void drawTextLines(int lineCount, ChatMenuEntry entry, int x, ObjectDefinition def,
			TextRenderer renderer, int width, byte flag, RenderContext context, int y) {
		drawCount++;
		// With extent width + 10, this left edge centres the box on x.
		int left = x + -(width / 2) - 5;
		int top = 2 + y;
		if (def.shadowColor != 0) {
			context.fillRectangle(10 + width, 1 + lineCount * renderer.getLineHeight() + y + -top, top, (byte) 116,
					left, def.shadowColor);
		}
		if (def.borderColor != 0) {
			context.drawRectangle(top, def.borderColor, 10 + width, 1 + lineCount * renderer.getLineHeight() + (y + -top),
					(byte) -88, left);
		}
		int color = def.textColor;
		if (entry.hidden && def.highlightColor != -1) {
			color = def.highlightColor;
		}
		for (int line = 0; lineCount > line; line++) {
			String text = GainEnvelope.keys[line];
			// Every line but the last loses its final 4 characters.
			if (line < lineCount - 1) {
				text = text.substring(0, text.length() - 4);
			}
			renderer.drawText(context, text, x, y, color, true);
			y += renderer.getLineHeight();
		}
		if (flag < 54) {
			offsetX = 86;
		}
	}

	static final void paintCanvas(int phase, Canvas canvas) {
		if (phase >= -18) {
			paintCanvas(-128, null);
		}
		paintCount++;
		Dimension size = canvas.getSize();
		SceneBlock.refreshImageBuffers(size.height, size.width, 101);
		// Chooses the resize arguments by whether resetCount equals 1.
		if (~ModeZeroState.resetCount == -2) {
			CacheUtil.streamBuffer.resizeCanvas(canvas, ArchiveIndex.extraCount, NodeIterator.tickCount);
		} else {
			CacheUtil.streamBuffer.resizeCanvas(canvas, SceneObject.reserveCount, ArrayRecycler.recycleCount);
		}
	}

	static final RankCompare loadData(int token) {
		frameIndex++;
		if (token != -17555) {
			return null;
		}
		CacheFile file = null;
		RankCompare result = new RankCompare(FrameHeader2.pending, 0);
		try {
			Node node = TerrainRenderer.requestFactory.request(true, "options.dat", (byte) 99);
			// Waits until the request leaves state 0; only state 1 carries a file, and any other
			// state keeps the default result.
			while (node.flags == 0) {
				CanvasEntity.scheduleTicks(1L, false);
			}
			if (node.flags == 1) {
				file = (CacheFile) node.volatilePayload;
				byte[] bs = new byte[(int) file.getLength(0)];
				int read;
				for (int offset = 0; bs.length > offset; offset += read) {
					read = file.read((byte) -115, -offset + bs.length, bs, offset);
					// An early end throws so the catch below keeps the default result.
					if (read == -1) {
						throw new IOException("EOF");
					}
				}
				result = new RankCompare(new ByteBuffer(bs), FrameHeader2.pending, 0);
			}
		} catch (Exception e) {
		}
		// The file is closed whether or not reading succeeded.
		try {
			if (file != null) {
				file.closeFile(true);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void reset(int i) {
		if (i != 1) {
			offsetX = -26;
		}
		sharedBuffer = null;
	}

	final void seekVertex(int vertex, int seek) {
		bufferCount++;
		// Points at the fourth byte of the vertex's 4-byte slot; with seek 1 that byte becomes
		// 0xFF.
		outStream.f(3 + vertex * 4);
		if (seek == 1) {
			outStream.d(-1);
		}
	}

	ModelBuffer(TerrainChunk model, int modelIndex, int scale, int originY, int originX, int originZ) {
		this.model = model;
		this.originY = originY;
		pixelSink = this.model.renderer;
		this.scale = scale;
		this.originX = originX;
		this.originZ = originZ;
		this.modelIndex = modelIndex;
		faceMasks = new int[this.model.columns * this.model.rows];
	}

	/**
	 * Reserves 4 bytes for each of i vertices.
	 */
	final void allocateBuffer(byte b1, int i) {
		vertexSource = pixelSink.bufferPool.allocate(4 * i, true);
		cycleCount++;
		outStream = new Stream(vertexSource, 0, 4 * i);
		int check = -50 / ((-11 - b1) / 62);
	}

	final void buildFaces(byte mode, int[] faces, int count) {
		texturedCount++;
		// frame counts setFaceMask calls, so frame*3 bounds the number of indices.
		IndexedStore store = pixelSink.lockIndices(0, this.frame * 3);
		BufferHandle handle = store.getRecords(true, (byte) 126);
		if (handle != null) {
			Stream stream = pixelSink.openStream(true, handle);
			int faceCount = 0;
			int minVertex = 32767;
			int maxVertex = -32768;
			if (mode != 60)
				reset(-11);
			if (!Stream.a()) {
				for (int k = 0; k < count; k++) {
					int index = faces[k];
					int mask = faceMasks[index];
					short[] indices = model.tileIndex[index];
					// Each triangle takes 3 unsigned indices; triangles whose mask bit is clear
					// are skipped by advancing 3. Java masks the shift count to five bits, so a
					// cell with more than 32 triangles reuses bit 0 onward.
					if (mask != 0 && indices != null) {
						int bit = 0;
						int pos = 0;
						while (pos < indices.length) {
							if (~(1 << bit++ & mask) != -1) {
								for (int v = 0; v < 3; v++) {
									int vertex = indices[pos++] & 0xffff;
									if (~vertex > ~minVertex) {
										minVertex = vertex;
									}
									if (~maxVertex > ~vertex) {
										maxVertex = vertex;
									}
									stream.c(vertex);
								}
								faceCount++;
							} else {
								pos += 3;
							}
						}
					}
				}
			} else {
				// Same walk as above, but written through the stream's other index writer.
				for (int k = 0; count > k; k++) {
					int index = faces[k];
					short[] indices = model.tileIndex[index];
					int mask = faceMasks[index];
					if (~mask != -1 && indices != null) {
						int bit = 0;
						int pos = 0;
						while (~pos > ~indices.length) {
							if (~(mask & 1 << bit++) != -1) {
								faceCount++;
								for (int v = 0; ~v > -4; v++) {
									int vertex = 0xffff & indices[pos++];
									stream.b(vertex);
									if (~vertex < ~maxVertex) {
										maxVertex = vertex;
									}
									if (minVertex > vertex) {
										minVertex = vertex;
									}
								}
							} else {
								pos += 3;
							}
						}
					}
				}
			}
			stream.a_4();
			if (store.contains(-3308) && faceCount > 0) {
				pixelSink.setMode(
						3,
						~(7 & model.heighFlags) != -1,
						modelIndex, (8 & model.heighFlags) != 0);
				if (pixelSink.ready) {
					pixelSink.setOrigin(Integer.MAX_VALUE, originY, originX, originZ);
				}
				pixelSink.acquireTransform(7).scale(1.0F, (byte) -112, 1.0F / scale, 1.0F / scale);
				pixelSink.bindTarget(-21029, SocketOutputBuffer.sharedBuffer);
				pixelSink.setVertexBuffer(1, 32011, lightSource);
				pixelSink.bindVertexArrays(model.vertexArray, 9422);
				// Only the used vertex range is passed; for example, indices 5 to 12 give 8
				// vertices starting at 5.
				pixelSink.drawIndexed(minVertex, (byte) -114, 0, store,
						maxVertex + -minVertex - -1, PacketSender.stream,
						faceCount);
				pixelSink.endPass((byte) -12);
			}
		}
	}

	final void setFaceMask(int x, int tag, int bit, int y) {
		if (tag != 21883) {
			writeColor(-45, -114, 0.5913439F, 73, -48);
		}
		// Setting a bit that is already set still raises frame, so frame may exceed the drawn face
		// count.
		faceMasks[model.rows * y + x] = ClientHelper.bitOr(
				faceMasks[model.rows * y + x], 1 << bit);
		polyCount++;
		frame++;
	}

	final void initBuffer(byte b1, int i) {
		renderCount++;
		// Must follow every writeColor and seekVertex call; with b1 below -118 the stream and
		// memory block are released afterwards.
		outStream.a_4();
		lightSource = pixelSink.createVertexBuffer(2, false);
		lightSource.copyTo(4, i * 4, vertexSource, 1965);
		if (b1 < -118) {
			vertexSource = null;
			outStream = null;
		}
	}

	final void writeColor(int color, int brightness, float factor, int level, int offset) {
		flushCount++;
		if (level <= 28) {
			originZ = 93;
		}
		// Tint and intensity apply only when modelIndex is not -1.
		if (~modelIndex != 0) {
			GameSync entry = pixelSink.pixelSource.getPixelRow(modelIndex,
					-8217);
			int hitCount = 0xff & entry.hitCount;
			if (~hitCount != -1 && ~entry.animDelay != -5) {
				int tint;
				// Negative brightness gives black, above 127 white, otherwise 2*brightness in
				// every channel (100 gives 0xC8C8C8).
				if (brightness >= 0) {
					if (~brightness < -128) {
						tint = 16777215;
					} else {
						tint = brightness * 131586;
					}
				} else {
					tint = 0;
				}
				if (~hitCount == -257) {
					color = tint;
				} else {
					// Blends each channel as (tint*alpha + color*(256-alpha))/256; alpha 128
					// averages the two.
					int alpha = hitCount;
					int inverse = -hitCount + 256;
					color = (0xff0000 & alpha
							* (tint & 0xff00) + inverse
							* (0xff00 & color))
							+ (alpha * (tint & 0xff00ff)
									- -((color & 0xff00ff) * inverse) & ~0xff00ff) >> 8;
				}
			}

			int intensity = 0xff & entry.graphicsHeight;
			// A non-zero byte scales each channel by (byte+256)/256 with a cap of 255; byte 128
			// turns 100 into 150 and 200 into 255.
			if (~intensity != -1) {
				intensity += 256;
				int redPart = (color >> 16 & 0xff) * intensity;
				if (redPart > 65535) {
					redPart = 65535;
				}
				int greenPart = intensity * ((0xff00 & color) >> 8);
				if (~greenPart < -65536) {
					greenPart = 65535;
				}
				int bluePart = (color & 0xff) * intensity;
				if (~bluePart < -65536) {
					bluePart = 65535;
				}
				color = (bluePart >> 8) + (0xff00 & greenPart)
						+ ((0x1600ff00 & redPart) << 8);
			}
		}
		outStream.f(offset * 4);
		// Each channel is scaled by factor and clamped to 0..255; factor 1.5 turns 200 into 255,
		// and a negative factor gives 0.
		if (factor != 1.0F) {
			int red = (0xff0ba5 & color) >> 16;
			int green = (0xffa3 & color) >> 8;
			int scaledRed = (int) (red * factor);
			int blue = color & 0xff;
			if (~scaledRed <= -1) {
				if (~scaledRed < -256) {
					scaledRed = 255;
				}
			} else {
				scaledRed = 0;
			}
			int scaledGreen = (int) (green * factor);
			int scaledBlue = (int) (blue * factor);
			if (~scaledGreen <= -1) {
				if (~scaledGreen < -256) {
					scaledGreen = 255;
				}
			} else {
				scaledGreen = 0;
			}
			if (scaledBlue >= 0) {
				if (scaledBlue > 255) {
					scaledBlue = 255;
				}
			} else {
				scaledBlue = 0;
			}
			color = scaledBlue | (scaledGreen << 8 | scaledRed << 16);
		}
		// GL's colour order (colorOrder 0) writes R,G,B; Direct3D's writes B,G,R.
		if (pixelSink.colorOrder == 0) {
			outStream.d((byte) (color >> 16));
			outStream.d((byte) (color >> 8));
			outStream.d((byte) color);
		} else {
			outStream.d((byte) color);
			outStream.d((byte) (color >> 8));
			outStream.d((byte) (color >> 16));
		}
	}
}
