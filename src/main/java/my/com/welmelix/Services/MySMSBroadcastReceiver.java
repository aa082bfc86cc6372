/*
 * Pulls a six-digit code out of an SMS delivered by the SMS Retriever API and sends it on. A
 * successful broadcast passes the code to the callback registered through onSetSMSRetrieval, if
 * any, and also opens the verification screen with the code as an extra. Timeouts are only logged,
 * and other status codes are ignored.
 */
package my.com.welmelix.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.com.welmelix.RedirectActivities.ShakeAccVerifyPage;

public class MySMSBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Optional callback; when it is unset, the code still reaches the verification screen through
     * the intent.
     */
    onReceivingSMSInterface orSMSInterface;

    public void onSetSMSRetrieval(onReceivingSMSInterface orSMSInterface)
    {
        this.orSMSInterface = orSMSInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
        {
            Bundle extras = intent.getExtras();
            Status status = null;
            if (extras != null)
            {
                status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            }

            if (status != null)
            {
                switch (status.getStatusCode())
                {
                    // The pattern takes the first run of six consecutive digits. In "Code 123456
                    // expires" the match is "123456". The whole pattern is one group, so group(0)
                    // and group(1) hold the same text. A longer run such as "12345678" yields
                    // "123456".
                    case CommonStatusCodes.SUCCESS:
                        //Get SMS message contents
                        String msg = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        //Extract the validation code
                        Pattern pattern = Pattern.compile("(\\d{6})");

                        if (msg != null)
                        {
                            try
                            {
                                Matcher matcher = pattern.matcher(msg);

                                if (matcher.find())
                                {
                                    if (orSMSInterface != null)
                                    {
                                        orSMSInterface.onOTPReceive(matcher.group(0));
                                    }

                                    Intent verification_Intent = new Intent(context, ShakeAccVerifyPage.class);

                                    // The receiver's context is not an activity, so starting one
                                    // needs NEW_TASK. SINGLE_TOP reuses the verification screen if
                                    // it is already on top.
                                    verification_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    verification_Intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    verification_Intent.putExtra("verification_code", matcher.group(1));

                                    context.startActivity(verification_Intent);

                                    Log.i("msg_status",matcher.group(0)+"");
                                }
                                else
                                {
                                    Log.i("msg_status","no_msg");
                                }


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        break;
                    // The timeout ends the wait with no message, so no code is delivered.
                    case CommonStatusCodes.TIMEOUT:
                        // Waiting for SMS timed out
                        Log.i("msg_status","timeout");
                        break;
                }
            }
        }
    }

    public interface onReceivingSMSInterface
    {
        void onOTPReceive(String otp);
    }
}
