// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/ on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/**
 * Only the criterion names are kept, where Minecraft decodes the whole advancement; a file that
 * fails to read or parse throws here instead of being logged and skipped.
 */
public class ServerAdvancementManager {
    private static final String DIRECTORY = "advancement";
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager(ResourceManager resources) {
        resources.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
                advancements.put(id, new AdvancementHolder(id, List.copyOf(criteria.keySet())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Nullable
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
