/*
 * Reads the path once in onCreate and decodes the file for the preview. The path is kept in a
 * field so the share button can attach the same file later.
 */
package com.zaltetor.photo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved JPEG, named by the "ImagePath" extra, and shares it through the system chooser.
 */
public class ShareActivitySingle extends AppCompatActivity {

    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);

        imagePath = getIntent().getStringExtra("ImagePath");
        ImageView image = (ImageView) findViewById(R.id.img_share);
        // decodeFile returns null for a missing or undecodable file, which leaves the ImageView
        // empty instead of failing.
        image.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                // The chooser asks the user for a receiving app on every share, titled by the
                // share string.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
