/*
 * Represents a titled group of distinct string values, kept in insertion order, that serializes to
 * a one-key JSON object. Two items count as equal when their names match, so lists of items can be
 * searched with contains.
 */
package app.debug.report;

import android.support.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportItem {
    public String name;
    private Set<String> values = new LinkedHashSet<>();

    public ReportItem(String name) {
        this.name = name;
    }

    public void addValue(String value) {
        this.values.add(value);
    }

    public JSONObject toJson() {
        JSONObject item = new JSONObject();
        try {
            // Produces {name: [v1, v2]}; on failure the stack trace is printed and the object is
            // returned without the entry.
            item.put(name, new JSONArray(values));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj instanceof ReportItem) {
            // An item with a null name is equal only to itself.
            if (null != this.name) {
                return this.name.equals(((ReportItem) obj).name);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + name.hashCode();
        return result;
    }


    public String getFirstValue() {
        if (values.size() != 0) {
            // Returns the first value added, or "" when there are none.
            return values.iterator().next();
        }
        return "";
    }

    public static JSONArray toJsonArray(List<ReportItem> items){
        JSONArray jsonArray = new JSONArray();
        try {
            for (ReportItem reportItem : items) {
                jsonArray.put(reportItem.toJson());
            }
        } catch (Throwable e) {
        }
        // After a failure this holds only the items converted before it, and for an empty list it
        // is an empty array.
        return jsonArray;
    }

}
