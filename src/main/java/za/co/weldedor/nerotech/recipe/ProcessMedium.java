package za.co.weldedor.nerotech.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.function.Predicate;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A fluid or gas ingredient/product of a {@link ProcessRecipe}. When {@code id} starts with
 * {@code #} it is a tag; otherwise it is a registry id.
 */
public record ProcessMedium(String id, int amount) {
    /**
     * Amount must be at least 1; the id is not checked here, so a tag or registry id is only
     * resolved at match time.
     */
    public static final Codec<ProcessMedium> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("id").forGetter(ProcessMedium::id),
            Codec.intRange(1, Integer.MAX_VALUE).fieldOf("amount").forGetter(ProcessMedium::amount)
    ).apply(inst, ProcessMedium::new));

    public static final StreamCodec<ByteBuf, ProcessMedium> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ProcessMedium::id,
            ByteBufCodecs.VAR_INT, ProcessMedium::amount,
            ProcessMedium::new
    );

    public boolean isTag() {
        // A leading "#" marks a tag; key() strips it so "#c:water" resolves to "c:water".
        return id.startsWith("#");
    }

    /** The registry id without the leading {@code #} when it is a tag. */
    public String key() {
        return isTag() ? id.substring(1) : id;
    }

    /**
     * Whether a present medium ({@code presentId} with {@code presentAmount}) satisfies this
     * requirement scaled by {@code scale}, using {@code inTag} to resolve tags. A null/empty
     * {@code presentId} never satisfies.
     */
    public boolean satisfiedBy(String presentId, long presentAmount, long scale, Predicate<String> inTag) {
        // An absent medium can never satisfy, even if the required amount were somehow zero.
        if (presentId == null || presentId.isEmpty()) {
            return false;
        }
        // For tags only the predicate decides, and presentId is not passed to it; callers must
        // close over the present medium themselves.
        boolean idMatches = isTag() ? inTag.test(key()) : id.equals(presentId);
        // The widening to long keeps amount * scale from overflowing int: 2,000,000 * 100 needs a
        // long.
        return idMatches && presentAmount >= amount * scale;
    }
}
