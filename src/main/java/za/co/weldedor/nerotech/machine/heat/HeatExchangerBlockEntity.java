package za.co.weldedor.nerotech.machine.heat;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * The heat exchanger: moves heat between the machine on one face and a process tank on the opposite
 * face (behind or in front). What it does depends on the tank's medium: coolants take heat from the
 * machine, hot media give heat to it, and any other fluid stores heat in the tank.
 */
public class HeatExchangerBlockEntity extends NeroTechMachineBlockEntity {
    /** No item slots. */
    public static final ProcessingSpec SPEC = ProcessingSpec.items(0, 0);
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

    public static final String DETAIL_NO_TANK = "nerotech.machine.detail.heat_exchanger.no_tank";
    public static final String DETAIL_NO_MEDIUM = "nerotech.machine.detail.heat_exchanger.no_medium";
    public static final String DETAIL_NO_MACHINE = "nerotech.machine.detail.heat_exchanger.no_machine";
    public static final String DETAIL_BLOCKED = "nerotech.machine.detail.heat_exchanger.blocked";

    public static final int CODE_NO_TANK = 30;
    public static final int CODE_NO_MACHINE = 31;
    public static final int CODE_NO_MEDIUM = 32;
    public static final int CODE_BLOCKED = 33;

    /**
     * The order must follow the CODE_* values: a code's key is CODE_KEYS[code - CODE_NO_TANK].
     */
    public static final String[] CODE_KEYS = {
            DETAIL_NO_TANK, DETAIL_NO_MACHINE, DETAIL_NO_MEDIUM, DETAIL_BLOCKED};

    private MachineStatus lastStatus = MachineStatus.IDLE;
    private int lastCode = ProcessingMachineBlockEntity.DETAIL_NONE;

    /** Staggers the throttled transfer across exchangers. */
    private final int phase = Math.floorMod(System.identityHashCode(this) * 37, 1024);

    @Nullable
    private Direction tankSide;
    private boolean portsKnown;

    /** Direction of the last op: +1 machine→tank, -1 tank→machine, 0 idle. */
    private int flow;
    private int syncedFlow;
    /** {@code tankFaceCode} last synced: 0 none, 1 back, 2 front. */
    private int syncedTankFace = -1;
    /** Tank face code as synced to the client. */
    private int clientTankFace;

    /** The config strings the tables below were parsed from, so an edit re-parses once. */
    private String parsedCoolants;
    private String parsedHot;
    private Map<String, Integer> coolants = Map.of();
    private Map<String, Integer> hot = Map.of();

