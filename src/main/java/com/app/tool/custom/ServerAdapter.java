/*
 * Shows a JSON array of server entries as a list in which each row shows its label. getItem turns
 * the entry at a position into a StreamItem, and getView fills a row from it. getView reuses a
 * recycled row when one is passed in.
 */
package com.app.tool.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellanex.tvvina.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class ServerAdapter extends BaseAdapter {

	JSONArray servers;
	Context context;

	public ServerAdapter(JSONArray servers, Context context) {
		this.servers = servers;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return servers.length();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final Object getItem(int position) {
		try {
			// Each entry carries string fields "url" and "stream_type"; one that lacks them keeps its
			// label alone. The label is 1-based, so position 2 shows "Server 3".
			return (new StreamItem(servers.getJSONObject(position).getString("url"), "Server " + (position + 1), servers.getJSONObject(position).getString("stream_type")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only after a JSONException, such as when the position holds no object.
		return new StreamItem(null, "Server " + (position + 1), null);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		StreamItem result = (StreamItem) getItem(position);

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.it_server, parent, false);
		}

		// A newly inflated row has no tag yet, so the holder is created and the label is looked up
		// only once for each row view.
		Holders.ViewHolder holder = (Holders.ViewHolder) row.getTag();

		if (holder == null) {
			holder = new Holders.ViewHolder();
			row.setTag(holder);
			holder.label = row.findViewById(R.id.tv_tag);
		}

		holder.label.setText(result.getName());

		return row;
	}

	private static final class Holders {
		private static final class ViewHolder {
			private TextView label;
		}
	}
}
