/*
 * Runs one exam section as a single shared page: it shows the candidate's avatar, a statement
 * image and a GIF while a video plays, then records the spoken answer, with a progress bar and
 * remaining-time text. initView inflates the views. initData loads the section's time array, video
 * path and GIF, and posts the image work to the UI handler. surfaceCreated starts or resumes
 * playback, and the player callbacks update the bar from the activity's time window and call
 * judgeNextSection when playback ends or pauses. Answers are recorded either by ChiVoice in
 * startLuyin or through in-call recording driven by a 100 ms ticker in startYunXinLuyin;
 * initSetting stops all of it before the next section.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.Manifest;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaCombatPlayerUtils;
import cn.alnora.ispeak.cet.modle.vedio.inner.VedioPlayerListener;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.GifView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Page state lives in one static instance, so all fields carry over from one section to the next
 * until initSetting, initData or a setter replaces them.
 */
public class CombatHuiDaImagePager implements PageInterface,SurfaceHolder.Callback,CombatProcessInterface{
	LuyinTipDialog customDialog;

	private TextView tv_progress_state;


	private CombatHuiDaImagePager(){
	}
	private CombatHuiDaImagePager(View contentView,BaseCombatActivity combatActivityInterface) {
		this.contentView=contentView;
		this.combatActivityInterface=combatActivityInterface;
	}
	
	private CombatHuiDaImagePager(ViewGroup parentViewGroup,BaseCombatActivity combatActivityInterface) {
		this.parentViewGroup=parentViewGroup;
		this.combatActivityInterface=combatActivityInterface;
		this.executorService= Executors.newScheduledThreadPool(5);
	};
	
	private ImageView iv_head;
	private TextView tv_nick_name;
	private ProgressBar pb_progress_actual_combat_luyin;
	private TextView tv_seat_number;
	private ImageView iv_trumpet;
	private ImageView iv_volume;
	private ImageView iv_combat_image;
	private SurfaceView btn_trans_vedio;
	private LinearLayout ll_video;
	GifView gifView;
	String pickUrl;
	String myNickName;
	String vedioPath;
	int processIndex;
	String vedioGifPic;
	/**
	 * Playback start times for the section; timeProgressIndex selects the entry passed to the
	 * player.
	 */
	long[] timeArray;
	
	/**
	 * The shared page returned by both getIntroducePager overloads.
	 */
	static CombatHuiDaImagePager instance;
	View contentView;
	ViewGroup parentViewGroup;
	BaseCombatActivity combatActivityInterface;
	
	/**
	 * Index into timeArray used by playBofangVedio; resumePlayVideo reloads it from the activity.
	 */
	int timeProgressIndex;
	/**
	 * Handle of the 100 ms recording ticker; it is cancelled in initSetting and when the ticker's
	 * time check throws.
	 */
	Future future ;
	/**
	 * Created only by the ViewGroup constructor, so startYunXinLuyin needs an instance made
	 * through getIntroducePager(activity, viewGroup).
	 */
	ScheduledExecutorService executorService;
	/**
	 * Wall-clock time when call recording began; the ticker measures elapsed time from here.
	 */
	long lastTime;//开始啦录音的时间
	/**
	 * The activity's window start, copied once so that startTime + gapTime gives the tick's
	 * position inside the window.
	 */
	long startTime;//系统时间
	/**
	 * Elapsed ms since lastTime, refreshed on each tick before it is read by the posted UI
	 * runnable.
	 */
	long gapTime;//相差时间


	/***
	 * 音量版本---
	 * @param volumnValue
	 */
	private void processVolumn(int volumnValue)
	{
		// Maps levels 0 to 8 to the matching volume drawable; any other level leaves the current
		// image unchanged. Example: a raw reading of 30 in startLuyin becomes 30 - 26 = 4 and
		// shows yinliang4, while a reading of 20 gives -6 and changes nothing.
		switch (volumnValue)
		{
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
		default:
			break;
		}
	}


