/*
 * Shows a product's colors as a RecyclerView list of plain coloured views, one per product image,
 * where the selected color sits flush at the left edge and every other one is indented. The
 * selection lives in currentColorIndex, which is seeded from the product. A tap rebinds both the
 * previously selected row and the newly selected row, then reports the new index to the
 * ColorChangeListener.
 */
package ee.zenleno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ee.zenleno.R;
import ee.zenleno.listener.ColorChangeListener;
import ee.zenleno.model.Product;
import ee.zenleno.model.ProductImage;
import ee.zenleno.util.GAHelper;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = ColorAdapter.class.getSimpleName();

  private final Context context;
  private final ArrayList<ProductImage> productImages;
  /**
   * Index into productImages of the selected row, and the only input that decides each row's
   * margin at bind time; the constructor replaces this initial 0.
   */
  private int currentColorIndex = 0;
  private final int colorHeight;
  private int leftMargin;

  private final ColorChangeListener colorChangeListener;

  public ColorAdapter(Context context, Product product, int colorHeight,
      ColorChangeListener colorChangeListener) {
    this.context = context;
    // The product's own list is kept, and getItemCount reads its size on every call.
    this.productImages = product.images;
    this.currentColorIndex = product.currentColorIndex;
    this.colorHeight = colorHeight;
    this.colorChangeListener = colorChangeListener;

    // Example: with a normal width of 40px and an opened width of 56px, leftMargin is 16px, so
    // unselected rows start 16px further right.
    int widthNormal = context.getResources()
        .getDimensionPixelSize(R.dimen.choose_door_color_normal);
    int width = context.getResources().getDimensionPixelSize(R.dimen.choose_door_color_opened);

    // Unselected colors are shifted right so the selected one appears opened
    leftMargin = width - widthNormal;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is a bare View sized full width by colorHeight; its background color is its whole
    // content, so nothing is inflated.
    View item = new View(context);
    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        colorHeight);
    item.setLayoutParams(lp);
    return new ViewHolder(item);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    ViewHolder viewHolder = (ViewHolder) holder;

    ProductImage productImage = productImages.get(position);

    // Both branches below set the margins because recycled holders keep whatever margin their
    // previous binding gave them.
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.view
        .getLayoutParams();

    if (currentColorIndex == position) {
      params.setMargins(0, 0, 0, 0);
    } else {
      params.setMargins(leftMargin, 0, 0, 0);
    }

    viewHolder.view.setLayoutParams(params);

    // Falls back to black when the color string can't be parsed
    int color = Color.BLACK;
    try {
      color = Color.parseColor(productImage.color);
    } catch (Exception e) {
    }

    viewHolder.view.setBackgroundColor(color);

    viewHolder.view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GAHelper.trackEvent(GAHelper.color_button_pressed);
        // The position is read when the click happens rather than taken from the bind-time
        // parameter, because the holder may have been rebound or moved since.
        int position = holder.getAdapterPosition();
        // Example: with row 2 selected and row 5 tapped, row 2 rebinds with leftMargin and row 5
        // rebinds with zero margin; the index must change between the two notifications.
        notifyItemChanged(currentColorIndex);
        currentColorIndex = position;
        notifyItemChanged(currentColorIndex);
        // The listener is called only after the adapter's own selection state is updated.
        colorChangeListener.onColorChange(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return productImages.size();
  }

  private class ViewHolder extends RecyclerView.ViewHolder {

    private View view;

    private ViewHolder(View itemView) {
      super(itemView);
      this.view = itemView;
    }
  }
}
