/*
 * Binds a RecyclerView of menu rows, where each row is an inner list of title strings held in
 * menuItems. onCreateViewHolder inflates one row layout with four icon-and-title cells, and
 * onBindViewHolder first resets all four through clearCells, then fills one cell per title in list
 * order. A title is recognised by comparing it with the app's menu string resources, and a match
 * picks both the cell's icon and its click listener. The adapter keeps the caller's list itself,
 * so edits to it reach the screen when rows are rebound.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hk.ralromex.client.R;

import java.util.ArrayList;

// Each list item holds up to four menu cells, chosen by the titles in the item's list.
public class MainMenuAdapter extends RecyclerView.Adapter {

    /**
     * Holds the four cells of one row; cells numbered 1 to 4 are filled from indices 0 to 3 of
     * that row's title list.
     */
    public class MainMenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cell1Layout;
        public ImageView icon1;
        public TextView title1;

        public LinearLayout cell2Layout;
        public ImageView icon2;
        public TextView title2;

        public LinearLayout cell3Layout;
        public ImageView icon3;
        public TextView title3;

        public LinearLayout cell4Layout;
        public ImageView icon4;
        public TextView title4;

        /**
         * Looks up every cell view once when the holder is created, so binding only sets values;
         * the ids must exist in main_menu_item_layout, or findViewById returns null and binding
         * fails on that field.
         */
        public MainMenuViewHolder(View view) {
            super(view);

            cell1Layout = view.findViewById(R.id.main_menu_1);
            icon1 = view.findViewById(R.id.main_menu_icon_1);
            title1 = view.findViewById(R.id.main_menu_title_1);

            cell2Layout = view.findViewById(R.id.main_menu_2);
            icon2 = view.findViewById(R.id.main_menu_icon_2);
            title2 = view.findViewById(R.id.main_menu_title_2);

            cell3Layout = view.findViewById(R.id.main_menu_3);
            icon3 = view.findViewById(R.id.main_menu_icon_3);
            title3 = view.findViewById(R.id.main_menu_title_3);

            cell4Layout = view.findViewById(R.id.main_menu_4);
            icon4 = view.findViewById(R.id.main_menu_icon_4);
            title4 = view.findViewById(R.id.main_menu_title_4);
        }
    }

    /**
     * Used to inflate rows, read the title strings that titles are matched against, and load the
     * icon drawables.
     */
    public Context context;
    /**
     * Outer index is the row position and each inner list holds that row's titles. The empty
     * initial list is replaced by the constructor's argument, which must not be null, since
     * getItemCount calls size on it.
     */
    public ArrayList<ArrayList<String>> menuItems = new ArrayList<>();

    /**
     * Keeps the given list by reference with no copy, so later edits by the caller change what is
     * shown on the next bind.
     */
    public MainMenuAdapter(Context context, ArrayList<ArrayList<String>> data) {
        this.context = context;
        this.menuItems = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.main_menu_item_layout, parent, false);
        return new MainMenuAdapter.MainMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MainMenuAdapter.MainMenuViewHolder holder2 = (MainMenuAdapter.MainMenuViewHolder) holder;
        // Must run before the fills below, since a recycled holder may still carry cells, icons
        // and listeners from an earlier row. For example, a holder that showed a four-title row
        // and is rebound to a two-title row would otherwise keep cells 3 and 4 visible and
        // clickable.
        clearCells(holder2);
        // The size checks are cumulative. A row of two titles fills cells 1 and 2 and leaves cells
        // 3 and 4 hidden. Titles are matched with equals against getString values, so row lists
        // must be built from those same strings in the same locale.
        if (menuItems.get(position).size() >= 1) {
            // The title is shown as given even when it matches none of the known strings; such a
            // cell is visible but, after clearCells, has no icon and no click listener.
            holder2.title1.setText(menuItems.get(position).get(0));
            holder2.cell1Layout.setVisibility(View.VISIBLE);
            // A null entry fails here with a NullPointerException, so rows must hold only non-null
            // titles; only the first matching branch runs for each cell.
            if (menuItems.get(position).get(0).equals(context.getString(R.string.title_news))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_enotice_icon_v2));
                holder2.cell1Layout.setOnClickListener(new MenuNewsRow1Listener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_booking))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_booking_icon_v3));
                holder2.cell1Layout.setOnClickListener(new MenuBookingClickListener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_lock))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_access_icon_v2));
                holder2.cell1Layout.setOnClickListener(new MenuDoorOpenClickListener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_qrcode))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_qrcode_icon_v2));
                holder2.cell1Layout.setOnClickListener(new MenuDoorQrCodeClickListener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_lifefun))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_fun_of_life_logo_color));
                holder2.cell1Layout.setOnClickListener(new MenuLifefunClickListener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_eshop))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_eshop_icon_v2));
                holder2.cell1Layout.setOnClickListener(new MenuShoppingClickListener(this));
            } else if (menuItems.get(position).get(0).equals(context.getString(R.string.title_express))) {
                holder2.icon1.setImageDrawable(context.getDrawable(R.drawable.ic_consol_icon_v2));
                holder2.cell1Layout.setOnClickListener(new MenuExpressClickListener(this));
            }
        }
        if (menuItems.get(position).size() >= 2) {
            holder2.title2.setText(menuItems.get(position).get(1));
            holder2.cell2Layout.setVisibility(View.VISIBLE);
            if (menuItems.get(position).get(1).equals(context.getString(R.string.title_news))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_enotice_icon_v2));
                holder2.cell2Layout.setOnClickListener(new MenuNewsClickListener(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_booking))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_booking_icon_v3));
                holder2.cell2Layout.setOnClickListener(new MenuBookingClickListener2(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_lock))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_access_icon_v2));
                holder2.cell2Layout.setOnClickListener(new MenuDoorOpenClickListener2(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_qrcode))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_qrcode_icon_v2));
                holder2.cell2Layout.setOnClickListener(new MenuDoorQrCodeClickListener2(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_lifefun))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_fun_of_life_logo_color));
                holder2.cell2Layout.setOnClickListener(new MenuLifefunClickListener2(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_eshop))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_eshop_icon_v2));
                holder2.cell2Layout.setOnClickListener(new MenuEshopRow2Listener(this));
            } else if (menuItems.get(position).get(1).equals(context.getString(R.string.title_express))) {
                holder2.icon2.setImageDrawable(context.getDrawable(R.drawable.ic_consol_icon_v2));
                holder2.cell2Layout.setOnClickListener(new MenuExpressRow2Listener(this));
            }
        }
        // Cell 3 checks the same seven titles; a new listener object is built on every bind, since
        // clearCells has dropped the previous one.
        if (menuItems.get(position).size() >= 3) {
            holder2.title3.setText(menuItems.get(position).get(2));
            holder2.cell3Layout.setVisibility(View.VISIBLE);
            if (menuItems.get(position).get(2).equals(context.getString(R.string.title_news))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_enotice_icon_v2));
                holder2.cell3Layout.setOnClickListener(new MenuNewsRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_booking))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_booking_icon_v3));
                holder2.cell3Layout.setOnClickListener(new MenuBookingRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_lock))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_access_icon_v2));
                holder2.cell3Layout.setOnClickListener(new MenuLockRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_qrcode))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_qrcode_icon_v2));
                holder2.cell3Layout.setOnClickListener(new MenuQrcodeRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_lifefun))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_fun_of_life_logo_color));
                holder2.cell3Layout.setOnClickListener(new MenuLifefunRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_eshop))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_eshop_icon_v2));
                holder2.cell3Layout.setOnClickListener(new MenuEshopRow3Listener(this));
            } else if (menuItems.get(position).get(2).equals(context.getString(R.string.title_express))) {
                holder2.icon3.setImageDrawable(context.getDrawable(R.drawable.ic_consol_icon_v2));
                holder2.cell3Layout.setOnClickListener(new MenuExpressRow3Listener(this));
            }
        }
        // Entries past index 3 are never read, so a row of five titles shows only the first four.
        if (menuItems.get(position).size() >= 4) {
            holder2.title4.setText(menuItems.get(position).get(3));
            holder2.cell4Layout.setVisibility(View.VISIBLE);
            if (menuItems.get(position).get(3).equals(context.getString(R.string.title_news))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_enotice_icon_v2));
                holder2.cell4Layout.setOnClickListener(new MenuNewsRow4Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_booking))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_booking_icon_v3));
                // Cell 4 reuses the Row3 listener classes for every title except news, which has
                // its own Row4 class; for each title, the Row3 and Row4 listeners call the same
                // MainActivity method, so a click acts the same in cell 3 or cell 4.
                holder2.cell4Layout.setOnClickListener(new MenuBookingRow3Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_lock))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_access_icon_v2));
                holder2.cell4Layout.setOnClickListener(new MenuLockRow3Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_qrcode))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_qrcode_icon_v2));
                holder2.cell4Layout.setOnClickListener(new MenuQrcodeRow3Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_lifefun))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_fun_of_life_logo_color));
                holder2.cell4Layout.setOnClickListener(new MenuLifefunRow3Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_eshop))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_eshop_icon_v2));
                holder2.cell4Layout.setOnClickListener(new MenuEshopRow3Listener(this));
            } else if (menuItems.get(position).get(3).equals(context.getString(R.string.title_express))) {
                holder2.icon4.setImageDrawable(context.getDrawable(R.drawable.ic_consol_icon_v2));
                holder2.cell4Layout.setOnClickListener(new MenuExpressRow3Listener(this));
            }
        }
    }

    /**
     * Hides a row's four cells and drops their icons and listeners, so that a recycled holder shows
     * and answers only for the cells its new row fills.
     */
    public void clearCells(MainMenuViewHolder holder) {
        // INVISIBLE rather than GONE keeps each hidden cell's space in the layout, so the filled
        // cells of a short row are laid out as if all four were present.
        for (LinearLayout cell : new LinearLayout[] {holder.cell1Layout, holder.cell2Layout, holder.cell3Layout, holder.cell4Layout}) {
            cell.setVisibility(View.INVISIBLE);
            // Clearing the listener matters even though the cell is hidden, because a cell with an
            // unknown title is made visible again without being given a new listener.
            cell.setOnClickListener(null);
        }
        for (ImageView icon : new ImageView[] {holder.icon1, holder.icon2, holder.icon3, holder.icon4}) {
            // Icons are cleared for the same reason; titles need no reset, because every cell made
            // visible has its text set in onBindViewHolder.
            icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return this.menuItems.size();
    }
}
