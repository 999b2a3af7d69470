/*
 * Shows the scored result of a recorded interaction exercise and lets the user replay recordings,
 * move to the next exercise set or open a combat page. resultPageInit looks up one stored score
 * per train entity id for the current user, averages the total and three sub-scores into the
 * header, and fills a RecyclerView with one coloured sentence row per score. Taps on a row score
 * or on the replay link play a recording through the shared MediaPlayVoice player, and bofangState
 * tracks play status. The next-set button reads the function's exercise list, checks purchase or
 * activation, then reopens the detail activity on local data or downloads, unzips and parses a
 * package first. Setters and resultPageInit must run before the buttons are used, because those
 * flows read the stored ids, position, list and dialogs.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.WordsBean;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.chiVoice.util.LogUtil;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.ZipNotFoundException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.CustomDialog;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogBuyExersize;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogMoreExersize;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;
import cn.alnora.ispeak.cet.util.ZipUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Serves as the click listener for the next-set and combat buttons; the replay and re-read links
 * use their own anonymous listeners.
 */
public class TrainsLuyinInteractionResultScorePager extends BaseResultPager implements View.OnClickListener {
	TextView tv_re_read;
	TextView tv_hifang;
	Button btn_more_exersize;
	Button btn_shizhan;
	/**
	 * Forwarded as FUNCTION_CLASS_CODE when a fresh detail activity is started for another set.
	 */
	String siOrLiu;
	/**
	 * Forwarded as READ_TYPE; only the value 4 lets the combat button do anything.
	 */
	int uiType;
	/**
	 * Index of the current set in the exercise list; the next-set flow always works on
	 * clickPosition + 1.
	 */
	int clickPosition;
	private String exeriseName;

	long myRecordTime;
	/**
	 * Recording played by bofang; tapping a row's score overwrites it with that row's recording
	 * before playing.
	 */
	String myRecordMp3Path;
	private View contentView;
	private ExeriseDetailActivity context;
	/**
	 * Filled only when the next-set button is tapped; itemOperation, downloadResource and the
	 * download callbacks index it, so they depend on that tap having loaded it.
	 */
	private List<ExeriseItem> list;
	public SimulationDialogBuyExersize dialogBuyExersize;
	public SimulationDialogMoreExersize dialogMoreExersize;

	/**
	 * Progress dialog built by showDialog just before each download; the download callbacks drive
	 * its success and failure animations.
	 */
	CustomDialog dialog;
	/**
	 * False from the start of a download or after a failure, true only after the package was
	 * unzipped and parsed; the progress dialog's buttons branch on it.
	 */
	boolean loadSuccess;

	/**
	 * Shared instance handed out by getIntroducePager.
	 */
	static TrainsLuyinInteractionResultScorePager instance;
	RecyclerView trans_article_read;
	private TrainExeriseDetailFragment trainExeriseDetailFragment;
	/**
	 * Reset to 0 at the end of resultPageInit; downloadResource declares a local of the same name,
	 * which hides this field there.
	 */
	long currentTime;
	ScoreResultRecylerViewAdapter scoreResultRecylerViewAdapter;

	TextView tv_train_score, tv_zhunquedu, tv_liulidu, tv_wanzhengdu;
	private TextView read_result_hint;
	/**
	 * Playback status: 0 after init or exist, 2 while playing, 3 after the player reports a pause,
	 * 4 after the end or a stop.
	 */
	int bofangState = 0;
	/**
	 * Filled from resultPageInit's params when exactly two are given; userId can also come from
	 * setUserId.
	 */
	String examItemId, userId;

	/**
	 * Reused across calls and cleared on each resultPageInit; the adapter reads rows straight from
	 * it.
	 */
	List<ScoreEntity> scoreEntityList;

	private TrainsLuyinInteractionResultScorePager() {
	}

	/**
	 * The context is set before initView because inflating the layout needs it.
	 */
	private TrainsLuyinInteractionResultScorePager(FragmentActivity context) {
		this.context = (ExeriseDetailActivity) context;
		initView();
	}

