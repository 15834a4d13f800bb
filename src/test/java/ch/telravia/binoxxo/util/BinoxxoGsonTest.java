/*
 * Checks that the shared Gson from BinoxxoGson turns each of the five tokens into a quoted short
 * code and reads each code back to the same token reference.
 */
package ch.telravia.binoxxo.util;

import ch.telravia.binoxxo.model.Token;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BinoxxoGsonTest {

    /**
     * Built once before any test runs and shared by all of them.
     */
    static Gson gson;

    @BeforeClass
    public static void setUpClass() {
        gson = BinoxxoGson.getGson();
    }

    @Test
    public void testSerializationEmpty() {
        assertEquals(quoted("E"), gson.toJson(Token.EMPTY));
    }

    @Test
    public void testSerializationFixedO() {
        assertEquals(quoted("FO"), gson.toJson(Token.FIXED_O));
    }

    @Test
    public void testSerializationFixedX() {
        assertEquals(quoted("FX"), gson.toJson(Token.FIXED_X));
    }

    @Test
    public void testSerializationO() {
        assertEquals(quoted("O"), gson.toJson(Token.O));
    }

    @Test
    public void testSerializationX() {
        assertEquals(quoted("X"), gson.toJson(Token.X));
    }

    private String quoted(String s) {
        // Gson writes a bare string as a JSON string literal, so the expected text needs quotes,
        // e.g. E becomes "E".
        return "\"" + s + "\"";
    }

    @Test
    public void testDeserializationEmpty() {
        assertEquals(Token.EMPTY, gson.fromJson(quoted("E"), Token.class));
    }

    @Test
    public void testDeserializationFixedO() {
        assertEquals(Token.FIXED_O, gson.fromJson(quoted("FO"), Token.class));
    }

    @Test
    public void testDeserializationFixedX() {
        assertEquals(Token.FIXED_X, gson.fromJson(quoted("FX"), Token.class));
    }

    @Test
    public void testDeserializationO() {
        assertEquals(Token.O, gson.fromJson(quoted("O"), Token.class));
    }

    @Test
    public void testDeserializationX() {
        // "X" matches no case in the deserializer, so this test passes through its fallback return
        // rather than a named branch.
        assertEquals(Token.X, gson.fromJson(quoted("X"), Token.class));
    }

}
