package unnamed;

/**
 * A procedural texture definition, cached by AnimationLoader under its id. Also the holder of the
 * RGB pixel format (3 bytes a pixel; GL_RGB in MipmapTexture, as Hint.alpha is the alpha format)
 * and of a registry entry.
 *
 * The definition is a byte count of operations followed by the operations as
 * SceneRenderer4.readEntity reads them. Each operation takes as its inputs, in order, the latest
 * results not yet taken; of the results left at the end, the last two are the colour and the alpha
 * output (a single one is the colour output, and the texture is opaque).
 */
class MaterialSet extends BaseMaterial {
	static ObjectPool cache = new ObjectPool(3);
	static RegistryEntry ENTRY;
	private BaseFilter[] operations;
	private BaseFilter colourOutput;
	private BaseFilter alphaOutput;

	MaterialSet(ByteBuffer stream) {
		int count = stream.readUnsignedByte();
		this.operations = new BaseFilter[count];
		BaseFilter[] results = new BaseFilter[count];
		int pending = 0;
		for (int index = 0; index < count; index++) {
			BaseFilter operation = SceneRenderer4.readEntity(-100, stream);
			this.operations[index] = operation;
			int first = pending - operation.inputs.length;
			for (int input = 0; input < operation.inputs.length; input++) {
				if (first + input >= 0) {
					operation.inputs[input] = results[first + input];
				}
			}
			pending = Math.max(first, 0);
			results[pending++] = operation;
		}
		if (pending >= 2) {
			this.colourOutput = results[pending - 2];
			this.alphaOutput = results[pending - 1];
		} else if (pending == 1) {
			this.colourOutput = results[0];
		}
	}

	/** Whether the sprite of every operation that draws one is in the sprite archive. */
	final boolean isLoaded(ArchiveGroup sprites, AnimationLoader loader, byte guard) {
		for (BaseFilter operation : this.operations) {
			int sprite = operation.getSpriteID(guard);
			if (sprite >= 0) {
				boolean ready = Directory.spriteGroup >= 0 ? sprites.isFileLoaded(sprite, Directory.spriteGroup, 0)
						: sprites.hasGroupFile(sprite, (byte) 63);
				if (!ready) {
					return false;
				}
			}
		}
		return true;
	}

	/** Opaque RGB pixels, row by row; each channel is raised to the power brightness. */
	final int[] buildPixels(ArchiveGroup sprites, float brightness, boolean hasGraphics, AnimationLoader loader, boolean flag,
			int height, int width, byte guard) {
		int[] pixels = new int[width * height];
		int[] levels = levels(brightness);
		this.begin(sprites, width, height);
		for (int y = 0, index = 0; y < height; y++) {
			int[][] colour = rows(this.colourOutput, y);
			for (int x = 0; x < width; x++) {
				pixels[index++] = 0xff000000 | levels[clamp(colour[0][x])] << 16 | levels[clamp(colour[1][x])] << 8
						| levels[clamp(colour[2][x])];
			}
		}
		this.end();
		return pixels;
	}

	/** ARGB pixels, row by row; the alpha output gives the top byte (opaque without one). */
	final int[] buildIntColors(int width, float brightness, boolean hasGraphics, int height, byte guard, AnimationLoader loader,
			ArchiveGroup sprites) {
		int[] pixels = new int[width * height];
		int[] levels = levels(brightness);
		this.begin(sprites, width, height);
		for (int y = 0, index = 0; y < height; y++) {
			int[][] colour = rows(this.colourOutput, y);
			int[] alpha = this.alphaOutput == null ? null : rows(this.alphaOutput, y)[0];
			for (int x = 0; x < width; x++) {
				int opacity = alpha == null ? 255 : clamp(alpha[x]) * 255 >> 12;
				pixels[index++] = opacity << 24 | levels[clamp(colour[0][x])] << 16 | levels[clamp(colour[1][x])] << 8
						| levels[clamp(colour[2][x])];
			}
		}
		this.end();
		return pixels;
	}

	/** Red, green, blue and alpha of each pixel as 0..1 floats, row by row. */
	final float[] buildFloatColors(byte guard, int width, AnimationLoader loader, ArchiveGroup sprites, boolean hasGraphics,
			int height) {
		float[] pixels = new float[width * height * 4];
		this.begin(sprites, width, height);
		for (int y = 0, index = 0; y < height; y++) {
			int[][] colour = rows(this.colourOutput, y);
			int[] alpha = this.alphaOutput == null ? null : rows(this.alphaOutput, y)[0];
			for (int x = 0; x < width; x++) {
				pixels[index++] = clamp(colour[0][x]) / 4096.0F;
				pixels[index++] = clamp(colour[1][x]) / 4096.0F;
				pixels[index++] = clamp(colour[2][x]) / 4096.0F;
				pixels[index++] = alpha == null ? 1.0F : clamp(alpha[x]) / 4096.0F;
			}
		}
		this.end();
		return pixels;
	}

	/** Sets the size tables the operations read and gives each operation a row cache of the whole texture. */
	private final void begin(ArchiveGroup sprites, int width, int height) {
		ModelCache.archiveStore = sprites;
		Sampler.size = Sampler.width = TextureSize.width = ViewSettings.count = ViewSettings.pixelCount = width;
		TextureMetrics.maxX = AnimableQueueB.widthMask = width - 1;
		Platform.height = Platform.screenHeight = GridBounds.range = height;
		PixelBuffer3.loadState = height - 1;
		int[] columns = new int[width];
		for (int x = 0; x < width; x++) {
			columns[x] = (x << 12) / width;
		}
		DefinitionDecoder.cachedIndices = ColumnPositions.table = columns;
		int[] rows = new int[height];
		for (int y = 0; y < height; y++) {
			rows[y] = (y << 12) / height;
		}
		MathTables.rowPositions = MathTables.rowValues = MathTables.sineTable = MathTables.yOffsets = RowPositions.table = rows;
		for (BaseFilter operation : this.operations) {
			if (operation.monochrome) {
				operation.monoRowCache = new ImageCache(height, height, width);
			} else {
				operation.colorRowCache = new ImageCache2(height, height, width);
			}
		}
	}

	/** Drops the row caches (and loaded sprites) of every operation. */
	private final void end() {
		for (BaseFilter operation : this.operations) {
			operation.releasePixels(-1);
		}
	}

	/** Row y of an output as three channels; a monochrome output fills all three. */
	private static int[][] rows(BaseFilter output, int y) {
		if (output.monochrome) {
			int[] row = output.computeRow(255, y);
			return new int[][] { row, row, row };
		}
		return output.computeBlock(y, true);
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : value > 4096 ? 4096 : value;
	}

	/** The 8-bit level of each value 0..4096 after the brightness power, as PaletteBuilder applies its gamma. */
	private static int[] levels(float brightness) {
		int[] levels = new int[4097];
		for (int value = 0; value <= 4096; value++) {
			levels[value] = Math.min(255, (int) (Math.pow(value / 4096.0, brightness) * 256.0));
		}
		return levels;
	}
}
