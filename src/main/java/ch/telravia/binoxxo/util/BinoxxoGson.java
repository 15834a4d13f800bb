package ch.telravia.binoxxo.util;

import ch.telravia.binoxxo.model.Token;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Provides Gson that knows some additional serializers and deserializers for tokens.
 */
public class BinoxxoGson {

    private static final Gson gson;
    private static final Gson prettyGson;

    static {
        // Adapters are keyed by each constant's runtime class, so a value gets "E", "FO" or "FX"
        // only when its class matches that constant's exactly. O and X get no serializer here.
        final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Token.EMPTY.getClass(), new TokenSerializer<>("E"))
                .registerTypeAdapter(Token.FIXED_O.getClass(), new TokenSerializer<>("FO"))
                .registerTypeAdapter(Token.FIXED_X.getClass(), new TokenSerializer<>("FX"))
                .registerTypeAdapter(Token.class, new TokenDeserializer());
        gson = gsonBuilder.create();
        // The compact Gson is created before pretty printing is set on the shared builder;
        // creating it afterwards would make both pretty.
        prettyGson = gsonBuilder.setPrettyPrinting().create();
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getPrettyGson() {
        return prettyGson;
    }

    /**
     * Serializes a token into a fixed short string (used for E, FO and FX).
     * @param <T> type of token that should be serialized
     */
    private static class TokenSerializer<T> implements JsonSerializer<T> {

        private String returnValue;

        public TokenSerializer(String returnValue) {
            this.returnValue = returnValue;
        }

        @Override
        public JsonElement serialize(T serializedObject, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(returnValue);
        }
    }

    /**
     * Deserializes five tokens(E, O, FO and FX and X) into their corresponding references.
     * Any unknown value is read as X.
     */
    private static class TokenDeserializer implements JsonDeserializer<Token> {

        @Override
        public Token deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            switch (json.getAsString()) {
                case "E":
                    return Token.EMPTY;
                case "O":
                    return Token.O;
                case "FO":
                    return Token.FIXED_O;
                case "FX":
                    return Token.FIXED_X;
            }
            // Every other string, including "X" and typos, falls through to X, so unknown input is
            // never rejected.
            return Token.X;
        }
    }
}