    public HeatExchangerBlockEntity(BlockPos pos, BlockState state) {
        super(HeatContent.HEAT_EXCHANGER_BE.get(), pos, state, 0);
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.PROCESSOR)
                .build());
    }

    /** Re-queries its ports on the next transfer, e.g. after a neighbouring tank changed. */
    public void invalidatePorts() {
        portsKnown = false;
    }

    /** Direction of the last op: +1 machine→tank, -1 tank→machine, 0 idle. */
    public int flow() {
        return flow;
    }

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        int interval = Math.max(1, NeroTechConfig.thermalExchangeIntervalTicks());
        // Only one tick in each interval transfers, offset by phase so that exchangers placed
        // together do not all run on the same tick.
        if ((level.getGameTime() + phase) % interval != 0L) {
            // Between transfers keep the last result rather than dropping to idle.
            setActive(flow != 0);
            reportLast();
            return;
        }
        Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;
        if (!portsKnown) {
            tankSide = scanTank(level, pos, facing);
            portsKnown = true;
        }
        flow = exchange(level, pos);
        setActive(flow != 0);
        reportLast();
    }

    private void remember(MachineStatus status, int code) {
        this.lastStatus = status;
        this.lastCode = code;
    }

    private void reportLast() {
        // Only codes 30 to 33 carry a detail key; -1 and any other code report the plain status
        // alone.
        if (lastCode >= CODE_NO_TANK && lastCode < CODE_NO_TANK + CODE_KEYS.length) {
            reportStatus(lastStatus, CODE_KEYS[lastCode - CODE_NO_TANK]);
        } else {
            reportStatus(lastStatus);
        }
    }

    private int exchange(Level level, BlockPos pos) {
        Direction tankFace = tankSide;
        if (tankFace == null
                || !(level.getBlockEntity(pos.relative(tankFace)) instanceof ProcessTankBlockEntity tank)) {
            // Clearing portsKnown makes the next transfer call scanTank again, which can then find
            // a tank on the other face.
            portsKnown = false;
            // The tank is gone: rescan next time and report starved.
            remember(MachineStatus.STARVED, CODE_NO_TANK);
            return 0;
        }
        // The machine sits on the face opposite the tank.
        Direction machineFace = tankFace.getOpposite();
        // The neighbour is asked for its node on the side that faces this exchanger.
        HeatRunMath.Node machine = HeatNodes.node(level, pos.relative(machineFace), machineFace.getOpposite());
        if (machine == null) {
            // No heat machine opposite the tank.
            remember(MachineStatus.STARVED, CODE_NO_MACHINE);
            return 0;
        }
        TankMedium medium = tank.columnMedium();
        long available = tank.columnAmount();
        if (medium.isEmpty() || available <= 0L) {
            // Empty tank column: nothing to exchange with.
            remember(MachineStatus.STARVED, CODE_NO_MEDIUM);
            return 0;
        }

        refreshTables();
        ExchangerModel.Medium role = ExchangerModel.classify(medium.id(), coolants, hot);
        UpgradeModifiers mods = modifiers();
        // The quota is at least 1, so ExchangerModel.plan never idles just because a heavy
        // slowdown rounded it to zero.
        int perOp = (int) Math.max(1L, Math.round(HeatSettings.heatExchangerMaxPerOp()
                * mods.speedMultiplier() * presetSpeedFactor()));

        // Plain fluids store heat in the tank's own node, so the tank block's heat is what the
        // conduction plan is compared against.
        HeatRunMath.Node store = HeatNodes.machineNode(tank);
        ExchangerModel.Plan plan = ExchangerModel.plan(role, available, machine.heat(), store.heat(),
                ambient(level, pos), HeatSettings.heatExchangerHotTemperature(), perOp,
                HeatSettings.heatExchangerConductivityPermille());
        if (plan.direction() == ExchangerModel.NONE || plan.heat() <= 0) {
            // Nothing to move this cycle: a machine at ambient with coolant, at the hot temperature
            // with a hot medium, or level with a plain-heat column.
            remember(MachineStatus.IDLE, ProcessingMachineBlockEntity.DETAIL_NONE);
            return 0;
        }

        // Coolant and hot media trade heat with the machine and are drained by the mB the moved heat
        // was worth; other fluids exchange heat with the tank itself.
        int moved = switch (role.role()) {
            case COOLANT -> {
                // The medium is drained by the heat actually taken, which can be less than
                // planned, so the machine never pays more medium than the heat it gave up.
                int gained = machine.take(plan.heat());
                long mb = ExchangerModel.mbFor(gained, role.heatPerMb());
                if (mb > 0L) tank.drainColumn(mb, false);
                yield gained;
            }
            case HOT -> {
                int delivered = machine.give(plan.heat());
                long mb = ExchangerModel.mbFor(delivered, role.heatPerMb());
                if (mb > 0L) tank.drainColumn(mb, false);
                yield delivered;
            }
            case STORE -> plan.direction() == ExchangerModel.TO_TANK
                    ? ExchangerModel.transfer(machine, store, plan.heat())
                    : ExchangerModel.transfer(store, machine, plan.heat());
        };
        if (moved <= 0) {
            // A full sink or a drained source is why it cannot move: say BLOCKED rather than running.
            remember(MachineStatus.BLOCKED, CODE_BLOCKED);
            return 0;
        }
        remember(MachineStatus.RUNNING, ProcessingMachineBlockEntity.DETAIL_NONE);
        setChanged();
        // The return value is the plan's direction, not the amount moved, and it becomes flow.
        return plan.direction();
    }

    /**
     * The tank side: behind wins over in front. {@code null} when neither face is a tank, so tanks only
     * to the sides read as no tank.
     */
    @Nullable
    private static Direction scanTank(Level level, BlockPos pos, Direction facing) {
        Direction back = facing.getOpposite();
        if (level.getBlockEntity(pos.relative(back)) instanceof ProcessTankBlockEntity) return back;
        if (level.getBlockEntity(pos.relative(facing)) instanceof ProcessTankBlockEntity) return facing;
        return null;
    }

    private void refreshTables() {
        String rawCool = HeatSettings.heatExchangerCoolants();
        // The config string is compared on each transfer, but parsing only happens again after it
        // changes. parsedCoolants starts out null, so the first call always parses.
        if (!rawCool.equals(parsedCoolants)) {
            coolants = ExchangerModel.parseTable(rawCool);
            parsedCoolants = rawCool;
        }
        String rawHot = HeatSettings.heatExchangerHotMedia();
        if (!rawHot.equals(parsedHot)) {
            hot = ExchangerModel.parseTable(rawHot);
            parsedHot = rawHot;
        }
    }

    /** The tank's face: 0 none, 1 back, 2 front. */
    private int tankFaceCode() {
        Direction tank = tankSide;
        // Reads as 0 until a scan has run after loading or after invalidatePorts.
        if (tank == null || !portsKnown) return 0;
        BlockState state = getBlockState();
        Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;
        return tank == facing ? 2 : 1;
    }

    /** {@code true} when the tank sits at the exchanger's front face. */
    public boolean tankAtFront() {
        // On the client the tank face comes from the synced render tag, because tankSide is only
        // worked out on the server.
        if (level != null && level.isClientSide()) return clientTankFace == 2;
        return tankFaceCode() == 2;
    }

    @Override
    protected boolean renderSyncDirty() {
        int face = tankFaceCode();
        // A resync is sent only when the flow or the tank face changes; the synced copies are
        // updated here, so each change is sent only once.
        if (flow == syncedFlow && face == syncedTankFace) return false;
        syncedFlow = flow;
        syncedTankFace = face;
        return true;
    }

    @Override
    protected void writeRenderExtras(CompoundTag tag) {
        tag.putInt("HxTankFace", tankFaceCode());
    }

    @Override
    protected void readRenderExtras(ValueInput input) {
        clientTankFace = input.getIntOr("HxTankFace", 0);
    }

    @Override
    protected int extraDataCount() {
        return ProcessingMachineBlockEntity.EXTRA_COUNT;
    }

    @Override
    protected int extraData(int index) {
        if (index == ProcessingMachineBlockEntity.X_STATUS) return stats().status().ordinal();
        if (index == ProcessingMachineBlockEntity.X_DETAIL) return lastCode;
        // The value is clamped to the short range so it fits in a menu data slot.
        if (index == ProcessingMachineBlockEntity.X_HEAT) {
            return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, heat()));
        }
        int t = index - ProcessingMachineBlockEntity.X_TANKS;
        // Every fifth slot from index 5 onward (5, 10, 15, 20) reads -1; every other slot not
        // handled above reads 0.
        if (t >= 0 && t % ProcessingMachineBlockEntity.TANK_STRIDE == 0) return -1;
        return 0;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("HxFlow", flow);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A stored flow outside -1..1 is clamped into that range on load.
        this.flow = Math.max(-1, Math.min(1, input.getIntOr("HxFlow", 0)));
        // Ports may have moved while unloaded; re-query on the first transfer.
        this.portsKnown = false;
    }

    public Component getDisplayName() {
        return Component.translatable("container.nerotech.heat_exchanger");
    }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ProcessingMenu(HeatContent.HEAT_EXCHANGER_MENU, id, inventory, this, data, LAYOUT);
    }
}
