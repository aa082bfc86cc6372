package my.com.welmelix.RedirectActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ContentLoadWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
