// Stand-in for JEI's IPlaceable: an element placed at a position in a recipe panel.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
