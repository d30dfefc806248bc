/*
 * Drives the video merge screen under Robolectric from start to finish. setUp writes two clips
 * into DCIM and registers what the media retriever reports for each. add() then walks the pick
 * flow through FolderLstVdeos and hands its result back to Merger_Vdeo_Lst. The tests check the
 * selection grid, the two-clip minimum, the duration passed to SavingVideo, the join with its
 * share screen, failure handling and the ffmpeg argument list. Chosen clips live in the static
 * Merger_Vdeo_Lst.selectedVideos, which tests read and one rebuilds directly; the ffmpeg.binary
 * property some tests set is cleared after each.
 */
package com.welrifen.videocompressor.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrifen.videocompressor.Clips;
import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.share_data.Share_Actvty;
import com.welrifen.videocompressor.vdeo_lst.FolderLstVdeos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    private File first;
    private File second;
    private Merger_Vdeo_Lst merger;

    @Before
    public void setUp() throws Exception {
        // Both clips go into one folder, so the picker lists a single folder and add() can always
        // open item 0.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The 2 s, 320x240 and 3 s, 160x120 clips match the metadata registered below, and their
        // durations add up to the 5 s the join tests expect.
        first = Clips.make(new File(folder, "a.mp4"), 2, "320x240");
        second = Clips.make(new File(folder, "b.mp4"), 3, "160x120");
        // what the device's media framework would report of each clip
        for (String[] clip : new String[][]{{first.getPath(), "2000", "320", "240"}, {second.getPath(), "3000", "160", "120"}}) {
            ShadowMediaMetadataRetriever.addMetadata(clip[0], MediaMetadataRetriever.METADATA_KEY_DURATION, clip[1]);
            ShadowMediaMetadataRetriever.addMetadata(clip[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, clip[2]);
            ShadowMediaMetadataRetriever.addMetadata(clip[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, clip[3]);
        }
        merger = Robolectric.setupActivity(Merger_Vdeo_Lst.class);
    }

    @After
    public void tearDown() {
        // Tests that point ffmpeg.binary at another executable would otherwise leave it set for
        // the tests that follow.
        System.clearProperty("ffmpeg.binary");
    }

    /** "Add videos", then the clip at that place in the list's only folder. */
    private void add(int position) {
        merger.findViewById(R.id.add_videos).performClick();
        // The picker is started for a result, and request code 999 with a count extra of 8 is what
        // the merge screen sends.
        ShadowActivity.IntentForResult pick = shadowOf(merger).getNextStartedActivityForResult();
        assertEquals(999, pick.requestCode);
        assertEquals(8, pick.intent.getIntExtra("count", 0));
        FolderLstVdeos list = Robolectric.buildActivity(FolderLstVdeos.class, pick.intent).setup().get();
        ListView listView = list.findViewById(R.id.list);
        // The first tap opens the only folder, the second picks the clip at position in that
        // folder's list, and the picker then finishes.
        shadowOf(listView).performItemClick(0);
        shadowOf(listView).performItemClick(position);
        assertTrue(list.isFinishing());
        // The picker's result is delivered back under the original intent, and idling the main
        // looper runs the UI work this posts.
        shadowOf(merger).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedClipsShowInTheGridAndATapRemovesOne() {
        add(0);
        add(1);
        RecyclerView grid = merger.findViewById(R.id.selected_paths);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(first.getAbsolutePath(), Merger_Vdeo_Lst.selectedVideos.get(0).getPath());
        // Tapping a cell removes that clip, so the second clip moves to index 0 in both the grid
        // and the static list.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(second.getAbsolutePath(), Merger_Vdeo_Lst.selectedVideos.get(0).getPath());
    }

    @Test
    public void doneWithOneClipToastsAndStartsNothing() {
        add(0);
        // The picker launches from add() are still queued; clearing them means a null below proves
        // done started nothing.
        shadowOf(merger).clearNextStartedActivities();
        merger.findViewById(R.id.done).performClick();
        assertEquals("please Choose atleast 2 Videos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(merger).getNextStartedActivity());
    }

    @Test
    public void joinsTwoClipsAndOpensTheShareScreen() throws Exception {
        System.setProperty("ffmpeg.binary", Clips.ffmpegPrintingNoTimeFirst());
        add(0);
        add(1);
        shadowOf(merger).clearNextStartedActivities();
        merger.findViewById(R.id.done).performClick();
        Intent join = shadowOf(merger).getNextStartedActivity();
        // 2000 ms plus 3000 ms of reported duration gives 5 seconds in the videoduration extra.
        assertEquals(5, join.getIntExtra("videoduration", 0));
        final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class, join).setup().get();
        // The join runs while the main looper is idled, until SavingVideo closes itself after
        // opening the share screen.
        Clips.idleUntil(() -> saving.isFinishing());
        assertTrue(saving.statusText.getText().toString().startsWith("Saving... "));
        Intent share = shadowOf(saving).getNextStartedActivity();
        assertEquals(Share_Actvty.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("path"));
        assertTrue(out.getPath(), out.getPath().matches(".*/Video Merger/join_video_\\d+\\.mp4"));
        // The joined file is measured, not just named: its length must be near the 5 s sum, within
        // 0.3 s.
        assertEquals(5.0, Clips.duration(out), 0.3);
    }

    @Test
    public void aClipOfUnknownLengthStillJoins() {
        // With no duration for the second clip, only the first clip's 2 seconds reach the
        // videoduration extra, and done still starts the join.
        ShadowMediaMetadataRetriever.addMetadata(second.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        add(0);
        add(1);
        shadowOf(merger).clearNextStartedActivities();
        merger.findViewById(R.id.done).performClick();
        assertEquals(2, shadowOf(merger).getNextStartedActivity().getIntExtra("videoduration", 0));
    }

    @Test
    public void aFailedJoinSaysSoAndCloses() throws Exception {
        // The second file's bytes are replaced after its metadata was registered, so the picker
        // and merge screen still accept it and only ffmpeg fails.
        Files.write(second.toPath(), "not a video".getBytes());
        add(0);
        add(1);
        merger.findViewById(R.id.done).performClick();
        final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class,
                shadowOf(merger).getNextStartedActivity()).setup().get();
        Clips.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not create Video", ShadowToast.getTextOfLatestToast());
        assertTrue(saving.isFinishing());
    }

    @Test
    public void ffmpegArgumentsHaveOnePartAClip() {
        // selectedVideos is static, so it is rebuilt by hand with first listed twice, and the
        // duplicate must still get its own input.
        Merger_Vdeo_Lst.selectedVideos.clear();
        for (File clip : new File[]{first, second, first}) {
            // SelectedVideo is an inner class, so each one is created through the merger instance.
            Merger_Vdeo_Lst.SelectedVideo video = merger.new SelectedVideo();
            video.setPath(clip.getPath());
            Merger_Vdeo_Lst.selectedVideos.add(video);
        }
        // buildFfmpegArgs is called on a SavingVideo that was never set up, so it works from the
        // static selection alone.
        String[] args = new SavingVideo().buildFfmpegArgs("out.mp4");
        assertEquals(3, Collections.frequency(Arrays.asList(args), "-i"));
        String graph = args[Arrays.asList(args).indexOf("-filter_complex") + 1];
        // Splitting on the scale-and-pad chain and subtracting one counts its uses: one per input,
        // the 160x120 clip included, so every input ends in a 320:240 frame.
        assertEquals(3, graph.split("scale=320:240:force_original_aspect_ratio=decrease,setsar=1,pad=320:240").length - 1);
        // Each scaled video stream [vN] is paired with audio stream N:a, giving three pairs for
        // concat n=3.
        assertTrue(graph.endsWith("[v0][0:a][v1][1:a][v2][2:a]concat=n=3:v=1:a=1[v][a]"));
        assertEquals("out.mp4", args[args.length - 1]);
    }
}
