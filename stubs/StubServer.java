// Stand-in for the two servers that the app calls and that can't be had here: the app's own config
// and lyric server (http://appconfig.example) and the YouTube Data API's playlistItems
// (https://www.googleapis.com). It is an HTTP proxy on this machine: the run points the JVM's proxy
// properties at it, so the app's URLs stay as written. https comes as CONNECT and is answered under
// the key that stubs/serve.sh made with keytool. Replies are built from the files in stubs/data.
// Run from the project's root: java stubs/StubServer.java [port]
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {

    static final Path DATA = Paths.get("stubs/data");
    static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/keys/server.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        tls = context.getSocketFactory();

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("StubServer on localhost:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            String[] request = readHead(s.getInputStream()).split(" ");
            if (request[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket tunnel = (SSLSocket) tls.createSocket(s, request[1].split(":")[0], 443, false);
                tunnel.setUseClientMode(false);
                try (SSLSocket t = tunnel) {
                    answer(t, readHead(t.getInputStream()).split(" ")[1]);
                }
            } else {
                answer(s, request[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads a request's head and returns its first line.
    static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            if (c < 0)
                throw new EOFException();
            head.append((char) c);
        }
        return head.substring(0, head.indexOf("\r\n"));
    }

    static void answer(Socket s, String target) throws IOException {
        URI uri = URI.create(target);
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        String path = uri.getPath();
        String body = null;
        if (path.equals("/mydata/singerbest/jangyunjeongtrot.php"))
            body = new String(Files.readAllBytes(DATA.resolve("config.json")), StandardCharsets.UTF_8);
        else if (path.equals("/mydata/singerbest/jangyunjeongtrot_lylic.php") && query.containsKey("youtube_id"))
            body = lylic(query.get("youtube_id").replace("'", ""));
        else if (path.equals("/youtube/v3/playlistItems") && query.containsKey("playlistId"))
            body = playlistItems(query);
        byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    // The fields of the data files are written as JSON string contents: lines are
    // "videoId<TAB>title<TAB>description" and "videoId<TAB>lyric".
    static List<String> lines(String name) throws IOException {
        return Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8);
    }

    static String lylic(String videoId) throws IOException {
        for (String line : lines("lylics.tsv")) {
            String[] fields = line.split("\t");
            if (fields[0].equals(videoId))
                return "[{\"youtubeId\":\"" + fields[0] + "\",\"lylic\":\"" + fields[1] + "\"}]";
        }
        return "[]";
    }

    // One page of the playlist: maxResults items (5 when not given) from the index that pageToken
    // holds, with nextPageToken on every page but the last.
    static String playlistItems(Map<String, String> query) throws IOException {
        String file = "playlist-" + query.get("playlistId") + ".tsv";
        if (!Files.exists(DATA.resolve(file)))
            return null;
        List<String> songs = lines(file);
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int end = Math.min(songs.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        StringBuilder items = new StringBuilder();
        for (int i = start; i < end; i++) {
            String[] fields = songs.get(i).split("\t");
            items.append(i > start ? "," : "").append("{\"snippet\":{\"title\":\"").append(fields[1])
                    .append("\",\"description\":\"").append(fields[2]).append("\",\"position\":").append(i)
                    .append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":\"").append(fields[0]).append("\"}}}");
        }
        return "{\"kind\":\"youtube#playlistItemListResponse\","
                + (end < songs.size() ? "\"nextPageToken\":\"" + end + "\"," : "")
                + "\"pageInfo\":{\"totalResults\":" + songs.size() + ",\"resultsPerPage\":" + (end - start) + "},"
                + "\"items\":[" + items + "]}";
    }
}
