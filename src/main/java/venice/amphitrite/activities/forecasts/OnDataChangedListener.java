package venice.amphitrite.activities.forecasts;

// Interface of Data Changer Helper
public interface OnDataChangedListener {
    void onDataChanged();
}
