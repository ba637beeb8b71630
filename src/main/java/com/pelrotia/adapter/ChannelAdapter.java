package com.pelrotia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrotia.model.ChannelMode;
import com.pelrotia.util.DPUtil;
import com.pelrotia.util.SMPUtil;

import java.util.List;

/**
 * 支付渠道列表
 * 
 */
public class ChannelAdapter extends BaseAdapter {

	private List<ChannelMode> channels;

	private Context context;

	public ChannelAdapter(List<ChannelMode> channels, Context context) {
		this.channels = channels;
		this.context = context;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			row.setTextColor(Color.parseColor("#4B4A4B"));
			row.setPadding(DPUtil.Dp2Px(context, 19), DPUtil.Dp2Px(context, 15), 0, DPUtil.Dp2Px(context, 15));
		}
		row.setText(channelName(channels.get(position).getType()));
		return row;
	}

	// 根据支付类型显示渠道名称
	private String channelName(String type) {
		if (type.contains(SMPUtil.ALIPAY_)) {
			return "支付宝";
		}
		if (type.contains(SMPUtil.WECHAT_)) {
			return "微信";
		}
		if (type.contains(SMPUtil.QUICKPAY)) {
			return "快捷支付";
		}
		return type;
	}
}
