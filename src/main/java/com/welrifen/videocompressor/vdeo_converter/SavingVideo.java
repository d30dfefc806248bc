/*
 * Trims a chosen clip with an ffmpeg wrapper, writes it to a new file, shows percent progress,
 * then opens the share screen. onCreate reads the intent extras, picks an output folder and file,
 * builds arguments with buildCommand and starts them through runCommand. Progress lines from
 * ffmpeg are measured against durationSeconds. On success the interstitial ad is shown if it has
 * loaded, and its close listener scans the file and opens sharing; if no ad is ready, that happens
 * straight away.
 */
package com.welrifen.videocompressor.vdeo_converter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.ffmpeg.exceptions.FfmpegLoadException;
import com.welrifen.videocompressor.ffmpeg.exceptions.CommandException;
import com.welrifen.videocompressor.ffmpeg.CommandCallback;
import com.welrifen.videocompressor.ffmpeg.FFmpegRunner;
import com.welrifen.videocompressor.ffmpeg.ConversionListener;
import com.welrifen.videocompressor.share_data.Share_Actvty;

import java.io.File;
import java.math.BigDecimal;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SavingVideo extends AppCompatActivity {
    /**
     * Indexed by formatIndex, so that value must be 0 to 8. Index 0 is the audio-only ".mp3" case,
     * which matches the -vn branch in buildCommand.
     */
    String[] extensions = {".mp3", ".3gp", ".mp4", ".avi", ".mov", ".mkv", ".flv", ".mts", ".ts"};

    public String outputPath;
    public TextView statusText;
    /**
     * Clip length in whole seconds, from the "gap" extra in milliseconds using integer division,
     * so 12500 ms gives 12. Zero turns off the progress text.
     */
    int durationSeconds;
    private String inputPath;
    private AdView adView;
    private AdView adView1;
    private InterstitialAd interstitialAd;
    private ImageView loadingImage;
    /**
     * Taken from the "p" extra. It picks both the file extension and the ffmpeg argument set.
     */
    private int formatIndex;
    /**
     * Set in onStart of the command callback and read by onBackPressed. Once set, back only shows
     * a toast.
     */
    private boolean isRunning;
    private FFmpegRunner ffmpegRunner;

    /**
     * Assigns ffmpegRunner, so it must run before runCommand. A failed load shows the unsupported
     * dialog. A load exception is only printed, and the command is still attempted.
     */
    private void loadFfmpeg() {
        ffmpegRunner = FFmpegRunner.getInstance(getApplicationContext());
        try {
            ffmpegRunner.loadBinary(new ConversionListener() {
                @Override
                public void onFailure() {
                    SavingVideo.this.showUnsupportedDialog();
                }
            });
        } catch (FfmpegLoadException e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate passes only 2222, which turns on the failure toast. A failed command finishes the
     * activity whatever the code.
     */
    public void runCommand(String[] command, final int resultCode) {
        try {
            ffmpegRunner.execute(command, new CommandCallback() {
                @Override
                public void onStart() {
                    isRunning = true;
                    statusText.setText("Creating Video.. ");
                }

                @Override
                public void onFailure(String log) {
                    if (resultCode == 2222) {
                        Toast.makeText(SavingVideo.this, "Could not create Video", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String log) {
                    File file = new File(outputPath);
                    // If the output file is missing, nothing happens and the screen stays on its
                    // last status.
                    if (file.exists()) {
                        // Show the interstitial first if ready; its close listener opens the share screen
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // Scanning lets the media store index the new file before the share
                            // screen opens.
                            MediaScannerConnection.scanFile(SavingVideo.this.getApplicationContext(), new String[]{outputPath}, null, null);
                            openShare();
                        }
                    }
                }

                @Override
                public void onProgress(String log) {
                    // Read ffmpeg's "time=HH:MM:SS.xx" and turn it into a percentage of the clip length
                    Scanner scanner = new Scanner(log);
                    // The lookbehind matches the digits, colons and dots after "time=". For
                    // "time=00:01:30.50" and durationSeconds 120, the next lines give 0*3600 +
                    // 1*60 + 30.5 = 90.5, divided by 120 and times 100 = 75.4166. This is rounded
                    // to "Saving... 75.42 %".
                    Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]+");
                    // A horizon of 0 searches the whole log line. It returns null when no time is
                    // present, so that line is skipped.
                    String time = scanner.findWithinHorizon(pattern, 0);
                    float perce;
                    if (time != null) {
                        // Expects three fields: hours, minutes, and seconds with a fraction.
                        String[] mt = time.split(":");

                        if (durationSeconds != 0) {
                            perce = (((Integer.parseInt(mt[0]) * 3600) + (Integer.parseInt(mt[1]) * 60) + Float.parseFloat(mt[2])) / durationSeconds) * 100;
                            BigDecimal number = new BigDecimal(perce);
                            BigDecimal rounded = number.setScale(2, BigDecimal.ROUND_HALF_UP);
                            System.out.println("sfbvu... " + perce);
                            // Values of 100 or more are not shown, so the text never passes 100
                            // percent.
                            if (perce < 100) {
                                statusText.setText("Saving... " + String.valueOf(rounded) + " " + "%");
                            }
                        }

                    }
                }
            });
        } catch (CommandException e) {
            e.printStackTrace();
            Toast.makeText(SavingVideo.this, "Could not create Video", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * -ss before -i seeks the input to start, and -t limits the output to gap. Both are passed as
     * the raw strings from the "min" and "max" extras. Index 0 drops video and sets audio to 256k.
     * Other indexes encode H.264 at 2500k with AAC audio, and ffmpeg picks the container from the
     * output file's extension. -y lets ffmpeg overwrite an existing file.
     */
    public String[] buildCommand(String start, String gap, String output) {
        String[] command;
        if (formatIndex == 0) {
            command = new String[]{"-y", "-ss", start, "-i", inputPath, "-t", gap, "-vn", "-r", "15", "-ab", "256k", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", output};
        } else {
            command = new String[]{"-y", "-ss", start, "-i", inputPath, "-t", gap, "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", output};
        }
        return command;
    }

    /**
     * The dialog can't be cancelled, so only OK closes it, and OK finishes the activity.
     */
    public void showUnsupportedDialog() {
        String dialog_message = getString(R.string.device_not_supported_message);
        String dialog_title = getString(R.string.device_not_supported);
        new AlertDialog.Builder(this)

                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(dialog_title)
                .setMessage(dialog_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SavingVideo.this.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the path with "delete" set to false, then finishes so that going back from the share
     * screen does not return here.
     */
    public void openShare() {

        Toast.makeText(getApplicationContext(), outputPath, Toast.LENGTH_LONG).show();
        Intent ima_intent = new Intent(getApplicationContext(), Share_Actvty.class);
        ima_intent.putExtra("path", (outputPath));
        ima_intent.putExtra("delete", false);
        startActivity(ima_intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isRunning) {
            Toast.makeText(getApplicationContext(), "please Wait creating Video", Toast.LENGTH_LONG).show();
        } else {

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_video);
        // Must come before runCommand below, because it sets the runner field.
        loadFfmpeg();

        statusText = findViewById(R.id.applingeffect2);
        loadingImage = findViewById(R.id.imageload);

        final android.view.animation.Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);

        loadingImage.startAnimation(animRotate);
        TextView oneTv = findViewById(R.id.onetv);
        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "texgyreadventor-regular.otf");
        statusText.setTypeface(tf);

        inputPath = getIntent().getStringExtra("videopath");
        String min = getIntent().getStringExtra("min");
        String max = getIntent().getStringExtra("max");
        durationSeconds = getIntent().getIntExtra("gap", 0);
        formatIndex = getIntent().getIntExtra("p", 0);
        durationSeconds = durationSeconds / 1000;

        String path = "";
        // Writes to the external storage root when it is mounted, otherwise to the app's private
        // files folder.
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = this.getFilesDir().getAbsolutePath();
        }

        File data = new File(path + "/VideoConvertorAll/");
        // mkdirs also returns false when the folder already exists, so the printed value is not an
        // error signal.
        System.out.println(data.mkdirs());
        // The millisecond timestamp keeps names apart. The delete below clears any file that still
        // has the same name.
        File outFile = new File(data, "Converted_video" + System.currentTimeMillis() + extensions[formatIndex]);
        if (outFile.exists()) {
            boolean m = outFile.delete();
            System.out.println(" " + m);
        }
        outputPath = outFile.toString();

        String[] command = buildCommand(min, max, outputPath);
        runCommand(command, 2222);

        Typeface tfttt = Typeface.createFromAsset(this.getAssets(), "regular.ttf");
        oneTv.setTypeface(tfttt);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        adView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        // The close handler does the same scan and share as the no-ad branch in onSuccess, then
        // requests a fresh ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MediaScannerConnection.scanFile(SavingVideo.this.getApplicationContext(), new String[]{outputPath}, null, null);
                openShare();
                AdRequest adRequest1 = new AdRequest.Builder().build();


                interstitialAd.loadAd(adRequest1);
            }
        });
    }

}
