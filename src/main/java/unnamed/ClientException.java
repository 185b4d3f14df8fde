package unnamed;

/**
 * Thrown by the client's own display code: WebLinkToneSynth.submitRenderState declares it, and
 * Texture3D2.drawLabel catches it around that call as ClientConstants.
 */
class ClientException extends ClientConstants {
	private static final long serialVersionUID = 1L;
}
