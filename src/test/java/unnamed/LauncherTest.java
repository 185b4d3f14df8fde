package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

/** Download-if-newer against a static file server on 127.0.0.1 (user.home is target/test-home: see pom.xml). */
class LauncherTest {

    private byte[] body;
    private long modified;

    @Test
    void fetchesANewCopyAndKeepsTheSameOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Regen.jar", exchange -> {
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Regen.jar";
            String path = System.getProperty("user.home") + "/.regen/Regen.jar";
            File local = new File(path);
            local.delete();
            Launcher.createDataDir();

            body = "first build".getBytes(StandardCharsets.UTF_8);
            modified = 1_700_000_000_000L;
            assertTrue(Launcher.downloadIfNewer(url, path, path, 3), "missing copy is fetched");
            assertArrayEquals(body, Files.readAllBytes(local.toPath()));
            assertEquals(modified, local.lastModified());

            assertFalse(Launcher.downloadIfNewer(url, path, path, 3), "same copy is kept");
            assertArrayEquals(body, Files.readAllBytes(local.toPath()));

            body = "second, newer build".getBytes(StandardCharsets.UTF_8);
            modified += 60_000;
            assertTrue(Launcher.downloadIfNewer(url, path, path, 3), "newer copy on the server is fetched");
            assertArrayEquals(body, Files.readAllBytes(local.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
