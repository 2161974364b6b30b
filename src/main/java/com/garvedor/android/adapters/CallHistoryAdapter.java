/*
 * Binds call-log records to list rows and keeps a multi-select mode in step with its owner.
 * onCreateViewHolder inflates a row, caches its views and builds a spinning animator for the
 * photo. onBindViewHolder styles the row by spam flag and call type, then bindRow sets the name,
 * photo, badges and click handlers. When a row whose record is not ready is attached, a
 * LookupCache listener is registered; its callback fills in the record and calls bindRow again on
 * the UI thread. Detaching removes that listener and stops the spinner. Selection state lives in
 * selectionMode and selectedPositions, and changes are reported through notifySelectionChanged.
 */
package com.garvedor.android.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvedor.android.ProfileActivity_;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.HeaderFooterAdapter;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.models.HistoryData;
import com.garvedor.android.models.UserData;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * Holds bound rows of the call history
 */
public final class CallHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SparseArray<com.facebook.ads.NativeAd> ads = new SparseArray<>();
    /**
     * Row data, indexed by adapter position in onBindViewHolder. setItems replaces the list
     * reference rather than copying it.
     */
    public ArrayList<HistoryData> items = new ArrayList<>(); // Data for rows

    private String searchTerm = "";
    /**
     * Reported as the total in onCountChanged. setItems sets it to the number of records in the
     * list.
     */
    public int totalCount = 0; // Number of rows in the current data set

    /**
     * Read by binding and click code but never set in this class. The long-press path only adds a
     * position and calls onLongPressListener, so the owner must switch this flag and refresh the
     * rows.
     */
    public boolean selectionMode = false; // Whether recycler view is in "selection mode" or not
    /**
     * Holds item positions, after any header offset is removed, not adapter positions. Row taps
     * toggle entries and a long press outside selection mode adds the first one.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>(); // Stores selected positions while in selection mode

    public Activity context;
    public HeaderFooterAdapter headerFooterAdapter;

    public SpamManager spamManager;

    /**
     * The activity supplies resources, the theme, runOnUiThread and startActivity for every row.
     */
    public CallHistoryAdapter(Activity context) {
        this.context = context;
        this.spamManager = new SpamManager(context);
    }

    /**
     * Fired after a long press outside selection mode has already added that row to
     * selectedPositions.
     */
    public interface OnLongPressListener {
        void onLongPress();  // Notifies that a row was long pressed
    }

    public OnLongPressListener onLongPressListener;

    public interface OnSelectionEmptyListener {
        void onSelectionEmpty(); // Notifies that the selection is empty and selection mode should end
    }

    public OnSelectionEmptyListener onSelectionEmptyListener;

    public interface OnCountChangedListener {
        void onCountChanged(int selected, int total); // Notifies that the selection count changed
    }

    public OnCountChangedListener onCountChangedListener;

    /**
     * Nothing is reported unless onCountChangedListener is set, and the empty callback is nested
     * inside that check. For example, deselecting the last row calls onCountChanged(0, totalCount)
     * and then onSelectionEmpty.
     */
    public void notifySelectionChanged(){
        if (onCountChangedListener != null) {
            onCountChangedListener.onCountChanged(selectedPositions.size(), totalCount);

            if (selectedPositions.size() == 0 && onSelectionEmptyListener != null) {
                onSelectionEmptyListener.onSelectionEmpty();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * totalCount is recomputed before the full refresh, so listeners see the new total on the next
     * selection change.
     */
    public void setItems(ArrayList<HistoryData> items){
        this.items = items;

        totalCount = 0;

        // Counts one per record, so a list of 12 records gives totalCount 12.
        for (HistoryData record : items) {
            totalCount++;
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.call_list_row, viewGroup, false);

        CallViewHolder viewHolder = new CallViewHolder(view);

        // Child views are looked up once per holder here, so rebinds avoid repeated findViewById
        // calls.
        viewHolder.photo = (ImageView)view.findViewById(R.id.picture);
        viewHolder.nameText = (TextView)view.findViewById(R.id.name);
        viewHolder.typeIcon = (ImageView)view.findViewById(R.id.type);
        viewHolder.timeText = (TextView)view.findViewById(R.id.time);
        viewHolder.dateText = (TextView)view.findViewById(R.id.date);
        viewHolder.durationText = (TextView)view.findViewById(R.id.duration);
        viewHolder.callButton = (LinearLayout)view.findViewById(R.id.call);
        viewHolder.callIcon = (ImageView)view.findViewById(R.id.call_icon);
        viewHolder.mageBadge = (ImageView)view.findViewById(R.id.mage);
        viewHolder.proBadge = (ImageView)view.findViewById(R.id.pro_badge);

        // Pivot set to 20dp on both axes so the loading rotation turns about that point of the
        // photo.
        viewHolder.photo.setPivotX(DisplayUtils.dpToPx(context, 20f));
        viewHolder.photo.setPivotY(DisplayUtils.dpToPx(context, 20f));

        // Initialize animator for pivot rotation (used while contact details are being looked up)
        viewHolder.loadingAnimator = ObjectAnimator.ofFloat(viewHolder.photo, "rotation", 0f, 360f);
        // One turn per 999 ms, repeated without end at constant speed. It only stops when bindRow
        // sees a ready record or the view is detached.
        viewHolder.loadingAnimator.setDuration(999);
        viewHolder.loadingAnimator.setRepeatCount(Animation.INFINITE);
        viewHolder.loadingAnimator.setInterpolator(new LinearInterpolator());

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This adapter only creates CallViewHolder instances, so the cast matches what
        // onCreateViewHolder returned.
        CallViewHolder holder = (CallViewHolder)viewHolder;
        // The record is stored on the holder because bindRow, the lookup callback and the click
        // handlers all read it later.
        holder.record = items.get(position);

        bindRow(holder);

        // Time and duration are red for spam and for every type other than outgoing, incoming or
        // voicemail. For example, a missed call that is not spam still gets red text.
        if (!holder.record.isSpam() && (holder.record.type == Calls.OUTGOING_TYPE || holder.record.type == Calls.INCOMING_TYPE || holder.record.type == Calls.VOICEMAIL_TYPE)) {
            holder.timeText.setTextAppearance(context, R.style.SmallText_Gray);
            holder.durationText.setTextAppearance(context, R.style.SmallText_Gray);
        } else {
            holder.timeText.setTextAppearance(context, R.style.SmallText_Red);
            holder.durationText.setTextAppearance(context, R.style.SmallText_Red);
        }

        if (holder.record.isSpam()) {
            holder.nameText.setTextAppearance(context, R.style.NormalText_Red);
        } else {
            holder.nameText.setTextAppearance(context, R.style.NormalText);
        }

        holder.timeText.setText(holder.record.time);
        holder.dateText.setText(holder.record.dateFormatted);

        // A null or empty duration hides the field entirely, so it takes no space in the row.
        if (holder.record.duration == null || holder.record.duration.equals("")) {
            holder.durationText.setVisibility(View.GONE);
        } else {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(holder.record.duration);
        }

        // Only outgoing, incoming and voicemail have separate spam icons. Missed calls always get
        // the same icon, and any other type falls to the blocked icon.
        switch (holder.record.type) {
            case Calls.OUTGOING_TYPE:
                if (holder.record.isSpam()) {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_outgoing_red);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_outgoing);
                }
                break;
            case Calls.INCOMING_TYPE:
                if (holder.record.isSpam()) {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_incoming_red);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_incoming);
                }
                break;
            case Calls.VOICEMAIL_TYPE:
                if (holder.record.isSpam()) {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_voicemail_red);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.icon_call_voicemail);
                }
                break;
            case Calls.MISSED_TYPE:
                holder.typeIcon.setImageResource(R.drawable.icon_call_missed);
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.icon_call_blocked);
                break;
        }

        // INVISIBLE keeps the call icon and date taking up their space, so row layout does not
        // shift when selection mode toggles. The call button stops taking clicks and loses its
        // ripple.
        if (selectionMode) {
            holder.callIcon.setVisibility(View.INVISIBLE);
            holder.dateText.setVisibility(View.INVISIBLE);
            holder.callButton.setClickable(false);
            holder.callButton.setBackgroundColor(0);
        } else {
            TypedValue outValue = new TypedValue();
            // Resolves the theme's borderless ripple drawable so the call button gets the press
            // feedback of the current theme.
            context.getTheme().resolveAttribute(
                    R.attr.selectableItemBackgroundBorderless, outValue, true);

            holder.callButton.setClickable(true);
            holder.callButton.setBackgroundResource(outValue.resourceId);

            holder.callIcon.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);

            // The call button appears only for numbers whose long value is not -1, -2 or 0. This
            // is the same test the row tap uses before opening a profile.
            if (holder.record.getNumber() != null && holder.record.getNumber().getLongNumber() != -1 && holder.record.getNumber().getLongNumber() != -2 && holder.record.getNumber().getLongNumber() != 0) {
                holder.callButton.setVisibility(View.VISIBLE);
            } else {
                holder.callButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        final CallViewHolder holder = (CallViewHolder)viewHolder;
        super.onViewAttachedToWindow(holder);

        // Records already marked ready need no lookup, so no listener is registered for them.
        if (!holder.record.ready) {
            // The listener is stored on the holder so onViewDetachedFromWindow can unregister
            // exactly this instance.
            holder.lookupCallback = LookupCache.addListener(holder.record.getNumber(), new LookupCache.UserLoadListener() {
                @Override
                public void onUserLoaded(final UserData user) {
                    // Set before the rebind so bindRow stops the spinner and loads the photo
                    // instead of showing the loading image again.
                    holder.record.ready = true;

                    if (user != null) {
                        // If the call log entry has no name but the looked up user has one, take it over
                        if (holder.record.getName().equals("") && !user.getName().equals("")) {
                            holder.record.setName(user.getName());
                            holder.record.setThumb(user.getThumb());
                        }

                        // The user and pro flags are copied even when the name was kept, so the
                        // badges can change on the rebind.
                        holder.record.setUser(user.isUser());
                        holder.record.setPro(user.isPro());
                    }

                    // View changes must happen on the UI thread, so the rebind is posted there
                    // rather than run inside the callback.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindRow(holder);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        CallViewHolder holder = (CallViewHolder)viewHolder;
        super.onViewDetachedFromWindow(holder);

        // Unregistering stops a late lookup result from rebinding this holder after it has been
        // recycled for another record. Setting the field to null keeps a later detach from
        // removing it twice.
        if (holder.lookupCallback != null) {
            LookupCache.removeListener(holder.record.getNumber(), holder.lookupCallback);
            holder.lookupCallback = null;
        }

        // Ends the endless rotation so it does not keep running for an off-screen row.
        if (holder.loadingAnimator.isStarted()) {
            holder.loadingAnimator.end();
        }
    }

    final class CallViewHolder extends RecyclerView.ViewHolder {
        /**
         * Non-null only between attaching a row whose record was not ready and detaching it.
         */
        public LookupCache.UserLoadListener lookupCallback;

        public HistoryData record;

        public ImageView photo;
        public TextView nameText;
        public ImageView typeIcon;

        public TextView timeText;

        public TextView dateText;
        public TextView durationText;

        public LinearLayout callButton;
        public ImageView callIcon;
        public ImageView mageBadge;
        public ImageView proBadge;

        public ObjectAnimator loadingAnimator;

        CallViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Called from onBindViewHolder and again from the lookup callback, so it must give the same
     * result when run twice for one record.
     */
    final void bindRow(final CallViewHolder holder){
        // The adapter position is converted to an item position when the list is wrapped by
        // headerFooterAdapter. This keeps the checks against selectedPositions using the same
        // numbering that the click handlers store.
        int position = holder.getAdapterPosition();

        if (headerFooterAdapter != null) {
            position = headerFooterAdapter.positionMapper.toItemPosition(position, headerFooterAdapter.headers.getCount(), items.size());
        }

        HistoryData itemModel = holder.record;
        String name = itemModel.getName().equals("")?"":itemModel.getName();

        // && binds tighter than ||, so a long value of 0 counts as private only when
        // originalNumber is empty. For example, long 0 with a non-empty originalNumber falls
        // through to the fallback below.
        if (itemModel.getNumber() == null || itemModel.getNumber().getLongNumber() == -1 || itemModel.originalNumber.equals("") && itemModel.getNumber().getLongNumber() == 0 || itemModel.getNumber().getLongNumber() == -2) {
            name = context.getString(R.string.private_number);
        }

        // If we still don't have a name
        if (name.equals("")) {
            // With no name, a valid number is shown formatted and any other number is shown as its
            // raw original string.
            if (itemModel.getNumber().isValid()) {
                name = itemModel.getNumber().getFormattedNumber();
            } else {
                name = itemModel.originalNumber;
            }
        }

        // This exact stored name is swapped for the localized string resource.
        if (name.equals("Mage Verification")){
            name = context.getString(R.string.mage_verification);
        }

        // Grouped entries show their count, so a name N with count 3 becomes "N (3)". A count of 1
        // adds nothing.
        if (itemModel.count > 1){
            name += " ("+itemModel.count+")";
        }

        holder.nameText.setText(name);

        // In selection mode the photo slot shows a checked or unchecked circle, and no profile
        // image is loaded.
        if (selectionMode) {
            if (selectedPositions.contains(position)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                holder.photo.setImageResource(R.drawable.circle_checked);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.photo.setImageResource(R.drawable.circle_unchecked);
            }
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(
                    R.attr.selectableItemBackground, outValue, true);

            holder.itemView.setBackgroundResource(outValue.resourceId);

            // Cancels any Picasso load still pending for this recycled ImageView. Otherwise an
            // earlier row's image could arrive after this row has been bound.
            Picasso.with(context).cancelRequest(holder.photo);

            if (!itemModel.ready) {
                // We're still looking up the details for this record,
                // so display the loading image instead of the profile image
                holder.photo.setImageResource(R.drawable.loading_circle);

                if (!holder.loadingAnimator.isStarted()) {
                    holder.loadingAnimator.start();
                }
            } else {
                // We have finished looking up the name and picture, so let's load the picture!
                holder.loadingAnimator.end();

                // Spam rows always get the red placeholder, even when a thumbnail or contact photo
                // exists.
                if (itemModel.isSpam()) {
                    holder.photo.setImageResource(R.drawable.profile_image_40x40_red);
                } else {
                    // The looked-up thumbnail takes priority over the contact photo. Both are
                    // cropped to a circle and fall back to the default image while loading or on
                    // error.
                    if (!itemModel.getThumb().equals("")) {
                        Picasso.with(context).load(itemModel.getThumb())
                                .placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40)
                                .transform(new CircleTransform()).into(holder.photo, null);
                    } else if (!itemModel.getContactPhotoUri().equals("")){
                        Picasso.with(context).load(itemModel.getContactPhotoUri())
                                .placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40)
                                .transform(new CircleTransform()).into(holder.photo, null);
                    } else{
                        // Load default profile picture for all other calls
                        holder.photo.setImageResource(R.drawable.profile_image_40x40);
                    }
                }
            }
        }

        // The green badge goes to non-contacts flagged as users. The gray badge goes to other
        // non-contacts whose record has a name, and contacts never get a badge.
        if (!itemModel.isContact() && itemModel.isUser()) {
            holder.mageBadge.setVisibility(View.VISIBLE);
            holder.mageBadge.setImageResource(R.drawable.mage_green);
        } else if (!itemModel.isContact() && !itemModel.getName().equals("")) {
            holder.mageBadge.setVisibility(View.VISIBLE);
            holder.mageBadge.setImageResource(R.drawable.mage_gray);
        } else {
            holder.mageBadge.setVisibility(View.GONE);
        }

        // The drawable is found by name from the theme preference, which defaults to "Yellow",
        // giving "pro_yellow". The badge is hidden in selection mode.
        if (itemModel.isPro() && !selectionMode) {
            holder.proBadge.setVisibility(View.VISIBLE);
            holder.proBadge.setImageResource(DisplayUtils.getDrawableId(context, "pro_" + StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
        } else {
            holder.proBadge.setVisibility(View.GONE);
        }

        // Listeners are reset on every bind and read holder.record when clicked, so they act on
        // the record bound at that moment.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    if (holder.record.getNumber() != null) {
                        AnalyticsHelper.trackEvent("Outgoing Call History List");

                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Dials the stored original number, URI-encoded so characters such as #
                        // survive inside the tel: URI.
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(holder.record.originalNumber)));

                        context.startActivity(callIntent);
                    } else {
                        Toast.makeText(context, R.string.invalid_number, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Set up proper actions depending on whether or not they are in selection mode
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mapped the same way as in bindRow, so the toggled value matches what bindRow
                // checks.
                int position = holder.getAdapterPosition();

                if (headerFooterAdapter != null) {
                    position = headerFooterAdapter.positionMapper.toItemPosition(position, headerFooterAdapter.headers.getCount(), items.size());
                }

                HistoryData rowItem = holder.record;

                if (selectionMode) {
                    // Only this row's views are updated here instead of calling notify, and then
                    // the listeners are told the new count.
                    if (selectedPositions.contains(position)) {
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        holder.photo.setImageResource(R.drawable.circle_unchecked);

                        // indexOf finds where the value sits, and remove(int) then deletes by that
                        // index. Calling remove(position) directly would delete by index, not by
                        // value.
                        selectedPositions.remove(selectedPositions.indexOf(position));
                    } else {
                        holder.itemView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                        selectedPositions.add(position);
                        holder.photo.setImageResource(R.drawable.circle_checked);
                    }

                    notifySelectionChanged();
                } else {
                    // Uses the same callable-number test as the call button. A number failing it
                    // gets a toast instead of a profile.
                    if (rowItem.getNumber() != null && rowItem.getNumber().getLongNumber() != -1 && rowItem.getNumber().getLongNumber() != 0 && rowItem.getNumber().getLongNumber() != -2) {
                        Intent intent = new Intent(context, ProfileActivity_.class);

                        // The contact id is passed only when it is positive.
                        if (rowItem.getContactId() != null && rowItem.getContactId() > 0) {
                            intent.putExtra("contact_id", rowItem.getContactId());
                        }

                        // Any exception while producing the E.164 form falls back to passing the
                        // original number string.
                        try{
                            intent.putExtra("number", rowItem.getNumber().getE164Number());
                        } catch (Exception e){
                            intent.putExtra("number", rowItem.originalNumber);
                        }

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.invalid_number, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();

                if (headerFooterAdapter != null) {
                    position = headerFooterAdapter.positionMapper.toItemPosition(position, headerFooterAdapter.headers.getCount(), items.size());
                }

                // Outside selection mode a long press selects the row, reports the new count and
                // notifies the long-press listener. Returning true consumes the press.
                if (!selectionMode) {
                    // Enter selection mode and select the long pressed record
                    selectedPositions.add(position);
                    notifySelectionChanged();

                    if (onLongPressListener != null) {
                        onLongPressListener.onLongPress();
                    }

                    return true;
                }

                // In selection mode the long press is left unconsumed.
                return false;
            }
        });
    }

}
