/*
 * Maps an order status code, given as a string, to a label, a text colour and a text size on a
 * supplied TextView. The codes "4" to "10" each have their own label, and any other string shows
 * "-" in grey. The Context passed to the constructor is used only to resolve colour resources.
 */
package my.com.welmelix.PublicClassCall;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import my.com.welmelix.R;

public class SetOrderStatusColor {

    Context context;

    //List of type of status
    // 1.) Pending            | Value: 4
    // 2.) Quotation Reject   | Value: 5
    // 3.) Order Cancel       | Value: 6
    // 4.) Order Completed    | Value: 7
    // 5.) Payment Success    | Value: 8
    // 6.) Payment Awaiting   | Value: 9
    // 7.) Payment Failed     | Value: 10

    public SetOrderStatusColor(Context context) {
        this.context = context;
    }

    /**
     * status_value must not be null, because switching on a null String throws a
     * NullPointerException. Matching is exact, so " 4" or "04" fall through to the default case.
     */
    public void onSetStatusText(
            String status_value,
            TextView text_view_status_details){

        switch (status_value) {
            case "4":
                text_view_status_details.setText("Pending");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.orange_FF8307));
                // With a single argument, setTextSize takes scaled pixels (sp).
                text_view_status_details.setTextSize(16);
                break;
            case "5":
                text_view_status_details.setText("Reject");
                // This label and "Payment Error" use the same colour resource.
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.orange_E74C3C));
                text_view_status_details.setTextSize(16);
                break;
            case "6":
                text_view_status_details.setText("Cancel");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.grey_A8AC96));
                text_view_status_details.setTextSize(16);
                break;
            case "7":
                text_view_status_details.setText("Completed");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.green_12A82B));
                text_view_status_details.setTextSize(16);
                break;
            case "8":
                text_view_status_details.setText("Payment Done");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.green_16A085));
                text_view_status_details.setTextSize(16);
                break;
            case "9":
                text_view_status_details.setText("Payment Awaiting Processing");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.yellow_CEB73D));
                // This is the only status drawn at size 14; every other case, including the
                // default, uses 16.
                text_view_status_details.setTextSize(14);
                break;
            case "10":
                text_view_status_details.setText("Payment Error");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.orange_E74C3C));
                text_view_status_details.setTextSize(16);
                break;
            // Any unlisted or empty code lands here, so the view is always reset and never keeps
            // an earlier status's label or colour.
            default:
                text_view_status_details.setText("-");
                text_view_status_details.setTextColor(ContextCompat.getColor(context, R.color.grey_707F8B));
                text_view_status_details.setTextSize(16);
                break;
        }
    }
}
