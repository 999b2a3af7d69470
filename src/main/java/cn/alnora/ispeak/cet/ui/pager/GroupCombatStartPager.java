/*
 * Runs one page of a two-person speaking exercise. It inflates the page, shows each side's avatar,
 * name and volume icon, plays a section video with a 0–1000 progress bar and countdown text, and
 * runs a recording window timed by a 100 ms scheduled task. initView must run before initData,
 * initUserInfo or playback, because those write to the views it looks up. The hosting activity
 * supplies the time window, role, opponent details and in-call recording, and it decides what
 * comes next through judgeNextSection. This page calls judgeNextSection when playback ends or
 * pauses, or when the presenter answers the match-end request. One shared instance is handed out
 * and rebound to each new activity and parent.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerInformationComponent;
import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.inner.ShowMessage;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.ui.view.GifView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class GroupCombatStartPager implements PageInterface,CombatProcessInterface, View.OnClickListener,ShowMessage,SurfaceHolder.Callback {

	/**
	 * Shared across every caller of getIntroducePager, so fields such as vedioGifPic,
	 * isFirstStart, processIndex and the scheduler carry over when the page is reused.
	 */
	static GroupCombatStartPager instance;
	/**
	 * Leaves the activity and parent null, so setCombatActivityInterface and setParentViewGroup
	 * must be called before initView.
	 */
	private GroupCombatStartPager(){

	}

	/**
	 * Takes an already inflated view, but initView still inflates the layout again and replaces
	 * contentView.
	 */
	private GroupCombatStartPager(View contentView,BaseCombatActivity combatActivityInterface){
		this.contentView = contentView;
		this.combatActivityInterface = combatActivityInterface;
	}

	private GroupCombatStartPager(ViewGroup parentViewGroup,BaseCombatActivity combatActivityInterface) {
		this.parentViewGroup = parentViewGroup;
		this.combatActivityInterface = combatActivityInterface;
	}

	/**
	 * Returns the shared instance without binding an activity or parent; a fresh instance from
	 * here has neither.
	 */
	public static GroupCombatStartPager getIntroducePager(){
		if(instance==null){
			synchronized (GroupCombatStartPager.class) {
				if (instance == null) {
					instance = new GroupCombatStartPager();
				}
			}
		}
		return instance;
	}
	/**
	 * The first call builds the instance with both values; later calls keep the same object and
	 * only swap the activity and parent, so views from an earlier initView stay in place until
	 * initView runs again.
	 */
	public static GroupCombatStartPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup){
		if(instance==null){
			synchronized (GroupCombatStartPager.class) {
				if (instance == null) {
					instance = new GroupCombatStartPager(viewGroup,combatActivityInterface);
				}
			}
		}else{
			instance.setCombatActivityInterface(combatActivityInterface);
			instance.setParentViewGroup(viewGroup);
		}
		return instance;
	}


	/**
	 * Null until initView runs the Dagger component; it is used only on the recording-timeout path
	 * to send userMatchEnd.
	 */
	@Inject
	InformationPresenter informationPresenter;

	/**
	 * Built with this page as its ShowMessage target, so presenter results come back through
	 * errorMsg and successMsg.
	 */
	InformationModule informationModule;
	/**
	 * 进行播放的index
     */
	int processIndex;
	/**
	 * Index into the time arrays that selects where playback stops; startPlayVideo and
	 * resumePlayVideo refresh it from the activity.
	 */
	int timeProgressIndex;

	View contentView;
	private GroupInteractionCombatActivity context;
	BaseCombatActivity combatActivityInterface;
	/**
	 * Created once per instance and shared by every recording run; each startLuyin adds a new 100
	 * ms periodic task to it.
	 */
	ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);
	ViewGroup parentViewGroup;


	private SurfaceView ll_trans_vedio;
	private ImageView iv_combat_image;

	private View actual_combat_caller;
	private View actual_combat_receiver;

	private CircleImageView iv_head_caller;
	private CircleImageView iv_head_receiver;
	private TextView tv_nick_name_caller;
	private TextView tv_nick_name_receiver;
	private TextView tv_seat_number_caller;
	private TextView tv_seat_number_receiver;

	private ImageView iv_volume_caller;
	private ImageView iv_volume_receiver;
	private TextView progress_actual_combat_luyin_seconds;
	private ProgressBar progress_actual_combat_luyin;


	GifView gifView;

	String myNickName;
	String myNickUrl;

	/**
	 * Per-section times from the entity. resumePlayVideo indexes this array, while playBofangVedio
	 * reads the activity's array instead.
	 */
	long[] timeArray;

	String videoPath;
	
	@Override
	public void initView() {

        // Injection happens first so informationPresenter exists before any timer callback can
        // reach userMatchEnd.
        informationModule = new InformationModule(this);
        DaggerInformationComponent daggerInformationComponent = (DaggerInformationComponent)DaggerInformationComponent.builder().informationModule(informationModule).build();
        daggerInformationComponent.in(this);

		// With a non-null parent, View.inflate attaches the layout to the parent and returns the
		// parent, so contentView is parentViewGroup and the lookups below search all of it.
		contentView = View.inflate(combatActivityInterface, R.layout.item_actual_combat_group_interaction2, parentViewGroup);
		ll_trans_vedio = (SurfaceView) contentView.findViewById(R.id.ll_trans_vedio);
		iv_combat_image = (ImageView)contentView.findViewById(R.id.iv_combat_image);

		actual_combat_caller = contentView.findViewById(R.id.actual_combat_caller);
		actual_combat_receiver = contentView.findViewById(R.id.actual_combat_receiver);

		// Caller-side views use the plain ids and receiver-side views use the ids ending in _1;
		// initUserInfo and setVolumeVlaue decide which side is this user.
		iv_head_caller = (CircleImageView) contentView.findViewById(R.id.iv_head);
		iv_head_receiver = (CircleImageView) contentView.findViewById(R.id.iv_head_1);

		tv_nick_name_caller = (TextView)contentView.findViewById(R.id.tv_nick_name);
		tv_nick_name_receiver = (TextView)contentView.findViewById(R.id.tv_nick_name_1);

		tv_seat_number_caller = (TextView)contentView.findViewById(R.id.tv_seat_number);
		tv_seat_number_receiver = (TextView)contentView.findViewById(R.id.tv_seat_number_1);

		iv_volume_caller = (ImageView)contentView.findViewById(R.id.iv_volume);
		iv_volume_receiver = (ImageView)contentView.findViewById(R.id.iv_volume_1);

		progress_actual_combat_luyin = (ProgressBar)contentView.findViewById(R.id.progress_actual_combat_luyin);
		progress_actual_combat_luyin_seconds = (TextView)contentView.findViewById(R.id.progress_actual_combat_luyin_seconds);

		// Paused while idle; the player's onStart callback unpauses it and onPlayEnd and onPause
		// pause it again.
		gifView = (GifView)contentView.findViewById(R.id.gif2);
	}



	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Restarts the activity's time window at the current clock and keeps a start position and
	 * start clock. Each timer tick then treats startTime plus elapsed milliseconds as the current
	 * position.
	 */
	@Override
	public void startLuyin(int aitype) {

		combatActivityInterface.initTimeValue(System.currentTimeMillis());

		// For example, if the window starts at 5000 and a tick runs 2300 ms later, gapTime is 2300
		// and 7300 is passed to getLower100 with the window's start and end.
		lastTime = System.currentTimeMillis();
		startTime = combatActivityInterface.getTimeStartValue();
		isStart = true;


		progress_actual_combat_luyin.setProgress(0);
		// Red or green bar styling follows the activity's isRedFlag, matching the styling set when
		// playback starts.
		progress_actual_combat_luyin.setMax(1000);
		if(combatActivityInterface.isRedFlag()){
			progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
		}else{
			progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
		}

		// In-call recording and unmuting of both the local microphone and the opponent's audio
		// happen only when the activity allows it; otherwise only the bar and countdown run.
		if(combatActivityInterface.isCanYunxinLuyin()) {
			combatActivityInterface.recordInCall();
			AVChatManager.getInstance().muteLocalAudio(false);//本人打开录音
			AVChatManager.getInstance().muteRemoteAudio(combatActivityInterface.getOppositeYunxinAccid(),false);
		}

			// The task starts at once and repeats every 100 ms. Its Future is kept in a field so
			// that initSetting, or the task itself, can cancel it.
			future = executorService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					gapTime = System.currentTimeMillis() - lastTime;
					try {
						// getLower100 throwing ContentException is the only way this task stops
						// itself; the catch below treats it as the end of the recording window.
						final int current = GeneralUtils.getLower100(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());

                        // Views are updated on the main thread through the shared handler, because
                        // this code runs on a scheduler thread.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_actual_combat_luyin.setProgress(current);
								try {
									// The remaining time is formatted with getScore(4, ...); if
									// getLeftTime throws, the text falls back to getScore(4, 0).
									progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime + gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
								} catch (ContentException e) {
									e.printStackTrace();
									progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
								}
							}
						});
					} catch (ContentException e) {
						e.printStackTrace();
						// Cancelling from inside the running task stops any later ticks. The null
						// check covers a tick that runs before the assignment of future completes.
						if (future != null) {
                            future.cancel(true);
						}
						isStart = true;
						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// Recording is stopped and the countdown zeroed before the
								// match-end request, so the display shows the finished state while
								// the dialog is up.
								combatActivityInterface.stopRecordInCall();
								progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
								try {
								// The presenter's answer arrives in successMsg ("MATCH_END") or
								// errorMsg. Both close this dialog, and the ordinary error case
								// still advances the section.
								combatActivityInterface.showDialog("获取录音中...");
									informationPresenter.userMatchEnd(combatActivityInterface.getOppositeUserid());
								} catch (ContentException e1) {
									e1.printStackTrace();
									// A ContentException from userMatchEnd sends the user out of
									// the logged-in state with the fixed message.
									combatActivityInterface.outLoginState(combatActivityInterface, "你的账号已在其他设备登录");
								}
							}
						});
					}
				}
			}, 0, 100, TimeUnit.MILLISECONDS);


	}


	/**
	 * Shared between startLuyin's task and initSetting; it holds only the most recent recording
	 * task.
	 */
	Future future;
	long gapTime;
	long lastTime;
	long startTime;

	@Override
	public void startPlayVideo() {
		// Takes the section index from the activity, then sets the activity's time window from the
		// player's gap value before starting playback.
		timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();

		combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
		playBofangVedio();
	}

	private void playBofangVedio() {
		try {
			progress_actual_combat_luyin.setProgress(0);
			// Plays videoPath in mode 2 and stops at the activity's time entry for
			// timeProgressIndex. Every callback posts its view work to the main-thread handler.
			MediaCombatPlayerUtils.getInstance().start(UiUtils.getInstance().getContext(), 2, combatActivityInterface.getTimeArray()[timeProgressIndex], videoPath, new VedioPlayerListener() {
				@Override
				public void onPlaying(int timeEnd, final int current) {
					UiUtils.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							try {
								// Maps the player's current position into the bar range using the
								// activity's window. If mapping fails, the bar keeps its last
								// value and only the trace is printed.
								progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
								try {
									progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
								} catch (ContentException e) {
									e.printStackTrace();
									progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
								}
							} catch (ContentException e) {
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onPlayEnd() {
					// The player is stopped before the UI reset is posted. Then the GIF pauses,
					// the bar and countdown zero, and the activity picks the next section for
					// processIndex.
					MediaCombatPlayerUtils.getInstance().stopPlay(1);
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
							gifView.setPaused(true);
                            progress_actual_combat_luyin.setProgress(0);
							combatActivityInterface.judgeNextSection(processIndex);
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
				}

				@Override
				public void onPause(long timeEnd) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
							gifView.setPaused(true);
                            progress_actual_combat_luyin.setProgress(0);
							combatActivityInterface.judgeNextSection(processIndex);
                            progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
                        }
                    });
				}

				@Override
				public void onStart(long timeStart) {
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
							gifView.setPaused(false);
							gifView.invalidate();
                            progress_actual_combat_luyin.setProgress(0);
                            progress_actual_combat_luyin.setMax(1000);
							if(combatActivityInterface.isRedFlag()){
								progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
							}else{
								progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
							}
                        }
                    });
				}
			});
		} catch (ContentException e) {
			e.printStackTrace();
			// Any ContentException from starting the player is shown in the activity's exit
			// dialog, using the exception's own text.
			combatActivityInterface.alertExistDialog(e.getErrorContent());
		}
	}

	/**
	 * Same flow as startPlayVideo, but it resumes the existing player and takes the stop time from
	 * this page's timeArray rather than the activity's array.
	 */
	@Override
	public void resumePlayVideo() {
		timeProgressIndex = combatActivityInterface.getCurrentProgressIndex();

		combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
		// The listener below repeats playBofangVedio's handling, so a change to one callback must
		// be made in both places.
		MediaCombatPlayerUtils.getInstance().resumePlay(timeArray[timeProgressIndex], new VedioPlayerListener() {
			@Override
			public void onPlaying(int timeEnd, final int current) {
				UiUtils.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));

							try {
								progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
							} catch (ContentException e) {
								e.printStackTrace();
								progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
							}
						} catch (ContentException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onPlayEnd() {
				MediaCombatPlayerUtils.getInstance().stopPlay(1);
				UiUtils.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						gifView.setPaused(true);
						progress_actual_combat_luyin.setProgress(0);
						combatActivityInterface.judgeNextSection(processIndex);
						progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
					}
				});
			}

			@Override
			public void onPause(long timeEnd) {
				UiUtils.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						gifView.setPaused(true);
						progress_actual_combat_luyin.setProgress(0);
						combatActivityInterface.judgeNextSection(processIndex);
						progress_actual_combat_luyin_seconds.setText(GeneralUtils.getScore(4, 0));
					}
				});
			}

			@Override
			public void onStart(long timeStart) {
				UiUtils.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						gifView.setPaused(false);
						gifView.invalidate();
						progress_actual_combat_luyin.setProgress(0);
						progress_actual_combat_luyin.setMax(1000);
						if(combatActivityInterface.isRedFlag()){
							progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
						}else{
							progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
						}
					}
				});
			}
		});
	}

	/**
	 * Always stops playback and pauses the GIF. Recording is stopped and its timer cancelled only
	 * when this page is the activity's current index and the timer has not finished.
	 */
	@Override
	public void initSetting() {
		MediaCombatPlayerUtils.getInstance().stopPlay(1);
		isStart = true;
		gifView.setPaused(true);
		if(combatActivityInterface.getCurrentIndex()==processIndex){
			if(future!=null){
				if(!future.isDone()){
					combatActivityInterface.stopRecordInCall();
					future.cancel(true);
				}
			}
		}

	}

	boolean isStart = false;

	@Override
	public void initData(CompatEntity compatEntity,User user,int... index) throws FileNotFoundException {
		try {
			timeArray = compatEntity.getTimeArray1();

			myNickName = user.getNickName();
			myNickUrl = user.getNickUrl();
			videoPath = compatEntity.getVedioPath();
			UiUtils.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					BitmapUtil.getInstance().displayImg(iv_combat_image,compatEntity.getPic());
				}
			});

			// A GIF path equal to the cached one is checked and loaded again; a different path
			// replaces the cache before its existence check.
			if(vedioGifPic!=null&&vedioGifPic.trim().equals(compatEntity.getVideoGifPic())){
				if(vedioGifPic.equals(compatEntity.getVideoGifPic())){
					File file = new File(vedioGifPic);
					if(file.exists()&&!file.isDirectory()){
					}else{
						throw new FileNotFoundException("");
					}
					gifView.setMovieFilePath(compatEntity.getVideoGifPic());
					gifView.setPaused(true);
				}
			}else{

				// The cache is updated before the file check, so after a failure the next call
				// with the same path takes the first branch and checks the file again.
				vedioGifPic = compatEntity.getVideoGifPic();
				File file = new File(vedioGifPic);
				if(file.exists()&&!file.isDirectory()){
				}else{
					throw new FileNotFoundException("");
				}


				gifView.setMovieFilePath(compatEntity.getVideoGifPic());
				gifView.setPaused(true);
			}
		} catch (ContentException e) {
			e.printStackTrace();

			// This one error code shows the exception's own text; any other ContentException shows
			// a generic message about failing to get the video time.
			if(e.getErrorCode() == 100000011) {
				combatActivityInterface.alertExistDialog(e.getErrorContent());
			}else {
				combatActivityInterface.alertExistDialog("获取视频时间失败!");
			}
		}
	}

    /**
     * Last GIF path loaded. Both initData overloads share it, and it survives reuse of the
     * singleton.
     */
    String vedioGifPic;
	@Override
	public void initData(TrueSimulationEntity compatEntity,User user,int... index) throws FileNotFoundException {
		try {
			timeArray = compatEntity.getTrueSimulationTimeArray();
			myNickName = user.getNickName();
			myNickUrl = user.getNickUrl();
			videoPath = compatEntity.getVideoPath();
			File file = new File(videoPath);
			if(file.exists()&&!file.isDirectory()){
			}else{
				throw new FileNotFoundException("");
			}
			UiUtils.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					BitmapUtil.getInstance().displayImg(iv_combat_image,compatEntity.getCommunicationPic());
				}
			});

			if(vedioGifPic!=null&&vedioGifPic.trim().equals(compatEntity.getVideoGifPic())){
				if(vedioGifPic.equals(compatEntity.getVideoGifPic())){
					File file2 = new File(vedioGifPic);
					if(file2.exists()&&!file2.isDirectory()){
					}else{
						throw new FileNotFoundException("");
					}
					gifView.setMovieFilePath(compatEntity.getVideoGifPic());
					gifView.setPaused(true);
				}
			}else{

				vedioGifPic = compatEntity.getVideoGifPic();
				File file2 = new File(vedioGifPic);
				if(file2.exists()&&!file2.isDirectory()){
				}else{
					throw new FileNotFoundException("");
				}


				gifView.setMovieFilePath(compatEntity.getVideoGifPic());
				gifView.setPaused(true);
			}
		} catch (ContentException e) {
			e.printStackTrace();
			combatActivityInterface.alertExistDialog("获取视频时间失败!");
		}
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


	/**
	 * Role "A" places this user in the caller slot and the opponent in the receiver slot; any
	 * other role swaps them. Seat labels are fixed and both volume icons reset to level 0.
	 */
	public void initUserInfo() {

		if (combatActivityInterface.getMyRole().equals("A")) {
			BitmapUtil.getInstance().displayUserPic(iv_head_caller,myNickUrl);
			tv_nick_name_caller.setText(myNickName);

			BitmapUtil.getInstance().displayUserPic(iv_head_receiver,combatActivityInterface.getOppositeHeadIconUrl());
			tv_nick_name_receiver.setText(combatActivityInterface.getOppositeNickName());
		} else {
			BitmapUtil.getInstance().displayUserPic(iv_head_caller,combatActivityInterface.getOppositeHeadIconUrl());
			tv_nick_name_caller.setText(combatActivityInterface.getOppositeNickName());

			BitmapUtil.getInstance().displayUserPic(iv_head_receiver,myNickUrl);
			tv_nick_name_receiver.setText(myNickName);
		}
		tv_seat_number_caller.setText("Candidate A");
		tv_seat_number_receiver.setText("Candidate B");


		iv_volume_caller.setImageResource(R.drawable.yinliang0);
		iv_volume_receiver.setImageResource(R.drawable.yinliang0);

	}

	public int getProcessIndex() {
		return processIndex;
	}

	public void setProcessIndex(int processIndex) {
		this.processIndex = processIndex;
	}

	/**
	 * surfaceCreated starts playback only on the first creation for the current page. Later
	 * creations resume only when the activity state is 1 and isNeedGoBofang is set.
	 */
	boolean isFirstStart = true;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if(isFirstStart&&(processIndex==combatActivityInterface.getCurrentIndex())){
			isFirstStart = false;
			playBofangVedio();
		}else if(combatActivityInterface.getActivityState()==1&&combatActivityInterface.isNeedGoBofang()&&(processIndex==combatActivityInterface.getCurrentIndex())){

			// The recreated surface is handed to the player before resuming. The state is then set
			// to -1 and the flag cleared, so a further recreation does not resume again.
			MediaCombatPlayerUtils.getInstance().resetHolder(holder);

			MediaCombatPlayerUtils.getInstance().resumePlay();
			combatActivityInterface.setActivityState(-1);
			combatActivityInterface.setNeedGoBofang(false);

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Ends the call through AVChatManager; success, failure and exception results are all ignored.
	 */
	public void hangUp() {
		AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {

			}

			@Override
			public void onFailed(int i) {

			}

			@Override
			public void onException(Throwable throwable) {

			}
		});
	}

	public int getTimeProgressIndex() {
		return timeProgressIndex;
	}

	public void setTimeProgressIndex(int timeProgressIndex) {
		this.timeProgressIndex = timeProgressIndex;
	}

	/**
	 * A first parameter of "0001" logs the user out with msg. Any other error closes the dialog
	 * and still moves to the next section.
	 */
	@Override
	public void errorMsg(String msg, String... params) {

			if (params != null&&params.length>=1&&params[0].equals("0001")) {
				combatActivityInterface.dismissDialog();
				combatActivityInterface.outLoginState(combatActivityInterface, msg);
			}else{
				combatActivityInterface.dismissDialog();
				combatActivityInterface.judgeNextSection(processIndex);
			}
	}

	/**
	 * Only a "MATCH_END" first parameter acts: it closes the dialog and asks the activity for the
	 * next section.
	 */
	@Override
	public void successMsg(String msg, String... params) {
			if(params!=null&&params.length>=1&&params[0].equals("MATCH_END")){
				combatActivityInterface.dismissDialog();
                combatActivityInterface.judgeNextSection(processIndex);
			}
	}

	/**
	 * Raw volumes are turned into levels by getYunxinVolumeLevel. The role decides the routing, so
	 * this user's level always lands on this user's own slot.
	 */
	public void setVolumeVlaue(int myRoleVolumeValue, int oppositeVolumeValue) {

		if(combatActivityInterface.getMyRole().equals("A")){
			processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue), iv_volume_caller);
			processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue), iv_volume_receiver);
		}else{
			processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue), iv_volume_receiver);
			processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue), iv_volume_caller);
		}

	}

	/**
	 * Levels 0–8 each pick a matching icon; any other level leaves the icon as it was. The
	 * parameter is whichever view was passed in, not necessarily the caller's.
	 */
	private void processVolumn(int volumnValue,ImageView iv_volume_caller){
		switch (volumnValue){
			case 0:
				iv_volume_caller.setImageResource(R.drawable.yinliang0);
				break;
			case 1:
				iv_volume_caller.setImageResource(R.drawable.yinliang1);
				break;
			case 2:
				iv_volume_caller.setImageResource(R.drawable.yinliang2);
				break;
			case 3:
				iv_volume_caller.setImageResource(R.drawable.yinliang3);
				break;
			case 4:
				iv_volume_caller.setImageResource(R.drawable.yinliang4);
				break;
			case 5:
				iv_volume_caller.setImageResource(R.drawable.yinliang5);
				break;
			case 6:
				iv_volume_caller.setImageResource(R.drawable.yinliang6);
				break;
			case 7:
				iv_volume_caller.setImageResource(R.drawable.yinliang7);
				break;
			case 8:
				iv_volume_caller.setImageResource(R.drawable.yinliang8);
				break;
		}
	}

}
