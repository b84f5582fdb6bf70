package za.co.weldedor.nerotech.machine.extraction;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.platform.EnergyLookup;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.deposit.DepositService;
import za.co.weldedor.nerotech.pollution.PollutionManager;
import za.co.weldedor.nerotech.registry.ModSounds;

/**
 * The Survey Scanner: a charged handheld prospector that reports the deposit in the player's
 * chunk (its output, a remaining-strength band — 1 to 5 — and the recovery state
 * untouched/recovering/exhausted). Sneak-use on a block charges from that HE store; a plain use
 * scans — no exact amounts. The scan does nothing while on cooldown (server side).
 */
public class SurveyScannerItem extends Item {

    public SurveyScannerItem(Properties properties) {
        super(properties);
    }

    /** The scanner's attached state (EMPTY when none has been written yet). */
    public static ScannerState state(ItemStack stack) {
        ScannerState s = stack.get(ExtractionContent.SCANNER_STATE.get());
        return s == null ? ScannerState.EMPTY : s;
    }

    private static void setState(ItemStack stack, ScannerState state) {
        stack.set(ExtractionContent.SCANNER_STATE.get(), state);
    }

    /** The charge bar is the scanner's HE readout. Always on: an uncharged scanner reads
     * empty, not absent. */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int capacity = Math.max(1, ExtractionSettings.surveyScannerCapacity());
        // The capacity is floored at 1 to avoid division by zero, and stored energy is capped at
        // capacity so the bar never passes 13 px.
        return Math.round(13f * Math.min(capacity, state(stack).energy()) / capacity);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xE0B33A;
    }

    /** Sneak-use draws from the clicked HE store; plain use scans. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player, for example when used by a dispenser, the use falls through to default
        // handling.
        if (player == null) return InteractionResult.PASS;
        Level level = context.getLevel();
        if (player.isSecondaryUseActive()) {
            NeroEnergyStorage source = EnergyLookup.INSTANCE
                    .find(level, context.getClickedPos(), context.getClickedFace());
            // Sneaking on a block with no energy store fails, so the item's own use does not scan.
            if (source == null) return InteractionResult.FAIL;
            if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                charge(sp, context.getItemInHand(), source);
            }
            // SUCCESS is also returned on the client so the hand swings; the charge itself runs
            // only on the server.
            return InteractionResult.SUCCESS;
        }
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            scan(sp, context.getItemInHand());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            scan(sp, player.getItemInHand(hand));
        }
        return InteractionResult.SUCCESS;
    }

    private static void charge(ServerPlayer player, ItemStack stack, NeroEnergyStorage source) {
        ScannerState state = state(stack);
        int capacity = ExtractionSettings.surveyScannerCapacity();
        int want = ScannerRules.chargeAmount(
                state.energy(), capacity, source.extract(capacity, true));
        // Only what was simulated is extracted for real. min guards against the source giving more
        // than was asked.
        int got = want <= 0 ? 0 : (int) Math.min(want, source.extract(want, false));
        // The stack is written only when energy actually moves; the message below is sent either
        // way.
        if (got > 0) {
            setState(stack, state.withEnergy(state.energy() + got));
        }
        tell(player, Component.translatable("message.nerotech.survey_scanner.charged",
                state(stack).energy(), capacity));
    }

    private static void scan(ServerPlayer player, ItemStack stack) {
        // The state is read once here. Everything below works from this snapshot and writes the
        // stack back once.
        if (!(player.level() instanceof ServerLevel level)) return;

        ScannerState state = state(stack);
        long now = level.getGameTime();
        int cost = ExtractionSettings.surveyScannerScanCost();
        switch (ScannerRules.attempt(state.energy(), cost, now, state.readyAt())) {
            // Cooldown rejects silently.
            case COOLDOWN -> { return; }
            case NO_ENERGY -> {
                tell(player, Component.translatable(
                        "message.nerotech.survey_scanner.no_energy", cost)
                        .withStyle(ChatFormatting.GOLD));
                return;
            }
            default -> { }
        }
        // Energy is drawn and the cooldown set before the dimension and deposit checks, so a scan
        // that finds nothing still costs a charge.
        setState(stack, ScannerRules.afterScan(state, cost, now,
                ExtractionSettings.surveyScannerCooldownTicks()));
        level.playSound(null, player.blockPosition(), ModSounds.TOOL_SCAN.get(),
                SoundSource.PLAYERS, 0.7F, 1.0F);

        // Dimensions with deposits disabled report that instead of a survey.
        if (DepositService.disabled(
                PollutionManager.dimensionId(level),
                NeroTechConfig.depositDisabledDimensions())) {
            tell(player, Component.translatable("message.nerotech.survey_scanner.disabled"));
            return;
        }
        BlockPos at = player.blockPosition();
        DepositService.Survey survey =
                DepositService.survey(
                        level, at.getX() >> 4, at.getZ() >> 4);
        if (survey == null) {
            tell(player, Component.translatable("message.nerotech.survey_scanner.none"));
            return;
        }
        int band = ScannerRules.band(survey.remaining(), survey.capacity());
        ScannerRules.Recovery recovery = ScannerRules.recovery(survey.remaining(), survey.capacity());
        tell(player, Component.translatable(
                "message.nerotech.survey_scanner.result",
                new ItemStack(survey.output()).getHoverName(),
                Component.translatable("message.nerotech.survey_scanner.band." + band),
                Component.translatable("message.nerotech.survey_scanner.recovery."
                        + recovery.name().toLowerCase(Locale.ROOT))));
    }

    /** Action-bar delivery: present without spamming chat on a busy scanner. */
    private static void tell(ServerPlayer player, Component message) {
        // The action bar replaces its previous text, so repeated messages do not pile up in chat.
        player.connection.send(new ClientboundSetActionBarTextPacket(message));
    }
}
