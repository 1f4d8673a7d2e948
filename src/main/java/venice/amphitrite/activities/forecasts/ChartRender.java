/*
 * Turns the first integer series and the time labels of a DetailsActivity.Chart into a chart, in
 * one of two ways. The void method named ChartRender fills an MPAndroidChart LineChart directly;
 * it skips UNDEFINED samples and pads the left axis by OFFSET_BOUND. The constructor instead fills
 * the gaps, appends a 24:00 point and builds a Google Chart API request in url. It uses the string
 * helpers below for the data, the y labels and the x labels.
 */
package venice.amphitrite.activities.forecasts;

import android.content.res.Resources;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

import venice.amphitrite.Constants;
import venice.amphitrite.R;

public class ChartRender implements Constants {

    private static final String LOG_TAG = "ChartDownloader";
    /**
     * Distance in value units between neighbouring y-axis labels in yAxesToString.
     */
    private static final int Y_AXIS_STEP = 10;
    /**
     * Margin added above the maximum and below the minimum of each axis range.
     */
    private static final int OFFSET_BOUND = 10;

    private String url;

    /**
     * Highest sample, ignoring UNDEFINED; returns Integer.MIN_VALUE when vec is empty or every
     * sample is UNDEFINED.
     */
    private int findMax(int[] vec) {
        int max = Integer.MIN_VALUE;
        for (int i : vec) {
            if (i != UNDEFINED && i > max) { // UNDEFINED marks a missing sample
                max = i;
            }
        }
        return max;
    }

    /**
     * Lowest value, checked over every element of vec; returns Integer.MAX_VALUE when vec is
     * empty.
     */
    private int findMin(int[] vec) {
        int min = Integer.MAX_VALUE;
        for (int i : vec) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }

    /**
     * Because it is declared void, this is an ordinary method called on an existing instance, not
     * a constructor.
     */
    public void ChartRender(Resources res, LineChart chart, DetailsActivity.Chart dataChart) {
        List<Entry> entries = new ArrayList<>();

        int[] series1 = dataChart.getValue_series_1();

        // The sample index is used as x, so skipped samples leave gaps while the remaining points
        // stay lined up with the labels from getTime_series.
        for (int i = 0; i < series1.length; i++) {
            if (series1[i] != UNDEFINED) // UNDEFINED marks a missing sample
                entries.add(new Entry(i, series1[i]));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, dataChart.getTitle());

        lineDataSet.setColor(res.getColor(R.color.mose_red));
        lineDataSet.setValueTextColor(res.getColor(R.color.mose_green));

        LineData lineData = new LineData(lineDataSet);
        chart.setData(lineData);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // IndexAxisValueFormatter shows, for each integer x index, the label at that position in
        // the time series.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dataChart.getTime_series()));

        YAxis yAxisLeft = chart.getAxisLeft();
        // Samples from 20 to 85 give a left axis running from 10 to 95.
        yAxisLeft.setAxisMaximum(findMax(series1) + OFFSET_BOUND);
        yAxisLeft.setAxisMinimum(findMin(series1) - OFFSET_BOUND);
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        Description desc = chart.getDescription();
        desc.setEnabled(false);

        chart.invalidate();
   }

