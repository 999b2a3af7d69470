/*
 * Static helpers shared across screens: text for scores and countdowns, time-based progress, a
 * volume-to-icon level, a persisted machine id, per-word score parsing and coloring, and import of
 * unzipped exam packages into the database. An import reads data.json through readManifest, which
 * rewrites string values that name files in the package to absolute paths. The JSON is then mapped
 * with Gson, and the stored rows for that exam are replaced through the DAO classes. Any
 * RuntimeException during an import surfaces as ContentException carrying ZIP_CONTENT_ERROR. Two
 * static fields hold the most recently created interruption dialogs.
 */
package cn.alnora.ispeak.cet.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.WordsBean;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatExample;
import cn.alnora.ispeak.cet.modle.bean.zip.HtmlEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.XiuLianEntity;
import cn.alnora.ispeak.cet.modle.dao.CompatEntityDao;
import cn.alnora.ispeak.cet.modle.dao.CompatExampleDao;
import cn.alnora.ispeak.cet.modle.dao.HtmlEntityDao;
import cn.alnora.ispeak.cet.modle.dao.RepeatSentenceItemDao;
import cn.alnora.ispeak.cet.modle.dao.TestSimulationDao;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.UnZipException;
import cn.alnora.ispeak.cet.ui.dialog.MoniTipsDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具：分数与倒计时的显示、机器码、单词评分着色、资源包解析
 */
public class GeneralUtils {

    /** 小组实战中断时的提示框 */
    public static MoniTipsDialog moniTipsDialog;
    /** 全真模拟中断时的提示框 */
    public static MoniTipsDialog moniTipsDialog2;

    /**
     * kind: 0 流利度 1 准确度 2 完整度 3 总分 4 秒数
     */
    public static String getScore(int kind, int value) {
        switch (kind) {
            case Constants.SCORE_TYPE_LIULIDU:
                return Constants.LIULIDU + value;
            case Constants.SCORE_TYPE_ZHUNQUEDU:
                return Constants.ZHUN_QUE_DU + value;
            case Constants.SCORE_TYPE_WAN_ZHENG_DU:
                return Constants.WAN_ZHENG_DU + value;
            case Constants.SCORE_TYPE_ZONGFEN:
                return Constants.ZONG_FEN + value;
            default:
                // Any other kind is shown as seconds: 45 becomes "45s".
                return value + "s";
        }
    }

    /**
     * 距 end 还剩的秒数（向上取整）；到达 end 时抛出 ContentException
     */
    public static int getLeftTime(long current, long start, long end) throws ContentException {
        if (current >= end) {
            throw new ContentException("时间已到!");
        }
        // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2. Before start, it
        // counts from start, so the whole span is reported.
        return (int) ((end - Math.max(current, start) + 999) / 1000);
    }

    /**
     * current 在 start 到 end 之间的进度，满值 Constants.MAX_PROGRESS；到达 end 时抛出 ContentException
     */
    public static int getLower100(long current, long start, long end) throws ContentException {
        // end <= start also throws, which keeps the division below from dividing by zero.
        if (current >= end || end <= start) {
            throw new ContentException("时间已到!");
        }
        if (current <= start) {
            return 0;
        }
        // Multiplying before dividing keeps precision. With start 0, end 10000 and current 2500,
        // the result is a quarter of MAX_PROGRESS.
        return (int) ((current - start) * Constants.MAX_PROGRESS / (end - start));
    }

    /**
     * 云信上报的音量对应的图标等级 0-8
     */
    public static int getYunxinVolumeLevel(int volume) {
        if (volume <= Constants.YUNXIN_VOLUME_START_VALUE) {
            return 0;
        }
        // A volume just above the start value gives level 1. Each further YUNXIN_VOLUME_CHAZHI
        // adds one level, up to 8.
        return Math.min(8, (volume - Constants.YUNXIN_VOLUME_START_VALUE) / Constants.YUNXIN_VOLUME_CHAZHI + 1);
    }

    /**
     * 毫秒转成 "00:00"
     */
    public static String getTimeString(long ms) {
        long seconds = ms / 1000;
        // Minutes do not wrap at 60: 125000 ms gives "02:05", and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getQuestionNumber(int order) {
        return Constants.QUESTION_STRING + order;
    }

    /**
     * 本机的机器码：第一次取设备号（取不到则生成一个）并保存；页面里的 presenter 没有 activity，用应用的 context
     */
    public static String getMachineId(Context context) {
        if (context == null) {
            context = AndroidApplication.getContext();
        }
        String machineId = (String) SharedPreferencesManager.get(context, Constants.MACHINE_ID, "");
        // An empty stored value counts as not yet saved. Once saved, the same id is returned on
        // every later call, even when it came from a random UUID.
        if (machineId.length() == 0) {
            machineId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (machineId == null || machineId.length() == 0) {
                machineId = UUID.randomUUID().toString();
            }
            SharedPreferencesManager.put(context, Constants.MACHINE_ID, machineId);
        }
        return machineId;
    }

