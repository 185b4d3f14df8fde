package unnamed;

/**
 * Receives the client's input events; as the holders NameCodec.handler, ModelDecoder2.handler,
 * AppletToneSynth.handler and SoundOutput.output, it is also swept by CameraPath.sendConfigUpdates,
 * which hands each the age 5 with a guard.
 */
interface EventHandler {
	/** Drops what has gone unused for age sweeps. */
	void apply(int age, byte guard);

	/** The same sweep in the int form; CameraPath passes the age 5 first or second. */
	void apply(int first, int second);

	/** The same sweep with a flag (CanvasRefreshStream.handler is handed the age 5 and true). */
	void apply(int age, boolean flag);
}
