/*
 * Stand-in for the dash camera's album server (stubs/; the camera is a device these machines
 * lack). It serves a folder as the camera's album over HTTP, with the paths and answers the app
 * uses: /checkVersion, /files, /thumbnail, /download, /info, /delete (filename= or filelist=) and
 * /connect. A file's camera is "back" when a folder on its path is named back, else "front"; a
 * file under a folder named lock is locked. Its time is the file's time, in ms.
 *
 * It reads requests itself, as the camera does, so query values may carry characters such as "|"
 * raw.
 *
 * Run: java stub.CameraServer <port> <album folder> [old]   ("old": firmware without the Wi-Fi album)
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CameraServer {

    private final ServerSocket server;
    private final File album;
    private final boolean wifiAlbum;

    public CameraServer(int port, File album, boolean wifiAlbum) throws IOException {
        this.album = album;
        this.wifiAlbum = wifiAlbum;
        // Listens on the loopback address only, so the album is reachable from this machine alone,
        // not over Wi-Fi as on the camera.
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public CameraServer start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** One request a connection: "GET /path?query HTTP/1.1", its headers, then the answer. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String host = "127.0.0.1:" + port();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("host:")) {
                    host = line.substring(5).trim();
                }
            }
            String target = request.length > 1 ? request[1] : "/";
            int mark = target.indexOf('?');
            Answer answer = answer(mark < 0 ? target : target.substring(0, mark), query(mark < 0 ? null : target.substring(mark + 1)), "http://" + host);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Error") + "\r\nContent-Type: " + answer.type
                    + "\r\nContent-Length: " + answer.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer.body);
            out.flush();
        } catch (IOException e) {
            // the phone went away
        }
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws IOException {
        CameraServer camera = new CameraServer(Integer.parseInt(args[0]), new File(args[1]),
                !(args.length > 2 && "old".equals(args[2]))).start();
        System.out.println("camera album of " + args[1] + " at http://127.0.0.1:" + camera.port());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** A camera path ("/front/x.mp4") as a file of the album, or null outside it. */
    private File file(String path) throws IOException {
        File file = new File(album, path == null ? "" : path).getCanonicalFile();
        return file.getPath().startsWith(album.getCanonicalPath() + File.separator) && file.isFile() ? file : null;
    }

    private Answer answer(String path, Map<String, String> q, String base) throws IOException {
        try {
            switch (path) {
                case "/checkVersion": {
                    JsonObject version = new JsonObject();
                    version.addProperty("apiVersion", "1.0");
                    version.addProperty("supportWifiAlbum", wifiAlbum);
                    version.addProperty("type", "CM01");
                    return new Answer(200, "application/json", version.toString().getBytes(StandardCharsets.UTF_8));
                }
                case "/connect":
                    return new Answer(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                case "/files": {
                    JsonArray list = new JsonArray();
                    for (File f : files(album, new ArrayList<>())) {
                        String name = album.getCanonicalFile().toPath().relativize(f.getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/');
                        JsonObject entry = new JsonObject();
                        entry.addProperty("filePath", "/" + name);
                        entry.addProperty("fileName", f.getName());
                        entry.addProperty("thumbnailUrl", base + "/thumbnail?filename=/" + name + "&width=160&height=120");
                        entry.addProperty("createTime", f.lastModified());
                        entry.addProperty("camera", ("/" + name).contains("/back/") ? "back" : "front");
                        entry.addProperty("protect", ("/" + name).contains("/lock/"));
                        list.add(entry);
                    }
                    JsonObject files = new JsonObject();
                    files.add("filelist", list);
                    return new Answer(200, "application/json", files.toString().getBytes(StandardCharsets.UTF_8));
                }
                case "/info": {
                    File f = file(q.get("filename"));
                    if (f == null) {
                        return new Answer(404, "text/plain", new byte[0]);
                    } else {
                        return new Answer(200, "text/plain", String.valueOf(f.length()).getBytes(StandardCharsets.UTF_8));
                    }
                }
                case "/download": {
                    File f = file(q.get("filename"));
                    if (f == null) {
                        return new Answer(404, "text/plain", new byte[0]);
                    } else {
                        return new Answer(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                    }
                }
                case "/thumbnail": {
                    File f = file(q.get("filename"));
                    if (f == null) {
                        return new Answer(404, "text/plain", new byte[0]);
                    }
                    return new Answer(200, "image/jpeg", thumbnail(f, Integer.parseInt(q.getOrDefault("width", "160")),
                            Integer.parseInt(q.getOrDefault("height", "120"))));
                }
                case "/delete": {
                    List<String> paths = new ArrayList<>();
                    if (q.containsKey("filename")) {
                        paths.add(q.get("filename"));
                    } else if (q.containsKey("filelist")) {
                        for (String p : q.get("filelist").split("\\|")) {
                            if (!p.isEmpty()) {
                                paths.add(p);
                            }
                        }
                    }
                    boolean deleted = !paths.isEmpty();
                    for (String p : paths) {
                        File f = file(p);
                        deleted &= f != null && f.delete();
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("result", deleted ? "Success" : "Failure");
                    return new Answer(200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
                }
                default:
                    return new Answer(404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            return new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<File> files(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    files(f, into);
                } else {
                    into.add(f);
                }
            }
        }
        return into;
    }

    /** A picture's scaled copy; a video gets a plain frame with its name, as no decoder is at hand. */
    private static byte[] thumbnail(File f, int width, int height) throws IOException {
        BufferedImage picture = f.getName().toLowerCase().endsWith(".mp4") ? null : ImageIO.read(f);
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        if (picture != null) {
            g.drawImage(picture, 0, 0, width, height, null);
        } else {
            g.setColor(new Color(0x26, 0x33, 0x40));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            g.drawString(f.getName(), 4, height / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

}
