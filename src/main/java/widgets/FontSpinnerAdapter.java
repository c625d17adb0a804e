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
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(getItem(position).getTypeface());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setTypeface(getItem(position).getTypeface());
        return row;
    }
}
