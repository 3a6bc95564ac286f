/*
 * Builds the settings screen for prayer-time alerts. It inflates the settings layout, fills each
 * row from the default SharedPreferences, and writes changes back through one shared editor. Each
 * row opens a small dialog, popup or activity, and saving writes keys such as Location, Latitude,
 * Longitude, AthanGap, AthanAlarm0 to AthanAlarm4, AthanVolume and mainCalendarType. Most writes
 * are followed by a local "update-preference" broadcast so listeners in the app can pick up the
 * new values. The GPS toggle stores its state in "aval". When turned on, it registers a location
 * listener; the listener's first fix writes the coordinates and then unregisters it, and
 * onRequestPermissionsResult and onDestroy close that cycle.
 */
package com.welbeno.azangoobadesaba.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welbeno.azangoobadesaba.MainApplication;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.activity.MoazenDialog;
import com.github.praytimes.Coordinate;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Also serves as an item-selected listener, so a city list can store its chosen entry by position.
 * The view fields are assigned in onCreateView and then read by the click handlers created there.
 */
public class ApplicationPreferenceFragmentMe extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Clickable rows of the settings layout; each opens its own dialog, popup or activity in
     * onCreateView.
     */
    LinearLayout locationCity, athan_gap, athan_alarm, custom_athan, volumAthan, defaultAzan;
    RelativeLayout mainLayout;
    Switch mySwitch;
    private LocationManager locationManager;
    ImageView gpss;
    private String cityName;
    ApplicationPreferenceFragmentMe myFragment;
    /**
     * Text of the latest location fix, with six decimals, set in showLocation just before being
     * written to preferences.
     */
    private String latitude , longitude;

    Activity mActivity;
    /**
     * One editor is created once in onCreateView and shared by every handler below; each handler
     * calls apply or commit after its puts, so its edit is persisted right away.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView language,noti,gps,longitudeView,latitudeView,mainCalendar,moazen,pakhsh, subCity;
    CheckBox pakhshcheck,noticheck;
    ImageView back;
    static Dialog dialog;

    /**
     * Returns true only when both the GPS and the network provider are enabled. An exception from
     * either check counts as disabled, so with GPS on and network off the result is false and the
     * toggle shows the settings alert instead.
     */
    public boolean canGetLocation() {

        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;

        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled && network_enabled ? true : false;
    }

    /**
     * Shows a Persian alert whose single positive button opens the system location settings. There
     * is no negative button, so the user leaves with back or an outside tap.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle("توجه!");

        alertDialog.setMessage("برای تنظیم موقعیت خودکار، GPS خود را روشن کنید.(اتصال به اینترنت را بررسی کنید)  ");

        alertDialog.setPositiveButton("قبول",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
        alertDialog.show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.fragment_setting, container, false);


        mActivity = getActivity();
        myFragment = this;
        MainApplication.sett = true;
        language = view.findViewById(R.id.language);
        TextView t=view.findViewById(R.id.h);
        t.setTypeface(MainApplication.font);
        mainCalendar = view.findViewById(R.id.main_calendar);
        back = view.findViewById(R.id.back);
        moazen = view.findViewById(R.id.moazen);

        locationCity =  view.findViewById(R.id.locationCity);

        athan_gap =  view.findViewById(R.id.athan_gap);
        athan_alarm =  view.findViewById(R.id.athan_alarm);
        custom_athan =  view.findViewById(R.id.custom_athan);
        volumAthan =  view.findViewById(R.id.volumAthan);
        defaultAzan =  view.findViewById(R.id.defaultAthan);


        gps = view.findViewById(R.id.gps);
        noti = view.findViewById(R.id.noti);
        longitudeView = view.findViewById(R.id.length);
        pakhsh = view.findViewById(R.id.pakhsh);
        latitudeView = view.findViewById(R.id.width);
        gpss = view.findViewById(R.id.gpss);
        mySwitch = view.findViewById(R.id.switch_one);
        subCity = view.findViewById(R.id.subLocation);
        noticheck=view.findViewById(R.id.noticheck);
        pakhshcheck=view.findViewById(R.id.pakhshcheck);

        mainLayout = view.findViewById(R.id.lay);

        TextView t1=view.findViewById(R.id.t1);
        TextView t3=view.findViewById(R.id.t3);
        TextView t4=view.findViewById(R.id.t4);
        TextView t5=view.findViewById(R.id.t5);
        TextView t6=view.findViewById(R.id.t6);
        TextView t7=view.findViewById(R.id.t7);






        // The framework default preferences. showLocation writes through the androidx
        // PreferenceManager, whose default file has the same name, so both paths read and write
        // the same keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = prefs.edit();

        language.setTypeface(Utils.typi(getContext()));
        mainCalendar.setTypeface(Utils.typi(getContext()));
        gps.setTypeface(Utils.typi(getContext()));
        longitudeView.setTypeface(Utils.typi(getContext()));
        latitudeView.setTypeface(Utils.typi(getContext()));
        subCity.setTypeface(Utils.typi(getContext()));

        // Shows the stored city, or the help string before any pick. After a GPS fix, showLocation
        // stores a single space here, so the label then looks blank.
        subCity.setText(prefs.getString("Location",getString(R.string.location_help)));




        moazen.setTypeface(Utils.typi(getContext()));
        t1.setTypeface(Utils.typi(getContext()));
        t3.setTypeface(Utils.typi(getContext()));
        t4.setTypeface(Utils.typi(getContext()));
        t5.setTypeface(Utils.typi(getContext()));
        t6.setTypeface(Utils.typi(getContext()));
        t7.setTypeface(Utils.typi(getContext()));
        noti.setTypeface(Utils.typi(getContext()));
        pakhsh.setTypeface(Utils.typi(getContext()));





        // A separate "setting" file holds the "fir" counter. Only the value 1 shows the first-run
        // city picker. It is moved to 2 before the dialog opens, so a re-created view does not
        // show it again. The default 0 skips the picker.
        SharedPreferences sp=getContext().getSharedPreferences("setting",Context.MODE_PRIVATE);
        int fir=sp.getInt("fir",0);
        if (fir==1){
            sp.edit().putInt("fir",2).apply();
            @SuppressLint("InflateParams") final Dialog dialogs = showSingleOptionTextDialogFir(getContext());
            ListView listView = dialogs.findViewById(R.id.grid_view);
            // The list shows the 31 entries of City in array order, so a click position indexes
            // City directly.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, City);
            listView.setAdapter(dataAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The entry is stored exactly as it appears in the array, leading spaces
                    // included.
                    subCity.setText(City[position]);
                    editor.putString("Location",City[position]);
                    editor.apply();
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                    dialogs.dismiss();
                }
            });
            dialogs.show();

        }


        // The checkbox mirrors "NotifyDate", which defaults to true.
        if (prefs.getBoolean("NotifyDate",true)){
            noticheck.setChecked(true);
        }else {
            noticheck.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the saved state does not fire a
        // write or a toast.
        noticheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Toast.makeText(getContext()," نوار اعلانات بعد از چند ثانیه نمایش داده خواهد شد...",Toast.LENGTH_SHORT).show();
                    editor.putBoolean("NotifyDate",true);
                    // commit writes synchronously, while most other handlers use apply; both
                    // persist the same edit.
                    editor.commit();
                }else {
                    Toast.makeText(getContext()," نوار اعلانات بعد از حذف نشان داده نخواهد شد...",Toast.LENGTH_SHORT).show();
                    editor.putBoolean("NotifyDate",false);
                    editor.commit();
                }

            }
        });

        // The mapping is inverted: the box is checked when NotificationAthan is false. The default
        // false therefore starts the box checked, meaning the athan sound plays.
        if (prefs.getBoolean("NotificationAthan",false)){
            pakhshcheck.setChecked(false);
        }else {
            pakhshcheck.setChecked(true);
        }



        // Attached after the initial setChecked for the same reason as noticheck. Checked stores
        // false; unchecked stores true and shows the enable_notification_athan message.
        pakhshcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    editor.putBoolean("NotificationAthan",false);
                    editor.apply();
                    Toast.makeText(getContext()," صدای اذان پخش خواهد شد ",Toast.LENGTH_LONG).show();
                }else {
                    editor.putBoolean("NotificationAthan", true);
                    editor.apply();

                    Toast.makeText(getContext(), getString(R.string.enable_notification_athan),Toast.LENGTH_LONG).show();
                }

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the host activity, which decides how to pop this screen.
                getActivity().onBackPressed();
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared three-option layout from showSingleOptionTextDialog.
                final Dialog dialog = showSingleOptionTextDialog(getContext());
                TextView fa = dialog.findViewById(R.id.fa);
                TextView en = dialog.findViewById(R.id.en);
                TextView miladi = dialog.findViewById(R.id.miladi);
                // Hides the third option, so the shared layout offers two choices. Each of them
                // shows a toast and writes no preference.
                miladi.setVisibility(View.GONE);
                fa.setTypeface(Utils.typi(getContext()));
                en.setTypeface(Utils.typi(getContext()));


                fa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(getContext()," هنوز کامل نشده است",Toast.LENGTH_SHORT).show();


                    }
                });

                en.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(getContext()," هنوز کامل نشده است",Toast.LENGTH_SHORT).show();


                    }
                });

                dialog.show();
            }
        });
        // This row and custom_athan both start the MoazenDialog activity.
        moazen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MoazenDialog.class);
                startActivity(intent);
            }
        });
        locationCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click and anchored below the row, shifted 50 px to
                // the right.
                popupDisplay().showAsDropDown(v,50,0);
            }
        });
        mainCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the language layout: fa, en and miladi act as the Shamsi, Islamic and
                // Gregorian choices.
                final Dialog dialog = showSingleOptionTextDialog(getContext());
                TextView shamsi = dialog.findViewById(R.id.fa);
                TextView ghamri = dialog.findViewById(R.id.en);
                TextView miladi = dialog.findViewById(R.id.miladi);

                shamsi.setTypeface(Utils.typi(getContext()));
                ghamri.setTypeface(Utils.typi(getContext()));
                miladi.setTypeface(Utils.typi(getContext()));

                shamsi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored values are SHAMSI, ISLAMIC or GREGORIAN. Unlike most rows, these
                        // choices send no "update-preference" broadcast.
                        editor.putString("mainCalendarType", "SHAMSI");
                        editor.apply();
                        dialog.dismiss();
                    }
                });

                ghamri.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editor.putString("mainCalendarType", "ISLAMIC");
                        editor.apply();
                        dialog.dismiss();
                    }
                });


                miladi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editor.putString("mainCalendarType", "GREGORIAN");
                        editor.apply();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // "aval" equal to 1 means automatic location. The city row and the manual coordinate rows
        // are then hidden, because a fix overwrites them.
        int aval=prefs.getInt("aval",0);
        if (aval==1){
            gpss.setImageResource(R.drawable.handle_on);
            locationCity.setVisibility(View.GONE);
            longitudeView.setVisibility(View.GONE);
            latitudeView.setVisibility(View.GONE);
        }else {
            locationCity.setVisibility(View.VISIBLE);
            longitudeView.setVisibility(View.VISIBLE);
            latitudeView.setVisibility(View.VISIBLE);
            gpss.setImageResource(R.drawable.handle_off);
        }

        gpss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off-to-on path. The switch only turns on here when the providers are enabled and
                // a permission is already held.
                if (prefs.getInt("aval", 0) == 0) {
                    if (canGetLocation()) {
                        // The request is made only when neither fine nor coarse permission is
                        // held, and it asks for fine permission alone. The result comes back to
                        // onRequestPermissionsResult under request code 100.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // In this branch the toggle stays off. The permission result only
                            // calls getLocation; it does not set "aval" or the handle image.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                        }else {
                            // The listener is registered and "aval" is set to 1 at once, before
                            // any fix arrives. The coordinates are written later by showLocation.
                            getLocation();
                            prefs.edit().putInt("aval", 1).apply();
                            gpss.setImageResource(R.drawable.handle_on);
                            locationCity.setVisibility(View.GONE);
                            longitudeView.setVisibility(View.GONE);
                            latitudeView.setVisibility(View.GONE);
                        }
                    } else {
                        // With either provider off, the permission request (if needed) and the
                        // settings alert are both issued, and "aval" stays 0.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                        }
                        showSettingsAlert();
                    }
                } else {
                    // On-to-off path. The manual rows reappear, and the stored coordinates keep
                    // whatever the last fix or manual entry wrote.
                    locationCity.setVisibility(View.VISIBLE);
                    longitudeView.setVisibility(View.VISIBLE);
                    latitudeView.setVisibility(View.VISIBLE);
                    prefs.edit().putInt("aval", 0).apply();
                    gpss.setImageResource(R.drawable.handle_off);
                }
                // Sent on every tap, whichever branch ran, including the case where nothing
                // changed.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent("update-preference"));
            }
        });
        longitudeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Longitude is kept as a string; a missing key fills the field with "0".
                final Dialog dialog = showCoordinate(getContext());
                final EditText editText = dialog.findViewById(R.id.getValue);
                editText.setText(prefs.getString("Longitude", "0"));
                TextView save = dialog.findViewById(R.id.save);
                save.setTypeface(Utils.typi(getContext()));
                // A signed decimal keyboard, so values such as "-51.4" can be typed.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Forces left-to-right layout so digits and the minus sign keep their order
                    // inside an otherwise right-to-left screen.
                    editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                // This broadcast is sent when the dialog opens; the save action below sends it again
                // once the preferences are written.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The text is stored unparsed. An empty field stores "", and any parsing
                        // is left to the code that reads the key.
                        String s = editText.getText().toString();
                        editor.putString("Longitude", s);
                        // Clears cityname whenever coordinates are set by hand, matching what
                        // showLocation does after a fix.
                        editor.putString("cityname", "");
                        editor.apply();
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });
        latitudeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = showCoordinate(getContext());
                final EditText editText = dialog.findViewById(R.id.getValue);
                // Same flow as the longitude row, on the "Latitude" key with default "0".
                editText.setText(prefs.getString("Latitude", "0"));
                TextView save = dialog.findViewById(R.id.save);
                save.setTypeface(Utils.typi(getContext()));

                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("Latitude", editText.getText().toString());
                        editor.putString("cityname", "");
                        editor.apply();
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        athan_gap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = showCoordinate(getContext());
                final EditText editText = dialog.findViewById(R.id.getValue);
                // The gap is stored as a string with default "0". The shared coordinate layout is
                // reused, with its min label made visible.
                editText.setText(prefs.getString("AthanGap", "0"));
                TextView save = dialog.findViewById(R.id.save);
                TextView min = dialog.findViewById(R.id.min);
                save.setTypeface(Utils.typi(getContext()));
                min.setTypeface(Utils.typi(getContext()));
                min.setVisibility(View.VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    editText.setTextDirection(View.TEXT_DIRECTION_LTR);
                    editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text is stored as-is: "5" is stored as "5", and the input type
                        // also allows decimal or negative values.
                        String s = editText.getText().toString();
                        editor.putString("AthanGap", s);
                        editor.apply();
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        athan_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = showAthan(getContext());
                TextView save = dialog.findViewById(R.id.save);
                final CheckBox sobh = dialog.findViewById(R.id.sobCheck);
                final CheckBox zohr = dialog.findViewById(R.id.zohrCheck);
                final CheckBox asr = dialog.findViewById(R.id.asrCheck);
                final CheckBox maghreb = dialog.findViewById(R.id.maghrebCheck);
                final CheckBox esha = dialog.findViewById(R.id.eshaCheck);
                TextView sobht = dialog.findViewById(R.id.sobh);
                TextView zohrt = dialog.findViewById(R.id.zohr);
                TextView asrt = dialog.findViewById(R.id.asr);
                TextView maghrebt = dialog.findViewById(R.id.maghreb);
                TextView eshat = dialog.findViewById(R.id.esha);
                save.setTypeface(Utils.typi(getContext()));
                sobht.setTypeface(Utils.typi(getContext()));
                zohrt.setTypeface(Utils.typi(getContext()));
                asrt.setTypeface(Utils.typi(getContext()));
                maghrebt.setTypeface(Utils.typi(getContext()));
                eshat.setTypeface(Utils.typi(getContext()));
                // checked is sized by the prayerTimeKeys resource. Indexes 0 to 4 map, in order,
                // to the sobh, zohr, asr, maghreb and esha boxes.
                final CharSequence[] entriesKeys = getResources().getStringArray(R.array.prayerTimeKeys);
                final boolean[] checked = new boolean[entriesKeys.length];
                // A missing key defaults to true, so on first use all five boxes start checked. A
                // stored false leaves the box in its layout state and checked[i] false.
                for (int i = 0; i < 5; i++) {
                    if (prefs.getBoolean("AthanAlarm" + i,
                            true)) {
                        if (i == 0) {
                            checked[i] = true;
                            sobh.setChecked(true);
                        }
                        if (i == 1) {
                            checked[i] = true;
                            zohr.setChecked(true);
                        }
                        if (i == 2) {
                            checked[i] = true;
                            asr.setChecked(true);
                        }
                        if (i == 3) {
                            checked[i] = true;
                            maghreb.setChecked(true);
                        }
                        if (i == 4) {
                            checked[i] = true;
                            esha.setChecked(true);
                        }
                    }
                }
                // These listeners only mirror each box into checked; nothing is written until
                // Save, so closing the dialog discards the changes.
                sobh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sobh.isChecked()) {
                            checked[0] = true;
                        } else {
                            checked[0] = false;
                        }
                    }
                });
                zohr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (zohr.isChecked()) {
                            checked[1] = true;
                        } else {
                            checked[1] = false;
                        }

                    }
                });

                asr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (asr.isChecked()) {
                            checked[2] = true;
                        } else {
                            checked[2] = false;
                        }
                    }
                });

                maghreb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (maghreb.isChecked()) {
                            checked[3] = true;
                        } else {
                            checked[3] = false;
                        }
                    }
                });

                esha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (esha.isChecked()) {
                            checked[4] = true;
                        } else {
                            checked[4] = false;
                        }
                    }
                });
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes AthanAlarm0 up to the resource length minus one. Indexes past 4
                        // have no box and are written as false.
                        for (int i = 0; i < entriesKeys.length; i++) {
                            editor.putBoolean("AthanAlarm" + i, checked[i]);
                            // apply inside the loop persists the pending puts each time; the final
                            // state matches a single apply after the loop.
                            editor.apply();
                        }
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        custom_athan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoazenDialog.class);
                startActivity(intent);
            }
        });

        SeekBar seekBar = view.findViewById(R.id.sbVolumeSlider);
        // A one-element array, so the anonymous listener below can update the value captured from
        // this method.
        final int[] volume = new int[1];

        // The preview ringtone plays on the alarm stream, so the slider, which sets that stream's
        // volume, controls how loud it sounds.
        final Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Utils.getAthanUri(MainApplication.context));

        ringtone.setStreamType(AudioManager.STREAM_ALARM);

        volume[0] = prefs.getInt("AthanVolume", 3);

        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Each time the view is created, the device alarm volume is reset to the stored
        // AthanVolume (default 3); flags 0 means no system volume UI appears.
        if (audioManager != null)
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, prefs.getInt("AthanVolume", 3), 0);

        // Progress is used directly as the alarm stream volume index; the bar's maximum comes from
        // the layout.
        seekBar.setProgress(volume[0]);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                volume[0] = progress;
                // Changes the device alarm volume live while dragging, so the playing preview
                // follows the thumb.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                ringtone.play();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The preview stops 2000 ms after release, and the last progress is saved.
                // Releasing at 5, for example, stores AthanVolume 5.
                Handler handler = new Handler();
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        ringtone.stop();
                    }
                };

                handler.postDelayed(r, 2000);
                editor.putInt("AthanVolume", volume[0]);
                editor.apply();
            }
        });
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        defaultAzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local editor that shadows the field. Removing AthanURI means no custom athan
                // URI stays stored.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.remove("AthanURI");
                editor.apply();
                Toast.makeText(getContext(), R.string.returned_to_default, Toast.LENGTH_SHORT).show();

            }
        });

        return view;
    }


    /**
     * Returns early if there is no location service or neither location permission is held.
     * Otherwise it registers the listener with every provider present, with zero minimum time and
     * distance, so the first fix comes as soon as possible. Whichever provider fires first runs
     * showLocation, which unregisters from both.
     */
    private void getLocation() {


        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lacksPermission = true;

            return;
        }
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0, locationListener);
            // Records that a registration happened, so removeUpdates is only called after
            // requestLocationUpdates.
            everRegisteredCallback = true;

        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, locationListener);
            everRegisteredCallback = true;

        }
    }


    private boolean lacksPermission = false;
    private boolean everRegisteredCallback = false;

    /**
     * Forwards only non-null fixes to showLocation; the status and provider callbacks do nothing.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                showLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Turns one fix into stored coordinates, looks up a locality, ends the location updates and
     * broadcasts the change.
     */
    private void showLocation(Location location) {

        // Locale.ENGLISH keeps a '.' decimal point and Latin digits on any device locale; %f gives
        // six decimals, so 35.6892 becomes "35.689200".
        latitude = String.format(Locale.ENGLISH, "%f", location.getLatitude());
        longitude = String.format(Locale.ENGLISH, "%f", location.getLongitude());

        // getFromLocation runs on the calling thread, and an IOException only leaves the previous
        // cityName in place. If it returns null or no addresses, cityName stays null or keeps its
        // earlier value.
        Geocoder gcd = new Geocoder(MainApplication.context, Locale.getDefault());

        try {
            // Asks for at most one address, and uses only its locality.
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (addresses != null && addresses.size() > 0)
                cityName = addresses.get(0).getLocality();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String s = "";
        if (!TextUtils.isEmpty(cityName))
            s = s + cityName + "\n\n";

        s = s + Utils.formatCoordinate(MainApplication.context, new Coordinate(location.getLatitude(), location.getLongitude()), "\n");




        if (latitude != null && longitude != null ) {

            SharedPreferences preferences = androidx.preference.PreferenceManager
                    .getDefaultSharedPreferences(MainApplication.context);

            SharedPreferences.Editor editor = preferences.edit();

            // Writes the same Latitude and Longitude keys as the manual dialogs, so readers don't
            // need to know where a value came from.
            editor.putString("Latitude", latitude);
            editor.putString("Longitude", longitude);
            editor.putString("cityname", "");
            // Replaces any chosen city with a single space, which is why the city label looks
            // blank after a fix.
            editor.putString("Location", " ");
            editor.apply();

        }

        // Updates stop after the first fix, so this listener serves one fix per toggle.
        if (everRegisteredCallback)
            if (locationManager != null)
                locationManager.removeUpdates(locationListener);

        // Uses the application context, which stays valid even when the fragment is no longer
        // attached.
        LocalBroadcastManager.getInstance(MainApplication.context).sendBroadcast(new Intent("update-preference"));
    }


    /**
     * 31 Persian city names with varying leading spaces. The list and the popup show these
     * strings, and they are stored verbatim in "Location".
     */
    String[] City = new String[]{"  اراک", "   اردبیل", "   ارومیه",
            "   اصفهان", "   اهواز", "   ایلام", "   بجنورد",
            "   بندرعباس", "   بوشهر", "   بیرجند", "   تبریز",
            " تهران", " خرم\u200cآباد", "  رشت", "  زاهدان", "   زنجان",
            "   ساری", "   سمنان", "   سنندج", "  شهرکرد", "  شیراز",
            "   قزوین", "   قم", "  کرج", "  کرمان", "  کرمانشاه",
            "  گرگان", "  مشهد", "  همدان", "  یاسوج", "  یزد"};

    /**
     * Each dialog factory below builds a wrap_content dialog with the animation style and a given
     * layout. The caller looks up the views, wires them and calls show.
     */
    private Dialog showSingleOptionTextDialog(Context mContext) {
        Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        // A fully transparent window background, so only the layout's own shape shows.
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_lan);
        textDialog.setCancelable(true);
        return textDialog;
    }

    /**
     * Same setup as the language dialog, with the dialog_fir layout whose grid_view list holds the
     * first-run city choices.
     */
    private Dialog showSingleOptionTextDialogFir(Context mContext) {
        Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_fir);
        textDialog.setCancelable(true);
        return textDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request code 19 carries a picked ringtone URI. Code 100 is the location permission
        // request made from the GPS toggle; its result arrives in onRequestPermissionsResult.
        if (requestCode == 19) {
            // A picked ringtone only produces a confirmation toast; nothing is stored here.
            if (resultCode == Activity.RESULT_OK) {
                Parcelable uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (uri != null) {
                    Toast.makeText(getContext(), R.string.custom_notification_is_set, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 100) {
            // The code-100 path here also calls getLocation, which returns early without
            // permission.
            getLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The GPS toggle's request: getLocation() retries, and returns early if it was refused.
        if (requestCode == 100) {
            getLocation();
        }
    }

    @Override
    public void onDestroy() {
        // A listener still waiting for its first fix is removed with the screen.
        if (everRegisteredCallback && locationManager != null)
            locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * The position indexes City, so it must be in 0 to 30. The entry is stored verbatim and then
     * broadcast.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        editor.putString("Location",City[position]);
        editor.apply();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Shared by the latitude, longitude and athan-gap rows; only the athan-gap caller makes the
     * min label visible.
     */
    private Dialog showCoordinate(Context mContext) {
        Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.getcoordinate);
        textDialog.setCancelable(true);
        return textDialog;
    }

    private Dialog showAthan(Context mContext) {
        Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.get_azan_alarm);
        textDialog.setCancelable(true);
        return textDialog;
    }

    /**
     * Unlike the other factories, this dialog is not cancelable, so only code can dismiss it.
     */
    private Dialog showVolumeAthan(Context mContext) {
        Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.preference_volume);
        textDialog.setCancelable(false);
        return textDialog;
    }

    /**
     * Broadcasts a preference update, then dismisses the static dialog field.
     */
    public void selectItem(String title) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
        dialog.dismiss();
    }

    /**
     * Splits the comma-separated text into a set, so duplicates collapse: "0,2,2" gives {"0","2"}.
     * An empty builder gives an empty set.
     */
    public Set<String> getPrayers(StringBuilder selectedPrayers) {
        return new HashSet<>(Arrays.asList(TextUtils.split(String.valueOf(selectedPrayers), ",")));

    }

    /**
     * Builds the city popup: a list over City whose click stores the entry, updates the label,
     * broadcasts and closes the popup.
     */
    private PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(getContext());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);

        ListView listView = view.findViewById(R.id.grid_view);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, City);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                subCity.setText(City[position]);
                editor.putString("Location",City[position]);
                editor.apply();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                popupWindow.dismiss();
            }
        });

        // Focusable, so the list receives touches and the back key dismisses the popup.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);

        // Closes the popup window when touched outside of it
        popupWindow.setOutsideTouchable(true);


        popupWindow.setTouchable(true);
        // A non-null background is set because, on older platform versions, a PopupWindow only
        // dismisses on an outside touch when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable());


        return popupWindow;
    }
}
