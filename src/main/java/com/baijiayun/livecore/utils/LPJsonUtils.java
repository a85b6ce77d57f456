/*
 * Converts between JSON and app models through one shared Gson instance, configured once in the
 * static block with lenient primitive readers and code-based enum adapters. The parse helpers take
 * strings, trees or arrays and hand each node to that Gson, so every custom adapter below applies
 * to nested fields as well as to top-level values. Most enum adapters write the enum's code and
 * read it back by scanning values() for a match, returning null when no constant matches.
 * LPShortResultTypeAdapter exposes the same Gson to code that expects a JsonConverter.
 */
package com.baijiayun.livecore.utils;

import android.util.Log;

import com.baijiayun.livecore.JsonConverter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;

public class LPJsonUtils {
    /**
     * Built in the static initializer before any method can run. Every helper and
     * LPShortResultTypeAdapter read this field, so replacing it changes parsing everywhere.
     */
    public static Gson gson;
    /**
     * Shared tree parser used by the array, queue and JsonObject helpers.
     */
    public final static JsonParser jsonParser;
    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets NaN and infinite doubles be written as JSON instead of making Gson throw an
        // IllegalArgumentException.
        gsonBuilder.serializeSpecialFloatingPointValues();
        // Both the primitive and the boxed class must be registered because Gson looks adapters up
        // by exact type. A field declared boolean would otherwise skip BooleanAdapter. Only
        // deserializers are attached for boolean and int, so output still uses Gson's default
        // writers.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        gsonBuilder.registerTypeAdapter(int.class, new IntegerAdapter());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerAdapter());
        // Each enum is written as its code rather than its constant name. Removing a registration
        // here makes Gson fall back to constant names, and existing code-based JSON would then no
        // longer map to these types.
        gsonBuilder.registerTypeAdapter(LPConstants.LPEndType.class, new EndTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPSpeakState.class, new SpeakStateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPUserState.class, new UserStateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPUserType.class, new UserTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPRoomType.class, new RoomTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPMediaType.class, new MediaTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPLinkType.class, new LinkTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPShortResult.class, new ShortResultAdapter());
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPGiftType.class, new GiftTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.VideoDefinition.class, new LPVideoDefinitionTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.MediaSource.class, new LPMediaSourceTypeAdapter());
        // Needed because this field may arrive as a JSON array or in some other shape; the adapter
        // handles both.
        gsonBuilder.registerTypeAdapter(LPEnterRoomNative.LPPacketLossRate.class, new LPPartnerConfigTypeAdapter());
        gsonBuilder.registerTypeAdapter(LPConstants.LPDualTeacherInteractionEffect.class, new DualTeacherEffectAdapter());

        // create() takes a snapshot of the builder, so adapters registered after this line would
        // not apply to gson.
        gson = gsonBuilder.create();
        jsonParser = new JsonParser();
    }

    private static final String TAG = LPJsonUtils.class.getSimpleName();

    /**
     * Chosen when the target is a Type, for example a generic list built with TypeToken. A null
     * json or type returns null without touching Gson. A syntax error is logged together with the
     * full input and then rethrown to the caller.
     */
    public static <R> R parseString(String json, Type outputType) {
        if (json == null || outputType == null) return null;
        try {
            return gson.fromJson(json, outputType);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + json);
            throw e;
        }
    }

    /**
     * Null maps to an empty string instead of the text null, so callers can append the result
     * without checking.
     */
    public static String toString(Object val) {
        if (val == null) {
            return "";
        }
        return gson.toJson(val);
    }

    /**
     * Goes through the same registered adapters as the string parsers, but starts from an already
     * parsed tree.
     */
    public static <R> R parseJsonObject(JsonObject jsonObject, Class<R> classOfR) {
        return gson.fromJson(jsonObject, classOfR);
    }

    /**
     * Parses src as a JSON array and converts each element into clazz separately. Any failure
     * discards the partial list and returns null, including src not being an array or one element
     * not matching. An empty array gives an empty list.
     */
    public static <T> List<T> parseJsonArray(String src, Class<T> clazz) {
        List<T> tList = new ArrayList<>();
        try {
            JsonArray array = jsonParser.parse(src).getAsJsonArray();
            for (JsonElement node : array) {
                tList.add(gson.fromJson(node, clazz));
            }
        } catch (Exception e) {
            return null;
        }
        return tList;
    }

    /**
     * Appends into the caller's queue and returns that same queue. On failure it returns null, but
     * elements converted before the failing one stay in the queue.
     */
    public static <T> Queue<T> parseQueue(String src, Queue<T> tList, Class<T> clazz) {
        try {
            JsonArray array = jsonParser.parse(src).getAsJsonArray();
            for (JsonElement node : array) {
                tList.add(gson.fromJson(node, clazz));
            }
        } catch (Exception e) {
            return null;
        }
        return tList;
    }

    /**
     * Overload picked for Class arguments. Unlike the Type version, it has no null check and does
     * not log syntax errors.
     */
    public static <R> R parseString(String json, Class<R> outputType) {
        return gson.fromJson(json, outputType);
    }

    /**
     * Round-trips through a JSON string, so the custom serializers decide the tree's content. The
     * serialized value must be a JSON object, or getAsJsonObject throws IllegalStateException.
     */
    public static JsonObject toJsonObject(Object val) {
        return jsonParser.parse(toString(val)).getAsJsonObject();
    }

    /**
     * Same round trip as toJsonObject, but the serialized value must be a JSON array.
     */
    public static JsonArray toJsonArray(Object val) {
        return jsonParser.parse(toString(val)).getAsJsonArray();
    }

    public static JsonObject toJsonObject(String jsonContext){
        return jsonParser.parse(jsonContext).getAsJsonObject();
    }

    // 以下为自定义解析
    static class BooleanAdapter implements JsonDeserializer<Boolean> {
        private BooleanAdapter() {}

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // 自定义解析 0 => false 其他 => true
            try {
                // Non-primitive input, such as an object or array, throws here and falls into the
                // catch, giving false.
                final JsonPrimitive asJsonPrimitive = json.getAsJsonPrimitive();
                if (asJsonPrimitive.isBoolean()) {
                    return asJsonPrimitive.getAsBoolean();
                } else {
                    // Numbers and numeric strings go through getAsInt, so 0 and "0" give false
                    // while 2 or "1" give true. A string like "true" cannot be parsed as an int,
                    // so it also ends in the catch as false.
                    final int asInt = asJsonPrimitive.getAsInt();
                    return asInt != 0;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Reads integers leniently: numbers and numeric strings via getAsInt, JSON booleans as 1 for
     * true and 0 for false, and anything else as 0.
     */
    static class IntegerAdapter implements JsonDeserializer<Integer> {
        private IntegerAdapter() {}

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            int i = 0;
            try {
                // A boolean primitive fails here because its text is not a number, so true falls
                // through to the second attempt and becomes 1.
                i = json.getAsInt();
            } catch (Exception e) {
                try {
                    final boolean asBoolean = json.getAsBoolean();
                    i = asBoolean ? 1 : 0;
                } catch (Exception e1) {
                    // When both conversions fail, for example on a JSON object, the stack trace is
                    // printed and the default 0 is returned instead of an error.
                    e1.printStackTrace();
                }
            }
            return i;
        }
    }

    static class EndTypeAdapter implements JsonDeserializer<LPConstants.LPEndType>, JsonSerializer<LPConstants.LPEndType> {
        private EndTypeAdapter() {}

        @Override
        public LPConstants.LPEndType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Delegates the code lookup to LPEndType.from. A non-numeric value makes getAsInt
            // throw out of deserialization.
            return LPConstants.LPEndType.from(json.getAsInt());
        }

        @Override
        public JsonElement serialize(LPConstants.LPEndType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Keeps dates as whole seconds on the wire, while Date holds milliseconds.
     */
    static class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        private DateAdapter() {}

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final long asLong = json.getAsLong();
            // Multiplies seconds by 1000 in long arithmetic, so 1700 becomes a Date at 1,700,000
            // ms.
            return new Date(asLong * 1000);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops sub-second precision: a Date at 1,999 ms is written as 1 and
            // reads back as 1,000 ms.
            return new JsonPrimitive(src.getTime() / 1000);
        }
    }

    static class ShortResultAdapter implements JsonDeserializer<LPShortResult> {
        private ShortResultAdapter() {}

        @Override
        public LPShortResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Input must be an object with code and msg keys. A missing key makes get return null,
            // and the chained getAs call then throws.
            final JsonObject body = json.getAsJsonObject();
            final LPShortResult shortResult = new LPShortResult();
            shortResult.errNo = body.get("code").getAsInt();
            shortResult.message = body.get("msg").getAsString();
            // data is stored as a raw JsonElement, possibly null, without being converted here.
            shortResult.data = body.get("data");
            return shortResult;
        }
    }

    /**
     * Reads a numeric code and returns the first constant whose getType matches, or null when none
     * does. Writing emits the constant's code, so both directions use the same numbers.
     */
    static class UserTypeAdapter implements JsonDeserializer<LPConstants.LPUserType>, JsonSerializer<LPConstants.LPUserType> {
        private UserTypeAdapter() {}

        @Override
        public LPConstants.LPUserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPUserType type : LPConstants.LPUserType.values()) {
                // getAsInt is evaluated on each iteration. A non-numeric value throws on the first
                // pass, while an unknown number runs through all constants and yields null.
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching as UserTypeAdapter, applied to link types.
     */
    static class LinkTypeAdapter implements JsonDeserializer<LPConstants.LPLinkType>, JsonSerializer<LPConstants.LPLinkType> {
        private LinkTypeAdapter() {}

        @Override
        public LPConstants.LPLinkType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPLinkType type : LPConstants.LPLinkType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPLinkType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching, applied to media types; unknown codes give null.
     */
    static class MediaTypeAdapter implements JsonDeserializer<LPConstants.LPMediaType>, JsonSerializer<LPConstants.LPMediaType> {
        private MediaTypeAdapter() {}

        @Override
        public LPConstants.LPMediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPMediaType type : LPConstants.LPMediaType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;

        }

        @Override
        public JsonElement serialize(LPConstants.LPMediaType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching, applied to room types.
     */
    static class RoomTypeAdapter implements JsonDeserializer<LPConstants.LPRoomType>, JsonSerializer<LPConstants.LPRoomType> {
        private RoomTypeAdapter() {}

        @Override
        public LPConstants.LPRoomType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPRoomType type : LPConstants.LPRoomType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPRoomType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching, applied to user states.
     */
    static class UserStateAdapter implements JsonDeserializer<LPConstants.LPUserState>, JsonSerializer<LPConstants.LPUserState> {
        private UserStateAdapter() {}

        @Override
        public LPConstants.LPUserState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPUserState state : LPConstants.LPUserState.values()) {
                if (json.getAsInt() == state.getType()) {
                    return state;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPUserState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching, applied to speak states.
     */
    static class SpeakStateAdapter implements JsonDeserializer<LPConstants.LPSpeakState>, JsonSerializer<LPConstants.LPSpeakState> {
        private SpeakStateAdapter() {}

        @Override
        public LPConstants.LPSpeakState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPSpeakState state : LPConstants.LPSpeakState.values()) {
                if (json.getAsInt() == state.getType()) {
                    return state;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPSpeakState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same numeric code matching, applied to gift types.
     */
    static class GiftTypeAdapter implements JsonDeserializer<LPConstants.LPGiftType>, JsonSerializer<LPConstants.LPGiftType> {
        private GiftTypeAdapter() {}

        @Override
        public LPConstants.LPGiftType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPGiftType type : LPConstants.LPGiftType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPGiftType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    // LiveCore的解析器
    public static class LPShortResultTypeAdapter implements JsonConverter {

        /**
         * Routes conversions through the shared Gson, so models parsed here get the same lenient
         * booleans, integers and enum codes as the static helpers.
         */
        @Override
        public <T> T jsonStringToModel(Class<T> clazz, String responseString) {
            return LPJsonUtils.gson.fromJson(responseString, clazz);
        }

        @Override
        public String modelToJsonString(Object object) {
            return LPJsonUtils.gson.toJson(object);
        }
    }

    /**
     * Matches on a string code rather than a number. Serialization writes getType(), so both
     * directions use the same string.
     */
    public static class LPVideoDefinitionTypeAdapter implements JsonDeserializer<LPConstants.VideoDefinition>, JsonSerializer<LPConstants.VideoDefinition> {
        @Override
        public LPConstants.VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.VideoDefinition definition : LPConstants.VideoDefinition.values()) {
                // getAsString also accepts numeric primitives, so a numeric value is compared by
                // its text.
                if (definition.getType().equals(json.getAsString())) {
                    return definition;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    public static class LPMediaSourceTypeAdapter implements JsonDeserializer<LPConstants.MediaSource>, JsonSerializer<LPConstants.MediaSource> {
        @Override
        public LPConstants.MediaSource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Codes come from getSourceType instead of getType; unmatched codes give null.
            for (LPConstants.MediaSource definition : LPConstants.MediaSource.values()) {
                if (definition.getSourceType() == json.getAsInt()) {
                    return definition;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.MediaSource src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getSourceType());
        }
    }

    /**
     * Reads the packet loss rate from a JSON array of integers. Any other shape yields the default
     * of five zero levels.
     */
    public static class LPPartnerConfigTypeAdapter implements JsonDeserializer<LPEnterRoomNative.LPPacketLossRate> {
        @Override
        public LPEnterRoomNative.LPPacketLossRate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            LPEnterRoomNative.LPPacketLossRate packetLossRate;
            // 当Json数组返回的时候
            if (json.isJsonArray()) {
               packetLossRate = new LPEnterRoomNative.LPPacketLossRate();
               ArrayList<Integer> packetLossRateLevel = new ArrayList<>();
               for (JsonElement element : json.getAsJsonArray()) {
                   // Each element must be numeric, otherwise getAsInt throws and the whole
                   // deserialization fails. For example, [5,10,20] gives levels 5, 10 and 20.
                   packetLossRateLevel.add(element.getAsInt());
               }
               packetLossRate.packetLossRateLevel = packetLossRateLevel;
               return packetLossRate;
            }
            packetLossRate = new LPEnterRoomNative.LPPacketLossRate();
            // A fresh ArrayList wraps the fixed-size Arrays.asList view, so callers can add or
            // remove levels.
            packetLossRate.packetLossRateLevel = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0));
            return packetLossRate;
        }
    }

    /**
     * Maps effects by their effect-name string in both directions; unmatched names give null.
     */
    static class DualTeacherEffectAdapter implements JsonDeserializer<LPConstants.LPDualTeacherInteractionEffect>, JsonSerializer<LPConstants.LPDualTeacherInteractionEffect> {
        private DualTeacherEffectAdapter() {}

        @Override
        public LPConstants.LPDualTeacherInteractionEffect deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            for (LPConstants.LPDualTeacherInteractionEffect effect : LPConstants.LPDualTeacherInteractionEffect.values()) {
                if (json.getAsString().equals(effect.getEffectName())) {
                    return effect;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPConstants.LPDualTeacherInteractionEffect src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getEffectName());
        }
    }
}
