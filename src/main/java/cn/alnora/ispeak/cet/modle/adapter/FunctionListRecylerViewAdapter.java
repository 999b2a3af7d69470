/*
 * Fills FunctionListActivity's list rows from FunctionBean items, with the layout and clicks
 * chosen by functionModuleType. Type 0 rows open ExamIntroducePageActivity, type 1 rows build a
 * nested list of sub-rows from child beans whose userId matches the adapter's, and type 2 rows act
 * as a single simulation entry. For types 1 and 2 an entry is unlocked when its bean is bought or
 * the user has the activation flag for its functionType: 0 means isActivatedSiji, any other value
 * means isActivaatedLiuJI. Unlocked entries open SectionFunctionActivity or TrueSimulationActivity
 * with the same set of extras, and locked ones open KeyActivity with keytype 0 or 1. userId and
 * functionClassCode come only from setters and are read at both bind time and click time.
 */
package cn.alnora.ispeak.cet.modle.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.FunctionBean;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExamIntroducePageActivity;
import cn.alnora.ispeak.cet.ui.activity.FunctionListActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;

import java.util.List;

/**
 * RecyclerView reuses holders across positions, which is why binding clears the nested list and,
 * for type 1, the row click listeners before setting new ones.
 */
public class FunctionListRecylerViewAdapter extends RecyclerView.Adapter<FunctionListRecylerViewAdapter.FunctionListViewHolder> {
    /**
     * Row data indexed by adapter position; it must be non-null before RecyclerView asks for the
     * item count.
     */
    private List<FunctionBean> functionBeenList;
    /**
     * Context used for inflating views, starting activities, showing toasts and reading colors; it
     * is required before any view holder is created.
     */
    private FunctionListActivity functionListActivity;
    /**
     * Compared against each child bean's userId to decide which sub-rows appear, and passed on as
     * the userId extra. If it is left null, no child with a non-null userId matches.
     */
    private String userId;
    /**
     * Passed unchanged as the FUNCTION_CLASS_CODE extra; it is set through setSi0rLiu.
     */
    private String functionClassCode;

    public List<FunctionBean> getFunctionBeenList() {
        return functionBeenList;
    }

    public void setFunctionBeenList(List<FunctionBean> functionBeenList) {
        this.functionBeenList = functionBeenList;
    }

    public FunctionListActivity getFunctionListActivity() {
        return functionListActivity;
    }

    public void setFunctionListActivity(FunctionListActivity functionListActivity) {
        this.functionListActivity = functionListActivity;
    }

    public FunctionListRecylerViewAdapter(FunctionListActivity functionListActivity, List<FunctionBean> functionBeenList) {
        this.functionListActivity = functionListActivity;
        this.functionBeenList = functionBeenList;
    }

    /**
     * Leaves the list, activity, userId and code null, so the setters must supply the list and the
     * activity before the adapter is attached.
     */
    public FunctionListRecylerViewAdapter() {
    }

