/*
 * Shows a paged, filterable list of words and lets the user tick words for a drill or open one
 * word's details, all driven through EventBus. A filter choice or a scroll to the bottom posts an
 * Eventlearning request (content type, order type, page), and each Eventlearning_bin reply is
 * appended to adapter_data, which the adapter shares. A row click posts EventPart_of_speech with
 * the word id, and the EventIndata_bin reply opens Word_learning with that word's progress taken
 * from progressById. The static selectedIds and progressById are filled while rows are drawn and
 * ticked, and they are cleared on a filter change, on the back key and in onDestroy.
 */
package org.galradex.individual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.galradex.R;
import org.galradex.common.event.EventIndata_bin;
import org.galradex.common.event.EventPart_of_speech;
import org.galradex.common.event.Eventlearning;
import org.galradex.common.event.Eventlearning_bin;
import org.galradex.common.event.Eventlearning_bin_to;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.unita.UnitFastWordActivity;

public class Individual_main extends Activity {
	/**
	 * Static, so it outlives one instance of the screen. Ids are kept as strings and turned into
	 * Long only when the drill starts.
	 */
	private static final List<String> selectedIds = new ArrayList<String>();
	/**
	 * Maps a word id string to its progress as a string. It is filled only in getView, so it holds
	 * just the rows drawn since the last clear, and a lookup for an undrawn word gives null.
	 */
	private static final HashMap<String, String> progressById = new HashMap<String, String>();
	private TextView navigation_Left_true, navigation_Right_true,
			navigation_Left_a, navigation_Left_b, navigation_Right_a,
			navigation_Right_b, fanhui;
	private RelativeLayout navigation_Right, navigation_Left, below_f;
	private ListView listView;
	/**
	 * Shown behind an open dropdown panel, and visible exactly while exhibition is true.
	 */
	private Button dimCover;
	private Learning_bin_Adapter adapter;
	/**
	 * The same list object the current adapter draws from. A filter change replaces both, and
	 * addData appends to it.
	 */
	private ArrayList<Shuju.data> adapter_data;
	private TextView below_a, below_c, below_e;
	/**
	 * The word detail from the last EventIndata_bin, passed on to Word_learning.
	 */
	private EventIndata_bin.data data;
	/**
	 * contentType and orderType are the two filter choices sent in Eventlearning. nextPage is the
	 * next page number requested on scrolling and starts at 1.
	 */
	private int contentType = 1, orderType = 0, nextPage = 1;
	/**
	 * Scratch value for the row getView is drawing and overwritten on every call, so the checkbox
	 * listener reads data.get(position) instead.
	 */
	private Shuju.data rowWord;
	private Context ctx = this;
	/**
	 * True while one dropdown panel and dimCover are shown; a click on either header flips it.
	 */
	private boolean exhibition = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_main);
		// Registered before any request is posted so replies reach the onEventMainThread methods;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		listView = (ListView) findViewById(R.id.Word_list);
		dimCover = (Button) findViewById(R.id.dddd);
		navigation_Left_true = (TextView) findViewById(R.id.Navigation_Left_true);
		navigation_Right_true = (TextView) findViewById(R.id.Navigation_Right_true);
		navigation_Right = (RelativeLayout) findViewById(R.id.Navigation_Right);
		navigation_Left = (RelativeLayout) findViewById(R.id.Navigation_Left);
		navigation_Left_b = (TextView) findViewById(R.id.Navigation_Left_b);
		navigation_Left_a = (TextView) findViewById(R.id.Navigation_Left_a);
		navigation_Right_a = (TextView) findViewById(R.id.Navigation_Right_a);
		navigation_Right_b = (TextView) findViewById(R.id.Navigation_Right_b);
		below_a = (TextView) findViewById(R.id.Below_a);
		below_c = (TextView) findViewById(R.id.below_c);
		below_e = (TextView) findViewById(R.id.Below_e);
		fanhui = (TextView) findViewById(R.id.fanhui);

		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which resets the shared static state.
				Individual_main.this.finish();
			}
		});

		below_f = (RelativeLayout) findViewById(R.id.Below_f);
		// A start without a word list under "data" (a null page from the server) shows an empty list.
		adapter_data = (ArrayList<Shuju.data>) getIntent().getSerializableExtra(
				"data");
		if (adapter_data == null)
			adapter_data = new ArrayList<Shuju.data>();
		// below_e shows how many words are loaded; addData and paixu redraw it.
		below_e.setText(adapter_data.size() + "");
		adapter = new Learning_bin_Adapter(this, adapter_data);
		listView.setAdapter(adapter);
		navigation_Left_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The other panel is hidden first, so at most one panel shows, but exhibition does
				// not record which one is open. With the right panel open (exhibition true), a
				// click here hides the right panel and then takes the true branch, leaving both
				// hidden and exhibition false.
				navigation_Right.setVisibility(View.GONE);

				if (exhibition == true) {
					exhibition = false;
					navigation_Left.setVisibility(View.GONE);
					dimCover.setVisibility(View.GONE);

				} else {
					exhibition = true;
					navigation_Left.setVisibility(View.VISIBLE);
					dimCover.setVisibility(View.VISIBLE);

				}

			}
		});
		navigation_Right_true.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the left header: hides the left panel, then toggles the right one on
				// the same shared flag.
				navigation_Left.setVisibility(View.GONE);
				if (exhibition == true) {
					exhibition = false;
					navigation_Right.setVisibility(View.GONE);
					dimCover.setVisibility(View.GONE);
				} else {
					exhibition = true;
					navigation_Right.setVisibility(View.VISIBLE);
					dimCover.setVisibility(View.VISIBLE);

				}

			}
		});

		navigation_Left_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation_Left.setVisibility(View.GONE);
				// paixu runs while adapter_data is still the old list, so below_e shows the old
				// count until replies for the new filter arrive through addData.
				paixu();
				contentType = 1;
				navigation_Left_true.setText(navigation_Left_a.getText());
				exhibition = false;
				dimCover.setVisibility(View.GONE);
				// Left choice a sends contentType = 1 and choice b sends contentType = 0; on the right,
				// a gives orderType = 0 and b gives orderType = 1. Page 0 asks for a first load under
				// the new filter.
				EventBus.getDefault().post(new Eventlearning(contentType, orderType, 0));
				// A fresh list and adapter drop the old filter's rows at once, and the page-0
				// reply then appends into this new list.
				adapter_data = new ArrayList<Shuju.data>();
				adapter = null;
				adapter = new Learning_bin_Adapter(Individual_main.this,
						adapter_data);
				listView.setAdapter(adapter);
			}
		});
		navigation_Left_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation_Left.setVisibility(View.GONE);
				paixu();
				navigation_Left_true.setText(navigation_Left_b.getText());
				exhibition = false;
				dimCover.setVisibility(View.GONE);
				contentType = 0;

				EventBus.getDefault().post(new Eventlearning(contentType, orderType, 0));
				adapter_data = new ArrayList<Shuju.data>();
				adapter = null;
				adapter = new Learning_bin_Adapter(Individual_main.this,
						adapter_data);
				listView.setAdapter(adapter);
			}
		});
		navigation_Right_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation_Right.setVisibility(View.GONE);
				paixu();
				navigation_Right_true.setText(navigation_Right_a.getText());
				exhibition = false;
				dimCover.setVisibility(View.GONE);
				// Same reset sequence as the left choices, changing only orderType.
				orderType = 0;

				EventBus.getDefault().post(new Eventlearning(contentType, orderType, 0));
				adapter_data = new ArrayList<Shuju.data>();
				adapter = null;
				adapter = new Learning_bin_Adapter(Individual_main.this,
						adapter_data);
				listView.setAdapter(adapter);
			}
		});
		navigation_Right_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation_Right.setVisibility(View.GONE);
				paixu();
				navigation_Right_true.setText(navigation_Right_b.getText());
				exhibition = false;
				dimCover.setVisibility(View.GONE);
				orderType = 1;
				EventBus.getDefault().post(new Eventlearning(contentType, orderType, 0));
				adapter_data = new ArrayList<Shuju.data>();
				adapter = null;
				adapter = new Learning_bin_Adapter(Individual_main.this,
						adapter_data);
				listView.setAdapter(adapter);
			}
		});
		below_f.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection does nothing, and one or two words post a reminder that at
				// least three are needed; three or more open the drill of the ticked words.
				if (selectedIds.size() == 0) {
				} else if (selectedIds.size() < 3) {
					EventBus.getDefault().post(
							new Eventlearning_bin_to("最少需要三个单词才能去做题哦"));
				} else {
					// Long.valueOf throws NumberFormatException for any id that is not a decimal
					// number.
					ArrayList<Long> list = new ArrayList<Long>();
					for (String id : selectedIds)
						list.add(Long.valueOf(id));
					// The drill gets the ids under "list", 1 under "order" and "TOEFL" under
					// "plantype".
					startActivity(new Intent(ctx, UnitFastWordActivity.class).putExtra("list", list)
							.putExtra("order", 1).putExtra("plantype", "TOEFL"));
				}

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A request is sent only when scrolling stops with the last row visible. nextPage
				// goes up per request whether or not a reply comes, so after a reset the first
				// stop at the bottom asks for page 1 and the next for page 2.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					EventBus.getDefault().post(new Eventlearning(contentType, orderType, nextPage));

					nextPage++;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes adapter_data directly, which is valid because the adapter draws
				// from that same list and the list has no header rows.
				EventBus.getDefault().post(
						new EventPart_of_speech(adapter_data.get(position)
								.getWordid()));

			}
		});

	}

	// 添加数据的方法
	private void addData(ArrayList<Shuju.data> data) {
		// Appends in order at the end, because start + i is always the next free index. For example,
		// with size 20, three new items land at 20, 21 and 22.
		int start = adapter_data.size();
		for (int i = 0; i < data.size(); i++) {
			adapter_data.add(start + i, data.get(i));
		}
		below_e.setText(adapter_data.size() + "");

	}

	public void onEventMainThread(Eventlearning_bin event) {
		// Replies are used only while NewMainActivity.listview_Start is false. This class sets it
		// to true on the back key and in onDestroy and never sets it to false.
		if (NewMainActivity.listview_Start == false) {
			ArrayList<Shuju.data> data = event.getWords();
			try {
				// A null or empty page posts a notice. A null page is not appended, but the
				// refresh below still runs.
				if (data == null || data.size() == 0) {
					EventBus.getDefault().post(
							new Eventlearning_bin_to("已经没有更多的单词了"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				EventBus.getDefault().post(new Eventlearning_bin_to("已经没有更多的单词了"));
			}
			if (data != null)
				addData(data);
			// Redraws the rows in every case, including when nothing was added.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Set before the activity goes away so that later list replies are ignored.
		NewMainActivity.listview_Start = true;
		progressById.clear();
		selectedIds.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the selection but leaves progressById; onDestroy clears both once the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewMainActivity.listview_Start = true;
			selectedIds.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * below_c shows the number of ticked words.
	 */
	public void setText(String string) {
		below_c.setText(string);
	}

	public void onEventMainThread(EventIndata_bin event) {
		data = event.getData();
		Intent in = new Intent();
		in.putExtra("data", data);
		// The lookup matches the key written in getView only if the word's row has been drawn
		// since the last clear; otherwise "jindu" carries null.
		in.putExtra("jindu", progressById.get(event.getData().getWordid()));
		in.setClass(ctx, Word_learning.class);

		ctx.startActivity(in);
	}

	/**
	 * Resets the selected count to 0, redraws the total, empties the progress map and starts the
	 * paging of the new filter again at page 1.
	 */
	private void paixu() {
		nextPage = 1;
		setText("0");
		selectedIds.clear();
		below_e.setText(adapter_data.size() + "");
		progressById.clear();

	}

	/**
	 * Draws one row per word, with a checkbox tied to the static selection in selectedIds.
	 */
	public class Learning_bin_Adapter extends BaseAdapter {

		private List<Shuju.data> data;
		private Context context;
		private TextView individual, individual_a, dcid;
		public ProgressBar jindu_;
		private CheckBox individual_CheckBox;

		public Learning_bin_Adapter(Context context, List<Shuju.data> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is never reused, so each row
			// gets its own checkbox and listener. The view fields then point at the last row
			// drawn.
			View view = LayoutInflater.from(context).inflate(
					R.layout.individual_main_list, null);
			jindu_ = (ProgressBar) view.findViewById(R.id.jindu_);
			individual_CheckBox = (CheckBox) view
					.findViewById(R.id.individual_CheckBox);
			individual = (TextView) view.findViewById(R.id.individual);
			individual_a = (TextView) view.findViewById(R.id.individual_a);
			dcid = (TextView) view.findViewById(R.id.dcid);

			// The checked state is restored before the listener is attached, so restoring a row
			// does not add its id to selectedIds a second time.
			for (int i = 0; i < selectedIds.size(); i++) {
				if (data.get(position).getWordid()
						.equals(selectedIds.get(i) + "")) {
					individual_CheckBox.setChecked(true);
				}
			}

			// Every drawn row records its progress for the detail screen opened later.
			rowWord = data.get(position);

			progressById.put(rowWord.getWordid().toString(), rowWord.getProgress() + "");
			individual_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						selectedIds.add(data.get(position).getWordid());
						setText(selectedIds.size() + "");
						// The hint below_a is visible for 1 to 3 ticked words and hidden at 0 or
						// at 4 or more. For example, ticking a third word keeps it visible and a
						// fourth hides it.
						if (selectedIds.size() > 0 && selectedIds.size() < 4) {
							below_a.setVisibility(View.VISIBLE);
						} else {
							below_a.setVisibility(View.GONE);
						}

					} else {
						// List.remove(Object) drops the first string equal to this id.
						selectedIds.remove(data.get(position).getWordid());
						setText(selectedIds.size() + "");
						if (selectedIds.size() > 0 && selectedIds.size() < 4) {
							below_a.setVisibility(View.VISIBLE);
						} else {
							below_a.setVisibility(View.GONE);
						}
					}
				}
			});

			individual.setText(rowWord.getWord());
			dcid.setText(rowWord.getWordid().toString());
			jindu_.setProgress(rowWord.getProgress());

			return view;
		}
	}
}
