// Stand-in for JEI's IRecipeCategoryRegistration: keeps the categories a plugin adds.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.category.IRecipeCategory;

public class IRecipeCategoryRegistration {
    /**
     * Icons here only report their item; JEI's icons draw it.
     */
    private final IGuiHelper guiHelper = IGuiHelper.create();
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();

    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    public void addRecipeCategories(IRecipeCategory<?>... added) {
        categories.addAll(List.of(added));
    }

    public List<IRecipeCategory<?>> categories() {
        return categories;
    }
}
