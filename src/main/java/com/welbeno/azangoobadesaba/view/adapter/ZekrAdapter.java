/*
 * Shows 14 rows of the name array as seven pairs: each even row is a title and the following odd
 * row is its zekr text. Odd rows use MainApplication.font2 and show a divider line. Tapping either
 * row of a pair opens ZekrShomarActivity with the odd row's text and the even index as id, so both
 * rows open the same saved count.
 */
package com.welbeno.azangoobadesaba.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.MainApplication;
import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;
import com.welbeno.azangoobadesaba.view.activity.ZekrShomarActivity;

public class ZekrAdapter extends RecyclerView.Adapter<ZekrAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    String[] name;
    Context mContext;
    Activity mActivity;

    /**
     * name needs at least 14 entries, because getItemCount is fixed and a tap on row 12 reads
     * name[13].
     */
    public ZekrAdapter(Activity act, Context context, String[] name) {
        mLayoutInflater = LayoutInflater.from(context);
        this.name = name;
        mContext = context;
        mActivity = act;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zekr_adapter, parent, false);
                return new ZekrAdapter.ViewHolder(v, viewType);


            default:
                break;



        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {


        vh.label.setText(name[position]);
        vh.label.setTypeface(Utils.typi(mContext));

        // Even rows are titles, odd rows are the zekr text under them
        if (position % 2 == 0) {

            vh.line.setVisibility(View.GONE);
        } else {
            // Even rows set Utils.typi again on every bind, so a recycled view does not keep this
            // font when it shows a title.
            vh.label.setTypeface(MainApplication.font2);

            vh.line.setVisibility(View.VISIBLE);
        }

        vh.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ZekrShomarActivity.class);

                // A title row sends the next entry, so position 4 sends name[5]; an odd row sends
                // its own entry.
                if (position%2 == 0){
                    intent.putExtra("zekr", name[position + 1]);
                }else {
                    intent.putExtra("zekr", name[position]);
                }
                // Both rows of a pair count under the title's id, e.g. rows 2 and 3 under 2.
                intent.putExtra("id", position - position % 2);
                // The start goes through mContext rather than an Activity, and Android rejects
                // such a start from a non-Activity context unless this flag is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Seven pairs give ids 0, 2, …, 12, all apart from the id 100 that ZekrShomarActivity uses
        // for custom text.
        return  14;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView label, line;


        public ViewHolder(View itemView, int itemType) {
            super(itemView);

            switch (itemType) {

                case 0:
                    label = itemView.findViewById(R.id.label);
                    // line is the divider, made visible only under odd rows.
                    line = itemView.findViewById(R.id.lie);


                    break;
                default:
                    break;
            }
        }

    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
