/*
 * Shows the file named by the "path" extra and starts playing it at once. Share hands other apps a
 * content URI for the file. Delete is shown only when the "delete" extra is true, and it removes
 * the file and closes the screen.
 */
package com.welrifen.videocompressor.share_data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.welrifen.videocompressor.R;

import java.io.File;

/** Plays a made file and shares it; with "delete" true it also offers to delete it. */
public class Share_Actvty extends AppCompatActivity {
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.name)).setText(new File(path).getName());
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoPath(path);
        videoView.start();
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FileProvider authority is the package name plus ".provider", and the
                // read-grant flag lets the receiving app open that URI.
                Uri uri = FileProvider.getUriForFile(Share_Actvty.this, getPackageName() + ".provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Files ending in .mp3 are offered as audio, everything else as video.
                intent.setType(path.endsWith(".mp3") ? "audio/*" : "video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
        View deleteButton = findViewById(R.id.delete);
        // A missing extra counts as false, hiding the button without leaving a gap.
        deleteButton.setVisibility(getIntent().getBooleanExtra("delete", false) ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When delete fails nothing happens and the screen stays open.
                if (new File(path).delete()) {
                    Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
