/*
 * Stores the message-box entries from a server response for the user whose id is passed as the
 * second argument of parseJson. Each message is looked up by id and user: a stored one is
 * overwritten, and a missing one is created. The createAt of the first entry in the array is saved
 * on the user as the last read message time. Code "0001" throws NoLoginException, other failures
 * and malformed JSON throw ContentException with the action key name, and both overloads return
 * null.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.MsgBoxBean;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxProtocol extends BaseProtocol<MsgBoxBean> {
	static MsgBoxProtocol msgBoxProtocol;
	private MsgBoxBean msgBoxBean;
	public static MsgBoxProtocol getInstance(){
		if(msgBoxProtocol==null){
			msgBoxProtocol=new MsgBoxProtocol();
		}
		return msgBoxProtocol;
	}
	public static MsgBoxProtocol getMsgBoxProtocol() {
		return msgBoxProtocol;
	}

	public static void setMsgBoxProtocol(MsgBoxProtocol msgBoxProtocol) {
		MsgBoxProtocol.msgBoxProtocol = msgBoxProtocol;
	}

	@Override
	public MsgBoxBean parseJson(String jsonStr) throws JsonParseException,
			ContentException, NoLoginException {
		return null;
	}

	/**
	 * user_id is the owner key both for the message lookup and for the user whose last-read time
	 * is updated.
	 */
	@Override
	public String parseJson(String jsonStr, String user_id) throws JsonParseException,
			ContentException, NoLoginException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean suc = jsonObject.getBoolean("success");
			if (!suc) {// 失败则解析查看失败类型
				String code=jsonObject.getString("code");
				String msg=jsonObject.getString("msg");
				if (code.equals("0001")) {//判断是否没登录
					throw new NoLoginException(msg);
				}else{
				// The server message is dropped here; callers see only the action key name.
				throw new ContentException(getActionKeyName());
				}
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			
			// An empty data array stores nothing and leaves the user's last-read time unchanged.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject modeObject = jsonArray.getJSONObject(i);
				String id=modeObject.getString("id");
				String title=modeObject.getString("title");
				String content=modeObject.getString("content");
				long createAt=modeObject.getLong("createAt");
				try {
					// A ContentException from this lookup means the message is not stored yet, and
					// the catch branch builds a new bean that also gets user_id set.
					MsgBoxBean msgBoxBean=MsgBoxDao.getInstance().findById(id, user_id);
					msgBoxBean.setMsg(content);
					msgBoxBean.setMsgId(id);
					msgBoxBean.setMsgtime(createAt);
					msgBoxBean.setTitle(title);
					//如果是最新的一条消息，标记最新时间
					if(i==0){
						User currentUser=UserDao.getInstance().getUserId(user_id);
						currentUser.setLastReadMsgBoxTime(createAt);
						UserDao.getInstance().saveUpDate(currentUser);
					}					
					MsgBoxDao.add(msgBoxBean);
				} catch (ContentException e) {
					 // This local bean is a new object; the msgBoxBean field of the class is not
					 // touched.
					 MsgBoxBean msgBoxBean = new MsgBoxBean();
					 msgBoxBean.setUserId(user_id);
					 msgBoxBean.setMsg(content);
					 msgBoxBean.setMsgId(id);
					 msgBoxBean.setMsgtime(createAt);
					 msgBoxBean.setTitle(title);
					//如果是最新的一条消息，标记最新时间
						if(i==0){
							User currentUser=UserDao.getInstance().getUserId(user_id);
							currentUser.setLastReadMsgBoxTime(createAt);
							UserDao.getInstance().saveUpDate(currentUser);
						}	
					 MsgBoxDao.add(msgBoxBean);
				}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		return null;
	}


}
