/*
 * Parses the server's section list for one user and exam level, and merges each entry into the
 * local section records and the user's learn times. Before calling the one-argument parseJson, the
 * caller must set userId and examTypeId on the shared instance; the method always returns null and
 * does its work through the DAOs. A failed response with code "0001" marks every stored user as
 * not logged in and throws NoLoginException. Any other failure code, and any malformed JSON,
 * becomes a ContentException carrying the action key name.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.FunctionBean;
import cn.alnora.ispeak.cet.modle.bean.zip.LearnTime;
import cn.alnora.ispeak.cet.modle.dao.FunctionBeanDao;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionListProtocol extends BaseProtocol {
	/**
	 * Lazily created shared instance that setFunctionListProtocol can replace; userId and
	 * examTypeId live on it, so every caller shares the values set last.
	 */
	static FunctionListProtocol functionListProtocol;
	String userId;// 用户id
	/**
	 * Only 4 and 6 are mapped to a section type; any other value leaves fType at -1, and -1 is
	 * then used both for lookups and as the stored type.
	 */
	int examTypeId;

	private FunctionListProtocol() {
	}
	public static FunctionListProtocol getInstance(){
		if(functionListProtocol==null){
			functionListProtocol=new FunctionListProtocol();
		}
		return functionListProtocol;
	}

	@Override
	public Object parseJson(String jsonStr) throws JsonParseException,
			ContentException, NoLoginException {
		try {
			System.out.println("json Str:SECTION_PROMPT---FunctionList"+jsonStr);
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean suc = jsonObject.getBoolean("success");
			if (!suc) {// 失败则解析查看失败类型
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				if (code.equals("0001")) {//判断是否没登录
					UserDao.getInstance().updateAllUserLocalState(false);
					throw new NoLoginException(msg);
				}else{
				throw new ContentException(getActionKeyName());
				}
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// For example, examTypeId 6 gives fType 1; that value keys the findById lookup, is
			// stored as the function type and picks the father id in setFaterIdandModuleType.
			int fType=-1;
			if(examTypeId==4){//四级
				fType=0;
			}else if(examTypeId==6){//六级
				fType=1;
							}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject modeObject = jsonArray.getJSONObject(i);
				//imiateOrNot -->是否是模拟接口，模拟为1 ，是模拟接口
				int imiateOrNot	= (int) modeObject.getDouble("imitateOrNot");
				int sectionOrder=(int) modeObject.getDouble("sectionOrder");
				String sectionPrompt=modeObject.getString("sectionPrompt");
				String sectionName=modeObject.getString("sectionName");
				String id=modeObject.getString("id");
				boolean sectionStatus;
				// Only the value 1 counts as bought; 0, 2 or any other number stores false.
				if((int) modeObject.getDouble("sectionStatus")==1){
				 sectionStatus=true;
				}else{
				 sectionStatus=false;
				}
				// expandField1 must be an integer string; anything else throws
				// NumberFormatException, which the JSONException handler below does not catch.
				int  uiType=Integer.parseInt( modeObject.getString("expandField1"));
				long answerLastTime=(long) modeObject.getLong("answerLastTime");
				// A ContentException from either the learn-time lookup or findById is taken to
				// mean there is no local record yet, and the catch branch builds fresh objects
				// instead.
				try {
				LearnTime learnTime=LearnTimeDao.getInstance().getUserId(userId);
				long longtime=LearnTimeDao.getInstance().getLastLearnearnTime(learnTime, uiType);
				//服务器时长大于本地时才更新时长
					if(longtime<answerLastTime){
						LearnTimeDao.getInstance().addLearnTimeAll(learnTime, uiType,answerLastTime);
					}
					// A record that is found has every server field written over it, so the server
					// values win for all the fields set below.
					FunctionBean tempFunctionBean= FunctionBeanDao.findById(id, fType, userId);
					 tempFunctionBean.setFunctionOrder(sectionOrder);
					 tempFunctionBean.setSectionPrompt(sectionPrompt);
					 tempFunctionBean.setUserId(userId);
					 tempFunctionBean.setFunctionName(sectionName);
					 tempFunctionBean.setUiType(uiType);
					 tempFunctionBean.setFunctionId(id);
					 tempFunctionBean.setHasBuy(sectionStatus);
					 tempFunctionBean.setFunctionType(fType);
					 tempFunctionBean.setLastDatiTime(answerLastTime);
					 setFaterIdandModuleType(tempFunctionBean,imiateOrNot,fType);
					 FunctionBeanDao.add(tempFunctionBean);
				} catch (ContentException e) {
					e.printStackTrace();
					// This branch writes answerLastTime without comparing it to any local value,
					// including when the learn-time lookup succeeded and only findById failed.
					LearnTime learnTime=new LearnTime();
					learnTime.setUserId(userId);
				    LearnTimeDao.getInstance().addLearnTimeAll(learnTime, uiType,answerLastTime);
					// 保存功能模块值到数据库
				    FunctionBean functionBean= new FunctionBean();
					 functionBean.setFunctionOrder(sectionOrder);
					 functionBean.setUserId(userId);
					 functionBean.setFunctionName(sectionName);
					 functionBean.setSectionPrompt(sectionPrompt);
					 functionBean.setUiType(uiType);
					 functionBean.setFunctionId(id);
					 functionBean.setHasBuy(sectionStatus);
					 functionBean.setFunctionType(fType);
					 functionBean.setLastDatiTime(answerLastTime);
					 //设置父功能id和模块类型
					 setFaterIdandModuleType(functionBean,imiateOrNot,fType);
					 FunctionBeanDao.add( functionBean);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		// Results are only persisted, so the return value carries nothing.
		return null;
	}
	
	@Override
	public String parseJson(String jsonStr, String moduleType)
									throws JsonParseException, ContentException, NoLoginException {
		// This overload does no work for this protocol and returns null.
		return null;
	}

	/**
	 * imiateOrNot 0 gives module type -1 and a father id chosen by fType: 0 gets one constant, and
	 * any other value (including -1) gets the other. Every nonzero imiateOrNot gives father id
	 * "default" and module type 2.
	 */
	private void setFaterIdandModuleType(FunctionBean functionBean,int imiateOrNot,int fType) {
		//imiateOrNot -->是否是模拟接口，模拟为1 ，是模拟接口
		if(imiateOrNot==0){
			functionBean.setFunctionModuleType(-1);
			if(fType==0){
				functionBean.setFatherFunctionId("-13335");
			}else{
				functionBean.setFatherFunctionId("-13337");
			}
		}else{
			functionBean.setFatherFunctionId("default");
			functionBean.setFunctionModuleType(2);
		}
		
	}
	public static void setFunctionListProtocol(FunctionListProtocol loginProtocol) {
		FunctionListProtocol.functionListProtocol = loginProtocol;
	}

	@Override
	public String getUserId() {
		return userId;
	}
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getExamTypeId() {
		return examTypeId;
	}
	public void setExamTypeId(int examTypeId) {
		this.examTypeId = examTypeId;
	}

}
