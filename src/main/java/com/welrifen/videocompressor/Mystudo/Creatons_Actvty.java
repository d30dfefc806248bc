/*
 * Shows every entry of the two output folders as a list of thumbnails and names, rescanning them
 * on each resume. The adapter is backed by the creations list itself, so onResume refills that
 * list and notifies the adapter rather than building a new one. That rescan is also what drops a
 * file deleted on the share screen once this screen comes back. A tap passes the entry's absolute
 * path and delete=true to Share_Actvty.
 */
package com.welrifen.videocompressor.Mystudo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.share_data.Share_Actvty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists what the app made (VideoConvertorAll and "Video Merger"); a tapped file opens the share screen. */
public class Creatons_Actvty extends AppCompatActivity {
    ListView listView;
    TextView emptyText;
    /**
     * Shared by the adapter and the click listener, so a tapped position maps straight to its
     * file.
     */
    final List<File> creations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creatons);
        listView = findViewById(R.id.list);
        emptyText = findViewById(R.id.empty);
        listView.setEmptyView(emptyText);
        // Layout id 0 is never used because getView inflates creations_item itself.
        listView.setAdapter(new ArrayAdapter<File>(this, 0, creations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Only a missing row is inflated; a recycled row just gets a new name and
                    // thumbnail.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.creations_item, parent, false);
                }
                File file = getItem(position);
                ((TextView) convertView.findViewById(R.id.name)).setText(file.getName());
                // Glide draws a frame of the file as its thumbnail, cropped to fill the image
                // view.
                Glide.with(getApplicationContext()).load(file.getPath()).centerCrop().into((ImageView) convertView.findViewById(R.id.thumb));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
                intent.putExtra("path", creations.get(position).getAbsolutePath());
                intent.putExtra("delete", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the same base folder the two SavingVideo screens write to
        String base = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : getFilesDir().getAbsolutePath();
        creations.clear();
        for (String folder : new String[]{"VideoConvertorAll", "Video Merger"}) {
            // listFiles returns null when the folder is missing, so a folder not yet written to is
            // skipped.
            File[] files = new File(base, folder).listFiles();
            if (files != null) {
                // Each folder is sorted by path and added in turn, so VideoConvertorAll entries
                // come before Video Merger ones.
                Arrays.sort(files);
                creations.addAll(Arrays.asList(files));
            }
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }
}
