// Stand-in for JEI's IFocusGroup: what the player is looking up; none here.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {
    };
}
