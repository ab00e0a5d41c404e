/*
 * Binds each page of a pager built on MainMenuAdapter's view holder. A page's list of titles fills
 * cells 1 to 4 in order, and each title is matched against the localized menu titles to pick an
 * icon and a click listener. The listener depends on both the title and the cell's column, so the
 * same entry gets different handlers in column 0, in column 2, and in columns 1 and 3.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hk.ralromex.client.R;

import java.util.ArrayList;

/**
 * The sliding menu's pager: one page per tab group, the same groups and cells as MainMenuAdapter,
 * with the drawer's own listeners.
 */
public class MenuPagerAdapter extends MainMenuAdapter {

    public MenuPagerAdapter(Context context, ArrayList<ArrayList<String>> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MainMenuAdapter.MainMenuViewHolder cells = (MainMenuAdapter.MainMenuViewHolder) holder;
        // The holder is reset first because holders are recycled. Cells beyond this page's title
        // count stay as clearCells leaves them.
        clearCells(cells);
        // There is one inner list per page, and titles past the fourth are never shown. For
        // example, a page with five titles binds only cells 1 to 4.
        ArrayList<String> titles = menuItems.get(position);
        if (titles.size() >= 1) bindCell(cells.cell1Layout, cells.icon1, cells.title1, titles.get(0), 0);
        if (titles.size() >= 2) bindCell(cells.cell2Layout, cells.icon2, cells.title2, titles.get(1), 1);
        if (titles.size() >= 3) bindCell(cells.cell3Layout, cells.icon3, cells.title3, titles.get(2), 2);
        if (titles.size() >= 4) bindCell(cells.cell4Layout, cells.icon4, cells.title4, titles.get(3), 3);
    }

    /**
     * Shows one cell. A title matching no menu entry only gets its text and visibility.
     */
    public void bindCell(LinearLayout cell, ImageView icon, TextView title, String text, int column) {
        // Text and visibility are set before any matching, so an unknown title still shows. It
        // gets no new icon or listener from this method.
        title.setText(text);
        cell.setVisibility(View.VISIBLE);
        // The column picks the listener. Column 0 gets the first variant, column 2 (even) the
        // second, and columns 1 and 3 the third. For example, news in column 3 gets
        // DrawerNewsListener, and news in column 2 gets PagerNewsClickListener2.
        boolean even = column % 2 == 0;
        // Titles are compared with the current locale's strings, so they must come from the same
        // resources and the same language.
        if (text.equals(context.getString(R.string.title_news))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_enotice_icon_v2));
            cell.setOnClickListener(column == 0 ? new PagerNewsClickListener(this) : even ? new PagerNewsClickListener2(this) : new DrawerNewsListener(this));
        } else if (text.equals(context.getString(R.string.title_booking))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_booking_icon_v3));
            cell.setOnClickListener(column == 0 ? new PagerBookingClickListener(this) : even ? new DrawerBookingListener(this) : new DrawerBookingAltListener(this));
        } else if (text.equals(context.getString(R.string.title_lock))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_access_icon_v2));
            cell.setOnClickListener(column == 0 ? new PagerDoorOpenClickListener(this) : even ? new DrawerLockListener(this) : new DrawerLockAltListener(this));
        } else if (text.equals(context.getString(R.string.title_qrcode))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_qrcode_icon_v2));
            // The QR code entry has only two variants: column 0, or any other column.
            cell.setOnClickListener(column == 0 ? new PagerDoorQrCodeClickListener(this) : new DrawerQrcodeListener(this));
        } else if (text.equals(context.getString(R.string.title_lifefun))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_fun_of_life_logo_color));
            cell.setOnClickListener(column == 0 ? new PagerLifefunClickListener(this) : even ? new PagerLifefunClickListener2(this) : new DrawerLifefunListener(this));
        } else if (text.equals(context.getString(R.string.title_eshop))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_eshop_icon_v2));
            cell.setOnClickListener(column == 0 ? new PagerShoppingClickListener(this) : even ? new DrawerEshopListener(this) : new DrawerEshopAltListener(this));
        } else if (text.equals(context.getString(R.string.title_express))) {
            icon.setImageDrawable(context.getDrawable(R.drawable.ic_consol_icon_v2));
            cell.setOnClickListener(column == 0 ? new PagerExpressClickListener(this) : even ? new DrawerExpressListener(this) : new DrawerExpressAltListener(this));
        }
    }
}
