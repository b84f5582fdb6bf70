// Stand-in for JEI's IDrawable: something JEI draws, here known by what it shows.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    /** What is drawn, e.g. the item an icon shows. */
    Object contents();
}
