package my.com.welmelix.FragmentActivity;

/**
 * More menu tab 2: the FragmentMore page with its items as a list (ml_2).
 */
public class FragmentMore2 extends FragmentMore {

    /**
     * Public no-argument constructor: menu 2, list, no slider.
     */
    public FragmentMore2() {
        super(2, false, false);
    }
}
