/*
 * Drives machine screens and block entity renderers headlessly against a test server. Machines are
 * placed and filled directly, then their menus are opened for a server-side player. Screens are
 * drawn into an image-backed extractor, and the tooltip at a hovered point is read back as plain
 * strings. Renderers are run through create, extract and submit to collect quads. That output is
 * flattened into a string of corners and colors, so a test can assert that the drawing changes as
 * a machine works or a tank fills. The hover, submit, assertFacesOut and corners helpers are
 * public static and use no instance state.
 */
package za.co.weldedor.nerotech.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.example.HostExample;
import za.co.weldedor.nerotech.client.render.ComponentForgeRenderer;
import za.co.weldedor.nerotech.client.render.ProcessTankRenderer;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryContent;
import za.co.weldedor.nerotech.machine.chemistry.ChemistryScreen;
import za.co.weldedor.nerotech.machine.components.ComponentForgeBlockEntity;
import za.co.weldedor.nerotech.machine.components.ComponentsContent;
import za.co.weldedor.nerotech.machine.metallurgy.MetallurgyContent;
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;
import za.co.weldedor.nerotech.machine.tank.ProcessTankBlockEntity;
import za.co.weldedor.nerotech.machine.tank.TankMedium;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;

public class MachineClientTest {
    /**
     * A fixed virtual screen, and hover centres the menu layout within it.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;

    private final MinecraftServer server = new MinecraftServer();

    /**
     * Places a plate press and gives it 50,000 raw energy, four cindersteel ingots in slot 0 and a
     * plate die in its catalyst slot.
     */
    private PlatePressBlockEntity workingPress() {
        HostExample.load();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, MetallurgyContent.PLATE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        PlatePressBlockEntity press = (PlatePressBlockEntity) level.getBlockEntity(pos);
        press.energyBuffer().setRaw(50_000);
        press.setItem(0, new ItemStack(ModItems.CINDERSTEEL_INGOT.get(), 4));
        press.setItem(PlatePressBlockEntity.SPEC.catalystSlot(), new ItemStack(MetallurgyContent.PLATE_DIE.get()));
        return press;
    }

    /**
     * Sets up the screen again on every call, then moves the mouse to x and y measured from the
     * layout's top-left. The layout's left and top are found by the same centring used for the
     * screen. The frame is written as a PNG under target only when a file name is given, which is
     * where the IOException comes from.
     */
    public static List<String> hover(ProcessingScreen<ProcessingMenu> screen, int x, int y, String png) throws IOException {
        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor(WIDTH, HEIGHT);
        screen.init(WIDTH, HEIGHT);
        int left = (WIDTH - ProcessingLayout.WIDTH) / 2;
        int top = (HEIGHT - screen.getMenu().layout().height()) / 2;
        screen.extractContents(extractor, left + x, top + y, 0.0F);
        if (png != null) {
            ImageIO.write(extractor.image(), "png", new File("target", png));
        }
        return extractor.tooltip().stream().map(Component::getString).toList();
    }

    @Test
    void screenDrawsTheMachineAndExplainsEachGauge() throws IOException {
        PlatePressBlockEntity press = workingPress();
        // After 20 server ticks, the progress tooltip checked below includes 25%.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        ServerPlayer player = new ServerPlayer(server.overworld());
        player.openMenu(press);
        ProcessingMenu menu = (ProcessingMenu) player.containerMenu;
        ProcessingScreen<ProcessingMenu> screen = ProcessingScreen.create(menu, player.getInventory(), press.getDisplayName());
        ProcessingLayout layout = menu.layout();

        // The +2 offsets put the mouse inside each gauge rather than on its edge.
        List<String> energy = hover(screen, layout.energy().x() + 2, layout.energy().y() + 2, "plate-press-screen.png");
        assertEquals("Energy", energy.get(0));
        assertTrue(energy.get(1).contains("FE"), energy.toString());
        assertEquals("Heat", hover(screen, layout.heat().x() + 2, layout.heat().y() + 2, null).get(0));
        List<String> progress = hover(screen, layout.arrow().x() + 2, layout.arrow().y() + 2, null);
        assertEquals("Progress", progress.get(0));
        assertTrue(progress.contains("25%"), progress.toString());
    }

    @Test
    void theForgeRendererSubmitsOtherGeometryWhileWorkingAndShowsItsResult() {
        HostExample.load();
        ServerLevel level = server.overworld();
        NeroTechMachineBlockEntity forge = machine(level, ComponentsContent.COMPONENT_FORGE.get(), 0,
                new ItemStack(ModItems.SUPERCONDUCTOR_WIRE.get(), 2), new ItemStack(ModItems.CINDERSTEEL_COIL.get()),
                new ItemStack(ModItems.HEAT_SINK.get()));
        // Besides its three input stacks, the forge also gets 1,000 of cryo coolant.
        forge.fluidStorage(null).fill(NeroTechFluids.CRYO_COOLANT.get(), 1_000, false);
        // The forge's quads must differ after 60 ticks of work. A quad textured with the
        // superconductor coil item then marks the shown result.
        assertChangesWhenWorking(new ComponentForgeRenderer(), forge);
        assertTrue(submit(new ComponentForgeRenderer(), (ComponentForgeBlockEntity) forge)
                .stream().anyMatch(q -> q.texture().toString().equals("nerotech:item/superconductor_coil")), "the result hologram");
    }

