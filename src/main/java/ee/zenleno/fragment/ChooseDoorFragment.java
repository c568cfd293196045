/*
 * Shows the user's stored photo with door products over it: a ViewPager of door pages, a
 * horizontal thumbnail strip kept in step with the pager, and a vertical color list for the
 * selected product. onCreateView loads the products for the stored language and starts the photo
 * load, whose listener blurs the photo's bottom rows into backgrounds for the strip and the
 * caption. Setup that needs measured sizes waits for a one-shot global-layout listener, which
 * sizes the color list and then calls afterMeasure and updateColors. The pager and strip listeners
 * move each other, with dragging flags and idle states deciding which side leads. Page selection
 * sets currentProduct, which the color, caption and save code all read.
 */
package ee.zenleno.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.adapter.ColorAdapter;
import ee.zenleno.adapter.DoorPagerAdapter;
import ee.zenleno.adapter.DoorThumbnailAdapter;
import ee.zenleno.db.ProductsData;
import ee.zenleno.listener.ColorChangeListener;
import ee.zenleno.model.Product;
import ee.zenleno.model.ProductImage;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.Getters;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.StyleHelper;
import ee.zenleno.util.TypeHelper;
import ee.zenleno.widget.RecyclerViewWithMask;
import ee.zenleno.widget.RecyclerViewWithScroll;
import ee.zenleno.widget.TopSnapHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ChooseDoorFragment extends Fragment implements ColorChangeListener {
    private static final String TAG = ChooseDoorFragment.class.getSimpleName();
    /**
     * Used as the fade time of the arrows (milliseconds for the view animator) and passed to the
     * color list when it expands or collapses.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to the
     * storage request.
     */
    private static final int REQUEST_STORAGE = 1;

    private FragmentActivity context;
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private ViewPager viewPager;
    private DoorPagerAdapter doorPagerAdapter;
    private RecyclerViewWithScroll recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Pixel width of one thumbnail slot, taken from the single-door or double-door dimension;
     * converts the strip's scroll offset to a page index and back.
     */
    private float itemWidth;
    /**
     * Offset that centres one slot on screen, half the screen width minus half a slot: a 1080 px
     * screen with 300 px slots gives 540 - 150 = 390.
     */
    private int extraWidth;
    private RecyclerViewWithMask colorRecyclerView;
    private View colorRecyclerViewBlocker;
    /**
     * Row height and the number of whole rows that fit in the color list; both stay zero until the
     * global-layout pass, and updateColors does nothing useful before then.
     */
    private int colorHeight;
    private int maxColors;
    private View arrowUp;
    private View arrowDown;
    private List<Product> products;
    private View saveExtra;
    private View flipDoor;
    private TextView saveTextView;
    private View saveGlass;
    private Gson gson = new Gson();
    /**
     * Set by productSelected and null until the first page is selected.
     */
    private Product currentProduct;

    /**
     * True only while the user is dragging that view; each listener checks the other view's flag
     * so a programmatic scroll does not echo back.
     */
    private boolean userIsScrollingViewPager;
    private boolean userIsScrollingRecyclerView;

    /**
     * Last reported scroll states, compared against idle before either view is forced to its rest
     * position.
     */
    private int recyclerViewScrollState;
    private int viewPagerScrollState;

    public static ChooseDoorFragment newInstance() {
        return new ChooseDoorFragment();
    }

    public ChooseDoorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GAHelper.trackScreen(GAHelper.CHOOSE_DOORS);

        View rootView = inflater.inflate(R.layout.fragment_choosedoor, container, false);
        context = getActivity();
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        imageView = (ImageView) rootView.findViewById(R.id.imageView);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        recyclerView = (RecyclerViewWithScroll) rootView.findViewById(R.id.recyclerView);
        colorRecyclerView = (RecyclerViewWithMask) rootView.findViewById(R.id.colorRecyclerView);
        arrowUp = rootView.findViewById(R.id.arrowUp);
        arrowDown = rootView.findViewById(R.id.arrowDown);
        // A null listener still marks the arrows clickable, so taps on them are consumed instead
        // of reaching the views beneath.
        arrowUp.setOnClickListener(null);
        arrowDown.setOnClickListener(null);
        colorRecyclerViewBlocker = rootView.findViewById(R.id.colorRecyclerViewBlocker);
        flipDoor = rootView.findViewById(R.id.flipDoor);
        flipDoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter may not yet have a current page fragment or distort view, so each
                // level is checked before flipping.
                if (null != doorPagerAdapter && doorPagerAdapter.getCurrentDoorFragment() != null) {
                    if (null != doorPagerAdapter.getCurrentDoorFragment().getPerspectiveDistortViewShow()) {
                        doorPagerAdapter.getCurrentDoorFragment().getPerspectiveDistortViewShow().flipDoor();
                    }
                }
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only touch-down collapses the colors; returning false lets the pager still
                // handle the swipe.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideColors(ANIMATION_DURATION);
                }
                return false; /* do not interfere with touch flow */
            }
        });

        // The blocker becomes visible whenever the list is collapsed and covers it; a tap expands
        // the list and removes the blocker.
        colorRecyclerViewBlocker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showColors();
            }

        });

        saveExtra = rootView.findViewById(R.id.saveExtra);
        saveTextView = (TextView) rootView.findViewById(R.id.saveTextView);
        ImageView countryLogo = (ImageView) rootView.findViewById(R.id.saveImageView);
        countryLogo.setImageResource(LanguageHelper.getSaveLogo());
        saveGlass = rootView.findViewById(R.id.saveGlass);

        // The database is open only for this query; the returned list feeds the pager, the strip
        // and every selection afterwards.
        ProductsData data = new ProductsData(context);
        data.open();
        String language = MainApp.getInstance().getString(Key.LANG_REQUEST, "");
        products = data.getProductsByCountry(language);
        data.close();

        // Starts the asynchronous photo load; the strip and caption backgrounds are set later by
        // its listener.
        showImage();
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;

        if (TypeHelper.isSingleDoor()) {
            itemWidth = getResources().getDimension(R.dimen.choose_door_single_door_width);
        } else {
            itemWidth = getResources().getDimension(R.dimen.choose_door_double_door_width);
        }

        // Computed before the adapters because both the strip adapter and onViewPagerScroll use
        // it.
        extraWidth = (int) (width / 2f - itemWidth / 2f);
        // Stored JSON points parsed into an int array and handed to the pager adapter together
        // with the products.
        int[] userSelectionPoints = gson.fromJson(MainApp.getInstance().getString(Key.IMAGE_POINTS, ""), int[].class);

        doorPagerAdapter = new DoorPagerAdapter(getChildFragmentManager(), products, userSelectionPoints, TypeHelper.isSingleDoor());
        viewPager.setAdapter(doorPagerAdapter);

        // Sizes that depend on measured height are computed after layout; the listener removes
        // itself so this runs once.
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Whole rows only: a 500 px list with 120 px rows gives 4 rows and 20 px left
                    // over, split as 10 px top and 10 px bottom padding.
                    int size = colorRecyclerView.getHeight();
                    colorRecyclerView.init();
                    colorHeight = context.getResources().getDimensionPixelSize(R.dimen.choose_door_color_height);
                    maxColors = size / colorHeight;
                    int remainingSpace = size - maxColors * colorHeight;
                    int topSpace = remainingSpace / 2;
                    int bottomSpace = remainingSpace - topSpace;
                    colorRecyclerView.setPadding(0, topSpace, 0, bottomSpace);
                    // colorHeight must be set first, because afterMeasure fires onPageSelected,
                    // which calls updateColors; afterMeasure also installs the color layout
                    // manager that updateColors casts.
                    afterMeasure();
                    updateColors();
                }
            });
        }

        return rootView;
    }

    /**
     * Reverses hideColors: expands the list, removes the blocker and fades the arrows in.
     */
    private void showColors() {
        colorRecyclerView.showColors(ANIMATION_DURATION);
        colorRecyclerViewBlocker.setVisibility(View.GONE);
        arrowUp.animate().alpha(1).setDuration(ANIMATION_DURATION).start();
        arrowDown.animate().alpha(1).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * updateColors passes 0 so a rebuilt list starts collapsed without animating.
     */
    private void hideColors(int duration) {
        colorRecyclerView.hideColors(duration);
        colorRecyclerViewBlocker.setVisibility(View.VISIBLE);
        arrowUp.animate().alpha(0).setDuration(duration).start();
        arrowDown.animate().alpha(0).setDuration(duration).start();
    }

    private void productSelected(int position) {
        // Positions past the list are ignored. INVISIBLE rather than GONE keeps the flip button's
        // space in the layout.
        if (position < products.size()) {
            currentProduct = products.get(position);
            if (currentProduct.photoFlipFunction) {
                flipDoor.setVisibility(View.VISIBLE);
            } else {
                flipDoor.setVisibility(View.INVISIBLE);
            }
            updateSaveText();
            updateColors();
        }
    }

    /**
     * Rebuilds the color list for currentProduct; with no product or no measured row height it
     * hides the list and arrows instead.
     */
    private void updateColors() {
        if (currentProduct != null && colorHeight != 0) {
            colorRecyclerView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorRecyclerView.getLayoutParams();
            // When the colors overflow the rows, the arrows show and the list keeps its full
            // height so it can scroll.
            if (currentProduct.images.size() > maxColors) {
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.VISIBLE);
                params.setMargins(0, 0, 0, 0);
            } else {
                arrowUp.setVisibility(View.INVISIBLE);
                arrowDown.setVisibility(View.INVISIBLE);
                // Otherwise the list shrinks to its rows: 4 rows and 2 colors leave 2 × 120 = 240
                // px, split 120 top and 120 bottom.
                int emptyRows = maxColors - currentProduct.images.size();
                int emptyHeight = emptyRows * colorHeight;
                int topMargin = emptyHeight / 2;
                int bottomMargin = emptyHeight - topMargin;
                params.setMargins(0, topMargin, 0, bottomMargin);
            }
            // A fresh adapter is built per product with this fragment as listener, so picking a
            // color calls onColorChange.
            ColorAdapter colorAdapter = new ColorAdapter(context, currentProduct, colorHeight, this);

            colorRecyclerView.setAdapter(colorAdapter);
            colorRecyclerView.setHasFixedSize(true);

            // Zero change duration lets color items update without the default cross-fade.
            colorRecyclerView.getItemAnimator().setChangeDuration(0);

            // A single-color product keeps the list VISIBLE but fully transparent.
            if (currentProduct.images.size() > 1) {
                colorRecyclerView.setAlpha(1);
            } else {
                colorRecyclerView.setAlpha(0);
            }

            LinearLayoutManager llm = (LinearLayoutManager) colorRecyclerView.getLayoutManager();
            // Each Product keeps its currentColorIndex, so returning to a product scrolls back to
            // the color last chosen.
            llm.scrollToPositionWithOffset(currentProduct.currentColorIndex, 0);
            hideColors(0);
        } else {
            colorRecyclerView.setVisibility(View.INVISIBLE);
            arrowUp.setVisibility(View.INVISIBLE);
            arrowDown.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onColorChange(int currentColorIndex) {
        DoorFragment doorFragment = doorPagerAdapter.getCurrentDoorFragment();
        if (doorFragment != null) {

            String doorUrl = "";
            if (currentColorIndex < currentProduct.images.size()) {
                currentProduct.currentColorIndex = currentColorIndex;
                doorUrl = currentProduct.images.get(currentProduct.currentColorIndex).url;
            } else { // index not available, fall back to the first color
                currentProduct.currentColorIndex = 0;
            }

            updateSaveText();
            doorFragment.showDoor(doorUrl);
        }
    }

    /**
     * The caption has three lines: name, brandline and color; a RAL code wins over a spoon name,
     * and with neither or a bad index the third line is blank.
     */
    private void updateSaveText() {
        String color = "";
        if (currentProduct.currentColorIndex < currentProduct.images.size()) {
            ProductImage image = currentProduct.images.get(currentProduct.currentColorIndex);
            if (!TextUtils.isEmpty(image.ralCode)) {
                color = getString(R.string.choosedoor_save_color) + ": " + image.ralCode;
            } else if (!TextUtils.isEmpty(image.spoonName)) {
                color = getString(R.string.choosedoor_save_color) + ": " + image.spoonName;
            }
        }
        saveTextView.setText(String.format("%1$s\n%2$s\n%3$s", currentProduct.name, currentProduct.brandline, color));
        // The glass marker shows when the product's properties contain either glass style, and is
        // removed from layout otherwise.
        if (currentProduct.productProperties != null && ((currentProduct.productProperties.contains(StyleHelper.STYLE_GLASS) || currentProduct.productProperties.contains(StyleHelper.STYLE_GLASSED)))) {
            saveGlass.setVisibility(View.VISIBLE);
        } else {
            saveGlass.setVisibility(View.GONE);
        }
    }

    private void showImage() {
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                Toast.makeText(context, R.string.error_image, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {

                // An animated GIF loads as a GifDrawable; its first frame is used.
                Bitmap image = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : ((GlideBitmapDrawable) resource).getBitmap();
                int width = image.getWidth();
                int height = image.getHeight();

                // take the last rows of pixels and blur them into a background strip
                int compressTimes = 3;
                // Two bottom rows are copied pixel by pixel, so the photo must be at least two
                // rows tall.
                int extractRows = 2;
                Bitmap cutImage = Bitmap.createBitmap(width, extractRows, Bitmap.Config.ARGB_8888);
                int startRow = height - extractRows;
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < extractRows; y++) {
                        cutImage.setPixel(x, y, image.getPixel(x, startRow + y));
                    }
                }

                // Shrink, blur, stretch back and blur again: a 1080 px wide strip becomes 360 × 2,
                // is blurred, returns to 1080 × 2 without filtering and is blurred once more.
                cutImage = Bitmap.createScaledBitmap(cutImage, width / compressTimes, extractRows, false);
                blur(context, cutImage);
                cutImage = Bitmap.createScaledBitmap(cutImage, width, extractRows, false);
                blur(context, cutImage);

                // Each view gets its own drawable over the same bitmap, since a drawable's bounds
                // belong to the one view it is set on.
                BitmapDrawable stripBackground = new BitmapDrawable(getResources(), cutImage);
                BitmapDrawable saveExtraBackground = new BitmapDrawable(getResources(), cutImage);
                recyclerView.setBackground(stripBackground);
                saveExtra.setBackground(saveExtraBackground);

                // Returning false in both callbacks lets Glide still deliver the result, or its
                // failure, to imageView.
                return false;
            }
        };
        // The stored path is parsed as a Uri and only its path part is opened as a file.
        String photoPath = MainApp.getInstance().getString(Key.IMAGE_PATH, "");
        Uri imageUri = Uri.parse(photoPath);

        Glide.with(this)
                .load(new File(imageUri.getPath()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .dontAnimate()
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * Blurs the bitmap in place; null is ignored. The U8_4 element matches the ARGB_8888 strips,
     * and 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private void blur(Context ctx, Bitmap image) {
        if (null == image) return;

        RenderScript rsScript = RenderScript.create(ctx);
        Allocation alloc = Allocation.createFromBitmap(rsScript, image);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
        blurScript.setRadius(25);
        blurScript.setInput(alloc);
        blurScript.forEach(alloc);
        // Copying the allocation back is what changes the caller's bitmap.
        alloc.copyTo(image);
        // Each call makes its own context, so it and its objects are released here.
        blurScript.destroy();
        alloc.destroy();
        rsScript.destroy();
    }

    /**
     * Entry point for saving; the picture is written only after storage permission is confirmed.
     */
    public void tryToSavePicture() {
        testPermissions();
    }

    private void testPermissions() {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            savePicture();
        } else {
            // The fragment's own requestPermissions is used so the answer arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // A cancelled request delivers empty arrays, treated the same as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePicture();
            } else {
                Toast.makeText(context, R.string.error_save_image, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns silently when no photo directory is available; the file name is the current time in
     * milliseconds.
     */
    private void savePicture() {
        File outputDir = Getters.getPhotoDirectory(context);
        if (null == outputDir) return;

        File photoFile = new File(outputDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);

            // The output is the pager's width and the pager's height plus the caption strip, so
            // the strip sits under the door image.
            int extraHeight = viewPager.getHeight();
            int saveHeight = saveExtra.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(viewPager.getWidth(), extraHeight + saveHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Photo and door view draw at the origin; the translation moves the caption strip
            // below them and restore undoes it.
            canvas.save();
            imageView.draw(canvas);
            doorPagerAdapter.getCurrentDoorFragment().getPerspectiveDistortViewShow().draw(canvas);
            canvas.translate(0, extraHeight);
            saveExtra.draw(canvas);

            canvas.restore();

            // JPEG at quality 100, written straight to the open stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // Asks the media scanner to index the new file so gallery apps can list it.
            galleryAddPic(photoFile);

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(getString(R.string.choosedoor_save_message));
            // The OK button only dismisses the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.choosedoor_save_ok).toUpperCase(Locale.ENGLISH), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.error_saving_picture, Toast.LENGTH_LONG).show();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Broadcast failures are swallowed, so a saved file counts as saved even if it is never
     * indexed.
     */
    private void galleryAddPic(File f) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
        }
    }

    private void afterMeasure() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A snap helper throws if a fling listener is already set, so any existing one is cleared
        // before attaching.
        recyclerView.setOnFlingListener(null);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The strip adapter receives the same products as the pager, so strip index and page index
        // match.
        DoorThumbnailAdapter adapter = new DoorThumbnailAdapter(context, products, extraWidth);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(getRecyclerViewListener());

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context);
        colorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        // Same clearing as for the strip, this time for the top-aligned snap helper.
        colorRecyclerView.setOnFlingListener(null);
        TopSnapHelper colorSnapHelper = new TopSnapHelper();
        colorSnapHelper.attachToRecyclerView(colorRecyclerView);

        ViewPager.OnPageChangeListener viewPagerListener = getViewPagerListener();
        viewPager.addOnPageChangeListener(viewPagerListener);
        // Adding a listener does not report the page already showing, so it is called by hand to
        // select the first product and align the strip.
        viewPagerListener.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Converts the strip offset to the nearest slot and animates the pager there.
     */
    private void onRecyclerViewScroll() {
        int absoluteScrollX = recyclerView.getAbsoluteScrollX();

        // Adding half a slot rounds to the nearest: with 300 px slots, 440 gives 590 / 300 = 1 and
        // 460 gives 610 / 300 = 2.
        int index = (int) ((absoluteScrollX + itemWidth / 2f) / itemWidth);

        index = Math.max(index, 0);
        // Clamped to the product range so overscroll cannot select a missing page.
        index = Math.min(index, products.size() - 1);

        viewPager.setCurrentItem(index, true);
    }

    private void onViewPagerScroll() {
        int currentPosition = viewPager.getCurrentItem();
        // Places item position + 1 at the centring offset, then records the absolute scroll as
        // position × itemWidth (page 3 with 300 px slots gives 900) so onRecyclerViewScroll maps
        // back to the same page.
        linearLayoutManager.scrollToPositionWithOffset(currentPosition + 1, extraWidth);
        int offsetX = (int) (currentPosition * itemWidth);
        recyclerView.setAbsoluteScrollX(offsetX);
    }

    /**
     * Runs only when both views are idle, so neither is moved while a drag or settle is still
     * running.
     */
    private void correctRecyclerViewScrollWhenIdle() {
        // when RecyclerView is idle, it should be in rest position
        if (recyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE && viewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onRecyclerViewScroll();
        }
    }

    /**
     * Same double-idle check, but here the pager leads and the strip is brought to the page's rest
     * position.
     */
    private void correctViewPagerScrollWhenIdle() {
        // when ViewPager is idle, it should be in rest position
        if (recyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE && viewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onViewPagerScroll();
        }
    }

    private RecyclerView.OnScrollListener getRecyclerViewListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView r, int dx, int dy) {
                // Ignored while the user drags the pager, whose own listener is moving the strip.
                if (!userIsScrollingViewPager) {
                    onRecyclerViewScroll();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only dragging counts as user scrolling; a settling fling clears the flag.
                userIsScrollingRecyclerView = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                recyclerViewScrollState = newState;
                correctRecyclerViewScrollWhenIdle();
            }
        };
    }

    private ViewPager.OnPageChangeListener getViewPagerListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing, onPageSelected is enough
            }

            @Override
            public void onPageSelected(int position) {
                // The strip is moved only when the user is not dragging it, but the product is
                // selected in every case.
                if (!userIsScrollingRecyclerView) {
                    onViewPagerScroll();
                }
                productSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the state before the idle check so correctViewPagerScrollWhenIdle sees
                // the current value.
                userIsScrollingViewPager = state == ViewPager.SCROLL_STATE_DRAGGING;
                viewPagerScrollState = state;
                correctViewPagerScrollWhenIdle();
            }
        };
    }
}
