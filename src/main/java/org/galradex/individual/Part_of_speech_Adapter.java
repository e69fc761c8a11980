/*
 * Lists one word's notes in a list view, one row per entry showing its part of speech and
 * interpretation. Rows are reused: a new row stores its two text views in a bean holder as its
 * tag, and a recycled row takes them back from that tag.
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

public class Part_of_speech_Adapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list. A null list makes getCount throw.
	 */
	private List<EventIndata_bin.data.wordnotes> Part_of_speech = new ArrayList<EventIndata_bin.data.wordnotes>();
	private Context context;
	class bean {
		TextView partofspeech, wordinterpretation;

	}

	public Part_of_speech_Adapter(Context context,
			List<EventIndata_bin.data.wordnotes> Part_of_speech) {
		this.Part_of_speech = Part_of_speech;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Part_of_speech.size();
	}

	@Override
	public Object getItem(int position) {
		return Part_of_speech.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only for a newly inflated row; a recycled row swaps it for the
		// holder stored in its tag.
		bean holder = new bean();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.part_of_speech_list, null);
			TextView partofspeech = (TextView) convertView
					.findViewById(R.id.partofspeech);
			TextView wordinterpretation = (TextView) convertView
					.findViewById(R.id.wordinterpretation);
			holder.partofspeech = partofspeech;
			holder.wordinterpretation = wordinterpretation;

			convertView.setTag(holder);
		} else {
			holder = (bean) convertView.getTag();

		}
		EventIndata_bin.data.wordnotes ls = Part_of_speech.get(position);
		// Appending "" shows a null field as the text "null" instead of failing.
		holder.partofspeech.setText(ls.getPartofspeech()+"");
		holder.wordinterpretation.setText(ls.getWordinterpretation()+"");
		return convertView;
	}
}
