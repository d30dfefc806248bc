/*
 * Lets the user preview a video, trim it with a two-thumb slice bar and pick one of nine output
 * formats, then passes the trim and format to SavingVideo. The path arrives as the "path" intent
 * extra. Once the player is prepared, the source extension is matched against extensions, the view
 * is fitted to its container, and the slice bar is set to span the whole duration. progressUpdater
 * polls playback every 300 ms and pauses at the right thumb, while the format buttons set
 * convertType. Saving either starts SavingVideo at once or, when an interstitial is loaded, leaves
 * that launch to the ad's close callback.
 */
package com.welrifen.videocompressor.vdeo_converter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.videocompressor.R;

import java.util.Formatter;
import java.util.Locale;

public class VideoConvertor extends AppCompatActivity implements VideoSliceSeekBarH.SeekBarChangeListener {
    /**
     * Output formats in the order the nine format buttons use. Button n sets convertType to n, and
     * index n - 1 here is both the "p" extra sent to SavingVideo and the value compared with
     * selectedFormatIndex, so reordering entries changes what each button means. ".mts" comes
     * before ".ts", so a name ending in ".mts" matches index 7 in onPrepared's suffix scan, not
     * index 8.
     */
    String[] extensions = {".mp3", ".3gp", ".mp4", ".avi", ".mov", ".mkv", ".flv", ".mts", ".ts"};

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    public VideoView videoView;
    /**
     * Taken from the launching intent's "path" extra, forwarded to SavingVideo as "videopath", and
     * scanned for its extension.
     */
    public String videoPath;
    LinearLayout saveButton;
    public ImageView playButton;

