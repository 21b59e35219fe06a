/*
 * Keeps its own copy of the contacts, shows them through the inner ContactAdapter and passes taps
 * to a ContactClickListener. initList must be called once after construction to attach the adapter
 * and the click and scroll listeners. After every layout and scroll, highlightCentre finds the
 * child nearest the vertical centre, gives it the proximity maximum and gives the rest the
 * minimum.
 */
package com.galsatix.wear.smssender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatix.wear.messenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list. Each item is a WearableListItemLayout; the item nearest the list's centre is
 * highlighted with a() and the largest circle, the others dimmed with b().
 */
public class ContactListView extends ListView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * setPhones copies into this list, so later changes to the caller's list reach the view only
     * through another setPhones call.
     */
    private final List items = new ArrayList();
    private final ContactAdapter adapter = new ContactAdapter();
    private ContactClickListener clickListener;

    public ContactListView(Context context) {
        super(context);
    }

    public void initList() {
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnScrollListener(this);
    }

    public void setClickListener(ContactClickListener listener) {
        clickListener = listener;
    }

    public void setPhones(List contacts) {
        items.clear();
        items.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * The name of the listed contact with this phone, or "" when none is listed.
     */
    public String findName(String phone) {
        // Matches either the raw phone text or any split number, so "555124" finds a contact whose
        // phone is "[555123, 555124]". The first match wins. phone must not be null, because
        // equals is called on it.
        for (Object item : items) {
            ContactItem contact = (ContactItem) item;
            if (phone.equals(contact.getPhone()) || contact.getPhones().contains(phone))
                return contact.getName() == null ? "" : contact.getName();
        }
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, and nothing happens while no click listener is set.
        if (clickListener != null)
            clickListener.onContactClick((ContactItem) items.get(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        highlightCentre();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout also moves the children, so the highlight is recomputed here too, including on
        // the first layout before any scroll.
        highlightCentre();
    }

    private void highlightCentre() {
        // For a list 320 pixels high the centre is 160, and a child spanning 120 to 200 has
        // midpoint 160 and distance 0, so it wins. On a tie the upper child is kept, because only
        // a strictly smaller distance replaces it.
        int centre = getHeight() / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centre);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast here, so each row's root view must be a WearableListItemLayout.
            WearableListItemLayout item = (WearableListItemLayout) getChildAt(i);
            if (item == closest) {
                item.a();
                item.setScalingAnimatorValue(item.getProximityMaxValue());
            } else {
                item.b();
                item.setScalingAnimatorValue(item.getProximityMinValue());
            }
        }
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so an id follows the position and not the
            // contact when setPhones changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Only newly inflated rows get the mutate call; recycled rows already have their own
            // copy.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.watch_contact_item, parent, false);
                // Each item colours its own circle, so it gets its own copy of the shape.
                ((ImageView) view.findViewById(R.id.circle)).getDrawable().mutate();
            }

            ContactItem contact = (ContactItem) items.get(position);
            // A contact with a null or empty name shows its phone in the name line as well as in
            // the phone line.
            String name = contact.getName();
            ((TextView) view.findViewById(R.id.text_name)).setText(name == null || name.isEmpty() ? contact.getPhone() : name);
            ((TextView) view.findViewById(R.id.text_phone)).setText(contact.getPhone());
            return view;
        }
    }
}
