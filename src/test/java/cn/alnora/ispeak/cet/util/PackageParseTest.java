/*
 * Tests that build content packages as zip files in a temporary folder, unzip them with
 * ZipUtil.unZipFiles1 and parse them with GeneralUtils, then check the rows the DAOs return. The
 * practice package is unzipped and parsed twice into the same folder, to show that paths come out
 * absolute and that a second parse adds no rows. The mock package gives its simulation entity with
 * a split time array. A package without data.json must throw ContentException with its error text.
 */
package cn.alnora.ispeak.cet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.dao.CompatEntityDao;
import cn.alnora.ispeak.cet.modle.dao.CompatExampleDao;
import cn.alnora.ispeak.cet.modle.dao.HtmlEntityDao;
import cn.alnora.ispeak.cet.modle.dao.RepeatSentenceItemDao;
import cn.alnora.ispeak.cet.modle.dao.TestSimulationDao;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A content package unzipped by ZipUtil and parsed by GeneralUtils gives the entity rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageParseTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards, so the name
     * "zipDir" can be reused by both tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * entries alternates name and content, e.g. zip("e1", "data.json", x) writes the entry
     * "e1/data.json". An odd count fails on entries[i + 1], and unzipping puts every file under
     * dest/id.
     */
    private String zip(String id, String... entries) throws Exception {
        File zip = folder.newFile(id + ".zip");
        // try-with-resources closes the stream, which writes the zip's directory before the path
        // is returned.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(id + "/" + entries[i]));
                // UTF-8 keeps Chinese text such as the title 读题 intact in the JSON.
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    @Test
    public void practicePackageGivesRowsWithAbsolutePathsAndReparsesWithoutDuplicates() throws Exception {
        // The two sentences share text but differ in tab (1 and 2), so the tab query below must
        // separate them. compat.timeArray "3000_5000" holds two times.
        String data = "{\"xiulian\":[{\"titleName\":\"读题\",\"xiulianOrder\":1}],"
                + "\"html\":[{\"type\":\"TIMU\",\"htmlDir\":\"html/timu.html\"}],"
                + "\"sentences\":[{\"repeatSentenceItemId\":\"e1-s1\",\"tab\":1,\"sentence\":\"Hello.\",\"sourceMp3\":\"mp3/s1.mp3\"},"
                + "{\"repeatSentenceItemId\":\"e1-p1\",\"tab\":2,\"sentence\":\"Hello.\",\"sourceMp3\":\"mp3/s1.mp3\"}],"
                + "\"trains\":[{\"trainsEntityId\":\"e1-t1\",\"trainContent\":\"Say hello\",\"sourceMp4\":\"video/t.mp4\",\"mp3Time\":3000}],"
                + "\"compat\":{\"compatId\":\"e1-c\",\"timeArray\":\"3000_5000\",\"vedioPath\":\"video/t.mp4\",\"contentArray\":\"Hi\"},"
                + "\"examples\":[{\"exampleName\":\"A\",\"exampleContent\":\"Hi\",\"mp3Path\":\"mp3/s1.mp3\",\"mp3Length\":2000}]}";
        // The mp3 and mp4 entries hold only placeholder bytes; the test needs the files to exist,
        // not to play.
        String zip = zip("e1", "data.json", data, "html/timu.html", "<p>Q</p>", "mp3/s1.mp3", "ID3", "video/t.mp4", "mp4");
        File dest = folder.newFolder("zipDir");

        // Two rounds into the same folder: the counts below prove that the second parse replaces
        // the rows rather than adding to them.
        for (int round = 0; round < 2; round++) {
            ZipUtil.unZipFiles1(zip, dest.getPath());
            GeneralUtils.parseXiuLianExamZip(dest.getPath() + File.separator + "e1", "e1");
        }

        assertEquals(1, XiuLianEntityDao.getXiuLianEntity("e1").size());
        // Tab 1 yields only e1-s1, even though e1-p1 has the same sentence.
        List<RepeatSentenceItem> danju = RepeatSentenceItemDao.getSenetenceBy(1, "e1");
        assertEquals(1, danju.size());
        // The relative "mp3/s1.mp3" from data.json is stored as an absolute path under dest/e1.
        assertEquals(new File(dest, "e1/mp3/s1.mp3").getAbsolutePath(), danju.get(0).getSourceMp3());
        // htmlDir is likewise resolved to a file that exists after unzipping.
        assertTrue(new File(HtmlEntityDao.getHtmlEntity("e1", "TIMU").getHtmlDir()).isFile());
        assertEquals(1, TrainsEntityDao.getTransEntityList("e1").size());
        CompatEntity compat = CompatEntityDao.getCompatExampleBy("e1");
        // "3000_5000" gives two entries in getTimeArray1.
        assertEquals(2, compat.getTimeArray1().length);
        // One compat row across all compat rows, despite two parses.
        assertEquals(1, CompatEntityDao.getAll().size());
        // The example row is found by compatId "e1-c", which comes from the compat object, not
        // from the exam id.
        assertEquals(1, CompatExampleDao.getCompatExampleBy("e1-c").size());
    }

    @Test
    public void mockPackageGivesItsEntityAndABrokenPackageIsRefused() throws Exception {
        File dest = folder.newFolder("zipDir");
        ZipUtil.unZipFiles1(zip("m1", "data.json", "{\"simulationId\":\"m1\",\"videoPath\":\"v.mp4\","
                + "\"trueSimulationTime\":\"1000_2000\"}", "v.mp4", "mp4"), dest.getPath());
        GeneralUtils.parseTestSimulationExamZip(dest.getPath() + File.separator + "m1", "m1");
        // "1000_2000" gives a two-entry time array.
        assertEquals(2, TestSimulationDao.getTrueSimulationEntityBy("m1").getTrueSimulationTimeArray().length);

        // Package e2 has only readme.txt and no data.json.
        ZipUtil.unZipFiles1(zip("e2", "readme.txt", "no manifest"), dest.getPath());
        try {
            GeneralUtils.parseXiuLianExamZip(dest.getPath() + File.separator + "e2", "e2");
            // Reached only if parsing did not throw.
            fail();
        } catch (ContentException e) {
            assertEquals("资源包已经损坏,请重新下载!", e.getErrorContent());
        }
    }
}
