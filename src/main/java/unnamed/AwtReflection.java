package unnamed;

import java.lang.reflect.Method;

class AwtReflection {
	static Method focusTraversalMethod;
}
