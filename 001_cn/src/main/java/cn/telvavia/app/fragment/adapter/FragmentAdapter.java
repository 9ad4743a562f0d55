/*
 * Feeds ViewPager2 pages from a list of ready-made Fragment instances. Each fragment's hash code
 * serves as its item id, so after setList replaces the contents the base adapter can use
 * containsItem to check which pages still exist.
 */
package cn.telvavia.app.fragment.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStateAdapter {
    /**
     * Copies the given fragments into the existing list, so mList must be non-null here, and then
     * asks the pager to rebind all pages.
     */
    public  void setList(List<Fragment> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private List<Fragment> mList;

    public FragmentAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
        super(fragmentActivity);
        mList = list;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        if (mList == null) return false;
        for (Fragment f : mList) {
            if (f.hashCode() == itemId) return true;
        }
        return false;
    }
}
