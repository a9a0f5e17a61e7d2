/*
 * Holds a single public title string, set once by the constructor.
 */
package brireNor.subView;

public class MenuDrawerCategory {
    public String mTitle;
    public MenuDrawerCategory(String title) {
        mTitle = title;
    }
}