    @Test
    void tankRendererDrawsTheContentsLevel() {
        HostExample.load();
        ServerLevel level = server.overworld();
        level.setBlock(new BlockPos(0, 64, 12), ModBlocks.PROCESS_TANK.get().defaultBlockState(), Block.UPDATE_ALL);
        ProcessTankBlockEntity tank = (ProcessTankBlockEntity) level.getBlockEntity(new BlockPos(0, 64, 12));
        ProcessTankRenderer renderer = new ProcessTankRenderer();
        // An empty tank submits no quads. The corner strings must differ between 4,000 and 12,000
        // of water, because the drawn level has to move.
        assertEquals(List.of(), submit(renderer, tank));
        tank.fillColumn(TankMedium.fluid("minecraft:water"), 4_000, false);
        String quarter = corners(submit(renderer, tank));
        tank.fillColumn(TankMedium.fluid("minecraft:water"), 12_000, false);
        assertNotEquals(quarter, corners(submit(renderer, tank)));
    }

    @Test
    void condenserScreenSaysThereIsNoAtmosphereInVacuum() throws IOException {
        HostExample.load();
        // Builds a level keyed as the End in the dimension registry and ticks it once before the
        // menu is opened.
        ServerLevel end = new ServerLevel(server, ResourceKey.create(ResourceKey.createRegistryKey(Identifier.parse("dimension")),
                Identifier.parse("the_end")));
        NeroTechMachineBlockEntity condenser = machine(end, ChemistryContent.ATMOSPHERIC_CONDENSER.get(), 0);
        end.tick();
        ServerPlayer player = new ServerPlayer(end);
        player.openMenu(condenser);
        ProcessingMenu menu = (ProcessingMenu) player.containerMenu;
        ChemistryScreen screen = ChemistryScreen.create(menu, player.getInventory(), condenser.getDisplayName());
        // The tooltip at that point gives the stall reason as its second line.
        assertEquals("Stalled: no atmosphere", hover(screen, 10, 17, null).get(1));
    }

    /**
     * Places the block at x, 64, 8 with 50,000 raw energy. The inputs go into slots 0, 1, 2 and so
     * on, in order, and a null entry leaves that slot untouched.
     */
    private static NeroTechMachineBlockEntity machine(ServerLevel level, Block block, int x, ItemStack... inputs) {
        BlockPos pos = new BlockPos(x, 64, 8);
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        NeroTechMachineBlockEntity machine = (NeroTechMachineBlockEntity) level.getBlockEntity(pos);
        machine.energyBuffer().setRaw(50_000);
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] != null) {
                machine.setItem(i, inputs[i]);
            }
        }
        return machine;
    }

    /**
     * The unchecked cast lets this one helper take a renderer of any machine type. The failure
     * message names the renderer's class.
     */
    private <T extends NeroTechMachineBlockEntity, S extends BlockEntityRenderState> void assertChangesWhenWorking(
            BlockEntityRenderer<T, S> renderer, NeroTechMachineBlockEntity machine) {
        @SuppressWarnings("unchecked")
        T typed = (T) machine;
        String idle = corners(submit(renderer, typed));
        for (int i = 0; i < 60; i++) {
            server.tickServer();
        }
        assertNotEquals(idle, corners(submit(renderer, typed)), renderer.getClass().getSimpleName());
    }

    /**
     * Each call uses a new render state and collector, with partial tick 0 and the camera at 0,
     * 64, 4, so repeated calls for the same block entity are comparable.
     */
    public static <T extends BlockEntity, S extends BlockEntityRenderState> List<SubmitNodeCollector.Quad> submit(
            BlockEntityRenderer<T, S> renderer, T machine) {
        S state = renderer.createRenderState();
        renderer.extractRenderState(machine, state, 0.0F, new Vec3(0, 64, 4), null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector.quads();
    }

    /** Fails for a quad culled from behind whose winding turns away from its normal, so it is never seen. */
    public static void assertFacesOut(List<SubmitNodeCollector.Quad> quads) {
        // The winding is the cross product of the first two edges, c1 minus c0 and c2 minus c1. A
        // quad that is not culled always passes.
        for (SubmitNodeCollector.Quad q : quads) {
            List<Vector3f> c = q.corners();
            Vector3f winding = new Vector3f(c.get(1)).sub(c.get(0)).cross(new Vector3f(c.get(2)).sub(c.get(1)));
            assertTrue(!q.culled() || winding.dot(q.normal()) > 0, q.texture() + " " + c + " winds away from " + q.normal());
        }
    }

    public static String corners(List<SubmitNodeCollector.Quad> quads) {
        // Each quad becomes its corner list followed by its colour. Two equal strings mean the
        // same geometry and colours in the same order.
        return quads.stream().map(q -> q.corners().toString() + q.color()).toList().toString();
    }
}
