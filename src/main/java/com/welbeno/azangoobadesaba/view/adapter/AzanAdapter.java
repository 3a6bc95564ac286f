/*
 * Shows one tappable text row per entry of the name array. Tapping a row shows a toast with that
 * name and stores the row's position in the static MyPos, which stays readable after the adapter
 * is gone.
 */
package com.welbeno.azangoobadesaba.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welbeno.azangoobadesaba.R;
import com.welbeno.azangoobadesaba.util.Utils;

public class AzanAdapter extends RecyclerView.Adapter<AzanAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    String[] name;
    String[] url;
    Context mContext;
    View parentLayout;
    Activity mActivity;
    /**
     * Last tapped position, shared by every instance; it starts at 0, so the first entry counts as
     * chosen until a row is tapped.
     */
    public static int MyPos = 0;

    public AzanAdapter(Activity act, Context context, String[] name, String[] url) {
        mLayoutInflater = LayoutInflater.from(context);
        this.name = name;
        this.url = url;
        mContext = context;
        mActivity = act;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every row, so the case 0 branch handles all rows and the
        // null return is not reached.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.azan_adapter, parent, false);
                return new ViewHolder(v, viewType);
            default:
                break;
        }
        return null;
    }

    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        vh.label.setText(name[position]);
        vh.label.setTypeface(Utils.typi(mContext));

        // The listener captures the position at bind time and is replaced on every bind, so a
        // recycled row reports its current position.
        vh.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, name[position] + " " + mContext.getString(R.string.msg_choose_moazen), Toast.LENGTH_LONG).show();
                MyPos = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the name array alone.
        return name.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView label;


        /**
         * label is looked up only for type 0 and stays null for any other type.
         */
        public ViewHolder(View itemView, int itemType) {
            super(itemView);

            switch (itemType) {

                case 0:
                    label = itemView.findViewById(R.id.label);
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
