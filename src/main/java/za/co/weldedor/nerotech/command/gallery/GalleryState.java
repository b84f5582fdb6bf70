package za.co.weldedor.nerotech.command.gallery;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Server-wide saved registry of built tech-gallery sites, keyed by
 * dimension and stored with the overworld. Bounded at 16 sites; the
 * oldest site is dropped first.
 */
public final class GalleryState extends SavedData {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotech", "gallery");
    public static final SavedDataType<GalleryState> TYPE = SavedDataCompat.type(ID,
            GalleryState::new, codec());
    public static final int MAX_GALLERIES = 16;

    /**
     * One recorded gallery: its origin in a specific dimension.
     */
    public record Site(String dimension, int x, int y, int z) {
        static final Codec<Site> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("dim").forGetter(Site::dimension),
                Codec.INT.fieldOf("x").forGetter(Site::x),
                Codec.INT.fieldOf("y").forGetter(Site::y),
                Codec.INT.fieldOf("z").forGetter(Site::z))
                .apply(inst, Site::new));

        /** True when the position lies inside this gallery's volume
         *  in the same dimension. */
        public boolean contains(String dim, int px, int py, int pz) {
            // The site origin is subtracted, so GalleryLayout's local bounds apply to every
            // recorded site.
            return dimension.equals(dim)
                    && GalleryLayout.inVolume(px - x, py - y, pz - z);
        }

        /** True when the given chunk holds this gallery's drill. */
        public boolean demoChunk(String dim, int chunkX, int chunkZ) {
            // Arithmetic shift floors toward negative infinity. For example, x = -1 gives chunk
            // -1, not 0, so negative coordinates map to the right chunk.
            GalleryLayout.Part drill = GalleryLayout.drillController();
            return dimension.equals(dim)
                    && (x + drill.x()) >> 4 == chunkX
                    && (z + drill.z()) >> 4 == chunkZ;
        }
    }

    private final List<Site> sites = new ArrayList<>();

    public static GalleryState get(MinecraftServer server) {
        return SavedDataRecovery.get(server.overworld(), TYPE, GalleryState::new,
                ID.toString());
    }

    /** Record a (re)built gallery. Newest-last so eviction drops the
     *  oldest site; re-adding an existing site only refreshes its
     *  position in the order. */
    public void add(Site site) {
        // Record equality compares all four fields. A move to a new origin is therefore a new
        // site, and the old one stays until evicted or removed.
        sites.remove(site);
        sites.add(site);
        // With at most one entry added per call, this loop drops at most one: the oldest, at index
        // 0.
        while (sites.size() > MAX_GALLERIES) {
            sites.remove(0);
        }
        setDirty();
    }

    /** Forget a site. Only marks the data dirty when the site was present. */
    public void remove(Site site) {
        if (sites.remove(site)) {
            setDirty();
        }
    }

    @Nullable
    public Site find(String dim, int x, int y, int z) {
        // Newest first: the most recently added gallery wins an overlap.
        for (int i = sites.size() - 1; i >= 0; i--) {
            Site site = sites.get(i);
            if (site.contains(dim, x, y, z)) {
                return site;
            }
        }
        return null;
    }

    /** True when the drill of any recorded gallery stands in this chunk. */
    public boolean isDemoChunk(String dim, int chunkX, int chunkZ) {
        for (Site site : sites) {
            if (site.demoChunk(dim, chunkX, chunkZ)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return sites.size();
    }

    static Codec<GalleryState> codec() {
        return RecordCodecBuilder.create(inst -> inst.group(
                Site.CODEC.listOf().optionalFieldOf("sites", List.of())
                        .forGetter(s -> List.copyOf(s.sites)))
                .apply(inst, GalleryState::fromData));
    }

    private static GalleryState fromData(List<Site> list) {
        GalleryState state = new GalleryState();
        state.sites.addAll(list);
        // Trims a saved list longer than the limit, for example one saved under a higher cap,
        // keeping the newest entries.
        while (state.sites.size() > MAX_GALLERIES) {
            state.sites.remove(0);    // keep loaded data bounded
        }
        return state;
    }
}
