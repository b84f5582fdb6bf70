// Stand-in for the NeroLand core library's SlotGroup: named item slots of a channel.
package za.co.weldedor.nerolandcore.sideconfig;

public record SlotGroup(String name, int[] slots) {
    public static SlotGroup of(String name, int... slots) {
        return new SlotGroup(name, slots.clone());
    }
}
