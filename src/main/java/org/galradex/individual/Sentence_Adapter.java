/*
 * Lists a word's example sentences, one row per entry with the Chinese text above the English. It
 * reuses rows the same way, keeping both text views in a bean holder stored as the row's tag.
 */
package org.galradex.individual;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galradex.R;
import org.galradex.common.event.EventIndata_bin;

public class Sentence_Adapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which the adapter reads directly. A null list makes
	 * getCount throw.
	 */
	private List<EventIndata_bin.data.wordexamples> sentences = new ArrayList<EventIndata_bin.data.wordexamples>();
	private Context context;
	class bean {
		TextView china, english;

	}

	public Sentence_Adapter(Context context,
			List<EventIndata_bin.data.wordexamples> sentences) {
		this.sentences = sentences;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public Object getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Used only when a new row is inflated; a recycled row returns its stored holder instead.
		bean holder = new bean();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sentence_list, null);
			TextView china = (TextView) convertView
					.findViewById(R.id.china);
			TextView english = (TextView) convertView
					.findViewById(R.id.english);
			holder.china = china;
			holder.english = english;

			convertView.setTag(holder);
		} else {
			holder = (bean) convertView.getTag();

		}
		EventIndata_bin.data.wordexamples ls = sentences.get(position);
		// china shows getCorpuscn and english shows getCorpus. Appending "" turns a null value
		// into the text "null".
		holder.china.setText(ls.getCorpuscn()+"");
		holder.english.setText(ls.getCorpus()+"");
		return convertView;
	}
}
