/*
 * Shows six daily prayer and sun times for one day as a single-column grid, under a header that
 * opens a city list when tapped. onCreateView reads preferences, picks a coordinate and builds the
 * calculator. It then calls bringTodayYearMonth, which goes through selectDay to setOwghat;
 * setOwghat fills owghatTime, which the first adapter is built over. The fields coordinate,
 * calendar, owghatTime and lastSelectedJdn are shared across these steps. Picking a city or
 * returning with request code 63 recomputes the times, and showTimes then gives the grid a new
 * adapter, because each recompute replaces the array.
 */
package com.welbeno.azangoobadesaba.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calendar.AbstractDate;
import calendar.CivilDate;
import calendar.DateConverter;
import calendar.PersianDate;

import com.welbeno.azangoobadesaba.MainApplication;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.UpdateUtils;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.PTAManager;
import com.welbeno.azangoobadesaba.view.activity.MenuActivity;
import com.welbeno.azangoobadesaba.view.adapter.OwghatAdapter;
import com.github.praytimes.Clock;
import com.github.praytimes.Coordinate;
import com.github.praytimes.PrayTime;
import com.github.praytimes.PrayTimesCalculator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class OwghatFragment extends Fragment implements View.OnClickListener {



    /**
     * Entries of the city popup, in display order. The chosen entry is also stored under
     * "Location" exactly as written here, leading spaces included.
     */
    String[] City = {"  اراک", "   اردبیل", "   ارومیه", "   اصفهان", "   اهواز", "   ایلام", "   بجنورد", "   بندرعباس",
            "   بوشهر", "   بیرجند", "   تبریز", " تهران", " خرم\u200cآباد", "  رشت", "  زاهدان", "   زنجان", "   ساری", "   سمنان",
            "   سنندج", "  شهرکرد", "  شیراز", "   قزوین", "   قم", "  کرج", "  کرمان", "  کرمانشاه", "  گرگان", "  مشهد", "  همدان", "  یاسوج", "  یزد"};

    private OwghatAdapter mAdapter;

    private RecyclerView mGridView;

    private int volume;

    TextView city;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private PrayTimesCalculator prayTimesCalculator;

    private Coordinate coordinate;

    String[] nameOwghat ;
    /**
     * Filled by setOwghat in the same six-entry order as nameOwghat. It is replaced with a new
     * array, so the adapter is built again after each new fill.
     */
    String[] owghatTime;

    String cityName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_owghat_me, container, false);

        // One editor is kept for the fragment's life, and all later preference writes go through
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor =prefs.edit();

        MainApplication.sett = false;

        ImageView ads=view.findViewById(R.id.ads);
        ImageView back = view.findViewById(R.id.backI);

        // Starts MenuActivity as a new activity; this fragment's activity is not finished here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        FragmentActivity context=getActivity();

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PTAManager.getInstance(getContext()).showPTAManagerInterstitialAd();

            }
        });


        cityName = Utils.getCityName(getContext(), false);

        TextView t = view.findViewById(R.id.city_name);
        t.setTypeface(Utils.typi(getContext()));

        // With no city name, the coordinate comes from stored text. A missing key falls back to
        // "0", giving 0, 0, 0, and text that is not a number makes parseDouble throw
        // NumberFormatException.
        if( TextUtils.isEmpty(cityName)) {
            t.append("اوقات شرعی ");
            coordinate=new Coordinate(Double.parseDouble(prefs.getString("Latitude", "0")),
                    Double.parseDouble(prefs.getString("Longitude", "0")),
                    Double.parseDouble(prefs.getString("Altitude", "0")));
        }else {
            t.append("اوقات شرعی به افق " +cityName );
            coordinate = Utils.getCoordinate(getContext());

        }

        // Must be set before bringTodayYearMonth, because setOwghat calls calculate on it.
        prayTimesCalculator = new PrayTimesCalculator((Utils.getCalculationMethod()));

        // Fills owghatTime for today, so the adapter built below gets a filled array.
        bringTodayYearMonth();

        // Row labels, in the same order setOwghat writes the times.
        nameOwghat = new String[]{"اذان صبح", "طلوع آفتاب ", "اذان ظهر ", "غروب آفتاب ", "اذان مغرب ", "نیمه شب شرعی "};

        mGridView = view.findViewById(R.id.grid_view);
        // Highlight the row whose time matches the stored notification time
        int highlight=0;
        // The highlight index is the row of the six shown that has that time; Asr and Isha have
        // no row and light none. An empty or unmatched "NOTIF" keeps the index at 0.
        String  notif=prefs.getString("NOTIF","");
        Log.e("ASD",notif+"");
        if (notif.equals(Utils.getOwghatTime(true, "FAJR"))) {
            highlight=0;
        } else if (notif.equals(Utils.getOwghatTime(true, "SUNRISE"))) {
            highlight = 1;
        } else if (notif.equals(Utils.getOwghatTime(true, "DHUHR"))) {
            highlight = 2;
        } else if (notif.equals(Utils.getOwghatTime(true, "ASR"))) {
            highlight = -1;
        } else if (notif.equals(Utils.getOwghatTime(true, "SUNSET"))) {
            highlight = 3;
        } else if (notif.equals(Utils.getOwghatTime(true, "MAGHRIB"))) {
            highlight = 4;
        } else if (notif.equals(Utils.getOwghatTime(true, "ISHA"))) {
            highlight = -1;
        } else if (notif.equals(Utils.getOwghatTime(true, "MIDNIGHT"))) {
            highlight = 5;
        }
        mAdapter = new OwghatAdapter(getContext(), nameOwghat, owghatTime,highlight);


        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        mGridView.setLayoutManager(mLayoutManager);


        mGridView.setAdapter(mAdapter);


        // This is the same header view as t above, so tapping the title opens the city popup.
        city=view.findViewById(R.id.city_name);
        city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new popup is built on each tap and shown below the header, shifted 10 pixels
                // left.
                popupDisplay().showAsDropDown(v, -10, 0);
            }
        });


        AbstractDate today = Utils.getTodayOfCalendar(Utils.getMainCalendar());
        Utils.setActivityTitleAndSubtitle(context, Utils.getMonthName(today), Utils.formatNumber(today.getYear()));
        return view;
    }
    /**
     * Converts the Julian day number to a Persian date and then to a civil date; only the civil
     * date reaches setOwghat.
     */
    void selectDay(long jdn) {
        lastSelectedJdn = jdn;
        PersianDate pdate = DateConverter.jdnToPersian(jdn);
        CivilDate today = DateConverter.persianToCivil(pdate);
        DateConverter.civilToIslamic(today, Utils.getIslamicOffset());

        setOwghat(today);
    }
    /**
     * -1 marks that no day has been selected yet.
     */
    private long lastSelectedJdn = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 63 reloads Utils settings and recomputes the times for the last selected
        // day, and the grid is given an adapter over the new array.
        if (requestCode == 63) {
            Utils.initUtils(getContext());
            if (lastSelectedJdn == -1)
                lastSelectedJdn = Utils.getTodayJdn();
            selectDay(lastSelectedJdn);
            // Needed after selectDay, because the old adapter still holds the array that setOwghat
            // has replaced.
            showTimes();

        }
    }




    /**
     * Recomputes the coordinate the same way onCreateView does, so a city change made since then
     * is used. It stores the date and then calculates the six shown times for that date.
     */
    private void
    setOwghat(CivilDate c) {

        cityName = Utils.getCityName(getContext(), false);

        if (TextUtils.isEmpty(cityName)) {
            coordinate=new Coordinate(Double.parseDouble(prefs.getString("Latitude", "0")),
                    Double.parseDouble(prefs.getString("Longitude", "0")),
                    Double.parseDouble(prefs.getString("Altitude", "0")));
        } else {

            coordinate = Utils.getCoordinate(getContext());
        }

        // Latitude and longitude are written back, so a later run with no city name reuses them;
        // altitude is not written.
        editor.putString("Latitude", String.valueOf(coordinate.getLatitude()));
        editor.putString("Longitude", String.valueOf(coordinate.getLongitude()));
        editor.apply();

        // Calendar months are zero-based, so civil month 3 is set as 2.
        calendar.set(c.getYear(),c.getMonth()-1,c.getDayOfMonth());

        editor.putInt("Year",c.getYear());
        // Stored zero-based too, matching the calendar value rather than the civil month.
        editor.putInt("Month",c.getMonth()-1);
        editor.putInt("Day",c.getDayOfMonth());
        editor.apply();
        // Only year, month and day are set. The hour, minute and second come from when calendar
        // was created.
        Date date = calendar.getTime();

        // The map also holds ASR and ISHA, but only the six keys below are read.
        Map<PrayTime, Clock> prayTimes = prayTimesCalculator.calculate(date, coordinate);

            owghatTime = new String[]{

                    Utils.getFormattedClock(prayTimes.get(PrayTime.FAJR)),
                    Utils.getFormattedClock(prayTimes.get(PrayTime.SUNRISE)),
                    Utils.getFormattedClock(prayTimes.get(PrayTime.DHUHR)),
                    Utils.getFormattedClock(prayTimes.get(PrayTime.SUNSET)),
                    Utils.getFormattedClock(prayTimes.get(PrayTime.MAGHRIB)),
                    Utils.getFormattedClock(prayTimes.get(PrayTime.MIDNIGHT))
            };

    }
    /**
     * Gives the grid an adapter over the newly filled times, lighting the row whose time is
     * "NOTIF"; none when no row has it.
     */
    private void showTimes() {
        // Matching is exact string equality against the formatted times. If two rows had the same
        // time, indexOf would pick the first.
        mAdapter = new OwghatAdapter(getContext(), nameOwghat, owghatTime, Arrays.asList(owghatTime).indexOf(prefs.getString("NOTIF", "")));
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Does nothing; each clickable view here has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {
    }





    /**
     * Set to the current moment when the fragment object is built, before onCreateView runs.
     * setOwghat later changes only its date fields.
     */
    private Calendar calendar = Calendar.getInstance();



    /**
     * Sends a local broadcast with Integer.MAX_VALUE and a select-day value of -1 to receivers of
     * that action. It then selects today, which recomputes owghatTime.
     */
    private void bringTodayYearMonth() {
        Intent intent = new Intent("BROADCAST_INTENT_TO_MONTH_FRAGMENT");
        intent.putExtra("BROADCAST_FIELD_TO_MONTH_FRAGMENT", Integer.MAX_VALUE);
        intent.putExtra("BROADCAST_FIELD_SELECT_DAY", -1);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);


        selectDay(Utils.getTodayJdn());
    }



    /**
     * Builds a popup listing City. A tap on an entry stores the choice, recomputes today's times,
     * rebuilds the grid and closes the popup.
     */
    private PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(getContext());

        // inflate your layout or dynamically add view
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout, null);
        // This id is looked up in the popup's own inflated layout, not in the fragment's view.
        ListView listView = view.findViewById(R.id.grid_view);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, City);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // Order matters: the location is saved and preferences are updated before
                // bringTodayYearMonth recomputes, so the new city's coordinate is used. The
                // rebuilt adapter highlights the row whose time is the new "NOTIF", if any.
                city.setText("اوقات شرعی به افق "+City[position]);
                editor.putString("Location",City[position]);
                editor.apply();
                UpdateUtils.update(getContext(), true);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update-preference"));
                bringTodayYearMonth();
                showTimes();

                popupWindow.dismiss();

            }
        });

        // Being focusable lets the list take touches and lets back close the popup. The background
        // drawable set below lets an outside touch close it too.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(view);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchable(true);

        // set transparent background
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        return popupWindow;
    }

    /**
     * Builds a cancelable, wrap-content dialog with a transparent background over the volume
     * layout. It is returned without being shown, so the caller must call show.
     */
    private Dialog showVolumeAthan(final Context mContext) {

        final Dialog textDialog = new Dialog(mContext, R.style.DialogAnimation);

        textDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.preference_volume);
        textDialog.setCancelable(true);


        return textDialog;
    }


}
