package za.co.weldedor.nerotech.machine.foundry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The foundry heat port block entity: a small heat buffer that accepts offered heat and hands it
 * on through {@link #drainHeat}. Clients are only updated when the glow bucket changes.
 */
public class FoundryHeatPortBlockEntity extends BlockEntity {
    /** The render bucket count for the heat glow. */
    public static final int GLOW_BUCKETS = 4;

    /** Stored heat. */
    private int heat;
    /** The last bucket sent to clients — a change is the only event worth a packet. */
    private int sentBucket = -1;

    public FoundryHeatPortBlockEntity(BlockPos pos, BlockState state) {
        super(FoundryContent.FOUNDRY_HEAT_PORT_BE.get(), pos, state);
    }

    /**
     * Offer heat to the port at {@code pos}, server side only.
     *
     * @return the units accepted, or {@code 0} if there is no port there.
     */
    public static int offerHeat(Level level, BlockPos pos, int amount) {
        // Client-side calls always return 0, so heat is only ever moved on the server.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FoundryHeatPortBlockEntity port) {
            return port.acceptHeat(amount);
        }
        return 0;
    }

    /**
     * Accepts what the port can hold (room from capacity).
     *
     * @return the units accepted.
     */
    public int acceptHeat(int amount) {
        int taken = FoundryHeat.portAccept(heat, heatCapacity(), amount);
        if (taken > 0) {
            heat += taken;
            changed();
        }
        return taken;
    }

    /** Stored heat (read-only view). */
    public int heatStored() {
        return heat;
    }

    public int heatCapacity() {
        // Read on every call, so a changed setting takes effect without rebuilding the port.
        return FoundrySettings.heatPortCapacity();
    }

    /** Room left in this port. */
    public int heatRoom() {
        return Math.max(0, heatCapacity() - heat);
    }

    /** The heat glow's render bucket (0..{@link #GLOW_BUCKETS} - 1). */
    public int glowBucket() {
        return FoundryHeat.bucket(heat, heatCapacity(), GLOW_BUCKETS);
    }

    /** Take up to {@code max} heat out of the port. */
    int drainHeat(int max) {
        // A negative max takes nothing rather than adding heat.
        int taken = Math.max(0, Math.min(max, heat));
        if (taken > 0) {
            heat -= taken;
            changed();
        }
        return taken;
    }

    private void changed() {
        setChanged();
        int bucket = glowBucket();
        // Packets go only when the glow bucket changes, so steady heat flow does not flood clients
        // every tick.
        if (bucket != sentBucket && level != null && !level.isClientSide()) {
            sentBucket = bucket;
            // Flags 2: notify clients only.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ---- persistence & sync -------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Heat", heat);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Loaded heat is clamped to the current capacity, so a lowered capacity setting cannot
        // leave a port overfull.
        heat = Math.max(0, Math.min(heatCapacity(), input.getIntOr("Heat", 0)));
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries only this entity's own data, which is what the client needs to
        // redraw the glow.
        return saveCustomOnly(registries);
    }
}
