/*
 * Plain data holder with public fields for a title, an icon id, a numeric id and a separator flag,
 * all set by the constructor.
 */
package brireNor.subView;

public class MenuDrawerItem {
    /** For separator */
    public boolean isSeparator;
    public String mTitle;
    public int mIconRes;
    public int mId;
    
    public MenuDrawerItem(String title, int iconId, int id, boolean isSeparator) {
        mTitle = title;
        mIconRes = iconId;
        mId = id;
        this.isSeparator = isSeparator;
    }
    
    
    /**
     * Returns the same value as the public isSeparator field.
     */
    public boolean isSeparator() {
        return isSeparator;
    }
    
    
    
}
