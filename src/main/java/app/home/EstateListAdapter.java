/*
 * Shows estates as estate_item rows with a single-selection marker. onCreateViewHolder captures
 * the context and a LocaleHelper that onBindViewHolder and EstateClickListener use. Binding picks
 * the English or Tc name and draws the selected or unselected marker by comparing the position
 * with selectedPosition. A tap hands the row's holder and position to EstateClickListener, which
 * updates selectedImage and selectedPosition here.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.EstateItem;
import helper.LocaleHelper;
import hk.ralromex.client.R;

import java.util.List;

public class EstateListAdapter extends RecyclerView.Adapter {
    /**
     * The ImageView currently showing the selected drawable, or null before any selection.
     * EstateClickListener resets it on the next tap.
     */
    public ImageView selectedImage;
    /**
     * The position of the last tapped row, or -1 before any tap.
     */
    public int selectedPosition = -1;
    /**
     * Both are replaced each time a holder is created, and stay null until the first holder
     * exists. Binding and taps read them without checks.
     */
    public Context context;
    public LocaleHelper localeHelper;

    public List<EstateItem> estates;

    public static final class EstateHolder extends RecyclerView.ViewHolder {

        public LinearLayout coverLayout;
        public TextView nameText;
        public ImageView selectImage;

        public EstateHolder(View itemView) {
            super(itemView);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.estate_cover);
            nameText = (TextView) itemView.findViewById(R.id.estate_name);
            selectImage = (ImageView) itemView.findViewById(R.id.estate_select);
        }
    }

    public EstateListAdapter(List<EstateItem> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.estates = modelData;
        new SparseBooleanArray();
    }

    @Override
    public EstateListAdapter.EstateHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.estate_item, parent, false);
        // Set from the inflated view so that bind and click code can load drawables and strings.
        context = view.getContext();
        localeHelper = new LocaleHelper(context);
        return new EstateListAdapter.EstateHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderCity, final int position) {
        EstateHolder holder = (EstateHolder) holderCity;
        EstateItem estate = estates.get(position);

        String nameTc = estate.nameTc;
        String nameEn = estate.nameEn;

        // With "en" the row shows nameEn. Any other language, for example "zh", falls back to
        // nameTc.
        String locale = this.localeHelper.getLanguage();

        String name = nameTc;
        if (locale.equals("en")) {
            name = nameEn;
        }

        holder.nameText.setText(name);
        // A recycled row shows the marker of the estate it now holds; the tapped estate's marker is
        // the one the next tap resets.
        boolean selected = position == selectedPosition;
        holder.selectImage.setBackground(context.getDrawable(selected ? R.drawable.estate_selected_bg : R.drawable.estate_select_bg));
        if (selected) {
            selectedImage = holder.selectImage;
        }
        // The holder is passed along so that a tap can change this row's marker directly.
        holder.coverLayout.setOnClickListener(new EstateClickListener(this, holder, position));
    }

    @Override
    public int getItemCount() {
        //returns the number of elements the RecyclerView will display
        return estates.size();
    }
}
