// Stand-in for recyclerview-v7's LinearLayoutManager (not served here): vertical, the stand-in RecyclerView's
// only layout; it holds nothing, the RecyclerView lays its items out once one is set.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
