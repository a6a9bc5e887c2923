package com.brinonex.utillibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.pelsano.baselib.ext.ClickKt;
import com.pelsano.baselib.utils.CrashHandler;
import com.pelsano.baselib.utils.TimeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the shared helpers that the screens show: dates and relative times, file sizes and
 * cache paths, styled texts, and the repeat-click window of clickWithTrigger.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibRulesTest {
    /**
     * Milliseconds: a minute is 60,000, a day 86,400,000.
     */
    private static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timeFormatsAndRelativeTimes() {
        // message lists: just now, minutes, hours within a day, yesterday, then the date
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.getTimeSpan(now - 30_000));
        // The extra second keeps the span over 5 minutes; 5 min 1 s shows 5, so minutes round
        // down.
        assertEquals("5分钟前", TimeUtils.getTimeSpan(now - 5 * MIN - 1000));
        assertEquals("3小时前", TimeUtils.getTimeSpan(now - 3 * HOUR - 1000));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        // One second after midnight yesterday, the earliest moment still counted as yesterday.
        c.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天", TimeUtils.getTimeSpan(c.getTimeInMillis()));
        // Three days back; early in January that falls in the previous year, hence the year check.
        c.add(Calendar.DAY_OF_YEAR, -2);
        boolean thisYear = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.getDefault()).format(c.getTime()),
                TimeUtils.getTimeSpan(c.getTimeInMillis()));
        // A date in another year shows the full yyyy-MM-dd.
        assertEquals("2020-02-29", TimeUtils.getTimeSpan(TimeUtils.string2Millis("2020-02-29 12:00", "yyyy-MM-dd HH:mm")));

        // community lists: "just now" up to an hour, whole hours up to a day, then the date (year when it differs)
        long target = TimeUtils.string2Millis("2024-06-10 12:00", "yyyy-MM-dd HH:mm");
        // Exactly one hour before is still "just now"; the boundary is inclusive.
        assertEquals("刚刚", TimeUtil.INSTANCE.getCommunityDistance(target - HOUR, target));
        // 90 minutes shows 1 hour; whole hours round down.
        assertEquals("1小时前", TimeUtil.INSTANCE.getCommunityDistance(target - 90 * MIN, target));
        // Two days before 10 June in the same year shows month and day without the year.
        assertEquals("6月8日", TimeUtil.INSTANCE.getCommunityDistance(target - 2 * DAY, target));
        assertEquals("2023年12月31日", TimeUtil.INSTANCE.getCommunityDistance(
                TimeUtils.string2Millis("2023-12-31 12:00", "yyyy-MM-dd HH:mm"), target));
        // a duration in ms shown as a clock, whatever the time zone
        assertEquals("01:02:03", TimeUtil.INSTANCE.timeFormat(3_723_000L, TimeUtil.INSTANCE.getHH_mm_ss()));
    }

    @Test
    public void sizesAndCachePaths() throws Exception {
        File file = folder.newFile("a.bin");
        // setLength sets the size without writing data; only the size matters here.
        sized(file, 512);
        assertEquals("512B", FileUtils.getSize(file));
        sized(file, 1536);
        // Unlike Strings.readableFileSize: two decimals and no space, 1536 / 1024 = "1.50KB".
        assertEquals("1.50KB", FileUtils.getSize(file));
        sized(file, 2 * 1024 * 1024);
        assertEquals("2.00MB", FileUtils.getSize(file));

        // The slash inside the query must not be taken as a path separator.
        assertEquals("song.mp3", FileUtils.getFileName("https://cdn.example/a/b/song.mp3?sign=x/y"));
        Context app = RuntimeEnvironment.getApplication();
        String sound = FileUtils.getSoundCachePath(app, "https://cdn.example/s/horn.wav");
        assertTrue(sound, sound.endsWith(File.separator + "media" + File.separator + "sound" + File.separator + "horn.wav"));
        // The call creates the sound cache directory itself.
        assertTrue(new File(sound).getParentFile().isDirectory());
        String video = FileUtils.getVideoCachePath(app, "/DCIM/ride.mov");
        // The extension becomes .mp4 and a number is added after the base name.
        assertTrue(video, video.matches(".*/media/ride_\\d+\\.mp4"));
    }

    @Test
    public void spansStyleThePieceAppendedLast() {
        Context app = RuntimeEnvironment.getApplication();
        TextView terms = new TextView(app);
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // Each set call styles only the piece appended just before it. The 7 characters before the
        // title put it at 7 to 11, and the final period stays plain.
        SpanUtils.with(terms).append("我已阅读并同意").append("《协议》").setClickSpan(click)
                .setForegroundColor(Color.RED).append("。").create();
        Spanned text = (Spanned) terms.getText();
        assertEquals("我已阅读并同意《协议》。", text.toString());
        assertRange(text, click, 7, 11);
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertRange(text, colors[0], 7, 11);
        // A ClickableSpan only reacts to taps when the TextView has LinkMovementMethod.
        assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);

        // the vehicle screens' form: label in grey, value large, unit small (CarStateActivity)
        TextView km = new TextView(app);
        // Named in full because the plain name here means this package's own SpanUtils.
        com.pelsano.baselib.utils.SpanUtils.with(km).append("总里程").setForegroundColor(Color.GRAY).setFontSize(14, true)
                .append("1234").setFontSize(18, true).setBold().appendLine("km").setFontSize(12, true).create();
        Spanned s = (Spanned) km.getText();
        // appendLine adds the newline after the unit.
        assertEquals("总里程1234km\n", s.toString());
        AbsoluteSizeSpan[] sizes = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
        assertEquals(3, sizes.length);
        int[] found = new int[12];   // size by start; each piece ends where the next starts
        for (AbsoluteSizeSpan span : sizes) {   // sp sizes in px, at a scale of 1
            found[s.getSpanStart(span)] = span.getSize() * 100 + s.getSpanEnd(span);
        }
        // 1403 is 14 px over 0 to 3 (the label) and 1807 is 18 px over 3 to 7. 1210 ends at 10, so
        // the newline takes the unit's size.
        assertArrayEquals(new int[]{1403, 0, 0, 1807, 0, 0, 0, 1210, 0, 0, 0, 0}, found);
        assertRange(s, s.getSpans(0, s.length(), ForegroundColorSpan.class)[0], 0, 3);
        StyleSpan bold = s.getSpans(0, s.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // setBold after setFontSize still applies to the same piece, the value.
        assertRange(s, bold, 3, 7);
    }

    @Test
    public void clickWithTriggerLetsOneClickThroughPerWindow() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] runs = {0};
        ClickKt.clickWithTrigger(view, 1000L, v -> {
            runs[0]++;
            return Unit.INSTANCE;
        });
        // the guard times itself on the wall clock (System.currentTimeMillis), which Robolectric does not stand in for
        view.performClick();
        // Read after the tap that ran, so the window started no later than this.
        long first = System.currentTimeMillis();   // after the tap that ran
        view.performClick();
        assertEquals(1, runs[0]);
        long tapped;
        do {   // taps 100 ms apart for longer than the window: each blocked tap restarts it, so none gets through
            Thread.sleep(100);
            tapped = System.currentTimeMillis();
            view.performClick();
        } while (tapped - first <= 1000);
        assertEquals(1, runs[0]);
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last <= 1000) Thread.sleep(50);   // a whole window without a tap
        view.performClick();
        assertEquals(2, runs[0]);

        View pay = new View(RuntimeEnvironment.getApplication());
        // This overload also shows the message as a toast when a tap is blocked.
        ClickKt.clickWithTrigger(pay, 1000L, "操作太频繁", v -> Unit.INSTANCE);
        pay.performClick();
        pay.performClick();
        // Runs pending main-looper work before the latest toast is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("操作太频繁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashReportsAndLogLinesAreWhereTheAboutPageLooksForThem() throws Exception {
        // the About page lists LogUtils.getCrashFiles()/getLogFiles() for sharing
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler crash = CrashHandler.getInstance();
        // init overwrites this private field with the current default handler. It is restored
        // below so later tests do not chain into this test's lambda.
        java.lang.reflect.Field next = CrashHandler.class.getDeclaredField("defaultHandler");
        next.setAccessible(true);
        Object nextBefore = next.get(crash);
        Throwable[] passedOn = {null};
        File report = null;
        try {
            // Set before init so init records it as the handler to pass crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
            crash.init(RuntimeEnvironment.getApplication(), "13800000000");
            IllegalStateException boom = new IllegalStateException("boom in test");
            crash.uncaughtException(Thread.currentThread(), boom);
            assertEquals(boom, passedOn[0]);   // the app still ends through the handler before it
            java.util.List<File> crashes = LogUtils.getCrashFiles();
            // The last listed crash file is taken as the report just written.
            report = crashes.get(crashes.size() - 1);
            String text = new String(java.nio.file.Files.readAllBytes(report.toPath()), "UTF-8");
            assertTrue(text, text.contains("User: 13800000000") && text.contains("boom in test"));
        } finally {
            next.set(crash, nextBefore);
            Thread.setDefaultUncaughtExceptionHandler(before);
            // Deleted so reports do not pile up across runs.
            if (report != null) report.delete();
        }

        LogUtils.dTag("BleLog", "notify 0A 1B");
        File today = new File(LogUtils.getCurrentLogFilePath());
        // The log is written in the background; polls up to 40 × 50 ms = 2 s for a non-empty file.
        for (int i = 0; i < 40 && !(today.exists() && today.length() > 0); i++) Thread.sleep(50);
        assertTrue(LogUtils.getLogFiles().contains(today));
        String log = new String(java.nio.file.Files.readAllBytes(today.toPath()), "UTF-8");
        // Log lines take the form "D/<tag>: <message>".
        assertTrue(log, log.contains("D/BleLog: notify 0A 1B"));
    }

    private static void sized(File file, long length) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
    }

    private static void assertRange(Spanned text, Object span, int start, int end) {
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }
}
