// Stand-in for the NeroLand core library's SideConfig: per channel, one mode for each face relative to the front.
package za.co.weldedor.nerolandcore.sideconfig;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;

public final class SideConfig {
    private final Map<Channel, SideMode[]> modes;

    private SideConfig(Map<Channel, SideMode[]> modes) {
        this.modes = modes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean has(Channel channel) {
        return modes.containsKey(channel);
    }

    /** The mode on the world face {@code side} of a machine whose front is {@code facing}. */
    public SideMode modeAbsolute(Channel channel, Direction facing, Direction side) {
        SideMode[] faces = modes.get(channel);
        return faces == null ? SideMode.DISABLED : faces[relative(facing, side)];
    }

    public void setModeAbsolute(Channel channel, Direction facing, Direction side, SideMode mode) {
        SideMode[] faces = modes.get(channel);
        if (faces != null) {
            faces[relative(facing, side)] = mode;
        }
    }

    /** 0 front, 1 back, 2 left, 3 right, 4 top, 5 bottom. */
    private static int relative(Direction facing, Direction side) {
        if (side == Direction.UP) {
            return 4;
        }
        if (side == Direction.DOWN) {
            return 5;
        }
        if (side == facing) {
            return 0;
        }
        if (side == facing.getOpposite()) {
            return 1;
        }
        // Turning clockwise from the front (seen from above) gives the left face.
        boolean clockwise = facing.getStepX() == -side.getStepZ() && facing.getStepZ() == side.getStepX();
        return clockwise ? 2 : 3;
    }

    public static final class Builder {
        private final Map<Channel, SidePreset> presets = new EnumMap<>(Channel.class);
        private final Map<Channel, Boolean> autoInput = new EnumMap<>(Channel.class);
        private SidePreset defaultPreset = SidePreset.PROCESSOR;

        public Builder channel(Channel channel, SlotGroup... slotGroups) {
            presets.putIfAbsent(channel, null);
            return this;
        }

        public Builder preset(Channel channel, SidePreset preset) {
            presets.put(channel, preset);
            return this;
        }

        public Builder defaultPreset(SidePreset preset) {
            this.defaultPreset = preset;
            return this;
        }

        public Builder autoInput(Channel channel, boolean enabled) {
            autoInput.put(channel, enabled);
            return this;
        }

        public SideConfig build() {
            Map<Channel, SideMode[]> modes = new EnumMap<>(Channel.class);
            for (Map.Entry<Channel, SidePreset> entry : presets.entrySet()) {
                SidePreset preset = entry.getValue() != null ? entry.getValue() : defaultPreset;
                SideMode mode = autoInput.getOrDefault(entry.getKey(), false) ? SideMode.PULL : preset.mode();
                SideMode[] faces = new SideMode[6];
                Arrays.fill(faces, mode);
                modes.put(entry.getKey(), faces);
            }
            return new SideConfig(modes);
        }
    }
}
