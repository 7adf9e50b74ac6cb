// Stands in for ultra-ptr's PtrClassicFrameLayout (load-more fork): a PtrFrameLayout with a plain text header and footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** Time of the last finished refresh, per key (the class name of the related object). */
    private static final Map<String, Long> sLastUpdateTimes = new HashMap<String, Long>();

    private final TextView mClassicHeader;
    private final TextView mClassicFooter;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClassicHeader = createLabel(context);
        mClassicFooter = createLabel(context);
        setHeaderView(mClassicHeader);
        setFooterView(mClassicFooter);
        onPtrChange();
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** The header shows when a refresh last finished for screens of this object's class. */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The times live only in a static map and are lost when the process ends, unlike
        // ultra-ptr's classic header, which keeps them in SharedPreferences.
        mLastUpdateKey = object.getClass().getName();
        onPtrChange();
    }

    @Override
    public void refreshComplete() {
        if (mStatus == REFRESHING && mLastUpdateKey != null) {
            sLastUpdateTimes.put(mLastUpdateKey, System.currentTimeMillis());
        }
        super.refreshComplete();
    }

    @Override
    void onPtrChange() {
        String header;
        if (mStatus == REFRESHING) {
            header = "正在刷新...";
        } else if (mOffset > 0 && mOffset >= mHeaderView.getHeight()) {
            header = "松开刷新";
        } else {
            header = "下拉刷新";
        }
        Long last = mLastUpdateKey == null ? null : sLastUpdateTimes.get(mLastUpdateKey);
        if (last != null) {
            // This shows the clock time of the last refresh, whereas ultra-ptr's classic header
            // shows how long ago it was.
            header += "\n上次更新: " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(last));
        }
        mClassicHeader.setText(header);
        if (mStatus == LOADING) {
            mClassicFooter.setText("正在加载...");
        } else if (mOffset < 0 && -mOffset >= mFooterView.getHeight()) {
            mClassicFooter.setText("松开加载更多");
        } else {
            mClassicFooter.setText("上拉加载更多");
        }
    }
}
