/*
 * Host screen with a four-page ViewPager and a footer of four tabs. Each tab's click listener
 * shows its own indicator, hides the other three and moves the pager to its page, while
 * TabPagerAdapter creates the page fragments. The pages are added to the parent's fragment manager
 * under the pager's switcher tags, so onDestroyView removes them itself when this fragment is
 * being removed. On detach the same reflected child-manager reset as in GroupSearchFragment runs.
 */
package com.lanrino;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elroro.meets.R;

import java.lang.reflect.Field;

public class OpenChatFragment extends Fragment {

    /**
     * Null if the private field cannot be found; onDetach then skips the reset.
     */
    private static final Field childFragmentManagerField;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("GCheck", "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = f;
    }

    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    LinearLayout lnMainList, lnAdd, lnThirdFooter, lnFourthFooter, lnSecondFooter, lnFirstFooter;
    LinearLayout lnSearch;
    LinearLayout lnSettings;


    public static OpenChatFragment newInstance() {
        return new OpenChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.openchat_mainfragment, null, false);


        pager = (ViewPager) rootView.findViewById(R.id.pagerOpenChat);
        // Pages come from the parent's fragment manager (support-v4 r7 has no child manager):
        // onDestroyView takes them off again.
        pagerAdapter = new TabPagerAdapter(this, getFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The start state is page 0 with only the first footer indicator visible, and the four
        // footer visibilities set below must agree with it.
        pager.setCurrentItem(0);


        lnMainList = (LinearLayout) rootView.findViewById(R.id.lnMainList);
        lnMainList.setOnClickListener(new HomeTabClickListener(this));

        lnAdd = (LinearLayout) rootView.findViewById(R.id.lnAdd);
        lnAdd.setOnClickListener(new AddTabClickListener(this));

        lnSearch = (LinearLayout) rootView.findViewById(R.id.lnSearch);
        lnSearch.setOnClickListener(new SearchTabClickListener(this));

        lnSettings = (LinearLayout) rootView.findViewById(R.id.lnSettings);
        lnSettings.setOnClickListener(new SettingsTabClickListener(this));

        lnFirstFooter = (LinearLayout) rootView.findViewById(R.id.lnFirstFooter);
        lnFirstFooter.setVisibility(View.VISIBLE);

        lnSecondFooter = (LinearLayout) rootView.findViewById(R.id.lnSecondFooter);
        lnSecondFooter.setVisibility(View.INVISIBLE);


        lnThirdFooter = (LinearLayout) rootView.findViewById(R.id.lnThirdFooter);
        lnThirdFooter.setVisibility(View.INVISIBLE);

        lnFourthFooter = (LinearLayout) rootView.findViewById(R.id.lnFourthFooter);
        lnFourthFooter.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this tab is replaced, its pages go too, so the next visit's pager builds its own.
        if (isRemoving()) {
            FragmentTransaction pages = getFragmentManager().beginTransaction();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // Tags follow FragmentPagerAdapter's android:switcher:<viewId>:<position> form, so
                // position 0 is android:switcher:<pagerOpenChat id>:0. Pages that were never
                // created come back null and are skipped.
                Fragment page = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerOpenChat + ":" + i);
                if (page != null) {
                    pages.remove(page);
                }
            }
            // A single commit removes all the found pages together.
            pages.commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reflected child manager after detach so it is not carried into a later
        // attachment.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("GCheck", "Error setting mChildFragmentManager field", e);
            }
        }
    }


}
