/*
 * Shows subscription history rows with a plan image, plan name, formatted amount and date range,
 * and on tap opens a receipt dialog whose invoice button launches InvoiceActivity with the
 * subscription details. Each bind picks the image by matching the plan name, builds a currency
 * formatter, fills the row and installs a click listener that creates a fresh Dialog, fills it
 * from the same model and wires its two buttons. The dialog lives in a field shared by all rows,
 * so its buttons act on whichever dialog was created last.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.InvoiceActivity;
import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.model.HistorySubModel;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

@SuppressLint("SetTextI18n")
public class HistorySubAdapter extends RecyclerView.Adapter<HistorySubAdapter.ViewHolder> {

    private final Context context;
    private final List<HistorySubModel> listData;

    public HistorySubAdapter(Context con, List<HistorySubModel> al) {
        this.context = con;
        this.listData = al;
    }

    @NonNull
    @Override
    public HistorySubAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_sub_list_item, parent, false);
        return new HistorySubAdapter.ViewHolder(v);
    }

    /**
     * Shared by every row; each tap overwrites it before showing, and the dismiss calls read the
     * field at click time rather than a captured local.
     */
    Dialog success_dialog;

    @Override
    public void onBindViewHolder(@NonNull HistorySubAdapter.ViewHolder holder, int position) {

        HistorySubModel lisi = listData.get(position);
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        // The plan name is compared with two string resources; any other value, including a new or
        // misspelt plan name, falls through to the year image, and a null plan throws here.
        if (lisi.getPlan().equals(context.getString(R.string.kar_khat_sub_plan))) {
            Picasso.get().load(R.drawable.week).into(holder.img);
        } else if (lisi.getPlan().equals(context.getString(R.string.thla_khat_sub_plan))) {
            Picasso.get().load(R.drawable.month).into(holder.img);
        } else {
            Picasso.get().load(R.drawable.year).into(holder.img);
        }
        holder.title.setText(lisi.getPlan());
        // The amount must be a whole-number string: "499" formats as a rupee string such as
        // ₹499.00, while "499.00", an empty string or null makes parseInt throw and the bind
        // fails.
        holder.amount.setText(nf.format(Integer.parseInt(lisi.getAmount())));
        // The row shows start and end joined by " - ", while the dialog shows only the start date.
        holder.date.setText(lisi.getPlan_start() + " - " + lisi.getPlan_end());

        holder.click.setOnClickListener(v -> {
            success_dialog = new Dialog(context);
            success_dialog.setContentView(R.layout.success_payment);
            // The width is forced to match the parent and the transparent background removes the
            // default window backdrop so only the inflated layout is drawn.
            success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            success_dialog.setCancelable(true);

            TextView amo = success_dialog.findViewById(R.id.payment_amount_suc);
            // phe receives getPid and fills the payment id slot of the success_payment layout
            // shared with HistoryPPVAdapter.
            TextView phe = success_dialog.findViewById(R.id.payment_id_suc);
            TextView txt = success_dialog.findViewById(R.id.success_text);
            TextView date = success_dialog.findViewById(R.id.payment_date);

            LinearLayout awle = success_dialog.findViewById(R.id.awle_btn);
            LinearLayout invoice = success_dialog.findViewById(R.id.invoice_btn);

            amo.setText(nf.format(Integer.parseInt(lisi.getAmount())));
            // The same fixed message is shown for every subscription, whatever the model holds.
            txt.setText("Aw le hi hmet la i kir leh dawn nia, emaw invoice i en thei ang.");
            phe.setText(lisi.getPid());
            date.setText(lisi.getPlan_start());

            awle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    success_dialog.dismiss();
                }
            });

            invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    success_dialog.dismiss();

                        // Both amount and fam carry getAmount and both discount extras are the
                        // string "0", so no discount value from the model reaches InvoiceActivity;
                        // HistoryPPVAdapter instead sends total_pay as amount and the model's
                        // discount amount. d, mode and status are constant strings.
                        Intent i = new Intent(context, InvoiceActivity.class)
                                .putExtra("date", lisi.getPlan_start())
                                .putExtra("date_e", lisi.getPlan_end())
                                .putExtra("amount", lisi.getAmount())
                                .putExtra("fam", lisi.getAmount())
                                .putExtra("discount_percent", "0")
                                .putExtra("discount_amount", "0")
                                .putExtra("hming", lisi.getHming())
                                .putExtra("d", "f")
                                .putExtra("phone", lisi.getPhone())
                                .putExtra("title", lisi.getPlan())
                                .putExtra("mail", lisi.getMail())
                                .putExtra("pmid", lisi.getPid())
                                .putExtra("mode", "Razorpay")
                                .putExtra("status", "verified");
                        context.startActivity(i);
                }
            });

            success_dialog.show();
        });

    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, amount, date;
        ImageView img;
        LinearLayout click;

        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.history_sub_date);
            title = itemView.findViewById(R.id.history_sub_title);
            amount = itemView.findViewById(R.id.history_sub_amount);
            img = itemView.findViewById(R.id.history_sub_img);
            click = itemView.findViewById(R.id.suh_his_click);
        }
    }
}
