/*
 * Shows pay-per-view purchase history rows with an image, title, formatted total and date range,
 * and on tap opens a receipt dialog whose invoice button launches InvoiceActivity with the
 * purchase details. Each bind builds a currency formatter, fills the row and installs a click
 * listener that creates a fresh Dialog, fills it from the same model and wires its two buttons.
 * The dialog lives in a field shared by all rows, so its buttons act on whichever dialog was
 * created last.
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
import com.mineto.studio.pvt.ltd.zostream.model.SubPPVModel;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

@SuppressLint("SetTextI18n")
public class HistoryPPVAdapter extends RecyclerView.Adapter<HistoryPPVAdapter.ViewHolder> {

    private final Context context;
    private final List<SubPPVModel> listData;

    public HistoryPPVAdapter(Context con, List<SubPPVModel> al) {
        this.context = con;
        this.listData = al;
    }

    @NonNull
    @Override
    public HistoryPPVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        return new HistoryPPVAdapter.ViewHolder(v);
    }

    /**
     * Shared by every row; each tap overwrites it before showing, and the dismiss calls read the
     * field at click time rather than a captured local.
     */
    Dialog success_dialog;

    @Override
    public void onBindViewHolder(@NonNull HistoryPPVAdapter.ViewHolder holder, int position) {

        SubPPVModel lisi = listData.get(position);
        // Created per bind; the en-IN currency format turns a total of 1499 into a rupee string
        // such as ₹1,499.00.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        Glide.with(context).asBitmap().load(lisi.getPpv_img()).into(holder.img);
        holder.title.setText(lisi.getPpv_title());
        // total_pay must be a whole-number string; a decimal such as 99.5, an empty string or null
        // makes parseInt throw NumberFormatException and the bind fails.
        holder.amount.setText(nf.format(Integer.parseInt(lisi.getTotal_pay())));
        // The row shows start and end joined by " - ", while the dialog shows only the start date.
        holder.date.setText(lisi.getPpv_s() + " - " + lisi.getPpv_e());

        holder.click.setOnClickListener(v -> {
            success_dialog = new Dialog(context);
            success_dialog.setContentView(R.layout.success_payment);
            // getWindow is used after setContentView; the width is forced to match the parent and
            // the transparent background removes the default window backdrop so only the inflated
            // layout is drawn.
            success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            success_dialog.setCancelable(true);

            TextView amo = success_dialog.findViewById(R.id.payment_amount_suc);
            TextView txt = success_dialog.findViewById(R.id.success_text);
            TextView suc = success_dialog.findViewById(R.id.payment_id_suc);
            TextView date = success_dialog.findViewById(R.id.payment_date);

            LinearLayout awle = success_dialog.findViewById(R.id.awle_btn);
            LinearLayout invoice = success_dialog.findViewById(R.id.invoice_btn);

            amo.setText(nf.format(Integer.parseInt(lisi.getTotal_pay())));
            // The same fixed message is shown for every purchase, whatever the model holds.
            txt.setText("Aw le hi hmet la i kir leh dawn nia, emaw invoice i en thei ang.");
            suc.setText(lisi.getPmid());
            date.setText(lisi.getPpv_s());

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

                        // amount carries total_pay while fam carries getAmount; discount_percent
                        // is fixed at "0", discount_amount comes from the model, and d, mode and
                        // status are constant strings.
                        Intent i = new Intent(context, InvoiceActivity.class)
                                .putExtra("date", lisi.getPpv_s())
                                .putExtra("date_e", lisi.getPpv_e())
                                .putExtra("amount", lisi.getTotal_pay())
                                .putExtra("fam", lisi.getAmount())
                                .putExtra("discount_percent", "0")
                                .putExtra("discount_amount", lisi.getDiscount_amount())
                                .putExtra("hming", lisi.getHming())
                                .putExtra("d", "f")
                                .putExtra("phone", lisi.getPhone())
                                .putExtra("title", lisi.getPpv_title())
                                .putExtra("mail", lisi.getMail())
                                .putExtra("pmid", lisi.getPmid())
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
            date = itemView.findViewById(R.id.history_ppv_date);
            title = itemView.findViewById(R.id.history_ppv_title);
            amount = itemView.findViewById(R.id.history_ppv_amount);
            img = itemView.findViewById(R.id.history_ppv_img);
            click = itemView.findViewById(R.id.history_ppv_click);
        }
    }
}
