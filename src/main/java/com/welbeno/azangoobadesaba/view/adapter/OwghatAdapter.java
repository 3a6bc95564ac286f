/*
 * Lists names with their times in six fixed rows. The row at index highlight is coloured custom
 * red and the rest use the label's original colour. Each ViewHolder records that original colour
 * when created, so rebinding a recycled row that was red restores it.
 */
package com.welbeno.azangoobadesaba.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;

public class OwghatAdapter extends RecyclerView.Adapter<OwghatAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    String[] name , owghatTime;
    Context c;
    /**
     * Index of the red row; a value outside 0 to 5 leaves every row in its default colour.
     */
    int highlight;


    /**
     * Both arrays need at least six entries, since getItemCount is fixed at 6 and onBindViewHolder
     * indexes both by position.
     */
    public OwghatAdapter(Context context, String[] name, String[] owghatTime, int highlight) {
        mLayoutInflater = LayoutInflater.from(context);
        this.name = name;
        this.owghatTime = owghatTime;
        c = context;
        this.highlight = highlight;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is type 0, so the inflate branch handles all rows.
        switch (viewType){
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.owghat_adapter, parent, false);
                return new ViewHolder(v, viewType);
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
        vh.time.setText(owghatTime[position]);
        vh.label.setTypeface(Utils.typi(c));
        vh.time.setTypeface(Utils.typi(c));
        // Other rows get their default colour back, in case a recycled view was red.
        if (highlight == position){
            vh.label.setTextColor(c.getResources().getColor(R.color.custom_red));
            vh.time.setTextColor(c.getResources().getColor(R.color.custom_red));
        } else {
            vh.label.setTextColor(vh.defaultColor);
            vh.time.setTextColor(vh.defaultColor);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six rows regardless of the array lengths.
        return 6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView label,time;
        ColorStateList defaultColor;


        public ViewHolder(View itemView, int itemType) {
            super(itemView);

            switch (itemType){

                case 0:
                    label = itemView.findViewById(R.id.label);
                    time = itemView.findViewById(R.id.time);
                    // Read before any bind recolours the label, so it holds the layout's own
                    // colour; the time view is later reset to this same label colour.
                    defaultColor = label.getTextColors();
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
