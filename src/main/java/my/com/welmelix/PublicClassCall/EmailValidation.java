package my.com.welmelix.PublicClassCall;

import android.util.Patterns;

/**
 * Checks the form of an email address; a null text is not valid.
 */
public class EmailValidation {

    public boolean onCheckEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
