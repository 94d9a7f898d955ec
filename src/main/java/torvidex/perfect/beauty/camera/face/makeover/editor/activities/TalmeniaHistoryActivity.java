/*
 * Activity with no logic of its own: on creation it only inflates the activity_talmenia_history
 * layout, with no listeners set and no extras read.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TalmeniaHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talmenia_history);
    }
}
