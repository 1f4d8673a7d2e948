/*
 * Fills the marker layout's text with the entry's y value rounded to the nearest integer; for
 * example, 87.5 becomes 88.
 */
package venice.amphitrite.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import venice.amphitrite.R;

// The chart's marker: shows the value of the touched entry
public class ChartMarkerView extends MarkerView {

    private final TextView valueText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = (TextView) findViewById(R.id.chart_marker_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        valueText.setText(getContext().getString(R.string.chart_marker_value, Math.round(e.getY())));
        // Called after setText so that the base class measures and lays out the view with the new
        // text.
        super.refreshContent(e, highlight);
    }
}
