package cn.alnora.ispeak.cet.modle.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.net.ResponseInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Replies go through ResponseInfo and Gson as the presenters send them to the protocols.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Round-trips the literal through ResponseInfo and Gson, so the protocol gets the JSON text
     * Gson writes for a parsed reply. Fields that ResponseInfo does not declare are dropped here.
     */
    private static String reply(String json) {
        Gson gson = new Gson();
        return gson.toJson(gson.fromJson(json, ResponseInfo.class));
    }

    @Test
    public void loginKeepsTheUserAsLocalAndFailureCarriesTheServerMessage() {
        LoginProtocol protocol = LoginProtocol.getInstance();
        protocol.setUsername("13800000000");
        protocol.setPassword("abc123");
        // cetFour 1 and cetSix 0 must come back as isActivatedSiji true and isActivaatedLiuJI
        // false.
        protocol.parseJson(reply("{\"success\":true,\"code\":\"0000\",\"msg\":\"ok\",\"data\":{\"token\":\"t1\","
                + "\"userid\":\"7\",\"auHeadIcon\":\"\",\"auMobile\":\"13800000000\",\"auNickName\":\"Lily\","
                + "\"cetFour\":1,\"cetSix\":0}}"));
        User user = UserDao.getInstance().getLocalUser();
        assertEquals("7", user.getUserId());
        assertEquals("t1", user.getToken());
        assertTrue(user.isActivatedSiji());
        assertFalse(user.isActivaatedLiuJI());

        try {
            // A reply with success false must throw ContentException, with the server's msg kept
            // unchanged as the error content.
            protocol.parseJson(reply("{\"success\":false,\"code\":\"1201\",\"msg\":\"密码错误\"}"));
            fail();
        } catch (ContentException e) {
            assertEquals("密码错误", e.getErrorContent());
        }
    }

    @Test
    public void examListStoresItemsAndHidesThoseNoLongerListed() {
        ExamListProtocol protocol = ExamListProtocol.getInstance();
        protocol.setSectionFunctionId("s1");
        protocol.setUserId("u1");
        // Placeholders in order: id, trainName, trainOrder, buyOrNot (1 bought, 0 not), and the id
        // again for the package URL.
        String item = "{\"id\":\"%s\",\"trainName\":\"%s\",\"trainOrder\":%d,\"buyOrNot\":%d,"
                + "\"publishUrl\":\"http://x/%s.zip\",\"completeOrNot\":0,\"publishTime\":5}";
        protocol.parseJson(reply("{\"success\":true,\"code\":\"0000\",\"msg\":\"\",\"data\":["
                + String.format(item, "e1", "One", 1, 1, "e1") + ","
                + String.format(item, "e2", "Two", 2, 0, "e2") + "]}"));
        List<ExeriseItem> items = ExeriseItemDao.getExeriseItemListByFunctionId("s1", "u1");
        assertEquals(2, items.size());
        assertTrue(items.get(0).isHasBuyFlag());
        assertFalse(items.get(1).isHasBuyFlag());

        // This reply lists only e2, so e1 must drop out of what is stored for s1 and u1.
        protocol.parseJson(reply("{\"success\":true,\"code\":\"0000\",\"msg\":\"\",\"data\":["
                + String.format(item, "e2", "Two", 2, 0, "e2") + "]}"));
        items = ExeriseItemDao.getExeriseItemListByFunctionId("s1", "u1");
        assertEquals(1, items.size());
        assertEquals("e2", items.get(0).getExeriseItemId());

        try {
            // Code 0001 means the login was lost. It raises NoLoginException rather than
            // ContentException, and the msg becomes the exception message.
            protocol.parseJson(reply("{\"success\":false,\"code\":\"0001\",\"msg\":\"你的账号已在其他设备登录！\"}"));
            fail();
        } catch (NoLoginException e) {
            assertEquals("你的账号已在其他设备登录！", e.getMessage());
        }
    }
}
