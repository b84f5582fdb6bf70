/*
 * Drives client-side sound and particle feedback for machines, once per machine tick. Every
 * machine type is accepted: tick first updates the goggle view, then looks up a Profile by block
 * entity type and, if there is one, compares the machine's readout, completion count, render pulse
 * and foundry size with the values its Track stored last tick, firing one-shot cues on changes.
 * Looping sounds start through startLoop, which caps concurrent loops per chunk in voices, and
 * each LoopSound stops itself. Particles and ambient cues are rate-limited per machine by
 * game-time deadlines held in its Track.
 */
package za.co.weldedor.nerotech.client;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.MachineClientHook;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.Readout;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.extraction.DeepCoreDrillBlockEntity;
import za.co.weldedor.nerotech.machine.extraction.ExtractionContent;
import za.co.weldedor.nerotech.machine.foundry.BlastFoundryBlockEntity;
import za.co.weldedor.nerotech.machine.foundry.FoundryContent;
import za.co.weldedor.nerotech.machine.fusion.FusionContent;
import za.co.weldedor.nerotech.machine.heat.HeatContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.utility.InductionChargerBlockEntity;
import za.co.weldedor.nerotech.machine.utility.UtilityContent;
import za.co.weldedor.nerotech.registry.ModParticles;
import za.co.weldedor.nerotech.registry.ModSounds;

public final class MachineEffects implements MachineClientHook.Handler {

    /**
     * The number of loops allowed at once in one chunk column; further machines there stay silent
     * until a seat frees.
     */
    static final int VOICES_PER_CHUNK = 3;
    /**
     * The minimum number of game ticks between particle spawns for one machine.
     */
    static final int PARTICLE_GAP = 10;
    /**
     * These are squared distances, compared with distanceToSqr from the block centre: one-shot
     * cues, loop starts and ambient sounds need the player within 16 blocks, and particles within
     * 32.
     */
    private static final double HEAR_SQR = 16.0 * 16.0;
    private static final double SEE_SQR = 32.0 * 32.0;
    private static final float LOOP_VOLUME = 0.6f;
    private static final float ONE_SHOT_VOLUME = 0.7f;

    /**
     * Null until the first call to profiles() builds the map.
     */
    @Nullable private Map<BlockEntityType<?>, Profile> profiles;

    /**
     * A per-type effect recipe. loop plays while looping holds; done plays on each change of
     * completions; start plays on entering WORK or on a new cycle within it; pulse plays on each
     * change of renderPulse; ambient plays at random intervals while in WORK; particle spawns at
     * the north-facing offset px, py, pz with horizontal jitter spread while emitting holds. A
     * null sound or particle turns that effect off.
     */
    private record Profile(
            @Nullable Supplier<SoundEvent> loop,
            Predicate<NeroTechMachineBlockEntity> looping,
            @Nullable Supplier<SoundEvent> done,
            @Nullable Supplier<SoundEvent> start,
            @Nullable Supplier<SoundEvent> pulse,
            @Nullable Supplier<SoundEvent> ambient,
            @Nullable Supplier<SimpleParticleType> particle,
            Predicate<NeroTechMachineBlockEntity> emitting,
            float px, float py, float pz, float spread) {}

    private static final class Builder {
        private Supplier<SoundEvent> loop;
        /**
         * Both conditions default to the machine being in WORK; the particle offsets default to
         * the top centre and matter only once particle is set.
         */
        private Predicate<NeroTechMachineBlockEntity> looping = MachineEffects::working;
        private Supplier<SoundEvent> done;
        private Supplier<SoundEvent> start;
        private Supplier<SoundEvent> pulse;
        private Supplier<SoundEvent> ambient;
        private Supplier<SimpleParticleType> particle;
        private Predicate<NeroTechMachineBlockEntity> emitting = MachineEffects::working;
        private float px = 0.5f, py = 1.0f, pz = 0.5f, spread = 0.2f;

        Builder loop(Supplier<SoundEvent> sound) {
            this.loop = sound;
            return this;
        }

        Builder loopWhile(Predicate<NeroTechMachineBlockEntity> when) {
            this.looping = when;
            return this;
        }

        Builder done(Supplier<SoundEvent> sound) {
            this.done = sound;
            return this;
        }

        Builder start(Supplier<SoundEvent> sound) {
            this.start = sound;
            return this;
        }

