/*
 * Syncs the practice items returned by the server into local ExeriseItem records, using the
 * section function id and user id set on the shared instance beforehand. parseJson checks the
 * status and requires a non-empty data array, then loads the stored items for that function.
 * processParseJson then updates or creates one record per server entry and deletes the stored
 * records the server no longer lists. The stored list serves as a to-delete set: each matched item
 * is removed from it during the loop.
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

public class TrueSimulationProtocol extends BaseProtocol {
	static TrueSimulationProtocol trueSimulationProtocol;

	/**
	 * Set both ids before parseJson; they select the stored items and are written into newly
	 * created records.
	 */
	private String sectionFunctionId;
	private String userId;

	private TrueSimulationProtocol() {

	}
	public static TrueSimulationProtocol getInstance() {
		if (trueSimulationProtocol == null) {
			trueSimulationProtocol = new TrueSimulationProtocol();
		}
		return trueSimulationProtocol;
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
				// Failures other than "0001" throw the action key name, not the server's msg.
				throw new ContentException(getActionKeyName());
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// An empty data array is treated as an error here, so an empty server list never
			// clears the stored items.
			if (jsonArray.length() == 0) {
				throw new ContentException("没有试题数据");
			}
			List<ExeriseItem> exeriseItemList = null;
			try {
				exeriseItemList = ExeriseItemDao.getExeriseItemListByFunctionId(sectionFunctionId, userId);

				processParseJson(jsonArray, exeriseItemList);
			}catch (ContentException e) {
				e.printStackTrace();
				processParseJson(jsonArray,null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		return null;
	}

	private void processParseJson(JSONArray jsonArray, List<ExeriseItem> exeriseItemList) throws JSONException {

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			String id = item.getString("id");
			String trainName = item.getString("practiseName");
			int trainOrder = (int)item.getDouble("practiseOrder");
			int buyOrNot =(int) item.getDouble("buyOrNot");
			long date = item.optLong("publishTime");
			String publishUrl = item.getString("publishUrl");
			// optDouble gives NaN for a missing key and the cast turns it into 0. The getDouble
			// below still throws on the same missing key, so completeOrNot remains required.
			int practiceOrNot = (int)item.optDouble("completeOrNot");

			int combatOrNot = (int)item.getDouble("completeOrNot");
			try {
				// A ContentException from this lookup sends control to the catch block, which
				// builds a new record for this id and user.
				ExeriseItem exeriseItem = ExeriseItemDao.getExeriseItemListByItemId(id, userId);
				// Removing each match leaves only unreturned items in the list for the deletion
				// after the loop; contains and remove rely on ExeriseItem's equals.
				if (exeriseItemList != null && exeriseItemList.contains(exeriseItem)) {
					exeriseItemList.remove(exeriseItem);
				}

				exeriseItem.setExeriseName(trainName);
				exeriseItem.setExeriseItemOrder(trainOrder);
				exeriseItem.setPublishUrl(publishUrl);
				exeriseItem.setHasBuyFlag(buyOrNot == 1 ? true :false);
				exeriseItem.setCurrentTime(date);
				exeriseItem.setPracticeFlag((practiceOrNot == 1) ? true : false);
				// The compat flag is only ever set to true here, so an item flagged earlier stays
				// flagged when the server reports 0.
				if (combatOrNot == 1) {
					exeriseItem.setCompatFlag(combatOrNot == 1 ? true : false);
				}
				ExeriseItemDao.add(exeriseItem);

			} catch (ContentException e) {
				e.printStackTrace();

				// New records also take lastTime from publishTime, which the update path above
				// leaves unchanged.
				ExeriseItem exeriseItem = new ExeriseItem();
				exeriseItem.setExeriseItemId(id);
				exeriseItem.setFunctionId(sectionFunctionId);
				exeriseItem.setUserId(userId);
				exeriseItem.setExeriseName(trainName);
				exeriseItem.setPublishUrl(publishUrl);
				exeriseItem.setExeriseItemOrder(trainOrder);
				exeriseItem.setLastTime(date);
				exeriseItem.setHasBuyFlag(buyOrNot == 1 ? true :false);
				exeriseItem.setCurrentTime(date);
				exeriseItem.setPracticeFlag((practiceOrNot == 1) ? true : false);
				if (combatOrNot == 1) {
					exeriseItem.setCompatFlag(combatOrNot == 1 ? true : false);
				}
				ExeriseItemDao.add(exeriseItem);
			}

		}
		// Items stored locally but no longer returned by the server are removed
		if (exeriseItemList != null && exeriseItemList.size() > 0) {
			ExeriseItemDao.delete(exeriseItemList);
		}

	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		return null;
	}

	public static TrueSimulationProtocol getTrueSimulationProtocol() {
		return trueSimulationProtocol;
	}

	public static void setTrueSimulationProtocol(TrueSimulationProtocol trueSimulationProtocol) {
		TrueSimulationProtocol.trueSimulationProtocol = trueSimulationProtocol;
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
