/*
 * Feeds a dropdown, such as an AutoCompleteTextView's, with channel names. Each filter run scans
 * the whole channel list on the filter's worker thread and builds a new list. publishResults swaps
 * that list in on the UI thread and redraws. getCount, getItem and getView all read the current
 * suggestions list, which starts empty.
 */
package com.app.tool.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Suggests the channels whose name holds the typed text, case aside.
 */
public final class ChannelSearchAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final ArrayList<ChannelInfo> channels;
	/**
	 * Replaced as a whole by each published result rather than edited in place; it is empty until
	 * the first filter run, so getCount is 0 before any typing.
	 */
	private ArrayList<ChannelInfo> suggestions = new ArrayList<ChannelInfo>();

	public ChannelSearchAdapter(Context context, ArrayList<ChannelInfo> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) row).setText(suggestions.get(position).getName());
		return row;
	}

	/** A cleared text (a null constraint) keeps the last suggestions, which a click on one still reads. */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {
					ArrayList<ChannelInfo> found = new ArrayList<ChannelInfo>();
					for (ChannelInfo channel : channels) {
						// Both sides are lower-cased, so "tV" matches VTV1, HTV7 and vtv6 alike;
						// the constraint is lower-cased again for every channel.
						if (channel.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							found.add(channel);
						}
					}
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Null values come only from a null constraint, which keeps the old list and skips
				// the redraw.
				if (results.values != null) {
					suggestions = (ArrayList<ChannelInfo>) results.values;
					notifyDataSetChanged();
				}
			}
		};
	}
}
