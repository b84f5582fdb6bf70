/*
 * Injects at the start of ItemStack.isCorrectToolForDrops: when the stack's m_41720_ is a
 * PowerDrillItem or CuttingLanceItem, that tool's own isCorrectToolForDrops(stack, state) supplies
 * the answer, and otherwise nothing is set, so the stock method body runs.
 */
package za.co.weldedor.nerotech.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerotech.item.tools.CuttingLanceItem;
import za.co.weldedor.nerotech.item.tools.PowerDrillItem;

@Mixin(ItemStack.class)
abstract class LegacyMiningToolMixin {
    // Lets powered tools decide their own harvest rules instead of the vanilla tool check.
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void nerotech$checkPoweredTool(BlockState state, CallbackInfoReturnable<Boolean> result) {
        // Casting through Object lets this class, which is not an ItemStack at compile time, refer
        // to the stack it is applied to.
        ItemStack stack = (ItemStack) (Object) this;

        if (stack.m_41720_() instanceof PowerDrillItem drill) {
            result.setReturnValue(drill.isCorrectToolForDrops(stack, state));
        } else if (stack.m_41720_() instanceof CuttingLanceItem lance) {
            result.setReturnValue(lance.isCorrectToolForDrops(stack, state));
        }
    }
}
