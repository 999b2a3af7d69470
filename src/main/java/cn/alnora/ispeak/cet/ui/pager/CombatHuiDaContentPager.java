/*
 * Builds and drives one shared answer screen inside a combat activity: it shows the user's
 * nickname, avatar, seat label and a text passage, plays a timed video segment, and records the
 * user's spoken answer. A factory returns the singleton and binds it to the current activity and
 * container. initView inflates the layout and injects the presenter, and initData fills the fields
 * and posts the view updates. surfaceCreated or resumePlayVideo then plays the video, and
 * startLuyin or startYunXinLuyin runs a recording stage. The progress bar and the remaining-time
 * label are recomputed against the activity's start/end time window. Each stage returns control to
 * the activity through judgeNextSection(processIndex), and initSetting cancels whatever stage is
 * still running.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerInformationComponent;
import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.chiVoice.util.ParseUtils;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.ui.view.GifView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Besides the pager and process contracts, it serves as the video surface's holder callback
 * (surfaceCreated starts or resumes playback) and as the touch listener that lets the text field
 * scroll inside its parent.
 */
public class CombatHuiDaContentPager implements PageInterface,
		SurfaceHolder.Callback, CombatProcessInterface,View.OnTouchListener{

	/**
	 * Single shared pager. The two-argument factory rebinds its activity and container on each
	 * call, so values such as timeArray, vedioGifPic and sentence carry over from one screen to
	 * the next until initData replaces them.
	 */
	static CombatHuiDaContentPager instance;

	private LinearLayout ll_video;
	private TextView tv_nick_name;
	private TextView tv_seat_number;
	private TextView combat_article;
	private EditText et_content;
	/**
	 * Surface the video is drawn on; the player is handed its holder in surfaceCreated.
	 */
	private SurfaceView btn_trans_vedio;

	private ImageView iv_trumpet;
	/**
	 * Volume icon; processVolumn swaps its drawable.
	 */
	private ImageView iv_volume;

	private ImageView iv_head;

	GifView gifView;

	/**
	 * Stage progress bar. Each stage start sets its max to 1000 and feeds it values computed by
	 * GeneralUtils.getLower100 against the activity's time window.
	 */
	private ProgressBar pb_progress_actual_combat_luyin;
	private TextView tv_progress_state;

	String pickUrl;
	String myNickName;
	String userid;
	/**
	 * Text shown in et_content; the scored recording path also passes it to ChiVoice as the
	 * reference text.
	 */
	String sentence;
	/**
	 * Path of the GIF file, cached across initData calls and checked on disk on each call.
	 */
	String vedioGifPic;

	/**
	 * Stage index. initSetting sets it to -1, so surfaceCreated autoplays only after
	 * setProcessIndex makes it equal to the activity's current index; it is also the value handed
	 * to judgeNextSection.
	 */
	int processIndex;

	/**
	 * Chooses the scored or the unscored branch in startLuyin. The two-argument factory resets it
	 * to false on every call, so scoring must be switched on afterwards through setNeedPingfen.
	 */
	boolean needPingfen;

	/**
	 * Set only by the CompatEntity overload of initData; used as the item id when uploading a
	 * score.
	 */
	private String exeriseItemId;

	View contentView;
	BaseCombatActivity combatActivityInterface;
	ViewGroup parentViewGroup;
	/**
	 * Receives an Mp3Entity from each unscored recording. It must be supplied through
	 * setMp3PathList before such a recording stops, because onRecordStop adds to it directly.
	 */
	List<Mp3Entity> mp3PathList;

	/**
	 * Index into timeArray that selects which segment time the player is given; startPlayVideo and
	 * resumePlayVideo copy it from the activity.
	 */
	int timeProgressIndex;

	/**
	 * Lets surfaceCreated start playback from the beginning once; it is cleared there and set
	 * again by initSetting.
	 */
	boolean isFirstStart = true;

	/**
	 * Per-segment time values passed to the player's start and resumePlay.
	 */
	long[] timeArray;

	boolean isStart = false;
	boolean linearIsVisibily = true;
	/**
	 * Id passed to ChiVoice when scoring and to ParseUtils when a scored recording fails.
	 */
	String combatEntityId;

	/**
	 * The scheduler (five threads) that startYunXinLuyin uses for its 100 ms progress ticks, made
	 * with every instance whichever factory builds it.
	 */
	ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
	/**
	 * Handle of the repeating tick from startYunXinLuyin; initSetting cancels it, and so does a
	 * tick that fails.
	 */
	Future future;
	/**
	 * startYunXinLuyin sets this to the window start and lastTime to the wall clock. Each tick
	 * treats startTime + (now - lastTime) as the current time: with startTime 20000 and a tick 300
	 * ms after lastTime, progress is measured at 20300.
	 */
	long startTime;
	long lastTime;
	long gapTime;


	String vedioPath;

	/**
	 * One-element list reused for each score upload; it is cleared before the new recording is
	 * added.
	 */
	List<File> fileList = new ArrayList<File>();
	/**
	 * Non-cancellable spinner shown once a scored recording runs past the window; onRecordEnd and
	 * onRecordError dismiss it.
	 */
	KProgressHUD hd2;

	/**
	 * Filled by the Dagger component in initView and null until then, so score uploads depend on
	 * initView having run.
	 */
	@Inject
	InformationPresenter informationPresenter;

	InformationModule informationModule;

	/**
	 * Used by the no-argument factory; it leaves the activity and container null, so
	 * setCombatActivityInterface and setParentViewGroup must run before initView inflates with
	 * them.
	 */
	private CombatHuiDaContentPager() {
	}

	/**
	 * Keeps a ready-made view, but initView overwrites contentView with the result of its own
	 * inflation.
	 */
	private CombatHuiDaContentPager(View contentView,
			BaseCombatActivity combatActivityInterface) {
		this.contentView = contentView;
		this.combatActivityInterface = combatActivityInterface;
	}

	/**
	 * Used by the two-argument factory when it creates the instance for the first time.
	 */
	private CombatHuiDaContentPager(ViewGroup parentViewGroup,
			BaseCombatActivity combatActivityInterface) {
		this.parentViewGroup = parentViewGroup;
		this.combatActivityInterface = combatActivityInterface;
	}



	/**
	 * 处理音量
	 */
	private void processVolumn(int volumnValue) {
		switch (volumnValue) {
			case 0:
				iv_volume.setImageResource(R.drawable.yinliang0);
				break;
			case 1:
				iv_volume.setImageResource(R.drawable.yinliang1);
				break;
			case 2:
				iv_volume.setImageResource(R.drawable.yinliang2);
				break;
			case 3:
				iv_volume.setImageResource(R.drawable.yinliang3);
				break;
			case 4:
				iv_volume.setImageResource(R.drawable.yinliang4);
				break;
			case 5:
				iv_volume.setImageResource(R.drawable.yinliang5);
				break;
			case 6:
				iv_volume.setImageResource(R.drawable.yinliang6);
				break;
			case 7:
				iv_volume.setImageResource(R.drawable.yinliang7);
				break;
			case 8:
				iv_volume.setImageResource(R.drawable.yinliang8);
				break;
		}
	}


	/**
	 * 获取单例
	 */
	public static CombatHuiDaContentPager getIntroducePager() {
		if (instance == null) {
			synchronized (CombatHuiDaContentPager.class) {
				if (instance == null) {
					instance = new CombatHuiDaContentPager();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取单例，并更新所属页面与父容器
	 */
	public static CombatHuiDaContentPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
		if (instance == null) {
			synchronized (CombatHuiDaContentPager.class) {
				if (instance == null) {
					instance = new CombatHuiDaContentPager(viewGroup,
							combatActivityInterface);
					instance.setNeedPingfen(false);
				}
			}
		}else{
			instance.setCombatActivityInterface(combatActivityInterface);
			instance.setParentViewGroup(viewGroup);
			instance.setNeedPingfen(false);
		}
		return instance;
	}

	@Override
	public void initSetting() {
		isFirstStart = true;
		// With -1 here, surfaceCreated will not autoplay until setProcessIndex makes this match
		// the activity's current index.
		processIndex = -1;
		MediaCombatPlayerUtils.getInstance().stopPlay(1);
		AVChatManager.getInstance().stopAudioRecording();
		ChiVoice.getInstance().stop();
		isStart = true;
		if (future != null)
			future.cancel(true);
	}


	/**
	 * 初始化数据
	 */
	@Override
	public void initData(final CompatEntity trainsEntity, User user, int... index) throws FileNotFoundException {
		try {
			this.timeArray = trainsEntity.getTimeArray1();
			this.pickUrl = user.getNickUrl();
			this.myNickName = user.getNickName();
			this.userid = user.getUserId();
			this.combatEntityId = trainsEntity.getCompatId();
			this.exeriseItemId = trainsEntity.getExeriseItemId();
			this.vedioPath = trainsEntity.getVedioPath();

			// If no path is cached or the cached one differs, the new path is stored before the
			// check; if it matches, it is checked again. Either way the file must exist and must
			// not be a directory.
			if (vedioGifPic == null || !vedioGifPic.trim().equals(trainsEntity.getVideoGifPic())) {
				vedioGifPic = trainsEntity.getVideoGifPic();
				File file = new File(vedioGifPic);
				if (!file.exists() || file.isDirectory())
					throw new FileNotFoundException("");
			} else {
				if (this.vedioGifPic.equals(trainsEntity.getVideoGifPic())) {
					File file = new File(vedioGifPic);
					if (!file.exists() || file.isDirectory())
						throw new FileNotFoundException("");
				}
			}


			// When no index is passed, sentence keeps the value from the previous call.
			if (index != null && index.length > 0)
				this.sentence = trainsEntity.getContentArray1()[index[0]];
		// The posted runnable reads the fields when it runs, after initData returns, so it shows
		// the values current at that moment.
		UiUtils.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				CombatHuiDaContentPager.this.tv_nick_name.setText(CombatHuiDaContentPager.this.myNickName);
				BitmapUtil.getInstance().displayImg(CombatHuiDaContentPager.this.iv_head, pickUrl);
				CombatHuiDaContentPager.this.et_content.setText(sentence);
			}
		});
		} catch (final ContentException e) {
			e.printStackTrace();
			// For this single error code the exception's own text is shown; every other code gets
			// the fixed message.
			if (e.getErrorCode() == 100000011) {
				combatActivityInterface.alertExistDialog(e.getErrorContent());
			} else {
				combatActivityInterface.alertExistDialog("获取视频时间失败!");
			}
		}
	}

	@Override
	public void initData(final TrueSimulationEntity compatEntity, User user, int... index) throws FileNotFoundException {
		try{
			this.timeArray = compatEntity.getTrueSimulationTimeArray();
			this.pickUrl = user.getNickUrl();
			this.myNickName = user.getNickName();
			this.userid = user.getUserId();
			this.sentence = compatEntity.getArticleContent();
			this.combatEntityId = compatEntity.getExamItemId();
			this.vedioPath = compatEntity.getVideoPath();

			// A missing or directory video path raises FileNotFoundException before any later
			// field is used.
			File file = new File(vedioPath);
			if (!file.exists() || file.isDirectory())
				throw new FileNotFoundException("");

			if (vedioGifPic == null || !vedioGifPic.trim().equals(compatEntity.getVideoGifPic())) {
				vedioGifPic = compatEntity.getVideoGifPic();
				File file1 = new File(vedioGifPic);
				if (!file1.exists() || file1.isDirectory())
					throw new FileNotFoundException("");
			} else {
				if (this.vedioGifPic.equals(compatEntity.getVideoGifPic())) {
					File file1 = new File(vedioGifPic);
					if (!file1.exists() || file1.isDirectory())
						throw new FileNotFoundException("");
				}
			}


			UiUtils.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {

					et_content.setText(sentence);
					// Role "A" gives the A label; any other role gives B.
					if ( combatActivityInterface.getMyRole().equals("A")) {
						tv_seat_number.setText("Candidate A");
					} else {
						tv_seat_number.setText("Candidate B");
					}
				}
			});

		}catch (ContentException e){
			e.printStackTrace();
			UiUtils.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					combatActivityInterface.alertExistDialog("获取视频时间失败!");
				}
			});
		}
	}

	@Override
	public void initView() {
		contentView = View.inflate(combatActivityInterface,
				R.layout.item_actual_combat_article_answer, parentViewGroup);

		btn_trans_vedio = (SurfaceView) contentView
				.findViewById(R.id.btn_trans_vedio);
		et_content = (EditText) contentView.findViewById(R.id.et_content);
		ll_video = (LinearLayout) contentView.findViewById(R.id.ll_video);

		tv_nick_name = (TextView) contentView.findViewById(R.id.tv_nick_name);
		tv_seat_number = (TextView) contentView
				.findViewById(R.id.tv_seat_number);
		combat_article = (TextView) contentView
				.findViewById(R.id.combat_article);

		// Injection has to finish here, before any recording stage reaches
		// informationPresenter.addScoreResult.
		informationModule = new InformationModule(this);
		DaggerInformationComponent daggerInformationComponent = (DaggerInformationComponent) DaggerInformationComponent
				.builder().informationModule(informationModule).build();
		daggerInformationComponent.in(this);

		iv_trumpet = (ImageView) contentView.findViewById(R.id.iv_trumpet);
		iv_volume = (ImageView) contentView.findViewById(R.id.iv_volume);
		iv_head = (ImageView) contentView.findViewById(R.id.iv_head);
		gifView = (GifView) contentView.findViewById(R.id.gif2);

		pb_progress_actual_combat_luyin = (ProgressBar) contentView
				.findViewById(R.id.pb_progress_actual_combat_luyin);
		pb_progress_actual_combat_luyin.setProgress(0);
		tv_progress_state = (TextView) contentView
				.findViewById(R.id.tv_progress_state);
		// Lets a long text in et_content scroll by finger instead of the parent taking the drag;
		// see onTouch.
		et_content.setOnTouchListener(this);
	}

	/**
	 * 初始化用户信息
	 */
	public void initUserInfo() {
		BitmapUtil.getInstance().displayUserPic(this.iv_head, pickUrl);

		tv_nick_name.setText(myNickName);
		if (combatActivityInterface.getMyRole().equals("A")) {
			tv_seat_number.setText("Candidate A");
		} else {
			tv_seat_number.setText("Candidate B");
		}

		iv_volume.setImageResource(R.drawable.yinliang0);
	}

	@Override
	public View getContentView() {

		return contentView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (isFirstStart
				&& processIndex == combatActivityInterface.getCurrentIndex()) {
			// The flag is cleared first, so a later recreation of the surface goes to the resume
			// branch instead of restarting.
			isFirstStart = false;
			playBofangVedio();
		} else if (combatActivityInterface.getActivityState() == 1
				&& combatActivityInterface.isNeedGoBofang()
				&& processIndex == combatActivityInterface.getCurrentIndex()) {
			// The player is pointed at the holder just created before resuming, since it draws
			// onto that surface.
			MediaCombatPlayerUtils.getInstance().resetHolder(holder);
			MediaCombatPlayerUtils.getInstance().resumePlay();
			combatActivityInterface.setActivityState(-1);
			combatActivityInterface.setNeedGoBofang(false);
		}
	}

	/**
	 * 播放视频
	 */
	private void playBofangVedio() {
			try {
				pb_progress_actual_combat_luyin.setProgress(0);
				MediaCombatPlayerUtils.getInstance().start(UiUtils.getInstance().getContext(),
							2, timeArray[timeProgressIndex], vedioPath,
							new VedioPlayerListener() {

								@Override
								public void onPlaying(int total, int current) {
									// Progress and label are derived from the player's current
									// position against the activity window. If computing the
									// remaining time fails, the label shows getScore(4, 0). If
									// computing progress fails, neither view changes.
									UiUtils.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											try {
												pb_progress_actual_combat_luyin.setProgress(GeneralUtils
														.getLower100(
																current,
																combatActivityInterface.getTimeStartValue(),
																combatActivityInterface.getTimeEndValue()
														));
												try {
													tv_progress_state
															.setText(GeneralUtils
																	.getScore(4,
																			GeneralUtils.getLeftTime(current,
																					combatActivityInterface.getTimeStartValue(),
																					combatActivityInterface.getTimeEndValue()
																			)));
												} catch (ContentException e) {
													e.printStackTrace();
													tv_progress_state
															.setText(GeneralUtils
																	.getScore(4,
																			0));
												}
											} catch (ContentException e) {
												e.printStackTrace();
											}
										}
									});
								}

								@Override
								public void onPlayEnd() {
									// The player is stopped (argument 1) before the activity
									// decides the next section, so the next stage starts with no
									// video still running.
									MediaCombatPlayerUtils.getInstance().stopPlay(1);

									UiUtils.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											pb_progress_actual_combat_luyin.setProgress(0);
											combatActivityInterface.judgeNextSection(processIndex);

											tv_progress_state
													.setText(GeneralUtils.getScore(4,
															0));
										}
									});
								}

								@Override
								public void onPause(long timePaues) {
									// A pause is handled like an end: the bar is cleared and the
									// activity moves on with the same processIndex.
									UiUtils.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											pb_progress_actual_combat_luyin.setProgress(0);
											combatActivityInterface.judgeNextSection(processIndex);

											tv_progress_state
													.setText(GeneralUtils.getScore(4,
															0));
										}
									});
								}

								@Override
								public void onStart(long timeStart) {
									UiUtils.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											pb_progress_actual_combat_luyin.setProgress(0);
											// A max of 1000 matches the scale of the values the
											// progress callbacks compute.
											pb_progress_actual_combat_luyin.setMax(1000);
											// The activity's red flag chooses the red or the green
											// bar drawable.
											if (combatActivityInterface.isRedFlag()) {
												pb_progress_actual_combat_luyin
														.setProgressDrawable(
																combatActivityInterface.getResources()
																.getDrawable(R.drawable.seek_bar_background_red));
											} else {
												pb_progress_actual_combat_luyin
														.setProgressDrawable(
																combatActivityInterface.getResources()
																.getDrawable(R.drawable.seek_bar_background_green));
											}
										}
									});

								}
							});
			} catch (ContentException e) {
				e.printStackTrace();
				combatActivityInterface.alertExistDialog(e.getErrorContent());
			}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Nothing is released here; the resume branch of surfaceCreated reattaches the player to the
	 * next holder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void resumePlayVideo() {

		this.timeProgressIndex = combatActivityInterface
				.getCurrentProgressIndex();
		combatActivityInterface.initTimeValue(MediaCombatPlayerUtils
				.getInstance().getTimeBofangGap());
		MediaCombatPlayerUtils.getInstance().resumePlay(
				timeArray[timeProgressIndex], new VedioPlayerListener() {
					@Override
					public void onPlaying(int total, int current) {
						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								try {
									pb_progress_actual_combat_luyin.setProgress(GeneralUtils
											.getLower100(
													current,
													combatActivityInterface
															.getTimeStartValue(),
													combatActivityInterface
															.getTimeEndValue()
											));
									try {
										tv_progress_state
												.setText(GeneralUtils
														.getScore(4,
																GeneralUtils
																		.getLeftTime(current,
																				combatActivityInterface
																						.getTimeStartValue(),
																				combatActivityInterface
																						.getTimeEndValue())));
									} catch (ContentException e) {
										e.printStackTrace();
										tv_progress_state
												.setText(GeneralUtils
														.getScore(4,
																0));
									}
								} catch (ContentException e) {
									e.printStackTrace();
								}

							}
						});
					}

					@Override
					public void onPlayEnd() {
						// Stopping comes before the posted hand-off, as in playBofangVedio, so the
						// next section is decided with the player idle.
						MediaCombatPlayerUtils.getInstance().stopPlay(1);
						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								pb_progress_actual_combat_luyin.setProgress(0);
								combatActivityInterface.judgeNextSection(processIndex);

								tv_progress_state
										.setText(GeneralUtils.getScore(4,
												0));
							}
						});
					}

					@Override
					public void onPause(long timePaues) {
						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								pb_progress_actual_combat_luyin.setProgress(0);
								combatActivityInterface.judgeNextSection(processIndex);

								tv_progress_state
										.setText(GeneralUtils.getScore(4,
												0));
							}
						});
					}

					@Override
					public void onStart(long timeStart) {

						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								pb_progress_actual_combat_luyin.setProgress(0);
								pb_progress_actual_combat_luyin.setMax(1000);
								if (combatActivityInterface.isRedFlag()) {
									pb_progress_actual_combat_luyin
											.setProgressDrawable(combatActivityInterface
													.getResources()
													.getDrawable(R.drawable.seek_bar_background_red));
								} else {
									pb_progress_actual_combat_luyin
											.setProgressDrawable(combatActivityInterface
													.getResources()
													.getDrawable(R.drawable.seek_bar_background_green));
								}
							}
						});
					}
				});
	}

	@Override
	public void startLuyin(final int type) {
		combatActivityInterface.requestPermission(100, "android.permission.RECORD_AUDIO",
				new Runnable() {
					@Override
					public void run() {
						try {
							final String myRecordPath = SDCardUtil.getInstance()
									.getRecordPath()
									+ File.separator
									+ System.currentTimeMillis()
									+ "_"
									+ combatActivityInterface.getUserId_2() + ".wav";

							// Scored branch: ChiVoice receives the sentence as reference, plus
							// type 2 and combatEntityId, and its callbacks upload the score and
							// advance the stage.
							if (needPingfen) {
								ChiVoice.getInstance().start(myRecordPath, sentence,
										new VoiceCallBack() {
											long startTime;

											@Override
											public void onRecording(final double voiceValue) {

												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														// Raw voice values are shifted down by 26 to get an
														// icon level, so only values from 26 to just under
														// 35 change the icon.
														int tempVolume = (int) (voiceValue - 26);
														processVolumn(tempVolume);
													}
												});

												// Progress updates continue while the current time
												// is more than 200 ms before the window end. From
												// then on, recording is stopped and a
												// non-cancellable "getting score" spinner is shown
												// until onRecordEnd or onRecordError.
												if (combatActivityInterface.getTimeEndValue() - System.currentTimeMillis() > 200) {
													UiUtils.getInstance().getHandler().post(new Runnable() {
														@Override
														public void run() {
															try {
																// The bar follows the wall clock against the
																// activity window, not the recorder's own timing.
																int value = GeneralUtils.getLower100(
																		System.currentTimeMillis(),
																		combatActivityInterface.getTimeStartValue(),
																		combatActivityInterface.getTimeEndValue()
																);
																pb_progress_actual_combat_luyin.setProgress(value);
																tv_progress_state.setText(GeneralUtils.getScore(4,
																		GeneralUtils.getLeftTime(System.currentTimeMillis(),
																				combatActivityInterface.getTimeStartValue(),
																				combatActivityInterface.getTimeEndValue()
																		)));
															} catch (ContentException e) {
																e.printStackTrace();
																tv_progress_state.setText(GeneralUtils.getScore(4, 0));
															}
														}
													});
												} else {
													ChiVoice
															.getInstance()
															.stop();

													UiUtils.getInstance().getHandler().post(new Runnable() {
														@Override
														public void run() {
															// onRecording can fire again after stop; dismissing
															// any earlier spinner first keeps only one on
															// screen.
															if(null!=hd2 && hd2.isShowing())
																hd2.dismiss();
															hd2 = KProgressHUD
																	.create(combatActivityInterface)
																	.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
																	.setLabel("获取分数中...")
																	.setCancellable(false);
															hd2.show();
														}
													});
												}
											}

											@Override
											public void onRecordEnd(
													ScoreEntity scoreEntity) {
												// Takes the MP3 path from the score result and
												// uploads it with the score as JSON. A failed upload
												// is only logged. The stage still advances unless
												// the activity asks for an alert.
												File file = new File(
														scoreEntity
																.getMyRecordMp3());


												// The list is shared between recordings, so clearing
												// it keeps the upload to this one file.
												fileList.clear();
												fileList.add(file);

												Gson gosn = new Gson();
												String scoreJson = gosn
														.toJson(scoreEntity);

												try {
													// This runs on the recorder's callback thread; only
													// the view work below is posted to the main handler.
													informationPresenter
															.addScoreResult(exeriseItemId, 2, fileList, scoreJson, 0);



												} catch (ContentException e) {
													e.printStackTrace();

												}
												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														if(null!=hd2)
														hd2.dismiss();
														// When isNeekAlert is true the stage is left where
														// it is, and something else must advance it.
														if (combatActivityInterface.isNeekAlert()) {

														} else {

															pb_progress_actual_combat_luyin.setProgress(0);
															combatActivityInterface.judgeNextSection(processIndex);
														}
													}
												});
											}

											@Override
											public void onRecordError(String content) {
												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														if(null!=hd2 && hd2.isShowing())
														hd2.dismiss();
														// Passes the duration since onRecordStart, taken
														// from this callback's own startTime. Example: a
														// start at 1000 and an error at 4000 report 3000.
														ParseUtils
																.parseDuanluoNoScore(
																		content,
																		combatEntityId,
																		myRecordPath,
																		userid,
																		System.currentTimeMillis() - startTime);
														if (combatActivityInterface.isNeekAlert()) {

														} else {

															pb_progress_actual_combat_luyin
																	.setProgress(0);
															// Post-increment: the activity receives the current
															// index and the field is one higher afterwards,
															// unlike the other hand-offs in this class.
															combatActivityInterface
																	.judgeNextSection(processIndex++);
														}
													}
												});

											}

											@Override
											public void onRecordStart(
													final long startTime) {
												// This assigns the callback's own startTime, which
												// shadows the pager field of the same name;
												// onRecordStop and onRecordError read it.
												this.startTime = startTime;
												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														// The scored branch starts the window at the current
														// wall clock, while the unscored branch uses the
														// start time it is given.
														combatActivityInterface
																.initTimeValue(System
																		.currentTimeMillis());
														combatActivityInterface
																.setRedFlag(true);
														pb_progress_actual_combat_luyin
																.setProgress(0);
														pb_progress_actual_combat_luyin
																.setMax(1000);
														if (combatActivityInterface.isRedFlag()) {
															pb_progress_actual_combat_luyin.setProgressDrawable(
																	combatActivityInterface.getResources()
																			.getDrawable(R.drawable.seek_bar_background_red));
														} else {
															pb_progress_actual_combat_luyin.setProgressDrawable(
																	combatActivityInterface.getResources()
																	.getDrawable(R.drawable.seek_bar_background_green));
														}
													}
												});
											}

											@Override
											public void onRecordStop(final long endTime) {

												// Older scored records for this user, exam item and
												// type 1 are deleted before the new one is saved, so
												// one remains per item. The length is endTime -
												// startTime: a stop at 8000 after a start at 5000
												// gives 3000.
												Mp3EntityDao.deleteMp3Entity(combatActivityInterface.getUserId_2(), combatActivityInterface.getExamItemId(), 1);
												Mp3Entity mp3Entity = new Mp3Entity();
												mp3Entity.setMp3Length(endTime
														- startTime);
												mp3Entity.setUserId(combatActivityInterface
														.getUserId_2());
												mp3Entity.setMp3Dir(myRecordPath);
												mp3Entity
														.setExeriseItemId(combatActivityInterface
																.getExamItemId());
												mp3Entity.setType(type);
												Mp3EntityDao.add(mp3Entity);
											}
										}, 2, combatEntityId);
							} else {
								// Unscored branch: onRecordEnd and onRecordError do nothing here,
								// so the stage advances only from onRecordStop.
								ChiVoice.getInstance().start(myRecordPath,
										new VoiceCallBack() {
											long startTime;

											@Override
											public void onRecording(final double voiceValue) {

												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														int tempVolume = (int) (voiceValue - 26);
														processVolumn(tempVolume);
													}
												});
												if (combatActivityInterface.getTimeEndValue() - System.currentTimeMillis() > 200) {
													UiUtils.getInstance().getHandler().post(new Runnable() {
														@Override
														public void run() {
															try {
																int value = GeneralUtils.getLower100(
																		System.currentTimeMillis(),
																		combatActivityInterface.getTimeStartValue(),
																		combatActivityInterface.getTimeEndValue()
																);
																pb_progress_actual_combat_luyin.setProgress(value);
																tv_progress_state.setText(GeneralUtils.getScore(4,
																		GeneralUtils.getLeftTime(System.currentTimeMillis(),
																				combatActivityInterface.getTimeStartValue(),
																				combatActivityInterface.getTimeEndValue()
																		)));
															} catch (ContentException e) {
																e.printStackTrace();
																tv_progress_state.setText(GeneralUtils.getScore(4, 0));
															}
														}
													});

												} else {
													// Unlike the scored branch, no spinner is shown
													// after stopping, because no score is awaited.
													ChiVoice
															.getInstance()
															.stop();
												}

											}

											@Override
											public void onRecordEnd(
													ScoreEntity scoreEntity) {

											}

											@Override
											public void onRecordError(String content) {

											}

											@Override
											public void onRecordStart(
													final long startTime) {
												this.startTime = startTime;
												UiUtils.getInstance().getHandler().post(new Runnable() {
													@Override
													public void run() {
														combatActivityInterface
																.initTimeValue(startTime);
														combatActivityInterface
																.setRedFlag(true);
														pb_progress_actual_combat_luyin
																.setProgress(0);
														pb_progress_actual_combat_luyin
																.setMax(1000);
														if (combatActivityInterface.isRedFlag()) {
															pb_progress_actual_combat_luyin
																	.setProgressDrawable(combatActivityInterface
																			.getResources()
																			.getDrawable(R.drawable.seek_bar_background_red));
														} else {
															pb_progress_actual_combat_luyin
																	.setProgressDrawable(combatActivityInterface
																			.getResources()
																			.getDrawable(R.drawable.seek_bar_background_green));
														}
													}
												});


											}

											@Override
											public void onRecordStop(
													long endTime) {
												// The entity goes into the in-memory mp3PathList
												// instead of the DAO; the hand-off to the next
												// section is posted unless the activity asks for an
												// alert.
												Mp3Entity mp3Entity = new Mp3Entity();
												mp3Entity.setMp3Length(endTime
														- startTime);
												mp3Entity.setUserId(combatActivityInterface
														.getUserId_2());
												mp3Entity.setMp3Dir(myRecordPath);
												mp3Entity
														.setExeriseItemId(combatActivityInterface
																.getExamItemId());
												mp3Entity.setType(type);
												mp3PathList.add(mp3Entity);
												if (combatActivityInterface.isNeekAlert()) {

												} else {

													UiUtils.getInstance().getHandler().post(new Runnable() {
														@Override
														public void run() {

															pb_progress_actual_combat_luyin
																	.setProgress(0);
															combatActivityInterface
																	.judgeNextSection(processIndex);
														}
													});

												}
											}
										});
							}
						} catch (ContentException e) {
							// A ContentException while building the path or starting the recorder
							// is only logged; no dialog appears and the stage does not advance.
							e.printStackTrace();
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						combatActivityInterface.alertExistDialog("录音权限未打开,结束当前操作!");
					}
				});


	}

	/**
	 * Runs a recording stage timed by the pager itself. It sets the window, records in call and
	 * mutes the other side when the activity allows, then ticks every 100 ms from now. It touches
	 * views directly, so it must be called on the main thread.
	 */
	public void startYunXinLuyin() {
		combatActivityInterface.initTimeValue(System.currentTimeMillis());
		lastTime = System.currentTimeMillis();
		startTime = combatActivityInterface.getTimeStartValue();
		isStart = true;
		pb_progress_actual_combat_luyin.setProgress(0);
		pb_progress_actual_combat_luyin.setMax(1000);
		if (combatActivityInterface.isRedFlag()) {
			pb_progress_actual_combat_luyin
					.setProgressDrawable(combatActivityInterface
							.getResources()
							.getDrawable(R.drawable.seek_bar_background_red));
		} else {
			pb_progress_actual_combat_luyin
					.setProgressDrawable(combatActivityInterface
							.getResources()
							.getDrawable(R.drawable.seek_bar_background_green));
		}
		if (combatActivityInterface.isCanYunxinLuyin()) {
			combatActivityInterface.recordInCall();
			combatActivityInterface.switchOtherMuteMode(true);
		}
		// The tick keeps running until it fails or initSetting cancels it; each tick posts its
		// view update.
		future = executorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The elapsed time since the stage began is added to the window start. For
				// example, 300 ms after lastTime with startTime 20000, progress and the remaining
				// time are computed for 20300.
				gapTime = System.currentTimeMillis() - lastTime;
				try {
					final int current = GeneralUtils.getLower100(startTime
									+ gapTime,
							combatActivityInterface.getTimeStartValue(),
							combatActivityInterface.getTimeEndValue()
					);
					UiUtils.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							pb_progress_actual_combat_luyin.setProgress(current);
							try {
								tv_progress_state.setText(GeneralUtils.getScore(
										4,
										GeneralUtils.getLeftTime(
												startTime + gapTime,
												combatActivityInterface.getTimeStartValue(),
												combatActivityInterface.getTimeEndValue()
										)
								));
							} catch (ContentException e) {
								e.printStackTrace();
								tv_progress_state
										.setText(GeneralUtils
												.getScore(4,
														0));
							}
						}
					});
				} catch (ContentException e) {
					e.printStackTrace();
					// The first tick has zero delay and can run before scheduleAtFixedRate returns
					// and future is assigned, hence the null check.
					if(future!=null)
						future.cancel(true);
					isStart = true;
					UiUtils.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							// On a failed tick the in-call recording is stopped before the label
							// is reset and the activity moves to the next section.
							combatActivityInterface.stopRecordInCall();
							tv_progress_state.setText(GeneralUtils.getScore(4, 0));
							combatActivityInterface
									.judgeNextSection(processIndex);
						}
					});
				}
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
	}

	@Override
	public void startPlayVideo() {

		this.timeProgressIndex = combatActivityInterface
				.getCurrentProgressIndex();

		combatActivityInterface.initTimeValue(System.currentTimeMillis());

	}


	public int getProcessIndex() {
		return processIndex;
	}

	public void setProcessIndex(int processIndex) {
		this.processIndex = processIndex;
	}

	public CombatActivityInterface getCombatActivityInterface() {
		return combatActivityInterface;
	}

	public void setCombatActivityInterface(BaseCombatActivity combatActivityInterface) {
		this.combatActivityInterface = combatActivityInterface;
	}

	public ViewGroup getParentViewGroup() {
		return parentViewGroup;
	}

	public void setParentViewGroup(ViewGroup parentViewGroup) {
		this.parentViewGroup = parentViewGroup;
	}

	public boolean isNeedPingfen() {
		return needPingfen;
	}

	public void setNeedPingfen(boolean needPingfen) {
		this.needPingfen = needPingfen;
	}

	public List<Mp3Entity> getMp3PathList() {
		return mp3PathList;
	}

	public void setMp3PathList(List<Mp3Entity> mp3PathList) {
		this.mp3PathList = mp3PathList;
	}

	public boolean isFirstStart() {
		return isFirstStart;
	}

	public void setFirstStart(boolean firstStart) {
		isFirstStart = firstStart;
	}

	public int getTimeProgressIndex() {
		return timeProgressIndex;
	}


	public void setTimeProgressIndex(int timeProgressIndex) {
		this.timeProgressIndex = timeProgressIndex;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() == R.id.et_content) {
			if (canVerticalScroll(et_content)) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * Compares the text layout height with the visible height inside the compound padding.
	 * Example: layout 600, view 400, padding 20 and 20 gives an extent of 360 and a difference of
	 * 240; scrollY 0 gives true because 0 < 239. The text must already be laid out, since
	 * getLayout is read.
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// A difference of zero means the content fits exactly; shorter content gives a negative
		// difference, and scrollY 0 then also returns false.
		if(scrollDifference == 0) {
			return false;
		}

		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}


	/**
	 * Converts the level with GeneralUtils.getYunxinVolumeLevel and shows it through
	 * processVolumn, so a result outside 0 to 8 leaves the icon unchanged.
	 */
	public void setVolumeVlaue(int myRoleVolumeValue, int oppositeVolumeValue) {
		int curveValue = GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue);
		processVolumn(curveValue);

	}
}
