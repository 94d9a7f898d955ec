/*
 * Checks the settings list adapter and the resource-id holder class. The first test builds an
 * adapter from three parallel one-element lists (titles, icons, callbacks) and reads back the
 * single row it inflates. The second test checks that an id from ResourceIds is the same number as
 * the generated R id and resolves to the expected string.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import app.resources.ResourceIds;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsAdapterTest {

    /** A settings row shows its label and icon and carries the callback that the list's click handler runs. */
    @Test
    public void rowShowsLabelIconAndCallback() {
        Context context = RuntimeEnvironment.getApplication();
        Drawable icon = context.getDrawable(R.drawable.icon_star);
        SettingsAdapter.SettingCallback callback = () -> { };
        // The three lists are parallel: position 0 of each gives the title, the icon and the
        // callback for row 0. Each list is wrapped in an ArrayList so that the adapter gets lists
        // it can change.
        SettingsAdapter adapter = new SettingsAdapter(context,
                new ArrayList<>(Collections.singletonList(context.getString(R.string.rate_app))),
                new ArrayList<>(Collections.singletonList(icon)),
                new ArrayList<>(Collections.singletonList(callback)));

        // Passing null as convertView makes the adapter inflate a new row. A ListView parent gives
        // the inflation a real AdapterView.
        View row = adapter.getView(0, null, new ListView(context));

        assertEquals("Rate the app", ((TextView) row.findViewById(R.id.tv_title_setting)).getText().toString());
        // assertSame checks that the row shows the same Drawable instance it was given, not an
        // equal copy.
        assertSame(icon, ((ImageView) row.findViewById(R.id.iv_icon_setting)).getDrawable());
        // The callback is stored as the row's tag, so a click handler can read it back from the
        // clicked view.
        assertSame(callback, row.getTag());
    }

    /** A resource that a holder class names keeps the holder's number in the built table. */
    @Test
    public void holderIdsStayTheBuiltIds() {
        Context context = RuntimeEnvironment.getApplication();
        // If the two constants differed, context.getString on the holder's id would resolve to
        // some other resource or fail.
        assertEquals(ResourceIds.rateuslib_thanks, R.string.rateuslib_thanks);
        assertEquals("Thank you!", context.getString(ResourceIds.rateuslib_thanks));
    }
}
