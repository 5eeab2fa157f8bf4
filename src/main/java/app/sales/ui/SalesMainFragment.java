/*
 * Fragment that shows the fragment_sales_main2 layout; onCreateView looks up its tab layout and
 * pager by id and returns the inflated view.
 */
package app.sales.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderen.LadyCash.NL.R;

public class SalesMainFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sales_main2, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tablayout_fragment_sales_main);

        final ViewPager viewPager = view.findViewById(R.id.sales_pager);
        return view;
    }
}
