/*
 * Full-screen activity with no title bar that lists a fixed set of fourteen strings in one column
 * through ZekrAdapter. The strings alternate a weekday heading and that day's phrase.
 */
package com.welbeno.azangoobadesaba.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.adapter.ZekrAdapter;

public class ZekrDialog extends Activity {

    ZekrAdapter mAdapter;

    private RecyclerView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be called before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_zekr);

        TextView z = findViewById(R.id.z);
        z.setTypeface(Utils.typi(getApplicationContext()));
        mGridView = findViewById(R.id.grid_view);
        // Kept in heading, text pairs, seven days in turn, so each text follows its heading.
        String[] name = {"ذکر روز شنبه:", "یا رب العالمین", "ذکر روز یکشنبه:", "یا ذی الجلال والاکرام", "ذکر روز دو شنبه:", "یا قاضی الحاجات",
                "ذکر روز سه شنبه:", "یا ارحم الراحمین", "ذکر روز چهارشنبه:", "یا حی یا قیوم", "ذکر روز پنج شنبه:", "لا اله الا الله الملک الحق المبین", "ذکر روز جمعه:", "اللهم صل علی محمد و آل محمد"};
        // The adapter gets both this activity and the application context.
        mAdapter = new ZekrAdapter(this, getApplicationContext(), name);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        mGridView.setLayoutManager(mLayoutManager);
        mGridView.setAdapter(mAdapter);

    }
}
