/*
 * Runs a quick-review session: it fetches words for the user's default plan, deals them as cards
 * in DiscoverContainerView, records each card's outcome and uploads the outcomes in batches. The
 * Know button, the Unknown button and a DontShowClicked event drive the cards. The
 * ContainerInterface callbacks turn each card that leaves into a QuickReviewResult in list.
 * Results are sent when the activity pauses and when the cards run out; an upload after the cards
 * run out then fetches the next batch.
 */
package org.galradex.speedy_word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.galradex.R;
import org.galradex.common.BaseActivity;
import org.galradex.common.MyApplication;
import org.galradex.common.persist.User;
import org.galradex.common.response.Result;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.unita.UnitFastWordActivity;
import org.galradex.util.Pd;

public class SpeedyWordActivity extends BaseActivity implements View.OnClickListener {
	private DiscoverContainerView contentView;

	/**
	 * Set by a DontShowClicked event just before the card slides left, so onOperat records 2;
	 * cleared after every recorded card.
	 */
	private boolean dontComeAgain = false;

	// 不认识的单词数
	private int unknowCount = 0;

	/**
	 * Set when the cards run out, so that a successful upload fetches the next batch; an upload
	 * from onPause leaves it false and fetches nothing.
	 */
	private boolean flashData = false;

	private TextView msg_title;
	private ImageView msg_img;

	private MyApplication m_application;
	private SmartClient m_smartclient;
	private String planType;
	private long planid;

	private View msg_layout01;
	private TextView tostaday;
	/**
	 * Results recorded since the last upload attempt; cleared after either outcome of
	 * uploadResults.
	 */
	List<QuickReviewResult> list;
	private ConcurrentLinkedQueue<QuickWord> dataList;

