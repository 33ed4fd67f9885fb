/*
 * Shared helpers for the tests. They make input files (a PNG through Bitmap, an MP4 through
 * ffmpeg), run outside tools and check their exit code, and poll the main looper while background
 * work finishes. They also send single touch events, read private fields by reflection and empty
 * folders. run() underlies video, duration and the shader check, so any failing tool fails its
 * test with the tool's own output as the message.
 */
package app.com.balintmaker.rainvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Shared steps of the tests. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until done is true, while background work (AsyncTask, ffmpeg) goes on. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The limit is 30 seconds. Each round idles the main looper so that results posted back
        // from background threads are delivered, then sleeps 20 ms to give those threads time.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A PNG whose left half is left and right half is right. */
    public static File png(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // With an odd width the middle column goes to the right colour: a width of 5 gives
                // left at x 0 and 1, and right at x 2, 3 and 4.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        // Creates the parent folders, such as the photo folder, on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Output of a command, which must succeed. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes the whole stream one token; output that is empty gives "".
        // Reading it all before waitFor keeps a full pipe from stalling the process.
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String output = scanner.hasNext() ? scanner.next() : "";
        // The exit code must be 0, with the output as the failure message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** A small test-pattern MP4 made by the machine's ffmpeg, each frame a keyframe so that a trim cuts where asked. */
    public static File video(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an existing file, and -g 1 makes every frame a keyframe; 96x64 at 10
        // frames per second keeps the files small.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=96x64:rate=10",
                "-g", "1", "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    /** Length of a media file in seconds, by ffprobe. */
    public static double duration(File file) throws Exception {
        // csv=p=0 prints just the number, so trimming the newline leaves text that parses as a
        // double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim());
    }

    public static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's vertical middle, with the same down time and event time
        // and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** A field's value, private or inherited. */
    public static Object field(Object target, String name) throws Exception {
        // Walks up from the runtime class toward Object; the first match wins, so a subclass field
        // hides a superclass field of the same name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Empties a folder of its files. */
    public static void clear(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the folder is missing or isn't a folder, and then there is
        // nothing to delete; only direct entries are removed.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
