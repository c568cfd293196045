/*
 * Supplies a ViewPager with one DoorFragment per product. Each fragment is built from the URL of
 * the product's current-color image, together with the shared selection points and the single-door
 * flag. The adapter remembers the fragment the pager last marked as primary, so callers can reach
 * the visible door.
 */
package ee.zenleno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ee.zenleno.fragment.DoorFragment;
import ee.zenleno.model.Product;

import java.util.List;

public class DoorPagerAdapter extends FragmentStatePagerAdapter {

  private final List<Product> products;
  private final int[] userSelectionPoints;
  private final boolean isSingleDoor;

  /**
   * Assigned only in setPrimaryItem, so it stays null until the pager first reports a primary
   * page.
   */
  private Fragment currentFragment;

  public DoorPagerAdapter(FragmentManager fm, List<Product> products, int[] userSelectionPoints,
      boolean isSingleDoor) {
    super(fm);
    this.products = products;
    this.userSelectionPoints = userSelectionPoints;
    this.isSingleDoor = isSingleDoor;
  }

  private Fragment getCurrentFragment() {
    return currentFragment;
  }

  public DoorFragment getCurrentDoorFragment() {
    // The cast holds because getItem creates only DoorFragment instances; the result is null
    // before any primary item is set.
    return (DoorFragment) getCurrentFragment();
  }

  @Override
  public Fragment getItem(int position) {
    String url = "";
    Product product = products.get(position);
    // Null images, or an index past the end (for example index 3 with 3 images), leave url as the
    // empty string.
    if (product.images != null && product.currentColorIndex < product.images.size()) {
      url = product.images.get(product.currentColorIndex).url;
    }

    return DoorFragment.newInstance(url, userSelectionPoints, isSingleDoor);
  }

  @Override
  public int getCount() {
    return products.size();
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    if (getCurrentFragment() != object) {
      currentFragment = (Fragment) object;
    }
    super.setPrimaryItem(container, position, object);
  }
}