    VideoSliceSeekBarH sliceSeekBar;
    public RelativeLayout videoContainer;
    private TextView durationText;
    private TextView progressText;
    /**
     * Scratch buffer behind formatter. Every formatTime call clears it before writing, so each
     * result lives only in the String that call returns.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public long videoDuration;
    public TextView typeLabel;
    /**
     * 1-based number of the highlighted format button. It stays 1 until a button is tapped, and
     * minus one it indexes extensions.
     */
    public int convertType = 1;
    /**
     * Index in extensions of the source file's suffix, set in onPrepared. It stays 0 if no suffix
     * matches or the player never prepares, so the first format (".mp3") then counts as the source
     * format.
     */
    public int selectedFormatIndex;
    /**
     * Polling loop that keeps the slice bar's play marker in step with the video. Each run while
     * playing reschedules itself 300 ms later.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if (videoView.isPlaying()) {
                long currentPosition = videoView.getCurrentPosition();
                sliceSeekBar.updatePlayingProgress(currentPosition);
                // Reaching the right thumb pauses through togglePlayback, which posts this
                // runnable again. That next run finds playback stopped and takes the reset path
                // below.
                if (videoView.isPlaying() && currentPosition >= sliceSeekBar.getRightProgress())
                {
                    togglePlayback();
                }
                videoView.postDelayed(progressUpdater, 300);
                return;
            }
            // Playback has stopped, so the loop ends here without reposting, unlocking the slice
            // bar and clearing its play marker.
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.resetPlayingProgress();
        }
    };
    ImageView formatButton1;
    ImageView formatButton2;
    ImageView formatButton3;
    ImageView formatButton4;
    ImageView formatButton5;
    ImageView formatButton6;
    ImageView formatButton7;
    ImageView formatButton8;
    ImageView formatButton9;

    /**
     * Renders a millisecond position as "m:ss"-style text by writing through formatter into sb.
     * Hours are shown only when non-zero, and milliseconds are dropped, so callers append them
     * themselves.
     */
    public static String formatTime(StringBuilder sb, Formatter formatter, long millis) {
        long safeMillis;
        // This exact value is mapped to zero before any division.
        if (millis == -9223372036854775807L) {
            safeMillis = 0;
        } else {
            safeMillis = millis;
        }
        long totalSeconds = safeMillis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // totalSeconds is reused here to hold whole hours.
        totalSeconds /= 3600;
        // formatter appends to sb, so clearing it first keeps the previous call's text out of this
        // result.
        sb.setLength(0);
        // Example: 3,725,000 ms gives 3725 s, seconds 5, minutes 62 % 60 = 2, hours 1, so
        // "1:02:05". 65,000 ms has zero hours and gives "01:05".
        return (totalSeconds > 0 ? formatter.format("%d:%02d:%02d", totalSeconds, minutes, seconds) : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    @Override
    public void onSeekBarValueChanged(long leftValue, long rightValue) {
        // The video seeks only while thumb 1 is being dragged, so moving the other thumb changes
        // the labels but not the frame shown.
        if (sliceSeekBar.getSelectedThumb() == 1) {
            videoView.seekTo((int) leftValue);
        }
        // The duration label shows the right thumb's position (the slice end), and the progress
        // label shows the left thumb's.
        durationText.setText(formatTime(formatBuilder, formatter, rightValue));
        progressText.setText(formatTime(formatBuilder, formatter, leftValue));
    }

    /**
     * Pauses if playing, otherwise plays the slice from its left thumb. progressUpdater calls it
     * to stop at the right thumb.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.resetPlayingProgress();
            // Posting after a pause lets progressUpdater run once more and take its reset path.
            videoView.postDelayed(progressUpdater, 300);
            playButton.setImageResource(R.drawable.ic_pllay);
            return;
        }
        // Starting always seeks to the left thumb, so playback after a pause restarts the slice
        // instead of resuming where it stopped.
        videoView.seekTo((int) sliceSeekBar.getLeftProgress());
        videoView.start();
        videoView.postDelayed(progressUpdater, 300);
        sliceSeekBar.updatePlayingProgress(sliceSeekBar.getLeftProgress());
        playButton.setImageResource(R.drawable.ic_pause1);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_convertor);
        this.formatBuilder = new StringBuilder();
        // formatTime writes through this formatter into formatBuilder, so both must exist before
        // any seek-bar callback or save click.
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
        this.videoView = findViewById(R.id.vedio);
        this.videoContainer = findViewById(R.id.videoview_addaudio_parentLayout);
        this.playButton = findViewById(R.id.playy);
        this.saveButton = findViewById(R.id.save);
        this.formatButton1 = findViewById(R.id.type1);
        this.formatButton2 = findViewById(R.id.type2);
        this.formatButton3 = findViewById(R.id.type3);
        this.formatButton4 = findViewById(R.id.type4);
        this.formatButton5 = findViewById(R.id.type5);
        this.formatButton6 = findViewById(R.id.type6);
        this.formatButton7 = findViewById(R.id.type7);
        this.formatButton8 = findViewById(R.id.type8);
        this.formatButton9 = findViewById(R.id.type9);
        this.progressText = findViewById(R.id.tvProgress);
        this.durationText = findViewById(R.id.tvDuration);
        this.sliceSeekBar = findViewById(R.id.tmbProgress);
        this.typeLabel = findViewById(R.id.type);
        Intent intent = getIntent();
        this.videoPath = intent.getStringExtra("path");
        try {
            // Any exception while attaching the path is printed and otherwise ignored, so the
            // screen still opens without a playable video.
            this.videoView.setVideoPath(this.videoPath);
            this.videoView.setMediaController(null);
            this.videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAd = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the 1-based button number as an index of extensions
                final int formatIndex = VideoConvertor.this.convertType - 1;

                // Converting to the source's own format is refused with the toast in the else
                // branch. Any other choice either goes through the interstitial or launches
                // directly.
                if (formatIndex != selectedFormatIndex) {


                    // When an ad is ready, the launch is left to the ad listener's onAdClosed,
                    // which builds the same intent after the ad is dismissed.
                    if (interstitialAd.isLoaded()) {

                        interstitialAd.show();
                        Toast.makeText(getApplicationContext(), "Select Convert type", Toast.LENGTH_SHORT).show();
                    } else {


                        long leftProgress = sliceSeekBar.getLeftProgress();
                        // Despite its name this is the slice length, right thumb minus left thumb,
                        // not an end position.
                        long rightProgress = sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress();
                        String startTime = formatTime(formatBuilder, formatter, leftProgress);
                        String gapTime = formatTime(formatBuilder, formatter, rightProgress);
                        // Example: left 65,250 ms and right 95,500 ms give a length of 30,250.
                        // "min" becomes "01:05.250", "max" becomes "00:30.250", and "gap" is
                        // 30250.
                        String minValue = startTime + "." + String.format(Locale.US, "%03d", leftProgress % 1000);
                        gapTime = gapTime + "." + String.format(Locale.US, "%03d", rightProgress % 1000);
                        Intent intent = new Intent(VideoConvertor.this, SavingVideo.class);
                        intent.putExtra("videopath", VideoConvertor.this.videoPath);
                        intent.putExtra("min", minValue);
                        // "max" carries the slice length rather than its end time. "gap" carries
                        // the same length as whole milliseconds.
                        intent.putExtra("max", gapTime);
                        intent.putExtra("p", formatIndex);
                        intent.putExtra("gap", (int) rightProgress);
                        VideoConvertor.this.startActivity(intent);
                        // Closing this screen means Back from SavingVideo does not return here.
                        finish();

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Select Convert type", Toast.LENGTH_SHORT).show();

                }


            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int width = mediaPlayer.getVideoWidth();
                int height = mediaPlayer.getVideoHeight();
                // Playback starts as soon as the video is ready, before the slice bar receives its
                // range.
                videoView.start();
                int i = 0;
                // Case-sensitive suffix scan that stops at the first match. With no match,
                // selectedFormatIndex and the type label keep their earlier values.
                while (true) {


                    if (i >= extensions.length) {
                        break;
                    } else if (videoPath.endsWith(extensions[i])) {
                        selectedFormatIndex = i;
                        typeLabel.setText(extensions[i]);
                        break;
                    } else {
                        i++;
                    }

                }
                // Fits the video inside the container while keeping its aspect ratio. Example:
                // 1920x1080 (1.778) in a 1080x1920 container (0.5625) is wider, so it becomes
                // 1080x607. A 720x1280 video (0.5625) in a 1080x800 container (1.35) becomes
                // 450x800.
                float aspectRatio = ((float) width) / ((float) height);
                int containerWidth = videoContainer.getWidth();
                int containerHeight = videoContainer.getHeight();
                float widthF = (float) containerWidth;
                float heightF = (float) containerHeight;
                ViewGroup.LayoutParams layoutParams = VideoConvertor.this.videoView.getLayoutParams();
                if (aspectRatio > widthF / heightF) {
                    layoutParams.width = containerWidth;
                    layoutParams.height = (int) (widthF / aspectRatio);
                } else {
                    layoutParams.width = (int) (heightF * aspectRatio);
                    layoutParams.height = containerHeight;
                }
                VideoConvertor.this.videoView.setLayoutParams(layoutParams);
                // The container is shrunk to the fitted size as well. It gets FrameLayout params,
                // which its parent layout receives.
                VideoConvertor.this.videoContainer.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
                videoView.postDelayed(progressUpdater, 300);
                playButton.setImageResource(R.drawable.ic_pause1);
                videoDuration = videoView.getDuration();
                // Sets the slice to cover the whole video in milliseconds. A minimum gap of 0 lets
                // the two thumbs meet.
                sliceSeekBar.setMaxValue(videoDuration);
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(videoDuration);
                sliceSeekBar.setProgressMinDiff(0);
            }
        });
        this.sliceSeekBar.setSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {

                // Only the icon is reset here. The slice bar and the polling loop are left to
                // progressUpdater's own stop path.
                playButton.setImageResource(R.drawable.ic_pllay);


            }
        });
        // Runs the same steps as togglePlayback, so a change to one should be made to the other.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.resetPlayingProgress();
                    videoView.postDelayed(progressUpdater, 300);
                    playButton.setImageResource(R.drawable.ic_pllay);
                    return;
                }
                videoView.seekTo((int) sliceSeekBar.getLeftProgress());
                videoView.start();
                videoView.postDelayed(progressUpdater, 300);
                sliceSeekBar.updatePlayingProgress(sliceSeekBar.getLeftProgress());
                playButton.setImageResource(R.drawable.ic_pause1);
            }
        });
        // Each format button plays a bounce, gives itself the "round" background and every other
        // button "round2", then stores its own number in convertType. Only the last tap counts.
        this.formatButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton1.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton1.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 1;
            }
        });
        // Button 2 selects ".3gp" (index 1).
        this.formatButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton2.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton2.setBackgroundResource(R.drawable.round);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);

                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 2;
            }
        });
        // Button 3 selects ".mp4" (index 2).
        this.formatButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton3.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton3.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 3;
            }
        });
        // Button 4 selects ".avi" (index 3).
        this.formatButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton4.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton4.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 4;
            }
        });
        // Button 5 selects ".mov" (index 4).
        this.formatButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                formatButton5.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton5.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 5;
            }
        });
        // Button 6 selects ".mkv" (index 5).
        this.formatButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton6.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton6.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 6;
            }
        });
        // Button 7 selects ".flv" (index 6).
        this.formatButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                formatButton7.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton7.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 7;
            }
        });
        // Button 8 selects ".mts" (index 7).
        this.formatButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton8.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton8.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                formatButton9.setBackgroundResource(R.drawable.round2);
                convertType = 8;
            }
        });
        this.formatButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                formatButton9.startAnimation(AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce));
                formatButton9.setBackgroundResource(R.drawable.round);
                formatButton2.setBackgroundResource(R.drawable.round2);
                formatButton3.setBackgroundResource(R.drawable.round2);
                formatButton4.setBackgroundResource(R.drawable.round2);
                formatButton5.setBackgroundResource(R.drawable.round2);
                formatButton6.setBackgroundResource(R.drawable.round2);
                formatButton7.setBackgroundResource(R.drawable.round2);
                formatButton8.setBackgroundResource(R.drawable.round2);
                formatButton1.setBackgroundResource(R.drawable.round2);
                // Button 9 maps to index 8, ".ts", the last entry in extensions.
                convertType = 9;
            }
        });
        // The interstitial is created and requested after the click listeners are set. Until it
        // loads, isLoaded is false and saving launches directly.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest1);
        // The listener's onAdClosed performs the deferred launch for the save button's ad branch.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Builds the same "min", "max" and "gap" values as the save button's direct
                // branch. See the worked example there.
                long leftProgress = sliceSeekBar.getLeftProgress();
                long rightProgress = sliceSeekBar.getRightProgress() - sliceSeekBar.getLeftProgress();
                String startTime = formatTime(formatBuilder, formatter, leftProgress);
                String gapTime = formatTime(formatBuilder, formatter, rightProgress);
                String minValue = startTime + "." + String.format(Locale.US, "%03d", leftProgress % 1000);
                gapTime = gapTime + "." + String.format(Locale.US, "%03d", rightProgress % 1000);
                Intent intent = new Intent(VideoConvertor.this, SavingVideo.class);
                intent.putExtra("videopath", VideoConvertor.this.videoPath);
                intent.putExtra("min", minValue);
                intent.putExtra("max", gapTime);
                // convertType is read when the ad closes, so a format tap made while the ad was
                // showing would be the one sent.
                intent.putExtra("p", VideoConvertor.this.convertType - 1);
                intent.putExtra("gap", (int) rightProgress);
                VideoConvertor.this.startActivity(intent);
                finish();
                // A fresh ad is requested after the launch so that isLoaded can become true again.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            }

        });
    }
}