    /**
     * 保存过的机器码
     */
    public static String getMachineFromSP(Context context) {
        // Goes through getMachineId, so it also creates and saves an id when none is stored.
        return getMachineId(context);
    }

    /**
     * 单句评分里每个单词的分数和位置
     */
    public static ArrayList<WordsBean> processWordsScore(ScoreEntity scoreEntity) throws JSONException {
        ArrayList<WordsBean> words = new ArrayList<>();
        if (scoreEntity.getWordsScores() == null) {
            return words;
        }
        // wordsScores is JSON array text. Each element must have "char", "score" and "beginindex";
        // a missing key or bad text throws JSONException to the caller.
        JSONArray array = new JSONArray(scoreEntity.getWordsScores());
        for (int i = 0; i < array.length(); i++) {
            JSONObject word = new JSONObject(array.getString(i));
            words.add(new WordsBean(word.getString("char"), word.getInt("score"), word.getInt("beginindex")));
        }
        return words;
    }

    /**
     * 整段评分里每个单词的分数和在整段中的位置（各句的位置加上前面各句的长度）
     */
    public static ArrayList<WordsBean> processParagraph(ScoreEntity scoreEntity) throws JSONException {
        ArrayList<WordsBean> words = new ArrayList<>();
        if (scoreEntity.getChildList() == null) {
            return words;
        }
        int offset = 0;
        for (ScoreEntity child : scoreEntity.getChildList()) {
            for (WordsBean word : processWordsScore(child)) {
                // A negative index stays -1 so changeColor skips it. Otherwise the index is
                // shifted by the lengths of the earlier sentences: after a 5-character first
                // sentence, a word at 0 in the second sentence gets 5.
                int begin = word.getBeginIndex() < 0 ? -1 : word.getBeginIndex() + offset;
                words.add(new WordsBean(word.getWord(), word.getScore(), begin));
            }
            // The offset adds only the sentence length, with nothing counted between sentences; a
            // null sentence adds 0.
            offset += child.getSentence() == null ? 0 : child.getSentence().length();
        }
        return words;
    }

    /**
     * 按单词分数给句子着色：低于50红色，50-80橙色，高于80绿色；没有可着色的单词时返回 null
     */
    public static SpannableStringBuilder changeColor(String sentence, ArrayList<WordsBean> words) {
        if (sentence == null || words == null || words.isEmpty()) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(sentence);
        boolean colored = false;
        for (WordsBean word : words) {
            int begin = word.getBeginIndex();
            int end = begin + word.getWord().length();
            // Words that start before 0 or run past the end of the sentence are skipped rather
            // than throwing from setSpan.
            if (begin < 0 || end > sentence.length()) {
                continue;
            }
            int color;
            // A score exactly at SCORE_GAP_1 falls into the middle band, and one exactly at
            // SCORE_GAP_2 also stays in the middle band, because the second test uses <=.
            if (word.getScore() < Constants.SCORE_GAP_1) {
                color = Color.RED;
            } else if (word.getScore() <= Constants.SCORE_GAP_2) {
                color = Color.rgb(0xF5, 0x8A, 0x00);
            } else {
                color = Color.rgb(0x2E, 0xA0, 0x43);
            }
            builder.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            colored = true;
        }
        return colored ? builder : null;
    }

    public static MoniTipsDialog showMoniDialog(Activity activity, MoniTipsDialog.CustomDialogListener listener) {
        // Replaces any earlier dialog held in moniTipsDialog with the new one and returns it.
        moniTipsDialog = new MoniTipsDialog(activity, listener, null);
        return moniTipsDialog;
    }

    public static MoniTipsDialog showMoniDialog(Activity activity, MoniTipsDialog.CustomDialogListener listener,
                                                String tips) {
        // This overload stores into moniTipsDialog2 instead, passing the tips text on.
        moniTipsDialog2 = new MoniTipsDialog(activity, listener, tips);
        return moniTipsDialog2;
    }

    /**
     * 解析解压后的练习资源包（&lt;examId&gt;/data.json 及其引用的文件）并存入数据库。
     * 修炼标题最后存入，它的存在表示整个资源包已解析
     */
    public static void parseXiuLianExamZip(String unzipDir, String examId) throws UnZipException {
        JsonObject data = readManifest(unzipDir);
        Gson gson = new Gson();
        try {
            // Deleting the old XiuLian rows first means that a parse which fails partway leaves no
            // completion marker, even though earlier tables may already hold new rows.
            XiuLianEntityDao.deleteXiuLianEntity(examId);

            // If "html", "sentences", "trains", "xiulian" or "examples" is missing, getAsJsonArray
            // returns null. Iterating that null throws NullPointerException, which ends in
            // ContentException below.
            for (JsonElement element : data.getAsJsonArray("html")) {
                HtmlEntity html = gson.fromJson(element, HtmlEntity.class);
                html.setHtmlEntityId(examId);
                try {
                    // Carries over the id of the stored row with this exam id and type. When the
                    // lookup throws ContentException, the id is 0.
                    html.setId(HtmlEntityDao.getHtmlEntity(examId, html.getType()).getId());
                } catch (ContentException e) {
                    html.setId(0);
                }
                HtmlEntityDao.add(html);
            }

            List<RepeatSentenceItem> sentences = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("sentences")) {
                RepeatSentenceItem sentence = gson.fromJson(element, RepeatSentenceItem.class);
                sentence.setExeriseItemId(examId);
                sentences.add(sentence);
            }
            // The list is built before the delete, so a mapping error in the loop leaves the old
            // rows in place.
            RepeatSentenceItemDao.deleteRepeatSentenceItem(examId);
            RepeatSentenceItemDao.add(sentences);

            List<TrainsEntity> trains = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("trains")) {
                TrainsEntity train = gson.fromJson(element, TrainsEntity.class);
                train.setExeriseItemId(examId);
                trains.add(train);
            }
            TrainsEntityDao.delete(examId);
            TrainsEntityDao.add(trains);

