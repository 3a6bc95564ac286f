/*
 * Counts recitations of a zekr text. The caller passes the text and an id in the intent, and the
 * count is loaded from the default shared preferences under the key "Shomar" plus that id. The
 * count is held in the field increase, which buttons raise, lower or reset. The count and text are
 * written back under the current id in onStop and onBackPressed. Editing the text moves the count
 * to the shared id 100. A tap counter kept across launches under "sss" decides when an
 * interstitial ad is shown.
 */
package com.welbeno.azangoobadesaba.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.PTAManager;
import com.welbeno.azangoobadesaba.view.fragment.ZekrDialog;
import com.google.android.material.snackbar.Snackbar;

public class ZekrShomarActivity extends AppCompatActivity {

    EditText zekr;
    String saveZekr;
    TextView counter;
    Button counterIcon;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    ImageView backPressed,decrease,saving, zekrha, againStart;
    /**
     * Key suffix for the saved count and text. It is 100 when the intent carries no id, and the
     * text watcher switches it to 100 whenever the text is edited.
     */
    int id;
    View parentLayout;
    /**
     * Current count; taps change only this field, and it reaches preferences only when onStop or
     * onBackPressed writes it.
     */
    int increase;
    @Override
    protected void onStop() {
        // Saving here means a later launch with the same id reads the count back in onCreate; both
        // apply calls write asynchronously.
        super.onStop();
        editor.putInt("Shomar" + id, increase).apply();
        editor.putString("Zekrr" + id, saveZekr).apply();
        Snackbar snackbar = Snackbar.make(parentLayout, (getText(R.string.msg_saving)), Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the save and the snackbar happen while the activity
        // is already finishing, and MenuActivity is then started explicitly.
        super.onBackPressed();
        editor.putInt("Shomar" + id, increase).apply();
        editor.putString("Zekrr" + id, saveZekr).apply();
        Snackbar snackbar = Snackbar.make(parentLayout, (getText(R.string.msg_saving)), Snackbar.LENGTH_LONG);
        snackbar.show();
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        startActivity(intent);
    }



    /**
     * Adds or clears the translucent status bar window flag; onCreate passes true.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zekr_shomar);
        parentLayout = findViewById(android.R.id.content);

        setStatusBarTranslucent(true);

        PTAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));


        Intent intent = getIntent();
        saveZekr = intent.getStringExtra("zekr");
        // The default of 100 matches the id the text watcher assigns to custom text.
        id = intent.getIntExtra("id", 100);

        zekr = findViewById(R.id.zekr);
        counter = findViewById(R.id.counter);
        againStart = findViewById(R.id.againStart);

        zekrha = findViewById(R.id.zekrha);
        decrease = findViewById(R.id.decrease);
        TextView text = findViewById(R.id.text);

        saving = findViewById(R.id.saving);

        counterIcon = findViewById(R.id.counter_icon);
        backPressed = findViewById(R.id.backpressed);


        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept for the activity and reused by both save paths.
        editor = prefs.edit();



        // The watcher is registered before setText below, so loading the passed text also fires
        // it; that text equals saveZekr, so the id is left unchanged.
        zekr.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A changed text is a custom zekr, counted under the shared id 100
                if(!saveZekr.equals(String.valueOf(s))) {
                    id = 100;
                    saveZekr = String.valueOf(s);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        zekr.setTypeface(Utils.typi(getApplicationContext()));
        counter.setTypeface(Utils.typi(getApplicationContext()));
        zekrha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ZekrDialog.class);
                startActivity(intent);
            }
        });
        text.setTypeface(Utils.typi(getApplicationContext()));
        // Read after the id is fixed for this launch; for example, id 4 reads key Shomar4, and a
        // missing key gives 0.
        increase = prefs.getInt("Shomar" + id, 0);

        // The placeholder string is shown as a hint instead of text, so the field stays empty and
        // no watcher event changes the id.
        if (saveZekr.equals("ذکر را وارد کنید")){
            zekr.setHint(saveZekr);
        } else {
            zekr.setText(saveZekr);
        }

        // Reads the same key again instead of using increase; at this point both hold the same
        // value.
        counter.setText("" + prefs.getInt("Shomar" + id, 0));

        counterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap total is stored apart from every zekr count, so it keeps growing across
                // zekrs and launches.
                prefs.edit().putInt("sss", prefs.getInt("sss", 0) + 1).apply();
                // Show an interstitial ad every 15 taps
                if (prefs.getInt("sss", 0) % 15 == 0) {
                    PTAManager.getInstance(ZekrShomarActivity.this).showPTAManagerInterstitialAd();
                }
                increase++;
                counter.setText("" + increase);
            }
        });
        backPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increase--;
                // Clamped at zero, so a decrease at 0 leaves the count at 0.
                if (increase < 0) {
                    increase = 0;
                }
                counter.setText("" + increase);
            }
        });
        againStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button resets the count. No negative button is set, so
                // dismissing the dialog keeps the count, and a reset is saved only by the next
                // onStop or back press.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZekrShomarActivity.this);
                alertDialog.setTitle("توجه");

                alertDialog.setMessage("از اول شروع میکنید؟ ");
                alertDialog.setPositiveButton("بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                increase = 0;
                                counter.setText("" + increase);
                            }
                        });
                alertDialog.show();

            }
        });
    }
}
