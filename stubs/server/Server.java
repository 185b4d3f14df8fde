// Stand-in for the game's server (its update server): one program that makes its data in code at start and serves it on this machine.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the stand-in: makes the cache (Content) and listens on the loopback address, at the port
 * of the setting regen.port (default 43594, the client's). Each connection is served on a thread of
 * its own.
 */
public final class Server {
	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("regen.port", 43594);
		Store store = Content.make();
		try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("stand-in server on " + listener.getLocalSocketAddress());
			while (true) {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> UpdateService.serve(socket, store));
				thread.setDaemon(true);
				thread.start();
			}
		}
	}
}
