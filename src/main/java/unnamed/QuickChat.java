package unnamed;

/**
 * The quick-chat phrase definitions: a ResourceCache of the phrase archives, looked up by phrase
 * id (ids from 32768 up are in the second archive).
 */
class QuickChat {
	static ResourceCache phrases;
}
