/*
 * Replaces the stored start images of one image type with the entries in a server response. The
 * type string arrives as the second argument of the two-argument parseJson, and both parseJson
 * overloads return null. A failed response throws ContentException with the server's message and
 * code, and malformed JSON throws ContentException with the action key name.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.StartImage;
import cn.alnora.ispeak.cet.modle.dao.StartImageDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeProtocol extends BaseProtocol<StartImage> {
	static HomeProtocol homeProtocol;

	
	public static HomeProtocol getInstance(){
		if (homeProtocol==null) {
			homeProtocol=new HomeProtocol();
		}
		return homeProtocol;
	}

	/**
	 * Instance accessor that returns the shared static instance, not necessarily this object.
	 */
	public HomeProtocol getHomeProtocol() {
		return homeProtocol;
	}

	public void setHomeProtocol(HomeProtocol homeProtocol) {
		HomeProtocol.homeProtocol = homeProtocol;
	}

	@Override
	public StartImage parseJson(String jsonStr) throws JsonParseException, ContentException {
		
		return null;
	}

	@Override
	public String parseJson(String jsonStr,String imageTpye) throws JsonParseException, ContentException {
		try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			boolean b=jsonObject.getBoolean("success");
			if (!b) {
				String msg=jsonObject.getString("msg");
				String code=jsonObject.getString("code");
				// No code is treated specially here; a not-logged-in response surfaces as an
				// ordinary ContentException.
				throw new ContentException(msg, code);
				
			}
			
			JSONArray jsonArray=jsonObject.getJSONArray("data");
			// The delete runs before any entry is parsed. An empty data array therefore leaves no
			// images of this type, and a bad entry midway leaves only the entries saved before it.
			StartImageDao.getInstance().deldteBy(imageTpye);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Both timestamps are required for every entry, so a missing one throws even for
				// type "2", which does not store them.
				long beginTimeStamp=jsonArray.getJSONObject(i).getLong("beginTimeStamp");
				long endTimeStamp=jsonArray.getJSONObject(i).getLong("endTimeStamp");
				StartImage startImage=new StartImage();
				// Only "1" and "2" set a type, and only "1" keeps the time window; any other type
				// string leaves setType uncalled.
				if (imageTpye.equals("2")) {
					
					startImage.setType(2);
				}else if (imageTpye.equals("1")) {
					startImage.setType(1);
					
					startImage.setBeginTimeStamp(beginTimeStamp);
					startImage.setEndTimeStamp(endTimeStamp);
					
				}
				startImage.setImageUrl(jsonArray.getJSONObject(i).getString("url"));
				// The web link comes from expandField2, the image address from url and the title
				// from name.
				startImage.setWebUrl(jsonArray.getJSONObject(i).getString("expandField2"));
				startImage.setTitle(jsonArray.getJSONObject(i).getString("name"));
				StartImageDao.getInstance().saveUpDate(startImage);
				
				
				
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		return null;
	}

}
