/*
 * Prepares content for tests as a finished download would leave it. install fetches a package zip
 * from the stub server's base URL, unzips it and hands the folder to the app's own parser.
 * listSection and listMocks fetch a section's list through the app's API and feed the reply to the
 * app's list protocols. detail builds on install to produce the intent an exercise list would
 * send.
 */
package cn.alnora.ispeak.cet.testing;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A content package from the stub server, unzipped and parsed by the app's own code, as a finished
 * download leaves it.
 */
public final class Packages {

    private Packages() {
    }

    /** An exercise's package installed, and the intent with which its list opens its detail screen. */
    public static android.content.Intent detail(cn.alnora.ispeak.cet.modle.bean.User user, String examId, int uiType, int position) {
        // Installs first, so the content is in place when the returned intent opens the screen.
        install(examId);
        // FUNCTION_ID is the letter s followed by the same number as READ_TYPE, so a uiType of 2
        // gives s2.
        return new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity.class)
                .putExtra("EXAM_ID", examId).putExtra("FUNCTION_ID", "s" + uiType).putExtra("READ_TYPE", uiType)
                .putExtra("SECTION_NAME", "分项").putExtra("CLICK_ITEM_POSITION", position).putExtra("userId", user.getUserId())
                .putExtra("FUNCTION_CLASS_CODE", "0");
    }

    /** The exercises of a section, fetched and kept by the app's own list protocol. */
    public static void listSection(cn.alnora.ispeak.cet.modle.bean.User user, String sectionId) {
        cn.alnora.ispeak.cet.modle.protocol.ExamListProtocol protocol = cn.alnora.ispeak.cet.modle.protocol.ExamListProtocol.getInstance();
        // Section and user are set on the shared singleton before parseJson runs, so the parse
        // sees them.
        protocol.setSectionFunctionId(sectionId);
        protocol.setUserId(user.getUserId());
        try {
            // The Retrofit body is turned back into JSON because parseJson takes the reply as a
            // string; the call is synchronous, so the list is kept by the time the method returns.
            protocol.parseJson(new com.google.gson.Gson().toJson(TestServer.api()
                    .getExamList(user.getUserId(), "m", user.getToken(), sectionId).execute().body()));
        } catch (java.io.IOException e) {
            // An unreachable stub server becomes an unchecked exception, so the test stops at
            // setup.
            throw new IllegalStateException(e);
        }
    }

    /** The mock exams of a section, listed as the mock-exam list screen lists them. */
    public static void listMocks(cn.alnora.ispeak.cet.modle.bean.User user, String sectionId) {
        cn.alnora.ispeak.cet.modle.protocol.TrueSimulationProtocol protocol = cn.alnora.ispeak.cet.modle.protocol.TrueSimulationProtocol.getInstance();
        protocol.setSectionFunctionId(sectionId);
        protocol.setUserId(user.getUserId());
        try {
            protocol.parseJson(new com.google.gson.Gson().toJson(TestServer.api()
                    .getTrueSimulationList(user.getUserId(), "m", user.getToken(), sectionId).execute().body()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void install(String itemId) {
        try {
            // The zip is written into the app's download folder under the item id, so item c4-s0-1
            // becomes c4-s0-1.zip.
            File zip = new File(SDCardUtil.getInstance().getDownloadDir(), itemId + ".zip");
            try (InputStream in = new URL(Constants.BASE_URL + "package/" + itemId + ".zip").openStream();
                 FileOutputStream out = new FileOutputStream(zip)) {
                in.transferTo(out);
            }
            ZipUtil.unZipFiles1(zip.getPath(), SDCardUtil.getInstance().getZipDir());
            // The parser is given the folder named after the item inside the zip folder.
            String dir = SDCardUtil.getInstance().getZipDir() + File.separator + itemId;
            // Item ids containing -m- are parsed as mock exams and all others as exercises;
            // c4-s0-1, for example, goes to parseXiuLianExamZip.
            if (itemId.contains("-m-")) {
                GeneralUtils.parseTestSimulationExamZip(dir, itemId);
            } else {
                GeneralUtils.parseXiuLianExamZip(dir, itemId);
            }
            // Only the zip is removed; the unzipped folder and whatever the parser stored stay for
            // the test.
            zip.delete();
        } catch (Exception e) {
            // Any failure in download, unzip or parse is rethrown unchecked so the calling test
            // fails at once.
            throw new IllegalStateException(e);
        }
    }
}
