/*
 * Turns a JSON scoring result for spoken text into ScoreEntity records and stores them through
 * ScoreEntityDao. parseJuzi handles one sentence. parseDuanluo handles a paragraph whose
 * per-sentence details are matched by position to the sentences getSourceParagh cuts from the
 * text. Both reuse the entity already stored for the local user and item id, fill in its scores
 * and find where each scored word starts in the text before saving. parseDuanluoNoScore replaces a
 * stored paragraph with an unscored entry. Malformed JSON or an error response becomes a
 * ContentException.
 */
package cn.alnora.ispeak.cet.modle.chiVoice.util;

import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; both parsers read the current user from UserDao and write through
 * ScoreEntityDao, so each call both parses and persists.
 */
public class ParseUtils {
    /**
     * These are handed to String.split, which takes a regex, hence the escaped period, comma and
     * question mark.
     */
    public static final String semicolon_cst = ";";
    public static final String exclamation_mark_cst = "!";
    public static final String comma_cst = "\\,";
    public static final String period_cst = "\\.";
    public static final String question_mark_cst = "\\?";

    public static String parseDanci(String json) {
        return "";
    }
    /**
     * Expects result.overall, accuracy, integrity, fluency.overall and a details array of
     * char/score pairs. sourceContent is stored as the sentence and is also the text each scored
     * word is searched for in. Returns the entity after it has been added.
     */
    public static ScoreEntity parseJuzi(String sourceContent,String juzi, String juziItemId,String juziMp3Path) throws ContentException {
        //解析{"result":{"details":[{"char":"can","score":20},{"char":"i","score":49},{"char":"go","score":81},{"char":"now","score":69}],"accuracy":55,"fluency":{"overall":66},"integrity":100,"overall":37}}
        //{"error": "Server timeout"}
        System.out.println("juzi:"+juzi);
        try {
            JSONObject jsonObject=new JSONObject(juzi);
            // Any error key aborts the parse, whatever its text, before anything is stored.
            if(jsonObject.has("error")){
                throw new ContentException("录音没有得分？你的设备没有联网哦");
            }
            // getJSONObject and getInt throw JSONException when a key is missing or not a number;
            // the outer catch turns that into ContentException, so no partial result is added.
            JSONObject resultJSON=jsonObject.getJSONObject("result");
            int overall=resultJSON.getInt("overall");
            int accuracy=resultJSON.getInt("accuracy");
            int integrity=resultJSON.getInt("integrity");
            JSONObject fluency=resultJSON.getJSONObject("fluency");
            int overallFluency=fluency.getInt("overall");
            String userId= UserDao.getInstance().getLocalUser().getUserId();
            ScoreEntity scoreEntity;
            // Reusing the stored entity for this user and item makes a repeat attempt overwrite
            // it; when the lookup throws ContentException a fresh entity is used.
            try {
                scoreEntity=ScoreEntityDao.findScoreEntityBy(userId,juziItemId);
            } catch (ContentException e) {
                e.printStackTrace();
                scoreEntity=new ScoreEntity();
            }
            scoreEntity.setSentence(sourceContent);
            scoreEntity.setWanzhengduScore(integrity);
            scoreEntity.setZhunqueduScore(accuracy);
            scoreEntity.setLiuliduScore(overallFluency);
            scoreEntity.setScore(overall);
            scoreEntity.setUserId(userId);
            scoreEntity.setScoreEntityItemId(juziItemId);
            scoreEntity.setMyRecordMp3(juziMp3Path);

            JSONArray detail=resultJSON.getJSONArray("details");//原评测句子及每个单词得分
            // One JSONObject serves every word: put overwrites char, score and beginindex each
            // pass, and toString stores a snapshot, so the entries stay independent.
            JSONObject danciJSONObject=new JSONObject();

            JSONArray wordsJsonArray=new JSONArray();

            // filetrIndex is the start of the search window in sourceContent and index its
            // exclusive end. Both carry over from word to word, so each word is searched for after
            // the previous match. beginIndex starts at -1 and changes only on a match.
            int filetrIndex=0;
            int index=filetrIndex+1;
            int beginIndex=-1;
            for(int i=0;i<detail.length();i++){
                String word=detail.getJSONObject(i).getString("char");
                int scoreword=detail.getJSONObject(i).getInt("score");
                danciJSONObject.put("char",word);
                danciJSONObject.put("score",scoreword);

                int startFiletrIndex=filetrIndex;
                boolean found=false;
                for (; index <= sourceContent.length();index++) {

                    String chaozhui=sourceContent.substring(filetrIndex, index);
                    if (!chaozhui.matches("\\w*-\\w*||\\w*||\\w*\'\\w*||\\w*’\\w*")) {
                        filetrIndex ++;
                    }
                    // Case is ignored, so "I" in the text matches "i" from the score; after a
                    // match the next search begins right at the match's end.
                    if(chaozhui.equalsIgnoreCase(word)){
                        beginIndex = filetrIndex;
                        filetrIndex = index;
                        index = filetrIndex + 1;
                        found = true;
                        break;
                    }
                }
                // A word that the score spells differently (another apostrophe, digits) is not
                // found; the search steps over one word of the text and goes on after it.
                if(!found){
                    filetrIndex=skipWord(sourceContent,startFiletrIndex);
                    index=filetrIndex+1;
                }
                danciJSONObject.put("beginindex",beginIndex);
                // Writing at position i keeps the array aligned with details; each entry is a JSON
                // string holding char, score and beginindex.
                wordsJsonArray.put(i,danciJSONObject.toString());
            }
            scoreEntity.setWordsScores(wordsJsonArray.toString());
            // The entity is added only after every field is set, whether it was reloaded or new.
            ScoreEntityDao.add(scoreEntity);
            return scoreEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException("解析错误");
        }
    }
    /**
     * Paragraph form of parseJuzi. Here fluency is a flat number and pron is stored as accuracy.
     * Each details entry scores one sentence of getSourceParagh(sourceContent), matched by
     * position, and may carry a words array of text/score pairs. Each sentence becomes a child
     * ScoreEntity, while the parent keeps the whole paragraph.
     */
    public static ScoreEntity parseDuanluo(String sourceContent,String duanluo,String duanluoItemId,String duanluoMp3Path) throws ContentException {
        //{"result": {"details": [{"score": 65}], "fluency": 60, "overall": 63, "integrity": 99, "pron": 64}}
        //{"error": "Server timeout"}
        try {
            JSONObject jsonObject=new JSONObject(duanluo);
            if(jsonObject.has("error")){
                // Only a timeout gets its own message; any other error text gets the generic
                // no-score message, and both stop before anything is stored.
                if (jsonObject.getString("error").contains("Server timeout")){
                    throw new ContentException("请求网络超时");
                }
                throw new ContentException("录音没有得分？你的设备没有联网哦");
            }
            JSONObject resultJSON=jsonObject.getJSONObject("result");
            int overall=resultJSON.getInt("overall");
            int accuracy=resultJSON.getInt("pron");
            int integrity=resultJSON.getInt("integrity");
            int fluency=resultJSON.getInt("fluency");
            String userId= UserDao.getInstance().getLocalUser().getUserId();
            ScoreEntity scoreEntity;
            try {
                scoreEntity=ScoreEntityDao.findScoreEntityBy(userId,duanluoItemId);
            } catch (ContentException e) {
                e.printStackTrace();
                scoreEntity=new ScoreEntity();
            }
            scoreEntity.setWanzhengduScore(integrity);
            scoreEntity.setZhunqueduScore(accuracy);
            scoreEntity.setLiuliduScore(fluency);
            scoreEntity.setScore(overall);
            scoreEntity.setUserId(userId);
            scoreEntity.setScoreEntityItemId(duanluoItemId);
            scoreEntity.setMyRecordMp3(duanluoMp3Path);
            // Splitting once here lets detail i, child i and sentence i all refer to the same
            // position.
            List<String> sourceDetail=getSourceParagh(sourceContent);

            JSONArray detail=resultJSON.getJSONArray("details");//原评测句子及每个单词得分

            // On a repeat attempt the existing child entities are updated in place, so detail i
            // goes to child i. Details beyond the stored children or the split sentences are
            // skipped.
            if(scoreEntity.getChildList()!=null&&scoreEntity.getChildList().size()>0){//评测过的段落直接保存分数
                for(int i=0;i<detail.length()&&i<scoreEntity.getChildList().size()&&i<sourceDetail.size();i++){
                    int score=detail.getJSONObject(i).getInt("score");
                    scoreEntity.getChildList().get(i).setUserId(userId);
                    scoreEntity.getChildList().get(i).setFatherScoreEntityItemId(duanluoItemId);
                    scoreEntity.getChildList().get(i).setScore(score);
                    scoreEntity.getChildList().get(i).setSentence(sourceDetail.get(i));

                    //保存每个单词的分数和位置
                    JSONArray word=detail.getJSONObject(i).optJSONArray("words");
                    JSONArray wordsJsonArray=new JSONArray();
                    JSONObject danciJSONObject=new JSONObject();
                    // Positions restart at 0 for each sentence, so a child's beginindex counts
                    // from the start of its own sentence, not the paragraph.
                    int filetrIndex=0;
                    int index=filetrIndex+1;
                    int beginIndex=-1;
                    // optJSONArray gives null when a detail has no words array; the null check
                    // then skips the loop and the child stores an empty array.
                    for(int j=0;word!=null&&j<word.length();j++){
                        String danci=word.getJSONObject(j).getString("text");
                        int scoredanci=word.getJSONObject(j).getInt("score");
                        danciJSONObject.put("char",danci);
                        danciJSONObject.put("score",scoredanci);
                        int startFiletrIndex=filetrIndex;
                        boolean found=false;
                        for (; index <= sourceDetail.get(i).length();index++) {

                            String chaozhui=sourceDetail.get(i).substring(filetrIndex, index);
                            if (!chaozhui.matches("\\w*-\\w*||\\w*||\\w*\'\\w*||\\w*’\\w*")) {
                                filetrIndex ++;
                            }
                            if(chaozhui.equalsIgnoreCase(danci)){
                                beginIndex = filetrIndex;
                                filetrIndex = index;
                                index = filetrIndex + 1;
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                            filetrIndex=skipWord(sourceDetail.get(i),startFiletrIndex);
                            index=filetrIndex+1;
                        }
                        danciJSONObject.put("beginindex",beginIndex);
                        wordsJsonArray.put(j,danciJSONObject.toString());
                    }
                    scoreEntity.getChildList().get(i).setSentence(sourceDetail.get(i));
                    scoreEntity.getChildList().get(i).setWordsScores(wordsJsonArray.toString());
                    // Each updated child is added by itself; children past the loop bound keep
                    // their earlier scores.
                    ScoreEntityDao.add(scoreEntity.getChildList().get(i));
                }
                scoreEntity.setSentence(sourceContent);

            }else{
                // Taken on a first attempt or when the stored parent has no children: one child is
                // built per detail, up to the number of split sentences.
                List<ScoreEntity> inners=new ArrayList<>();
                JSONArray details=resultJSON.getJSONArray("details");//原评测句子及每个单词得分
                for(int i=0;details!=null&&i<details.length()&&i<sourceDetail.size();i++){//段落评测过的没有保存分数的，保存解析结果
                    ScoreEntity innerEntity=new ScoreEntity();
                    int score=details.getJSONObject(i).getInt("score");
                    innerEntity.setUserId(userId);
                    innerEntity.setFatherScoreEntityItemId(duanluoItemId);
                    // Child ids are the parent id plus the position, e.g. parent "item" gives
                    // "item_0", "item_1".
                    innerEntity.setScoreEntityItemId(duanluoItemId+"_"+i);
                    innerEntity.setScore(score);
                    //保存每个单词的分数和位置
                    JSONArray word=details.getJSONObject(i).optJSONArray("words");
                    JSONArray wordsJsonArray=new JSONArray();
                    JSONObject danciJSONObject=new JSONObject();
                    int filetrIndex=0;
                    int index=filetrIndex+1;
                    int beginIndex=-1;
                    // Same per-sentence word matching as the update branch, with positions
                    // relative to sentence i.
                    for(int j=0;word!=null&&j<word.length();j++){
                        String danci=word.getJSONObject(j).getString("text");
                        int scoredanci=word.getJSONObject(j).getInt("score");
                        danciJSONObject.put("char",danci);
                        danciJSONObject.put("score",scoredanci);
                        int startFiletrIndex=filetrIndex;
                        boolean found=false;
                        for (; index <= sourceDetail.get(i).length();index++) {
                            String chaozhui=sourceDetail.get(i).substring(filetrIndex, index);
                            if (!chaozhui.matches("\\w*-\\w*||\\w*||\\w*\'\\w*||\\w*’\\w*")) {
                                filetrIndex ++;
                            }
                            if(chaozhui.equalsIgnoreCase(danci)){
                                beginIndex = filetrIndex;
                                filetrIndex = index;
                                index = filetrIndex + 1;
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                            filetrIndex=skipWord(sourceDetail.get(i),startFiletrIndex);
                            index=filetrIndex+1;
                        }
                        danciJSONObject.put("beginindex",beginIndex);
                        wordsJsonArray.put(j,danciJSONObject.toString());
                    }
                    innerEntity.setSentence(sourceDetail.get(i));
                    innerEntity.setWordsScores(wordsJsonArray.toString());
                    inners.add(innerEntity);
                    ScoreEntityDao.add(innerEntity);
                }
                scoreEntity.setSentence(sourceContent);
                // Attaching the list lets the returned parent carry its new children, which were
                // already added one by one.
                scoreEntity.setChildList(inners);
            }
            // The parent is added last in both branches, after its children.
            ScoreEntityDao.add(scoreEntity);
            return scoreEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException("解析错误");
        }
    }

    /**
     * The index just after the next word of text from start on.
     */
    private static int skipWord(String text,int start){
        // Skips characters that are neither letter nor digit, then runs to the next whitespace,
        // taking inner or trailing punctuation along. For "it’s 5", start 0 gives 4 and start 4
        // gives 6; with no word left it returns text.length().
        int end=start;
        while(end<text.length()&&!Character.isLetterOrDigit(text.charAt(end))){
            end++;
        }
        while(end<text.length()&&!Character.isWhitespace(text.charAt(end))){
            end++;
        }
        return end;
    }

    /**
     * Records a paragraph attempt with no scores. The stored parent and its children for this user
     * and item are deleted first, so the new entry replaces them. A parent holding only the text,
     * recording path, user, item id and statime is then added without children. Unlike the
     * parsers, the user id comes from the caller.
     */
    public static void parseDuanluoNoScore( String sourceContent, String scoreEntityItemId,String duanluoMp3Path,String userId,long statime) {
        ScoreEntityDao.deleteScoreEntityBy(userId,scoreEntityItemId);
        ScoreEntityDao.deleteScoreEntityChildBy(userId,scoreEntityItemId);
        ScoreEntity fatherScoreEntity = new ScoreEntity();
        fatherScoreEntity.setMyRecordMp3(duanluoMp3Path);
        fatherScoreEntity.setSentence(sourceContent);
        fatherScoreEntity.setUserId(userId);
        fatherScoreEntity.setScoreEntityItemId(scoreEntityItemId);
        fatherScoreEntity.setMyRecordTime(statime);
        ScoreEntityDao.add(fatherScoreEntity);
    }
    /**
     * Cuts text at periods, then semicolons, exclamation marks and question marks, in that order.
     * Each split puts its mark back on every piece except the last. String.split drops trailing
     * empty pieces, so a mark ending a piece is not kept: "Hi. Go! Now?" gives "Hi.", " Go!" and "
     * Now". Leading spaces stay, and empty text yields one empty sentence.
     */
    public static List<String> getSourceParagh(String sourceContent){
        List<String> sourceDetail=new ArrayList<>();
        String[] period_arrays=sourceContent.split(period_cst);
        for(int i=0;i<period_arrays.length;i++){//段落拆句
            String period_content=period_arrays[i];
            if(period_arrays.length>1&&i<period_arrays.length-1){period_content=period_content+".";}
            String[] semicolon_arrays=period_content.split(semicolon_cst);
            for(int j=0;j<semicolon_arrays.length;j++){//句子拆重要停顿
                String semicolon_content=semicolon_arrays[j];
                if(semicolon_arrays.length>1&&j<semicolon_arrays.length-1){semicolon_content=semicolon_content+";";}
                String[] exclamation_mark_arrays=semicolon_content.split(exclamation_mark_cst);
                for(int k=0;k<exclamation_mark_arrays.length;k++){//按感叹号拆分
                    String exclamation_mark_content=exclamation_mark_arrays[k];
                    if(exclamation_mark_arrays.length>1&&k<exclamation_mark_arrays.length-1){exclamation_mark_content=exclamation_mark_content+"!";}
                    String[] question_mark_arrays=exclamation_mark_content.split(question_mark_cst);
                    for(int m=0;m<question_mark_arrays.length;m++){//按问号拆分
                        String question_mark_content=question_mark_arrays[m];
                        if(question_mark_arrays.length>1&&m<question_mark_arrays.length-1){question_mark_content=question_mark_content+"?";}
                        sourceDetail.add(question_mark_content);
                    }
                }
            }
        }
        return sourceDetail;
    }

}
