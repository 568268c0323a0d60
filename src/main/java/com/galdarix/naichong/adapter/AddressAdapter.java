/*
 * Shows a list of delivery addresses in a RecyclerView and reports taps back to one registered
 * listener. Each row gets the receiver, the phone and a joined address string through
 * ViewHolder.setData, which also hides the divider on the last row. Taps on the info area and on
 * the edit area go to the two OnStatusChangedListener methods. The listener is read only when a
 * tap happens, so it can be set before or after rows are bound.
 */
package com.galdarix.naichong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.naichong.R;
import com.galdarix.naichong.bean.AddressListBean;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /**
     * Held by reference and never changed by the adapter, so after the owner edits the list a
     * notify call is needed before rows reflect it.
     */
    private final List<AddressListBean.AddressBean> mAddressBeanList;
    private Context mContext;
    private final LayoutInflater mLayoutInflater;

    private OnStatusChangedListener onStatusChangedListener;

    public AddressAdapter(Context context, List<AddressListBean.AddressBean> addressBeanList) {
        mContext = context;
        mAddressBeanList = addressBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_recycleview_addr, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressAdapter.ViewHolder holder, int position) {
        // No null check is needed here: with a null list getItemCount returns 0, so binding never
        // runs.
        holder.setData(mAddressBeanList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return null == mAddressBeanList ? 0 : mAddressBeanList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvPhone;
        private final TextView tvAddress;
        private final ImageView ivEditor;
        private final RelativeLayout rlAddressInfo;
        private final View viewLine;
        private View viewEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivEditor = itemView.findViewById(R.id.iv_edit);
            viewEdit = itemView.findViewById(R.id.view_edit);
            rlAddressInfo = itemView.findViewById(R.id.rl_address_info);
            viewLine = itemView.findViewById(R.id.view_line);

            // Bold is applied once per created holder because every row shares the same styling;
            // rebinding does not touch it.
            tvName.getPaint().setFakeBoldText(true);
            tvPhone.getPaint().setFakeBoldText(true);
        }

        public void setData(final AddressListBean.AddressBean addressBean, final int position) {
            tvName.setText(addressBean.getReceiver());
            tvPhone.setText(addressBean.getMobile());
            // The parts are joined with no separator, so province, city, area and street run on
            // back to back.
            String addr = addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddress();
            tvAddress.setText(addr);
            // Uses the outer adapter's count: with 3 items, positions 0 and 1 show the divider and
            // position 2 hides it.
            if (position < getItemCount() - 1) {
                viewLine.setVisibility(View.VISIBLE);
            } else {
                viewLine.setVisibility(View.GONE);
            }
            // New listeners are set on each bind so the captured addressBean matches the row's
            // current item after the holder is recycled.
            rlAddressInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onStatusChangedListener != null) {
                        onStatusChangedListener.onItemClick(addressBean.getId(),addressBean);
                    }
                }
            });

            viewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onStatusChangedListener != null) {
                        onStatusChangedListener.onEditorClickListener(addressBean);
                    }
                }
            });
        }

    }

    /**
     * Callbacks for a tap on an address row, which passes its id and bean, and for a tap on its
     * edit area.
     */
    public interface OnStatusChangedListener {

        void onItemClick(int id, AddressListBean.AddressBean addressBean);

        void onEditorClickListener(AddressListBean.AddressBean addressBean);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }

}