        Builder pulse(Supplier<SoundEvent> sound) {
            this.pulse = sound;
            return this;
        }

        Builder ambient(Supplier<SoundEvent> sound) {
            this.ambient = sound;
            return this;
        }

        Builder particle(
                Supplier<SimpleParticleType> type,
                float x, float y, float z, float spreadXz) {
            this.particle = type;
            this.px = x;
            this.py = y;
            this.pz = z;
            this.spread = spreadXz;
            return this;
        }

        Builder emitWhile(Predicate<NeroTechMachineBlockEntity> when) {
            this.emitting = when;
            return this;
        }

        Profile build() {
            return new Profile(
                    loop,
                    looping,
                    done,
                    start,
                    pulse,
                    ambient,
                    particle,
                    emitting,
                    px,
                    py,
                    pz,
                    spread);
        }
    }

    /**
     * The last observed state of one machine. seen marks that a baseline has been stored, and loop
     * is the sound attached to it. nextParticle and nextAmbient are game times before which those
     * effects wait; a nextAmbient of 0 means not yet scheduled.
     */
    private static final class Track {
        boolean seen;
        Readout readout = Readout.REST;
        int completions;
        int pulse;
        int formedSize;
        @Nullable LoopSound loop;
        long nextParticle;
        long nextAmbient;
    }

    /**
     * The weak keys let a track disappear once its block entity is no longer referenced elsewhere.
     * voices is keyed by the packed chunk coordinate that startLoop builds.
     */
    private final Map<NeroTechMachineBlockEntity, Track> tracks = new WeakHashMap<>();
    private final Map<Long, List<LoopSound>> voices = new HashMap<>();

    private static boolean working(NeroTechMachineBlockEntity machine) {
        return machine.readout() == Readout.WORK;
    }

    /**
     * Built lazily on first use, so the registry get() calls run only once machines tick; the
     * identity map compares types by reference.
     */
    private Map<BlockEntityType<?>, Profile> profiles() {
        Map<BlockEntityType<?>, Profile> built = profiles;
        if (built != null) return built;

        built = new IdentityHashMap<>();
        built.put(
                MetallurgyContent.PLASMA_CRUCIBLE_BE.get(),
                new Builder()
                        .loop(() -> ModSounds.PLASMA_CRUCIBLE_ARC.get())
                        .particle(() -> ModParticles.SPARK.get(), 0.5f, 0.95f, 0.5f, 0.2f)
                        .build());
        built.put(
                MetallurgyContent.PLATE_PRESS_BE.get(),
                new Builder().done(() -> ModSounds.PLATE_PRESS_STAMP.get()).build());
        built.put(
                MetallurgyContent.FILAMENT_SPOOLER_BE.get(),
                new Builder().loop(() -> ModSounds.FILAMENT_SPOOLER_SPIN.get()).build());
        built.put(
                ChemistryContent.CENTRIFUGE_BE.get(),
                new Builder().start(() -> ModSounds.CENTRIFUGE_SPIN.get()).build());
        built.put(
                ChemistryContent.CRYO_DISTILLER_BE.get(),
                new Builder()
                        .done(() -> ModSounds.CRYO_DISTILLER_VENT.get())
                        .particle(() -> ModParticles.FROST_MOTE.get(), 0.5f, 0.55f, 0.5f, 0.45f)
                        .build());
        built.put(
                ChemistryContent.ATMOSPHERIC_CONDENSER_BE.get(),
                new Builder()
                        .loop(() -> ModSounds.ATMOSPHERIC_CONDENSER_DRAW.get())
                        .build());
        built.put(
                ChemistryContent.REACTION_VAT_BE.get(),
                new Builder().ambient(() -> ModSounds.REACTION_VAT_BUBBLE.get()).build());
        built.put(
                ComponentsContent.COMPONENT_FORGE_BE.get(),
                new Builder()
                        .done(() -> ModSounds.COMPONENT_FORGE_ASSEMBLE.get())
                        .particle(() -> ModParticles.SPARK.get(), 0.5f, 0.75f, 0.5f, 0.12f)
                        .build());
        built.put(
                ComponentsContent.LASER_ETCHER_BE.get(),
                new Builder().loop(() -> ModSounds.LASER_ETCHER_ETCH.get()).build());
        built.put(
                ComponentsContent.CRYSTAL_GROWER_BE.get(),
                new Builder().done(() -> ModSounds.CRYSTAL_GROWER_CHIME.get()).build());
        // The roar loops while the foundry works, like the other machines; each finished melt pours.
        built.put(
                FoundryContent.BLAST_FOUNDRY_BE.get(),
                new Builder()
                        .loop(() -> ModSounds.BLAST_FOUNDRY_ROAR.get())
                        .done(() -> ModSounds.BLAST_FOUNDRY_POUR.get())
                        .build());
        // The grind loops and the chips fall only while the bit is actually turning, from below the
        // drill head.
        built.put(
                ExtractionContent.DEEP_CORE_DRILL_BE.get(),
                new Builder()
                        .loop(() -> ModSounds.DEEP_CORE_DRILL_GRIND.get())
                        .loopWhile(MachineEffects::drilling)
                        .particle(() -> ModParticles.ROCK_CHIP.get(), 0.5f, -2.85f, 0.5f, 0.3f)
                        .emitWhile(MachineEffects::drilling)
                        .build());
        built.put(
                FusionContent.FUEL_INJECTOR_BE.get(),
                new Builder().pulse(() -> ModSounds.FUEL_INJECTOR_PULSE.get()).build());
        built.put(
                UtilityContent.INDUCTION_CHARGER_BE.get(),
                new Builder()
                        .loop(() -> ModSounds.INDUCTION_CHARGER_HUM.get())
                        .loopWhile(machine -> machine instanceof InductionChargerBlockEntity charger
                                && charger.charging())
                        .build());
        // Deliberately silent; the empty profile still gives it the stall and overheat cues and steam.
        built.put(HeatContent.HEAT_EXCHANGER_BE.get(), new Builder().build());
        profiles = built;
        return built;
    }

