package za.co.weldedor.nerotech.link;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkEvent;
import za.co.weldedor.nerolandcore.link.NeroLinkRegistry;
import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.utility.AnnunciatorPanelBlockEntity;

/**
 * Maps a newly gained bit in a machine's alarm mask to a link event for nearby players and the
 * owner, throttled per recipient and machine type by {@link AlarmThrottle}.
 */
public final class MachineAlarmLink {
    private MachineAlarmLink() {}

    private static final String DOMAIN = "nerotech";

    /** Per-recipient throttle over the wall clock. */
    static final AlarmThrottle THROTTLE = new AlarmThrottle(System::currentTimeMillis);

    /**
     * Called after a machine's alarm mask changes. Publishes only for bits that turned on;
     * clearing bits, a null level or machine, and the annunciator panel itself are skipped.
     * Runtime failures are logged at debug level and swallowed.
     */
    public static void onAlarmMaskChanged(@Nullable ServerLevel level,
                                          @Nullable NeroTechMachineBlockEntity machine,
                                          int oldMask, int newMask) {
        // Keeps only bits that are set now and were clear before; with old 0b0101 and new 0b0110
        // the gain is 0b0010.
        int gained = newMask & ~oldMask;
        // The annunciator panel is excluded, so its own mask changes never raise an alarm event.
        if (gained == 0 || level == null || machine == null
                || machine instanceof AnnunciatorPanelBlockEntity) {
            return;
        }
        try {
            // Only one label is sent even when several bits turn on in the same change.
            String alarm = NearbyFormat.firstAlarm(gained);
            if (alarm == null) {
                return;
            }
            String blockType = BuiltInRegistries.BLOCK.getKey(machine.getBlockState().getBlock()).toString();
            UUID owner = machine.ownerId();
            for (UUID recipient : recipients(level, machine.getBlockPos(), owner)) {
                // The throttle is keyed by recipient and block type, so one noisy machine type
                // cannot block alerts from other types to the same player.
                if (!THROTTLE.tryFire(recipient, blockType)) {
                    continue;
                }
                NeroLinkRegistry.eventBus().publish(alarmEvent(recipient, owner, blockType, alarm));
            }
        } catch (RuntimeException e) {
            NeroTechCommon.LOGGER.debug("[NeroTech] alarm link event skipped", e);
        }
    }

    /** Alarm event for one recipient: the owner gets a notification, bystanders a notice. */
    static LinkEvent alarmEvent(UUID playerId, @Nullable UUID owner,
                                String blockType, String faultLabel) {
        JsonObject payload = NearbyFormat.alarmPayload(blockType, faultLabel);
        // Also true when owner is null, so a machine with no owner only ever produces bystander
        // notices.
        if (!playerId.equals(owner)) {
            return LinkEvent.forPlayer(DOMAIN, NearbyFormat.BYSTANDER_TOPIC, playerId,
                    NearbyFormat.bystanderNotice("alarm", payload));
        }
        JsonObject notify = new JsonObject();
        notify.addProperty("title", "NeroTech alarm");
        notify.addProperty("body", readable(blockType) + ": " + faultLabel);
        // Only the owner's payload carries the "_notify" title and body.
        payload.add("_notify", notify);
        return LinkEvent.forPlayer(DOMAIN, "alarm", playerId, payload);
    }

    /** Meltdown event for one recipient: owner sees the forecast, bystanders see a notice. */
    static LinkEvent meltdownEvent(UUID playerId, @Nullable UUID owner,
                                   String reactorId, int shellSize) {
        JsonObject payload = NearbyFormat.meltdownPayload(reactorId, shellSize);
        if (!playerId.equals(owner)) {
            return LinkEvent.forPlayer(DOMAIN, NearbyFormat.BYSTANDER_TOPIC, playerId,
                    NearbyFormat.bystanderNotice("meltdown", payload));
        }
        return LinkEvent.forPlayer(DOMAIN, "meltdown", playerId, payload);
    }

    /**
     * Recipients for an alarm at {@code pos}: every player in {@code level} for whom
     * {@link NearbyFormat#visible} holds, plus the owner if non-null.
     *
     * @param level server level containing {@code pos}
     * @param pos   source machine position
     * @param owner alarm owner's UUID, or null
     * @return an ordered, de-duplicated set
     */
    static Set<UUID> recipients(ServerLevel level, BlockPos pos, @Nullable UUID owner) {
        // Insertion order puts nearby players first; the owner joins last, once only, even when
        // absent from this level.
        Set<UUID> out = new LinkedHashSet<>();
        for (ServerPlayer player : level.players()) {
            BlockPos pp = player.blockPosition();
            if (NearbyFormat.visible(
                    pp.getX(), pp.getY(), pp.getZ(),
                    pos.getX(), pos.getY(), pos.getZ())) {
                out.add(player.getUUID());
            }
        }
        if (owner != null) {
            out.add(owner);
        }
        return out;
    }

    /** {@code nerotech:conveyor_belt} → {@code Conveyor belt}. */
    static String readable(String blockId) {
        int colon = blockId.indexOf(':');
        // With no colon the whole id is used; "a:" gives an empty path, and then the raw id is
        // returned.
        String path = colon >= 0 ? blockId.substring(colon + 1) : blockId;
        String spaced = path.replace('_', ' ').trim();
        if (spaced.isEmpty()) {
            return blockId;
        }
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    /** Forgets one player's alarm throttle entries. */
    static void forget(UUID player) {
        THROTTLE.forget(player);
    }

    /** Keeps only the given players' throttle entries. */
    static void retainOnly(Set<UUID> online) {
        THROTTLE.retainOnly(online);
    }

    /** Whether {@code player} currently holds a throttle entry. */
    static boolean holds(UUID player) {
        return THROTTLE.holds(player);
    }
}
