/*
 * Base ListView adapter that recycles rows through ViewHolder. getView fetches or inflates a
 * holder for layoutId, then hands the holder, the item and the row view to the subclass's convert
 * to fill in. setDatas only swaps the list reference, so callers must call notifyDataSetChanged
 * afterwards.
 */
package cn.alnora.ispeak.cet.modle.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类只需在 convert 中填充一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a ListView can be bound before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }
}
