/*
 * Covers the convert flow under Robolectric. FolderLstVdeos lists the Movies folder and hands a
 * clip to VideoConvertor, which takes a time range and a target format and starts SavingVideo.
 * SavingVideo runs ffmpeg and then opens the share screen. setUp writes a 4 s, 320x240 clip, and
 * prepared() fires the player's prepare callback so the converter gets its duration and size
 * without real playback. Several tests start SavingVideo straight from a hand-built intent to
 * reach its failure, back-press and cannot-start paths; the ffmpeg.binary property is cleared
 * after each test.
 */
package com.welrifen.videocompressor.vdeo_converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private File clip;

    @Before
    public void setUp() throws Exception {
        // The .mkv name is what the converter later shows as the clip's type.
        clip = Clips.make(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mkv"), 4, "320x240");
    }

    @After
    public void tearDown() {
        System.clearProperty("ffmpeg.binary");
    }

    /** The converter screen with the clip prepared, as the device's player reports it. */
    private VideoConvertor prepared() {
        VideoConvertor convertor = Robolectric.buildActivity(VideoConvertor.class,
                new Intent().putExtra("path", clip.getPath())).setup().get();
        // The shadow VideoView reports 4000 ms, which the converter shows as 00:04.
        shadowOf(convertor.videoView).setDuration(4000);
        MediaPlayer player = new MediaPlayer();
        // The player's size is written into the shadow's fields by reflection, then the prepared
        // listener the converter registered runs with this 320x240 player.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 320);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 240);
        shadowOf(convertor.videoView).getOnPreparedListener().onPrepared(player);
        return convertor;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoListShowsTheFolderThenHandsTheClipToTheConverter() throws Exception {
        // A non-video file in the same folder must not be counted, so the folder still shows as
        // Movies (1).
        new File(clip.getParentFile(), "notes.txt").createNewFile();
        FolderLstVdeos list = Robolectric.buildActivity(FolderLstVdeos.class,
                new Intent().putExtra("count", 6)).setup().get();
        ListView listView = list.findViewById(R.id.list);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Movies (1)", listView.getAdapter().getItem(0));
        // The first tap opens the folder and lists its single clip, and the second tap starts the
        // converter with the clip's absolute path.
        shadowOf(listView).performItemClick(0);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("clip.mkv", listView.getAdapter().getItem(0));
        shadowOf(listView).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoConvertor.class.getName(), next.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), next.getStringExtra("path"));
    }

    @Test
    public void convertsTheChosenRangeToMp4AndMp3() throws Exception {
        // Buttons and extensions pair by index: type3 gives .mp4 and type1 gives .mp3.
        int[] buttons = {R.id.type3, R.id.type1};
        String[] extensions = {".mp4", ".mp3"};
        System.setProperty("ffmpeg.binary", Clips.ffmpegPrintingNoTimeFirst());
        for (int i = 0; i < buttons.length; i++) {
            // A fresh converter for each format, so no earlier choice or range carries over.
            VideoConvertor convertor = prepared();
            assertEquals(".mkv", text(convertor, R.id.type));
            assertEquals("00:04", text(convertor, R.id.tvDuration));
            // The range from 1050 to 2550 spans 1500, and the output must last 1.5 s within 0.1 s.
            convertor.sliceSeekBar.setLeftProgress(1050);
            convertor.sliceSeekBar.setRightProgress(2550);
            convertor.findViewById(buttons[i]).performClick();
            convertor.findViewById(R.id.save).performClick();
            final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class,
                    shadowOf(convertor).getNextStartedActivity()).setup().get();
            // The conversion runs while the main looper is idled, until SavingVideo closes itself
            // after opening the share screen.
            Clips.idleUntil(() -> saving.isFinishing());
            assertTrue(saving.statusText.getText().toString().startsWith("Saving... "));
            Intent share = shadowOf(saving).getNextStartedActivity();
            assertEquals(Share_Actvty.class.getName(), share.getComponent().getClassName());
            File out = new File(share.getStringExtra("path"));
            assertTrue(out.getPath(), out.getPath().contains("/VideoConvertorAll/Converted_video"));
            assertTrue(out.getPath().endsWith(extensions[i]));
            assertEquals(1.5, Clips.duration(out), 0.1);
        }
    }

    @Test
    public void aFailedConversionSaysSoAndCloses() throws Exception {
        File broken = new File(clip.getParentFile(), "broken.mkv");
        Files.write(broken.toPath(), "not a video".getBytes());
        // SavingVideo is started directly with the extras the converter sends: source path, min
        // and max times, format p and gap, here 1000 for the one-second range.
        final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class, new Intent()
                .putExtra("videopath", broken.getPath()).putExtra("min", "00:00.000").putExtra("max", "00:01.000")
                .putExtra("p", 2).putExtra("gap", 1000)).setup().get();
        Clips.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not create Video", ShadowToast.getTextOfLatestToast());
        assertTrue(saving.isFinishing());
    }

    @Test
    public void saveWithTheClipsOwnFormatToastsAndKeepsTheChoice() {
        VideoConvertor convertor = prepared();
        // As the test name states, type6 is the clip's own format, so save refuses with a toast,
        // and a second tap is refused the same way.
        convertor.findViewById(R.id.type6).performClick();
        convertor.findViewById(R.id.save).performClick();
        convertor.findViewById(R.id.save).performClick();
        assertEquals("Select Convert type", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(convertor).getNextStartedActivity());
        // Picking another type after the refusal works at once: type5 starts SavingVideo with p
        // set to 4.
        convertor.findViewById(R.id.type5).performClick();
        convertor.findViewById(R.id.save).performClick();
        assertEquals(4, shadowOf(convertor).getNextStartedActivity().getIntExtra("p", -1));
    }

    @Test
    public void backWhileConvertingAsksToWait() throws Exception {
        // Only create() runs, yet the conversion starts, and main-looper tasks can then be stepped
        // one at a time.
        final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class, new Intent()
                .putExtra("videopath", clip.getPath()).putExtra("min", "00:00.000").putExtra("max", "00:04.000")
                .putExtra("p", 2).putExtra("gap", 4000)).create().get();
        // ffmpeg's callbacks come in order: run them one by one up to onStart
        while (!"Creating Video.. ".equals(saving.statusText.getText().toString())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Back during the run only toasts and leaves the activity open.
        saving.onBackPressed();
        assertEquals("please Wait creating Video", ShadowToast.getTextOfLatestToast());
        assertFalse(saving.isFinishing());
        // The run is then let finish, so the activity closes before the next test.
        Clips.idleUntil(() -> saving.isFinishing());
    }

    @Test
    public void ffmpegThatCannotStartShowsTheDialog() throws Exception {
        // An executable path that does not exist means ffmpeg cannot start at all.
        System.setProperty("ffmpeg.binary", "/nonexistent/ffmpeg");
        try {
            final SavingVideo saving = Robolectric.buildActivity(SavingVideo.class, new Intent()
                    .putExtra("videopath", clip.getPath()).putExtra("min", "00:00.000").putExtra("max", "00:01.000")
                    .putExtra("gap", 1000)).setup().get();
            // The latest dialog is the device-not-supported alert, and its positive button closes
            // SavingVideo.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(saving.getString(R.string.device_not_supported), shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Clips.idleUntil(() -> saving.isFinishing());
        } finally {
            System.clearProperty("ffmpeg.binary");
        }
    }
}
