// Stand-in for the game's server (its update server and its login): one program that makes its data in code at start and serves it on this machine.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the stand-in: makes the cache (Content) and listens on the loopback address, at the port
 * of the setting regen.port (default 43594, the client's). Each connection is served on a thread of
 * its own, by its first byte: a file request's priority (0 or 1) goes to UpdateService, anything
 * else (the login's packet type) to LoginService. With the setting regen.commands true, the
 * standard input's lines are commands (Session.commands).
 */
public final class Server {
	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("regen.port", 43594);
		Store store = Content.make();
		if (Boolean.getBoolean("regen.commands")) {
			Session.commands(store);
		}
		try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("stand-in server on " + listener.getLocalSocketAddress());
			while (true) {
				Socket socket = listener.accept();
				Thread thread = new Thread(() -> serve(socket, store));
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	static void serve(Socket socket, Store store) {
		try {
			PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
			int first = in.read();
			if (first == -1) {
				socket.close();
				return;
			}
			in.unread(first);
			if (first == 0 || first == 1) {
				UpdateService.serve(new Peeked(socket, in), store);
			} else {
				LoginService.serve(socket, in);
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The accepted socket with the byte read for the dispatch given back in front of its input. */
	private static final class Peeked extends Socket {
		private final Socket socket;
		private final InputStream in;

		Peeked(Socket socket, InputStream in) {
			this.socket = socket;
			this.in = in;
		}

		@Override
		public InputStream getInputStream() {
			return in;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return socket.getOutputStream();
		}

		@Override
		public synchronized void close() throws IOException {
			socket.close();
		}
	}
}