    /**
     * True only for a deep core drill whose drilling() holds and that is not overheating; any
     * other machine type never counts as drilling.
     */
    private static boolean drilling(NeroTechMachineBlockEntity machine) {
        return machine instanceof DeepCoreDrillBlockEntity drill && drill.drilling()
                && machine.readout() != Readout.HOT;
    }

    /**
     * Every type is accepted so that ThermalGogglesView.tick runs for all machines; tick returns
     * early for types without a profile.
     */
    @Override
    public boolean handles(BlockEntityType<?> type) {
        return true;
    }

    @Override
    public void tick(NeroTechMachineBlockEntity machine) {
        Level level = machine.getLevel();
        // Effects are client-only.
        if (level == null || !level.isClientSide()) return;
        ThermalGogglesView.tick(machine);
        Profile profile = profiles().get(machine.getType());
        // Machines without a profile get nothing beyond the goggle view.
        if (profile == null) return;

        // A track is created only after the profile check, so machines without a profile never get
        // one.
        Track track = tracks.computeIfAbsent(machine, key -> new Track());
        Readout readout = machine.readout();
        int completions = machine.completions();
        int pulse = machine.renderPulse();
        // Only a blast foundry reports a formed size; every other machine reads 0, so the form cue
        // never fires for it.
        int formedSize = machine instanceof BlastFoundryBlockEntity foundry ? foundry.formedSize() : 0;

        BlockPos pos = machine.getBlockPos();
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.5;
        double cz = pos.getZ() + 0.5;
        Player player = Minecraft.getInstance().player;
        // With no player the distance is MAX_VALUE, so nothing is heard and nothing is spawned.
        double distanceSqr = player == null ? Double.MAX_VALUE : player.distanceToSqr(cx, cy, cz);
        boolean hear = distanceSqr <= HEAR_SQR;
        long now = level.getGameTime();

        // The first sighting only records the state, so a machine found mid-cycle announces nothing;
        // only later changes are reported.
        if (!track.seen) {
            track.seen = true;
        } else if (hear) {
            if (readout != track.readout) {
                // Stall and overheat cues, or the profile's start cue on entering WORK.
                if (readout == Readout.STALL) {
                    play(level, cx, cy, cz, ModSounds.MACHINE_STALL.get(), 1.0f);
                } else if (readout == Readout.HOT) {
                    play(level, cx, cy, cz, ModSounds.MACHINE_OVERHEAT.get(), 1.0f);
                } else if (readout == Readout.WORK && profile.start() != null) {
                    play(level, cx, cy, cz, profile.start().get(), 1.0f);
                }
            }
            // completions is only compared for inequality, so any change, including a reset, gives
            // exactly one done cue.
            if (completions != track.completions) {
                if (profile.done() != null) {
                    play(level, cx, cy, cz, profile.done().get(), 1.0f);
                }
                // A machine can finish one recipe and begin the next without leaving WORK; the new
                // cycle still gets its start cue.
                if (profile.start() != null && readout == Readout.WORK && readout == track.readout) {
                    play(level, cx, cy, cz, profile.start().get(), 1.0f);
                }
            }
            if (pulse != track.pulse && profile.pulse() != null) {
                play(level, cx, cy, cz, profile.pulse().get(), 1.0f);
            }
            // The form sound fires on the change from unformed (0) to any formed size, not on
            // later changes of size.
            if (formedSize > 0 && track.formedSize == 0) {
                play(level, cx, cy, cz, ModSounds.BLAST_FOUNDRY_FORM.get(), 1.0f);
            }
        }

        // These are updated whether or not the player can hear, so changes that happen out of
        // range are absorbed and not replayed when the player comes near.
        track.readout = readout;
        track.completions = completions;
        track.pulse = pulse;
        track.formedSize = formedSize;

        // The loop is restarted whenever it should play but is not active, so it recovers on its own
        // after going out of range or being dropped.
        if (profile.loop() != null
                && hear
                && profile.looping().test(machine)
                && (track.loop == null || !Minecraft.getInstance().getSoundManager().isActive(track.loop))) {
            startLoop(machine, profile, track, pos);
        }

        // While the machine is not in WORK, nextAmbient keeps its old value, so on returning to
        // WORK an overdue deadline plays at once.
        if (profile.ambient() != null && hear && readout == Readout.WORK && now >= track.nextAmbient) {
            RandomSource random = level.getRandom();
            // The first pass only schedules, so a machine never opens with an instant bubble.
            if (track.nextAmbient != 0L) {
                play(
                        level,
                        cx,
                        cy,
                        cz,
                        profile.ambient().get(),
                        0.8f + random.nextFloat() * 0.4f);
            }
            // The next bubble comes 40 to 79 ticks later, since nextInt(40) returns 0..39; the
            // pitch above ranges from 0.8 up to 1.2.
            track.nextAmbient = now + 40 + random.nextInt(40);
        }

        // If neither branch spawns anything, nextParticle stays put and the check repeats on the
        // next tick.
        if (NeroTechConfig.renderAnimationsEnabled() && distanceSqr <= SEE_SQR && now >= track.nextParticle) {
            Direction facing = facing(machine.getBlockState());
            // Overheating vents steam, ahead of the profile's own particle.
            if (readout == Readout.HOT) {
                spawn(
                        level,
                        pos,
                        facing,
                        ModParticles.STEAM_WISP.get(),
                        0.5f,
                        1.02f,
                        0.5f,
                        0.3f,
                        0.03);
                // Steam uses a fixed top-centre offset with spread 0.3 and a rise of 0.03, faster
                // than the 0.02 used for profile particles.
                track.nextParticle = now + PARTICLE_GAP;
            } else if (profile.particle() != null && profile.emitting().test(machine)) {
                spawn(
                        level,
                        pos,
                        facing,
                        profile.particle().get(),
                        profile.px(),
                        profile.py(),
                        profile.pz(),
                        profile.spread(),
                        0.02);
                track.nextParticle = now + PARTICLE_GAP;
            }
        }
    }

