/*
 * Shows paged practice words in two groups, headed "今天" and "以前", lets the user tick single words
 * or whole groups, and asks the server to remove the ticked ones. Words from the "data" intent
 * extra are shown first, and loadMore appends later pages to todayWordsList and agoWordsList,
 * which getCount, getView and the item click listener all read through one shared row layout.
 * Tapping a word posts an EventPart_of_speech, and an EventIndata_bin received over EventBus opens
 * Word_learning, whose result can drop a word. The static selectWordSet and progressById link the
 * adapter, the result handler and removeWords, and onDestroy empties them.
 */
package org.galradex.administration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.common.event.EventIndata_bin;
import org.galradex.common.event.EventPart_of_speech;
import org.galradex.common.event.Eventlearning_bin_to;
import org.galradex.common.response.Result;
import org.galradex.common.smarthttp.SmartCallback;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.common.smarthttp.SmartParams;
import org.galradex.individual.Word_learning;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.util.Pd;
import org.galradex.zrc.widget.SimpleFooter;
import org.galradex.zrc.widget.SimpleHeader;
import org.galradex.zrc.widget.ZrcListView;

public class New_words extends Activity implements View.OnClickListener
{
	private New_words_adapter adapter;
	private ZrcListView wordListView;
	/**
	 * Page last asked for. It starts at 1 and is raised before each request, so the first loadMore
	 * call asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Groups passed in with the "data" extra; read once in initListView to seed the two lists.
	 */
	private New_words_bin.Data adapter_data;
	private MainerApplication m_application;
	private SmartClient m_smartclient;
	private Context ctx = this;
    private TextView fanhui,rm,selectNo;
    /**
     * Last word data received in onEventMainThread, passed on to Word_learning.
     */
    private EventIndata_bin.data data;
    /**
     * Words of the "今天" group in shown order; grows with each loaded page and shrinks when words
     * are removed.
     */
    private ArrayList<New_words_bin.Data.New_words> todayWordsList = new ArrayList<New_words_bin.Data.New_words>();
    private ArrayList<New_words_bin.Data.New_words> agoWordsList = new ArrayList<New_words_bin.Data.New_words>();
    // 选中的单词id，以及"今天"/"以前"分组标记
    private static final HashSet<String> selectWordSet = new HashSet<String>();
    /**
     * Progress of each word row drawn so far, keyed by word id as a string; filled by initItem and
     * read when Word_learning is opened. Also static, hence the clear in onDestroy.
     */
    private static final HashMap<String, String> progressById = new HashMap<String, String>();
    /**
     * Hint shown only while one or two words are ticked.
     */
    private TextView needThreeWord;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_words);
        // Needed for onEventMainThread to be called; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Pd.dismissPd();
        needThreeWord = (TextView) findViewById(R.id.needThreeWord);
        m_application = (MainerApplication) this.getApplication();
        m_smartclient=new SmartClient(m_application);
        fanhui = (TextView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                New_words.this.finish();
            }
            
        });
        rm = (TextView) findViewById(R.id.rm);
        // rm stays hidden until at least one word is ticked.
        rm.setVisibility(View.INVISIBLE);
        selectNo = (TextView) findViewById(R.id.selectNo);
        initListView();
        rm.setOnClickListener(this);
    }

    /**
     * Sets up the list's pull header, load-more footer and item animations, seeds both lists from
     * the intent extra and wires row taps. The "data" extra must be present, since adapter_data
     * and its two lists are used without a null check.
     */
    private void initListView()
    {
        wordListView = (ZrcListView) findViewById(R.id.listView);

        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        wordListView.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        wordListView.setFootable(footer);

        // 设置列表项出现动画
        wordListView.setItemAnimForTopIn(R.anim.topitem_in);
        wordListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        wordListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener()
        {
            @Override
            public void onStart()
            {
                // Pre-increment moves pageIndex to the page being asked for; onFailure steps it
                // back.
                loadMore(++pageIndex);
            }
        });
        adapter = new New_words_adapter();
        wordListView.setAdapter(adapter);
        adapter_data = (New_words_bin.Data) getIntent().getSerializableExtra("data");
        // Seeded from the extra before any request, so the first rows show without waiting for the
        // server.
        todayWordsList.addAll(adapter_data.getJintian());
        agoWordsList.addAll(adapter_data.getYiqian());
        adapter.notifyDataSetChanged();
        wordListView.startLoadMore();
        wordListView.setOnItemClickListener(new ZrcListView.OnItemClickListener()
        {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id)
            {
                // Header rows are skipped: row 0 always, and row todayWordsList.size()+1 when the
                // "今天" group is shown. With 3 today words, rows 1 to 3 map to today indexes 0 to
                // 2, row 4 is the "以前" header, and row 5 maps to older index 5-2-3 = 0.
                if(position != 0 && !(todayWordsList.size() > 0 && todayWordsList.size()+1 == position))
                {
                    if (todayWordsList.size() > 0 && position < todayWordsList.size()+1)
                    {
                        Pd.showPd(New_words.this);
                        // The word id is posted as a string.
                        EventBus.getDefault().post(new EventPart_of_speech(todayWordsList.get(position - 1).getWordid() + ""));
                    }
                    else if (todayWordsList.size() > 0 && position > todayWordsList.size()+1)
                    {
                        Pd.showPd(New_words.this);
                        EventBus.getDefault().post(new EventPart_of_speech(agoWordsList.get(position - 2 - todayWordsList.size()).getWordid() + ""));
                    }
                    else if(todayWordsList.size() == 0)
                    {
                        Pd.showPd(New_words.this);
                        EventBus.getDefault().post(new EventPart_of_speech(agoWordsList.get(position - 1).getWordid() + ""));
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of ten words for the current user's default plan and appends it to both
     * lists. Page number, size, plan id and plan type are sent in the query string as well as in
     * params.
     */
    public void loadMore(int pageNo)
    {
        // The value from getRegistered is the prefix of every request URL in this activity.
        final String dispurl = m_application.getRegistered();
        SmartParams params=new SmartParams();
        params.put("plantype", "TOEFL");
        params.put("pagenum", pageNo);
        params.put("pagesize", 10);
        params.put("planid", m_application.getCurrentUser().getDefaultplan().getPlanid());
        params.put("plantype", m_application.getCurrentUser().getDefaultplan()
                .getPlantype());
        String url=dispurl+"/user/study/getExerciseWord" + "?pagenum=" + pageNo + "&pagesize=10" + "&planid=" + m_application.getCurrentUser().getDefaultplan().getPlanid() + "&plantype=" + m_application.getCurrentUser().getDefaultplan().getPlantype();
        m_smartclient.get(url, params, new SmartCallback<New_words_bin>()
                        {
                            @Override
                            public void onSuccess(int statusCode,
                                    New_words_bin result)
                            {
                                System.out.println("result.getData()=="+result);
                                    todayWordsList.addAll(result.getData().getJintian());
                                    agoWordsList.addAll(result.getData().getYiqian());
                                    adapter.notifyDataSetChanged();
                                    wordListView.setLoadMoreSuccess();
                                    // Ten is the page size asked for: a page with exactly ten
                                    // words, today and older together, keeps loading going, while
                                    // a shorter one, e.g. 7, is taken as the end and stops it.
                                    if (result.getData().getJintian().size()+result.getData().getYiqian().size() == 10)
                                    {
                                        wordListView.startLoadMore();
                                    }
                                    else
                                    {
                                        wordListView.stopLoadMore();
                                    }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    String message)
                            {
                                // The page is taken back and the footer freed, so the next time the
                                // end is in view the same page is asked for again.
                                pageIndex--;
                                wordListView.setLoadMoreSuccess();
                                // The error text goes out over EventBus as an Eventlearning_bin_to
                                // for whatever subscriber handles it.
                                EventBus.getDefault().post(new Eventlearning_bin_to(message));
                            }
                        }
                , New_words_bin.class, false, false);
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // Sets the same NewMainActivity flag that the back key sets.
        NewMainActivity.new_word_Start = true;
        // Static collections outlive the activity, so they are emptied here or the next opening
        // would start with old ticks and old progress.
        progressById.clear();
        selectWordSet.clear();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key clears only the selection. progressById is cleared later in onDestroy.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            NewMainActivity.new_word_Start = true;
            selectWordSet.clear();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shows the ticked-word count in selectNo.
     */
    public void setText(String text)
    {
        selectNo.setText(text);
    }
    /**
     * EventBus calls this on the main thread for each EventIndata_bin posted. It opens
     * Word_learning with request code 10, which onActivityResult checks, passing the word data,
     * its progress looked up in progressById and the "scb" extra.
     */
    public void onEventMainThread(EventIndata_bin er)
    {
        data =er.getData();
        Intent in=new Intent();
        in.putExtra("data", data);
        in.putExtra("jindu", progressById.get(er.getData().getWordid()));
        in.putExtra("scb", "scb");
        in.setClass(ctx, Word_learning.class);
        startActivityForResult(in, 10);
    }
    /**
     * Result code 100 for request 10 carries a "wordId" extra naming a word to drop from both
     * lists; other results leave the list unchanged. The extra must parse as an integer, or
     * Integer.valueOf throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 10)
        {
            if(resultCode == 100)
            {
                int wordId = Integer.valueOf(data.getStringExtra("wordId"));
                for(int i = 0; i < todayWordsList.size(); i++)
                {
                    New_words_bin.Data.New_words word = todayWordsList.get(i);
                    if(word.getWordid() == wordId)
                    {
                        todayWordsList.remove(word);
                    }
                }
                for(int i = 0; i < agoWordsList.size(); i++)
                {
                    New_words_bin.Data.New_words word = agoWordsList.get(i);
                    if(word.getWordid() == wordId)
                    {
                        agoWordsList.remove(word);
                    }
                }
                // A dropped word that was selected leaves the count, rm and the hint as the
                // adapter's onClick would set them.
                if(selectWordSet.remove(wordId + ""))
                {
                    // Group tags sit in the set beside word ids, so each one present is taken off
                    // the size; {"以前","7","9"} gives 3-1 = 2.
                    int selectWordNo = selectWordSet.size() - (selectWordSet.contains("今天") ? 1 : 0) - (selectWordSet.contains("以前") ? 1 : 0);
                    setText(selectWordNo + "");
                    rm.setVisibility(selectWordNo != 0 ? View.VISIBLE : View.INVISIBLE);
                    needThreeWord.setVisibility(selectWordNo <= 0 || selectWordNo >= 3 ? View.INVISIBLE : View.VISIBLE);
                }
                // The list is redrawn after the removal whether or not the word was ticked.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Adapter over both lists with header rows; ticks on its checkboxes go to the shared
     * selectWordSet and to the count, rm and hint shown by the activity.
     */
    public class New_words_adapter extends BaseAdapter implements View.OnClickListener
    {

        /**
         * One header row is added for each non-empty group: 3 today and 2 older words give 4+3 = 7
         * rows, no today and 2 older give 3, both empty give 0.
         */
        @Override
        public int getCount()
        {
            int count = 0;
            if (todayWordsList.size() > 0)
            {
                count = todayWordsList.size()+1;
            }
            if (agoWordsList.size() > 0)
            {
                count += agoWordsList.size()+1;
            }
            return count;
        }

        /**
         * Rows are resolved by position alone, so the position serves as both item and id.
         */
        @Override
        public Object getItem(int arg0)
        {
            return arg0;
        }

        @Override
        public long getItemId(int arg0)
        {
            return arg0;
        }

        /**
         * Every row uses one layout holding a header part (dayLayout) and a word part
         * (wordLayout); each branch shows one and hides the other, because a recycled view may
         * have been either kind. Listeners are attached only on inflate, and the tags set per bind
         * tell onClick which group or word a box stands for.
         */
        @Override
        public View getView(int position, View view, ViewGroup arg2)
        {
            ViewHolder holder;
            if(view == null)
            {
                holder=new ViewHolder();
                view=LayoutInflater.from(New_words.this).inflate(R.layout.newwords_list_item, null);
                holder.individual = (TextView) view.findViewById(R.id.individual);
                holder.individual_CheckBox = (CheckBox) view.findViewById(R.id.individual_CheckBox);
                holder.individual_CheckBox.setOnClickListener(this);
                holder.jindu_ = (ProgressBar) view.findViewById(R.id.jindu_);
                
                holder.wordLayout = (RelativeLayout) view.findViewById(R.id.wordLayout);
                holder.dayLayout = (LinearLayout) view.findViewById(R.id.dayLayout);
                holder.timeCB = (CheckBox) view.findViewById(R.id.timeCB);
                holder.timeCB.setOnClickListener(this);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }
            // Row 0 heads whichever group comes first: "以前" when there are no today words, "今天"
            // otherwise.
            if(position == 0)
            {
		    	holder.dayLayout.setVisibility(View.VISIBLE);
		    	holder.wordLayout.setVisibility(View.GONE);
                if (todayWordsList.size() == 0)
                {
			    	holder.timeText.setText("以前");
			    	holder.timeCB.setTag("以前");
			    	
                	// A header box follows its group tag in selectWordSet, not whether every word
                	// of the group is ticked.
                	if(selectWordSet.contains("以前"))
			    	{
			    		holder.timeCB.setChecked(true);
			    	}
			    	else
			    	{
			    		holder.timeCB.setChecked(false);
			    	}
                }
                else
                {
			    	holder.timeText.setText("今天");
			    	holder.timeCB.setTag("今天");
			    	if(selectWordSet.contains("今天"))
			    	{
			    		holder.timeCB.setChecked(true);
			    	}
			    	else
			    	{
			    		holder.timeCB.setChecked(false);
			    	}
                }
            }
            else if(position > 0 && position <= todayWordsList.size())
            {
		    	holder.dayLayout.setVisibility(View.GONE);
		    	holder.wordLayout.setVisibility(View.VISIBLE);
                // Rows 1 to todayWordsList.size() map to today index position-1.
                New_words_bin.Data.New_words item_word = todayWordsList.get(position-1);
                initItem(holder, position, item_word);
            }
            else if(!(todayWordsList.size() == 0) && position == todayWordsList.size()+1)
            {
		    	holder.dayLayout.setVisibility(View.VISIBLE);
		    	holder.wordLayout.setVisibility(View.GONE);
		    	holder.timeText.setText("以前");
		    	holder.timeCB.setTag("以前");
		    	if(selectWordSet.contains("以前"))
		    	{
		    		holder.timeCB.setChecked(true);
		    	}
		    	else
		    	{
		    		holder.timeCB.setChecked(false);
		    	}
            }
            else
            {
		    	holder.dayLayout.setVisibility(View.GONE);
		    	holder.wordLayout.setVisibility(View.VISIBLE);
			    New_words_bin.Data.New_words item_word;
			    // With today words, two headers come before the older ones, so row T+2 maps to
			    // index 0; with none, row 1 does.
			    if (todayWordsList.size() > 0)
			    {
			        item_word = agoWordsList.get(position-todayWordsList.size()-2);
			    }
			    else
			    {
                    item_word = agoWordsList.get(position - 1);
			    }
			    initItem(holder, position, item_word);
            }
            return view;
        }

        /**
         * Binds one word row and records its progress in progressById under its string id. The
         * box's tag is that string id, which onClick and removeWords read back; the checked state
         * is set on every bind because a recycled view keeps the previous word's state.
         */
        private void initItem(ViewHolder holder, int position, New_words_bin.Data.New_words item_word)
        {
            progressById.put(item_word.getWordid() + "", item_word.getProgress() + "");
            holder.individual.setText(item_word.getWord());
            holder.jindu_.setProgress(item_word.getProgress());
            holder.individual_CheckBox.setTag(item_word.getWordid() + "");
            if (selectWordSet.contains(item_word.getWordid() + ""))
            {
                holder.individual_CheckBox.setChecked(true);
            }
            else
            {
                holder.individual_CheckBox.setChecked(false);
                holder.individual_CheckBox.setSelected(false);
            }
        }
        
        /**
         * A header box toggles its group tag and adds or removes every id in that group at once; a
         * word box toggles only its own id and leaves the group tag as it was. The list is then
         * redrawn from the set, and the count, rm and hint are updated.
         */
        @Override
        public void onClick(View v)
        {
            
            if(v instanceof CheckBox)
            {
                CheckBox cbx = (CheckBox) v;
                if (cbx.getTag().toString().equals("今天"))
                {
                    if (selectWordSet.contains("今天"))
                    {
                        selectWordSet.remove("今天");
                        for(int i = 0; i < todayWordsList.size(); i++)
                        {
                            selectWordSet.remove(todayWordsList.get(i).getWordid() + "");
                        }
                    }
                    else
                    {
                        selectWordSet.add("今天");
                        for(int i = 0; i < todayWordsList.size(); i++)
                        {
                            selectWordSet.add(todayWordsList.get(i).getWordid() + "");
                        }
                    }
                }
                else if (cbx.getTag().toString().equals("以前"))
                {
                    if (selectWordSet.contains("以前"))
                    {
                        selectWordSet.remove("以前");
                        for(int i = 0; i < agoWordsList.size(); i++)
                        {
                            selectWordSet.remove(agoWordsList.get(i).getWordid() + "");
                        }
                    }
                    else
                    {
                        selectWordSet.add("以前");
                        for(int i = 0; i < agoWordsList.size(); i++)
                        {
                            selectWordSet.add(agoWordsList.get(i).getWordid() + "");
                        }
                    }
                }
                else
                {
                    if (selectWordSet.contains(cbx.getTag().toString()))
                    {
                        selectWordSet.remove(cbx.getTag().toString());
                    }
                    else
                    {
                        selectWordSet.add(cbx.getTag().toString());
                    }
                }
                adapter.notifyDataSetChanged();
                // Tags are counted out: with "今天" ticked over 3 today words the set holds 4
                // entries and the count shown is 3.
                int selectTitleNumber = 0;
                for(String tmpStr : selectWordSet)
                {
                    if(tmpStr.equals("今天") || tmpStr.equals("以前"))
                    {
                        selectTitleNumber ++;
                    }
                }
                int selectWordNo = selectWordSet.size() - selectTitleNumber;
                New_words.this.setText(selectWordNo + "");
                if(selectWordNo != 0)
                {
                	rm.setVisibility(View.VISIBLE);
                }
                else
                {
                	rm.setVisibility(View.INVISIBLE);
                }
                // Hidden at zero and at three or more, so it shows only for a count of 1 or 2.
                if(selectWordNo <= 0 || selectWordNo >=3)
                {
                    needThreeWord.setVisibility(View.INVISIBLE);
                }
                else
                {
                	needThreeWord.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Holds a row's child views in the row's tag so a recycled row needs no new lookups.
         */
        public final class ViewHolder
        {
            public TextView individual;
            public CheckBox individual_CheckBox;
            public ProgressBar jindu_;
            public LinearLayout dayLayout;
            public RelativeLayout wordLayout;
            public CheckBox timeCB;
            public TextView timeText;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The activity's own listener serves only rm, set in onCreate; any other id falls through.
        switch (v.getId())
        {
        case R.id.rm:
            removeWords();
            break;

        default:
            break;
        }
    }

    /**
     * Sends every ticked word id to removeExerciseWord as a list of longs and, when the server
     * answers with result 0, drops those words from both lists and clears all selection state.
     */
    private void removeWords()
    {
        final String dispurl = m_application.getRegistered();
        SmartParams params=new SmartParams();
        ArrayList<Long> list = new ArrayList<Long>();
        Iterator<String> it=selectWordSet.iterator();
        while (it.hasNext())
        {
            try
            {
                // Group tags don't parse as numbers and are skipped, so {"今天","12","15"} sends
                // [12, 15].
                list.add(Long.valueOf(it.next()));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                continue;
            }
        }
          params.put("wordid", list);
        String url = dispurl+"/user/study/removeExerciseWord";
        	m_smartclient.post(url, params, new SmartCallback<Result>()
                        {
                            @Override
                            public void onSuccess(int statusCode,
                                    Result result)
                            {
                                // Result 0 counts as success; any other value shows the server's
                                // descriptions text and keeps the ticks in place.
                                if(result.getResult() == 0)
                                {
                                    Toast.makeText(New_words.this, "移出成功", Toast.LENGTH_SHORT).show();
                                    // Same parsing as before, this time to ints to compare with
                                    // getWordid; group tags are skipped again.
                                    Iterator<String> it=selectWordSet.iterator();
                                    while(it.hasNext())
                                    {
                                        int wordid = 0;
                                        String tmp = it.next();
                                        try
                                        {
                                            wordid = Integer.valueOf(tmp);
                                        }
                                        catch (NumberFormatException e)
                                        {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        for(int i = 0; i < todayWordsList.size(); i++)
                                        {
                                            New_words_bin.Data.New_words word = todayWordsList.get(i);
                                            if(word.getWordid() == wordid)
                                            {
                                                todayWordsList.remove(word);
                                            }
                                        }
                                        for(int i = 0; i < agoWordsList.size(); i++)
                                        {
                                            New_words_bin.Data.New_words word = agoWordsList.get(i);
                                            if(word.getWordid() == wordid)
                                            {
                                                agoWordsList.remove(word);
                                            }
                                        }
                                    }
                                    // Cleared only after the loop, which reads the set; the count,
                                    // rm and hint then reset as for zero ticked words.
                                    selectWordSet.clear();
                                    adapter.notifyDataSetChanged();
                                    setText("0");
                                    rm.setVisibility(View.INVISIBLE);
                                    needThreeWord.setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                    Toast.makeText(New_words.this, result.getDescriptions(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    String message)
                            {
                                // On failure the ticks stay so the removal can be tried again; the
                                // message is posted the same way as in loadMore.
                                EventBus.getDefault().post(new Eventlearning_bin_to(message));
                            }
                        }, Result.class, false, false);
    }
}
