/*
 * Holds one shared Gson set up with custom adapters, plus helpers that parse JSON strings, trees
 * and files and turn objects back into JSON. The static block registers the adapters on that
 * instance once, when the class loads. Every parse and serialize helper here goes through it,
 * including the adapter handed to the networking layer, so the same rules apply everywhere. Most
 * adapters map enum constants to and from the int code that getType() returns; video definition
 * uses a string code instead. Others read seconds as Date, loose booleans and ints, a response
 * envelope, and CDN entries whose url is derived from enc_url.
 */
package com.baijiayun.playback.util;

import android.util.Log;

import com.baijiahulian.networkv2_rx.JsonAdapter;
import com.baijiayun.playback.bean.models.LPShortResult;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Scanner;

public class PBJsonUtils {

    private static final String TAG = PBJsonUtils.class.getSimpleName();
    /**
     * Shared instance built in the static block; every parse and serialize helper in this class
     * uses it, so an adapter registered there affects all of them.
     */
    public static Gson gson;
    /**
     * Turns JSON text into a tree for the toJsonObject helpers without binding it to a model
     * class.
     */
    public final static JsonParser jsonParser;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson looks up adapters by exact type, so the primitive and boxed forms of Boolean and
        // Integer are each registered; without both, fields of the missing form would use Gson's
        // built-in reading instead of the lenient one below.
        gsonBuilder.registerTypeAdapter(Boolean.TYPE, new LPBooleanDeserializer());
        gsonBuilder.registerTypeAdapter(Boolean.class, new LPBooleanDeserializer());
        gsonBuilder.registerTypeAdapter(Integer.TYPE, new LPIntegerDeserializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new LPIntegerDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPEndType.class, new LPEndTypeDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPSpeakState.class, new LPSpeakStateDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPUserState.class, new LPUserStateDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPUserType.class, new LPUserTypeDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPRoomType.class, new LPClassTypeDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPMediaType.class, new LPMediaTypeDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPLinkType.class, new LPLinkTypeDeserializer());
        gsonBuilder.registerTypeAdapter(LPShortResult.class, new LPShortResultDeserializer());
        gsonBuilder.registerTypeAdapter(Date.class, new LPDateDeserializer());
        gsonBuilder.registerTypeAdapter(PBConstants.LPGiftType.class, new LPGiftSerializer());
        gsonBuilder.registerTypeAdapter(PBConstants.VideoDefinition.class, new LPVideoDefinitionTypeAdapter());
        // Registered for CDNInfo only; the adapter binds with its own plain Gson, so fields inside
        // CDNInfo do not get the adapters above.
        gsonBuilder.registerTypeAdapter(CDNInfo.class, new CDNEncUrlDeserializer());
        gson = gsonBuilder.create();
        jsonParser = new JsonParser();
    }

    /**
     * Matches on the string code from getType() rather than an int; a code with no matching
     * constant gives null instead of an error.
     */
    public static class LPVideoDefinitionTypeAdapter implements JsonDeserializer<PBConstants.VideoDefinition>, JsonSerializer<PBConstants.VideoDefinition> {
        @Override
        public PBConstants.VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (PBConstants.VideoDefinition definition : PBConstants.VideoDefinition.values()){
                // getAsString also turns a JSON number into its text, so a numeric code is
                // compared as a string.
                if (definition.getType().equals(json.getAsString())){
                    return definition;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the same string code that deserialize compares against, so a written value
            // reads back as the same constant.
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPMediaTypeDeserializer implements JsonDeserializer<PBConstants.LPMediaType>, JsonSerializer<PBConstants.LPMediaType> {

        /**
         * Private constructor: only PBJsonUtils, which registers it in the static block, can
         * create one.
         */
        private LPMediaTypeDeserializer() {
        }

        @Override
        public PBConstants.LPMediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Linear scan comparing the int code of each constant; for example JSON 2 returns the
            // constant whose getType() is 2, and a code that no constant has returns null, so the
            // bound field is null.
            for (PBConstants.LPMediaType lpMediaType : PBConstants.LPMediaType.values()) {
                if (json.getAsInt() == lpMediaType.getType()) {
                    return lpMediaType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPMediaType src, Type typeOfSrc, JsonSerializationContext context) {
            // Emits the int code, the inverse of deserialize, so values round-trip.
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPLinkTypeDeserializer implements JsonDeserializer<PBConstants.LPLinkType>, JsonSerializer<PBConstants.LPLinkType> {

        private LPLinkTypeDeserializer() {
        }

        @Override
        public PBConstants.LPLinkType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same code-to-constant scan as the media type adapter; an unknown code gives null.
            for (PBConstants.LPLinkType lpLinkType : PBConstants.LPLinkType.values()) {
                if (json.getAsInt() == lpLinkType.getType()) {
                    return lpLinkType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPLinkType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Rewrites a CDN entry before binding it. When enc_url is present, url is replaced by
     * VideoPlayerUtils.decodeUrl applied to enc_url, so CDNInfo ends up holding that result.
     * Entries without enc_url are bound as they are.
     */
    public static class CDNEncUrlDeserializer implements JsonDeserializer<CDNInfo> {
        /**
         * Plain Gson with no custom adapters. Binding through it instead of the deserialization
         * context keeps this adapter, registered for CDNInfo, from being called again on the same
         * object.
         */
        public final Gson rawGson;

        private CDNEncUrlDeserializer() {
            rawGson = new Gson();
        }

        @Override
        public CDNInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Precondition: the CDN entry must be a JSON object, otherwise getAsJsonObject throws.
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("enc_url")) {
                if (jsonObject.has("url")) {
                    jsonObject.remove("url");
                }
                String eUrl = jsonObject.get("enc_url").getAsString();
                String key = VideoPlayerUtils.decodeUrl(eUrl);
                jsonObject.addProperty("url", key);
            }
            return rawGson.fromJson(jsonObject, typeOfT);
        }
    }

    public static class LPClassTypeDeserializer implements JsonDeserializer<PBConstants.LPRoomType>, JsonSerializer<PBConstants.LPRoomType> {

        private LPClassTypeDeserializer() {
        }

        @Override
        public PBConstants.LPRoomType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Maps LPRoomType codes with the same scan; an unknown code gives null.
            for (PBConstants.LPRoomType lpClassType : PBConstants.LPRoomType.values()) {
                if (json.getAsInt() == lpClassType.getType()) {
                    return lpClassType;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPRoomType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPUserTypeDeserializer implements JsonDeserializer<PBConstants.LPUserType>, JsonSerializer<PBConstants.LPUserType> {

        private LPUserTypeDeserializer() {
        }

        @Override
        public PBConstants.LPUserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Same int-code scan for LPUserType; unknown codes give null.
            for (PBConstants.LPUserType lpu : PBConstants.LPUserType.values()) {
                if (json.getAsInt() == lpu.getType()) {
                    return lpu;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPUserStateDeserializer implements JsonDeserializer<PBConstants.LPUserState>, JsonSerializer<PBConstants.LPUserState> {

        private LPUserStateDeserializer() {
        }

        @Override
        public PBConstants.LPUserState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (PBConstants.LPUserState state : PBConstants.LPUserState.values()) {
                if (json.getAsInt() == state.getType()) {
                    return state;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPUserState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPSpeakStateDeserializer implements JsonDeserializer<PBConstants.LPSpeakState>, JsonSerializer<PBConstants.LPSpeakState> {

        private LPSpeakStateDeserializer() {
        }

        @Override
        public PBConstants.LPSpeakState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (PBConstants.LPSpeakState speakState : PBConstants.LPSpeakState.values()) {
                if (json.getAsInt() == speakState.getType()) {
                    return speakState;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPSpeakState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Treats JSON numbers as Unix seconds, so 1700000000 becomes 1700000000000 ms. Serializing
     * divides by 1000 and drops the millisecond part, so 1700000000999 ms writes 1700000000.
     */
    public static class LPDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

        private LPDateDeserializer() {
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return new Date(json.getAsLong() * 1000L);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime() / 1000);
        }
    }

    public static class LPEndTypeDeserializer implements JsonDeserializer<PBConstants.LPEndType>, JsonSerializer<PBConstants.LPEndType> {

        private LPEndTypeDeserializer() {
        }

        @Override
        public PBConstants.LPEndType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Code lookup is left to LPEndType.from; serialize still writes getType().
            return PBConstants.LPEndType.from(json.getAsInt());
        }

        @Override
        public JsonElement serialize(PBConstants.LPEndType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Reads and writes LPGiftType codes with the same scan as the other enum adapters.
     */
    public static class LPGiftSerializer implements JsonDeserializer<PBConstants.LPGiftType>, JsonSerializer<PBConstants.LPGiftType> {

        private LPGiftSerializer() {
        }

        @Override
        public PBConstants.LPGiftType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (PBConstants.LPGiftType type : PBConstants.LPGiftType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(PBConstants.LPGiftType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Reads the response envelope: code becomes errNo and msg becomes message. data is kept as an
     * unparsed JsonElement so the caller can later bind it to whatever model it expects. Requires
     * an object with code and msg present; otherwise get returns null and the getAs call throws.
     */
    public static class LPShortResultDeserializer implements JsonDeserializer<LPShortResult> {

        private LPShortResultDeserializer() {
        }

        @Override
        public LPShortResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject data = json.getAsJsonObject();
            LPShortResult retData = new LPShortResult();
            retData.errNo = data.get("code").getAsInt();
            retData.message = data.get("msg").getAsString();
            retData.data = data.get("data");
            return retData;
        }
    }

    /**
     * Lenient int reading: numbers and numeric strings parse directly. When that throws, a
     * boolean-like value maps to 1 or 0, so true gives 1. If both fail, as for an object or array,
     * the stack trace is printed and 0 is returned instead of failing the whole parse.
     */
    public static class LPIntegerDeserializer implements JsonDeserializer<Integer> {

        private LPIntegerDeserializer() {
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            int result = 0;
            try {
                result = json.getAsInt();
            } catch (Exception e) {
                try {
                    result = json.getAsBoolean() ? 1 : 0;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Accepts JSON booleans directly and otherwise reads the value as an int, with any non-zero
     * number meaning true (0 gives false, 5 gives true). Objects, arrays and values that do not
     * parse as ints all give false rather than an error.
     */
    public static class LPBooleanDeserializer implements JsonDeserializer<Boolean> {

        private LPBooleanDeserializer() {
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                JsonPrimitive primitive = json.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                }
                return primitive.getAsInt() != 0;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Reads a UTF-8 file line by line and joins the lines with no separator. A null file returns
     * an empty string. A file that cannot be opened prints the stack trace and also returns an
     * empty string, so callers cannot tell a missing file from an empty one.
     */
    public static String getJsonFileAsString(File file) {
        if (file == null) {
            return "";
        }
        StringBuilder data = new StringBuilder();
        try {
            // try-with-resources closes the Scanner and its file when reading ends.
            try (Scanner scanner = new Scanner(file, "utf-8")) {
                while (scanner.hasNextLine()) {
                    data.append(scanner.nextLine());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static <T> T parseString(String value, Class<T> clazz) {
        return gson.fromJson(value, clazz);
    }

    /**
     * Unlike the Class overload, returns null for a null string or type without calling Gson.
     * Malformed JSON is logged with the full input and then rethrown, so callers still get the
     * JsonSyntaxException.
     */
    public static <T> T parseString(String value, Type type) {
        if (value == null || type == null) {
            return null;
        }
        try {
            return gson.fromJson(value, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + value);
            throw e;
        }
    }

    /**
     * Serializes through toString and reparses the text, so the tree reflects the custom adapters
     * (enums as codes, dates as seconds). The object must serialize to a JSON object: null becomes
     * an empty string, and that string, like an array or primitive, makes getAsJsonObject throw.
     */
    public static JsonObject toJsonObject(Object object) {
        return jsonParser.parse(toString(object)).getAsJsonObject();
    }

    /**
     * 对象转化为字符串
     *
     * @param object 支持任意类型
     * @return if object==null return ""
     * else return gson.toJson(object)
     */
    public static String toString(Object object) {
        return object == null ? "" : gson.toJson(object);
    }

    public static JsonObject toJsonObject(String jsonStr) {
        // The text must hold a JSON object; any other value makes getAsJsonObject throw.
        return jsonParser.parse(jsonStr).getAsJsonObject();
    }

    /**
     * Hands the shared gson to the networking layer through its JsonAdapter interface, so models
     * bound from HTTP responses get the same adapters as the helpers above.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {

        @Override
        public <T> T jsonStringToModel(Class<T> clazz, String jsonStr) {
            return gson.fromJson(jsonStr, clazz);
        }

        @Override
        public String modelToJsonString(Object model) {
            return gson.toJson(model);
        }
    }
}
