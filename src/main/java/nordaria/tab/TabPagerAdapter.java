package nordaria.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The two halves of a tabbed pager: the tab views of the indicator and the pages of the ViewPager. */
public interface TabPagerAdapter {
    BaseAdapter getTabAdapter();

    PagerAdapter getPagerAdapter();

    /** Pages made of fragments, one tab per page; subclasses give the count, pages and tab views. */
    abstract class PageAdapter implements TabPagerAdapter {
        public final SparseArray<Fragment> liveFragments = new SparseArray<>();
        public Fragment currentFragment;

        public final BaseAdapter tabAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return PageAdapter.this.getCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public final FragmentPagerAdapter pagerAdapter;

        public PageAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return PageAdapter.this.getCount();
                }

                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    liveFragments.put(position, fragment);
                    return fragment;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    liveFragments.remove(position);
                    super.destroyItem(container, position, object);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    currentFragment = (Fragment) object;
                }
            };
        }

        public abstract int getCount();

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getViewForTab(int position, View convertView, ViewGroup parent);

        /** The fragment of the page on screen, null before the pager has shown one. */
        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /** The fragment that the pager holds for this page now, or null. */
        public Fragment getExitFragment(int position) {
            return liveFragments.get(position);
        }

        @Override
        public BaseAdapter getTabAdapter() {
            return tabAdapter;
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
