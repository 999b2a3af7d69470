/*
 * Parses the exam type list from the server and stores each type locally for the user set through
 * setUserId. A 0001 failure code first marks every local user as logged out and then raises
 * NoLoginException. Any other failure, and any JSON error, raises ContentException with the action
 * key name. Each data entry either updates the stored type's name or, when the lookup by id and
 * user fails, creates a new record with a default level.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.EnglishExamType;
import cn.alnora.ispeak.cet.modle.dao.EnglishExamDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  解析考试类型列表，并保存到本地
 */
public class EnglishExamTypeProtocol extends BaseProtocol {
    static EnglishExamTypeProtocol functionListProtocol;
    private  String sectionFunctionId;
    String userId;
    private EnglishExamTypeProtocol() {
    }

    public static EnglishExamTypeProtocol getInstance() {
        if (functionListProtocol == null) {
            functionListProtocol = new EnglishExamTypeProtocol();
        }
        return functionListProtocol;
    }

    @Override
    public Object parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            // A reply without a success key, or a failure without code or msg, throws
            // JSONException and ends in the outer catch.
            if (!success) {
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("0001")) {
                    UserDao.getInstance().updateAllUserLocalState(false);
                    throw new NoLoginException(msg);
                }
                throw new ContentException(getActionKeyName());
            }
            // An empty data array stores nothing and still returns null.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                final String id = item.getString("id");//考试类型ID
                final String examName = item.getString("examName");
                try{
                    // A ContentException from this lookup is taken to mean there is no stored
                    // record, and it sends the entry to the catch below, which builds a new one.
                    EnglishExamType exeriseItem = EnglishExamDao.getEnglishExamType(id, userId);
                    exeriseItem.setEnglishExamName(examName);
                    EnglishExamDao.add(exeriseItem);
                }catch(ContentException e){
                    e.printStackTrace();
                    EnglishExamType exeriseItem = new EnglishExamType();
                    exeriseItem.setEnglishExamId(id);
                    exeriseItem.setUserId(userId);
                    exeriseItem.setEnglishExamName(examName);
                    // Type is set only for new records, from the id: "4" gives 1 and any other id,
                    // e.g. "6", gives 2; existing records keep their type and only get a new name.
                    if(id.equals("4")){//默认是四级
                        exeriseItem.setType(1);
                    }else{//默认是六级
                        exeriseItem.setType(2);
                    }
                    EnglishExamDao.add(exeriseItem);
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    public static void setFunctionListProtocol(EnglishExamTypeProtocol loginProtocol) {
        // Replaces the shared instance that getInstance returns from then on.
        functionListProtocol = loginProtocol;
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
