/*
 * Checks the creations list and the share screen against real files. setUp makes a one-second clip
 * in VideoConvertorAll and copies it into Video Merger, under the same base folder the creations
 * screen scans. One test walks list, tap, delete and rescan; another checks that the delete button
 * stays hidden without the extra; the last reads the shared content URI back through the content
 * resolver.
 */
package com.welrifen.videocompressor.Mystudo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.videocompressor.Clips;
import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.share_data.Share_Actvty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private File converted;
    private File joined;

    @Before
    public void setUp() throws Exception {
        // Mirrors the screen's choice of base folder so the files land where onResume looks.
        File base = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir();
        converted = Clips.make(new File(base, "VideoConvertorAll/Converted_video1.mp4"), 1, "160x120");
        joined = new File(base, "Video Merger/join_video_2.mp4");
        joined.getParentFile().mkdirs();
        Files.copy(converted.toPath(), joined.toPath());
    }

    /**
     * Builds the share screen directly with the extras the list would send, taking it through
     * setup.
     */
    private Share_Actvty share(File file, boolean delete) {
        return Robolectric.buildActivity(Share_Actvty.class,
                new Intent().putExtra("path", file.getPath()).putExtra("delete", delete)).setup().get();
    }

    @Test
    public void listsBothMadeFilesAndATapOpensTheShareScreenWithDelete() {
        ActivityController<Creatons_Actvty> controller = Robolectric.buildActivity(Creatons_Actvty.class).setup();
        ListView list = controller.get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // VideoConvertorAll is scanned first, so row 1 is the copy in Video Merger.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("join_video_2.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertFalse(controller.get().findViewById(R.id.empty).isShown());
        // Tapping row 0 picks the converted clip, whose absolute path must reach the share screen
        // along with delete=true.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Share_Actvty.class.getName(), open.getComponent().getClassName());
        assertEquals(converted.getAbsolutePath(), open.getStringExtra("path"));
        assertTrue(open.getBooleanExtra("delete", false));

        Share_Actvty screen = share(converted, true);
        screen.findViewById(R.id.delete).performClick();
        assertFalse(converted.exists());
        assertTrue(screen.isFinishing());
        // Pausing and resuming reruns the scan, which now finds only the merged copy.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteIsOfferedOnlyForCreations() {
        assertEquals(View.GONE, share(joined, false).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void shareSendsAContentUriOfTheFile() throws Exception {
        Share_Actvty screen = share(joined, false);
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme shows the FileProvider mapping was used, and reading the bytes back
        // proves the URI resolves to this very file.
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Files.readAllBytes(joined.toPath()),
                screen.getContentResolver().openInputStream(uri).readAllBytes());
    }
}
