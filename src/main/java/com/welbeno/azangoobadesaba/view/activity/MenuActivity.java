/*
 * Acts as the app's home menu. onCreate sets up helpers, ads and the first-run dialog, then
 * attaches click handlers that open FragmentsActivity screens 2, 3 and 5, ZekrShomarActivity, a
 * popup menu and interstitial ads. initView must run before those handlers are attached, because
 * they are set on the views it looks up. Two preference stores are used: the private "setting"
 * file holds the first-run flag and the back-press counter, while the default preferences are
 * watched by onSharedPreferenceChanged, which derives PersianDigits from AppLanguage and reruns
 * UpdateUtils. onBackPressed uses the counter to show a rating dialog on some presses and
 * otherwise runs a two-press exit that must finish within three seconds.
 */
package com.welbeno.azangoobadesaba.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welbeno.azangoobadesaba.MainApplication;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.UpdateUtils;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.PTAManager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

public class MenuActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static Activity currentActivity;
    int mDoubleBackToExitPressed = 1;
    ImageView qibla;
    ImageView owghat;
    ImageView zekr;
    private SensorManager sensorManager;

    private Sensor sensor;
    /**
     * Default shared preferences; this activity registers itself as their change listener in
     * onCreate and writes the fallback location through editor.
     */
    SharedPreferences prefs;
    ImageView adsBtn;
    ImageView setting;
    ImageView menu;
    ImageView tabdilTarikh;
    SharedPreferences.Editor editor;
    ImageView calendar;
    Activity mActivity;
    View parentLayout;
    /**
     * True for three seconds after the exit hint is shown; while it is set, the next back press
     * exits and the rating check is skipped even if the counter lands on a multiple of three.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private AdView rateBanner;
    boolean settingHasChanged = false;
    TextView t1, t2, t3, t4;
    SharedPreferences sp;

    /**
     * Builds, but does not show, a cancelable dialog with a transparent background from
     * dialog_final; onBackPressed fills in its rating bar and fonts before showing it.
     */
    private Dialog showSingleOptionTextDialogOption(final MenuActivity context) {
        final Dialog textDialog = new Dialog(context, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_final);
        textDialog.setCancelable(true);

        return textDialog;
    }

    @Override
    public void onBackPressed() {
        // Increments the back-press counter; with no stored value the default 1 makes the first
        // press store 2. apply updates the in-memory value at once, so the reads below already see
        // the new count. Trace: presses store 2, 3, 4, 5, 6, so the rating dialog can appear on
        // the second and fifth presses.
        sp.edit().putInt("show", sp.getInt("show", 1) + 1).apply();

        // Every third back press asks for a rating instead of starting the exit sequence
        if (sp.getInt("show", 0) % 3 == 0 && sp.getInt("show", 0) > 0 && !doubleBackToExitPressedOnce) {
        final Dialog dialog = showSingleOptionTextDialogOption(this);
        RatingBar rate = dialog.findViewById(R.id.ratee);
        TextView desc = dialog.findViewById(R.id.desc);
        TextView t = dialog.findViewById(R.id.titr);
        t.setTypeface(MainApplication.font);
        desc.setTypeface(MainApplication.font);
        rate.setNumStars(5);
        rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only a five-star rating opens the store page; any other value shows a thank-you
                // toast instead. Both paths set the counter to -10000, so the rating check, which
                // needs a positive multiple of three, stays off until about ten thousand later
                // presses bring the count back above zero.
                if (rating == 5) {
                    dialog.dismiss();
                    sp.edit().putInt("show", -10000).apply();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName());
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goMarket);

                } else {
                    sp.edit().putInt("show", -10000).apply();
                    Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        }

        else {
            // Second press inside the three-second window: show the closing splash, then finish
            // this activity and the activities below it in the task that share its affinity.
            if (doubleBackToExitPressedOnce) {
                PTAManager.getInstance(MenuActivity.this).showPandoraEndSplash();
                super.onBackPressed();
                finishAffinity();
                return;
            }

            // First press: arm the flag and show a snackbar whose built-in text is hidden and
            // replaced by the custom_toast view carrying the exit hint.
            this.doubleBackToExitPressedOnce = true;
            Snackbar snackbar = Snackbar.make(findViewById(R.id.mainLayout), "", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView mainTextView = layout.findViewById(R.id.snackbar_text);
            mainTextView.setVisibility(View.INVISIBLE);
            View snackView = LayoutInflater.from(this).inflate(R.layout.custom_toast, null, false);
            TextView txtNoticToExit = snackView.findViewById(R.id.txtCustomToast);
            txtNoticToExit.setText(getResources().getString(R.string.txtTwoStepForExitApp));
            txtNoticToExit.setTypeface(MainApplication.font);
            // Padding is cleared so the inserted view fills the snackbar, and index 0 places it
            // before the hidden default text view.
            layout.setPadding(0, 0, 0, 0);
            layout.addView(snackView, 0);
            snackbar.show();

            // Disarms the exit after 3000 ms, so a later back press starts over and may land on
            // the rating dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    /**
     * Creates a new popup each time with entries for settings (FragmentsActivity screen 3),
     * sharing the store link, the privacy page, the store page and an interstitial ad. The privacy
     * and rate entries dismiss the popup after starting their intent; the settings, share and apps
     * entries leave it open.
     */
    private PopupWindow popupDisplay() {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_layout_menu, null);
        final RelativeLayout pri = view.findViewById(R.id.privacy);
        final RelativeLayout apps = view.findViewById(R.id.apps);
        final ImageView rate = view.findViewById(R.id.rate);
        final ImageView sett = view.findViewById(R.id.sett);
        final ImageView share = view.findViewById(R.id.share);
        sett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                intent.putExtra("Fragment", 3);
                startActivity(intent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is a short prompt followed by the store link, built from this
                // app's package name.
                String shareBody = "دریافت اپلیکیشن از لینک\n" + "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                String shareSub = "The title";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری متن با..."));

            }
        });

                    // The apps entry is made visible here regardless of its visibility in the
                    // layout.
                    apps.setVisibility(View.VISIBLE);
            pri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getString(R.string.privacy_link);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    popupWindow.dismiss();

                }
            });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goMarket);
                popupWindow.dismiss();
            }
        });
        apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            PTAManager.getInstance(MenuActivity.this).showPTAManagerInterstitialAd();

            }
        });
        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // the popup, or the back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on this window; onCreate calls it with true after the
     * layout is set.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * Same construction as showSingleOptionTextDialogOption but with the dial layout; it is used
     * only for the first-run dialog.
     */
    private Dialog showSingleOptionTextDialogFir(Context mContext) {
        final Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dial);
        textDialog.setCancelable(true);

        return textDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils is initialised before any view is built, and onConfigurationChanged initialises it
        // again.
        Utils.initUtils(this);
        Utils.startEitherServiceOrWorker(this);
        UpdateUtils.update(getApplicationContext(), false);
        setContentView(R.layout.activity_menu);
        // Ads are initialised before the banner is requested into the Banner view.
        PTAManager.getInstance(this).initializePTAAds();
        PTAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        setStatusBarTranslucent(true);

        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        t1.setTypeface(MainApplication.font);
        t2.setTypeface(MainApplication.font);
        t3.setTypeface(MainApplication.font);
        t4.setTypeface(MainApplication.font);
        mActivity = this;
        initView();

        // Settings file "setting", private to the app. It holds the "fir" first-run flag and the
        // "show" rating counter.
        sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
        // First run only: the flag is stored at once, then the dial dialog is shown, and its
        // button opens settings (screen 3) without dismissing the dialog. The local t2 and t3
        // shadow the fields of the same name and leave those fields untouched.
        if (sp.getInt("fir", 0) == 0) {
            sp.edit().putInt("fir", 1).apply();
            final Dialog dialogs = showSingleOptionTextDialogFir(MenuActivity.this);
            TextView t = dialogs.findViewById(R.id.titr);
            TextView t2 = dialogs.findViewById(R.id.desc);
            Button t3 = dialogs.findViewById(R.id.s);
            t.setTypeface(MainApplication.font);
            t2.setTypeface(MainApplication.font);
            t3.setTypeface(MainApplication.font);
            t3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                    intent.putExtra("Fragment", 3);
                    startActivity(intent);
                }
            });
            dialogs.show();

        }

        parentLayout = findViewById(android.R.id.content);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);

        adsBtn = findViewById(R.id.ads);

        RelativeLayout ghotb = findViewById(R.id.ghotb);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The ghotb container is hidden only when a SensorManager exists but reports no
        // orientation sensor; a sensor that is found is kept in sensor. With no SensorManager the
        // container stays visible.
        if (sensorManager != null)
            if ((sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)) == null)
                ghotb.setVisibility(View.GONE);

        adsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PTAManager.getInstance(MenuActivity.this).showPTAManagerInterstitialAd();
            }
        });
        // This editor is kept for the owghat handler, which writes the fallback Location through
        // it.
        editor = prefs.edit();
        Log.e("menuDebug", "" + prefs.getBoolean("NotificationAthan", true));


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each tap and dropped below the menu button with no
                // offset.
                PopupWindow popupWindow = popupDisplay();
                popupWindow.showAsDropDown(v, 0, 0);
            }
        });

        zekr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ZekrShomarActivity.class);
                // The preference key is "Zekrr" + 100, that is "Zekrr100", which matches the id
                // extra 100; the default prompt text is used when nothing is stored.
                intent.putExtra("zekr", prefs.getString("Zekrr" + 100, "ذکر را وارد کنید"));
                intent.putExtra("id", 100);
                startActivity(intent);
                // The interstitial is requested right after the target activity is started; the
                // owghat and qibla handlers follow the same order.
                PTAManager.getInstance(MenuActivity.this).showPTAManagerInterstitialAd();


            }
        });
        owghat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a city name is known, prayer times open directly. If neither latitude nor
                // longitude has been stored, Tehran becomes the default location and a broadcast
                // tells listeners the preferences changed. Either way, screen 5 opens.
                if (!TextUtils.isEmpty(Utils.getCityName(getApplicationContext(), false)) ) {
                    Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                    intent.putExtra("Fragment", 5);
                    startActivity(intent);
                } else if (prefs.getString("Latitude", "0").equals("0") && prefs.getString("Longitude", "0").equals("0")) {
                        editor.putString("Location", "تهران");
                        editor.apply();
                        LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(new Intent("update-preference"));
                        Toast.makeText(getApplicationContext(), "لطفا ابتدا موقعیت جغرافیایی خود را مشخص کنید، به طور پیش فرض اوقات شرعی تهران نمایش داده می شود", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                        intent.putExtra("Fragment", 5);
                        startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                    intent.putExtra("Fragment", 5);
                    startActivity(intent);
                    }
                PTAManager.getInstance(MenuActivity.this).showPTAManagerInterstitialAd();


            }
        });

        qibla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                intent.putExtra("Fragment", 2);
                startActivity(intent);
                PTAManager.getInstance(MenuActivity.this).showPTAManagerInterstitialAd();


            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FragmentsActivity.class);
                intent.putExtra("Fragment", 3);
                startActivity(intent);
            }
        });


    }

    /**
     * Looks up the five views that onCreate attaches listeners to; it must run before those
     * setOnClickListener calls, or they would be made on null references.
     */
    public void initView() {

        qibla = findViewById(R.id.qibla);
        owghat = findViewById(R.id.owghat);
        setting = findViewById(R.id.setting);
        zekr = findViewById(R.id.zekr);
        menu = findViewById(R.id.menu);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        settingHasChanged = true;
        // Only AppLanguage changes touch PersianDigits: en-US and ur turn it off, and any other
        // value, including the fa default, turns it on.
        if (key.equals("AppLanguage")) {
            boolean persianDigits;
            switch (sharedPreferences.getString("AppLanguage", "fa")) {
                case "en-US":
                    persianDigits = false;
                    break;
                case "ur":
                    persianDigits = false;
                    break;
                default:
                    persianDigits = true;
                    break;
            }

            // Writing PersianDigits fires this listener again with that key; the AppLanguage
            // branch is skipped on that call, so the chain ends after one more UpdateUtils call.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("PersianDigits", persianDigits);
            editor.apply();
        }
        // Every change to the default preferences, whatever its key, reruns UpdateUtils with true,
        // whereas onCreate calls it with false.
        UpdateUtils.update(getApplicationContext(), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reinitialises Utils with this activity once the new configuration has been applied.
        Utils.initUtils(this);
    }

}
