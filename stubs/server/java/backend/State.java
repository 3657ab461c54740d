/*
 * The backend stand-in's state: one JSON object of named collections (accounts, sessions, verify
 * codes, and those the type classes add), loaded from its data file (or, the first time, from the
 * seed file beside the server) and saved back after every request.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class State {
    private final File file;
    private JsonObject root;
    private String saved = "";

    public State(File file, File seed) throws Exception {
        this.file = file;
        File from = file.exists() ? file : seed;
        root = from != null && from.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
    }

    /** The collection of this name, made empty when missing. */
    public JsonObject obj(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    public JsonArray arr(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The account of a mobile number ("0086" / "+86" prefixes taken off), or null. */
    public JsonObject account(String mobile) {
        JsonElement a = obj("accounts").get(mobile(mobile));
        return a == null ? null : a.getAsJsonObject();
    }

    public static String mobile(String number) {
        String m = number == null ? "" : number.trim();
        return m.startsWith("0086") && m.length() > 11 ? m.substring(4) : m.startsWith("+86") ? m.substring(3) : m;
    }

    /** A number one higher than the last one given under this name. */
    public long next(String name) {
        long n = obj("counters").has(name) ? obj("counters").get(name).getAsLong() + 1 : 1000;
        obj("counters").addProperty(name, n);
        return n;
    }

    /** A folder of this name beside the data file, for what is kept as files (uploads). */
    public File folder(String name) {
        File dir = new File(file.getAbsoluteFile().getParentFile(), name);
        dir.mkdirs();
        return dir;
    }

    void save() throws Exception {
        String text = new GsonBuilder().setPrettyPrinting().create().toJson(root);
        if (file == null || text.equals(saved)) {
            return;
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        saved = text;
    }
}
