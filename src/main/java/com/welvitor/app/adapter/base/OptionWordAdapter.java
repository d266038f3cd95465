/*
 * Adapter over a JSON array of document objects. Each row shows "docName", and clicking a row
 * opens the download dialog with that name and a URL built from "docId". refreshView swaps in a
 * new array and redraws.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.URLs;
import com.welvitor.app.common.DownloadDoc;
import com.welvitor.app_yw.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文档列表适配器：点击文档下载
 */
public class OptionWordAdapter extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private JSONArray mDocs;

	public OptionWordAdapter(Activity activity, JSONArray docs) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mDocs = docs;
	}

	public void refreshView(JSONArray docs) {
		mDocs = docs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDocs.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for an entry that is not an object.
		return mDocs.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.option_word_item, null);
		}
		// Captured by the click listener, which is set again on every bind so a recycled row
		// always downloads its current document.
		final JSONObject doc = mDocs.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.option_word_name)).setText(doc.optString("docName"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing docId becomes 0 through optLong, and a missing name becomes an empty
				// string through optString.
				DownloadDoc.getDownloadDoc().showDownloadDialog(mActivity, doc.optString("docName"),
						URLs.DOWNLOAD_DOC_API(doc.optLong("docId")));
			}
		});
		return convertView;
	}
}
