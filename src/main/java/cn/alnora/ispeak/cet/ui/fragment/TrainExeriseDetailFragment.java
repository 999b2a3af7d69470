/*
 * Hosts one training exercise whose screen depends on type. onCreateView picks a training pager
 * and its matching result pager, stacks both content views in rl_top, links them back to this
 * fragment and loads the exercise's TrainsEntity through TrainsEntityDao. For types 0 to 3,
 * btn_tran_in on the rl_top_trans overlay starts training. visiableResultView swaps to the result
 * pager, and visiableTrainContentView swaps back for types 1 and 4. Pausing, stopping and screen
 * lock/unlock go through switchOutFunction or suopingProcess, which pause, stop or resume playback
 * or end a running recording. needAlertFlag carries an ended recording to onResume, which shows a
 * LuyinTipDialog that leads to the result view.
 */
package cn.alnora.ispeak.cet.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.vedio.MediaPlayerUtils;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.pager.TrainsDuanwenLangduPager;
import cn.alnora.ispeak.cet.ui.pager.TrainsInteractionPager;
import cn.alnora.ispeak.cet.ui.pager.TrainsIntroducePager;
import cn.alnora.ispeak.cet.ui.pager.TrainsLuyinInteractionResultScorePager;
import cn.alnora.ispeak.cet.ui.pager.TrainsLuyinResultNoScorePager;
import cn.alnora.ispeak.cet.ui.pager.TrainsLuyinResultScorePager;
import cn.alnora.ispeak.cet.ui.pager.TrainsPresenterPager;
import cn.alnora.ispeak.cet.ui.pager.TrainsSijiWenDaPager;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * The fragment is its own click listener only for btn_tran_in; any other view id falls to the
 * empty default branch of onClick.
 */
public class TrainExeriseDetailFragment extends Fragment implements View.OnClickListener {


