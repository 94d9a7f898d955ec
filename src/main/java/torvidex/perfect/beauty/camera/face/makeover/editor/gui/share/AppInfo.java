package torvidex.perfect.beauty.camera.face.makeover.editor.gui.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A share target: its name, its package (empty for the save and more tiles), its icon and, for the
 * fixed tiles, the id of the view that shows it.
 */
public class AppInfo {
    private String name;
    private String packageName;
    private int iconRes;
    /**
     * Zero until setViewId is called.
     */
    private int viewId;
    /**
     * False until setInstalled is called; nothing in this class sets it.
     */
    private boolean installed;

    public AppInfo(String name, String packageName, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }

    /**
     * Asks the PackageManager; an unknown or empty package name is not installed.
     */
    public static boolean isInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            // Flag 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
