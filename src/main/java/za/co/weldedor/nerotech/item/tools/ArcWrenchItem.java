/*
 * Moves a NeroTech machine with its saved contents from one place to another, keeping the carried
 * machine on the wrench stack as a data component. useOn first reads any carried machine and what
 * the clicked block is. If a machine is carried and the click is on anything but a NeroTech
 * machine, it places the machine beside the clicked face; otherwise WrenchRules.check decides
 * whether a pickup may go ahead. Pickup and placement hand WrenchRules small anonymous adapters
 * over the live block entity and level, so the rules code decides the order of snapshot, clear,
 * restore, remove, place and load. The component is set only after a pickup returns a machine and
 * removed only after a placement succeeds.
 */
package za.co.weldedor.nerotech.item.tools;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.extraction.DeepCoreDrillBlockEntity;
import za.co.weldedor.nerotech.machine.foundry.BlastFoundryBlockEntity;
import za.co.weldedor.nerotech.machine.multiblock.MultiblockController;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.registry.ModSounds;

/**
 * The arc wrench: used on a NeroTech machine it picks the machine up with its contents, and used on
 * another block face it places the carried machine back there, contents and all. What it refuses,
 * and in which order, is {@link WrenchRules#check}.
 */
public class ArcWrenchItem extends Item {

    public ArcWrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client, or for a use without a server player, it reports success and changes
        // nothing; all the work happens on the server.
        if (!(context.getPlayer() instanceof ServerPlayer player) || !(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack wrench = context.getItemInHand();
        CarriedMachine carried = wrench.get(ToolsContent.CARRIED_MACHINE.get());
        BlockPos pos = context.getClickedPos();
        WrenchRules.Target target = target(level, pos, player);
        // Placing takes priority over the pickup checks: with a machine carried, clicking a plain
        // block places the machine in the space next to the clicked face, not in the clicked
        // block.
        if (carried != null && !target.neroTechMachine()) {
            placeBack(level, pos.relative(context.getClickedFace()), player, wrench, carried);
            return InteractionResult.SUCCESS;
        }
        // Whether a machine is already carried is passed in so the rules can take it into account.
        WrenchRules.Refusal refusal = WrenchRules.check(target, carried != null);
        if (refusal != WrenchRules.Refusal.OK) {
            ChargedToolItem.tell(player, Component.translatable(
                    "message.nerotech.arc_wrench.refused." + refusal.name().toLowerCase(Locale.ROOT)));
            return InteractionResult.FAIL;
        }
        // This cast throws if some other kind of block entity reaches it, so check must turn away
        // every target that is not a NeroTech machine.
        NeroTechMachineBlockEntity machine = (NeroTechMachineBlockEntity) level.getBlockEntity(pos);
        BlockState state = level.getBlockState(pos);
        Optional<CarriedMachine> picked = WrenchRules.pickUp(new WrenchRules.Site<>() {
            @Override
            public CarriedMachine snapshot() {
                TagValueOutput saved = TagValueOutput.createWithoutContext();
                machine.saveWithoutMetadata(saved);
                // The keys marked for stripping are deleted through CompoundTag::remove before the
                // data is carried.
                CompoundTag data = WrenchRules.stripCarried(saved.buildResult(), CompoundTag::remove);
                // The facing is stored by its serialized name, and placeBack turns it back into a
                // direction with Direction.valueOf.
                return new CarriedMachine(state.getBlock(), state.getValue(NeroTechMachineBlock.FACING).getSerializedName(), data);
            }

            @Override
            public void clear() {
                // Empties the live machine; its contents already sit in the snapshot.
                machine.clearContent();
            }

            @Override
            public void restore(CarriedMachine snapshot) {
                // Loads the snapshot's data back into the machine still standing at pos.
                machine.loadWithComponents(TagValueInput.create(snapshot.data()));
            }

            @Override
            public boolean remove() {
                // Returns whether the block was actually removed, so the rules can tell when
                // removal failed.
                return level.removeBlock(pos, false);
            }
        });
        picked.ifPresent(machineCarried -> {
            wrench.set(ToolsContent.CARRIED_MACHINE.get(), machineCarried);
            // Pickup plays at pitch 1.0 and placement at 1.2, so the two sounds can be told apart.
            level.playSound(null, pos, ModSounds.TOOL_ARC_WRENCH.get(), SoundSource.PLAYERS, 0.7F, 1.0F);
            ChargedToolItem.tell(player, Component.translatable("message.nerotech.arc_wrench.picked_up",
                    Component.translatable(state.getBlock().asItem().getDescriptionId())));
        });
        return InteractionResult.SUCCESS;
    }

    /** What the wrench sees at {@code pos}. */
    private static WrenchRules.Target target(ServerLevel level, BlockPos pos, ServerPlayer player) {
        var blockEntity = level.getBlockEntity(pos);
        // Only a blast foundry with a positive formed size, or a deep core drill that reports
        // formed, counts as formed here; other machines never do.
        boolean formed = blockEntity instanceof BlastFoundryBlockEntity foundry && foundry.formedSize() > 0
                || blockEntity instanceof DeepCoreDrillBlockEntity drill && drill.formed();
        // The player must be allowed to interact at pos and must not be barred from block actions
        // by their current game mode.
        boolean permitted = level.mayInteract(player, pos)
                && !player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer());
        return new WrenchRules.Target(blockEntity instanceof NeroTechMachineBlockEntity,
                blockEntity instanceof ProcessTankBlockEntity, formed,
                MultiblockController.insideTrackedBox(level, pos), permitted);
    }

    private static void placeBack(ServerLevel level, BlockPos at, ServerPlayer player, ItemStack wrench, CarriedMachine carried) {
        Block block = carried.block();
        // Serialized names are lower case, so "north" is upper-cased to NORTH before the lookup.
        Direction facing = Direction.valueOf(carried.facing().toUpperCase(Locale.ROOT));
        boolean placed = WrenchRules.placeBack(carried, new WrenchRules.Placement<>() {
            @Override
            public boolean permitted() {
                // Only an air block where the player may act can take the machine.
                return level.getBlockState(at).isAir() && level.mayInteract(player, at)
                        && !player.blockActionRestricted(level, at, player.gameMode.getGameModeForPlayer());
            }

            @Override
            public boolean place() {
                // The block goes down in its default state with only the saved facing applied; its
                // contents arrive afterwards through load.
                return level.setBlock(at, block.defaultBlockState().setValue(NeroTechMachineBlock.FACING, facing), Block.UPDATE_ALL);
            }

            @Override
            public void load(CarriedMachine machine) {
                // Data is loaded only if a NeroTech machine block entity stands at the spot after
                // placing.
                if (level.getBlockEntity(at) instanceof NeroTechMachineBlockEntity placedMachine) {
                    placedMachine.loadWithComponents(TagValueInput.create(machine.data()));
                    // The owner keys stayed behind, so whoever places it owns it now.
                    placedMachine.setOwner(player.getUUID());
                }
            }
        });
        // If placement fails, the wrench keeps the carried machine.
        if (placed) {
            wrench.remove(ToolsContent.CARRIED_MACHINE.get());
            level.playSound(null, at, ModSounds.TOOL_ARC_WRENCH.get(), SoundSource.PLAYERS, 0.7F, 1.2F);
        }
    }
}
