/*
 * Collects the videos to join and hands them to SavingVideo. The add button opens FolderLstVdeos
 * with request code 999, and onActivityResult appends each returned path to the static
 * selectedVideos list. The list is shown as a three-column grid of thumbnails, and tapping a
 * thumbnail removes that entry. Done needs at least two entries. It then either shows a loaded
 * interstitial, whose onAdClosed starts the join, or calls startJoin directly. startJoin passes
 * SavingVideo only an output path and a total duration, because SavingVideo reads its inputs
 * straight from selectedVideos.
 */
package com.welrifen.videocompressor.merge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.vdeo_lst.FolderLstVdeos;

import java.io.File;
import java.util.ArrayList;

public class Merger_Vdeo_Lst extends AppCompatActivity {

    ImageView doneView;
    private AdView adView;
    RecyclerView	 selectedList;
    private Button addButton;
    private InterstitialAd interstitialAd;
    VideoAdapter adapter;
    /**
     * Static so that SavingVideo can read the chosen inputs without any intent extras. Each
     * onCreate replaces it with a new empty list, so opening this screen again drops any earlier
     * selection.
     */
    public static ArrayList<SelectedVideo>	selectedVideos;
    /**
     * Reads the outer selectedVideos list directly, without keeping a copy of its own. After the
     * list changes, the grid must be notified or the adapter set again before it shows the change.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindThumbnail((ThumbnailHolder) viewHolder, position);
        }

        public void bindThumbnail(ThumbnailHolder holder, int position) {
            SelectedVideo videoPath = selectedVideos.get(position);
            // Glide draws a frame from the video file at this path, center-cropped into the square
            // cell.
            Glide.with(getApplicationContext()).load(videoPath.getPath()).centerCrop().into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return selectedVideos.size();
        }

        public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.merger_selected_vdeos_adapter, parent, false);
            return new ThumbnailHolder(view);
        }

        public class ThumbnailHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            RelativeLayout cardLayout;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.selected);
                cardLayout = itemView.findViewById(R.id.card);
                Display display = getWindowManager().getDefaultDisplay();
                // Each cell is one third of the display width in pixels. For example, a 1080 px
                // wide display gives 360 x 360 cells, which matches the span count of 3 set in
                // onCreate.
                int width = display.getWidth();
                // Square cells, three per row
                FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams((int) (width / 3.0f), (int) (width / 3.0f));
                cardLayout.setLayoutParams(parms);

                // Tapping a thumbnail removes it from the selection
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or a layout is pending. Returning here avoids an index error on a fast
                        // double tap.
                        if (pos == RecyclerView.NO_POSITION) return;
                        // SelectedVideo does not override equals, so remove drops this exact
                        // object. Any other entry with the same path stays in the list.
                        selectedVideos.remove(selectedVideos.get(pos));
                        // Later items shift back by one place, so the whole grid is rebound rather
                        // than just the removed slot.
                        adapter.notifyDataSetChanged();
                    }
                });

            }


        }

    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merger_vdeo_lst_);
        Typeface myfont= Typeface.createFromAsset(getAssets(),"regular.ttf");
        TextView textView=findViewById(R.id.textTitle);
        textView.setTypeface(myfont);
        doneView=findViewById(R.id.done);
        selectedVideos=new ArrayList<>();
        selectedVideos.clear();
        addButton=findViewById(R.id.add_videos);

        Typeface myfont1= Typeface.createFromAsset(getAssets(),"regular.ttf");
        addButton.setTypeface(myfont1);
        adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        selectedList=findViewById(R.id.selected_paths);
        adapter=new VideoAdapter();

        selectedList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        selectedList.setAdapter(adapter);


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FolderLstVdeos.class);
                // The picker answers through onActivityResult under request code 999. Each round
                // trip adds at most one path.
                intent.putExtra("count",8);
                startActivityForResult(intent, 999);
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero and one selections get the same refusal, so the join only goes ahead with
                // two or more videos.
                if (selectedVideos.size() == 0) {
                    Toast.makeText(getApplicationContext(), "please Choose Atleast 2 Videos", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedVideos.size() == 1) {

                        Toast.makeText(getApplicationContext(), "please Choose atleast 2 Videos", Toast.LENGTH_SHORT).show();

                    } else if (selectedVideos.size() >= 2) {

                        // The join starts either here directly or from the listener's onAdClosed() override
                        // below, which also requests a fresh ad.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();

                        } else {
                            startJoin();

                        }

                    }
                }
            }
        });
        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest1=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The join starts first, and then a new ad is requested so that a later press of
                // Done can show another one.
                startJoin();
                AdRequest adRequest=new AdRequest.Builder().build();
                interstitialAd.loadAd( adRequest );
            }
        });
    }

    /**
     * Builds a unique output path, adds up the input durations and starts SavingVideo. The files
     * are joined there, not here.
     */
    private void startJoin() {
        String dest;
        // Writes to the root of external storage when it is mounted; otherwise it uses this app's
        // private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dest = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dest = getFilesDir().getAbsolutePath();
        }
        File folder = new File(dest + "/" + "Video Merger" + "/");
        folder.mkdirs();
        // The name carries the current time in milliseconds, so each join gets a new file. The
        // delete below only matters if a file with that name already exists.
        File mediaFile = new File(folder, "/join_video_" + System.currentTimeMillis() + ".mp4");
        if (mediaFile.exists()) {
            boolean f = mediaFile.delete();
            System.out.println(" " + f);
        }
        String outputMyvideoAudio = mediaFile.getAbsolutePath();
        float diiuration = 0;
        // Durations are summed in milliseconds so SavingVideo can show progress against the total.
        // A file that reports no duration counts as 0.
        for (int k = 0; k < selectedVideos.size(); k++) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever(); //use one of overloaded setDataSource() functions to set your data source
            retriever.setDataSource(selectedVideos.get(k).getPath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInmillisec = time == null ? 0 : Long.parseLong(time);
            diiuration = diiuration + timeInmillisec;
            // Releases the retriever's native resources on each pass, before the next file is
            // opened.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        // The cast applies to the float before the division, so the result is whole seconds,
        // truncated. For example, 3500 ms + 2700 ms = 6200 ms gives 6. A total of 0 makes
        // SavingVideo skip its percentage display.
        int durationVideo = (int) diiuration / 1000;
        Intent intent = new Intent(getApplicationContext(), SavingVideo.class);
        // SavingVideo reads outputMyvideoAudio and videoduration. The input paths are not sent in
        // the intent.
        intent.putExtra("type", "join");
        intent.putExtra("outputMyvideoAudio", outputMyvideoAudio);
        intent.putExtra("videoduration", durationVideo);
        startActivity(intent);


    }


    /**
     * Holds one picked path. It is an inner class, so each instance keeps a reference to this
     * activity.
     */
    public class SelectedVideo {
        String path;
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the picker started with code 999 is taken. The path is
        // added even if the picker sent no "path" extra.
        if (requestCode==999 && (resultCode==RESULT_OK)){
            String pickedPath=data.getStringExtra("path");
            SelectedVideo videoPath=new SelectedVideo();
            videoPath.setPath(pickedPath);
            selectedVideos.add(videoPath);
            // Setting the same adapter again makes the RecyclerView drop its old holders and
            // rebind every cell, including the new one.
            selectedList.removeAllViews();
            selectedList.setAdapter(adapter);
            System.out.println("called........." + pickedPath);
        }
    }

}
