/*
 * Exercises the machine fluid and gas tanks: filling, draining, the accept gate, holding one
 * content at a time, simulated fills, and saving to and loading from tag data. Fluid and gas
 * registrations come from HostExample.load(), which runs once before both tests. In the fluid
 * test, a counter on the change callback ends at 1 after one executed fill and three calls that
 * were refused or simulated. The gas test shows that the legacy oxygen id is held as the canonical
 * oxygen id whether it enters by fill or by produce, and that produce stores even through a gate
 * that refuses every gas.
 */
package za.co.weldedor.nerotech.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.gas.NeroGases;
import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.gas.MachineGasTank;
import za.co.weldedor.nerotech.gas.NeroTechGases;

class MachineTankTest {
    @BeforeAll
    static void register() {
        HostExample.load();
    }

    @Test
    void fluidTankFillsDrainsRefusesAndSurvivesSaving() {
        AtomicInteger changes = new AtomicInteger();
        // Capacity is 1000, the gate accepts any fluid except lava, and each reported change
        // increments the counter.
        MachineFluidTank tank = new MachineFluidTank(1000, fluid -> fluid != Fluids.LAVA, changes::incrementAndGet);

        assertEquals(0, tank.fill(Fluids.LAVA, 500, false), "the accept gate refuses lava");
        // The flowing form is stored as its source fluid, as the next assertion checks.
        assertEquals(600, tank.fill(Fluids.WATER.getFlowing(), 600, false), "flowing water is stored as water");
        assertSame(Fluids.WATER, tank.getFluid());
        assertEquals(0, tank.fill(NeroTechFluids.CRYO_COOLANT.get(), 100, false), "one fluid at a time");
        // With 600 already held, a simulated fill of 700 fits only 400, which is 1000 minus 600.
        assertEquals(400, tank.fill(Fluids.WATER, 700, true), "simulation reports the room left");
        assertEquals(600, tank.getAmount(), "and changes nothing");
        // Only the executed water fill was counted; the refused and simulated calls were not.
        assertEquals(1, changes.get());

        TagValueOutput saved = TagValueOutput.createWithoutContext();
        tank.save(saved, "FluidIn");
        // A second tank with an open gate and a no-op callback reads the data back under the same
        // FluidIn key.
        MachineFluidTank loaded = new MachineFluidTank(1000, fluid -> true, () -> { });
        loaded.load(TagValueInput.create(saved.buildResult()), "FluidIn");
        assertSame(Fluids.WATER, loaded.getFluid());
        assertEquals(600, loaded.getAmount());

        // Asking to drain 5000 from 600 returns only the 600 held.
        assertEquals(600, tank.drain(5000, false));
        assertSame(Fluids.EMPTY, tank.getFluid(), "an emptied tank forgets its fluid");
        // Once empty, the tank accepts a different fluid again.
        assertEquals(100, tank.fill(NeroTechFluids.CRYO_COOLANT.get(), 100, false));
    }

    @Test
    void gasTankKeepsCanonicalIdsAndOutputsBypassTheGate() {
        // Built through MachineGasTank.of with oxygen and capacity 1000; hydrogen is refused
        // afterwards.
        MachineGasTank tank = MachineGasTank.of(NeroTechGases.OXYGEN, 1000, () -> { });
        assertEquals(300, tank.fill(NeroTechGases.LEGACY_OXYGEN, 300, false), "the legacy id fills as oxygen");
        assertEquals(NeroTechGases.OXYGEN, tank.getGas());
        assertEquals(0, tank.fill(NeroTechGases.HYDROGEN, 100, false));

        // This gate refuses every gas, yet produce still stores into the tank, as an output tank
        // needs.
        MachineGasTank output = new MachineGasTank(1000, gas -> false, () -> { });
        output.produce(NeroTechGases.LEGACY_OXYGEN, 200);
        assertEquals(NeroTechGases.OXYGEN, output.getGas(), "products are stored under the canonical id");

        // The tank is saved before the drain and loaded after it, which restores 200 oxygen into
        // the same emptied tank.
        TagValueOutput saved = TagValueOutput.createWithoutContext();
        output.save(saved, "GasOut");
        output.drain(200, false);
        assertEquals(NeroGases.EMPTY, output.getGas());
        output.load(TagValueInput.create(saved.buildResult()), "GasOut");
        assertEquals(200, output.getAmount());
        assertEquals(NeroTechGases.OXYGEN, output.getGas());
    }
}
