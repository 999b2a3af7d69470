/*
 * Builds fixed sample data for the speaking-practice screens and seeds the function menu. The list
 * builders each create fresh RepeatSentenceItem or ExeriseItem objects in a new local ArrayList
 * and return it, so a caller changing one result does not affect later calls. The menu seeders
 * store FunctionBean rows through FunctionBeanDao.add. initFunctionList writes four top-level rows
 * for a user. The two private helpers write second-level rows whose father id is one of those
 * top-level ids (-13335 or -13337), plus one extra module-type-2 row each.
 */
package cn.alnora.ispeak.cet.util;

import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.FunctionBean;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.dao.FunctionBeanDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneraterDataUtils {
    /**
     * Returns 12 items in two identical blocks, each a question prompt followed by five sentences
     * numbered 0 to 4, so prompts sit at indices 0 and 6 and sentences at 1–5 and 7–11.
     */
    public static List<RepeatSentenceItem> getWenDaDatasDanju() {
        List<RepeatSentenceItem> danjuList =new ArrayList<>();

        RepeatSentenceItem repeatSentenceItem1 = new RepeatSentenceItem();
        repeatSentenceItem1.setSentence("Question 1: \n\nWhat would many people think of San Francisco according to the passage?\n");
        danjuList.add(repeatSentenceItem1);
        int number = 5;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setSentence("my name is tomsmith " + i);
            danjuList.add(repeatSentenceItem);
        }

        RepeatSentenceItem repeatSentenceItem11 = new RepeatSentenceItem();
        repeatSentenceItem11.setSentence("Question 1: \n\nWhat would many people think of San Francisco according to the passage?\n");
        danjuList.add(repeatSentenceItem11);
        // Both blocks share the same number bound, so changing it changes the length of both
        // blocks.
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setSentence("my name is tomsmith " + i);
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }


    /**
     * Returns four items alternating prompt and answer; the two prompts differ only in their
     * question number and the two answers are the same text.
     */
    public static List<RepeatSentenceItem> getWenDaDatasZhengduan() {
        List<RepeatSentenceItem> zhengduanList =new ArrayList<>();

        RepeatSentenceItem repeatSentenceItem1 = new RepeatSentenceItem();
        repeatSentenceItem1.setSentence("Question 1: \n\nWhat would many people think of San Francisco according to the passage?\n");
        zhengduanList.add(repeatSentenceItem1);

        RepeatSentenceItem repeatSentenceItem11 = new RepeatSentenceItem();
        repeatSentenceItem11.setSentence("According to the passage, many people would list San Francisco as one of the most delightful/agreeable cities in the world.");
        zhengduanList.add(repeatSentenceItem11);

        RepeatSentenceItem repeatSentenceItem12 = new RepeatSentenceItem();
        repeatSentenceItem12.setSentence("Question 2: \n\nWhat would many people think of San Francisco according to the passage?\n");
        zhengduanList.add(repeatSentenceItem12);

        RepeatSentenceItem repeatSentenceItem13 = new RepeatSentenceItem();
        repeatSentenceItem13.setSentence("According to the passage, many people would list San Francisco as one of the most delightful/agreeable cities in the world.");
        zhengduanList.add(repeatSentenceItem13);
        return zhengduanList;
    }




    /**
     * Produces ten long sentences; the literal pieces are joined with no separating space and the
     * loop index is appended directly, so item 3 ends in "tomsmith3".
     */
    public static List<RepeatSentenceItem> getIntroduceDataDanju() {
        List<RepeatSentenceItem> danjuList =new ArrayList<>();
        int number = 10;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setSentence("my name is tomsmith my name is tomsmith" +
                    "my name is tomsmith" +
                    "my name is tomsmith" +
                    "my name is tomsmith" + i);
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }


    /**
     * Five identical answer sentences, each tagged with exercise item id "100001", the same id
     * getDuanWenReadDanju uses.
     */
    public static List<RepeatSentenceItem> getIntroduceDataZhengduan() {
        List<RepeatSentenceItem> danjuList = new ArrayList<>();
        int number = 5;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setExeriseItemId("100001");
            repeatSentenceItem.setSentence("According to the passage, many people would list San Francisco as one of the most delightful/agreeable cities in the world.");
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }




    /**
     * Ten short numbered sentences, "my name is tomsmith 0" through "my name is tomsmith 9", all
     * tagged with exercise item id "100001".
     */
    public static List<RepeatSentenceItem> getDuanWenReadDanju(){
        List<RepeatSentenceItem> danjuList =new ArrayList<>();
        int number = 10;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setExeriseItemId("100001");
            repeatSentenceItem.setSentence("my name is tomsmith " + i);
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }


    /**
     * Same ten numbered sentences as getDuanWenReadDanju, but with no exercise item id set.
     */
    public static List<RepeatSentenceItem> getInteractionReadDanju(){
        List<RepeatSentenceItem> danjuList =new ArrayList<>();
        int number = 10;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setSentence("my name is tomsmith " + i);
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }

    public static List<RepeatSentenceItem> getPresentationDanju() {
        List<RepeatSentenceItem> danjuList =new ArrayList<>();
        int number = 10;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            // Every item shares one audio path, downloadDir/1.mp3; calling getDownloadDir also
            // creates that directory if it is missing, but nothing here creates or checks the mp3
            // file itself.
            repeatSentenceItem.setSourceMp3(SDCardUtil.getInstance().getDownloadDir() + File.separator + "1.mp3");
            repeatSentenceItem.setSentence("my name is tomsmith !");
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }

    public static List<RepeatSentenceItem> getPresentationZhengduan() {
        List<RepeatSentenceItem> danjuList =new ArrayList<>();
        int number = 5;
        for(int i = 0 ; i < number ; i++){
            RepeatSentenceItem repeatSentenceItem = new RepeatSentenceItem();
            repeatSentenceItem.setSourceMp3(SDCardUtil.getInstance().getDownloadDir() + File.separator + "1.mp3");
            // Five copies of the answer sentence on the same mp3 path, told apart only by the
            // "index:" suffix, so the last item ends in "index:4".
            repeatSentenceItem.setSentence("According to the passage, many people would list San Francisco as one of the most delightful/agreeable cities in the world. index:" + i);
            danjuList.add(repeatSentenceItem);
        }
        return danjuList;
    }


    /**
     * 获取考试记录dummy data
     * @param userId 用户id
     * @return 考试列表记录集合
     */
    public static List<ExeriseItem> getExamListData(String userId) {
        List<ExeriseItem> exeriseItems = new ArrayList<>();
        int num = 10;
        for(int i = 0 ; i < num ;i++) {
            ExeriseItem exeriseItem = new ExeriseItem();
            exeriseItem.setUserId(userId);
            // Even indices are marked bought and odd ones not, while i % 3 picks the mode
            // separately: of the ten items, 0, 3, 6 and 9 get the compat flag and the other six
            // the practice flag, and the two flags are always set opposite. So 0 and 6 are bought
            // compat items, and 3 and 9 are unbought compat items.
            if (i%2 == 0) {
                exeriseItem.setCurrentTime(System.currentTimeMillis());
                // The two clock reads are separate, so lastTime equals currentTime or is a few
                // milliseconds later.
                exeriseItem.setLastTime(System.currentTimeMillis());
                exeriseItem.setHasBuyFlag(true);
                if (i%3 == 0) {
                    exeriseItem.setCompatFlag(true);
                    exeriseItem.setPracticeFlag(false);
                }else {
                    exeriseItem.setCompatFlag(false);
                    exeriseItem.setPracticeFlag(true);
                }
            }else {
                exeriseItem.setCurrentTime(System.currentTimeMillis());
                // Odd items get a lastTime about one second before currentTime; for example,
                // currentTime 5000 gives lastTime near 4000.
                exeriseItem.setLastTime(System.currentTimeMillis() - 1000);
                exeriseItem.setHasBuyFlag(false);
                if (i%3 == 0) {
                    exeriseItem.setCompatFlag(true);
                    exeriseItem.setPracticeFlag(false);
                }else {
                    exeriseItem.setCompatFlag(false);
                    exeriseItem.setPracticeFlag(true);
                }
            }
            // Names run from "练习 0" to "练习 9", following the loop index.
            exeriseItem.setExeriseName("练习 " +i);
            exeriseItems.add(exeriseItem);
        }
        return exeriseItems;
    }


    /**
     * Writes four top-level rows for userId: function type 0 and function type 1 each get module
     * type 0 at order 1 and module type 1 at order 2. The module-type-1 ids, -13335 and -13337,
     * are the father ids that the second-level seeders give their children.
     */
    public static void initFunctionList(String userId) {
        FunctionBean functionBean = new FunctionBean();
        functionBean.setUserId(userId);
        functionBean.setFunctionId("-13334");
        functionBean.setFunctionOrder(1);
        functionBean.setFunctionType(0);
        functionBean.setFunctionModuleType(0);
        functionBean.setFunctionName("考试介绍");

        FunctionBeanDao.add(functionBean);

        FunctionBean functionBean2 = new FunctionBean();
        functionBean2.setUserId(userId);
        functionBean2.setFunctionId("-13335");
        functionBean2.setFunctionOrder(2);
        functionBean2.setFunctionType(0);
        functionBean2.setFunctionModuleType(1);
        functionBean2.setFunctionName("分项练习");

        FunctionBeanDao.add(functionBean2);


        FunctionBean functionBean3 = new FunctionBean();
        functionBean3.setUserId(userId);
        functionBean3.setFunctionId("-13336");
        functionBean3.setFunctionOrder(1);
        functionBean3.setFunctionType(1);
        functionBean3.setFunctionModuleType(0);
        functionBean3.setFunctionName("考试介绍");

        FunctionBeanDao.add(functionBean3);

        FunctionBean functionBean4 = new FunctionBean();
        functionBean4.setUserId(userId);
        functionBean4.setFunctionId("-13337");
        functionBean4.setFunctionOrder(2);
        functionBean4.setFunctionType(1);
        functionBean4.setFunctionModuleType(1);
        functionBean4.setFunctionName("分项练习");

        FunctionBeanDao.add(functionBean4);
    }


    /*
      初始化六级分项练习二级界面数据
     */
    private static void initLiujiSecondFunctionData() {

        // Children of -13337 (function type 1) use ids 3 to 7 with orders 3 to 7 in insertion
        // order, module type -1, all marked bought; unlike the initFunctionList rows they set no
        // user id.
        FunctionBean functionBean3 = new FunctionBean();
        functionBean3.setFunctionName("自我介绍");
        functionBean3.setFunctionId("3");
        functionBean3.setFatherFunctionId("-13337");
        functionBean3.setHasBuy(true);
        functionBean3.setFunctionType(1);
        functionBean3.setFunctionOrder(3);
        functionBean3.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean3);

        FunctionBean functionBean4 = new FunctionBean();
        functionBean4.setFunctionName("简短回答");
        functionBean4.setFunctionId("4");
        functionBean4.setFatherFunctionId("-13337");
        functionBean4.setHasBuy(true);
        functionBean4.setFunctionType(1);
        functionBean4.setFunctionOrder(4);
        functionBean4.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean4);


        FunctionBean functionBean5 = new FunctionBean();
        functionBean5.setFunctionName("陈述");
        functionBean5.setFunctionId("5");
        functionBean5.setFatherFunctionId("-13337");
        functionBean5.setHasBuy(true);
        functionBean5.setFunctionType(1);
        functionBean5.setFunctionOrder(5);
        functionBean5.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean5);

        FunctionBean functionBean6 = new FunctionBean();
        functionBean6.setFunctionName("讨论");
        functionBean6.setFunctionId("6");
        functionBean6.setFatherFunctionId("-13337");
        functionBean6.setHasBuy(true);
        functionBean6.setFunctionType(1);
        functionBean6.setFunctionOrder(6);
        functionBean6.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean6);

        FunctionBean functionBean7 = new FunctionBean();
        functionBean7.setFunctionName("问答");
        functionBean7.setFunctionId("7");
        functionBean7.setFatherFunctionId("-13337");
        functionBean7.setFunctionType(1);
        functionBean7.setFunctionOrder(7);
        functionBean7.setHasBuy(true);
        functionBean7.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean7);

        // This module-type-2 row has order 2 and no father id, so it shares order 2 with the
        // type-1 row -13337 from initFunctionList.
        FunctionBean functionBean2 = new FunctionBean();
        functionBean2.setFunctionId("-33333");
        functionBean2.setFunctionOrder(2);
        functionBean2.setFunctionType(1);
        functionBean2.setFunctionModuleType(2);
        functionBean2.setFunctionName("全真模拟");

        FunctionBeanDao.add(functionBean2);
    }


    /**
     * 初始化测试二级menu数据
     * 四级分项练习二级界面数据
     */
    private static void initSecondFunctionData() {

        // Children of -13335 (function type 0) use ids 10 to 14, but orders do not follow
        // insertion order: id 11 gets order 5 and id 12 gets order 4, so a list sorted by order
        // shows 10, 12, 11, 13, 14.
        FunctionBean functionBean3 = new FunctionBean();
        functionBean3.setFunctionName("自我介绍");
        functionBean3.setFunctionId("10");
        functionBean3.setFatherFunctionId("-13335");
        functionBean3.setHasBuy(true);
        functionBean3.setFunctionType(0);
        functionBean3.setFunctionOrder(3);
        functionBean3.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean3);

        FunctionBean functionBean4 = new FunctionBean();
        functionBean4.setFunctionName("短文朗读");
        functionBean4.setFunctionId("11");
        functionBean4.setFatherFunctionId("-13335");
        functionBean4.setHasBuy(true);
        functionBean4.setFunctionType(0);
        functionBean4.setFunctionOrder(5);
        functionBean4.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean4);


        FunctionBean functionBean5 = new FunctionBean();
        functionBean5.setFunctionName("问答");
        functionBean5.setFunctionId("12");
        functionBean5.setFatherFunctionId("-13335");
        functionBean5.setHasBuy(true);
        functionBean5.setFunctionType(0);
        functionBean5.setFunctionOrder(4);
        functionBean5.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean5);

        FunctionBean functionBean6 = new FunctionBean();
        functionBean6.setFunctionName("个人陈述");
        functionBean6.setFunctionId("13");
        functionBean6.setFatherFunctionId("-13335");
        functionBean6.setHasBuy(true);
        functionBean6.setFunctionType(0);
        functionBean6.setFunctionOrder(6);
        functionBean6.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean6);

        FunctionBean functionBean7 = new FunctionBean();
        functionBean7.setFunctionName("小组互动");
        functionBean7.setFunctionId("14");
        functionBean7.setFatherFunctionId("-13335");
        functionBean7.setFunctionType(0);
        functionBean7.setFunctionOrder(7);
        functionBean7.setHasBuy(true);
        functionBean7.setFunctionModuleType(-1);
        FunctionBeanDao.add(functionBean7);

        // Same pattern as the type-1 helper: a module-type-2 row with id -22222, order 2 and no
        // father id.
        FunctionBean functionBean2 = new FunctionBean();
        functionBean2.setFunctionId("-22222");
        functionBean2.setFunctionOrder(2);
        functionBean2.setFunctionType(0);
        functionBean2.setFunctionModuleType(2);
        functionBean2.setFunctionName("全真模拟");

        FunctionBeanDao.add(functionBean2);
    }


}
