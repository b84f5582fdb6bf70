package za.co.weldedor.nerotech.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * What a configurator carries: whether it is in copy/paste mode, and the machine it was linked
 * from in link mode.
 */
public record ConfiguratorState(boolean copyPaste, Optional<Link> linkSource) {

    /** A machine's place: its dimension and position. */
    public record Link(String dimension, int x, int y, int z) {
        /**
         * The dimension is kept as a plain string and is not parsed here.
         */
        public static final Codec<Link> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("dimension").forGetter(Link::dimension),
                Codec.INT.fieldOf("x").forGetter(Link::x),
                Codec.INT.fieldOf("y").forGetter(Link::y),
                Codec.INT.fieldOf("z").forGetter(Link::z)
        ).apply(i, Link::new));

        /**
         * The dimension is dropped, so callers compare it separately.
         */
        public BlockPos toPos() {
            return new BlockPos(x, y, z);
        }
    }

    /**
     * copy_paste reads false when absent, and link_source is left out when empty.
     */
    public static final Codec<ConfiguratorState> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("copy_paste", false).forGetter(ConfiguratorState::copyPaste),
            Link.CODEC.optionalFieldOf("link_source").forGetter(ConfiguratorState::linkSource)
    ).apply(i, ConfiguratorState::new));
}
