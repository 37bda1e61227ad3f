/*
 * Lists the user's bank cards, one row each, with the card number and an unbind control. The
 * adapter changes no state itself. Tapping the number posts the whole card to the handler with
 * what 1234, and tapping unbind posts the card's bankId with what 5678. The owning screen's
 * handler decides what each message does. setBankList swaps the list without calling
 * notifyDataSetChanged, so the caller has to refresh the view.
 */
package com.velvator.gezilicai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.bean.WithdrawResultBean;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WithdrawResultBean.BankListBean> bankList;
    /**
     * Every row's clicks are sent to this handler; the adapter never acts on a click itself.
     */
    private Handler handler;

    public BankCardAdapter(Context context, List<WithdrawResultBean.BankListBean> bankList, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.bankList = bankList;
        this.handler = handler;
    }

    /**
     * Kept as the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class BankCardViewHolder {
        TextView cardIdView;
        TextView unbindView;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BankCardViewHolder();
            // Inflated with no parent, so the row does not use layout parameters from the
            // ListView.
            convertView = inflater.inflate(R.layout.item_withdraw_list, null);
            viewHolder.cardIdView = (TextView) convertView.findViewById(R.id.tv_cardId);
            viewHolder.unbindView = (TextView) convertView.findViewById(R.id.btn_unBand);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BankCardViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture the card for this position. A recycled row
        // gets new listeners each time, so it never posts an earlier card.
        final WithdrawResultBean.BankListBean bank = bankList.get(position);

        viewHolder.cardIdView.setText(""+bank.bank);

        // 1234: the card was picked
        viewHolder.cardIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(1234, bank).sendToTarget();
            }
        });

        // 5678: unbind the card with this id
        viewHolder.unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(5678, bank.bankId).sendToTarget();
            }
        });

        return convertView;
    }

    /**
     * Only replaces the reference, and count and rows read the new list from the next layout pass.
     */
    public void setBankList(List<WithdrawResultBean.BankListBean> bankList) {
        this.bankList = bankList;
    }
}
