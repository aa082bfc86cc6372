package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LuckyMomentList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
