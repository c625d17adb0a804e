/*
 * Lets ArrayAdapter build each row, closed or drop-down, with its text taken from
 * FontItem.toString, then passes the row through inFont to apply that item's typeface.
 */
package widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists fonts by name, each row written in its own typeface. The row layout is one TextView. */
public class FontSpinnerAdapter extends ArrayAdapter<FontItem> {

    public FontSpinnerAdapter(Context context, int resource, List<FontItem> fonts) {
        super(context, resource, fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inFont(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return inFont(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds only while the row resource is a bare TextView; setting the typeface on every
     * call also replaces whatever font a recycled row still carried.
     */
    private View inFont(View row, int position) {
        ((TextView) row).setTypeface(getItem(position).getTypeface());
        return row;
    }
}
