// Stand-in for Minecraft's Language: the en_us translations read from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final String[] NAMESPACES = {"nerotech", "minecraft"};
    private static Map<String, String> table;

    private Language() {
    }

    /**
     * Reads only en_us for two namespaces from the classpath, the first winning duplicates;
     * Minecraft follows the chosen locale and resource packs.
     */
    public static synchronized String translate(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (String namespace : NAMESPACES) {
                load(Language.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json"));
            }
        }
        return table.getOrDefault(key, key);
    }

    private static void load(URL file) {
        if (file == null) {
            return;
        }
        try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                table.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