            // Gson returns null for a missing "compat" element, and the next line then throws,
            // which ends in ContentException.
            CompatEntity compat = gson.fromJson(data.get("compat"), CompatEntity.class);
            compat.setExeriseItemId(examId);
            // The examples are keyed by the compat's own compatId, not by examId.
            saveExamples(data.getAsJsonArray("examples"), compat.getCompatId());
            try {
                compat.setId(CompatEntityDao.getCompatExampleBy(examId).getId());
            } catch (ContentException e) {
                compat.setId(0);
            }
            CompatEntityDao.add(compat);

            List<XiuLianEntity> xiulians = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("xiulian")) {
                XiuLianEntity xiulian = gson.fromJson(element, XiuLianEntity.class);
                xiulian.setExamItemId(examId);
                xiulians.add(xiulian);
            }
            XiuLianEntityDao.add(xiulians);
        } catch (RuntimeException e) {
            // ContentException is rethrown unchanged. Any other runtime failure is printed and
            // wrapped with ZIP_CONTENT_ERROR.
            if (e instanceof ContentException) {
                throw e;
            }
            e.printStackTrace();
            throw new ContentException(Constants.ZIP_CONTENT_ERROR);
        }
    }

    /**
     * 解析解压后的全真模拟资源包（&lt;examItemId&gt;/data.json）并存入数据库
     */
    public static void parseTestSimulationExamZip(String unzipDir, String examItemId) throws UnZipException {
        JsonObject data = readManifest(unzipDir);
        try {
            // The whole data.json object, with its paths already resolved, maps onto one
            // TrueSimulationEntity.
            TrueSimulationEntity entity = new Gson().fromJson(data, TrueSimulationEntity.class);
            entity.setExamItemId(examItemId);
            TestSimulationDao.deleteTrueSimulationEntity(examItemId);
            TestSimulationDao.add(entity);
            // 参考示例（若有）按试卷ID保存，结果页按试卷ID读取
            saveExamples(data.has("examples") ? data.getAsJsonArray("examples") : new JsonArray(), examItemId);
        } catch (RuntimeException e) {
            if (e instanceof ContentException) {
                throw e;
            }
            e.printStackTrace();
            throw new ContentException(Constants.ZIP_CONTENT_ERROR);
        }
    }

    /**
     * 参考示例换成资源包里的这一组，存在 externalCompatId 下
     */
    private static void saveExamples(JsonArray rows, String externalCompatId) {
        List<CompatExample> examples = new ArrayList<>();
        for (JsonElement element : rows) {
            CompatExample example = new Gson().fromJson(element, CompatExample.class);
            example.setExternalCompatId(externalCompatId);
            examples.add(example);
        }
        // Deletes everything stored under the id, then adds the new set, so an empty rows array
        // leaves none.
        CompatExampleDao.deleteBy(externalCompatId);
        CompatExampleDao.add(examples);
    }

    /**
     * 读取资源包的 data.json；其中指向包内文件的相对路径换成绝对路径
     */
    private static JsonObject readManifest(String unzipDir) {
        String json = SDCardUtil.getInstance().getJsonDataForSD(unzipDir + File.separator + "data.json");
        try {
            // Malformed JSON, or a top level that is not an object, throws here and becomes
            // ContentException.
            return resolvePaths(JsonParser.parseString(json), new File(unzipDir)).getAsJsonObject();
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new ContentException(Constants.ZIP_CONTENT_ERROR);
        }
    }

    /**
     * Walks objects and arrays recursively, changing them in place. Any string that names an
     * existing file relative to dir, including values in fields that are not paths, becomes that
     * file's absolute path: "audio/1.mp3" becomes the absolute path of dir/audio/1.mp3. Other
     * values are left unchanged.
     */
    private static JsonElement resolvePaths(JsonElement element, File dir) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolvePaths(entry.getValue(), dir));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolvePaths(array.get(i), dir));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            File file = new File(dir, value);
            // The empty-string check stops "" from resolving to dir itself.
            if (value.length() > 0 && file.isFile()) {
                return new JsonPrimitive(file.getAbsolutePath());
            }
        }
        return element;
    }
}
