/*
 * Runs once, when NeoForge constructs the mod with its mod event bus and container. It ties the
 * common config to the mod and declares the content through ModRegistries.init. It then attaches
 * listeners that fire later: registry and capability events on the mod bus, and command
 * registration and a post-tick handler on the game bus. Client setup is attached only when running
 * on the client distribution.
 */
package za.co.weldedor.nerotech.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.command.NeroTechCommands;
import za.co.weldedor.nerotech.command.TickBudget;
import za.co.weldedor.nerotech.compat.neroeconomy.MachineCharges;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.deposit.DepositService;
import za.co.weldedor.nerotech.item.tools.WornTools;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.progression.QuestHooks;
import za.co.weldedor.nerotech.registry.FamilyRegistry;
import za.co.weldedor.nerotech.registry.ModRegistries;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * NeroTech's NeoForge entry point: declares the content, hands it to NeoForge's registries, makes
 * every machine's storages findable on the surfaces its family lists, registers the commands, and
 * hooks the per-tick work into the server tick. On the client it also sets up screens, renderers, particles and fluid models.
 */
@Mod(NeroTechCommon.MOD_ID)
public final class NeroTechNeoForge {

    public NeroTechNeoForge(IEventBus modEventBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, NeroTechConfig.SPEC);
        // Called before any listener is attached, so the content is declared by the time
        // RegisterEvent fires.
        ModRegistries.init();
        // RegisterEvent fires once per registry, and the provider is handed each of those events.
        modEventBus.addListener((RegisterEvent event) -> RegistrationProvider.register(event));
        modEventBus.addListener((RegisterCapabilitiesEvent event) -> {
            // Every surface is visited, and each one gets whatever machine types FamilyRegistry
            // lists for it. A surface that no family lists gets whatever that lookup returns for
            // an unused surface.
            for (MachineTypeRegistry.Surface surface : MachineTypeRegistry.Surface.values()) {
                MachineTypeRegistry.register(surface, FamilyRegistry.machineTypes(surface));
            }
        });
        // NeoForgeClientSetup is referenced only inside this branch, so a dedicated server never
        // reaches it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientSetup.init(modEventBus);
        }
        MachineCharges.init();
        MilestoneGates.init();
        QuestHooks.init();
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> NeroTechCommands.register(event.getDispatcher()));
        // Post fires after each server tick. TickBudget.serverTick runs first, then the tool,
        // deposit and quest ticks, in this fixed order.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> {
            TickBudget.serverTick(event.getServer());
            WornTools.tick(event.getServer());
            DepositService.tick(event.getServer());
            QuestHooks.tick(event.getServer());
        });
        NeroTechCommon.LOGGER.info("[NeroTech] loaded");
    }
}
