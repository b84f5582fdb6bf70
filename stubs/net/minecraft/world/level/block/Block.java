// Stand-in for Minecraft's Block: state definition, default state and the item form.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final Map<Block, Item> BY_BLOCK_ITEM = new HashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(propertyList -> {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> property : propertyList) {
                values.put(property, property.getPossibleValues().get(0));
            }
            return stateFor(values);
        });
        this.defaultState = stateDefinition.any();
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return MapCodec.unit(this);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The one state object for these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, new LinkedHashMap<>(values)));
    }

    @Override
    public Item asItem() {
        return BY_BLOCK_ITEM.getOrDefault(this, Items.AIR);
    }

    /** Called when a neighbouring block changed. */
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, boolean movedByPiston) {
    }

    /** The state a player places, facing {@code playerFacing} (the way the player looks). */
    public BlockState getStateForPlacement(Direction playerFacing) {
        // Takes a direction where Minecraft passes a BlockPlaceContext.
        return defaultBlockState();
    }

    /** After placement by {@code placer}. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** A player using the block with an empty hand. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    /** The comparator signal, 0 to 15, read where {@link #hasAnalogOutputSignal} holds. */
    public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    /** What the block drops when broken: its own item, as its loot would give, when it has one. */
    public java.util.List<ItemStack> getDrops(BlockState state) {
        return asItem() == Items.AIR ? java.util.List.of() : java.util.List.of(new ItemStack(this));
    }

    /** After a player broke the block: it drops its drops. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              @Nullable BlockEntity blockEntity, ItemStack tool) {
        // No stats or food exhaustion, and the tool is ignored; Minecraft awards both and lets the
        // tool change the loot.
        for (ItemStack drop : getDrops(state)) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
        }
    }
}
