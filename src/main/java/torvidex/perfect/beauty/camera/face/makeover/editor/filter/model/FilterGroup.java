/*
 * Gson-filled filter group holding a category name and its filter items. After parsing,
 * removeIosOnlyFilters drops items flagged iosOnly and records whether any remain.
 * assignGroupIndex stamps every item with the group's position. filtersPresent stays false until
 * the removal has run.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterGroup {
    @SerializedName("category")
    private String category;
    @SerializedName("filters")
    private ArrayList<FilterItem> filters;

    private boolean filtersPresent;

    public void removeIosOnlyFilters() {
        // filters must be non-null, so the JSON needs a filters array; removing through the
        // iterator keeps the loop valid.
        Iterator<FilterItem> it = filters.iterator();
        while (it.hasNext()) {
            if (it.next().isIosOnly()) {
                it.remove();
            }
        }
        filtersPresent = filters.size() > 0;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<FilterItem> getFilters() {
        return filters;
    }

    public ArrayList<String> getFilterNames() {
        ArrayList<String> names = new ArrayList<>();
        for (FilterItem item : filters) {
            names.add(item.getName());
        }

        return names;
    }

    public int getFilterCount() {
        return filters.size();
    }

    public boolean isFiltersPresent() {
        return filtersPresent;
    }

    @Override
    public String toString() {
        return "FilterGroup{" +
                "\ncategory='" + category + "'" +
                "\n, filters=\n" + filters +
                "\n}\n\n" ;
    }

    public void assignGroupIndex(int pos) {
        for (FilterItem item : filters) {
            item.setGroupIndex(pos);
        }
    }

    public void onSelected(int selectedPos) {

    }
}
