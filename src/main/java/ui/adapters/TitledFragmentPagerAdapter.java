/*
 * Pager adapter that keeps fragments and titles in parallel lists, which addFragment fills
 * together; c() gives the count, while e() and p() give the title and fragment at a position.
 */
package ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.t_2;

import java.util.ArrayList;

public final class TitledFragmentPagerAdapter extends t_2 {

  private final ArrayList<Fragment> fragments = new ArrayList<>();
  private final ArrayList<String> titles = new ArrayList<>();

  public TitledFragmentPagerAdapter(FragmentManager fm) {
    super(fm, 1);
  }

  @Override
  public int c() {
    return fragments.size();
  }

  @Override
  public CharSequence e(int position) {
    // Valid for every position below c(), because addFragment appends to both lists together.
    return titles.get(position);
  }

  @Override
  public Fragment p(int position) {
    Object obj = fragments.get(position);
    return (Fragment) obj;
  }

  public final void addFragment(Fragment fragment, String title) {
    fragments.add(fragment);
    titles.add(title);
  }
}
