/*
 * Feeds a sticky-header list with up to three sections: a fixed manufacturer row, then web shops
 * and nearby resellers. Each setter and the constructor rebuild the section and item model through
 * update(), and the SectioningAdapter callbacks read that model to create, type and bind rows.
 * Reseller rows expand and collapse in place, with their open flag and pending animators or
 * handlers kept as view tags. The adapter keeps every reseller holder it creates, so that opening
 * one row can close any other that is open.
 */
package ee.zenleno.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.model.Reseller;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.LanguageHelper;
import ee.zenleno.util.PhoneHelper;
import ee.zenleno.util.WebsiteHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ResellersAdapter extends SectioningAdapter {
    private static final String TAG = ResellersAdapter.class.getSimpleName();

    /**
     * Total expand or collapse time in milliseconds; the half value (250 ms) staggers the colour
     * fades against the height change.
     */
    private static final int EXPAND_DURATION = 500;
    private static final int EXPAND_DURATION_HALF = EXPAND_DURATION / 2;

    /**
     * Each section's header type equals its item type, so one number picks both the header text
     * and the item layout.
     */
    private static final int TYPE_MANUFACTURER_HEADER = 1;
    private static final int TYPE_MANUFACTURER_ITEM = TYPE_MANUFACTURER_HEADER;
    private static final int TYPE_WEBSHOPS_HEADER = 2;
    private static final int TYPE_WEBSHOPS_ITEM = TYPE_WEBSHOPS_HEADER;
    private static final int TYPE_RESELLERS_HEADER = 3;
    private static final int TYPE_RESELLERS_ITEM = TYPE_RESELLERS_HEADER;

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Target height in pixels of an expanded reseller detail area; while it is still 0, opening a
     * row animates to 0 and leaves the area hidden.
     */
    private int extraLayoutHeight;

    private ArrayList<Reseller> webshops;
    private ArrayList<Reseller> resellers;
    private ArrayList<Section> sections;
    /**
     * Every reseller holder ever created, bound or not, so a click can find and close the other
     * open rows.
     */
    private ArrayList<ResellersItemHolder> resellersItemHolders = new ArrayList<ResellersItemHolder>();

    private int normalColor;
    private int selectedColor;
    private int nameColor;

    /**
     * Both lists must be non-null because update() calls isEmpty() on them straight away.
     */
    public ResellersAdapter(Context context, ArrayList<Reseller> webshops, ArrayList<Reseller> resellers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.webshops = webshops;
        this.resellers = resellers;

        normalColor = Color.WHITE;
        selectedColor = ContextCompat.getColor(context, R.color.resellers_name_bg);
        nameColor = ContextCompat.getColor(context, R.color.resellers_name);

        update();
    }

    /**
     * Rebuilds the sections from the new list; this method sends no change notification to the
     * list.
     */
    public void setWebshops(ArrayList<Reseller> webshops) {
        this.webshops = webshops;
        update();
    }

    public void setResellers(ArrayList<Reseller> resellers) {
        this.resellers = resellers;
        update();
    }

    public void setExtraLayoutHeight(int extraLayoutHeight) {
        this.extraLayoutHeight = extraLayoutHeight;
    }

    /**
     * Builds a fresh section list each time: the manufacturer section always exists with one item,
     * and the other two are added only when their lists are non-empty. For example, no web shops
     * and 3 resellers give 2 sections, with 1 and 3 items.
     */
    private void update() {
        sections = new ArrayList<>();

        Section manufacturerSection = new Section(TYPE_MANUFACTURER_HEADER);
        manufacturerSection.items.add(new Item(TYPE_MANUFACTURER_ITEM));
        sections.add(manufacturerSection);

        if (!webshops.isEmpty()) {
            Section webshopsSection = new Section(TYPE_WEBSHOPS_HEADER);
            for (Reseller webshop : webshops)
                webshopsSection.items.add(new Item(TYPE_WEBSHOPS_ITEM, webshop));
            sections.add(webshopsSection);
        }

        if (!resellers.isEmpty()) {
            Section resellersSection = new Section(TYPE_RESELLERS_HEADER);
            for (Reseller reseller : resellers)
                resellersSection.items.add(new Item(TYPE_RESELLERS_ITEM, reseller));
            sections.add(resellersSection);
        }
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sections.get(sectionIndex).items.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public int getSectionHeaderUserType(int sectionIndex) {
        return sections.get(sectionIndex).type;
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // Item types come from the model built in update(), so they match the holder classes made
        // in onCreateItemViewHolder.
        Section section = sections.get(sectionIndex);
        return section.items.get(itemIndex).getType();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        // All three header types share one layout; only the text set in onBindHeaderViewHolder
        // differs.
        View header = inflater.inflate(R.layout.view_resellers_header, parent, false);
        return new HeaderHolder(header);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        switch (itemUserType) {
            case TYPE_MANUFACTURER_ITEM: {
                View manufacturer = inflater.inflate(R.layout.view_resellers_manufacturer_item, parent, false);
                return new ManufacturerItemHolder(manufacturer);
            }
            case TYPE_WEBSHOPS_ITEM: {
                View webshops = inflater.inflate(R.layout.view_resellers_webshops_item, parent, false);
                return new WebshopsItemHolder(webshops);
            }
            case TYPE_RESELLERS_ITEM: {
                View resellers = inflater.inflate(R.layout.view_resellers_resellers_item, parent, false);
                // Each new reseller holder is remembered here; the list only grows, and the click
                // handler in bindReseller walks it.
                ResellersItemHolder resellersItemHolder = new ResellersItemHolder(resellers);
                resellersItemHolders.add(resellersItemHolder);
                return resellersItemHolder;
            }
        }

        throw new IllegalArgumentException("Unrecognized itemType: " + itemUserType);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        HeaderHolder headerHolder = (HeaderHolder) viewHolder;

        switch (headerUserType) {
            case TYPE_MANUFACTURER_HEADER:
                headerHolder.name.setText(context.getString(R.string.resellers_manufacturer));
                break;

            case TYPE_WEBSHOPS_HEADER:
                headerHolder.name.setText(context.getString(R.string.resellers_webshops));
                break;

            case TYPE_RESELLERS_HEADER:
                headerHolder.name.setText(context.getString(R.string.resellers_resellers));
                break;
        }
    }

    /**
     * itemIndex is relative to its section, which is why the bind methods can index the webshops
     * and resellers lists directly.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, final int itemIndex, int itemUserType) {
        switch (itemUserType) {
            case TYPE_MANUFACTURER_ITEM:
                bindManufacturerItem(viewHolder);
                break;

            case TYPE_WEBSHOPS_ITEM:
                bindWebshop(viewHolder, itemIndex);
                break;

            case TYPE_RESELLERS_ITEM:
                bindReseller(viewHolder, itemIndex);
                break;
        }
    }

    private void bindManufacturerItem(final ItemViewHolder holder) {
        final ManufacturerItemHolder viewHolder = (ManufacturerItemHolder) holder;

        viewHolder.countryLogo.setImageResource(LanguageHelper.getResellersLogo());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.manufacturer_pressed);
                // The country website comes from the app's stored values with an empty default,
                // and nothing opens when it is missing.
                String website = MainApp.getInstance().getString(Key.COUNTRY_WEBSITE, "");
                if (!TextUtils.isEmpty(website))
                    WebsiteHelper.openWebsite(context, website);
            }
        });
    }

    private void bindWebshop(ItemViewHolder holder, final int itemIndex) {
        final WebshopsItemHolder viewHolder = (WebshopsItemHolder) holder;
        final Reseller webshop = webshops.get(itemIndex);

        // English locale keeps the upper-casing independent of the device language, so letters
        // such as i map the same everywhere.
        viewHolder.name.setText(webshop.name.trim().toUpperCase(Locale.ENGLISH));

        // The first row of a section hides its divider so no line sits right under the header.
        if (itemIndex == 0)
            viewHolder.divider.setVisibility(View.INVISIBLE);
        else
            viewHolder.divider.setVisibility(View.VISIBLE);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.webshop_pressed);
                WebsiteHelper.openWebsite(context, webshop.website);
            }
        });
    }

    private void bindReseller(ItemViewHolder holder, final int itemIndex) {
        final ResellersItemHolder viewHolder = (ResellersItemHolder) holder;
        final Reseller reseller = resellers.get(itemIndex);

        viewHolder.name.setText(reseller.name);
        viewHolder.distance.setText(reseller.distanceString);

        if (itemIndex == 0)
            viewHolder.divider.setVisibility(View.INVISIBLE);
        else
            viewHolder.divider.setVisibility(View.VISIBLE);

        // Holders are recycled, so every bind resets the row to closed: the open flag goes to
        // false, and the zero-length animations below give the closed colours, a collapsed detail
        // area and a transparent address.
        viewHolder.itemView.setTag(R.id.TAG_OPEN, false);

        viewHolder.distance.setAlpha(1);
        viewHolder.arrowDown.setAlpha(1);
        setNameMarquee(viewHolder.name, false);
        animateColor(viewHolder.name, "textColor", Color.WHITE, nameColor, 0, 0);
        animateColor(viewHolder.mainLayout, "backgroundColor", selectedColor, normalColor, 0, 0);
        animateHeight(viewHolder.extraLayout, 0, 0, 0, 0);
        viewHolder.address.animate().alpha(0).setDuration(0).setStartDelay(0).start();

        // Detail buttons are set up on every bind because the holder may have shown a different
        // reseller before.
        setupResellerDetailButtons(viewHolder, reseller);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAHelper.trackEvent(GAHelper.reseller_pressed);

                // Closes any other row whose tag says it is open, so at most one row is expanded
                // at a time.
                for (ResellersItemHolder resellersItemHolder : resellersItemHolders) {
                    if (resellersItemHolder != viewHolder) {
                        boolean open = (Boolean) resellersItemHolder.itemView.getTag(R.id.TAG_OPEN);
                        if (open)
                            closeReseller(resellersItemHolder);
                    }
                }

                // Toggles this row: a closed row opens and an open row closes.
                boolean open = !(Boolean) viewHolder.itemView.getTag(R.id.TAG_OPEN);
                if (open)
                    openReseller(viewHolder);
                else
                    closeReseller(viewHolder);
            }
        });
    }

    private void openReseller(final ResellersItemHolder viewHolder) {
        viewHolder.itemView.setTag(R.id.TAG_OPEN, true);

        GAHelper.trackScreen(GAHelper.RESELLERS_DETAIL_INFO);

        // Cancels a pending restore left by an earlier closeReseller, which would otherwise bring
        // back the distance and arrow and stop the marquee in the middle of this open.
        if (viewHolder.itemView.getTag(R.id.TAG_ANIMATION) != null) {
            final Handler animationHandler = (Handler) viewHolder.itemView.getTag(R.id.TAG_ANIMATION);
            animationHandler.removeCallbacksAndMessages(null);
            viewHolder.itemView.setTag(R.id.TAG_ANIMATION, null);
        }

        // Distance and arrow vanish at once so the name can take the freed width.
        viewHolder.distance.setAlpha(0);
        viewHolder.arrowDown.setAlpha(0);
        setNameMarquee(viewHolder.name, true);
        // Colours fade over 0 to 250 ms, then the detail area grows and the address fades in over
        // 250 to 750 ms, so the expansion follows the highlight.
        animateColor(viewHolder.name, "textColor", nameColor, Color.WHITE, EXPAND_DURATION_HALF, 0);
        animateColor(viewHolder.mainLayout, "backgroundColor", normalColor, selectedColor, EXPAND_DURATION_HALF, 0);
        animateHeight(viewHolder.extraLayout, viewHolder.extraLayout.getHeight(), extraLayoutHeight, EXPAND_DURATION, EXPAND_DURATION_HALF);
        viewHolder.address.animate().alpha(1).setDuration(EXPAND_DURATION).setStartDelay(EXPAND_DURATION_HALF).start();
    }

    private void closeReseller(final ResellersItemHolder viewHolder) {
        viewHolder.itemView.setTag(R.id.TAG_OPEN, false);

        // Runs the open sequence backwards: address fade and collapse over 0 to 500 ms, then both
        // colours fade back over 500 to 750 ms.
        viewHolder.address.animate().alpha(0).setDuration(EXPAND_DURATION).setStartDelay(0).start();
        animateHeight(viewHolder.extraLayout, viewHolder.extraLayout.getHeight(), 0, EXPAND_DURATION, 0);
        animateColor(viewHolder.mainLayout, "backgroundColor", selectedColor, normalColor, EXPAND_DURATION_HALF, EXPAND_DURATION);
        animateColor(viewHolder.name, "textColor", Color.WHITE, nameColor, EXPAND_DURATION_HALF, EXPAND_DURATION);
        // The restore runs at 625 ms and is stored in TAG_ANIMATION so a quick reopen can cancel
        // it.
        Handler animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setNameMarquee(viewHolder.name, false);
                viewHolder.distance.setAlpha(1);
                viewHolder.arrowDown.setAlpha(1);
            }
        }, 625); // halfway through the color fade-back after the collapse
        viewHolder.itemView.setTag(R.id.TAG_ANIMATION, animationHandler);
    }

    /**
     * Switches the name between a full-width scrolling marquee and a single line ending in an
     * ellipsis that stops left of the distance view.
     */
    private void setNameMarquee(final TextView nameView, boolean enable) {
        final RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();

        if (enable) {
            // Dropping the LEFT_OF rule lets the name span the row while distance and arrow are
            // hidden.
            nameParams.removeRule(RelativeLayout.LEFT_OF);
            Handler marqueeHandler = new Handler();
            // The marquee starts after 2 seconds; scrolling needs the view to be selected, and
            // focusability is set along with it.
            marqueeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    nameView.setMarqueeRepeatLimit(-1);
                    nameView.setFreezesText(true);
                    nameView.setFocusable(true);
                    nameView.setFocusableInTouchMode(true);
                    nameView.setSelected(true);
                }
            }, 2000);
            // The pending handler is kept on the view so turning the marquee off can cancel a
            // start that has not run yet.
            nameView.setTag(R.id.TAG_MARQUEE, marqueeHandler);
        } else {
            if (nameView.getTag(R.id.TAG_MARQUEE) != null) {
                Handler marqueeHandler = (Handler) nameView.getTag(R.id.TAG_MARQUEE);
                marqueeHandler.removeCallbacksAndMessages(null);
                nameView.setTag(R.id.TAG_MARQUEE, null);
            }
            // Ties the name back to the left of the distance view and cuts long names with an
            // ellipsis.
            nameParams.addRule(RelativeLayout.LEFT_OF, R.id.distance);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Layout params are set again so that the rule changes take effect.
        nameView.setLayoutParams(nameParams);
    }

    private void setupResellerDetailButtons(final ResellersItemHolder viewHolder, final Reseller reseller) {
        // An empty address only clears the text; its visibility stays as it is, and the alpha
        // animations decide whether it shows.
        if (!TextUtils.isEmpty(reseller.address)) {
            viewHolder.address.setVisibility(View.VISIBLE);
            viewHolder.address.setText(reseller.address);
        } else {
            viewHolder.address.setText("");
        }

        // Phone and website buttons are shown only when there is a value and are GONE otherwise,
        // so empty buttons take no space.
        if (!TextUtils.isEmpty(reseller.phone)) {
            viewHolder.phone.setVisibility(View.VISIBLE);
            viewHolder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneHelper.openPhone(context, reseller.phone);
                }
            });
        } else {
            viewHolder.phone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(reseller.website)) {
            viewHolder.web.setVisibility(View.VISIBLE);
            viewHolder.web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebsiteHelper.openWebsite(context, reseller.website);
                }
            });
        } else {
            viewHolder.web.setVisibility(View.GONE);
        }

        // A 0 latitude or longitude counts as no location, and the navigate button is hidden.
        if (reseller.lat != 0 && reseller.lng != 0) {
            viewHolder.navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(String.format(Locale.ENGLISH, "%s@%f,%f", reseller.name, reseller.lat, reseller.lng), "UTF-8"));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    try {
                        context.startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewHolder.navigate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.navigate.setVisibility(View.GONE);
        }
    }

    /**
     * Animates an int colour property by name, through its setter such as setTextColor or
     * setBackgroundColor, with ArgbEvaluator blending each ARGB channel.
     */
    private void animateColor(final View v, final String parameter, int from, int to, int duration, int delay) {
        // Each view keeps its running colour animator as a tag; cancelling it first stops two
        // animators from writing the same property.
        if (v.getTag(R.id.TAG_ANIMATE_COLOR) != null) {
            ObjectAnimator oldoa = (ObjectAnimator) v.getTag(R.id.TAG_ANIMATE_COLOR);
            oldoa.cancel();
        }

        ObjectAnimator oa = ObjectAnimator.ofObject(v, parameter, new ArgbEvaluator(), from, to);
        oa.setDuration(duration);
        oa.setStartDelay(delay);
        v.setTag(R.id.TAG_ANIMATE_COLOR, oa);
        oa.start();
    }

    /**
     * Animates a view's layout height from one pixel value to another, making it visible when it
     * grows and GONE once it has fully collapsed.
     */
    private void animateHeight(final View v, int from, final int to, int duration, int delay) {
        // Cancelling the old animator fires its end callback, which may set GONE and a 0 height;
        // this happens before the visibility check below, so a new expand still wins.
        if (v.getTag(R.id.TAG_ANIMATE_HEIGHT) != null) {
            ValueAnimator oldva = (ValueAnimator) v.getTag(R.id.TAG_ANIMATE_HEIGHT);
            oldva.cancel();
        }

        // The view must be visible before growing, or the height changes would not show.
        if (to != 0)
            v.setVisibility(View.VISIBLE);

        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setDuration(duration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the value into the layout params and requests layout, so the
                // rows below move with it.
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, which also follows a cancel, the view is hidden only for a full
                // collapse, and the exact target height is set in case the last frame fell short.
                if (to == 0)
                    v.setVisibility(View.GONE);

                v.getLayoutParams().height = to;
                v.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The animator is stored on the view before it starts so the next call can cancel it.
        va.setStartDelay(delay);
        v.setTag(R.id.TAG_ANIMATE_HEIGHT, va);
        va.start();
    }

    /**
     * Holds the single title view that every section header uses.
     */
    private class HeaderHolder extends HeaderViewHolder {
        private final TextView name;

        private HeaderHolder(View v) {
            super(v);

            name = (TextView) v.findViewById(R.id.name);
        }
    }

    /**
     * Holds the country logo shown in the manufacturer row.
     */
    private class ManufacturerItemHolder extends ItemViewHolder {
        private final ImageView countryLogo;

        private ManufacturerItemHolder(View v) {
            super(v);
            countryLogo = (ImageView) v.findViewById(R.id.countryLogo);
        }
    }

    /**
     * Holds the name and divider views of a web shop row.
     */
    private class WebshopsItemHolder extends ItemViewHolder {
        private final TextView name;
        private final View divider;

        private WebshopsItemHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            divider = v.findViewById(R.id.divider);
        }
    }

    /**
     * Holds every view of a reseller row: the visible part plus the expandable detail area with
     * address and action buttons.
     */
    private class ResellersItemHolder extends ItemViewHolder {
        private final View mainLayout;
        private final TextView name;
        private final View arrowDown;
        private final TextView distance;
        private final View divider;
        private final View extraLayout;
        private final TextView address;
        private final View phone;
        private final View web;
        private final View navigate;

        private ResellersItemHolder(View v) {
            super(v);
            mainLayout = v.findViewById(R.id.mainLayout);
            name = (TextView) v.findViewById(R.id.name);
            arrowDown = v.findViewById(R.id.arrowDown);
            distance = (TextView) v.findViewById(R.id.distance);
            divider = v.findViewById(R.id.divider);
            extraLayout = v.findViewById(R.id.extraLayout);
            // The detail area starts GONE, matching the closed state that bindReseller sets up.
            extraLayout.setVisibility(View.GONE);
            address = (TextView) v.findViewById(R.id.address);
            phone = v.findViewById(R.id.phone);
            web = v.findViewById(R.id.web);
            navigate = v.findViewById(R.id.navigate);
        }
    }

    /**
     * One list section: its type picks the header text and the item layout, and its items give the
     * row count.
     */
    private class Section {
        int type;
        ArrayList<Item> items;

        Section(int type) {
            items = new ArrayList<>();
            this.type = type;
        }
    }

    /**
     * One row in a section; the manufacturer row has no reseller, and type equals the section
     * type.
     */
    private class Item {
        Reseller reseller;
        int type;

        Item(int type) {
            this.type = type;
        }

        Item(int type, Reseller reseller) {
            this.type = type;
            this.reseller = reseller;
        }

        int getType() {
            return type;
        }
    }
}
