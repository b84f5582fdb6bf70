// Stand-in for the NeroLand core library's NeroGases: the empty gas id.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class NeroGases {
    public static final Identifier EMPTY = Identifier.fromNamespaceAndPath("nerolandcore", "empty");

    private NeroGases() {
    }

    public static boolean isEmpty(@Nullable Identifier gas) {
        return gas == null || EMPTY.equals(gas);
    }
}
