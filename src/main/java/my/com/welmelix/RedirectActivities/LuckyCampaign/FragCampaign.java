package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FragCampaign extends Fragment {

    public static boolean isFirstSeen = true;

    public TextView button_play_lucky_draw;
    public boolean isShaking = false;
    public Dialog dialog;
    public View layout_shake_phone, layout_shake_result;
    public String remained_chances = "-";
    public int prac_chances = 0;

    private onSwitchTab onSwitchTab;

    public FragCampaign() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void onSetSwitchAction(onSwitchTab onSwitchTab) {
        this.onSwitchTab = onSwitchTab;
    }

    public void onLoadChancesInfo() {
    }

    public interface onSwitchTab {
        void onSwitchToGameSession();
    }
}
