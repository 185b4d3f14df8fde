// Stand-in for the game's update server, part of server.Server: answers the client's file requests.
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.BufferedOutputStream;
import java.net.Socket;

/**
 * One update-server connection. A request is 6 bytes: priority (1 or 0), archive (1 byte), file
 * (4 bytes); the answer is the archive byte, the file int, the length int and the bytes. A request
 * for a file the store does not hold ends the connection.
 */
final class UpdateService {
	static void serve(Socket socket, Store store) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			while (true) {
				int priority = in.readUnsignedByte();
				int archive = in.readUnsignedByte();
				int file = in.readInt();
				byte[] data = store.get(archive, file);
				if (data == null) {
					System.out.println("update: no file " + archive + "/" + file);
					return;
				}
				System.out.println("update: " + archive + "/" + file + (priority == 1 ? "" : " (background)"));
				out.writeByte(archive);
				out.writeInt(file);
				out.writeInt(data.length);
				out.write(data);
				if (in.available() == 0) {
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}
}
