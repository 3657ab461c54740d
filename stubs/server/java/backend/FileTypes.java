/*
 * Backend stand-in, file store (the app's FastdfsHttp): an upload to /plugins/fileproxy/fileproxy
 * keeps the posted bytes and answers the file's id, "group1/M00/<key>" as a FastDFS id reads (the
 * app cuts those first 11 characters when it builds an unsigned download address); a GET of
 * /files/<id or key> (or /friendcircle/pic/<id>) sends the bytes back, a Range header ("bytes=N-"
 * or "bytes=N-M") giving 206 and that part. State: files {key: {id, owner, size, created}}; the
 * bytes in the "files" folder beside the data file.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileTypes {
    /**
     * The group and store path are fixed here, and the key follows them with no directory levels.
     * A FastDFS storage server instead takes the group from its tracker and files each upload
     * under two levels of hex-named directories.
     */
    static final String ID_PREFIX = "group1/M00/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    static void register(Backend b) {
        State s = b.state;
        b.path("/plugins/fileproxy/fileproxy", r -> {
            if (!"upload".equals(r.query.get("type"))) {
                return Json.fail("unknown file operation " + r.query.get("type"));
            }
            if (r.raw.length == 0) {
                return Json.fail("The file is empty");
            }
            JsonObject owner = AccountTypes.byUuid(s, r.query.getOrDefault("onconUUID", ""));
            String name = r.query.getOrDefault("fileNameOrId", "");
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : extension(r.raw);
            return Json.ok("fileId", Json.str(store(s, r.raw, ext, owner == null ? "" : Json.str(owner, "mobile")), "id"));
        });
        Backend.Handler download = r -> {
            String key = r.path.substring(r.path.lastIndexOf('/') + 1);
            File file = new File(s.folder("files"), key);
            if (!s.obj("files").has(key) || !file.isFile()) {
                Backend.send(r.exchange, 404, "no such file".getBytes("UTF-8"), "text/plain");
                return Backend.SENT;
            }
            send(r, Files.readAllBytes(file.toPath()));
            return Backend.SENT;
        };
        b.path("/files/", download);
        // friend circle pictures: the app puts a post's file ids after its picture address
        b.path("/friendcircle/pic/", download);
    }

    /** Keeps these bytes as a new file (its id ending in ext, "" for none) and gives its record. */
    public static JsonObject store(State s, byte[] bytes, String ext, String owner) throws Exception {
        String key = s.next("file") + ext;
        Files.write(new File(s.folder("files"), key).toPath(), bytes);
        JsonObject f = Json.o("id", ID_PREFIX + key, "owner", owner, "size", bytes.length, "created", System.currentTimeMillis());
        s.obj("files").add(key, f);
        return f;
    }

    /** The whole file (200), the part a Range header asks for (206), or 416 for a range past its end. */
    static void send(Backend.Request r, byte[] data) throws Exception {
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        String type = contentType(data);
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            Backend.send(r.exchange, 200, data, type);
            return;
        }
        long from = m.group(1).isEmpty() ? data.length - Long.parseLong(m.group(2)) : Long.parseLong(m.group(1));
        long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        if (from < 0 || from >= data.length || to < from) {
            r.exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            Backend.send(r.exchange, 416, new byte[0], type);
            return;
        }
        r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        Backend.send(r.exchange, 206, java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1), type);
    }

    /** The extension of a picture by its first bytes (an upload carries no name), else "". */
    static String extension(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return ".png";
        }
        return d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' ? ".gif" : "";
    }

    static String contentType(byte[] d) {
        String ext = extension(d);
        return ext.isEmpty() ? "application/octet-stream" : "image/" + (ext.equals(".jpg") ? "jpeg" : ext.substring(1));
    }
}
