/*
 * Shows product thumbnails in a RecyclerView with a blank spacer item at each end, so adapter
 * positions are one higher than product indexes. The thumbnail layout is picked once in the
 * constructor from TypeHelper.isSingleDoor. Each product's first image URL is loaded into its
 * thumbnail with Glide.
 */
package ee.zenleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ee.zenleno.R;
import ee.zenleno.model.Product;
import ee.zenleno.util.TypeHelper;

import java.util.List;

public class DoorThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = DoorThumbnailAdapter.class.getSimpleName();

  private final LayoutInflater inflater;
  private final Context context;
  private final List<Product> products;
  private final int extraWidth;
  private final int doorThumbnailView;

  private static final int VIEW_TYPE_PADDING = 1;
  private static final int VIEW_TYPE_ITEM = 2;

  public DoorThumbnailAdapter(Context context, List<Product> products, int extraWidth) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    this.products = products;
    this.extraWidth = extraWidth;

    // The layout is decided once here, so a later change in TypeHelper's answer does not affect
    // this adapter.
    if (TypeHelper.isSingleDoor()) {
      doorThumbnailView = R.layout.view_door_thumbnail_single;
    } else {
      doorThumbnailView = R.layout.view_door_thumbnail_double;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == VIEW_TYPE_ITEM) {
      View item = inflater
          .inflate(doorThumbnailView, parent, false);

      holder = new ProductHolder(item);
    } else {
      View item = new View(context);
      // Spacers are extraWidth wide and 1 pixel tall, with no content and no binding.
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
          extraWidth,
          1);
      item.setLayoutParams(lp);
      holder = new ExtraHolder(item);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    int viewType = getItemViewType(position);
    // Spacer positions fall through, since they have nothing to bind.
    if (viewType == VIEW_TYPE_ITEM) {
      ProductHolder viewHolder = (ProductHolder) holder;
      // Position 0 is the leading padding view
      Product product = products.get(position - 1);
      String url = "";
      if (product.images != null && product.images.size() != 0) {
        url = product.images.get(0).url;
      }

      // DiskCacheStrategy.SOURCE caches the downloaded original data, and the placeholder drawable
      // is shown while the load runs.
      Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .placeholder(R.drawable.door_placeholder_thumbnail)
          .fallback(R.drawable.door_placeholder_thumbnail)
          .fitCenter()
          .into(viewHolder.imageView);
    }
  }

  @Override
  public int getItemCount() {
    // Example: 4 products give 6 items, with spacers at positions 0 and 5 and positions 1 to 4
    // mapping to products 0 to 3.
    return products.size() + 2;
  }

  @Override
  public int getItemViewType(int position) {
    // An empty product list gives a count of 2, so both positions are spacers and products is
    // never indexed.
    if (position == 0 || position == getItemCount() - 1) {
      return VIEW_TYPE_PADDING;
    } else {
      return VIEW_TYPE_ITEM;
    }
  }

  private class ExtraHolder extends RecyclerView.ViewHolder {

    private ExtraHolder(View itemView) {
      super(itemView);
    }
  }

  private class ProductHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;

    private ProductHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }
  }
}
