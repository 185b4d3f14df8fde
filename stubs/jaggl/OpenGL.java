// Stand-in for jaggl's native OpenGL binding: hands out object names that count up, keeps the matrix stacks and answers queries, and draws nothing.
package jaggl;

import java.awt.Canvas;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The GL entry points are static, as in the binding; an instance stands for one context with its
 * drawing surfaces. No pixel is drawn: state calls are taken, draw calls do nothing, and a
 * framebuffer read gives the colour of the last clear. Texel data is not kept, so a texture read
 * leaves the caller's array as it is.
 */
public class OpenGL {
	/** The extensions whose entry points this class holds. */
	private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
			"GL_ARB_multitexture", "GL_ARB_texture_env_combine", "GL_ARB_vertex_buffer_object",
			"GL_ARB_texture_cube_map", "GL_ARB_texture_non_power_of_two", "GL_EXT_texture3D",
			"GL_ARB_vertex_shader", "GL_ARB_vertex_program", "GL_ARB_fragment_shader",
			"GL_ARB_fragment_program", "GL_EXT_framebuffer_object", "GL_EXT_framebuffer_blit",
			"GL_EXT_framebuffer_multisample"));
	/** GL_MAX_TEXTURE_UNITS of the stand-in. */
	private static final int TEXTURE_UNITS = 4;

	private static int nextTexture = 1;
	private static int nextBuffer = 1;
	private static int nextFramebuffer = 1;
	private static int nextRenderbuffer = 1;
	private static int nextList = 1;
	private static int nextProgram = 1;
	private static long nextObject = 1;

	/** Shader objects with their source, or null before any source is given. */
	private static final Map<Long, Object> shaderSources = new HashMap<>();
	private static final Set<Long> compiledShaders = new HashSet<>();
	/** Program objects with the shader objects attached to them. */
	private static final Map<Long, Set<Long>> programShaders = new HashMap<>();
	private static final Set<Long> linkedPrograms = new HashSet<>();

	private static int matrixMode = 5888;
	private static int activeTexture;
	private static final ArrayDeque<float[]> modelview = stack();
	private static final ArrayDeque<float[]> projection = stack();
	private static final Map<Integer, ArrayDeque<float[]>> textureMatrices = new HashMap<>();

	private static int clearColour;
	/** ARGB of every framebuffer pixel: the colour of the last colour clear. */
	private static int framebufferColour;

	private final Map<Long, Canvas> surfaces = new HashMap<>();
	private long nextSurface = 1;
	private long currentSurface;
	private boolean current;
	private int swapInterval;

	// ---- context and surfaces ----

	/**
	 * Makes the context for canvas with the pixel format asked for and returns its surface handle,
	 * or 0 when there is no canvas.
	 */
	public long init(Canvas canvas, int redBits, int greenBits, int blueBits, int depthBits, int stencilBits, int samples) {
		if (canvas == null) {
			return 0L;
		}
		long surface = prepareSurface(canvas);
		currentSurface = surface;
		return surface;
	}

	/** A new surface handle for canvas, or -1 when there is no canvas. */
	public long prepareSurface(Canvas canvas) {
		if (canvas == null) {
			return -1L;
		}
		long surface = nextSurface++;
		surfaces.put(surface, canvas);
		return surface;
	}

	/** Makes surface the one drawn to; false when it is not a surface of this context. */
	public boolean setSurface(long surface) {
		if (!surfaces.containsKey(surface)) {
			return false;
		}
		currentSurface = surface;
		return true;
	}

	/** The surface takes its canvas's new size; the stand-in holds no pixels, so nothing is resized. */
	public void surfaceResized(long surface) {
	}

	public void releaseSurface(Canvas canvas, long surface) {
		if (surfaces.get(surface) == canvas) {
			surfaces.remove(surface);
			if (currentSurface == surface) {
				currentSurface = 0L;
			}
		}
	}

	/** Makes the context current. */
	public void b() {
		current = true;
	}

	/** Releases the context from the current thread. */
	public void a() {
		current = false;
	}

	/** Destroys the context and its surfaces. */
	public void release() {
		current = false;
		surfaces.clear();
		currentSurface = 0L;
	}

	/** True when the context has extension name. */
	public boolean a(String name) {
		return EXTENSIONS.contains(name);
	}

	public void setSwapInterval(int interval) {
		swapInterval = interval;
	}

	/** Shows the back buffer; the stand-in draws nothing, so there is nothing to show. */
	public void swapBuffers() {
	}

	// ---- queries ----

	/** GL_VENDOR, GL_RENDERER and GL_VERSION (7936 to 7938); null for any other name. */
	public static String glGetString(int name) {
		switch (name) {
			case 7936:
				return "jaggl stand-in";
			case 7937:
				return "jaggl stand-in without drawing";
			case 7938:
				return "2.1";
			default:
				return null;
		}
	}

	/**
	 * GL_MAX_TEXTURE_UNITS (34018) and GL_PROGRAM_ERROR_POSITION_ARB (34379, -1 as no program
	 * fails); other names leave values as they are, as GL does for a name it does not know.
	 */
	public static void glGetIntegerv(int name, int[] values, int offset) {
		if (name == 34018) {
			values[offset] = TEXTURE_UNITS;
		} else if (name == 34379) {
			values[offset] = -1;
		}
	}

	/** The modelview, projection or texture matrix (2982 to 2984), column-major. */
	public static void glGetFloatv(int name, float[] values, int offset) {
		ArrayDeque<float[]> stack = name == 2982 ? modelview : name == 2983 ? projection : name == 2984 ? textureStack() : null;
		if (stack != null) {
			System.arraycopy(stack.peek(), 0, values, offset, 16);
		}
	}

	/** GL_FRAMEBUFFER_COMPLETE_EXT (36053): every framebuffer of the stand-in is complete. */
	public static int glCheckFramebufferStatusEXT(int target) {
		return 36053;
	}

	/** Reads width by height pixels: each is the colour of the last colour clear. */
	public static void glReadPixelsi(int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
		Arrays.fill(pixels, offset, offset + width * height, framebufferColour);
	}

	/** The stand-in keeps no texels, so pixels is left as it is. */
	public static void glGetTexImagei(int target, int level, int format, int type, int[] pixels, int offset) {
	}

	// ---- object names ----

	public static void glGenTextures(int count, int[] names, int offset) {
		for (int i = 0; i < count; i++) {
			names[offset + i] = nextTexture++;
		}
	}

	public static void glGenBuffersARB(int count, int[] names, int offset) {
		for (int i = 0; i < count; i++) {
			names[offset + i] = nextBuffer++;
		}
	}

	public static void glGenFramebuffersEXT(int count, int[] names, int offset) {
		for (int i = 0; i < count; i++) {
			names[offset + i] = nextFramebuffer++;
		}
	}

	public static void glGenRenderbuffersEXT(int count, int[] names, int offset) {
		for (int i = 0; i < count; i++) {
			names[offset + i] = nextRenderbuffer++;
		}
	}

	/** The first of range new display list names. */
	public static int glGenLists(int range) {
		int first = nextList;
		nextList += range;
		return first;
	}

	public static int glGenProgramARB() {
		return nextProgram++;
	}

	public static void glDeleteTextures(int count, int[] names, int offset) {
	}

	public static void glDeleteBuffersARB(int count, int[] names, int offset) {
	}

	public static void glDeleteFramebuffersEXT(int count, int[] names, int offset) {
	}

	public static void glDeleteRenderbuffersEXT(int count, int[] names, int offset) {
	}

	public static void glDeleteLists(int list, int range) {
	}

	public static void glDeleteProgramARB(int program) {
	}

	// ---- shader and program objects ----

	public static long glCreateShaderObjectARB(int type) {
		long shader = nextObject++;
		shaderSources.put(shader, null);
		return shader;
	}

	public static long glCreateProgramObjectARB() {
		long program = nextObject++;
		programShaders.put(program, new HashSet<>());
		return program;
	}

	public static void glShaderSourceARB(long shader, String source) {
		shaderSources.put(shader, source);
	}

	public static void glShaderSourceRawARB(long shader, byte[] source) {
		shaderSources.put(shader, source.clone());
	}

	/** A shader compiles when it has a non-empty source; the stand-in checks nothing more. */
	public static void glCompileShaderARB(long shader) {
		Object source = shaderSources.get(shader);
		boolean empty = source == null || source instanceof String && ((String) source).isEmpty()
				|| source instanceof byte[] && ((byte[]) source).length == 0;
		if (empty) {
			compiledShaders.remove(shader);
		} else {
			compiledShaders.add(shader);
		}
	}

	public static void glAttachObjectARB(long program, long shader) {
		Set<Long> attached = programShaders.get(program);
		if (attached != null) {
			attached.add(shader);
		}
	}

	public static void glDetachObjectARB(long program, long shader) {
		Set<Long> attached = programShaders.get(program);
		if (attached != null) {
			attached.remove(shader);
		}
	}

	/** A program links when it has shaders attached and all of them compiled. */
	public static void glLinkProgramARB(long program) {
		Set<Long> attached = programShaders.get(program);
		if (attached != null && !attached.isEmpty() && compiledShaders.containsAll(attached)) {
			linkedPrograms.add(program);
		} else {
			linkedPrograms.remove(program);
		}
	}

	/**
	 * GL_OBJECT_COMPILE_STATUS_ARB (35713), GL_OBJECT_LINK_STATUS_ARB (35714) and
	 * GL_OBJECT_INFO_LOG_LENGTH_ARB (35716, 0: the stand-in writes no log).
	 */
	public static void glGetObjectParameterivARB(long object, int name, int[] values, int offset) {
		if (name == 35713) {
			values[offset] = compiledShaders.contains(object) ? 1 : 0;
		} else if (name == 35714) {
			values[offset] = linkedPrograms.contains(object) ? 1 : 0;
		} else if (name == 35716) {
			values[offset] = 0;
		}
	}

	/** The log is empty: its length, 0, goes to lengths[lengthOffset]. */
	public static void glGetInfoLogARB(long object, int maxLength, int[] lengths, int lengthOffset, byte[] log, int logOffset) {
		lengths[lengthOffset] = 0;
	}

	public static void glDeleteObjectARB(long object) {
		shaderSources.remove(object);
		compiledShaders.remove(object);
		programShaders.remove(object);
		linkedPrograms.remove(object);
		for (Set<Long> attached : programShaders.values()) {
			attached.remove(object);
		}
	}

	public static void glBindProgramARB(int target, int program) {
	}

	public static void glProgramStringARB(int target, int format, String source) {
	}

	public static void glProgramRawARB(int target, int format, byte[] source) {
	}

	// ---- matrices ----

	public static void glMatrixMode(int mode) {
		matrixMode = mode;
	}

	public static void glActiveTexture(int unit) {
		activeTexture = unit - 33984;
	}

	public static void glLoadIdentity() {
		System.arraycopy(identity(), 0, top(), 0, 16);
	}

	public static void glLoadMatrixf(float[] matrix, int offset) {
		System.arraycopy(matrix, offset, top(), 0, 16);
	}

	public static void glMultMatrixf(float[] matrix, int offset) {
		multiply(Arrays.copyOfRange(matrix, offset, offset + 16));
	}

	public static void glPushMatrix() {
		ArrayDeque<float[]> stack = currentStack();
		stack.push(stack.peek().clone());
	}

	/** Pops the current stack; its last matrix is never popped, as GL reports underflow then. */
	public static void glPopMatrix() {
		ArrayDeque<float[]> stack = currentStack();
		if (stack.size() > 1) {
			stack.pop();
		}
	}

	public static void glTranslatef(float x, float y, float z) {
		float[] m = identity();
		m[12] = x;
		m[13] = y;
		m[14] = z;
		multiply(m);
	}

	public static void glScalef(float x, float y, float z) {
		float[] m = identity();
		m[0] = x;
		m[5] = y;
		m[10] = z;
		multiply(m);
	}

	/** Rotates by angle degrees about the axis x, y, z. */
	public static void glRotatef(float angle, float x, float y, float z) {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length == 0.0F) {
			return;
		}
		x /= length;
		y /= length;
		z /= length;
		float c = (float) Math.cos(Math.toRadians(angle));
		float s = (float) Math.sin(Math.toRadians(angle));
		float t = 1.0F - c;
		float[] m = identity();
		m[0] = x * x * t + c;
		m[1] = y * x * t + z * s;
		m[2] = x * z * t - y * s;
		m[4] = x * y * t - z * s;
		m[5] = y * y * t + c;
		m[6] = y * z * t + x * s;
		m[8] = x * z * t + y * s;
		m[9] = y * z * t - x * s;
		m[10] = z * z * t + c;
		multiply(m);
	}

	public static void glOrtho(double left, double right, double bottom, double top, double near, double far) {
		float[] m = identity();
		m[0] = (float) (2.0 / (right - left));
		m[5] = (float) (2.0 / (top - bottom));
		m[10] = (float) (-2.0 / (far - near));
		m[12] = (float) (-(right + left) / (right - left));
		m[13] = (float) (-(top + bottom) / (top - bottom));
		m[14] = (float) (-(far + near) / (far - near));
		multiply(m);
	}

	// ---- clearing and reading ----

	public static void glClearColor(float red, float green, float blue, float alpha) {
		clearColour = channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
	}

	/** A clear with GL_COLOR_BUFFER_BIT (16384) sets every framebuffer pixel to the clear colour. */
	public static void glClear(int mask) {
		if ((mask & 16384) != 0) {
			framebufferColour = clearColour;
		}
	}

	// ---- state, drawing and texture calls: taken without drawing ----

	public static void glClearDepth(float depth) {
	}

	public static void glEnable(int capability) {
	}

	public static void glDisable(int capability) {
	}

	public static void glEnableClientState(int array) {
	}

	public static void glDisableClientState(int array) {
	}

	public static void glClientActiveTexture(int unit) {
	}

	public static void glAlphaFunc(int function, float reference) {
	}

	public static void glBlendFunc(int source, int destination) {
	}

	public static void glDepthFunc(int function) {
	}

	public static void glDepthMask(boolean write) {
	}

	public static void glCullFace(int face) {
	}

	public static void glPolygonMode(int face, int mode) {
	}

	public static void glShadeModel(int mode) {
	}

	public static void glHint(int target, int mode) {
	}

	public static void glColorMaterial(int face, int mode) {
	}

	public static void glViewport(int x, int y, int width, int height) {
	}

	public static void glScissor(int x, int y, int width, int height) {
	}

	public static void glDrawBuffer(int buffer) {
	}

	public static void glReadBuffer(int buffer) {
	}

	public static void glFinish() {
	}

	public static void glFlush() {
	}

	public static void glFogf(int name, float value) {
	}

	public static void glFogi(int name, int value) {
	}

	public static void glFogfv(int name, float[] values, int offset) {
	}

	public static void glLightf(int light, int name, float value) {
	}

	public static void glLightfv(int light, int name, float[] values, int offset) {
	}

	public static void glLightModelfv(int name, float[] values, int offset) {
	}

	public static void glTexEnvf(int target, int name, float value) {
	}

	public static void glTexEnvi(int target, int name, int value) {
	}

	public static void glTexEnvfv(int target, int name, float[] values, int offset) {
	}

	public static void glTexGeni(int coordinate, int name, int value) {
	}

	public static void glTexGenfv(int coordinate, int name, float[] values, int offset) {
	}

	public static void glTexParameteri(int target, int name, int value) {
	}

	public static void glPixelStorei(int name, int value) {
	}

	public static void glPixelTransferf(int name, float value) {
	}

	public static void glBindTexture(int target, int texture) {
	}

	public static void glBindBufferARB(int target, int buffer) {
	}

	public static void glBufferDataARBub(int target, int size, byte[] data, int offset, int usage) {
	}

	public static void glBindFramebufferEXT(int target, int framebuffer) {
	}

	public static void glBindRenderbufferEXT(int target, int renderbuffer) {
	}

	public static void glFramebufferTexture2DEXT(int target, int attachment, int textureTarget, int texture, int level) {
	}

	public static void glFramebufferTexture3DEXT(int target, int attachment, int textureTarget, int texture, int level, int layer) {
	}

	public static void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
	}

	public static void glRenderbufferStorageEXT(int target, int format, int width, int height) {
	}

	public static void glRenderbufferStorageMultisampleEXT(int target, int samples, int format, int width, int height) {
	}

	public static void glBlitFramebufferEXT(int sx0, int sy0, int sx1, int sy1, int dx0, int dy0, int dx1, int dy1, int mask, int filter) {
	}

	public static void glTexImage1Dub(int target, int level, int internalFormat, int width, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Di(int target, int level, int internalFormat, int width, int height, int border, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexImage2Df(int target, int level, int internalFormat, int width, int height, int border, int format, int type, float[] pixels, int offset) {
	}

	public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexSubImage2Dub(int target, int level, int x, int y, int width, int height, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexSubImage2Di(int target, int level, int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexSubImage2Df(int target, int level, int x, int y, int width, int height, int format, int type, float[] pixels, int offset) {
	}

	public static void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {
	}

	public static void glCopyTexSubImage2D(int target, int level, int xOffset, int yOffset, int x, int y, int width, int height) {
	}

	public static void glCopyTexSubImage3D(int target, int level, int xOffset, int yOffset, int zOffset, int x, int y, int width, int height) {
	}

	public static void glCopyPixels(int x, int y, int width, int height, int type) {
	}

	public static void glRasterPos2i(int x, int y) {
	}

	public static void glVertexPointer(int size, int type, int stride, long address) {
	}

	public static void glNormalPointer(int type, int stride, long address) {
	}

	public static void glColorPointer(int size, int type, int stride, long address) {
	}

	public static void glTexCoordPointer(int size, int type, int stride, long address) {
	}

	public static void glDrawArrays(int mode, int first, int count) {
	}

	public static void glDrawElements(int mode, int count, int type, long address) {
	}

	public static void glNewList(int list, int mode) {
	}

	public static void glEndList() {
	}

	public static void glCallList(int list) {
	}

	public static void glBegin(int mode) {
	}

	public static void glEnd() {
	}

	public static void glVertex2f(float x, float y) {
	}

	public static void glVertex2i(int x, int y) {
	}

	public static void glTexCoord2f(float s, float t) {
	}

	public static void glMultiTexCoord2f(int unit, float s, float t) {
	}

	public static void glNormal3f(float x, float y, float z) {
	}

	public static void glColor3f(float red, float green, float blue) {
	}

	public static void glColor4ub(byte red, byte green, byte blue, byte alpha) {
	}

	// ---- helpers ----

	private static ArrayDeque<float[]> stack() {
		ArrayDeque<float[]> stack = new ArrayDeque<>();
		stack.push(identity());
		return stack;
	}

	private static float[] identity() {
		float[] m = new float[16];
		m[0] = m[5] = m[10] = m[15] = 1.0F;
		return m;
	}

	private static ArrayDeque<float[]> textureStack() {
		return textureMatrices.computeIfAbsent(activeTexture, unit -> stack());
	}

	private static ArrayDeque<float[]> currentStack() {
		return matrixMode == 5889 ? projection : matrixMode == 5890 ? textureStack() : modelview;
	}

	private static float[] top() {
		return currentStack().peek();
	}

	/** The current matrix becomes current times m (column-major), as GL multiplies. */
	private static void multiply(float[] m) {
		float[] a = top();
		float[] product = new float[16];
		for (int column = 0; column < 4; column++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0.0F;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * m[column * 4 + k];
				}
				product[column * 4 + row] = sum;
			}
		}
		System.arraycopy(product, 0, a, 0, 16);
	}

	private static int channel(float value) {
		return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
	}
}