    /**
     * A block without a FACING property counts as facing north, so its offsets are used unrotated.
     */
    private static Direction facing(BlockState state) {
        return state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING)
                : Direction.NORTH;
    }

    private static void play(
            Level level, double x, double y, double z, SoundEvent sound, float pitch) {
        // A one-shot sound at a fixed volume with the given pitch; the final false asks for no
        // distance-based delay.
        level.playLocalSound(
                x, y, z, sound, SoundSource.BLOCKS, ONE_SHOT_VOLUME, pitch, false);
    }

    /**
     * Offsets are given for a north-facing machine and rotated to the block's actual facing.
     */
    private static void spawn(
            Level level,
            BlockPos pos,
            Direction facing,
            SimpleParticleType type,
            float mx,
            float my,
            float mz,
            float spread,
            double rise) {
        // Jitter spans mx ± spread and mz ± spread. Example: mx 0.5 and mz 0.2 with no jitter give
        // world offsets 0.5, 0.2 facing north; 0.8, 0.5 facing east; 0.5, 0.8 facing south; and
        // 0.2, 0.5 facing west. my is added unrotated, so the drill's -2.85 places chips below the
        // block.
        RandomSource random = level.getRandom();
        float lx = mx + (random.nextFloat() - 0.5f) * 2.0f * spread;
        float lz = mz + (random.nextFloat() - 0.5f) * 2.0f * spread;
        float wx;
        float wz;
        switch (facing) {
            case EAST -> {
                wx = 1.0f - lz;
                wz = lx;
            }
            case SOUTH -> {
                wx = 1.0f - lx;
                wz = 1.0f - lz;
            }
            case WEST -> {
                wx = lz;
                wz = 1.0f - lx;
            }
            default -> {
                wx = lx;
                wz = lz;
            }
        }
        // Horizontal velocity is random within ±0.01, and the vertical velocity is the given rise.
        level.addParticle(
                type,
                pos.getX() + wx,
                pos.getY() + my,
                pos.getZ() + wz,
                (random.nextDouble() - 0.5) * 0.02,
                rise,
                (random.nextDouble() - 0.5) * 0.02);
    }

    private void startLoop(NeroTechMachineBlockEntity machine, Profile profile, Track track, BlockPos pos) {
        // Concurrent loops are capped per chunk; finished loops are dropped first so they free their seat.
        long chunk = ((long) (pos.getX() >> 4)) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL;
        // The key holds x >> 4 in the high 32 bits and z >> 4 masked into the low 32, so a
        // negative z does not sign-extend over x: block x -1, z 17 gives chunk -1, 1, with key
        // 0xFFFFFFFF00000001.
        List<LoopSound> inChunk = voices.computeIfAbsent(chunk, key -> new ArrayList<>(VOICES_PER_CHUNK));
        inChunk.removeIf(sound -> sound.isStopped()
                || !Minecraft.getInstance().getSoundManager().isActive(sound));
        // When the chunk is full, track.loop keeps its old value, so the caller's condition
        // retries on every tick until a seat frees.
        if (inChunk.size() >= VOICES_PER_CHUNK) return;

        // The sound gets the same looping predicate, so it stops itself once the condition that
        // started it no longer holds.
        LoopSound sound = new LoopSound(profile.loop().get(), machine, profile.looping());
        track.loop = sound;
        inChunk.add(sound);
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    /**
     * A looping sound tied to one machine that stops itself once that machine is gone or off, or
     * the player is out of range. It holds the machine weakly, so a kept track lets it go.
     */
    private static final class LoopSound extends AbstractTickableSoundInstance {

        /**
         * The 20-block stop distance is larger than the 16-block start distance, so a player
         * between the two keeps a playing loop but starts no new one.
         */
        private static final double STOP_SQR = 20.0 * 20.0;

        private final WeakReference<NeroTechMachineBlockEntity> machine;
        private final Predicate<NeroTechMachineBlockEntity> whileOn;

        LoopSound(
                SoundEvent sound,
                NeroTechMachineBlockEntity machine,
                Predicate<NeroTechMachineBlockEntity> whileOn) {
            // The sound sits at the block centre with no delay; looping is set so the sound
            // manager repeats it until stop() is called.
            super(sound, SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            this.machine = new WeakReference<>(machine);
            this.whileOn = whileOn;
            BlockPos pos = machine.getBlockPos();
            this.x = pos.getX() + 0.5;
            this.y = pos.getY() + 0.5;
            this.z = pos.getZ() + 0.5;
            this.looping = true;
            this.delay = 0;
            this.volume = LOOP_VOLUME;
            this.pitch = 1.0f;
        }

        @Override
        public void tick() {
            Player player = Minecraft.getInstance().player;
            NeroTechMachineBlockEntity machine = this.machine.get();
            // Any of these ends this instance for good; MachineEffects.tick creates a new
            // LoopSound once the machine qualifies again.
            if (machine == null
                    || machine.isRemoved()
                    || machine.getLevel() == null
                    || !whileOn.test(machine)
                    || player == null
                    || player.distanceToSqr(x, y, z) > STOP_SQR) {
                stop();
            }
        }
    }
}
