package za.co.weldedor.nerotech.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.item.tools.HeadToolItem;
import za.co.weldedor.nerotech.item.tools.ThermalGogglesItem;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.heat.HeatPipeBlock;

/**
 * Client-side thermal view of the goggles: while they are worn and powered, machines and heat pipes
 * in view give off rising dust motes coloured by how hot they are.
 *
 * <p>Driven by the machines' client tick; each machine paints at its own {@code heatBucket}, and the
 * pipes around the player are swept at most once a second.
 */
public final class ThermalGogglesView {

    /** The reach for machine motes, in blocks. */
    static final int RANGE = 24;
    /** Ticks between motes per machine. */
    static final int GAP = 10;
    /** Half-width of the cube around the player scanned for pipes. */
    static final int PIPE_RADIUS = 8;
    /** Most pipe motes spawned per sweep. */
    static final int PIPE_MOTES = 64;

    /** Mote colour per heat bucket, coolest first; shared by machines and pipes. */
    private static final int[] COLOURS = {0x3A7BFF, 0x3AD0FF, 0x5BE36B, 0xF5D547, 0xFF8A2A, 0xFF3030};

    /* Client-only state, touched only on the client thread. */

    /** Game tick of the last wearing check. */
    private static long checkedTick = Long.MIN_VALUE;
    private static boolean wearing;
    /** Game tick of the last pipe sweep. */
    private static long pipeSweepTick = Long.MIN_VALUE;

    private ThermalGogglesView() {
    }

    /** Whether the player wears powered goggles, checked once per game tick. */
    private static boolean wearing(Level level) {
        long now = level.getGameTime();
        if (now != checkedTick) {
            checkedTick = now;
            Player player =
                    Minecraft.getInstance().player;
            ItemStack head = player == null
                    ? ItemStack.EMPTY
                    : player.getItemBySlot(EquipmentSlot.HEAD);
            // Re-read at most once per game tick, since many machines ask in the same tick; with
            // no player, nothing is worn.
            wearing = head.getItem() instanceof ThermalGogglesItem
                    && HeadToolItem.powered(head);
        }
        return wearing;
    }

    /** A machine's client tick: drives the pipe sweep and paints this machine's mote. */
    public static void tick(NeroTechMachineBlockEntity machine) {
        Level level = machine.getLevel();
        if (level == null || !level.isClientSide() || !wearing(level)) {
            return;
        }
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        long now = level.getGameTime();
        // Every machine calls this, so the pipe sweep runs at most once a second, whichever machine
        // ticks first. A game time behind the last sweep (another world) restarts the pacing.
        if (now >= pipeSweepTick + GaugeMath.TICKS_PER_SECOND || now < pipeSweepTick) {
            pipeSweepTick = now;
            sweepPipes(level, player);
        }
        BlockPos pos = machine.getBlockPos();
        // Adding the position hash spreads machines across the ten-tick gap, so they don't all
        // puff on the same tick; floorMod keeps a negative hash in range.
        if (Math.floorMod(now + pos.hashCode(), GAP) != 0 || !inView(player, pos, RANGE)) {
            return;
        }
        mote(level, pos, machine.heatBucket());
    }

    /** One pass over the heat pipes around the player, at most {@link #PIPE_MOTES} motes. */
    private static void sweepPipes(Level level, Player player) {
        BlockPos centre = player.blockPosition();
        int placed = 0;
        for (BlockPos at : BlockPos.betweenClosed(
                centre.offset(-PIPE_RADIUS, -PIPE_RADIUS, -PIPE_RADIUS),
                centre.offset(PIPE_RADIUS, PIPE_RADIUS, PIPE_RADIUS))) {
            // The cap is checked before each block, so a sweep stops once 64 motes are placed,
            // even with pipes left in the cube.
            if (placed >= PIPE_MOTES) {
                return;
            }
            BlockState state = level.getBlockState(at);
            if (!state.hasProperty(HeatPipeBlock.HEAT) || !inView(player, at, 16)) {
                continue;
            }
            // The pipe's heat level, clamped to 0 to 3, mapped onto the colour buckets.
            int heatLevel = state.getValue(HeatPipeBlock.HEAT);
            // Pipe heat levels 0 to 3 map to colour buckets 0, 2, 4 and 5, so a pipe at full heat
            // matches the hottest machine colour and also blinks.
            int bucket = new int[]{0, 2, 4, 5}[Math.max(0, Math.min(3, heatLevel))];
            // The position from betweenClosed is reused and changed as the loop goes on, so an
            // immutable copy is handed on.
            mote(level, at.immutable(), bucket);
            placed++;
        }
    }

    /**
     * Whether a block is within range and in front of the player. Within two blocks the direction is
     * not judged.
     */
    private static boolean inView(Player player, BlockPos pos, int range) {
        Vec3 eye = player.getEyePosition();
        Vec3 to = new Vec3(pos.getX() + 0.5 - eye.x, pos.getY() + 0.5 - eye.y, pos.getZ() + 0.5 - eye.z);
        double distance = to.length();
        // In front means within about 60 degrees of where the player looks, a cosine above 0.5;
        // closer than two blocks the direction check is skipped.
        return distance <= range
                && (distance < 2.0
                || to.scale(1.0 / distance).dot(player.getViewVector(1.0f)) > 0.5);
    }

    private static final float[] SIZES = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f};
    private static final int[] COUNTS = {1, 1, 1, 2, 2, 3};
    /** Mote rise speed per bucket. */
    private static final double[] RISE = {0.0, 0.006, 0.008, 0.012, 0.018, 0.018};

    private static void mote(Level level, BlockPos pos, int bucket) {
        // Buckets outside 0 to 5 are clamped, so the size, count and rise tables below are always
        // indexed within bounds.
        int step = Math.max(0, Math.min(COLOURS.length - 1, bucket));
        // The hottest bucket blinks: no motes during every other five-tick beat.
        if (step == COLOURS.length - 1 && (level.getGameTime() / 5) % 2 == 1) {
            return;
        }
        int colour = COLOURS[step];
        float size = SIZES[step];
        DustParticleOptions dust = new DustParticleOptions(colour, size);
        int count = COUNTS[step];
        for (int i = 0; i < count; i++) {
            // Motes are spread 0.22 apart and centred on the block, for example three motes sit at
            // -0.22, 0 and +0.22.
            double dx = (i - (count - 1) / 2.0) * 0.22;
            level.addParticle(dust,
                    pos.getX() + 0.5 + dx, pos.getY() + 1.05, pos.getZ() + 0.5,
                    0.0, RISE[step], 0.0);
        }
    }
}
