package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.os.Bundle;

import androidx.appcompat.app.d_2;

/**
 * Shows only the history layout, with no logic of its own.
 */
public class TalmeniaHistoryActivity extends d_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talmenia_history);
    }
}
