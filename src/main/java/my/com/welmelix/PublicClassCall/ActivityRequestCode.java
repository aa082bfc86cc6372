package my.com.welmelix.PublicClassCall;

/**
 * Result codes shared between activities.
 */
public class ActivityRequestCode {

    public static final int CRM_RETURN_TOKEN_FAILED = 3999;
}
