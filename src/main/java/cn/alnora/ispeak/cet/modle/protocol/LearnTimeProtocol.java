/*
 * Records a learning session's time locally after the server answers a time-upload request.
 * Callers set userId, type (the practice mode) and learnBeginTime on the shared instance. The
 * one-argument parseJson writes that time into the user's LearnTime record whether the response
 * succeeded or failed, and then throws on failure. The two-argument overload only checks the
 * response status and never touches local data.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.zip.LearnTime;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnTimeProtocol extends BaseProtocol {
	static LearnTimeProtocol learnTimeProtocol;
	/**
	 * Holds the record written by the last one-argument parse, readable through getLearnTime
	 * afterwards; it is reset to null at the start of each parse.
	 */
	private LearnTime learnTime;
	private String userId;
	private  int type;//练习模式
	/**
	 * Passed as the time value for mode type to addLearnTimeAll, in both the success and failure
	 * paths.
	 */
	long learnBeginTime;// 本次答题开始时间
	public static LearnTimeProtocol getInstance(){
			if(learnTimeProtocol==null){
				learnTimeProtocol=new LearnTimeProtocol();
			}
			return learnTimeProtocol;
		}
	private LearnTimeProtocol() {
	}

	public static LearnTimeProtocol getLearnTimeProtocol() {
		return learnTimeProtocol;
	}

	public static void setLearnTimeProtocol(
			LearnTimeProtocol learnTimeProtocol) {
		LearnTimeProtocol.learnTimeProtocol = learnTimeProtocol;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LearnTime getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(LearnTime learnTime) {
		this.learnTime = learnTime;
	}

	public long getLearnBeginTime() {
		return learnBeginTime;
	}

	public void setLearnBeginTime(long learnBeginTime) {
		this.learnBeginTime = learnBeginTime;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public Object parseJson(String jsonStr) throws JsonParseException,
			ContentException, NoLoginException {

		try {
			System.out.println("...addUserLearnTime...:"+jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean suc = jsonObject.getBoolean("success");
			// Resetting here means that if parsing fails before a record is loaded, the field
			// holds null instead of a stale record from an earlier call.
			learnTime=null;
			if (!suc) {// 失败则解析查看失败类型
			 //请求失败时也将本次学习时间存入本地
			try {
				learnTime = LearnTimeDao.getInstance().getUserId(userId);
				LearnTimeDao.getInstance().addLearnTimeAll(learnTime, type,learnBeginTime);				
			} catch (ContentException e) {
				// A ContentException from the lookup means the user has no record yet; a new one
				// is created with this userId and written.
				learnTime = new LearnTime();
				learnTime.setUserId(userId);
				LearnTimeDao.getInstance().addLearnTimeAll(learnTime, type,learnBeginTime);							
			}
			String code=jsonObject.getString("code");
			String msg=jsonObject.getString("msg");
			// "0001" maps to NoLoginException, and every other code maps to ContentException with
			// the server message.
			if (code.equals("0001")) {//判断是否没登录
				throw new NoLoginException(msg);
			}else{
				 throw new ContentException(msg);
				}
			}
			//用户和最后学习时间需要更新
			try {
				// Same lookup-or-create write as in the failure branch, used for a successful
				// response.
				learnTime=	LearnTimeDao.getInstance().getUserId(userId);
				LearnTimeDao.getInstance().addLearnTimeAll(learnTime, type,learnBeginTime);
			} catch (ContentException e) {
				learnTime= new LearnTime();
				learnTime.setUserId(userId);
				LearnTimeDao.getInstance().addLearnTimeAll(learnTime, type,learnBeginTime);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		return null;
		
	}
	@Override
	public String parseJson(String jsonStr,String type) throws JsonParseException,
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
				throw new ContentException(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		return null;
		
	}

}
