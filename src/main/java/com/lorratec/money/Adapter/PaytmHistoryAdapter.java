/*
 * Binds transfer history into RecyclerView rows from two parallel string lists, amounts and dates,
 * matched by index.
 */
package com.lorratec.money.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.money.R;

import java.util.List;

public class PaytmHistoryAdapter extends RecyclerView.Adapter<PaytmHistoryAdapter.MyViewHolder> {
    Activity activity;

    private List<String> values;
    private List<String> valuesDate;

    /**
     * Row i pairs values[i] with valuesDate[i]; the row count comes from values alone, so
     * valuesDate must be at least that long.
     */
    public PaytmHistoryAdapter(List<String> myAmountset,List<String> myDateset) {
        this.values = myAmountset;
        this.valuesDate = myDateset;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_paytmhistory, parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The amount gets a rupee-sign prefix, so "250" shows as "Amount : ₹ 250".
        holder.txtAmount.setText("Amount : \u20b9 " + values.get(position));
        holder.txtDate.setText("Transfered on : " + valuesDate.get(position));

    }
    public Context getActivity() {
        return activity;
    }
    @Override
    public int getItemCount() {
        return values.size();


    }

    /**
     * Caches the two TextViews of a row so binding does not search the view tree each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtAmount;
        public TextView txtDate;
        public View layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.tv_name);
            txtDate = itemView.findViewById(R.id.tv_date);


            itemView.setClickable(false);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }



}
