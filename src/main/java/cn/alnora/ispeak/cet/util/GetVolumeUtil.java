/*
 * Keeps a sliding window of the latest volume samples in static state shared by every caller. The
 * constructor or setNumber sizes and resets the window, setVolume pushes samples, getValuesAverage
 * reads the mean, and clearData empties it.
 */
package cn.alnora.ispeak.cet.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时获取音量平均值
 *
 */
public class GetVolumeUtil {
    private static List<Double> voiceValueList;
    private static double voiceValues = 0;
    // 存取长度
    private static int number = 0;
    // 平均音量
    private static double voiceAverage = 0;

    public GetVolumeUtil(int number) {
        GetVolumeUtil.number = number;
        voiceValueList = new ArrayList<Double>();
    }

    /**
     * 创建时调用设置记录音量次数
     *
     * @param number 需要记录音量大小次数
     */
    public static void setNumber(int number){
        GetVolumeUtil.number = number;
        voiceValueList = new ArrayList<Double>();
    }

    /**
     * 填写获取到的音量
     *
     * @param voiceValue 音量大小
     */
    public static void setVolume(double voiceValue) {
        Double d = new Double(voiceValue);
        // NaN or infinite samples are dropped so they cannot spoil the running sum.
        if (d.isInfinite() || d.isNaN()) {
            return;
        }

        // 音量队列已经超出存取长度时删除第一个数据,并从音量和里删除该数据的值
        if (voiceValueList.size() >= number) {
            voiceValues = voiceValues - voiceValueList.get(0).doubleValue();
            voiceValueList.remove(0);
        }

        // 新增数据
        voiceValueList.add(voiceValue);
        voiceValues += voiceValue;
    }

    /**
     * 获取音量平均值
     *
     * @return 音量平均值
     */
    public static double getValuesAverage() {
        // Divides by the current count while the window is filling. For example, number 3 with
        // samples 2, 4, 6 gives 12/3 = 4, and adding 8 drops the 2 for 18/3 = 6. With no samples
        // it computes 0/0, giving NaN.
        if (voiceValueList.size() < number) {
            voiceAverage = voiceValues / voiceValueList.size();
        } else {
            voiceAverage = voiceValues / number;
        }
        return voiceAverage;
    }

    public static List<Double> getVoiceValueList() {
        return voiceValueList;
    }

    // 清除收集的数据
    public static void clearData() {
        if (voiceValueList != null) {
            voiceValueList.clear();
        }
        voiceValues = 0;
        voiceAverage = 0;
    }

}