    /**
     * Only builds the request string in url; the image height is taken as two thirds of
     * pixelWidth.
     */
    public ChartRender(DetailsActivity.Chart dataChart, int pixelHeight, int pixelWidth) {

        int[] data = dataChart.getValue_series_1();
        String[] xAxes = dataChart.getTime_series();

        // The extra slot holds the closing 24:00 point.
        int[] dataSeries = new int[data.length + 1];
        int k = 0;
        // k advances once per sample, so dataSeries[i] always matches data[i]. For example, 10,
        // 14, UNDEFINED fills in 18; UNDEFINED, UNDEFINED, 7 becomes 7, 7, 7; a series that is all
        // UNDEFINED stays all zeros; and after 10, 14, 18 the 24:00 point is 22.
        for (int i : data) {
            if (i != UNDEFINED) {
                dataSeries[k++] = i;
            } else {
                // UNDEFINED marks a missing sample: extrapolate it from the previous trend, repeat the
                // previous sample, or take the first real sample when the series starts with gaps
                if (k > 1)
                    dataSeries[k] =
                            dataSeries[k - 1] + (dataSeries[k - 1] - dataSeries[k - 2]);
                else if (k == 1)
                    dataSeries[k] = dataSeries[0];
                else
                    for (int next : data)
                        if (next != UNDEFINED) {
                            dataSeries[k] = next;
                            break;
                        }
                k++;
            }
        }

        // the 24:00 point follows the trend of the last two samples; a single sample is repeated
        dataSeries[dataSeries.length - 1] = data.length < 2 ? dataSeries[0] : dataSeries[data.length - 1] + (dataSeries[data.length - 1] - dataSeries[data.length - 2]);

        String[] xAxesSeries = new String[xAxes.length + 1];
        for (int i = 0; i < xAxes.length; i++) {
            xAxesSeries[i] = xAxes[i];
        }

        // Closing label that matches the extra data point; xAxesToString reads its hour as 24.
        xAxesSeries[xAxesSeries.length - 1] = "24:00";

        // The same padded min and max feed both the y labels and the chds scaling, so the labels
        // and the line agree.
        int max = maxValue(dataSeries) + OFFSET_BOUND;
        int min = minValue(dataSeries) - OFFSET_BOUND;

        String x_axis = xAxesToString(xAxesSeries);
        String y_axis = yAxesToString(min, max);

        // Asks for a line chart with custom labels on the x and y axes, sized width by two thirds
        // of width, with text-encoded data scaled by chds, an area fill under the first series and
        // PNG output; the colours and line styles cover three series, but only one is supplied.
        url = "http://chart.apis.google.com/chart?" +
		        "chxt=x,y" +
		        "&chxl=" +
		        "0:|" + x_axis +
		        "|1:|" + y_axis +
		        "&chs=" + pixelWidth + "x" + (pixelWidth * 2 / 3) +
		        "&cht=lc" +
		        "&chco=3366CC,FF0000,727272" +
		        "&chd=t:" + dataToString(dataSeries) +
		        "&chds=" + min + "," + max + "," + min + "," + max + "," + min + "," + max +
		        "&chdlp=b" +
		        "&chg=25,10&chls=2|1,6,3|1,6,3" +
		        "&chm=B,E8F4F7,0,0,0" +
		        "&chof=png";
    }

    /**
     * Joins the values with commas, so {3, 5, 8} gives "3,5,8"; needs at least one value, because
     * substring(1) on an empty result throws.
     */
    public String dataToString(int[] dati) {
        String result = "";
        int counter = 0;
        int size = dati.length;
        while (counter < size) {
            result = result.concat("," + dati[counter]);
            counter++;
        }
        return result.substring(1, result.length());
    }

    public String yAxesToString(int min, int max) {
        String s = "";
        int count = 0;
        // Counts the steps that fit in the range; the labels run up from min in steps of
        // Y_AXIS_STEP, so min -5 and max 37 give "-5|5|15|25|35", and the top label can fall below
        // max.
        int conteggio = (max - min) / Y_AXIS_STEP;
        while (count <= conteggio) {

            s = s.concat("|" + (min + (Y_AXIS_STEP * count)));
            count++;
        }
        return s.substring(1, s.length());
    }

    /**
     * Expects "HH:MM" labels: the hour comes from the first two characters and the minutes from
     * the fourth character onward.
     */
    public String xAxesToString(String[] dati) {
        String s;
        int counter = 0;
        int divisore = 0;
        int minutesStart = Integer.parseInt(dati[0].substring(3, dati[0].length()));
        int hourStart = Integer.parseInt(dati[0].substring(0, 2));
        int hoursSpan = Integer.parseInt(dati[dati.length - 1].substring(0, 2)) - hourStart;
        s = "" + hourStart;
        // The label spacing depends on the span in hours: an even span, including zero, labels
        // every 120 minutes, an odd multiple of three every 90, and any other span every 60.
        if ((hoursSpan % 2) == 0) {
            divisore = 120;
        } else {
            if ((hoursSpan % 3) == 0)
                divisore = 90;
            else
                divisore = 60;
        }

        // A later label is kept when its minutes from the first label divide evenly by the
        // spacing. Start "08:00" and end "24:00" give a span of 16 and spacing 120, so the output
        // is "8|10|12|…|24", with the first hour written as a plain integer.
        while (counter < dati.length - 1) {
            String t = dati[counter + 1];
            int value = (Integer.parseInt(t.substring(0, 2)) - hourStart) * 60 + (Integer.parseInt(t.substring(3, t.length())) - minutesStart);
            if (value % divisore == 0) {
                s = s.concat("|" + dati[counter + 1].substring(0, 2));
            }
            counter++;
        }

        return s;
    }

    /**
     * Both helpers start from the first element, so the array must not be empty; dataSeries always
     * has at least one slot.
     */
    private int maxValue(int[] arrayDati) {
        int massimo = arrayDati[0];
        for (int dato : arrayDati) {
            if (dato > massimo) {
                massimo = dato;
            }
        }
        return massimo;
    }

    private int minValue(int[] arrayDati) {
        int minimo = arrayDati[0];
        for (int dato : arrayDati) {
            if (dato < minimo) {
                minimo = dato;
            }
        }
        return minimo;
    }

}
