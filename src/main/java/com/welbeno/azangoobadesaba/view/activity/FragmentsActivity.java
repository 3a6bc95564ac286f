/*
 * Puts one screen, chosen by the intent's int extra "Fragment", in place as the whole content
 * view. On recreation the fragment manager restores the earlier fragment instead.
 */
package com.welbeno.azangoobadesaba.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welbeno.azangoobadesaba.view.fragment.ApplicationPreferenceFragmentMe;
import com.welbeno.azangoobadesaba.view.fragment.OwghatFragment;
import com.welbeno.azangoobadesaba.view.fragment.QiblaFragment;

/**
 * Shows the screen named by the int extra "Fragment": 2 the qibla compass, 3 the settings,
 * 5 the prayer times.
 */
public class FragmentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here stops a restored activity from stacking a second fragment over the
        // restored one.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        switch (getIntent().getIntExtra("Fragment", 5)) {
            case 2:
                fragment = new QiblaFragment();
                break;
            case 3:
                fragment = new ApplicationPreferenceFragmentMe();
                break;
            // 5, a missing extra and any other number all show the prayer times.
            default:
                fragment = new OwghatFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