	/**
	 * True while the entry overlay rl_top_trans should be shown before training starts.
	 * initViewSetting makes it false for type 4 and true for every other type, and initStateSet
	 * resets it the same way.
	 */
	boolean trans_tips_show_flag = true;
	/**
	 * Set when switchOutFunction (with a true argument) or suopingProcess ends a running
	 * recording. onResume reads it once and clears it before showing the tip dialog.
	 */
	boolean needAlertFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * rl_top holds the stacked training and result pager views. rl_top_trans is the entry overlay
	 * holding btn_tran_in, and it is hidden once training or results are shown.
	 */
	RelativeLayout rl_top,rl_top_trans;
	/**
	 * Cached root view. onCreateView inflates and wires everything only while this is null, so a
	 * later call reuses the same tree and neither re-adds the pager views nor registers the
	 * receiver again.
	 */
	View fragment_topic;
	/**
	 * Its listener is set only in the branches for types 0 to 3, so for type 4 onClick never
	 * receives it.
	 */
	Button btn_tran_in;
	/**
	 * Last argument given to switchOutFunction for types 0, 1 and 3. For type 2 it is stored only
	 * when playback has not completed. isOnStopFlag() exposes it.
	 */
	boolean isOnStopFlag;
	// 0: introduce, 1: passage reading, 2: Q&A, 3: presenter, 4: interaction
	private int type = 1;
	/**
	 * Set when TrainsEntityDao throws ContentException in onCreateView. While it is set, onClick
	 * shows a toast instead of starting training, and initStateSet clears it.
	 */
	boolean noDataFlag;
	/**
	 * Key for TrainsEntityDao.getTransEntity in onCreateView and for the interaction result pager
	 * in visiableResultView, so it must be set before the view is created.
	 */
	private String examItemId;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything up to the receiver registration runs only on the first call; later calls
		// return the cached fragment_topic unchanged.
		if(fragment_topic == null){
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container itself.
		fragment_topic = inflater.inflate(R.layout.fragment_train_exerise_detail,
				null);
		rl_top = (RelativeLayout) fragment_topic.findViewById(R.id.rl_top);
		rl_top_trans = (RelativeLayout) fragment_topic.findViewById(R.id.rl_top_trans);
		// Each type branch follows the same steps: detach the two pager views from any old parent,
		// add them to rl_top, give the pagers this fragment and the selection data, then load the
		// entity. Example: type 0 pairs TrainsIntroducePager with TrainsLuyinResultNoScorePager.
		if(type == 0){
			// A pager's content view may still be attached to a parent from an earlier view.
			// Android's addView throws IllegalStateException for a view that already has a parent,
			// so each view is removed from its parent first.
			if(TrainsIntroducePager.getIntroducePager(getActivity())
					.getContentView().getParent() != null)
			{
				((ViewGroup) TrainsIntroducePager.getIntroducePager(getActivity())
						.getContentView().getParent()).removeView(TrainsIntroducePager
								.getIntroducePager(getActivity()).getContentView());
			}
			if(TrainsLuyinResultNoScorePager
					.getIntroducePager(getActivity()).getContentView().getParent() != null)
			{
				((ViewGroup) TrainsLuyinResultNoScorePager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsLuyinResultNoScorePager
								.getIntroducePager(getActivity()).getContentView());
			}
			// The training view is added before the result view, so in the RelativeLayout the
			// result view draws on top when both are visible. The later methods keep only one of
			// them visible.
			rl_top.addView(TrainsIntroducePager
					.getIntroducePager(getActivity()).getContentView());

			rl_top.addView(TrainsLuyinResultNoScorePager
					.getIntroducePager(getActivity()).getContentView());
			// The back reference lets the pagers call into this fragment. clickPostion and siOrLiu
			// are read here, so their setters must run before onCreateView.
			TrainsIntroducePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setSi0rLiu(siOrLiu);
			
			btn_tran_in = (Button) fragment_topic.findViewById(R.id.btn_tran_in);
			btn_tran_in.setOnClickListener(this);
			// On ContentException the exercise is marked empty and reported through the activity's
			// noDataCallBack with a "no training data" message. The host activity must be an
			// ExeriseDetailActivity or the cast throws ClassCastException.
			try {
				TrainsEntity  transEntity = TrainsEntityDao.getTransEntity(examItemId);
				TrainsIntroducePager.getIntroducePager(getActivity()).setTrainsEntity(transEntity,userId);
			} catch (ContentException e) {
				e.printStackTrace();
				noDataFlag = true;
				((ExeriseDetailActivity) getActivity()).noDataCallBack("无训练数据!");
			}
		}
		else if(type == 3){
			if(TrainsPresenterPager.getIntroducePager(getActivity())
					.getContentView().getParent() != null)
			{
				((ViewGroup) TrainsPresenterPager.getIntroducePager(getActivity())
						.getContentView().getParent()).removeView(TrainsPresenterPager
								.getIntroducePager(getActivity()).getContentView());
			}
			if(TrainsLuyinResultNoScorePager
					.getIntroducePager(getActivity()).getContentView().getParent() != null)
			{
				((ViewGroup) TrainsLuyinResultNoScorePager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsLuyinResultNoScorePager
								.getIntroducePager(getActivity()).getContentView());
			}
			rl_top.addView(TrainsPresenterPager
					.getIntroducePager(getActivity()).getContentView());

			rl_top.addView(TrainsLuyinResultNoScorePager
					.getIntroducePager(getActivity()).getContentView());
			TrainsPresenterPager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setSi0rLiu(siOrLiu);
			
			btn_tran_in = (Button) fragment_topic.findViewById(R.id.btn_tran_in);
			btn_tran_in.setOnClickListener(this);
			try {
				TrainsEntity  transEntity = TrainsEntityDao.getTransEntity(examItemId);
				TrainsPresenterPager.getIntroducePager(getActivity()).setTrainsEntity(transEntity,userId);
			} catch (ContentException e) {
				e.printStackTrace();
				noDataFlag = true;
				((ExeriseDetailActivity) getActivity()).noDataCallBack("无训练数据!");
			}
		}
		else if(type == 1){
			// Only the passage-reading branch initialises ChiVoice with the fragment's context
			// before its pagers are wired.
			ChiVoice.getInstance().init(getContext());
			if(TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.getContentView().getParent()!= null){
				((ViewGroup) TrainsDuanwenLangduPager.getIntroducePager(getActivity())
						.getContentView().getParent()).removeView(TrainsDuanwenLangduPager
								.getIntroducePager(getActivity()).getContentView());
			}
			if(TrainsLuyinResultScorePager.getIntroducePager(getActivity())
					.getContentView().getParent()!= null){
				((ViewGroup) TrainsLuyinResultScorePager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsLuyinResultScorePager
								.getIntroducePager(getActivity()).getContentView());
			}
			rl_top.addView(TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.getContentView());

			rl_top.addView(TrainsLuyinResultScorePager.getIntroducePager(getActivity())
					.getContentView());
			TrainsDuanwenLangduPager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			
			// The score pagers take siOrLiu through setSiOrLiu, while the no-score pager's setter
			// is spelled setSi0rLiu; both receive the same field.
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setSiOrLiu(siOrLiu);
			
			btn_tran_in = (Button) fragment_topic.findViewById(R.id.btn_tran_in);
			btn_tran_in.setOnClickListener(this);
			try {
				TrainsEntity  transEntity = TrainsEntityDao.getTransEntity(examItemId);
				TrainsDuanwenLangduPager.getIntroducePager(getActivity()).setTrainsEntity(transEntity,userId);
				// The passage-reading pager is the only training pager that also receives
				// clickPostion.
				TrainsDuanwenLangduPager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			} catch (ContentException e) {
				e.printStackTrace();
				noDataFlag = true;
				((ExeriseDetailActivity) getActivity()).noDataCallBack("无训练数据!");
			}
		}
		else if(type == 2){

			if(TrainsSijiWenDaPager.getIntroducePager(getActivity())
					.getContentView().getParent()!= null){
				((ViewGroup) TrainsSijiWenDaPager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsSijiWenDaPager
								.getIntroducePager(getActivity()).getContentView());
			}
			if(TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
					.getContentView().getParent()!= null){
				((ViewGroup) TrainsLuyinResultNoScorePager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsLuyinResultNoScorePager
								.getIntroducePager(getActivity()).getContentView());
			}
			rl_top.addView(TrainsSijiWenDaPager
					.getIntroducePager(getActivity()).getContentView());

			rl_top.addView(TrainsLuyinResultNoScorePager
					.getIntroducePager(getActivity()).getContentView());
			TrainsSijiWenDaPager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setSi0rLiu(siOrLiu);
			
			btn_tran_in = (Button) fragment_topic.findViewById(R.id.btn_tran_in);
			btn_tran_in.setOnClickListener(this);
			try {
				TrainsEntity  transEntity = TrainsEntityDao.getTransEntity(examItemId);
				TrainsSijiWenDaPager.getIntroducePager(getActivity()).setTrainsEntity(transEntity,userId);
			} catch (ContentException e) {
				e.printStackTrace();
				noDataFlag = true;
				((ExeriseDetailActivity) getActivity()).noDataCallBack("无训练数据!");
			}
		}
		else if(type == 4){
			if(TrainsInteractionPager.getIntroducePager(getActivity())
					.getContentView().getParent() != null)
			{
				((ViewGroup) TrainsInteractionPager.getIntroducePager(getActivity())
						.getContentView().getParent()).removeView(TrainsInteractionPager
								.getIntroducePager(getActivity()).getContentView());
			}
			if(TrainsLuyinInteractionResultScorePager
					.getIntroducePager(getActivity()).getContentView().getParent() != null)
			{
				((ViewGroup) TrainsLuyinInteractionResultScorePager
						.getIntroducePager(getActivity()).getContentView().getParent()).removeView(TrainsLuyinInteractionResultScorePager
								.getIntroducePager(getActivity()).getContentView());
			}
			rl_top.addView(TrainsInteractionPager
					.getIntroducePager(getActivity()).getContentView());

			rl_top.addView(TrainsLuyinInteractionResultScorePager
					.getIntroducePager(getActivity()).getContentView());
			TrainsInteractionPager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setTrainExeriseDetailFragment(this);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setClickPosition(clickPostion);
			
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setSiOrLiu(siOrLiu);
			try {
				TrainsEntity  transEntity = TrainsEntityDao.getTransEntity(examItemId);
				TrainsInteractionPager.getIntroducePager(getActivity()).setTrainsEntity(transEntity,userId);
			} catch (ContentException e) {
				e.printStackTrace();
				noDataFlag = true;
				((ExeriseDetailActivity) getActivity()).noDataCallBack("无训练数据!");
			}
		}
			// Listens for screen on, screen off and unlock broadcasts. The receiver is registered
			// with the activity once, inside the first-inflation block, and unregistered in
			// onDestroy.
			IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_USER_PRESENT);
	        screenBroadcastReceiver = new ScreenBroadcastReceiver();
	        getActivity().registerReceiver(screenBroadcastReceiver, filter);
		}
		// The same cached tree is returned on every call.
		return fragment_topic;
	}

	
	@Override
	public void onAttach(Context context) {
		
		super.onAttach(context);
	}
	
	@Override
	public void onAttachFragment(Fragment childFragment) {
		
		super.onAttachFragment(childFragment);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	/**
	 * Prepares the views for a fresh entry into the exercise. For types 0 to 3 it shows the
	 * overlay, hides both pager views and calls the training pager's initState, so nothing plays
	 * until btn_tran_in is clicked. For type 4 it removes the overlay with GONE and shows the
	 * reset interaction pager at once.
	 */
	public void initViewSetting(){
		if(type == 4){
			trans_tips_show_flag = false;
		}
		else {
			trans_tips_show_flag = true;
		}
		if(trans_tips_show_flag){
			// Null-checked here so this branch can run even before onCreateView has set the field.
			if(rl_top_trans!=null){
				rl_top_trans.setVisibility(View.VISIBLE);
			}
			if(type == 0){
				TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
				TrainsIntroducePager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
				TrainsIntroducePager.getIntroducePager(getActivity()).initState();
			}
			else if(type == 3){
				TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
				TrainsPresenterPager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
				TrainsPresenterPager.getIntroducePager(getActivity()).initState();
			}
			else if(type == 1){
				TrainsLuyinResultScorePager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
				TrainsDuanwenLangduPager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
				TrainsDuanwenLangduPager.getIntroducePager(getActivity())
				.initState();
			}
			else if(type == 2){
				TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
				TrainsSijiWenDaPager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
				TrainsSijiWenDaPager.getIntroducePager(getActivity())
				.initState();
			}
		}
		else {
			// This branch is reached only for type 4, since only that type leaves
			// trans_tips_show_flag false. It dereferences rl_top_trans directly, so onCreateView
			// must have run first.
			rl_top_trans.setVisibility(View.GONE);
			if(type == 4){
				TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
				TrainsInteractionPager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.VISIBLE);
				TrainsInteractionPager.getIntroducePager(getActivity())
				.initState();
			}
		}
		
		
	}
	
	/**
	 * For types 0 to 3, a click hides the overlay, shows the training pager and starts its
	 * playback with startVedioPlay. Type 4 has no branch here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tran_in:
			
			// While noDataFlag is set, the click only shows a "no data yet" toast and the views
			// stay unchanged.
			if(!noDataFlag){
				if(type == 0){
					rl_top_trans.setVisibility(View.INVISIBLE);
					TrainsIntroducePager.getIntroducePager(getActivity())
							.getContentView().setVisibility(View.VISIBLE);
					TrainsIntroducePager.getIntroducePager(getActivity())
					.startVedioPlay();
				}
				else if(type == 3){
					rl_top_trans.setVisibility(View.INVISIBLE);
					TrainsPresenterPager.getIntroducePager(getActivity())
							.getContentView().setVisibility(View.VISIBLE);
					TrainsPresenterPager.getIntroducePager(getActivity())
					.startVedioPlay();
				}
				else if(type == 1){
					rl_top_trans.setVisibility(View.INVISIBLE);
					TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.getContentView().setVisibility(View.VISIBLE);
					TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.startVedioPlay();
				}
				else if(type == 2){
					rl_top_trans.setVisibility(View.INVISIBLE);
					TrainsSijiWenDaPager.getIntroducePager(getActivity())
					.getContentView().setVisibility(View.VISIBLE);
					TrainsSijiWenDaPager.getIntroducePager(getActivity())
					.startVedioPlay();
				}
				
			}
			else {
				ToastUtil.makeText(getContext(), "暂无数据...!");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switches from the result view back to the training view for another attempt; only types 1
	 * and 4 are handled. Type 1 also restarts playback. Type 4 only resets and shows the
	 * interaction pager and hands userId and type to its result pager.
	 */
	public void visiableTrainContentView(){
		if(type == 1){
			TrainsDuanwenLangduPager.getIntroducePager(getActivity()).initState();
			TrainsDuanwenLangduPager.getIntroducePager(getActivity()).getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
			// The score pager gets userId and the current type again before it is next filled by
			// visiableResultView.
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setUserId(userId);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setUiType(type);
			TrainsDuanwenLangduPager.getIntroducePager(getActivity()).startVedioPlay();
		}
		else if(type == 4){
			TrainsInteractionPager.getIntroducePager(getActivity()).initState();
			TrainsInteractionPager.getIntroducePager(getActivity()).getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setUiType(type);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setUserId(userId);
		}
	}
	/**
	 * Replaces the training view with the result view and hides the overlay. For types 0 to 3 it
	 * first calls MediaPlayerUtils stopPlay(1) and the training pager's initState. It then fills
	 * the result pager with the entity read back through getTrainsEntity. The onResume dialog
	 * calls it after a recording was cut short.
	 */
	public void visiableResultView(){
		
		rl_top_trans.setVisibility(View.INVISIBLE);
		if(type == 0){
			MediaPlayerUtils.getInstance().stopPlay(1);
			TrainsIntroducePager.getIntroducePager(getActivity()).initState();
			TrainsIntroducePager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setUiType(type);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
				.resultPageInit(TrainsIntroducePager.getIntroducePager(getActivity()).getTrainsEntity(),userId);
		}
		else if(type == 3){
			MediaPlayerUtils.getInstance().stopPlay(1);
			TrainsPresenterPager.getIntroducePager(getActivity()).initState();
			TrainsPresenterPager.getIntroducePager(getActivity())
				.getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setUiType(type);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
				.resultPageInit(TrainsPresenterPager.getIntroducePager(getActivity()).getTrainsEntity(),userId);
		}
		else if(type == 1){
			MediaPlayerUtils.getInstance().stopPlay(1);
			TrainsDuanwenLangduPager.getIntroducePager(getActivity()).initState();
			TrainsDuanwenLangduPager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setUserId(userId);
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).setUiType(type);
			// This resultPageInit takes only the entity; userId reaches the score pager through
			// setUserId just above, so that call must come first.
			TrainsLuyinResultScorePager.getIntroducePager(getActivity())
				.resultPageInit(TrainsDuanwenLangduPager.getIntroducePager(getActivity()).getTrainsEntity());
		}
		else if(type == 2){
			MediaPlayerUtils.getInstance().stopPlay(1);
			TrainsSijiWenDaPager.getIntroducePager(getActivity()).initState();
			TrainsSijiWenDaPager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).setUiType(type);
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity())
				.resultPageInit(TrainsSijiWenDaPager.getIntroducePager(getActivity()).getTrainsEntity(),userId);
		}
		else if(type == 4){
			TrainsInteractionPager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.INVISIBLE);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity())
			.getContentView().setVisibility(View.VISIBLE);
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).setUiType(type);
			
			// The interaction result pager is filled from the interaction pager's recorded id list
			// plus examItemId and userId. The list is read before initState is called on the
			// interaction pager; keep this order when editing. Type 4 makes no stopPlay(1) call.
			TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity())
				.resultPageInit(TrainsInteractionPager.getIntroducePager(getActivity()).getLuyinTrainIdList(),examItemId,userId);
			TrainsInteractionPager.getIntroducePager(getActivity())
			.initState();
		}
		
	}
	public String getExamItemId() {
		return examItemId;
	}

	public void setExamItemId(String examItemId) {
		this.examItemId = examItemId;
	}
	
	/**
	 * Starts the analytics page named by title plus a fixed training suffix, matched by onPageEnd
	 * in onPause. When needAlertFlag is set, it clears the flag, marks the current training pager
	 * with setNeedToRestultFlag(true) and shows a LuyinTipDialog whose button dismisses the dialog
	 * and switches to the result view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(title+"训练（闯关）");
		if(needAlertFlag){
			// Cleared before the dialog is built, so the next resume does not show it again unless
			// a recording is ended once more.
			needAlertFlag = false;
			if(type == 0){
				TrainsIntroducePager.getIntroducePager(getActivity()).setNeedToRestultFlag(true);
			}
			else if(type == 3){
				TrainsPresenterPager.getIntroducePager(getActivity()).setNeedToRestultFlag(true);
			}
			else if(type == 1){
				TrainsDuanwenLangduPager.getIntroducePager(getActivity()).setNeedToRestultFlag(true);
			}
			else if(type == 2){
				TrainsSijiWenDaPager.getIntroducePager(getActivity()).setNeedToRestultFlag(true);
			}
			else if(type == 4){
				TrainsInteractionPager.getIntroducePager(getActivity()).setNeedToRestultFlag(true);
			}
			final LuyinTipDialog luyinTipDialog = new LuyinTipDialog(getActivity());
			luyinTipDialog.setListener(new LuyinTipDialog.CustomDialogListener() {
				
				@Override
				public void onClick(View id) {
					luyinTipDialog.dismiss();
					visiableResultView();
				}
			});
			if (!luyinTipDialog.isShowing()) {
				luyinTipDialog.show();
			}
		}
		// For type 4 with lastSelectionPosition equal to 3, the interaction voice resumes only
		// when its getVoiceState returns 2.
		if((type == 4)&& (ExeriseDetailActivity.lastSelectionPosition == 3)){
			if(TrainsInteractionPager.getIntroducePager(getActivity()).getVoiceState() == 2){ 
				TrainsInteractionPager.getIntroducePager(getActivity()).resumePlay();
			}
		}
	}
	/**
	 * Acts only when lastSelectionPosition is 3 and onPause has not yet run. onPause sets
	 * hasOnPauseFlag and nothing here clears it, so after the first onPause that path handles the
	 * switch-out alone.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if((ExeriseDetailActivity.lastSelectionPosition == 3)&&(!hasOnPauseFlag)){
			needAlertFlag = false;
				switchOutFunction(true);
		}
	}
	
	/**
	 * Clears needAlertFlag before switchOutFunction(true). Afterwards the flag is true only if
	 * this very call ended a running recording, and onResume then shows the tip dialog.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title+"训练（闯关）");
		hasOnPauseFlag = true;
		if(ExeriseDetailActivity.lastSelectionPosition == 3){
			needAlertFlag = false;
			switchOutFunction(true);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView.
		getActivity().unregisterReceiver(screenBroadcastReceiver);
	}
	
	/**
	 * Suspends the current exercise. For types 0, 1 and 3, once hasPlayComplete is true, a
	 * recording that has started but not stopped is ended with stopLuYin(false) and needAlertFlag
	 * takes the argument. Otherwise the video is paused when lastSelectionPosition is 3 and the
	 * argument is true, and stopped in every other case. The matching result pager's exist() runs
	 * last. Example: type 1 from onPause, playback done, recording running: stopLuYin(false),
	 * needAlertFlag becomes true, the dialog follows on resume.
	 */
	public void switchOutFunction(boolean isOnStopFlag) {
		if (type == 0) {
			this.isOnStopFlag = isOnStopFlag;
			if (TrainsIntroducePager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsIntroducePager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsIntroducePager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsIntroducePager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = isOnStopFlag;
				}
			} else {
			    // Pausing keeps the position so suopingProcess or a later resumePlay can continue;
			    // the stop path is used when the argument is false or another position is
			    // selected.
			    if(ExeriseDetailActivity.lastSelectionPosition == 3) {
				 if( isOnStopFlag)
				    TrainsIntroducePager.getIntroducePager(getActivity()).pauseVedio();
				 else 
					TrainsIntroducePager.getIntroducePager(getActivity())
							.stopPlayVedio();
			    } else
			    	TrainsIntroducePager.getIntroducePager(getActivity())
					.stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 3) {
			this.isOnStopFlag = isOnStopFlag;
			if (TrainsPresenterPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsPresenterPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsPresenterPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsPresenterPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = isOnStopFlag;
				}
			} else {
				 if(ExeriseDetailActivity.lastSelectionPosition == 3) {
				      if( isOnStopFlag)
				    	  TrainsPresenterPager.getIntroducePager(getActivity()).pauseVedio();
				      else 
				    	  TrainsPresenterPager.getIntroducePager(getActivity())
								.stopPlayVedio();
				 } else
					 TrainsPresenterPager.getIntroducePager(getActivity())
							.stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 1) {
			this.isOnStopFlag = isOnStopFlag;
			if (TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsDuanwenLangduPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsDuanwenLangduPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsDuanwenLangduPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = isOnStopFlag;
				}
			} else {
				 if(ExeriseDetailActivity.lastSelectionPosition == 3) {
				      if( isOnStopFlag)
				    	  TrainsDuanwenLangduPager.getIntroducePager(getActivity()).pauseVedio();
				      else 
				    	  TrainsDuanwenLangduPager.getIntroducePager(getActivity())
								.stopPlayVedio();
				 } else
					 TrainsDuanwenLangduPager.getIntroducePager(getActivity())
							.stopPlayVedio();
			}
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 2) {
			// Type 2 adds one step: with playback complete, a paused playback (hasPlayPause) is
			// stopped before the recording check. The isOnStopFlag field is stored only on the
			// not-complete path.
			if (TrainsSijiWenDaPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (TrainsSijiWenDaPager.getIntroducePager(getActivity())
						.hasPlayPause())
					TrainsSijiWenDaPager.getIntroducePager(getActivity())
							.stopPlayVedio();
				if (!TrainsSijiWenDaPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsSijiWenDaPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsSijiWenDaPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = isOnStopFlag;
				}
			} else {
				this.isOnStopFlag = isOnStopFlag;
				 if(ExeriseDetailActivity.lastSelectionPosition == 3) {
					    if( isOnStopFlag)
					    	TrainsSijiWenDaPager.getIntroducePager(getActivity()).pauseVedio();
					    else 
					    	TrainsSijiWenDaPager.getIntroducePager(getActivity())
									.stopPlayVedio();
				 } else
					 TrainsSijiWenDaPager.getIntroducePager(getActivity())
							.stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 4) {
			// Type 4 checks the content view through getInstance rather than getIntroducePager.
			// While the interaction view is visible, an already stopped recording leads to
			// pausePlayVoice, and a started one is ended and sets needAlertFlag. When the result
			// view is showing, its voice is paused only when getVoiceState returns 1. Type 4 calls
			// no exist() here.
			if (TrainsInteractionPager.getInstance().getContentView().getVisibility() == View.VISIBLE) {
				if (TrainsInteractionPager.getIntroducePager(getActivity()).hasStopLuyin()) {
					System.out.println("switchOutFunction .....type 22222222222222...... hasStopLuyin");
					TrainsInteractionPager.getIntroducePager(getActivity())
							.pausePlayVoice();
				} else if (TrainsInteractionPager
								.getIntroducePager(getActivity()).hasStartLuyin()) {
					TrainsInteractionPager.getIntroducePager(getActivity()).stopLuYin(
							false);
					needAlertFlag = isOnStopFlag;
				}
			} else {
				if(TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).getVoiceState() == 1)
				   TrainsLuyinInteractionResultScorePager
					.getIntroducePager(getActivity()).pausePlayVoice();
			}
		}
	}

	/**
	 * Resets before the exercise is entered again. It clears the entry flags. For types 0 to 3 it
	 * stops a ChiVoice recording still running after playback completed, or stops the video if
	 * playback has not completed, then calls the result pager's exist(). Type 4 only clears
	 * trans_tips_show_flag, matching initViewSetting.
	 */
	public void initStateSet(){
		trans_tips_show_flag = true;
		noDataFlag = false;
		if(type == 0){
			if(TrainsIntroducePager.getIntroducePager(getActivity()).hasPlayComplete()){
				// isLuyinDoing guards the call, so stop is sent to ChiVoice only while a recording
				// is running.
				if(ChiVoice.getInstance().isLuyinDoing()){
					ChiVoice.getInstance().stop();
				}
			}
			else {
				TrainsIntroducePager.getIntroducePager(getActivity()).stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		}
		else if(type == 3){
			if(TrainsPresenterPager.getIntroducePager(getActivity()).hasPlayComplete()){
				if(ChiVoice.getInstance().isLuyinDoing()){
					ChiVoice.getInstance().stop();
				}
			}
			else {
				TrainsPresenterPager.getIntroducePager(getActivity()).stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		}
		else if(type == 1){
			if(TrainsDuanwenLangduPager.getIntroducePager(getActivity()).hasPlayComplete()){
				if(ChiVoice.getInstance().isLuyinDoing()){
					ChiVoice.getInstance().stop();
				}
			}
			else {
				TrainsDuanwenLangduPager.getIntroducePager(getActivity()).stopPlayVedio();
			}
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).exist();
		}
		else if(type == 2){
			if(TrainsSijiWenDaPager.getIntroducePager(getActivity()).hasPlayComplete()){
				if(ChiVoice.getInstance().isLuyinDoing()){
					ChiVoice.getInstance().stop();
				}
			}
			else {
				TrainsSijiWenDaPager.getIntroducePager(getActivity()).stopPlayVedio();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		}
		else if(type == 4){
			trans_tips_show_flag = false;
		}
	}
	
	public boolean isTrans_tips_show_flag() {
		return trans_tips_show_flag;
	}

	public void setTrans_tips_show_flag(boolean trans_tips_show_flag) {
		this.trans_tips_show_flag = trans_tips_show_flag;
	}

	public boolean isOnStopFlag() {
		return isOnStopFlag;
	}

	public void setOnStopFlag(boolean isOnStopFlag) {
		this.isOnStopFlag = isOnStopFlag;
	}

	/**
	 * Uses activityState as a two-step latch. SCREEN_OFF sets it to 2, and USER_PRESENT runs
	 * suopingProcess only while it is 2, then sets -1. Example: off then unlock runs
	 * suopingProcess once; a second unlock without another screen off does nothing. SCREEN_ON is
	 * ignored.
	 */
	class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast; it is only read inside onReceive.
         */
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
               activityState = 2;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if(activityState == 2){
                	suopingProcess();
                	activityState = -1;
                }
            }
        }
 
    }
	/**
	 * Created and registered in onCreateView, unregistered in onDestroy.
	 */
	ScreenBroadcastReceiver screenBroadcastReceiver;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Forwarded to the training pagers with the entity and to the result pagers; set it before
	 * onCreateView.
	 */
	String userId;
	/**
	 * Forwarded to the result pager in onCreateView.
	 */
	String siOrLiu;
	
	/**
	 * Runs after an unlock that followed a screen off. Once playback is complete, a started but
	 * unstopped recording is ended and needAlertFlag is set to true unconditionally. If playback
	 * has not completed, it resumes playback only when lastSelectionPosition is 3. The tip dialog
	 * appears only when onResume next reads the flag.
	 */
	public void suopingProcess() {
		if (type == 0) {
			if (TrainsIntroducePager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsIntroducePager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsIntroducePager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsIntroducePager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = true;
				}
			} else {
				if(ExeriseDetailActivity.lastSelectionPosition == 3)
				 TrainsIntroducePager.getIntroducePager(getActivity()).resumePlay();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 3) {
			if (TrainsPresenterPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsPresenterPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsPresenterPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsPresenterPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = true;
				}
			} else {
				if(ExeriseDetailActivity.lastSelectionPosition == 3)
				  TrainsPresenterPager.getIntroducePager(getActivity()).resumePlay();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 1) {
			if (TrainsDuanwenLangduPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsDuanwenLangduPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsDuanwenLangduPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsDuanwenLangduPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = true;
				}
			} else {
				if(ExeriseDetailActivity.lastSelectionPosition == 3)
				  TrainsDuanwenLangduPager.getIntroducePager(getActivity()).resumePlay();
			}
			// Types 0 to 3 always call the result pager's exist(); type 4 calls it only on its
			// playback-complete path.
			TrainsLuyinResultScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 2) {
			if (TrainsSijiWenDaPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsSijiWenDaPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsSijiWenDaPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsSijiWenDaPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = true;
				}
			} else {
				if(ExeriseDetailActivity.lastSelectionPosition == 3)
				  TrainsSijiWenDaPager.getIntroducePager(getActivity()).resumePlay();
			}
			TrainsLuyinResultNoScorePager.getIntroducePager(getActivity()).exist();
		} else if (type == 4) {
			if (TrainsInteractionPager.getIntroducePager(getActivity())
					.hasPlayComplete()) {
				if (!TrainsInteractionPager.getIntroducePager(getActivity())
						.hasStopLuyin()
						&& TrainsInteractionPager
								.getIntroducePager(getActivity())
								.hasStartLuyin()) {
					TrainsInteractionPager.getIntroducePager(getActivity())
							.stopLuYin(false);
					needAlertFlag = true;
				}
				TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).exist();
			} else {
				// With interaction playback incomplete, whichever view is visible resumes: the
				// interaction pager or its result pager.
				if(ExeriseDetailActivity.lastSelectionPosition == 3){
					if(TrainsInteractionPager.getIntroducePager(getActivity()).getContentView().getVisibility() == View.VISIBLE)
				       TrainsInteractionPager.getIntroducePager(getActivity()).resumePlay();
					else	
					   TrainsLuyinInteractionResultScorePager.getIntroducePager(getActivity()).resumePlay();	
				}
			}
		}
	}
	
	public int getClickPostion() {
		return clickPostion;
	}

	public void setClickPostion(int clickPostion) {
		this.clickPostion = clickPostion;
	}

	/**
	 * Forwarded to the result pagers, and for type 1 to the training pager, in onCreateView.
	 */
	private int clickPostion;
	/**
	 * Set true in onPause and checked in onStop so the switch-out does not repeat there.
	 */
	boolean hasOnPauseFlag = false;
	public String getSiOrLiu() {
		return siOrLiu;
	}

	public void setSiOrLiu(String siOrLiu) {
		this.siOrLiu = siOrLiu;
	}
	/**
	 * Prefix of the analytics page name used in onResume and onPause.
	 */
	String title;
	/**
	 * -1 when no lock is pending, 2 after SCREEN_OFF until the next USER_PRESENT.
	 */
	public int activityState = -1;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