	/**
	 * The pager is kept as one static instance; a call from a different activity builds a new
	 * one, so views and listeners built by initView belong to the current activity. The
	 * context must be an ExeriseDetailActivity or the cast throws.
	 */
	public static TrainsLuyinInteractionResultScorePager getIntroducePager(FragmentActivity context) {
		if (instance == null || instance.context != context) {
			synchronized (TrainsLuyinInteractionResultScorePager.class) {
				if (instance == null || instance.context != context) {
					instance = new TrainsLuyinInteractionResultScorePager((ExeriseDetailActivity) context);
				}
			}
		}
		return instance;
	}

	/**
	 * Inflates the result layout, binds the score, hint and button views, and wires every
	 * listener; runs once per instance.
	 */
	public void initView() {
		contentView = View.inflate(context, R.layout.item_trans_article_read_result_new, null);

		btn_more_exersize = (Button) contentView.findViewById(R.id.btn_more_exersize);
		btn_shizhan = (Button) contentView.findViewById(R.id.btn_shizhan);
		read_result_hint = (TextView) contentView.findViewById(R.id.read_result_hint);
		tv_train_score = (TextView) contentView.findViewById(R.id.tv_train_score);
		tv_zhunquedu = (TextView) contentView.findViewById(R.id.tv_zhunquedu);
		tv_liulidu = (TextView) contentView.findViewById(R.id.tv_liulidu);
		tv_wanzhengdu = (TextView) contentView.findViewById(R.id.tv_wanzhengdu);
		tv_re_read = (TextView) contentView.findViewById(R.id.tv_re_read);
		tv_hifang = (TextView) contentView.findViewById(R.id.tv_hifang);

		tv_re_read.setVisibility(View.VISIBLE);
		tv_re_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment must have been set through setTrainExeriseDetailFragment first; the
				// train view is shown again and then playback is stopped and reset.
				trainExeriseDetailFragment.visiableTrainContentView();
				exist();
			}
		});
		tv_hifang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bofang();
			}
		});
		trans_article_read = (RecyclerView) contentView.findViewById(R.id.trans_article_read);
		btn_more_exersize.setOnClickListener(this);
		btn_shizhan.setOnClickListener(this);
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
		return trainExeriseDetailFragment;
	}

	public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
		this.trainExeriseDetailFragment = trainExeriseDetailFragment;
	}

	/**
	 * Handles the next-set and combat buttons registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play_pause_record:
			bofang();
			break;
		case R.id.btn_more_exersize:
			try {
				// The list is re-read on each tap so purchase flags and timestamps are current.
				// Example with 5 items: clickPosition 3 checks 4 <= 4 and goes on with item 4;
				// clickPosition 4 gives 5 > 4 and shows the last-set toast.
				list = ExeriseItemDao.getExeriseItemListByFunctionId(
						((ExeriseDetailActivity) context).getFunctionId(), this.userId);
				if ((clickPosition + 1) <= (list.size() - 1)) {

					ExeriseItem exeriseItem = list.get(clickPosition + 1);
					exeriseItem.getFunctionId();
					// Kept in a field for the chosen next item.
					exeriseName = exeriseItem.getExeriseName();
					itemOperation();

				} else {
					ToastUtil.makeText(context, "已经是最后一套题目");
				}
			} catch (ContentException e) {
				e.printStackTrace();
				ToastUtil.makeText(context, "暂无题目!");
			}
			break;
		case R.id.btn_shizhan:

			// Opens the combat activity only for uiType 4, passing the stored exam id, the read
			// type and the activity's own siOrLiu field, then finishes this activity so it leaves
			// the back stack.
			if (uiType == 4) {
				Intent intent = new Intent(context, GroupInteractionCombatActivity.class);
				intent.putExtra("EXAM_ID", this.examItemId);
				intent.putExtra("READ_TYPE", uiType);
				intent.putExtra("FUNCTION_CLASS_CODE", ((ExeriseDetailActivity) context).siOrLiu);
				context.startActivity(intent);
				context.finish();
			}

			break;
		}
	}

	/**
	 * Toggles playback of myRecordMp3Path: from 0 or 4 it starts a new play, from any other state
	 * it stops the player and marks 4. The state is set to 2 before start, so if start throws the
	 * state stays 2 and the next tap takes the stop branch.
	 */
	private void bofang() {
		if (bofangState == 0 || bofangState == 4) {
			{
				bofangState = 2;
				try {
					MediaPlayVoice.getInstance().start(context, -1, this.myRecordMp3Path, new VoiceBofangListener() {
						long totalTime;

						@Override
						public void onStart(long totalTime) {
						}

						@Override
						public void onRestart() {

						}

						@Override
						public void onPause(final long currentTime) {

							bofangState = 3;
						}

						@Override
						public void onEnd() {
							// The end state is posted to the UI handler so it is written on the
							// main thread, where taps read it; onPause writes its state directly.
							UiUtils.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									bofangState = 4;
								}
							});

						}

						@Override
						public void onBofang(long totalTime, long currentTime) {

						}
					});
				} catch (ContentException e) {
					e.printStackTrace();
					ToastUtil.makeText(context, e.getErrorContent());
				}
			}
		}else{
			bofangState = 4;
			MediaPlayVoice.getInstance().stop();
		}
	}
	/**
	 * Thin pass-throughs to the shared player; they do not change bofangState.
	 */
	public void pausePlayVoice() {
		MediaPlayVoice.getInstance().pause();
	}

	public void resumePlay() {
		MediaPlayVoice.getInstance().resumePlay();
	}

	public int getVoiceState() {
		return MediaPlayVoice.getInstance().getMediaPlayerState();
	}

	/**
	 * Same start logic as bofang, but a tap while playing pauses (2 to 3) and a tap while paused
	 * resumes (3 to 2) instead of stopping.
	 */
	private void bofangfuza() {
		if (bofangState == 0 || bofangState == 4) {
			bofangState = 2;
			try {
				MediaPlayVoice.getInstance().start(context, -1, this.myRecordMp3Path, new VoiceBofangListener() {
					long totalTime;

					@Override
					public void onStart(long totalTime) {
					}

					@Override
					public void onRestart() {

					}

					@Override
					public void onPause(final long currentTime) {

						bofangState = 3;
					}

					@Override
					public void onEnd() {
						UiUtils.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								bofangState = 4;
							}
						});

					}

					@Override
					public void onBofang(long totalTime, long currentTime) {

					}
				});
			} catch (ContentException e) {
				e.printStackTrace();
				ToastUtil.makeText(context, e.getErrorContent());
			}
		} else {
			if (bofangState == 3) {
				bofangState = 2;
				MediaPlayVoice.getInstance().resumePlay();
			} else if (bofangState == 2) {
				bofangState = 3;
				MediaPlayVoice.getInstance().pause();
			}

		}
	}

	/**
	 * Swaps only the context; views already inflated by initView keep the earlier one.
	 */
	public void setContext(FragmentActivity context) {
		this.context = (ExeriseDetailActivity) context;
	}

	/**
	 * 获取录制时间
	 */
	public long getMyRecordTime() {
		return myRecordTime;
	}

	/**
	 * 设置录制时间
	 */
	public void setMyRecordTime(long myRecordTime) {
		this.myRecordTime = myRecordTime;

	}

	/**
	 * 获取录制语音文件存放路径
	 */
	public String getMyRecordMp3Path() {
		return myRecordMp3Path;
	}

	/**
	 * 设置录制语音文件存放路径
	 */
	public void setMyRecordMp3Path(String myRecordMp3Path) {
		this.myRecordMp3Path = myRecordMp3Path;
	}

	@Override
	public void exist() {
		MediaPlayVoice.getInstance().stop();
		this.bofangState = 0;
	}

	@Override
	public void resultPageInit(Object object, String... params) {
		List<String> trainEntityList = (List<String>) object;
		if(scoreEntityList == null){
			scoreEntityList = new ArrayList<>();
		}else{
			scoreEntityList.clear();
		}
   		// With any other number of params the earlier examItemId and userId are kept.
   		if(params!=null&&params.length==2){
            this.examItemId = params[0];
            this.userId = params[1];
        }
        float wanzhengduScore =0, zhunqueduScore=0f, liuliduScore=0f, totalScore=0f;
        int index =0;
		bofangState = 0;
		// Ids whose lookup throws are skipped and not counted, so the averages cover only found
		// scores. Example: scores 60 and 90 plus one failed lookup give 150 / 2 = 75.
		for (String trainEntityId : trainEntityList) {
            try {
                ScoreEntity scoreEntity = ScoreEntityDao.findScoreEntityBy(this.userId, trainEntityId);
                LogUtil.e("resultPageInit", " scoreEntity.toJson:" + new Gson().toJson(scoreEntity));
                index++;
                wanzhengduScore+=scoreEntity.getWanzhengduScore();
                 zhunqueduScore += scoreEntity.getZhunqueduScore();
                 liuliduScore += scoreEntity.getLiuliduScore();
                 totalScore += scoreEntity.getScore();
                scoreEntityList.add(scoreEntity);
            } catch (ContentException e) {
                e.printStackTrace();
            }
        }
		// A new adapter is built on each call, so the list shows the freshly filled
		// scoreEntityList.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		trans_article_read.setLayoutManager(linearLayoutManager);
		scoreResultRecylerViewAdapter = new ScoreResultRecylerViewAdapter();
		trans_article_read.setAdapter(scoreResultRecylerViewAdapter);
        // With no scores found all sums stay 0, which selects the lowest band below.
        if(index>0){
			totalScore = totalScore/index;
			wanzhengduScore = wanzhengduScore/index;
			zhunqueduScore = zhunqueduScore/index;
			liuliduScore = liuliduScore/index;
		}
        // Bands: under 50 shows only the low badge with empty text; 50 to under 80 and 80 up show
        // the score cut to an int, so 79.9 shows 79 in the middle band.
        if(totalScore<50){
        	tv_train_score.setBackgroundResource(R.drawable.deifen3);
			tv_train_score.setText("");
			read_result_hint.setText("别灰心，也许是还没有放飞自我");
		}else if(totalScore<80){
        	tv_train_score.setBackgroundResource(R.drawable.shizhanfen1);
			tv_train_score.setText(""+(int)totalScore);
			read_result_hint.setText("路漫漫其修远兮，我先回家练口语，加油哦！");
		}else{
        	tv_train_score.setBackgroundResource(R.drawable.shizhanfen);
			tv_train_score.setText(""+(int)totalScore);
			read_result_hint.setText("哇塞~前方发现一只口语大牛，看好你哦！");
		}
        // Each average is cut to an int and paired with its own type code for
        // GeneralUtils.getScore.
        tv_wanzhengdu.setText(GeneralUtils.getScore(2, (int) wanzhengduScore));
        tv_zhunquedu.setText(GeneralUtils.getScore(1, (int) zhunqueduScore));
        tv_liulidu.setText(GeneralUtils.getScore(0, (int) liuliduScore));
		currentTime=0;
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

	public int getClickPosition() {
		return clickPosition;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public String getSiOrLiu() {
		return siOrLiu;
	}

	public void setSiOrLiu(String siOrLiu) {
		this.siOrLiu = siOrLiu;
	}

	/**
	 * Picks the activation flag by level: function type 0 checks isActivatedSiji, any other type
	 * isActivaatedLiuJI. A set not bought by a user without activation gets a buy dialog that
	 * cannot be dismissed by back; its download button opens KeyActivity. Otherwise the next set
	 * goes to downloadResource.
	 */
	private void itemOperation() {
		if (((ExeriseDetailActivity) context).getFunctionType() == 0) {// 四级
			try {
				if (!list.get(clickPosition + 1).isHasBuyFlag()
						&& !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
					dialogBuyExersize = new SimulationDialogBuyExersize(context, R.style.simulationDialog,
							R.layout.simulation_dialog_buy_exersize,
							new SimulationDialogBuyExersize.SimulationDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.btn_cancel:
										if (dialogBuyExersize.isShowing()) {
											dialogBuyExersize.dismiss();
										}
										break;
									case R.id.btn_download:
										if (dialogBuyExersize.isShowing()) {
											dialogBuyExersize.dismiss();
										}
										Intent intent = new Intent(context, KeyActivity.class);
										intent.putExtra("keytype", 0);
										context.startActivity(intent);
										ToastUtil.makeText(context, "请先购买!");
										break;
									}
								}

							});
					dialogBuyExersize.show();
					dialogBuyExersize.setCancelable(false);
				} else {
					downloadResource(clickPosition + 1);
				}
			} catch (ContentException e) {
				e.printStackTrace();
			}
		} else {// 六级
			try {
				if (!list.get(clickPosition + 1).isHasBuyFlag()
						&& !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
					dialogBuyExersize = new SimulationDialogBuyExersize(context, R.style.simulationDialog,
							R.layout.simulation_dialog_buy_exersize,
							new SimulationDialogBuyExersize.SimulationDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.btn_cancel:
										if (dialogBuyExersize.isShowing()) {
											dialogBuyExersize.dismiss();
										}
										break;
									case R.id.btn_download:
										if (dialogBuyExersize.isShowing()) {
											dialogBuyExersize.dismiss();
										}
										Intent intent = new Intent(context, KeyActivity.class);
										intent.putExtra("key", 1);
										context.startActivity(intent);
										ToastUtil.makeText(context, "请先购买!");
										break;
									}
								}
							});
					dialogBuyExersize.show();
					dialogBuyExersize.setCancelable(false);
				} else {
					downloadResource(clickPosition + 1);
				}
			} catch (ContentException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Decides between local loading and a download offer for the item at position. When its
	 * lastTime equals its currentTime the local copy is opened; otherwise, or when
	 * XiuLianEntityDao.getXiuLianEntity throws, a download dialog is shown. That lookup's return
	 * value is not used; it matters only through its exception.
	 */
	public void downloadResource(final int position) {
		String exeriseItemId = "";
		// Network state is read once here and the same snapshot is used when the user later taps
		// download.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		try {
			exeriseItemId = list.get(position).getExeriseItemId();
            // Stored in the field so the dialog listeners below pass the current URL to
            // wifiAndDownload.
            publishUrl = list.get(position).getPublishUrl();
			long lastTime = list.get(position).getLastTime();
			long currentTime = list.get(position).getCurrentTime();
			XiuLianEntityDao.getXiuLianEntity(exeriseItemId);
			if (lastTime == currentTime)
			{
				loadLocalResource(position);
			} else {
				final String finalExeriseItemId = exeriseItemId;
				dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog,
						R.layout.simulation_dialog_more_exersize,
						new SimulationDialogMoreExersize.SimulationDialogListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.btn_cancel:
									if (dialogMoreExersize.isShowing()) {
										dialogMoreExersize.dismiss();
									}
									break;
								case R.id.btn_download:
									if (dialogMoreExersize.isShowing()) {
										dialogMoreExersize.dismiss();
									}
									// The first id is used for a WiFi download and the second
									// after a mobile-data confirmation; both come from the same
									// list position here.
									wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId,
											list.get(position).getExeriseItemId());
									break;
								}
							}

						});
				dialogMoreExersize.show();
				dialogMoreExersize.setCancelable(false);
			}
		} catch (ContentException e2) {
			// Same dialog as the update path; the item id may still be the empty default if
			// reading the list item threw.
			final String finalExeriseItemId = exeriseItemId;
			dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog,
					R.layout.simulation_dialog_more_exersize,
					new SimulationDialogMoreExersize.SimulationDialogListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.btn_cancel:
								if (dialogMoreExersize.isShowing()) {
									dialogMoreExersize.dismiss();
								}
								break;
							case R.id.btn_download:
								if (dialogMoreExersize.isShowing()) {
									dialogMoreExersize.dismiss();
								}
								wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId,
										list.get(position).getExeriseItemId());
								break;
							}
						}

					});
			dialogMoreExersize.show();
			dialogMoreExersize.setCancelable(false);
		}
	}

    String publishUrl = "";

	/**
	 * 根据当前wifi开启状态弹出提示下载框，下载练习题资源包
	 */
    private void wifiAndDownload(NetworkInfo info, boolean b, final String publishUrl, final int position,
                                 String zipZippyId, final String xiulianzhippyId) {
        if (info != null && info.isConnected()) {
            // 表示有网络，接下来判断网络类型
            boolean flag = info.getType() == ConnectivityManager.TYPE_WIFI;
            if (flag) {
                downloadZip(publishUrl, position, zipZippyId);
            } else {
                // 非wifi状态，用户选择是否下载
                new AlertDialog.Builder(context).setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        downloadZip(publishUrl, position, xiulianzhippyId);
                    }
                }).setNegativeButton("取消", null).show();
            }
        } else {
            ToastUtil.makeText(context, "已进入无网络次元，请稍后再试！");
        }
    }

	/**
	 * 已经下载到本地题库列表，直接加载进页面
	 */
	private void loadLocalResource(int position) {
		context.finish();
		Intent intent = new Intent(context, ExeriseDetailActivity.class);
		intent.putExtra("EXAM_ID", list.get(position).getExeriseItemId());
		intent.putExtra("FUNCTION_ID", ((ExeriseDetailActivity) context).getFunctionId());
		intent.putExtra("CLICK_ITEM_POSITION", position);
		intent.putExtra("SECTION_NAME", context.title);
		intent.putExtra("READ_TYPE", uiType);
        intent.putExtra("userId", list.get(position).getUserId());
		intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
		context.startActivity(intent);
	}

	public void showDialogMoreExersize() {
		dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog,
				R.layout.simulation_dialog_more_exersize,
				new SimulationDialogMoreExersize.SimulationDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_cancel:
							if (dialogMoreExersize.isShowing()) {
								dialogMoreExersize.dismiss();
							}
							break;
						case R.id.btn_download:
							if (dialogMoreExersize.isShowing()) {
								dialogMoreExersize.dismiss();
							}
							break;
						}
					}

				});
	}

	/**
	 * The zip is saved as <download dir>/<examItemId>.zip, the same path testParseData later
	 * reads. showDialog runs first so every callback below finds a dialog. Socket and connection
	 * timeouts are 1000 ms, and the true flag asks xUtils to resume a partly downloaded file.
	 */
	private void downloadZip(final String publishURL, final int position, final String examItemId) {
		String FilePathName = SDCardUtil.getInstance().getDownloadDir() + File.separator +
				examItemId + ".zip";
		showDialog(position);
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.configSoTimeout(1000);
		httpUtil.configTimeout(1000);
		httpUtil.download(publishURL, FilePathName, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				// Unzipping and parsing run on a new thread; each outcome is posted back to the UI
				// handler to change the dialog and show a toast. The parse uses the list item's id
				// at position, not the examItemId argument.
				new Thread() {
					public void run() {
						try {
                            testParseData(list.get(position).getExeriseItemId());
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.successLoadingAnimation();
                                    dialog.setCancelable(false);
                                    loadSuccess = true;
                                    Toast.makeText(context, "下载成功了", Toast.LENGTH_SHORT).show();
                                }
                            });
						} catch (final ZipNotFoundException e) {
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.failureLoadingAnimation();
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (final Exception e) {
							UiUtils.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									dialog.failureLoadingAnimation();
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();

						}
					};
				}.start();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				ToastUtil.makeTextLong(context, "资源包下载失败");
				dialog.failureLoadingAnimation();
				loadSuccess = false;
			}

			@Override
			public void onStart() {
				super.onStart();
				loadSuccess = false;
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

		});

	}

	/**
	 * 设置下载进度弹出框
	 */
	public void showDialog(final int position) {
		dialog = new CustomDialog(context, R.style.customDialog, R.layout.customdialog,
				new CustomDialog.CustomDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.animation_iv:
							if (loadSuccess) {
								loadLocalResource(position);
								dialog.dismiss();
							}
							break;
						case R.id.load_cancel:
							dialog.dismiss();
							break;
						case R.id.load_again:
							if (loadSuccess) {// 成功下载
								loadLocalResource(position);
								dialog.dismiss();
							} else {// 下载失败
								dialog.dismiss();
								downloadResource(position);
							}
							break;
						}
					}
				});
		dialog.setCancelable(false);
	}

	/**
	 * Requires the zip to exist as a regular file, otherwise throws ZipNotFoundException. It
	 * unzips into the zip dir and parses the folder named after the id, and deletes the zip only
	 * after both succeed, so a failing unzip or parse leaves it on disk.
	 */
	public void testParseData(String examItemId) throws Exception {
		String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator +
				examItemId + ".zip";
		File sourceFile = new File(sourceFileDir);
		if (sourceFile.exists() && sourceFile.isFile()) {
			ZipUtil.unZipFiles1(sourceFileDir, SDCardUtil.getInstance().getZipDir());
			GeneralUtils.parseXiuLianExamZip(SDCardUtil.getInstance().getZipDir() + File.separator +
					examItemId,examItemId);
		} else {
			throw new ZipNotFoundException("资源包未找到");
		}
		sourceFile.delete();
	}

	/**
	 * Holds the sentence and score views of one result row.
	 */
	class ScoreResultViewHolder extends RecyclerView.ViewHolder {
		TextView trans_ar_text;
		TextView trans_ar_score;

		public ScoreResultViewHolder(View itemView) {
			super(itemView);
			trans_ar_text = (TextView) itemView.findViewById(R.id.trans_ar_text);
			trans_ar_score = (TextView) itemView.findViewById(R.id.trans_ar_score);
		}
	}

	/**
	 * Renders one row per entry in scoreEntityList; it is only created in resultPageInit, after
	 * that list exists.
	 */
	class ScoreResultRecylerViewAdapter extends RecyclerView.Adapter<ScoreResultViewHolder> {

		@Override
		public ScoreResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ScoreResultViewHolder(View.inflate(context, R.layout.item_trans_list_item, null));
		}

		@Override
		public void onBindViewHolder(ScoreResultViewHolder holder, final int position) {
			try {
				String originSentence = scoreEntityList.get(position).getSentence();
				System.out.println("originSentence........."+originSentence);
				ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntityList.get(position));
				SpannableStringBuilder colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
				if (colorfulText != null) {
					holder.trans_ar_text.setText(colorfulText);
				} else {
					holder.trans_ar_text.setText(originSentence);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				holder.trans_ar_text.setText(scoreEntityList.get(position).getSentence());
			}
			if (scoreEntityList.get(position).getScore() < 50) {
				holder.trans_ar_score.setBackgroundResource(R.drawable.deifen3);
				holder.trans_ar_score.setText("");
			} else if (scoreEntityList.get(position).getScore() < 80) {
				holder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen1);
				holder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
			} else {
				holder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen);
				holder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
			}
			// Sets the path, then calls bofang. Example: tapping row A while idle plays A; tapping
			// row B while A plays sets B's path but, since the state is 2, only stops playback;
			// tapping B again plays B.
			holder.trans_ar_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myRecordMp3Path =scoreEntityList.get(position).getMyRecordMp3();
					bofang();
				}
			});
		}

		@Override
		public int getItemCount() {
			return scoreEntityList.size();
		}
	}
}
