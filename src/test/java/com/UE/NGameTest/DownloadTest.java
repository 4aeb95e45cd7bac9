/*
 * Exercises the resource-pack download as MainActivity's static SDKLB calls expose it to Unity.
 * Each test that needs a pack writes 100 KiB of seeded random bytes to a temp file and names its
 * file: URL in the lebian.pack.url system property. It then drives open and close and checks the
 * reported sizes, the finished and small-package flags, the copy under the app's files dir, and
 * the percent messages GameTestBase collects from standard output. The property is cleared after
 * every test, so a test that names no pack starts with none.
 */
package com.UE.NGameTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class DownloadTest extends GameTestBase {
    /**
     * 102400 bytes span several of LebianApi's 16 KiB chunks, so progress is reported more than
     * once; with full reads the percents run 16, 32, 48, 64, 80, 96, 100.
     */
    private final byte[] pack = new byte[100 * 1024];

    private File namePack() throws Exception {
        // The fixed seed gives the same bytes on every call, so a second namePack in one test
        // names identical content.
        new Random(7).nextBytes(pack);
        File file = File.createTempFile("res", ".pack");
        file.deleteOnExit();
        Files.write(file.toPath(), pack);
        // LebianApi and LebianSdk read this property to find the pack and decide whether one is
        // named at all.
        System.setProperty("lebian.pack.url", file.toURI().toString());
        return file;
    }

    @After
    public void forgetPack() {
        // Without this, a later test in the same JVM would still see a pack and could not check
        // the no-pack answers.
        System.clearProperty("lebian.pack.url");
    }

    /**
     * Polls for at most about 5 s (500 × 10 ms) and returns quietly on timeout, so a slow copy
     * shows up as a failed size or percent assertion afterwards.
     */
    private static void awaitFinished() throws InterruptedException {
        for (int i = 0; i < 500 && !MainActivity.SDKLBIsDownloadFinished(); i++) {
            Thread.sleep(10);
        }
    }

    private List<Integer> percents() {
        List<Integer> found = new ArrayList<>();
        for (String message : messages()) {
            if (message.startsWith("SDKMan DownloadProportionCallBack ")) {
                // Takes the number after the last space, e.g. "SDKMan DownloadProportionCallBack
                // 48" gives 48; a non-numeric tail would throw.
                found.add(Integer.parseInt(message.substring(message.lastIndexOf(' ') + 1)));
            }
        }
        return found;
    }

    @Test
    public void openCopiesPackAndReportsRisingPercent() throws Exception {
        namePack();
        // Before the copy the pack file is absent, so the package still counts as small.
        assertTrue(MainActivity.SDKLBIsSmallPkg());
        MainActivity.SDKLBOpenDownload();
        awaitFinished();
        assertEquals(pack.length, MainActivity.SDKLBGetTotalDLSize());
        assertEquals(pack.length, MainActivity.SDKLBGetCurrentDLSize());
        assertFalse(MainActivity.SDKLBIsSmallPkg());
        List<Integer> percents = percents();
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        // Strictly rising also rules out a percent reported twice.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i) > percents.get(i - 1));
        }
        assertArrayEquals(pack, Files.readAllBytes(new File(game.get().getFilesDir(), "lebian/res.pack").toPath()));
    }

    @Test
    public void closeStopsTheCopyAndOpenGoesOnFromThere() throws Exception {
        namePack();
        // Unity closes the download when it hears of the first progress.
        PrintStream unity = System.out;
        // Forwards every byte to the capture stream GameTestBase installed, and after each newline
        // closes the download once the first percent message is in; when this runs on the copy's
        // own thread, LebianApi.closeDownload skips its join.
        System.setOut(new PrintStream(new OutputStream() {
            private boolean closed;

            @Override
            public void write(int b) {
                unity.write(b);
                if (!closed && b == '\n' && messages().size() > 0 && percents().size() == 1) {
                    closed = true;
                    MainActivity.SDKLBCloseDownload();
                }
            }
        }, true));
        MainActivity.SDKLBOpenDownload();
        // Gives the stopped copy time to settle; it halts after the chunk in hand, so the file
        // holds part of the pack.
        Thread.sleep(300);
        long stopped = MainActivity.SDKLBGetCurrentDLSize();
        assertTrue(stopped > 0 && stopped < pack.length);
        assertFalse(MainActivity.SDKLBIsDownloadFinished());

        MainActivity.SDKLBOpenDownload();
        awaitFinished();
        List<Integer> percents = percents();
        // The second open goes on from the bytes on disk, so its first percent follows the first
        // run's; a restart from zero would report 16 again, which is not greater than 16.
        assertTrue(percents.get(1) > percents.get(0));
        assertEquals(pack.length, MainActivity.SDKLBGetCurrentDLSize());
    }

    @Test
    public void withNoPackNamedCallsAnswerEmpty() {
        // With no pack named, open and close do nothing but log.
        MainActivity.SDKLBOpenDownload();
        MainActivity.SDKLBCloseDownload();
        assertEquals(0, MainActivity.SDKLBGetTotalDLSize());
        assertEquals(0, MainActivity.SDKLBGetCurrentDLSize());
        assertFalse(MainActivity.SDKLBIsDownloadFinished());
        assertTrue(MainActivity.SDKLBIsSmallPkg());
        assertTrue(percents().isEmpty());
    }

    @Test
    public void loginUpdateQueryAnswersFromPackState() throws Exception {
        // SDKLogin logs the update query's result under UEAndroid; with LebianSdk answering, -1
        // means no pack is named, 1 means a pack is named but not copied, and 0 means it is
        // copied.
        MainActivity.SDKLogin();
        assertTrue(logged("UEAndroid", "result=-1"));
        namePack();
        MainActivity.SDKLogin();
        assertTrue(logged("UEAndroid", "result=1"));
        MainActivity.SDKLBOpenDownload();
        awaitFinished();
        MainActivity.SDKLogin();
        assertTrue(logged("UEAndroid", "result=0"));
    }
}
