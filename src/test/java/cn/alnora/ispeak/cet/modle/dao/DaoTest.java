package cn.alnora.ispeak.cet.modle.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.MsgBoxBean;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.util.ParseUtils;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The DAOs keep and find real rows through the xUtils stand-in ORM.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private static ExeriseItem item(String id, int order, String functionId) {
        ExeriseItem item = new ExeriseItem();
        item.setExeriseItemId(id);
        item.setExeriseItemOrder(order);
        item.setFunctionId(functionId);
        item.setUserId("u1");
        return item;
    }

    @Test
    public void sectionListIsFilteredAndOrderedAndKeepsUpdates() {
        ExeriseItemDao.add(item("b", 2, "s1"));
        ExeriseItemDao.add(item("a", 1, "s1"));
        ExeriseItemDao.add(item("other", 0, "s2"));
        ExeriseItem removed = item("gone", 3, "s1");
        removed.setXiaJia(true);
        ExeriseItemDao.add(removed);

        List<ExeriseItem> list = ExeriseItemDao.getExeriseItemListByFunctionId("s1", "u1");
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getExeriseItemId());
        assertEquals("b", list.get(1).getExeriseItemId());

        new ExeriseItemDao().setExeriseItemCompatFlag("b", true, "u1");
        assertTrue(ExeriseItemDao.getExeriseItemListByItemId("b", "u1").isCompatFlag());
        assertEquals(2, ExeriseItemDao.getExeriseItemListByFunctionId("s1", "u1").size());
    }

    @Test
    public void messagesAreNewestFirstAndReadStateAndDeleteAreKept() {
        for (int i = 1; i <= 3; i++) {
            MsgBoxBean bean = new MsgBoxBean();
            bean.setMsgId("m" + i);
            bean.setUserId("u1");
            bean.setMsgtime(i * 1000L);
            MsgBoxDao.add(bean);
        }
        MsgBoxDao dao = MsgBoxDao.getInstance();
        assertEquals("m3", dao.getMsgBoxBeanBy("u1").get(0).getMsgId());

        for (int i = 1; i <= 3; i++) {
            dao.updateMsgBoxBeanBy("m" + i, "u1");
        }
        assertFalse(dao.getMsgBoxBeanSizeBy("u1"));

        dao.deleteByUserIdMsgId("m2", "u1");
        assertEquals(2, dao.getMsgBoxBeanBy("u1").size());
        dao.deldteBy("u1");
        try {
            dao.getMsgBoxBeanBy("u1");
            fail("no messages left");
        } catch (ContentException expected) {
        }
    }

    @Test
    public void localUserIsTheOneMarkedLocal() {
        try {
            UserDao.getInstance().getLocalUser();
            fail("no user yet");
        } catch (ContentException e) {
            assertEquals("你的账号已在其他设备登录！", e.getErrorContent());
        }
        User user = new User();
        user.setUserId("u1");
        user.setLocalUser(true);
        UserDao.getInstance().saveUpDate(user);
        assertEquals("u1", UserDao.getInstance().getLocalUser().getUserId());

        UserDao.getInstance().updateAllUserLocalState(false);
        try {
            UserDao.getInstance().getLocalUser();
            fail("logged out");
        } catch (ContentException expected) {
        }
    }

    @Test
    public void paragraphScoreKeepsOneChildPerSentenceAcrossRecords() {
        User user = new User();
        user.setUserId("u1");
        user.setLocalUser(true);
        UserDao.getInstance().saveUpDate(user);
        String text = "I like tea. You like coffee.";
        String first = "{\"result\":{\"overall\":60,\"pron\":50,\"integrity\":90,\"fluency\":70,"
                + "\"details\":[{\"score\":40,\"words\":[{\"text\":\"tea\",\"score\":30}]},{\"score\":80}]}}";
        String second = first.replace("\"score\":40", "\"score\":95");

        ParseUtils.parseDuanluo(text, first, "p1", "/r.wav");
        ParseUtils.parseDuanluo(text, second, "p1", "/r.wav");

        ScoreEntity stored = ScoreEntityDao.findScoreEntityBy("u1", "p1");
        assertEquals(2, stored.getChildList().size());
        assertEquals(95, stored.getChildList().get(0).getScore());
        assertEquals(" You like coffee", stored.getChildList().get(1).getSentence());

        ScoreEntityDao.deleteScoreEntityChildBy("u1", "p1");
        assertEquals(0, ScoreEntityDao.findScoreEntityBy("u1", "p1").getChildList().size());
    }

    @Test
    public void wordsAfterOneMissingFromTheTextAreStillFoundAndExtraSentenceScoresAreSkipped() throws Exception {
        User user = new User();
        user.setUserId("u1");
        user.setLocalUser(true);
        UserDao.getInstance().saveUpDate(user);
        String sentence = "{\"result\":{\"overall\":60,\"accuracy\":50,\"integrity\":90,\"fluency\":{\"overall\":70},"
                + "\"details\":[{\"char\":\"I\",\"score\":80},{\"char\":\"cannot\",\"score\":20},{\"char\":\"go\",\"score\":70}]}}";
        ScoreEntity scored = ParseUtils.parseJuzi("I can't go now", sentence, "s1", "/s.wav");
        String go = new org.json.JSONArray(scored.getWordsScores()).getString(2);
        assertEquals(8, new org.json.JSONObject(go).getInt("beginindex"));

        String paragraph = "{\"result\":{\"overall\":60,\"pron\":50,\"integrity\":90,\"fluency\":70,"
                + "\"details\":[{\"score\":40},{\"score\":80},{\"score\":10}]}}";
        ParseUtils.parseDuanluo("I like tea. You like coffee.", paragraph, "p2", "/r.wav");
        ParseUtils.parseDuanluo("I like tea. You like coffee.", paragraph, "p2", "/r.wav");
        assertEquals(2, ScoreEntityDao.findScoreEntityBy("u1", "p2").getChildList().size());
    }
}
