/*
 * Shows the result page for a spoken exercise: the user's recording can be replayed, and its AI
 * score appears as an overall badge, three sub-scores and a per-sentence list. A caller gets the
 * page from getIntroducePager, calls resultPageInit with a CompatEntity or a TrueSimulationEntity
 * and a user id, then places getContentView in its layout. resultPageInit loads the recording path
 * and length and the score entity through the DAOs, and the inner adapter reads the child score
 * list that it stores. Playback goes through the shared MediaPlayVoice singleton, with bofangState
 * tracking its progress, and exist stops it and resets that state.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.WordsBean;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CombatResultScorePager extends BaseResultPager implements View.OnClickListener {

	/**
	 * Only stored and returned through its accessors in this class.
	 */
	int uiType;
	Button btn_shizhan;
	String userId;
	/**
	 * Replaced whenever getIntroducePager sees a different activity, so the recording and score
	 * fields always hold whatever the latest resultPageInit on that instance loaded.
	 */
	static CombatResultScorePager instance;
	private BaseActivity context;

	LinearLayout ll_xunlian_bottom;

	/**
	 * Creates the shared instance with double-checked locking, and creates it again when a different
	 * activity asks, so views are always inflated against the activity passed in.
	 */
	public static CombatResultScorePager getIntroducePager(
			BaseActivity context) {
		// The outer check skips locking when the instance already matches; the inner check repeats
		// it under the lock so two threads racing past the first check do not both build a page.
		if (instance == null || instance.context != context) {
			synchronized (CombatResultScorePager.class) {
				if (instance == null || instance.context != context) {
					instance = new CombatResultScorePager(context);
				}
			}
		}
		return instance;
	}

	String myRecordMp3Path;// 本人朗读
	long myRecordTime;// 本人朗读
	private View contentView;
	/**
	 * Playback state: 0 means not played since init or exist, 2 playing, 3 paused, 4 ended or
	 * stopped; both 0 and 4 make the next tap start from the beginning.
	 */
	int bofangState = 0;
	/**
	 * Only reset to zero at the end of resultPageInit within this class.
	 */
	long currentTime;
	private TextView read_result_hint;
	Button btn_more_exersize;
	TextView tv_hifang;
	TextView tv_wanzhengdu, tv_zhunquedu, tv_liulidu;
	/**
	 * Leaves context and every view null; only the activity constructor inflates the layout.
	 */
	private CombatResultScorePager() {

	};

	RecyclerView trans_article_read;
	TextView tv_train_score;
	TextView tv_re_read;
	ScoreResultRecylerViewAdapter scoreResultRecylerViewAdapter;
	/**
	 * AI评测得分
	 */
	ScoreEntity scoreEntity;
	List<ScoreEntity> scoreEntityList;

	String examItemId;

	/**
	 * Inflates at once, so getContentView returns a view as soon as the page is created.
	 */
	private CombatResultScorePager(BaseActivity activity) {
		this.context = activity;
		initView();
	}

	@Override
	public void initView() {
		// Inflated with a null parent, so the root's layout params take effect only once the
		// caller adds the view to a container.
		contentView = View.inflate(context,
                R.layout.item_trans_article_read_result_new, null);
		btn_more_exersize = (Button) contentView
				.findViewById(R.id.btn_more_exersize);
		btn_shizhan = (Button) contentView
				.findViewById(R.id.btn_shizhan);

		read_result_hint = (TextView) contentView
				.findViewById(R.id.read_result_hint);
		tv_train_score = (TextView) contentView
				.findViewById(R.id.tv_train_score);
		tv_zhunquedu = (TextView) contentView.findViewById(R.id.tv_zhunquedu);
		tv_liulidu = (TextView) contentView.findViewById(R.id.tv_liulidu);
		tv_wanzhengdu = (TextView) contentView.findViewById(R.id.tv_wanzhengdu);

		tv_re_read = (TextView) contentView.findViewById(R.id.tv_re_read);
		tv_hifang = (TextView) contentView.findViewById(R.id.tv_hifang);
		tv_hifang.setVisibility(View.VISIBLE);

		ll_xunlian_bottom = (LinearLayout) contentView
				.findViewById(R.id.ll_bottom1);
		// The ll_bottom1 bar is hidden while the replay link is shown.
		ll_xunlian_bottom.setVisibility(View.GONE);
		tv_hifang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bofang();
			}
		});

		trans_article_read = (RecyclerView) contentView
				.findViewById(R.id.trans_article_read);

		// Both buttons route to onClick below.
		btn_more_exersize.setOnClickListener(this);
		btn_shizhan.setOnClickListener(this);
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Only a view with id btn_play_pause_record starts playback here; every other id goes to
		// the default branch and does nothing.
		switch (v.getId()) {
		case R.id.btn_play_pause_record:
			bofang();
			break;
		default:
			break;
		}
	}

	/**
	 * 未播放或已结束时开始播放，否则停止
	 */
	private void bofang() {
		// Example: a first tap moves 0 to 2 and starts playback; a tap while in 2 or 3 moves to 4
		// and stops the player; the next tap from 4 starts again.
		if (bofangState == 0 || bofangState == 4) {
			bofangState = 2;
			try {
				// The listener moves the state to 3 on pause and to 4 on end; the other callbacks
				// do nothing.
				MediaPlayVoice.getInstance().start(context, -1, myRecordMp3Path, new VoiceBofangListener() {
					long totalTime;

					@Override
					public void onStart(long totalTime) {

					}

					@Override
					public void onRestart() {

					}

					@Override
					public void onPause(long currentTime) {
						bofangState = 3;
					}

					@Override
					public void onEnd() {
						// The end is posted through the UI handler, so the state change runs on
						// that handler's thread, while onPause writes the field directly.
						UiUtils.getInstance().getHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										bofangState = 4;
									}
								});

					}

					@Override
					public void onBofang(long totlaTime, long currentTime) {

					}
				});
			} catch (ContentException e) {
				e.printStackTrace();
				ToastUtil.makeText(context, e.getErrorContent());
			}
		} else {
			bofangState = 4;
			MediaPlayVoice.getInstance().stop();
		}
	}

	/**
	 * 未播放或已结束时开始播放，否则在暂停与继续之间切换
	 */
	private void bofangfuza() {
		// Starts like bofang, but later taps toggle instead of stopping: 2 pauses and becomes 3, 3
		// resumes and becomes 2.
		if (bofangState == 0 || bofangState == 4) {
			bofangState = 2;
			try {
				MediaPlayVoice.getInstance().start(context, -1, myRecordMp3Path, new VoiceBofangListener() {
					long totalTime;

					@Override
					public void onStart(long totalTime) {

					}

					@Override
					public void onRestart() {

					}

					@Override
					public void onPause(long currentTime) {
						bofangState = 3;
					}

					@Override
					public void onEnd() {
						UiUtils.getInstance().getHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										bofangState = 4;
									}
								});

					}

					@Override
					public void onBofang(long totlaTime, long currentTime) {

					}
				});
			} catch (ContentException e) {
				e.printStackTrace();
				ToastUtil.makeText(context, e.getErrorContent());
			}

		} else if (bofangState == 3) {
			bofangState = 2;
			MediaPlayVoice.getInstance().resumePlay();
		} else if (bofangState == 2) {
			bofangState = 3;
			MediaPlayVoice.getInstance().pause();
		}

	}

	/**
	 * Swaps the activity without inflating again; getIntroducePager compares against this field,
	 * so afterwards it reuses this instance for the new activity.
	 */
	public void setContext(BaseActivity context) {
		this.context = context;
	}

	public long getMyRecordTime() {
		return myRecordTime;
	}

	public void setMyRecordTime(long myRecordTime) {
		this.myRecordTime = myRecordTime;
	}

	public String getMyRecordMp3Path() {
		return myRecordMp3Path;
	}

	public void setMyRecordMp3Path(String myRecordMp3Path) {
		this.myRecordMp3Path = myRecordMp3Path;
	}

	@Override
	public void exist() {
		MediaPlayVoice.getInstance().stop();
		bofangState = 0;
	}

	@Override
	public void resultPageInit(Object trainsEntity, String userId) {
		// Any object that is not a CompatEntity is cast to TrueSimulationEntity, so any other type
		// throws ClassCastException.
		if (trainsEntity instanceof CompatEntity) {
			examItemId = ((CompatEntity) trainsEntity).getExeriseItemId();
		} else {
			examItemId = ((TrueSimulationEntity) trainsEntity).getExamItemId();
		}
		this.userId = userId;
		try {
			// The first recording returned supplies the path and length; on ContentException a
			// toast is shown and the previous path and length are kept.
			List<Mp3Entity> mp3EntityList = Mp3EntityDao.getMp3EntityList(
					this.userId, examItemId, 1);
			Mp3Entity mp3Entity = mp3EntityList.get(0);
			myRecordMp3Path = mp3Entity.getMp3Dir();
			myRecordTime = mp3Entity.getMp3Length();
		} catch (ContentException e) {
			e.printStackTrace();
			ToastUtil.makeText(context, "暂无音频数据!");
		}

		// Reset so that the first tap on a freshly loaded result starts playback.
		bofangState = 0;

		// 得分
		try {
			// A combat's score is kept under its combat id, a simulation's under its exam item id.
			scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, trainsEntity instanceof CompatEntity ? ((CompatEntity) trainsEntity).getCompatId() : examItemId);
			// Each sub-score is formatted by GeneralUtils.getScore with its own first argument: 2,
			// 1 and 0 for the three fields.
			tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
			tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
			tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

			// The adapter below reads this list directly; each child holds one sentence and its
			// score.
			scoreEntityList = scoreEntity.getChildList();

			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			trans_article_read.setLayoutManager(linearLayoutManager);

			// A new adapter on each init makes the list rebind from the freshly stored child list.
			scoreResultRecylerViewAdapter = new ScoreResultRecylerViewAdapter();
			trans_article_read.setAdapter(scoreResultRecylerViewAdapter);

			// Three bands: below 50 shows only the deifen3 background with no number; 50 to 79
			// shows the score on shizhanfen1; 80 and up on shizhanfen. Example: a score of 65
			// shows "65" on shizhanfen1.
			if (scoreEntity.getScore() < 50) {
				tv_train_score.setBackgroundResource(R.drawable.deifen3);
				tv_train_score.setText("");
				read_result_hint.setText("别灰心，也许是还没有放飞自我");
			} else if (scoreEntity.getScore() < 80) {
				tv_train_score.setBackgroundResource(R.drawable.shizhanfen1);
				tv_train_score.setText("" + scoreEntity.getScore());
				read_result_hint.setText("路漫漫其修远兮，我先回家练口语，加油哦！");
			} else {
				tv_train_score.setBackgroundResource(R.drawable.shizhanfen);
				tv_train_score.setText("" + scoreEntity.getScore());
				read_result_hint.setText("哇塞~前方发现一只口语大牛，看好你哦！");
			}
		} catch (ContentException e) {
			e.printStackTrace();
			ToastUtil.makeText(context, "暂无分数!");
		}
		currentTime = 0;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	class ScoreResultRecylerViewAdapter extends
			RecyclerView.Adapter<ScoreResultViewHolder> {

		@Override
		public ScoreResultViewHolder onCreateViewHolder(ViewGroup viewGroup,
				int viewType) {
			return new ScoreResultViewHolder(View.inflate(context,
                    R.layout.item_trans_list_item, null));
		}

		@Override
		public void onBindViewHolder(ScoreResultViewHolder scoreResultViewHolder,
				int position) {
			try {
				// The sentence is coloured from per-word scores; when changeColor returns null the
				// text view keeps whatever it held before.
				String originSentence = scoreEntityList.get(position).getSentence();
				ArrayList<WordsBean> arrayList = GeneralUtils.processWordsScore(scoreEntityList.get(position));
				SpannableStringBuilder secondBuilder = GeneralUtils.changeColor(originSentence, arrayList);
				if (secondBuilder != null) {
					scoreResultViewHolder.trans_ar_text.setText(secondBuilder);
				}
			} catch (JSONException e) {
				// When the word scores cannot be parsed, the plain sentence is shown instead.
				e.printStackTrace();
				scoreResultViewHolder.trans_ar_text.setText(scoreEntityList.get(position).getSentence());
			}

			// Uses the same three bands as the overall badge, per sentence.
			if (scoreEntityList.get(position).getScore() < 50) {
				scoreResultViewHolder.trans_ar_score.setBackgroundResource(R.drawable.deifen3);
				scoreResultViewHolder.trans_ar_score.setText("");
			} else if (scoreEntityList.get(position).getScore() < 80) {
				scoreResultViewHolder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen1);
				scoreResultViewHolder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
			} else {
				scoreResultViewHolder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen);
				scoreResultViewHolder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
			}
		}

		@Override
		public int getItemCount() {
			// Reads the current field, so the count follows the list stored by the latest
			// resultPageInit.
			return scoreEntityList.size();
		}

	}

	/**
	 * Caches the sentence and score views of one list row so binding does not look them up again.
	 */
	class ScoreResultViewHolder extends RecyclerView.ViewHolder {
		TextView trans_ar_text;
		TextView trans_ar_score;

		public ScoreResultViewHolder(View view) {
			super(view);
			trans_ar_text = (TextView) view
					.findViewById(R.id.trans_ar_text);
			trans_ar_score = (TextView) view
					.findViewById(R.id.trans_ar_score);
		}
	}

}
