package brireNor.cda;

/**
 * Implemented by the activity hosting the add-device pages; the pages hand it the router settings
 * and drive its action button.
 */
public interface FragmentCallback {

    /**
     * @param textResId  button text, e.g. R.string.next or R.string.join
     * @param visibility View.VISIBLE or View.INVISIBLE
     */
    void setActionButton(int textResId, int visibility);

    /**
     * Pages call this once their step is done; the hosting activity decides which page follows.
     */
    void goNextPage();

    String getRouterSsid();

    void setRouterSsid(String ssid);

    void setRouterKey(String key);

    void setRouterSecurity(boolean isSecurity);

    /**
     * Starts activating the device with the router settings collected so far.
     */
    void onActivate();
}