	/**
	 * Lazily builds the page with the no-arg constructor, which leaves the activity, parent, views
	 * and executor null; later calls return whatever instance already exists.
	 */
	public static CombatHuiDaImagePager getIntroducePager() {
		if(instance==null) {
			synchronized (CombatHuiDaImagePager.class) {
				if(instance==null) {
					instance=new CombatHuiDaImagePager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The first call builds the page with a five-thread scheduler. Later calls only rebind the
	 * activity and parent, and keep every other field. contentView stays the view inflated earlier
	 * until initView runs again.
	 */
	public static CombatHuiDaImagePager getIntroducePager(BaseCombatActivity combatActivityInterface,ViewGroup viewGroup) {
		if(instance==null) {
			synchronized (CombatHuiDaImagePager.class) {
				if(instance==null) {
					instance=new CombatHuiDaImagePager(viewGroup,combatActivityInterface);
				}
			}
		} else {
			instance.setCombatActivityInterface(combatActivityInterface);
			instance.setParentViewGroup(viewGroup);
		}
		return instance;
	}
	
	/**
	 * Consumed by surfaceCreated so playback starts only once per section; initSetting sets it
	 * back to true.
	 */
	boolean isFirstStart=true;
	boolean isStart=false;
	boolean linearIsVisibily=true;

	/**
	 * Resets the page between sections. processIndex = -1 keeps surfaceCreated from playing until
	 * setProcessIndex matches the activity's current index. Media playback, ChiVoice, in-call
	 * recording, the GIF and the ticker are all stopped. gifView must already be inflated by
	 * initView.
	 */
	@Override
	public void initSetting() {
		isFirstStart=true;
		processIndex=-1;
		MediaCombatPlayerUtils.getInstance().stopPlay(1);
		ChiVoice.getInstance().stop();
		AVChatManager.getInstance().stopAudioRecording();
		isStart=true;
		gifView.setPaused(true);
		if(future!=null){
			future.cancel(true);
		}
		
	};
	/**
	 * Loads a practice section. The video path is stored without checking that the file exists.
	 */
	@Override
	public void initData(final CompatEntity trainsEntity,User user,int... index) throws FileNotFoundException {
		try {
			this.timeArray=trainsEntity.getTimeArray1();
			this.pickUrl=user.getNickUrl();
			this.myNickName=user.getNickName();
			this.vedioPath=trainsEntity.getVedioPath();
			// When the path matches the cached GIF, the file is still checked again and reloaded.
			// A new path is cached before its existence check, so a missing file is checked again
			// on the next call. In both cases a missing file, or a path that is a directory,
			// throws FileNotFoundException to the caller.
			if(vedioGifPic!=null&&vedioGifPic.trim().equals(trainsEntity.getVideoGifPic())){
				if(vedioGifPic.equals(trainsEntity.getVideoGifPic())){
					File file=new File(vedioGifPic);
					if(file.exists() && ! file.isDirectory()) {
						gifView.setMovieFilePath(trainsEntity.getVideoGifPic());
						gifView.setPaused(true);
					}else {
						throw new FileNotFoundException("");
					}
				}
			}else {
				vedioGifPic=trainsEntity.getVideoGifPic();
				File file=new File(vedioGifPic);
				if(file.exists() && ! file.isDirectory()) {
					gifView.setMovieFilePath(trainsEntity.getVideoGifPic());
					gifView.setPaused(true);
				}else {
					throw new FileNotFoundException("");
				}
			}
			// Image loading and the nickname are posted to the UI handler. The statement picture
			// is shown if it is in the bitmap cache or exists on disk; otherwise the
			// corrupt-resource dialog is raised.
			UiUtils.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					BitmapUtil.getInstance().displayImg(iv_head, pickUrl);
					if(BitmapUtil.getInstance().getBitmapFileCache(trainsEntity.getPic())!=null){//缓存中命中
						BitmapUtil.getInstance().displayImg(iv_combat_image, trainsEntity.getPic());
					} else {
						if(new File(trainsEntity.getPic()).exists()) {
							BitmapUtil.getInstance().displayImg(iv_combat_image, trainsEntity.getPic());
						} else {
							combatActivityInterface.alertFileNotExistDialog(combatActivityInterface, "资源包已经损坏,请重新下载!");
						}
					}
					tv_nick_name.setText(myNickName);
				}
			});
		} catch (ContentException e) {
			e.printStackTrace();
			UiUtils.getInstance().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// Only this error code shows the exception's own content; every other code
					// gets the generic failure text.
					if(e.getErrorCode()==100000011) {
						combatActivityInterface.alertExistDialog(e.getErrorContent());
					}else {
						combatActivityInterface.alertExistDialog("获取视频时间失败!");
					}
					
				}
			});
		}
	}


	/**
	 * Loads a real-simulation section. Unlike the practice variant, it first requires the video
	 * file to exist and not be a directory, and it does not set the avatar or nickname;
	 * initUserInfo covers those.
	 */
	@Override
	public void initData(final TrueSimulationEntity compatEntity, User user, int... index) throws FileNotFoundException {
		try {
			this.timeArray=compatEntity.getTrueSimulationTimeArray();
			this.pickUrl=user.getNickUrl();
			this.myNickName=user.getNickName();
			this.vedioPath=compatEntity.getVideoPath();
			File file=new File(vedioPath);
			if(file.exists() && ! file.isDirectory()) {
			}else {
				throw new FileNotFoundException("");
			}
			// Same GIF caching and validation rules as the practice overload.
			if(vedioGifPic!=null&&vedioGifPic.trim().equals(compatEntity.getVideoGifPic())){
				if(vedioGifPic.equals(compatEntity.getVideoGifPic())){
					File file1=new File(vedioGifPic);
					if(file1.exists() && ! file1.isDirectory()) {
						gifView.setMovieFilePath(compatEntity.getVideoGifPic());
						gifView.setPaused(true);
					}else {
						throw new FileNotFoundException("");
					}
				}
			}else {
				vedioGifPic=compatEntity.getVideoGifPic();
				File file1=new File(vedioGifPic);
				if(file1.exists() && ! file1.isDirectory()) {
					gifView.setMovieFilePath(compatEntity.getVideoGifPic());
					gifView.setPaused(true);
				}else {
					throw new FileNotFoundException("");
				}
			}
			// Shows the statement picture from the cache or from disk, or else raises the
			// corrupt-resource dialog.
			UiUtils.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					if(BitmapUtil.getInstance().getBitmapFileCache(compatEntity.getStatementPic())!=null){//缓存中命中
						BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getStatementPic());
					} else {
						if(new File(compatEntity.getStatementPic()).exists()) {
							BitmapUtil.getInstance().displayImg(iv_combat_image, compatEntity.getStatementPic());
						} else {
							combatActivityInterface.alertFileNotExistDialog(combatActivityInterface, "资源包已经损坏,请重新下载!");
						}
					}
				}
			});
		} catch (ContentException e) {
			e.printStackTrace();
			UiUtils.getInstance().getHandler().post(new Runnable() {

				@Override
				public void run() {
					combatActivityInterface.alertExistDialog("获取视频时间失败!");
				}
			});
		}
	}
	
	
	/**
	 * View.inflate with a non-null root attaches the layout and returns that root, so contentView
	 * is parentViewGroup and the lookups below search its children.
	 */
	@Override
	public void initView() {
		contentView=View.inflate(combatActivityInterface, R.layout.item_actual_combat_image_answer, parentViewGroup);
		btn_trans_vedio=(SurfaceView) contentView.findViewById(R.id.btn_trans_vedio);
		btn_trans_vedio.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		ll_video=(LinearLayout) contentView.findViewById(R.id.ll_video);
		tv_nick_name=(TextView) contentView.findViewById(R.id.tv_nick_name);
		tv_seat_number=(TextView) contentView.findViewById(R.id.tv_seat_number);
		iv_trumpet=(ImageView) contentView.findViewById(R.id.iv_trumpet);
		iv_volume=(ImageView) contentView.findViewById(R.id.iv_volume);
		iv_head=(ImageView) contentView.findViewById(R.id.iv_head);
		iv_combat_image=(ImageView) contentView.findViewById(R.id.iv_combat_image);
		
		// The bar starts empty; the callbacks below set max to 1000 before each playback or
		// recording.
		pb_progress_actual_combat_luyin=(ProgressBar) contentView.findViewById(R.id.pb_progress_actual_combat_luyin);
		pb_progress_actual_combat_luyin.setProgress(0);
		tv_progress_state=(TextView) contentView.findViewById(R.id.tv_progress_state);
		gifView=(GifView) contentView.findViewById(R.id.gif2);
	}
	
	/**
	 * Fills the header: role "A" shows Candidate A and any other role shows Candidate B, and the
	 * volume icon is reset to level 0.
	 */
	public void initUserInfo(){
		BitmapUtil.getInstance().displayUserPic(iv_head, pickUrl);
		tv_nick_name.setText(myNickName);
		if(combatActivityInterface.getMyRole().equals("A")){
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
	
	/**
	 * The first surface for the current section starts playback. A later surface resumes playback
	 * only when the activity reports state 1, needGoBofang is set and the section still matches.
	 * The holder is swapped to the new surface first, and both flags are then cleared so the
	 * resume happens once.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(isFirstStart && processIndex==combatActivityInterface.getCurrentIndex()) {
			isFirstStart=false;
			playBofangVedio();
		} else {
			if(combatActivityInterface.getActivityState()==1 && combatActivityInterface.isNeedGoBofang() && processIndex==combatActivityInterface.getCurrentIndex()) {
				MediaCombatPlayerUtils.getInstance().resetHolder(holder);
				MediaCombatPlayerUtils.getInstance().resumePlay();
				combatActivityInterface.setActivityState(-1);
				combatActivityInterface.setNeedGoBofang(false);
			}
		}
	}
	/**
	 * Any running playback is stopped before starting again. timeArray[timeProgressIndex] must be
	 * in range, or an ArrayIndexOutOfBoundsException is thrown before the catch. The listener
	 * callbacks post every view change to the UI handler.
	 */
	private void playBofangVedio() {
		MediaCombatPlayerUtils.getInstance().stopPlay();
		try {
			MediaCombatPlayerUtils.getInstance().start(UiUtils.getInstance().getContext(), 2, timeArray[timeProgressIndex], vedioPath, new VedioPlayerListener() {
				
				@Override
				public void onPlaying(int total, final int current) {
					UiUtils.getInstance().getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							try {
								// If the position falls outside the activity's window, the outer
								// catch leaves the bar unchanged; a failure in the left-time step
								// only resets the text to 0.
								pb_progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
								try {
									tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
								} catch (ContentException e) {
									e.printStackTrace();
									tv_progress_state.setText(GeneralUtils.getScore(4, 0));
								}
							} catch (ContentException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				// Stops the player and then advances the same section through judgeNextSection.
				// onPause below does the same UI reset and also advances.
				@Override
				public void onPlayEnd() {
					MediaCombatPlayerUtils.getInstance().stopPlay(1);
					UiUtils.getInstance().getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							gifView.setPaused(true);
							pb_progress_actual_combat_luyin.setProgress(0);
							combatActivityInterface.judgeNextSection(processIndex);
							tv_progress_state.setText(GeneralUtils.getScore(4, 0));
						}
					});
				}

				@Override
				public void onPause(long timePaues) {
					UiUtils.getInstance().getHandler().post(new Runnable() {

						@Override
						public void run() {
							gifView.setPaused(true);
							pb_progress_actual_combat_luyin.setProgress(0);
							combatActivityInterface.judgeNextSection(processIndex);
							tv_progress_state.setText(GeneralUtils.getScore(4, 0));
						}
					});
				}

				// Starts the GIF and picks the bar drawable: red when the activity's red flag is
				// set, green otherwise.
				@Override
				public void onStart(long timeStart) {
					UiUtils.getInstance().getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							gifView.setPaused(false);
							gifView.invalidate();
							pb_progress_actual_combat_luyin.setProgress(0);
							pb_progress_actual_combat_luyin.setMax(1000);
							if(combatActivityInterface.isRedFlag()){
								pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
							}else {
								pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
							}
						}
					});
				}
			});
		} catch (ContentException e) {
			e.printStackTrace();
			// Unlike the callbacks, this alert runs on the calling thread and is not posted.
			combatActivityInterface.alertExistDialog(e.getErrorContent());
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Continues playback from the activity's saved progress index. The time window is rebuilt
	 * first from the player's playback gap, so onPlaying measures against it. The listener matches
	 * playBofangVedio's.
	 */
	@Override
	public void resumePlayVideo() {
		timeProgressIndex=combatActivityInterface.getCurrentProgressIndex();
		combatActivityInterface.initTimeValue(MediaCombatPlayerUtils.getInstance().getTimeBofangGap());
		MediaCombatPlayerUtils.getInstance().resumePlay(timeArray[timeProgressIndex], new VedioPlayerListener() {
			
			@Override
			public void onPlaying(int total, final int current) {
				UiUtils.getInstance().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						try {
							pb_progress_actual_combat_luyin.setProgress(GeneralUtils.getLower100(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue()));
							try {
								tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(current, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
							} catch (ContentException e) {
								e.printStackTrace();
								tv_progress_state.setText(GeneralUtils.getScore(4, 0));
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
						pb_progress_actual_combat_luyin.setProgress(0);
						combatActivityInterface.judgeNextSection(processIndex);
						tv_progress_state.setText(GeneralUtils.getScore(4, 0));
					}
				});
			}

			@Override
			public void onPause(long timePaues) {
				UiUtils.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						gifView.setPaused(true);
						pb_progress_actual_combat_luyin.setProgress(0);
						combatActivityInterface.judgeNextSection(processIndex);
						tv_progress_state.setText(GeneralUtils.getScore(4, 0));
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
						pb_progress_actual_combat_luyin.setProgress(0);
						pb_progress_actual_combat_luyin.setMax(1000);
						if(combatActivityInterface.isRedFlag()){
							pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
						}else {
							pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
						}
					}
				});
			}
		});
	}
	
	@Override
	public void startPlayVideo() {
	}
	/**
	 * Request code 100 asks for RECORD_AUDIO. The first runnable records when permission is
	 * granted; the second shows the permission-denied alert.
	 */
	@Override
	public void startLuyin(final int type) {
			combatActivityInterface.requestPermission(100, Manifest.permission.RECORD_AUDIO, new Runnable() {
				
				@Override
				public void run() {
					try {
						// Each recording gets a unique file, <record dir>/<current
						// millis>_<userId>.wav, and that path is later stored in the Mp3Entity.
						final String myRecordPath=SDCardUtil.getInstance().getRecordPath()+File.separator+System.currentTimeMillis()+"_"+combatActivityInterface.getUserId_2()+".wav";
						ChiVoice.getInstance().start(myRecordPath, new VoiceCallBack() {
							// Set in onRecordStart and used for the clip length; it hides the
							// page's own startTime field.
							long startTime;
							@Override
							public void onRecording(final double recordRunTime) {
								UiUtils.getInstance().getHandler().post(new Runnable() {

									@Override
									public void run() {
										int tempVolume = (int) (recordRunTime - 26);
										processVolumn(tempVolume);
									}
								});
								// Compares the activity's end value with wall-clock time, so the
								// window must be in epoch ms, as initTimeValue(startTime) sets it
								// in onRecordStart. Example: with 150 ms left, the check fails and
								// the recorder is stopped.
								if(combatActivityInterface.getTimeEndValue()-System.currentTimeMillis()>200){
									UiUtils.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											try {
												int value= GeneralUtils.getLower100(System.currentTimeMillis(), combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
												pb_progress_actual_combat_luyin.setProgress(value);
												tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(System.currentTimeMillis(), combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
											} catch (ContentException e) {
												e.printStackTrace();
												tv_progress_state.setText(GeneralUtils.getScore(4, 0));
											}
										}
									});
								}else {
									ChiVoice.getInstance().stop();
								}
							}
							
							// Appends the clip to the activity's upload list with length endTime -
							// startTime. Unless the activity is showing an alert, it resets the
							// bar and advances.
							@Override
							public void onRecordStop(long endTime) {
								Mp3Entity mp3Entity=new Mp3Entity();
								mp3Entity.setMp3Length(endTime-startTime);
								mp3Entity.setUserId(combatActivityInterface.getUserId_2());
								mp3Entity.setMp3Dir(myRecordPath);
								mp3Entity.setExeriseItemId(combatActivityInterface.getExamItemId());
								mp3Entity.setType(type);
								combatActivityInterface.getMp3PathList().add(mp3Entity);
								if(!combatActivityInterface.isNeekAlert()) {
									UiUtils.getInstance().getHandler().post(new Runnable() {
										
										@Override
										public void run() {
											pb_progress_actual_combat_luyin.setProgress(0);
											// Post-increment passes the current section to
											// judgeNextSection and then bumps the field, so index
											// 3 is reported and the field becomes 4.
											combatActivityInterface.judgeNextSection(processIndex++);
										}
									});
								}
							}
							
							// Stores the start for onRecordStop, then opens the time window at
							// that moment on the UI thread and marks recording with the red flag.
							@Override
							public void onRecordStart(long startTime) {
								this.startTime=startTime;
								UiUtils.getInstance().getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										combatActivityInterface.initTimeValue(startTime);
										combatActivityInterface.setRedFlag(true);
										pb_progress_actual_combat_luyin.setProgress(0);
										pb_progress_actual_combat_luyin.setMax(1000);
										if(combatActivityInterface.isRedFlag()){
											pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
										}else {
											pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
										}
									}
								});
							}
							
							@Override
							public void onRecordError(String message) {
							}
							
							@Override
							public void onRecordEnd(ScoreEntity scoreEntity) {
							}
						});
					} catch (ContentException e) {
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
	
	/***
	 * 云信录音
	 */
	public void startYunXinLuyin(){
		combatActivityInterface.initTimeValue(System.currentTimeMillis());
		lastTime=System.currentTimeMillis();
		// Read just after initTimeValue set the window to now, so startTime + gapTime follows the
		// clock from the window start.
		startTime=combatActivityInterface.getTimeStartValue();
		isStart=true;
		pb_progress_actual_combat_luyin.setProgress(0);
		pb_progress_actual_combat_luyin.setMax(1000);
		if(combatActivityInterface.isRedFlag()){
			pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_red));
		}else {
			pb_progress_actual_combat_luyin.setProgressDrawable(combatActivityInterface.getResources().getDrawable(R.drawable.seek_bar_background_green));
		}
		//云信通话录音
		if(combatActivityInterface.isCanYunxinLuyin()){
			combatActivityInterface.recordInCall();
			combatActivityInterface.switchOtherMuteMode(true);
		}

				future= executorService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						gapTime=System.currentTimeMillis()-lastTime;
							try {
								// Example: 2500 ms after the start, the tick evaluates the time
								// window start + 2500 ms; the bar and text are then updated on the
								// UI handler.
								final int current=GeneralUtils.getLower100(startTime+gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue());
								UiUtils.getInstance().getHandler().post(new Runnable() {
									@Override
									public void run() {
										pb_progress_actual_combat_luyin.setProgress(current);
										try {
											tv_progress_state.setText(GeneralUtils.getScore(4, GeneralUtils.getLeftTime(startTime+gapTime, combatActivityInterface.getTimeStartValue(), combatActivityInterface.getTimeEndValue())));
										} catch (ContentException e) {
											e.printStackTrace();
											tv_progress_state.setText(GeneralUtils.getScore(4, 0));
										}
									}
								});

							} catch (ContentException e) {
								e.printStackTrace();
								if(future!=null){
									future.cancel(true);
								}
								isStart=true;
								UiUtils.getInstance().getHandler().post(new Runnable() {
									@Override
									public void run() {
										combatActivityInterface.stopRecordInCall();
										tv_progress_state.setText(GeneralUtils.getScore(4, 0));
										combatActivityInterface.judgeNextSection(processIndex);
									}
								});

							}
					}
				}, 0, 100, TimeUnit.MILLISECONDS);

	}
	
	public int getProcessIndex() {
		return processIndex;
	}
	/**
	 * The section this page belongs to; surfaceCreated plays only when it equals the activity's
	 * current index.
	 */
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
	public int getTimeProgressIndex() {
		return timeProgressIndex;
	}
	/**
	 * Selects the timeArray entry used by the next playBofangVedio call.
	 */
	public void setTimeProgressIndex(int timeProgressIndex) {
		this.timeProgressIndex = timeProgressIndex;
	}


	/**
	 * Shows only the local speaker's level, converted by GeneralUtils.getYunxinVolumeLevel and
	 * drawn through processVolumn. It must run on the UI thread.
	 */
	public void setVolumeVlaue(int myRoleVolumeValue,int oppositeVolumeValue){
		processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue));
	}

}
