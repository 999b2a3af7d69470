/*
 * Syncs the exercise list of one section with the server. Each entry in the reply is updated in or
 * added to local storage, and locally stored exercises that the reply no longer lists are flagged
 * xiaJia and saved. Callers set sectionFunctionId and userId on the shared instance before
 * parseJson, since both scope the local lookups and fill new records. parseJson validates the
 * reply and loads the current local list. processParseJson then walks the data array and removes
 * each matched item from that list, so whatever is left at the end is the set to flag.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  解析试题列表，并与本地已保存的题目同步
 */
public class ExamListProtocol extends BaseProtocol {
    static ExamListProtocol functionListProtocol;
    private  String sectionFunctionId;
    private String userId;
    private ExamListProtocol() {
    }

    public static ExamListProtocol getInstance() {
        if (functionListProtocol == null) {
            functionListProtocol = new ExamListProtocol();
        }
        return functionListProtocol;
    }

    @Override
    public Object parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (!success) {
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("0001")) {
                    throw new NoLoginException(msg);
                }
                throw new ContentException(getActionKeyName());
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty list is reported as an error, so an empty reply never flags all of a
            // section's stored items.
            if(jsonArray.length()==0){
                throw new ContentException("没有试题数据");
            }
            List<ExeriseItem> exeriseItemList = null;
            try {
                // If the local list cannot be loaded, the entries are still written, but the
                // flagging step is skipped because the list is null.
                exeriseItemList = ExeriseItemDao.getExeriseItemListByFunctionId(sectionFunctionId, userId);
                processParseJson(jsonArray, exeriseItemList);
            } catch (ContentException e) {
                e.printStackTrace();
                processParseJson(jsonArray, null);
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
    }

    /**
     * A JSONException partway through leaves the entries already written in place and skips the
     * flagging at the end.
     */
    private void processParseJson(JSONArray jsonArray, List<ExeriseItem> exeriseItemList) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            final String id = item.getString("id");//题目ID
            final String trainName = item.getString("trainName");
            // Numeric fields arrive as doubles and are truncated, e.g. 3.0 becomes 3 and 2.9
            // becomes 2.
            final int trainOrder = (int) item.getDouble("trainOrder");
            final int buyOrNot = (int) item.getDouble("buyOrNot");
            // optLong yields 0 when publishTime is missing.
            final long date = item.optLong("publishTime");
            final String publishUrl = item.getString("publishUrl");
            // optDouble yields NaN when the key is missing, and casting NaN to int gives 0, so the
            // flag ends up false; the getDouble below throws instead.
            final int practiceOrNot = (int)item.optDouble("completeOrNot");
            final int combatOrNot = (int)item.getDouble("completeOrNot");
            try{
                final ExeriseItem exeriseItem = ExeriseItemDao.getExeriseItemListByItemId(id, userId);
                // List.contains and remove match by ExeriseItem.equals; what remains in the list
                // afterwards are the stored items absent from the reply.
                if(exeriseItemList!=null&&exeriseItemList.contains(exeriseItem)){
                    exeriseItemList.remove(exeriseItem);
                }
                exeriseItem.setXiaJia(false);//绑定了，说明没有下架,如果下架他是不会在题目列表的。
                exeriseItem.setExeriseName(trainName);
                exeriseItem.setExeriseItemOrder(trainOrder);
                exeriseItem.setPublishUrl(publishUrl);
                exeriseItem.setHasBuyFlag(buyOrNot==1);
                exeriseItem.setCurrentTime(date);
                exeriseItem.setPracticeFlag(practiceOrNot==1);
                // The compat flag is only ever set to true here, so a stored true is kept when the
                // reply reports 0.
                if(combatOrNot==1){
                    exeriseItem.setCompatFlag(combatOrNot==1);
                }
                ExeriseItemDao.add(exeriseItem);
            }catch(ContentException e){
                e.printStackTrace();
                ExeriseItem exeriseItem = new ExeriseItem();
                exeriseItem.setExeriseItemId(id);
                exeriseItem.setFunctionId(sectionFunctionId);
                exeriseItem.setUserId(userId);
                exeriseItem.setExeriseName(trainName);
                exeriseItem.setPublishUrl(publishUrl);
                exeriseItem.setExeriseItemOrder(trainOrder);
                // New records take the publish time as both last and current time; updated records
                // only get a new current time.
                exeriseItem.setLastTime(date);
                exeriseItem.setHasBuyFlag(buyOrNot==1);//false 是锁定状态
                exeriseItem.setCurrentTime(date);
                exeriseItem.setXiaJia(false);
                exeriseItem.setPracticeFlag(practiceOrNot==1);
                if(combatOrNot==1){
                    exeriseItem.setCompatFlag(combatOrNot==1);
                }
                ExeriseItemDao.add(exeriseItem);
            }
        }
        // Leftover items are saved in one batch after all reply entries are written.
        if(exeriseItemList!=null&&exeriseItemList.size()>0){
            for(ExeriseItem exeriseItem:exeriseItemList){
                exeriseItem.setXiaJia(true);
            }
            ExeriseItemDao.saveOrUpdate(exeriseItemList);
        }
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    public static void setFunctionListProtocol(ExamListProtocol loginProtocol) {
        functionListProtocol = loginProtocol;
    }

    public String getSectionFunctionId() {
        return sectionFunctionId;
    }

    public void setSectionFunctionId(String sectionFunctionId) {
        this.sectionFunctionId = sectionFunctionId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
