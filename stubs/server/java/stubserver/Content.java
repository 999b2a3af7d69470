/*
 * Part of the backend stand-in (see StubServer): the sample content of stubs/server/data/content.json,
 * and the content packages built from it in the layout that the app's GeneralUtils parses: entries under
 * a top-level <itemId>/ folder, a data.json manifest whose keys mirror the entity fields, html/, mp3/,
 * pic/, video/. Media are small placeholders made here: audio and video as WAV files of the given length
 * (a quiet tone, so a player gives that duration), pictures as one solid shape in the given colour.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Content {

    private static final String[] XIULIAN_TITLES = {"读题", "破题", "模仿", "闯关"};

    private final JsonObject data;
    private final File workDir;

    Content(File dataDir, File workDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.workDir = workDir;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray examTypes() {
        return data.getAsJsonArray("examTypes");
    }

    JsonArray messages() {
        return data.getAsJsonArray("messages");
    }

    JsonObject version() {
        return data.getAsJsonObject("version").deepCopy();
    }

    List<JsonObject> sections(String examTypeId) {
        List<JsonObject> sections = new ArrayList<>();
        for (JsonElement section : data.getAsJsonArray("sections")) {
            if (section.getAsJsonObject().get("examTypeId").getAsString().equals(examTypeId)) {
                sections.add(section.getAsJsonObject());
            }
        }
        return sections;
    }

    /** The exercises, or mock papers, of a section. */
    List<JsonObject> items(String sectionId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("sectionId").getAsString().equals(sectionId)) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    String sectionOf(String itemId) {
        JsonObject item = item(itemId);
        return item == null ? "" : item.get("sectionId").getAsString();
    }

    private JsonObject item(String itemId) {
        for (JsonElement item : data.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The pictures of a type (1 splash, 2 home carousel), shown from a day ago for thirty days. */
    synchronized JsonArray ads(String type, String baseUrl) {
        JsonArray ads = new JsonArray();
        JsonArray list = data.getAsJsonObject("ads").getAsJsonArray(String.valueOf(type));
        if (list == null) {
            return ads;
        }
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonElement element : list) {
            JsonObject ad = element.getAsJsonObject();
            String name = "ads/" + type + "-" + (i++) + ".png";
            try {
                writeMedia(new File(workDir, "files/" + name), ad.get("color"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", ad.get("name").getAsString());
            row.addProperty("url", baseUrl + "files/" + name);
            row.addProperty("expandField2", ad.get("webUrl").getAsString());
            row.addProperty("beginTimeStamp", now - 24 * 3600 * 1000L);
            row.addProperty("endTimeStamp", now + 30 * 24 * 3600 * 1000L);
            ads.add(row);
        }
        return ads;
    }

    /** The content package of an exercise or mock paper, built on first request; null if unknown. */
    synchronized File packageZip(String itemId) throws IOException {
        JsonObject item = item(itemId);
        if (item == null) {
            return null;
        }
        File zip = new File(workDir, "package/" + itemId + ".zip");
        if (zip.isFile()) {
            return zip;
        }
        zip.getParentFile().mkdirs();
        File dir = new File(workDir, "build/" + itemId);
        JsonObject manifest = item.has("simulation") ? simulationManifest(item) : practiseManifest(item, dir);
        write(new File(dir, "data.json"), manifest.toString().getBytes(StandardCharsets.UTF_8));
        if (item.has("media")) {
            for (Map.Entry<String, JsonElement> media : item.getAsJsonObject("media").entrySet()) {
                writeMedia(new File(dir, media.getKey()), media.getValue());
            }
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(out, dir, itemId);
        }
        return zip;
    }

    private JsonObject practiseManifest(JsonObject item, File dir) throws IOException {
        String id = item.get("id").getAsString();
        JsonObject manifest = new JsonObject();
        JsonArray xiulian = new JsonArray();
        for (int i = 0; i < XIULIAN_TITLES.length; i++) {
            JsonObject title = new JsonObject();
            title.addProperty("titleName", XIULIAN_TITLES[i]);
            title.addProperty("xiulianOrder", i + 1);
            xiulian.add(title);
        }
        manifest.add("xiulian", xiulian);

        JsonArray html = new JsonArray();
        String[][] pages = {{"TIMU", "question", "html/timu.html"}, {"JIANGJIE", "explanation", "html/jiangjie.html"}};
        for (String[] page : pages) {
            write(new File(dir, page[2]), ("<html><head><meta charset=\"utf-8\"></head><body>"
                    + item.get(page[1]).getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            JsonObject row = new JsonObject();
            row.addProperty("type", page[0]);
            row.addProperty("htmlDir", page[2]);
            html.add(row);
        }
        manifest.add("html", html);

        manifest.add("sentences", withIds(item.getAsJsonArray("sentences"), "repeatSentenceItemId", id + "-s"));
        manifest.add("trains", withIds(item.getAsJsonArray("trains"), "trainsEntityId", id + "-t"));
        JsonObject compat = item.getAsJsonObject("compat").deepCopy();
        compat.addProperty("compatId", id + "-c");
        manifest.add("compat", compat);
        manifest.add("examples", withIds(item.getAsJsonArray("examples"), "exampleExampleId", null));
        return manifest;
    }

    private static JsonObject simulationManifest(JsonObject item) {
        JsonObject manifest = item.getAsJsonObject("simulation").deepCopy();
        manifest.addProperty("simulationId", item.get("id").getAsString() + "-m");
        manifest.add("examples", withIds(item.getAsJsonArray("examples"), "exampleExampleId", null));
        return manifest;
    }

    /** Copies the rows and numbers them: ids made unique with the item's prefix, or plain orders. */
    private static JsonArray withIds(JsonArray rows, String key, String prefix) {
        JsonArray copy = new JsonArray();
        int i = 1;
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject().deepCopy();
            if (prefix == null) {
                object.addProperty(key, i);
            } else {
                object.addProperty(key, prefix + i);
            }
            i++;
            copy.add(object);
        }
        return copy;
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        out.write(Files.readAllBytes(file.toPath()));
        out.closeEntry();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** A number is a sound of that many milliseconds; a colour such as "#3366CC" is a picture. */
    private static void writeMedia(File file, JsonElement spec) throws IOException {
        if (spec.getAsJsonPrimitive().isNumber()) {
            write(file, wav(spec.getAsInt()));
        } else {
            write(file, picture(file.getName(), Color.decode(spec.getAsString())));
        }
    }

    /** 8 kHz, 8-bit mono WAV: a quiet 440 Hz tone. */
    static byte[] wav(int millis) {
        int rate = 8000;
        int samples = rate * millis / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return out.toByteArray();
    }

    private static byte[] picture(String name, Color color) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 120);
        g.setColor(color);
        g.fillOval(30, 10, 100, 100);
        g.dispose();
        String format = name.endsWith(".gif") ? "gif" : name.endsWith(".jpg") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }
}
