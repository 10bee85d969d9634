/*
 * Displays one image whose URL comes from the launching intent, with an optional change button
 * that returns RESULT_OK to the caller and closes the screen.
 */
package com.pelnovio.xhey.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelnovio.xhey.R;

public class ImagePreviewActivity extends BaseActivity {
    public static final String EXTRA_EDIT = "extra.edit";

    private boolean isEditable = false;

    private String imageUrl;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the scale_exit animation as the screen leaves.
        overridePendingTransition(-1, R.anim.scale_exit);
    }

    @Override
    protected void onCreateUI() {
        setContentView(R.layout.image_preview);
        ImageView imageView = (ImageView) findViewById(R.id.imgView1);
        // The app's normal image bitmap is shown both while loading and if loading fails.
        mFinalBitmap.display(imageView, imageUrl, mApp.normalImageBitmap, mApp.normalImageBitmap);
        View btn = findViewById(R.id.btnChange);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with no data, so the result code alone tells the caller that
                // the change button was pressed.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The button shows only when the intent set EXTRA_EDIT to true; if onInitData has not run
        // yet, isEditable is still false and the button stays hidden.
        btn.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInitData() {
        imageUrl = getIntent().getStringExtra(EXTRA);
        isEditable = getIntent().getBooleanExtra(EXTRA_EDIT, false);
    }
}
