/*
 * Walks external storage once in onCreate, grouping files with a listed video extension by the
 * folder that directly holds them. The same ListView first shows one row per folder and, after a
 * tap, that folder's videos; whether the videos field is null is what tells the click handler
 * which list is on screen. Picking a video either returns its path to the caller or opens
 * VideoConvertor with it, depending on the "count" extra.
 */
package com.welrifen.videocompressor.vdeo_lst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrifen.videocompressor.R;
import com.welrifen.videocompressor.vdeo_converter.VideoConvertor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the folders on external storage that hold videos, then the videos of the tapped folder.
 * A tapped video goes back as the result when "count" is 8 (the merge screen), else to the converter.
 */
public class FolderLstVdeos extends AppCompatActivity {
    /**
     * Matched against the lower-cased name, so .MP4 counts as .mp4.
     */
    String[] extensions = {".3gp", ".mp4", ".avi", ".mov", ".mkv", ".flv", ".mts", ".ts"};

    ListView listView;
    TextView titleText;
    /**
     * Keyed by absolute folder path; the TreeMap keeps keys sorted, so rows built from entrySet
     * and the keySet copy used on a tap line up by position.
     */
    final Map<String, List<File>> folders = new TreeMap<>();
    List<File> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_lst_vdeos);
        listView = findViewById(R.id.list);
        titleText = findViewById(R.id.title);
        findVideos(Environment.getExternalStorageDirectory());
        final List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<File>> folder : folders.entrySet()) {
            // The label is the folder's own name and its video count, so a folder named Camera
            // holding three clips reads "Camera (3)".
            names.add(new File(folder.getKey()).getName() + " (" + folder.getValue().size() + ")");
        }
        titleText.setText(names.isEmpty() ? "No videos found" : "Folders");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (videos == null) {
                    showVideos(new ArrayList<>(folders.keySet()).get(position));
                } else {
                    openVideo(videos.get(position).getAbsolutePath());
                }
            }
        });
    }

    private void findVideos(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting puts subfolders and videos in path order inside each folder's list.
        Arrays.sort(files);
        for (File file : files) {
            // Names starting with a dot are skipped, whole hidden folders included.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findVideos(file);
                continue;
            }
            for (String extension : extensions) {
                if (file.getName().toLowerCase().endsWith(extension)) {
                    if (!folders.containsKey(dir.getAbsolutePath())) {
                        folders.put(dir.getAbsolutePath(), new ArrayList<File>());
                    }
                    folders.get(dir.getAbsolutePath()).add(file);
                    // Stops at the first matching extension so a file is added once.
                    break;
                }
            }
        }
    }

    void showVideos(String folder) {
        // From here on the click handler treats taps as video picks.
        videos = folders.get(folder);
        List<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        titleText.setText(new File(folder).getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    void openVideo(String path) {
        // Only 8 returns the path as this screen's result; any other value, including a missing
        // extra read as 0, opens the converter and leaves this screen open.
        if (getIntent().getIntExtra("count", 0) == 8) {
            Intent result = new Intent();
            result.putExtra("path", path);
            setResult(RESULT_OK, result);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), VideoConvertor.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }
}
