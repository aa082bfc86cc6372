package my.com.welmelix.FragmentActivity;

/**
 * More menu tab 4: the FragmentMore page with its items as a list under the banner slider (ml_4).
 */
public class FragmentMore4 extends FragmentMore {

    /**
     * Public no-argument constructor: menu 4, list, with slider.
     */
    public FragmentMore4() {
        super(4, false, true);
    }
}
