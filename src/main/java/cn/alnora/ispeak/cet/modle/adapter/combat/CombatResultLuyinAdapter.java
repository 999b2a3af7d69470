/*
 * Declares a RecyclerView adapter whose row count follows the size of a list of Mp3Entity objects
 * and whose rows are inflated from a recording-result layout. The caller must set the activity
 * before the RecyclerView creates rows, because the activity is the inflation context. The list
 * may be set at any time.
 */
package cn.alnora.ispeak.cet.modle.adapter.combat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import java.util.List;

public class CombatResultLuyinAdapter extends RecyclerView.Adapter {

    /**
     * Supplies only the row count; a null list counts as empty.
     */
    List<Mp3Entity> mp3EntityList;
    /**
     * Context for inflating rows; it must be non-null before the first onCreateViewHolder call.
     */
    BaseActivity baseActivity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent, the attributes on the layout's root that need a parent to resolve
        // are not applied to the row.
        return new CombatResultLuyinViewHolder(View.inflate(baseActivity, R.layout.item_actual_combat_result_luyin,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before setMp3EntityList is
        // called.
        return mp3EntityList!=null?mp3EntityList.size():0;
    }

    class CombatResultLuyinViewHolder extends RecyclerView.ViewHolder{
        /**
         * Java runs these field initializers right after super(itemView), so itemView is already
         * set when each findViewById runs.
         */
        SeekBar seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
        Button btn_play_pause_record = (Button) itemView.findViewById(R.id.btn_play_pause_record);
        TextView tv_currentTime = (TextView) itemView.findViewById(R.id.tv_currentTime);
        TextView tv_totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);
        public CombatResultLuyinViewHolder(View itemView) {
            super(itemView);
        }
    }

    public List<Mp3Entity> getMp3EntityList() {
        return mp3EntityList;
    }

    public void setMp3EntityList(List<Mp3Entity> mp3EntityList) {
        this.mp3EntityList = mp3EntityList;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
}
