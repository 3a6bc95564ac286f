/*
 * Shows a full-screen, title-less list of five reciters in a one-column grid and saves the choice.
 * Names and raw-resource URIs are parallel arrays handed to AzanAdapter; the save button writes
 * AzanAdapter's static MyPos to the default preferences under AthanURI and closes the screen.
 * Because the back key is ignored, the save button is the way out.
 */
package com.welbeno.azangoobadesaba.view.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.adapter.AzanAdapter;

public class MoazenDialog extends Activity {

    private RecyclerView mGridView;
    AzanAdapter mAdapter;
    ImageView saving;
    ImageView appbrain_icon;
    Activity mActivity;
    int azkoja = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_moazen);
        mGridView = findViewById(R.id.grid_view);
        TextView t = findViewById(R.id.t);
        saving = findViewById(R.id.saving);
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        saving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MyPos is read at tap time, so the value AzanAdapter last stored is what gets
                // saved, as an int rather than a URI string.
                editor.putInt("AthanURI", AzanAdapter.MyPos);
                editor.apply();
                finish();
            }
        });
        t.setTypeface(Utils.typi(getApplicationContext()));
        String[] name = new String[]{"عبدالباسط", "محمد آقاتی", "کریم منصوری","موذن زاده اردبیلی","روح الله کاظم زاده"};
        String res = "android.resource://" + getPackageName() + "/";
        String[] nameURL = new String[]{res + R.raw.abdolbaset_abdolsamad, res + R.raw.mohammad_aghati, res + R.raw.karim_mansouri, res + R.raw.moazen_zadeh_ardebili, res + R.raw.kazem_zadeh_byd_zade_ton};
        mAdapter = new AzanAdapter(mActivity, getApplicationContext(), name, nameURL);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        mActivity = this;
        mGridView.setLayoutManager(mLayoutManager);
        mGridView.setAdapter(mAdapter);
    }


    /**
     * Left empty so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
