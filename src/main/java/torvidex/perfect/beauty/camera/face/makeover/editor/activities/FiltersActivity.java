package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

public class FiltersActivity extends BaseActivity {
}
