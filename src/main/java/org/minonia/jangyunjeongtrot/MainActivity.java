/*
 * Hosts three fragments in a ViewPager, each created once with the activity and handed back by
 * position, with tab titles taken in the same order from the page_titles array. When the user
 * lands on the first or third page, that page's UpdateChangeRecord runs, so song flags changed on
 * another page show there. The middle page gets no such call.
 */
package org.minonia.jangyunjeongtrot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Three pages: all songs, the second page and the favourites. A page that is selected is brought
 * up to date with the song list.
 */
public class MainActivity extends FragmentActivity {

    fragment_main mFragmentMain = new fragment_main();
    fragment_second mFragmentSecond = new fragment_second();
    fragment_favorite mFragmentFavorite = new fragment_favorite();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position above 1 falls to the favourites fragment; getCount keeps positions
                // to 0, 1 and 2.
                if (position == 0)
                    return mFragmentMain;
                else if (position == 1)
                    return mFragmentSecond;
                return mFragmentFavorite;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // page_titles needs at least three entries, or this index throws for the last
                // page.
                return getResources().getStringArray(R.array.page_titles)[position];
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mFragmentMain.UpdateChangeRecord();
                } else if (position == 2) {
                    mFragmentFavorite.UpdateChangeRecord();
                }
            }
        });
    }
}