	// 重新启用按钮点击
	private Handler m_backHandler = new Handler(new Handler.Callback() {
		// Reattaches both button listeners that onClick removed, 600 ms after the press.
		public boolean handleMessage(Message message) {
			findViewById(R.id.btn_unknow).setOnClickListener(SpeedyWordActivity.this);
			findViewById(R.id.btn_know).setOnClickListener(SpeedyWordActivity.this);
			return false;

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speedy_word);
		msg_title = (TextView) findViewById(R.id.msg_title);
		msg_img = (ImageView) findViewById(R.id.msg_img);
		EventBus.getDefault().register(this);
		m_application = (MyApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		User user = m_application.getCurrentUser();
		LoginPlan plan = user.getDefaultplan();
		planType = plan.getPlantype();
		planid = plan.getPlanid();

		msg_layout01 = findViewById(R.id.msg_layout01);
		tostaday = (TextView) findViewById(R.id.tostaday);
		tostaday.setOnClickListener(this);
		dataList = new ConcurrentLinkedQueue<QuickWord>();
		contentView = (DiscoverContainerView) findViewById(R.id.contentview);
		list = new ArrayList<QuickReviewResult>();
		contentView.setContainerInterface(new DiscoverContainerView.ContainerInterface() {

			@Override
			public void onOperat(QuickWord word, int position) {
				String tips = "right";
				QuickReviewResult result = new QuickReviewResult();
				result.setWordid(word.getWordid());
				// A card leaving to the left means known (1), or 2 after a DontShowClicked event.
				// A card leaving to the right means unknown (0) and raises the on-screen count.
				if (position == DiscoverContainerView.TYPE_LEFT) {
					tips = "left";
					if (dontComeAgain) {
						result.setResult(2);
					} else {
						result.setResult(1);
					}
				} else {

					result.setResult(0);

					TextView view = (TextView) findViewById(R.id.unknowCount);

					view.setText(String.valueOf(++unknowCount));
				}

				list.add(result);

				Log.i("test", tips + "::::::::当前单词id:::::::::" + word.getWord());

				dontComeAgain = false;
			}

			@Override
			public void loadMore() {

			}

			@Override
			public void loadEmpty() {
				// Marks that the next successful upload should fetch more words; with no results
				// pending nothing is uploaded and no fetch follows.
				flashData = true;
				// 卡片用完，上传结果
				if (list.size() != 0) {
					uploadResults();
				}

			}
		});
		findViewById(R.id.btn_know).setOnClickListener(this);
		findViewById(R.id.btn_unknow).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Fetches only when no card is left, so cards still on screen are not dealt a second time.
		if (contentView.getCurrentView() == null)
			getData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.tostaday:
			if (list.size() == 0) {

				Toast.makeText(this, "当前没有要学习的单词", Toast.LENGTH_SHORT).show();
				break;
			}
			ArrayList<Long> wordList = new ArrayList<>();

			// Passes on only words marked unknown (0) and not yet uploaded; list is cleared after
			// each upload, so words from earlier batches are absent.
			for (int i = 0; i < list.size(); i++) {
				QuickReviewResult result = list.get(i);
				if (result.getResult() == 0) {
					wordList.add(result.getWordid());
				}
			}
			Intent it = new Intent(this, UnitFastWordActivity.class);
			it.putExtra("list", wordList);
			it.putExtra("order", 1);
			it.putExtra("plantype", "TOEFL");
			startActivity(it);
			// finish leads to onPause, which uploads list as it stands.
			finish();
			break;
		case R.id.btn_know: {
			SlidingCard slidcard = contentView.getCurrentView();
			// Know slides the top card left, if one is showing, only while its comment is hidden.
			if (slidcard != null && slidcard.findViewById(R.id.word_commen).getVisibility() == View.INVISIBLE) {
				contentView.selectNextPage(1);
			}
			// Both buttons stay detached for 600 ms whether or not a card moved, so a double press
			// cannot start a second animation.
			findViewById(R.id.btn_unknow).setOnClickListener(null);
			findViewById(R.id.btn_know).setOnClickListener(null);
			m_backHandler.sendEmptyMessageDelayed(0, 600);
			break;
		}
		case R.id.btn_unknow: {
			findViewById(R.id.btn_unknow).setOnClickListener(null);
			findViewById(R.id.btn_know).setOnClickListener(null);
			m_backHandler.sendEmptyMessageDelayed(0, 600);
			// The first Unknown press on a card may only reveal its comment; a second press slides
			// the card away.
			if (contentView.getCurrentView() != null)
				contentView.selectNextPage(2);
			break;
		}
		}
	}

	/**
	 * EventBus delivers events to this method name on the main thread. The flag must be set before
	 * the slide so that onOperat sees it.
	 */
	public void onEventMainThread(DontShowClicked event) {

		dontComeAgain = true;
		contentView.selectNextPage(1);
	}

	private void getData() {
		Pd.showPd(this);
		String url = m_application.getApiServerURL() + "/user/study/getQuickReviewWord";
		SmartParams params = new SmartParams();
		params.put("plantype", planType);
		params.put("planid", planid);
		m_smartclient.post(url, params, new SmartCallback<QuickWords>() {
			@Override
			public void onSuccess(int statusCode, QuickWords result) {
				List<QuickWord> wordlist;

				if (result.getData() != null) {
					if (result.getData().getWordList() != null) {
						wordlist = result.getData().getWordList();
						// 没有需要复习的单词
						if (result.getData().getWordList().size() == 0) {
							contentView.setVisibility(View.GONE);
							msg_title.setText("需要加强记忆的单词全部过完了,你太棒了！！");
							msg_img.setImageResource(R.drawable.jxw);
							showDialog();
							Pd.dismissPd();
							return;
						}
						// A previous empty batch hid the container; it is faded back in over 800
						// ms before dealing.
						if (contentView.getVisibility() == View.GONE) {

							contentView.setAlpha(0);
							contentView.setVisibility(View.VISIBLE);
							contentView.animate().alpha(1).setDuration(800).setListener(null);
						}
						// Every word is queued; initCardView deals up to four, and the rest are
						// polled as cards leave.
						for (int i = 0; i < wordlist.size(); i++) {
							dataList.add(wordlist.get(i));
						}
						contentView.setDataList(dataList);
						contentView.initCardView(SpeedyWordActivity.this);
					}
				}
				Pd.dismissPd();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				Pd.dismissPd();
				// One server message gets the full-screen notice; every other failure is shown as
				// a toast.
				if (message.equals("请先跳级")) {
					msg_title.setText(message);
					msg_img.setImageResource(R.drawable.no_wordd);
					showDialog();
				} else {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}

		}, QuickWords.class, false);
	}

	private void uploadResults() {

		String url = m_application.getApiServerURL() + "/user/study/saveQuickReviewWord";

		SmartParams params = new SmartParams();
		params.put("planid", planid);
		// Sends the whole list. A failure also clears it, so those results are not sent again.
		params.put("quickReviewResult", list);
		params.put("plantype", planType);

		m_smartclient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				list.clear();
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				// Only an upload started by loadEmpty fetches the next batch.
				if (flashData) {
					flashData = false;
					getData();
				}
				list.clear();
			}
		}, Result.class, false);
	}

	@Override
	protected void onPause() {
		// Uploads pending results on every pause, including when leaving through the tostaday
		// button.
		if (list.size() != 0) {
			uploadResults();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showDialog() {
		// Hides the cards and fades the message layout in from transparent over 800 ms.
		if (contentView.getVisibility() == View.VISIBLE) {
			msg_layout01.animate().alpha(0).setDuration(800).setListener(null);
			contentView.setVisibility(View.GONE);
		}
		msg_layout01.setAlpha(0);
		msg_layout01.setVisibility(View.VISIBLE);
		msg_layout01.animate().alpha(1).setDuration(800).setListener(null);
	}

}
