// Part of the cloud stand-in: what a room's admin sets on the real server, read from one JSON file.
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The file that the setting {@code cloud.roomData} names:
 * {@code {"rooms": {"ROOM_ID": {...}}, "users": {"USER_NUMBER": {...}}}}. A room's {@code "enter"}
 * and a user's {@code "enter"} are merged into the room entry's answer ({@code class_data},
 * {@code user_data}, {@code partner_config}, {@code feature_config}); the other fields are read by
 * the parts of the stand-in that serve them. A room or user that the file doesn't name has none.
 */
final class RoomData {
    private static JsonObject data;

    private RoomData() {
    }

    /**
     * The room's object in the file; empty when the file doesn't name it.
     */
    static JsonObject room(String roomId) {
        return entry("rooms", roomId);
    }

    /**
     * The user's object in the file, by the user's number; empty when the file doesn't name it.
     */
    static JsonObject user(String number) {
        return entry("users", number);
    }

    /**
     * Merges {@code from} into {@code into}: objects field by field, other values replaced.
     */
    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            JsonElement kept = into.get(field.getKey());
            if (kept != null && kept.isJsonObject() && field.getValue().isJsonObject()) {
                merge(kept.getAsJsonObject(), field.getValue().getAsJsonObject());
            } else {
                into.add(field.getKey(), field.getValue().deepCopy());
            }
        }
    }

    private static synchronized JsonObject entry(String kind, String key) {
        if (data == null) {
            String file = System.getProperty("cloud.roomData");
            try {
                data = file == null ? new JsonObject()
                        : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cloud.roomData: " + file, e);
            }
        }
        JsonObject entries = data.has(kind) ? data.getAsJsonObject(kind) : new JsonObject();
        return key != null && entries.has(key) ? entries.getAsJsonObject(key) : new JsonObject();
    }
}
