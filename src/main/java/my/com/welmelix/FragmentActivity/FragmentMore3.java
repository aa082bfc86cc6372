package my.com.welmelix.FragmentActivity;

/**
 * More menu tab 3: the FragmentMore page with its items as a grid under the banner slider (ml_3).
 */
public class FragmentMore3 extends FragmentMore {

    /**
     * Public no-argument constructor: menu 3, grid, with slider.
     */
    public FragmentMore3() {
        super(3, true, true);
    }
}
