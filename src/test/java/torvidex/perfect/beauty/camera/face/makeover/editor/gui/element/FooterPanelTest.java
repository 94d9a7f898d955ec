/*
 * Checks how the footer tool strip routes clicks. A FooterPanel is built on a new
 * HorizontalRecyclerView with a click listener that records positions. A java.lang.reflect.Proxy
 * records the name of each FooterListener method that is called. After setToolsType(0) fills the
 * entries, a click on the crop entry and a click at position 1 show which listener each one
 * reaches.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import static org.junit.Assert.assertEquals;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FooterPanelTest {

    /**
     * A tool entry reaches the FooterClickListener, and the position it gets reads the entry's
     * FilterModel back (as MainActivity does); the retouch group goes to the FooterListener
     * instead. Driven on a list built here while the row layout is a placeholder.
     */
    @Test
    public void toolClickReachesListenerWithItsModel() {
        Application context = RuntimeEnvironment.getApplication();
        // The list is built in the test and not inflated, so the panel works without the real row
        // layout.
        HorizontalRecyclerView list = new HorizontalRecyclerView(context);
        List<Integer> clicked = new ArrayList<>();
        FooterPanel panel = new FooterPanel(context, (WindowManager) context.getSystemService(Context.WINDOW_SERVICE),
                (view, position, extraView) -> clicked.add(position), list, new ImageView(context), new ImageView(context), false);
        List<String> groups = new ArrayList<>();
        // A dynamic Proxy implements every FooterListener method at once and only records the
        // method name. Its handler returns the boolean from List.add, so the recorded methods must
        // be ones the panel does not need a different result from.
        panel.setListener((FooterPanel.FooterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FooterPanel.FooterListener.class}, (proxy, method, args) -> groups.add(method.getName())));
        panel.setToolsType(0);

        // The crop entry is found by scanning the entries for its ToolType, so the test does not
        // depend on where the tools type puts it.
        int crop = 0;
        while (panel.getItem(crop).toolType != ToolType.CROP) crop++;
        panel.onFooterClicked(new View(context), crop, list);
        panel.onFooterClicked(new View(context), 1, list);

        // Only one of the two clicks reaches the FooterClickListener. Position 1 is the retouch
        // group, so it goes to FooterListener.onRetouchClicked instead.
        assertEquals(1, clicked.size());
        // The recorded position, read back through getItem, must give the crop entry's icon. This
        // is the same lookup a caller makes with the position it receives.
        assertEquals(R.drawable.icon_crop, panel.getItem(clicked.get(0)).getIconRes());
        assertEquals("[onRetouchClicked]", groups.toString());
    }
}