    @Override
    public FunctionListRecylerViewAdapter.FunctionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent; RecyclerView attaches the returned view itself. Every row
        // uses the same layout because viewType is ignored.
        return new FunctionListRecylerViewAdapter.FunctionListViewHolder(View.inflate(functionListActivity, R.layout.item_function_list, null));
    }

    @Override
    public void onBindViewHolder(final FunctionListRecylerViewAdapter.FunctionListViewHolder holder, int position) {
        // Position maps straight to the list index, so the list must not change size without a
        // matching notify call.
        final FunctionBean functionBean = functionBeenList.get(position);
        holder.tv_first_function_name.setText(functionBean.getFunctionName());
        // Drops the sub-rows added when this holder last bound another item; without this, a
        // reused type 1 row would show the old children alongside the new ones.
        holder.ll_seconde_list.removeAllViews();
        // Any functionModuleType other than 0, 1 or 2 gets only its name set, with no icon,
        // listener or nested rows changed.
        if (functionBean.getFunctionModuleType() == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only functionType 0 maps to "0"; every other value, for example 2, becomes
                    // "1".
                    String typeUrl;
                    if (functionBean.getFunctionType() == 0) {
                        typeUrl = "0";
                    } else {
                        typeUrl = "1";
                    }
                    Intent intent = new Intent(functionListActivity, ExamIntroducePageActivity.class);
                    intent.putExtra("typeUrl", typeUrl);
                    functionListActivity.startActivity(intent);
                }
            });
            holder.iv_function.setBackgroundResource(R.drawable.jieshao);
        } else if (functionBean.getFunctionModuleType() == 1) {
            holder.iv_function.setBackgroundResource(R.drawable.lainxi);
            // Clears listeners that a type 0 or type 2 binding may have left on this reused
            // holder, so tapping the parent row of a type 1 item does nothing.
            holder.itemView.setOnClickListener(null);
            holder.rl_first_function.setOnClickListener(null);
            // The arrow is hidden because the parent row itself is not clickable; only the
            // sub-rows navigate.
            holder.iv_function_director.setVisibility(View.INVISIBLE);
            // A null or empty child list leaves the nested area empty after the removeAllViews
            // above.
            if (functionBean.getChildFunctionList() != null && functionBean.getChildFunctionList().size() > 0) {
                for (final FunctionBean childFunctionBean : functionBean.getChildFunctionList()) {
                    // Only children owned by the current userId get a sub-row; the others are
                    // skipped without any placeholder.
                    if (childFunctionBean.getUserId().equals(userId)) {
                        View rootView = View.inflate(functionListActivity, R.layout.item_function_second, null);
                        // These holder fields are overwritten for every child, so they refer to
                        // the current sub-row only until the next iteration. The styling below
                        // uses them before that happens, while the click listener relies on the
                        // captured childFunctionBean instead.
                        holder.tv_second_function_name = (TextView) rootView.findViewById(R.id.tv_second_function_name);
                        holder.rl_second_function = (RelativeLayout) rootView.findViewById(R.id.rl_second_function);
                        holder.iv_second_function_director = (ImageView) rootView.findViewById(R.id.iv_second_function_director);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Access is checked again when the sub-row is tapped, reading the
                                // user's activation flags at that moment rather than relying on
                                // the style chosen at bind time.
                                if (childFunctionBean.getFunctionType() == 0) {
                                    try {
                                        // If this check throws ContentException, the tap only
                                        // prints the stack trace and nothing opens.
                                        if (childFunctionBean.isHasBuy() || UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                                            Intent intent = new Intent(functionListActivity, SectionFunctionActivity.class);
                                            // These extras are shared with the type 2 path:
                                            // function id, name, userId, uiType as READ_TYPE,
                                            // FUNCTION_TYPE, class code and section prompt.
                                            intent.putExtra("FUNCTION_ID", childFunctionBean.getFunctionId());
                                            intent.putExtra("SECTION_NAME", childFunctionBean.getFunctionName());
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("READ_TYPE", childFunctionBean.getUiType());
                                            // FUNCTION_TYPE comes from the parent bean, while the
                                            // branch was chosen by the child's functionType.
                                            intent.putExtra("FUNCTION_TYPE", functionBean.getFunctionType());
                                            intent.putExtra("FUNCTION_CLASS_CODE", functionClassCode);
                                            intent.putExtra("SECTION_PROMPT", childFunctionBean.getSectionPrompt());
                                            functionListActivity.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(functionListActivity, KeyActivity.class);
                                            // keytype mirrors the functionType branch: 0 here and
                                            // 1 in the other branch.
                                            intent.putExtra("keytype", 0);
                                            functionListActivity.startActivity(intent);
                                            Toast.makeText(functionListActivity, "请先购买!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (ContentException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // Any functionType other than 0 uses the isActivaatedLiuJI
                                        // flag instead of isActivatedSiji.
                                        if (childFunctionBean.isHasBuy() || UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {

                                            Intent intent = new Intent(functionListActivity, SectionFunctionActivity.class);
                                            intent.putExtra("FUNCTION_ID", childFunctionBean.getFunctionId());
                                            intent.putExtra("SECTION_NAME", childFunctionBean.getFunctionName());
                                            intent.putExtra("userId", userId);
                                            intent.putExtra("FUNCTION_TYPE", functionBean.getFunctionType());
                                            intent.putExtra("READ_TYPE", childFunctionBean.getUiType());
                                            // SECTION_PROMPT and FUNCTION_CLASS_CODE are sent as in
                                            // the type-0 branch.
                                            intent.putExtra("FUNCTION_CLASS_CODE", functionClassCode);
                                            intent.putExtra("SECTION_PROMPT", childFunctionBean.getSectionPrompt());
                                            functionListActivity.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(functionListActivity, KeyActivity.class);
                                            intent.putExtra("keytype", 1);
                                            functionListActivity.startActivity(intent);
                                            Toast.makeText(functionListActivity, "请先购买!", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (ContentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        holder.tv_second_function_name.setText(childFunctionBean.getFunctionName());
                        // Uses the same access rule as the click handler, here only to choose the
                        // look. An unlocked sub-row gets the suo_qianjin arrow, the normal
                        // background and black text; a locked one gets suo, a gray background and
                        // gray text.
                        if (childFunctionBean.getFunctionType() == 0) {
                            try {
                                if (childFunctionBean.isHasBuy() || UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                                    holder.iv_second_function_director.setBackgroundResource(R.drawable.suo_qianjin);
                                    holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle);
                                    holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_black_color));
                                } else {
                                    holder.iv_second_function_director.setBackgroundResource(R.drawable.suo);
                                    holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle_gray);
                                    holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                                // A failed lookup falls back to the locked look.
                                holder.iv_second_function_director.setBackgroundResource(R.drawable.suo);
                                holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle_gray);
                                holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                            }
                        } else {
                            try {
                                if (childFunctionBean.isHasBuy() || UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                                    holder.iv_second_function_director.setBackgroundResource(R.drawable.suo_qianjin);
                                    holder.rl_second_function.setBackgroundColor(Color.WHITE);
                                    holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle);
                                    holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_black_color));
                                } else {
                                    holder.iv_second_function_director.setBackgroundResource(R.drawable.suo);
                                    holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle_gray);
                                    holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                                holder.iv_second_function_director.setBackgroundResource(R.drawable.suo);
                                holder.rl_second_function.setBackgroundResource(R.drawable.background_list_selector_middle_gray);
                                holder.tv_second_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                            }
                        }
                        // Sub-rows are appended in child-list order, so they appear in the same
                        // order as getChildFunctionList.
                        holder.ll_seconde_list.addView(rootView);
                    }
                }
            }

        } else if (functionBean.getFunctionModuleType() == 2) {
            // Type 2 keeps the header row clickable and gates it with the bean's own bought flag.
            holder.iv_function.setBackgroundResource(R.drawable.moni);
            if (functionBean.getFunctionType() == 0) {
                try {
                    // Unlike the sub-rows, the user here is looked up by the adapter's userId
                    // through getUserId instead of getLocalUser.
                    if (functionBean.isHasBuy() || UserDao.getInstance().getUserId(userId).isActivatedSiji()) {
                        // The unlocked header row uses the one-item selector background rather
                        // than the middle one used for sub-rows.
                        holder.iv_function_director.setBackgroundResource(R.drawable.suo_qianjin);
                        holder.rl_first_function.setBackgroundColor(Color.WHITE);
                        holder.rl_first_function.setBackgroundResource(R.drawable.background_list_selector_one);
                        holder.tv_first_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_black_color));
                    } else {
                        holder.iv_function_director.setBackgroundResource(R.drawable.suo);
                        holder.rl_first_function.setBackgroundResource(R.drawable.background_list_selector_one_gray);
                        holder.tv_first_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (functionBean.isHasBuy() || UserDao.getInstance().getUserId(userId).isActivaatedLiuJI()) {
                        holder.iv_function_director.setBackgroundResource(R.drawable.suo_qianjin);
                        holder.rl_first_function.setBackgroundColor(Color.WHITE);
                        holder.rl_first_function.setBackgroundResource(R.drawable.background_list_selector_one);
                        holder.tv_first_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_black_color));
                    } else {
                        holder.iv_function_director.setBackgroundResource(R.drawable.suo);
                        holder.rl_first_function.setBackgroundResource(R.drawable.background_list_selector_one_gray);
                        holder.tv_first_function_name.setTextColor(functionListActivity.getResources().getColor(R.color.app_font_gray_color));
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }
            // The listener sits on rl_first_function, not on itemView, and repeats the access
            // check at tap time with the same userId lookup.
            holder.rl_first_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // One try covers both branches, so a ContentException from either lookup
                        // ends the tap with only a printed trace.
                        if (functionBean.getFunctionType() == 0) {
                            if (functionBean.isHasBuy() || UserDao.getInstance().getUserId(userId).isActivatedSiji()) {
                                // TrueSimulationActivity receives the same seven extras as
                                // SectionFunctionActivity, all taken from this top-level bean.
                                Intent intent = new Intent(functionListActivity, TrueSimulationActivity.class);
                                intent.putExtra("FUNCTION_ID", functionBean.getFunctionId());
                                intent.putExtra("SECTION_NAME", functionBean.getFunctionName());
                                intent.putExtra("userId", userId);
                                intent.putExtra("READ_TYPE", functionBean.getUiType());
                                intent.putExtra("FUNCTION_TYPE", functionBean.getFunctionType());
                                intent.putExtra("SECTION_PROMPT", functionBean.getSectionPrompt());
                                intent.putExtra("FUNCTION_CLASS_CODE", functionClassCode);
                                functionListActivity.startActivity(intent);
                            } else {
                                // When the entry is locked, KeyActivity opens with keytype 0 and a
                                // short toast asks the user to buy first.
                                Intent intent = new Intent(functionListActivity, KeyActivity.class);
                                intent.putExtra("keytype", 0);
                                functionListActivity.startActivity(intent);
                                ToastUtil.makeText(functionListActivity, "请先购买!");
                            }
                        } else {
                            if (functionBean.isHasBuy() || UserDao.getInstance().getUserId(userId).isActivaatedLiuJI()) {
                                Intent intent = new Intent(functionListActivity, TrueSimulationActivity.class);
                                intent.putExtra("FUNCTION_ID", functionBean.getFunctionId());
                                intent.putExtra("SECTION_NAME", functionBean.getFunctionName());
                                intent.putExtra("userId", userId);
                                intent.putExtra("FUNCTION_TYPE", functionBean.getFunctionType());
                                intent.putExtra("READ_TYPE", functionBean.getUiType());
                                intent.putExtra("SECTION_PROMPT", functionBean.getSectionPrompt());
                                intent.putExtra("FUNCTION_CLASS_CODE", functionClassCode);
                                functionListActivity.startActivity(intent);
                            } else {
                                // keytype 1 pairs with the LiuJI branch, as it does in the
                                // sub-rows.
                                Intent intent = new Intent(functionListActivity, KeyActivity.class);
                                intent.putExtra("keytype", 1);
                                functionListActivity.startActivity(intent);
                                ToastUtil.makeText(functionListActivity, "请先购买!");
                            }

                        }
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Requires functionBeenList to be set. Only top-level beans are counted, since children are
     * drawn inside their parent's row.
     */
    @Override
    public int getItemCount() {
        return functionBeenList.size();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Accessors for functionClassCode under the getSi0rLiu/setSi0rLiu names; the value should be
     * set before rows are tapped, since clicks read it at that point.
     */
    public String getSi0rLiu() {
        return functionClassCode;
    }

    public void setSi0rLiu(String functionClassCode) {
        this.functionClassCode = functionClassCode;
    }

    /**
     * Caches the top-level row views once per holder. The second-level fields are left null here
     * and are filled from each inflated sub-row during binding.
     */
    public class FunctionListViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_function, iv_function_director, iv_second_function_director;
        TextView tv_first_function_name, tv_second_function_name;
        RelativeLayout rl_first_function, rl_second_function;
        LinearLayout ll_seconde_list;

        public FunctionListViewHolder(View itemView) {
            super(itemView);
            iv_function = (ImageView) itemView.findViewById(R.id.iv_function);
            iv_function_director = (ImageView) itemView.findViewById(R.id.iv_function_director);
            tv_first_function_name = (TextView) itemView.findViewById(R.id.tv_first_function_name);
            rl_first_function = (RelativeLayout) itemView.findViewById(R.id.rl_first_function);
            ll_seconde_list = (LinearLayout) itemView.findViewById(R.id.ll_seconde_list);
        }
    }

}
