package za.co.weldedor.nerotech.guide;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Server-wide saved record of which tech-guide steps each player has seen: one bitmask per
 * chapter, bit {@code n} for the chapter's step {@code n}. Stored with the overworld.
 */
public final class TechGuideSeenState extends SavedData {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotech", "tech_guide_seen");

    /** One player's saved masks. */
    private record Seen(UUID player, List<Integer> masks) {
        /**
         * The player's UUID is stored as a string.
         */
        static final Codec<Seen> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.STRING_CODEC.fieldOf("player").forGetter(Seen::player),
                Codec.INT.listOf().fieldOf("masks").forGetter(Seen::masks)
        ).apply(i, Seen::new));
    }

    /**
     * Decoding always succeeds. If a UUID appears twice, the later entry replaces the earlier one
     * in the map.
     */
    public static final SavedDataType<TechGuideSeenState> TYPE = SavedDataCompat.type(ID, TechGuideSeenState::new,
            Seen.CODEC.listOf().comapFlatMap(seen -> {
                TechGuideSeenState state = new TechGuideSeenState();
                // The stored mask lists are unmodifiable copies of the decoded lists.
                seen.forEach(entry -> state.masks.put(entry.player(), List.copyOf(entry.masks())));
                return DataResult.success(state);
            }, state -> state.masks.entrySet().stream().map(e -> new Seen(e.getKey(), e.getValue())).toList()));

    /**
     * A HashMap, so the order in which players are saved is unspecified.
     */
    private final Map<UUID, List<Integer>> masks = new HashMap<>();

    public static TechGuideSeenState get(MinecraftServer server) {
        // Kept on the overworld, so every dimension shares one record per server.
        return SavedDataRecovery.get(server.overworld(), TYPE, TechGuideSeenState::new, ID.toString());
    }

    /** The player's per-chapter seen masks; empty when they have seen nothing. */
    public List<Integer> masks(UUID player) {
        // Gives the stored unmodifiable list, or an empty list for a player with no entry.
        return masks.getOrDefault(player, List.of());
    }
}
