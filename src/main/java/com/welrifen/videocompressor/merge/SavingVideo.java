/*
 * Runs FFmpeg to join the videos listed in Merger_Vdeo_Lst.selectedVideos and reports progress on
 * screen. onCreate first asks the FFmpegRunner singleton to load its binary. It then reads the
 * output path and total duration from the intent, builds the argument array and executes it.
 * Progress callbacks turn the "time=" values in FFmpeg's log into a percentage of that duration.
 * On success, an interstitial is shown if one is loaded; after it closes, or straight away if none
 * is loaded, the file is media-scanned and the share screen opens. Failure shows a toast and
 * closes the activity.
 */
package com.welrifen.videocompressor.merge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.animation.Animation;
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
import com.welrifen.videocompressor.ffmpeg.CommandCallback;
import com.welrifen.videocompressor.ffmpeg.ConversionListener;
import com.welrifen.videocompressor.ffmpeg.FFmpegRunner;
import com.welrifen.videocompressor.ffmpeg.exceptions.CommandException;
import com.welrifen.videocompressor.ffmpeg.exceptions.FfmpegLoadException;
import com.welrifen.videocompressor.share_data.Share_Actvty;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SavingVideo extends AppCompatActivity {

    private FFmpegRunner processor;
    public TextView statusText;
    /**
     * Total input length in whole seconds, taken from the intent. When it is 0, onProgress shows
     * no percentage.
     */
    int durationSeconds;
    private InterstitialAd interstitialAd;
    private ImageView loadingImage;
    private String outputPath;
    private AdView bottomAdView;
    private AdView adView;

    /**
     * Set only in onStart. While it is true, the back button shows a toast instead of closing the
     * screen.
     */
    private boolean creating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_video);

        // The binary load is requested before the command built below is executed.
        initProcessor();

        statusText = findViewById(R.id.applingeffect2);

        loadingImage=findViewById(R.id.imageload);
        Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotation);
        loadingImage.startAnimation(animation);
        Typeface typeface=Typeface.createFromAsset(getAssets(),"texgyreadventor-regular.otf");
        statusText.setTypeface(typeface);

        outputPath = getIntent().getStringExtra("outputMyvideoAudio");
        durationSeconds=getIntent().getIntExtra("videoduration",0);

                // Result code 2222 only controls whether onFailure shows its toast.
                runFfmpeg(buildFfmpegArgs(outputPath),2222);




        TextView textView=findViewById(R.id.onetv);
        Typeface myfont=Typeface.createFromAsset(getAssets(),"regular.ttf");
        textView.setTypeface(myfont);
        adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        bottomAdView=findViewById(R.id.adView1);
        AdRequest adRequest1=new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest1);

        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Registers the new file with the media scanner so that gallery apps list it, then
                // opens the share screen. A fresh ad is requested afterwards.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);
                openShareScreen();

                AdRequest adRequest=new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            }

        });

    }

    private void initProcessor() {
        processor = FFmpegRunner.getInstance(getApplicationContext());

        try {
            processor.loadBinary(new ConversionListener() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (FfmpegLoadException e) {
            e.printStackTrace();
        }
    }

    public void runFfmpeg(String[] command, final int resultCode) {
        try {

            processor.execute(command, new CommandCallback() {

                // The success path continues only when the output file exists. If it is missing,
                // no ad or share screen follows.
                private void onVideoSaved() {
                    if (new File(outputPath).exists()) {



                        // When an ad is shown, the scan and share step moves to onAdClosed in
                        // onCreate, so it runs only once.
                        if (interstitialAd.isLoaded()) { //Show ad if it is loaded
                            interstitialAd.show();

                        } else {
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);
                            openShareScreen();
                        }

                    }
                }

                @Override
                public void onStart() {
                    creating = true;
                    statusText.setText("Creating Video.. ");
                }

                @Override
                public void onSuccess(String s) {
                    onVideoSaved();
                }

                @Override
                public void onProgress(String msg) {
                    String durationToEdit = null;
                    String pattern = "(?<=time=)[\\d:.]+";  // time= 00: 00: 00: 02  therefore  REGEX is used to start pattern matching to arrive at the time value
                    Scanner sc = new Scanner(msg);
                    durationToEdit = sc.findWithinHorizon(Pattern.compile(pattern), 0);
                    if (durationToEdit != null) {
                        // Expects hours:minutes:seconds. For example, "00:01:05.50" gives 0*3600 +
                        // 1*60 + 5.5 = 65.5 s. With durationSeconds = 131, that is 50.0, shown as
                        // "Saving... 50.00 %".
                        String[] timeArray = durationToEdit.split(":");
                        float elapsedSeconds = 0;
                        if (durationSeconds != 0) {
                            elapsedSeconds = (Integer.parseInt(timeArray[0]) * 3600 + Integer.parseInt(timeArray[1]) * 60 + Float.parseFloat(timeArray[2]));
                            float calculatePersentage = ((elapsedSeconds / (durationSeconds) * 100));
                            BigDecimal bd = new BigDecimal(calculatePersentage);
                            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                            System.out.println("sfbvu... " + calculatePersentage);
                            // The duration was truncated to whole seconds, so the elapsed time can
                            // reach or pass it. Values of 100 or more are not shown, which keeps
                            // the text below 100 %.
                            if (calculatePersentage < 100) {
                                String textValue = String.valueOf(bd);
                                String finalText = textValue + " %";
                                statusText.setText("Saving... " + finalText);
                            }
                        }

                    }


                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String message) {
                    // Finishes whatever the code; only the toast depends on the code.
                    if(resultCode==2222){

                        Toast.makeText(SavingVideo.this,"Could not create Video",Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        } catch (CommandException e) {
            e.printStackTrace();
            Toast.makeText(SavingVideo.this,"Could not create Video",Toast.LENGTH_SHORT).show();
            finish();

        }
    }


    /**
     * Builds one "-i path" pair per selected video, then a filter graph. The graph scales each
     * video to fit inside the first video's frame, keeping its aspect ratio, sets the sample
     * aspect ratio to 1 and pads it centered. It then feeds alternating [vi][i:a] pairs into
     * concat. For two inputs whose first video is 1280x720:
     * "[0:v]scale=1280:720:...[v0];[1:v]scale=1280:720:...[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1[v][a]".
     * Every input is referenced by its audio stream.
     */
    public String[] buildFfmpegArgs(String outlast) {
        try {
            String filterGraph = "";
            ArrayList<String> commands = new ArrayList<>();

            // Output frame size is taken from the first selected video
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String videoURL = Merger_Vdeo_Lst.selectedVideos.get(0).getPath();
            mediaMetadataRetriever.setDataSource(videoURL);
            // A null width or height from the metadata makes valueOf throw. The catch below passes
            // that exception on unchanged.
            int wdth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int hght = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaMetadataRetriever.release();
            System.out.println("vvvv.. "+" xc  "+wdth+" "+hght);

            for (int i = 0; i < Merger_Vdeo_Lst.selectedVideos.size(); i++) {

                commands.add("-i");
                commands.add(Merger_Vdeo_Lst.selectedVideos.get(i).getPath());


            }

            String scale="";
            for (int i = 0; i < Merger_Vdeo_Lst.selectedVideos.size(); i++) {

                scale+="["+i+":v]scale="+wdth+":"+hght+":force_original_aspect_ratio=decrease,setsar=1,"+"pad="+wdth+":"+hght+":(ow-iw)/2:(oh-ih)/2"
                        +"[v"+i+"];";


            }

            String videoAudntry="";
            for (int i=0;i<Merger_Vdeo_Lst.selectedVideos.size();i++){
                videoAudntry=videoAudntry+"[v"+i+"]"+"["+i+":a]";
            }


            String	concat="concat="+"n="+Merger_Vdeo_Lst.selectedVideos.size()+":v=1:a=1[v][a]";
            filterGraph=scale+videoAudntry+concat;

            commands.add("-filter_complex");
            commands.add(filterGraph);
            // Only the concat outputs [v] and [a] are written, so the raw input streams are not
            // copied in as well.
            commands.add("-map");
            commands.add( "[v]");
            commands.add("-map");
            commands.add("[a]");
            // Encoding settings for the output: 48000 audio bitrate, stereo, 22050 Hz, a final
            // 640x480 size after the padding step, 15 fps, 2097k video bitrate and the mpeg4
            // encoder.
            commands.add("-ab");
            commands.add("48000");
            commands.add("-ac");
            commands.add("2");
            commands.add("-ar");
            commands.add("22050");
            commands.add("-s");
            commands.add("640x480");
            commands.add("-r");
            commands.add("15");
            commands.add("-b");
            commands.add("2097k");
            commands.add("-vcodec");
            commands.add("mpeg4");
            commands.add("-preset");
            commands.add("ultrafast");



            // result command
            commands.add(outlast);
            String[] cmdaArray = new String[commands.size()];
            cmdaArray = commands.toArray(cmdaArray);
            return cmdaArray;
        } catch (Throwable error) {
            throw rethrow(error);
        }

    }

    /**
     * T is inferred as RuntimeException at the call site, so any Throwable, checked ones included,
     * is rethrown unwrapped with no throws clause needed.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    public void showUnsupportedDialog() {
        // The dialog cannot be dismissed except by OK, which closes this activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SavingVideo.this.finish();
                    }
                })
                .create()
                .show();
    }

    public void openShareScreen() {
        Toast.makeText(getApplicationContext(), outputPath, Toast.LENGTH_LONG).show();
        // Hands the output path to Share_Actvty with delete set to false. The finish call removes
        // this screen from the back stack.
        Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
        intent.putExtra("path", outputPath);
        intent.putExtra("delete", false);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Once the command has started, back is refused so the job is not left running behind a
        // closed screen.
        if (creating) {
            Toast.makeText(getApplicationContext(), "please Wait creating Video", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }

    }



}
