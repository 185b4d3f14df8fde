/*
 * Keeps the selected server and rotates through ServerHost in declaration order. Each change makes
 * the active client update its host and refreshes the on-screen label.
 */
package unnamed;

public class ServerSelector {

	/**
	 * A null current host starts at the first constant. Otherwise the next ordinal is taken modulo
	 * the count, so with two hosts, ordinal 1 wraps to (1 + 1) % 2 = 0.
	 */
	public static void cycleHost() {
		setHost(ServerHost.values()[(currentHost == null) ? 0 : (currentHost.ordinal() + 1) % ServerHost.values().length]);
	}

	/**
	 * Choosing the host already selected returns early, so the client is not told to update. The
	 * label at [596][50] changes only while visibility flag 596 is set.
	 */
	public static void setHost(ServerHost host) {
		if (currentHost == host)
			return;

		currentHost = host;
		NodeList.activeClient.updateHostServer();
		if (CubeMapTexture.visibilityFlags[596])
			CubeTexture.tileCache[596][50].text = currentHost.name;
	}

	public static ServerHost currentHost = ColorBase.defaultHost;

}
