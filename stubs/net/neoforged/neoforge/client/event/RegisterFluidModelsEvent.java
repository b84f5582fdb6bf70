// Stand-in for NeoForge's RegisterFluidModelsEvent: pairs fluids with the model they are drawn with.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

import net.neoforged.bus.api.Event;

public class RegisterFluidModelsEvent extends Event {
    private final Map<Fluid, FluidModel.Unbaked> models = new LinkedHashMap<>();

    public void register(FluidModel.Unbaked model, Fluid... fluids) {
        for (Fluid fluid : fluids) {
            models.put(fluid, model);
        }
    }

    public Map<Fluid, FluidModel.Unbaked> models() {
        return models;
    }
}
